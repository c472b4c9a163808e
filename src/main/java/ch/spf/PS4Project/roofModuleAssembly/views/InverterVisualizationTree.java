package ch.spf.PS4Project.roofModuleAssembly.views;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.CombinedSimilarInverters;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.GeneralPVLayoutCombinationDirectoryTreeNode;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.ITreeNode;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.InverterDirectoryTreeNode;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.InverterVisualizationTreeModel;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.StringLeafTreeNode;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.TrackerDirectoryTreeNode;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.solarGeo3D.Interface.IExternApplication;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of inverters, trackers and strings. Construction registers every string with the SolarGeo3D
 * application and draws them. Selecting a string leaf marks that string there.
 */
public class InverterVisualizationTree extends JTree implements TreeSelectionListener {
	private static final long serialVersionUID = -8174316302925460251L;

	private IExternApplication mSolarGeo3DExternApp = null;
	private InverterVisualizationTreeModel mModel = null;
	private GeneralPVLayoutCombinationDirectoryTreeNode mRoot = null;

	/**
	 * One entry per processed inverter node, in tree order, each holding one identifier list per
	 * tracker. Filled only during construction.
	 */
	private List<CombinedSimilarInverters> mStringMappingPerTracker = new ArrayList<CombinedSimilarInverters>();
	/**
	 * Identifier of the last string set up, in traversal order; -1 if none was.
	 */
	private int mLastStringIdentifier = -1;

	/**
	 * Shared instance handed out by getInstance.
	 */
	private static InverterVisualizationTree mTree = null;

	/**
	 * Arguments are used only when a tree is built. An existing instance is returned unchanged
	 * unless pForceNew is set.
	 */
	public static final InverterVisualizationTree getInstance(final boolean pForceNew, final int pAmountOfInverters, final PhotovoltaicLayoutCombination[] pCurrentCombinations,
			final IExternApplication pSolarGeo3DExternApp) {
		if (mTree == null || pForceNew) {
			mTree = new InverterVisualizationTree(pAmountOfInverters, pCurrentCombinations, pSolarGeo3DExternApp);
		}

		return mTree;
	}

	private InverterVisualizationTree(final int pAmountOfInverters, final PhotovoltaicLayoutCombination[] pCurrentCombinations, final IExternApplication pSolarGeo3DExternApp) {
		this.setName(this.getClass().getSimpleName());
		this.setRootVisible(false);
		this.setExpandsSelectedPaths(true);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.addTreeSelectionListener(this);

		this.setCellRenderer(new MyCellRenderer());

		mSolarGeo3DExternApp = pSolarGeo3DExternApp;

		mModel = new InverterVisualizationTreeModel(pAmountOfInverters, pCurrentCombinations);
		// The model root must be this node type and its children inverter nodes, or the casts here
		// and below throw ClassCastException.
		mRoot = (GeneralPVLayoutCombinationDirectoryTreeNode) mModel.getRoot();
		this.setModel(mModel);

		// The root needs at least one inverter child. Strings are all set up before drawing, since
		// drawing covers only strings already set up.
		setupSolarGeo3DStrings((InverterDirectoryTreeNode) mRoot.getChild(0));
		drawStringsInSolarGeo3D();
	}

	public List<CombinedSimilarInverters> getStringMappingPerTrackerOfInverter() {
		return mStringMappingPerTracker;
	}

	public int getLastStringIdentifier() {
		return mLastStringIdentifier;
	}

