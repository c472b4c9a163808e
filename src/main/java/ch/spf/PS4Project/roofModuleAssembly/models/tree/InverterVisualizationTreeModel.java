/*
 * Swing TreeModel that shows layout combinations as a tree. The root holds one node per physical
 * inverter, each inverter node holds one tracker per generator field, and each tracker holds one
 * leaf per string. The constructor first narrows the options to the selected index, if there is
 * one, and then builds the tree. While it builds, it also maps each string leaf by an identifier
 * that counts up from 1 across the whole tree. Listeners are kept in a list, and edits made
 * through valueForPathChanged are dropped.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class InverterVisualizationTreeModel implements TreeModel
{
	private PhotovoltaicLayoutCombination[] mLayoutOptions = null;
	private List<TreeModelListener> mTreeModelListener = new ArrayList<TreeModelListener>();
	/**
	 * Keys run 1, 2, 3, … in build order over all options, layouts, inverters, trackers and
	 * strings.
	 */
	private Map<Integer, ITreeNode> mIdentifiedStrings = new HashMap<Integer, ITreeNode>();
	private GeneralPVLayoutCombinationDirectoryTreeNode mRoot = null;
	private int mSelectedLayoutIndex = -1;

	public InverterVisualizationTreeModel(final int selectedLayoutIndex,
			final PhotovoltaicLayoutCombination[] invVisOptions)
	{
		super();

		// Must be stored before switchShowAllShowSelected, which reads it.
		this.mSelectedLayoutIndex = selectedLayoutIndex;
		this.mLayoutOptions = invVisOptions;

		/* prepare the tree root */
		this.mRoot = new GeneralPVLayoutCombinationDirectoryTreeNode();

		/* switch show all to show selected */
		this.switchShowAllShowSelected();

		/* build tree if there are invVisOptions */
		if ((this.mLayoutOptions != null) && (this.mLayoutOptions.length > 0))
		{
			// With null or empty options the root stays without children; calling buildTree
			// directly with null options throws NullPointerException.
			this.buildTree();
		}
	}

	public void buildTree()
	{
		final List<ITreeNode> invDirList = (this.mLayoutOptions.length == 0 ? new ArrayList<ITreeNode>() : new ArrayList<ITreeNode>(
				this.mLayoutOptions.length));

		this.createListsForTreeAndSolarGeo3D(invDirList);

		// A rebuild restarts identifiers at 1 and overwrites map entries with the same keys, but
		// entries above the new count stay in the map.
		this.mRoot.setChildrenList(invDirList);
	}

	@Override
	public void addTreeModelListener(final TreeModelListener treeModelListener)
	{
		this.mTreeModelListener.add(treeModelListener);
	}

	@Override
	public Object getChild(final Object parent, final int index)
	{
		// Returns null for any parent that is not a directory node, such as a string leaf.
		if (parent instanceof GeneralPVLayoutCombinationDirectoryTreeNode)
		{
			final ITreeNode child = ((GeneralPVLayoutCombinationDirectoryTreeNode) parent).getChild(index);
			return child;
		}

		return null;
	}

	@Override
	public int getChildCount(final Object parent)
	{
		if (parent instanceof GeneralPVLayoutCombinationDirectoryTreeNode)
		{
			// Returns 0 for leaf nodes, whatever their list holds.
			return ((GeneralPVLayoutCombinationDirectoryTreeNode) parent).getChildCount();
		}

		return 0;
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child)
	{
		if (parent instanceof GeneralPVLayoutCombinationDirectoryTreeNode)
		{
			// Matching relies on equals, which compares inverter nodes by name and indices and
			// other nodes by identity.
			final int childIndex = ((GeneralPVLayoutCombinationDirectoryTreeNode) parent)
					.getIndexOfChild((ITreeNode) child);
			return childIndex;
		}

		return -1;
	}

	@Override
	public Object getRoot()
	{
		return this.mRoot;
	}

	@Override
	public boolean isLeaf(final Object node)
	{
		// Throws ClassCastException for objects that are not ITreeNode.
		return ((ITreeNode) node).isLeaf();
	}

	@Override
	public void removeTreeModelListener(final TreeModelListener treeModelListener)
	{
		this.mTreeModelListener.remove(treeModelListener);
	}

	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue)
	{
	}

	private List<ITreeNode> createListsForTreeAndSolarGeo3D(final List<ITreeNode> invDirList)
	{
		int invVisOptionIdx = 0;
		int layoutIdx = -1;

		int currentNumberOfInverters = 0;
		int totalNumberOfInverters = 0;
		int[] numberOfStringsPerGenFieldPerInverter = null;
		int currentNumberOfStringsPerGenField = 0;
		PhotovoltaicLayout[] layoutOpts = null;

		// -------------------------- start --------------------------
		InverterDirectoryTreeNode invDirTreeNode = null;
		TrackerDirectoryTreeNode trackerDirTreeNode = null;
		StringLeafTreeNode stringLeafTreeNode = null;
		boolean firstStringFlag = false;
		int numberOfModulesPerString = -1;
		int stringIdentifierCounter = 1;

		// Example: a layout with 2 inverters and strings [3, 2] gives two inverter nodes, each
		// with tracker A holding 3 leaves and tracker B holding 2 leaves; the first inverter's
		// strings get identifiers 1–5 and the second's get 6–10.
		for (int layoutOptCounter = 0; layoutOptCounter < this.mLayoutOptions.length; layoutOptCounter++)
		{
			layoutOpts = this.mLayoutOptions[layoutOptCounter].getLayouts();

			for (layoutIdx = 0; layoutIdx < layoutOpts.length; layoutIdx++)
			{
				// Each inverter counted here gets its own node, so a count of 0 adds no node for
				// this layout.
				currentNumberOfInverters = layoutOpts[layoutIdx].getNumberOfInverters();

				final String invName = layoutOpts[layoutIdx].getInverterName();

				// TODO implement 3 layers: layout, inverters, tracker, strings + modules -----
				numberOfStringsPerGenFieldPerInverter = layoutOpts[layoutIdx].getNumberOfStrings();
				// The layout's position within its combination is passed as the node's layout
				// option index.
				for (int invCounter = 0; invCounter < currentNumberOfInverters; invCounter++)
				{
					invDirTreeNode = new InverterDirectoryTreeNode(layoutIdx, invCounter, invName,
							currentNumberOfInverters, layoutOpts);

					// one tracker node per generator field; tracker names restart at A for each inverter
					firstStringFlag = true;
					for (int genFieldCounter = 0; genFieldCounter < numberOfStringsPerGenFieldPerInverter.length; genFieldCounter++)
					{
						currentNumberOfStringsPerGenField = numberOfStringsPerGenFieldPerInverter[genFieldCounter];

						// Passes true only for the first generator field of each inverter, so
						// tracker names restart at A for every inverter.
						trackerDirTreeNode = new TrackerDirectoryTreeNode(firstStringFlag);
						firstStringFlag = false;

						for (int stringCounter = 0; stringCounter < currentNumberOfStringsPerGenField; stringCounter++)
						{
							// Every string in one generator field gets the same module count.
							numberOfModulesPerString = layoutOpts[layoutIdx].getNumberOfModulesPerString()[genFieldCounter];

							// build the actual string leaf node
							stringLeafTreeNode = new StringLeafTreeNode(invDirTreeNode, stringIdentifierCounter++,
									numberOfModulesPerString);

							// now add actual string leaf node to hash map
							this.mIdentifiedStrings.put(Integer.valueOf(stringIdentifierCounter - 1),
									stringLeafTreeNode);

							// and also to the tree node list
							trackerDirTreeNode.addChild(stringLeafTreeNode);
						}

						// A tracker is added even when its field has zero strings, and then it has
						// no children.
						invDirTreeNode.addChild(trackerDirTreeNode);
					}

					invDirList.add(invDirTreeNode);
				}
			}
		}

		// Returns the list it was given, now filled.
		return invDirList;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<Integer, ITreeNode> getIdentifiedStrings()
	{
		return this.mIdentifiedStrings;
	}

	// TODO implement controller and remove switchShowAllShowSelected
	public void setSelectedLayoutIndex(final int pSelectedLayoutIndex)
	{
		// Only stores the index; it neither narrows the options again nor rebuilds the tree.
		this.mSelectedLayoutIndex = pSelectedLayoutIndex;
	}

	private void switchShowAllShowSelected()
	{
		// Keeps all options when the index is negative or there are no options.
		if ((this.mSelectedLayoutIndex < 0) || (this.mLayoutOptions == null) || (this.mLayoutOptions.length == 0))
			return;

		// Example: index 2 of 4 options keeps only option 2. An index greater than the length
		// throws ArrayIndexOutOfBoundsException, and an index equal to the length leaves a single
		// null entry.
		this.mLayoutOptions = Arrays.copyOfRange(this.mLayoutOptions, this.mSelectedLayoutIndex,
				this.mSelectedLayoutIndex + 1);
	}
}
