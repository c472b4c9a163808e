package ch.spf.PS4Project.roofModuleAssembly.models.tree;

/**
 * The type drives behaviour: a root ignores parents and a leaf reports no children.
 */
public enum TreeNodeTypeEnum
{
	// different node types for the tree
	NODE_TYPE_ROOT, NODE_TYPE_DIR, NODE_TYPE_LEAF,
}