	@Override
	public InverterVisualizationTreeModel getModel() {
		return mModel;
	}

	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		// Only string leaves are marked; selecting an inverter or tracker node does nothing in
		// SolarGeo3D.
		final Object component = getLastSelectedPathComponent();
		if (component instanceof StringLeafTreeNode) {
			markCertainStringInSolarGeo3D((StringLeafTreeNode) component);
		}
	}

	/**
	 * Sets the strings for the current layout combinations and layout parameters.
	 * 
	 * @param pStartInverter
	 *            The actual inverter visualization node from which to start.
	 */
	private void setupSolarGeo3DStrings(final InverterDirectoryTreeNode pStartInverter) {
		// The length of the first inverter's layout options bounds how many inverter groups are
		// processed.
		final PhotovoltaicLayout[] lCurrentAmountOfInverters = pStartInverter.getCurrentLayoutOpts();

		int lCurrentInverterIndex = 0;

		InverterDirectoryTreeNode lCurrentInverter = (InverterDirectoryTreeNode) mRoot.getChild(lCurrentInverterIndex);
		for (int i = 0; i < lCurrentAmountOfInverters.length; i++) {
			// Each group takes the group size of its first node as its count of consecutive root
			// children. Example: groups of 2 and 3 cover indices 0–1, then 2–4. The loop stops
			// when the index reaches the child count of 5.
			lCurrentInverterIndex = setupForOneInverterTypeInLayout(lCurrentInverter, lCurrentInverterIndex, true);

			// Break loop if the last strings were processed
			if (lCurrentInverterIndex >= mRoot.getChildrenList().size()) {
				break;
			}
			lCurrentInverter = (InverterDirectoryTreeNode) mRoot.getChild(lCurrentInverterIndex);
		}

	}

	/**
	 * Sets up the provided inverter type in the tree as well as all trackers and strings of it with the intern
	 * SolarGeo3D code.
	 * 
	 * @param pInverterNode
	 *            Inverter node containing all trackers and strings.
	 * @param pFirstInverterIndex
	 *            Index of the first inverter in this level.
	 * @param pIsFirstLayoutInverter
	 *            Indicates if the provided node is the first in the currently processed layout.
	 * @return The index following the last inverter of this type.
	 */
	private int setupForOneInverterTypeInLayout(final InverterDirectoryTreeNode pInverterNode, final int pFirstInverterIndex, final boolean pIsFirstLayoutInverter) {
		final int lAmountOfSimilarInverters = pInverterNode.getTotalNumberOfInvertersInLayout();
		final int lLastInverterIndex = pFirstInverterIndex + lAmountOfSimilarInverters;
		final int lTotalAmountOfInverters = mRoot.getChildrenList().size();

		boolean isFirstLayoutInverter = pIsFirstLayoutInverter;
		// Also bounded by the child count, so a group larger than the remaining children stops at
		// the last child.
		for (int j = pFirstInverterIndex; j < lTotalAmountOfInverters && j < lLastInverterIndex; j++) {
			final InverterDirectoryTreeNode lCurrentInverter = (InverterDirectoryTreeNode) mRoot.getChild(j);
			setupTrackerForInverterInLayout(lCurrentInverter, lAmountOfSimilarInverters, isFirstLayoutInverter);
			// Only the first inverter of each group carries the first-in-layout flag.
			isFirstLayoutInverter = false;
		}

		// Returned even when the group was clipped, so the caller sees an index at or past the
		// child count and stops.
		return lLastInverterIndex;
	}

	/**
	 * Sets up all trackers of the provided inverter and their strings with the intern SolarGeo3D code.
	 * 
	 * @param pInverter
	 *            Current SolarGeo3D inverter.
	 * @param pAmountOfSimilarInverters
	 *            Total amount of all similar inverters in the layout.
	 * @param pIsFirstLayoutInverter
	 *            Indicates if the provided node is the first in the currently processed layout.
	 */
	private void setupTrackerForInverterInLayout(final InverterDirectoryTreeNode pInverter, final int pAmountOfSimilarInverters, final boolean pIsFirstLayoutInverter) {
		final List<ITreeNode> lallTracker = pInverter.getChildrenList();
		StringBuilder lTrackerAndStringInfo = null;
		final List<StringBuilder> lAllTrackerAndStringInfo = new ArrayList<StringBuilder>();

		// one comma-separated list of string identifiers per tracker
		for (final ITreeNode lCurrentITreeNode : lallTracker) {
			// Inverter children must be tracker nodes and tracker children string leaves, or the
			// casts throw ClassCastException.
			final TrackerDirectoryTreeNode lCurrentTracker = (TrackerDirectoryTreeNode) lCurrentITreeNode;
			lTrackerAndStringInfo = setupStringsForTrackerInLayout(lCurrentTracker, pInverter);
			lAllTrackerAndStringInfo.add(lTrackerAndStringInfo);
		}

		mStringMappingPerTracker.add(new CombinedSimilarInverters(pIsFirstLayoutInverter, pAmountOfSimilarInverters, lAllTrackerAndStringInfo));
	}

	/**
	 * Sets up the provided strings of the provided tracker with the intern SolarGeo3D code.
	 * 
	 * @param pTracker
	 *            Tracker respective to the provided inverter which all strings of it will be setup.
	 * @param pInverter
	 *            Tracker's inverter whose name is passed on for each string.
	 * @return Comma-separated string identifiers of the tracker.
	 */
	private StringBuilder setupStringsForTrackerInLayout(final TrackerDirectoryTreeNode pTracker, final InverterDirectoryTreeNode pInverter) {
		final List<ITreeNode> lAllStrings = pTracker.getChildrenList();
		StringLeafTreeNode lCurrentString = null;
		StringBuilder lTrackerAndStringInfo = null;

		// setup string info
		lTrackerAndStringInfo = new StringBuilder();

		// setup strings of the tracker
		for (final ITreeNode lCurrentITreeNode : lAllStrings) {
			lCurrentString = (StringLeafTreeNode) lCurrentITreeNode;
			mSolarGeo3DExternApp.setupStringsForSolarGeo3D(lCurrentString.getStringIdentifier(), pInverter.getName(), lCurrentString.getNumberOfModules());
			// The trailing comma is trimmed after the loop, e.g. identifiers 3 and 4 give "3,4". A
			// tracker with no strings makes that trim throw StringIndexOutOfBoundsException, so
			// each tracker needs at least one string.
			lTrackerAndStringInfo.append(lCurrentString.getStringIdentifier()).append(",");

			mLastStringIdentifier = lCurrentString.getStringIdentifier();
		}

		// Remove the last ",":
		lTrackerAndStringInfo.replace(lTrackerAndStringInfo.length() - 1, lTrackerAndStringInfo.length(), "");

		return lTrackerAndStringInfo;
	}

	/**
	 * Marks the given string in SolarGeo3D for visualizing reasons.
	 * 
	 * @param pString
	 *            String to mark.
	 */
	private void markCertainStringInSolarGeo3D(final StringLeafTreeNode pString) {
		// The identifier is passed on as decimal text.
		final String lStringIdentifier = Integer.toString(pString.getStringIdentifier());

		mSolarGeo3DExternApp.markCertainStringInSolarGeo3D(lStringIdentifier);
	}

	/**
	 * Draws all already setup strings in SolarGeo3D.
	 */
	private void drawStringsInSolarGeo3D() {
		mSolarGeo3DExternApp.drawStringsInSolarGeo3D();
	}

	class MyCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -3106871612491909857L;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getTreeCellRendererComponent(final JTree pTree, final Object pValue, final boolean pSel, final boolean pExpanded, final boolean pLeaf, final int pRow,
				final boolean pHasFocus) {
			super.getTreeCellRendererComponent(pTree, pValue, pSel, pExpanded, pLeaf, pRow, pHasFocus);

			// Under Nimbus the non-selected background is forced to white. The renderer returns
			// itself, so the setting stays for later cells.
			if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
				this.setBackgroundNonSelectionColor(Color.WHITE);
			}

			// Full strings get the accepted icon and the others the cancel icon; nodes that are
			// not string leaves keep the default icon.
			if (pLeaf && pValue instanceof StringLeafTreeNode) {
				if (((StringLeafTreeNode) pValue).isStringFull()) {
					this.setIcon(Swinger.loadImageIcon("accepted_24.png"));
				} else {
					this.setIcon(Swinger.loadImageIcon("cancel_24.png"));
				}
			}
			return this;
		}
	}
}
