/*
 * Leaf for one PV string. It keeps the module count it was built with, a current count that can be
 * adjusted, and a string identifier. It counts as full only while the two counts are equal, and
 * its label shows the current and original counts with translated words.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

import ch.spf.PS4Gui.Trans;

public class StringLeafTreeNode extends GeneralPVLayoutCombinationTreeNode
{
	private int mNumberOfModules = -1;
	private int mOriginalNumberOfModules = -1;
	private int mStringIdentifier = -1;

	public StringLeafTreeNode(final InverterDirectoryTreeNode parentNode, final int stringIdentifier,
			final int numberOfModulesOnString)
	{
		super();

		this.mOriginalNumberOfModules = numberOfModulesOnString;
		this.mNumberOfModules = numberOfModulesOnString;
		this.mStringIdentifier = stringIdentifier;
		// The type must be set before setParent, because the base class ignores the parent while
		// the type is root.
		this.setNodeType(TreeNodeTypeEnum.NODE_TYPE_LEAF);
		// The parent stored here is the inverter node, not the tracker node the leaf is added
		// under.
		this.setParent(parentNode);
	}

	public void setNumberOfModules(final int numberOfModules)
	{
		this.mNumberOfModules = numberOfModules;
	}

	public int getNumberOfModules()
	{
		return this.mNumberOfModules;
	}

	public int getStringIdentifier()
	{
		return this.mStringIdentifier;
	}

	public boolean isStringFull()
	{
		// Example: 8 of 10 modules is not full, and neither is 12 of 10.
		return this.mNumberOfModules == this.mOriginalNumberOfModules ? true : false;
	}

	@Override
	public String toString()
	{
		// Example: a string with 8 of its 10 modules and identifier 3 shows as "8/10 " followed by
		// the translated module word, then the translated string word and 3 in parentheses.
		return (this.mNumberOfModules + "/" + this.mOriginalNumberOfModules + " " + Trans.v("PVModule") + " ("
				+ Trans.v("PVString") + " " + this.mStringIdentifier + ")");
	}

	@Override
	public boolean equals(final Object obj)
	{
		// The base class doesn't override equals, so this compares by identity.
		return (super.equals(obj));
	}
}
