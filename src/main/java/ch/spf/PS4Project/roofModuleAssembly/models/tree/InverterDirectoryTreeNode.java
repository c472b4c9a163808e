/*
 * Directory node for one physical inverter in a layout, whose children are tracker nodes. It
 * records the layout index, the inverter's position among the inverters of that layout, the
 * inverter name, the total inverter count and the layout array it was built from. Equality goes by
 * name and both indices, so that indexOf lookups in a parent's child list keep repeated inverters
 * of the same type apart. toString returns the name, which becomes the label shown in the tree.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;

public class InverterDirectoryTreeNode extends GeneralPVLayoutCombinationDirectoryTreeNode
{
	private String mInverterName;
	private int mLayoutOptionIndex;
	private int mIndexOfInverterInLayout;
	private int mTotalNumberOfInvertersInLayout;
	/**
	 * The caller's array is stored by reference, not copied.
	 */
	private PhotovoltaicLayout[] mCurrentLayoutOpts;

	public InverterDirectoryTreeNode()
	{
		this.setNodeType(TreeNodeTypeEnum.NODE_TYPE_DIR);
	}

	public InverterDirectoryTreeNode(final int layoutIdx, final int inverterIdx, final String inverterName,
			final int numOfInvInLayout, final PhotovoltaicLayout[] currentLayoutOpts)
	{
		// Sets the DIR type before the fields, the same as for a node built with no arguments.
		this();

		this.mLayoutOptionIndex = layoutIdx;
		this.mIndexOfInverterInLayout = inverterIdx;
		this.setInverterName(inverterName);
		this.mTotalNumberOfInvertersInLayout = numOfInvInLayout;
		this.mCurrentLayoutOpts = currentLayoutOpts;
	}

	public int getIndexOfInverterInLayout()
	{
		return this.mIndexOfInverterInLayout;
	}

	public int getTotalNumberOfInvertersInLayout()
	{
		return this.mTotalNumberOfInvertersInLayout;
	}

	public int getLayoutOptionIndex()
	{
		return this.mLayoutOptionIndex;
	}

	public PhotovoltaicLayout[] getCurrentLayoutOpts()
	{
		return this.mCurrentLayoutOpts;
	}

	public void setInverterName(final String invName)
	{
		this.mInverterName = invName;
	}

	public String getName()
	{
		return this.mInverterName;
	}

	/**
	 * Equality goes by name, layout option index and inverter index, so the several inverters
	 * of one layout stay distinct. A null name throws NullPointerException here.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (obj instanceof InverterDirectoryTreeNode)
		{
			final InverterDirectoryTreeNode other = (InverterDirectoryTreeNode) obj;
			return this.getName().equals(other.getName())
					&& this.mLayoutOptionIndex == other.mLayoutOptionIndex
					&& this.mIndexOfInverterInLayout == other.mIndexOfInverterInLayout;
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Returns null if no name was set.
		return this.getName();
	}

}
