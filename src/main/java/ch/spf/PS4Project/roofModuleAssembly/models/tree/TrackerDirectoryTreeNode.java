package ch.spf.PS4Project.roofModuleAssembly.models.tree;

public class TrackerDirectoryTreeNode extends GeneralPVLayoutCombinationDirectoryTreeNode
{
	private static final int MIN_ASCII_A = 65;
	private static final int MAX_ASCII_Z = 90;

	private String mTrackerName = null;

	/**
	 * Static and shared by all trackers in all trees, so names depend on construction order.
	 */
	private static int sCounter = 65; // Character A

	/**
	 * Names the tracker with the next letter; the naming restarts at A for the first tracker
	 * or after Z.
	 * 
	 * @param isFirstStringParam restart the naming at A
	 */
	public TrackerDirectoryTreeNode(final boolean isFirstStringParam)
	{
		// Past Z it wraps, so the 27th tracker of one inverter is named A again.
		if (sCounter > MAX_ASCII_Z || isFirstStringParam)
		{
			sCounter = MIN_ASCII_A;
		}

		this.setTrackerName("" + (char) sCounter++);
	}

	public void setTrackerName(final String trackerName)
	{
		this.mTrackerName = trackerName;
	}

	@Override
	public String toString()
	{
		return (this.mTrackerName);
	}
}
