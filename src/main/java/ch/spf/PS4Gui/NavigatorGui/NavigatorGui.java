package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.LocationGui;
import ch.spf.PS4Gui.WorkingGui.ModuleAssemblyGui;
import ch.spf.PS4Gui.WorkingGui.ProjectGui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * GUI of the Navigator part of the application.
 */
public class NavigatorGui extends JPanel implements Observer {

	/* Constants */
	private static final long serialVersionUID = 8468787400020626016L;

	/* Members */

	// UI
	private JSplitPane		mSppNavigator;
	private JPanel			mPnlProject;
	private JLabel			mLblProjectTitle;
	private JScrollPane		mScpProject;
	private JPanel			mPnlTemplate;
	private JLabel			mLblTemplateTitle;
	private JScrollPane		mScpTemplate;

	private TreeProject		mTreeProject		= null;
	private TreeTemplate	mTreeTemplate		= null;

	private WorkingGui		mWorkingGui			= null;
	private boolean			mIsWorkingGuiVisible	= true;

	/**
	 * Default constructor.
	 */
	public NavigatorGui() {

		// Build up GUI
		buildProjectPanel();
		// Both panels must be built before anything below runs. The listeners, writeTexts() and
		// the divider setup all dereference the trees, labels and panels these calls create.
		buildTemplatePanel();

		// Create the split pane
		mSppNavigator = new JSplitPane();
		// 0.5 divides any extra height evenly between the project and template panels when the
		// split pane is resized.
		mSppNavigator.setResizeWeight(0.5);
		mSppNavigator.setOrientation(JSplitPane.VERTICAL_SPLIT);
		mSppNavigator.setTopComponent(mPnlProject);
		mSppNavigator.setBottomComponent(mPnlTemplate);

		// Synchronize divider with user settings
		mSppNavigator.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppNavigator", //$NON-NLS-1$
				180));

		// Finally, add the split pane to this JPanel
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(mSppNavigator);

		/* Translation */
		writeTexts();

		// Locale changes call update(), which rewrites the titles and reloads both tree models.
		LocaleSubject.getInstance().addObserver(this);

		// Add listener to project tree
		// When a tree node is selected, clear the selection
		// in the other tree
		mTreeProject.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent thisEvent) {
				// A null lead path means the selection was cleared, which includes the
				// clearSelection() call made by the other tree's listener. Reacting only to a new
				// selection stops the two listeners from clearing each other back and forth.
				if (thisEvent.getNewLeadSelectionPath() != null) {
					mTreeTemplate.clearSelection();
				}
			}
		});

		// Add listener to template tree
		// When a tree node is selected, clear the selection
		// in the other tree
		mTreeTemplate.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent thisEvent) {
				// Same guard as for the project tree, so clearing this tree from the other
				// listener does not clear the project tree in turn.
				if (thisEvent.getNewLeadSelectionPath() != null) {
					mTreeProject.clearSelection();
				}
			}
		});

	}

	/**
	 * Return the Project Tree
	 * 
	 * @return TreeProject
	 */
	public TreeProject getTreeProject() {
		return mTreeProject;
	}

	/**
	 * Return the Template Tree
	 * 
	 * @return TreeTemplate
	 */
	public TreeTemplate getTreeTemplate() {
		return mTreeTemplate;
	}

	/**
	 * Returns the working GUI
	 * 
	 * @return mWorkingGui WorkingGui
	 */
	public WorkingGui getWorkingGui() {
		return mWorkingGui;
	}

	/**
	 * Builds the project panel (left/top navigator).
	 */
	private void buildProjectPanel() {
		// Declare
		FormLayout thisLayout = null;
		CellConstraints thisCC = null;

		// Init
		mPnlProject = new JPanel();

		mLblProjectTitle = new JLabel();
		mLblProjectTitle.setFont(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleWhiteFont());
		mLblProjectTitle.setForeground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleWhiteColor());
		mLblProjectTitle.setBackground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleBarColor());
		// Empty insets of 2 top, 24 left, 2 bottom and 4 right pixels around the title text.
		mLblProjectTitle.setBorder(BorderFactory.createEmptyBorder(2, 24, 2, 4));
		// A JLabel is transparent by default; without this the title bar background colour set
		// above is not painted.
		mLblProjectTitle.setOpaque(true);

		mScpProject = new JScrollPane();
		mScpProject.setName("ScpProject"); //$NON-NLS-1$
		
		// no border, small empty viewport border
		mScpProject.setBorder(BorderFactory.createEmptyBorder());
		// Only a 4 px top and left gap separates the tree from the edge; the bottom and right have
		// none.
		mScpProject.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));

		mTreeProject = new TreeProject(this);

		// no border
		mTreeProject.setBorder(BorderFactory.createEmptyBorder());
		
		// Layout
		thisLayout = new FormLayout("fill:default:grow", //$NON-NLS-1$
				"fill:2PX, fill:21PX, fill:default:grow"); //$NON-NLS-1$
		mPnlProject.setLayout(thisLayout);

		thisCC = new CellConstraints();

		// Row 1 of this layout is a 2 px spacer, so the title sits in row 2 (21 px) and the tree
		// fills row 3.
		mPnlProject.add(mLblProjectTitle, thisCC.xy(1, 2));
		mPnlProject.add(mScpProject, thisCC.xy(1, 3));

		mScpProject.getViewport().add(mTreeProject);
	}

	/**
	 * Builds the template panel (right/bottom navigator).
	 */
	private void buildTemplatePanel() {
		// Declare
		FormLayout thisLayout = null;
		CellConstraints thisCC = null;

		// Init
		mPnlTemplate = new JPanel();

		mLblTemplateTitle = new JLabel();
		mLblTemplateTitle.setFont(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleWhiteFont());
		mLblTemplateTitle.setForeground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleWhiteColor());
		mLblTemplateTitle.setBackground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleBarColor());
		mLblTemplateTitle.setBorder(BorderFactory.createEmptyBorder(2, 24, 2, 4));
		mLblTemplateTitle.setOpaque(true);

		mScpTemplate = new JScrollPane();
		mScpTemplate.setName("ScpTemplate"); //$NON-NLS-1$
		
		// no border, small empty viewport border
		mScpTemplate.setBorder(BorderFactory.createEmptyBorder());
		mScpTemplate.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));

		mTreeTemplate = new TreeTemplate(this);

		// no border
		mTreeTemplate.setBorder(BorderFactory.createEmptyBorder());
		
		// Layout
		thisLayout = new FormLayout("fill:default:grow", //$NON-NLS-1$
				"fill:21PX, fill:default:grow"); //$NON-NLS-1$
		mPnlTemplate.setLayout(thisLayout);

		thisCC = new CellConstraints();

		// This panel has no spacer row, so the title is row 1 (21 px) and the tree is row 2.
		mPnlTemplate.add(mLblTemplateTitle, thisCC.xy(1, 1));
		mPnlTemplate.add(mScpTemplate, thisCC.xy(1, 2));

		mScpTemplate.getViewport().add(mTreeTemplate);
	}

	/**
	 * Writes texts in default locale (translation)
	 */
	private void writeTexts() {
		mLblProjectTitle.setText(Trans.v("Project")); //$NON-NLS-1$
		mLblTemplateTitle.setText(Trans.v("Vorlagen")); //$NON-NLS-1$
	}

	/*****************************************************************************
	 * WorkingGui
	 ****************************************************************************/

	/**
	 * Call it to remove panel from working area and restore navigator view.
	 */
	public void removeWorkingGui() {

		// Heal thyself (save user inputs)
		if (mWorkingGui != null) {
			// User input is saved before the working GUI is removed. Only a DesignerGui is
			// destroyed as well; other working GUIs are just dropped from the working area.
			mWorkingGui.saveValues();
			// Do destroy designer operations on designer = onClose()
			if (mWorkingGui instanceof DesignerGui) {
				mWorkingGui.destroy();
			}

			// Clean up Working Area
			PS4Gui.getMainframe().clearWorkingArea();

			// Update changed node(s)
			mTreeProject.updateLocation();

			// Reset working gui
			mWorkingGui = null;
		}

		// This runs even when no working GUI was shown. Menu 0 is enabled only while a project is
		// open.
		boolean thisEnableMenu = mTreeProject.getProjectManager().getProject() != null;
		// update menubar (to enable menuitems)
		PS4Gui.getMainframe()
				.getMainmenu()
				.enableMenuItems(0, thisEnableMenu, false, false, false);
		// Update mainframe title
		PS4Gui.getMainframe().update(null, null);
	}

	/**
	 * Sets the visibility of the WorkingGui and adds it to the Working Area.
	 * 
	 * @param workingGui
	 *        WorkingGui
	 * @param isWorkingGuiVisible
	 *        whether the WorkingGui is shown
	 */
	public void addWorkingGui(final WorkingGui workingGui, final boolean isWorkingGuiVisible) {

		// The flag is kept in a field, so it also applies to later calls of
		// addWorkingGui(WorkingGui) until it is set again.
		mIsWorkingGuiVisible = isWorkingGuiVisible;
		addWorkingGui(workingGui);
	}

	/**
	 * Adds the WorkingGui in parameter to the Working Area.
	 * 
	 * @param workingGui
	 *        WorkingGui
	 */
	public void addWorkingGui(final WorkingGui workingGui) {

		mWorkingGui = workingGui;
		
		// ModuleAssemblyGui shares the designer menu (index 5) with DesignerGui. Project uses
		// index 1 and location uses index 2.
		boolean isModuleAssembly = mWorkingGui instanceof ModuleAssemblyGui; 
		
		boolean isProjectOpened = mTreeProject.getProjectManager().getProject() != null;

		// update menubar (to enable menuitems)
		if (mWorkingGui instanceof ProjectGui) {
			// access to project gui -> Project menu is enabled
			PS4Gui.getMainframe()
					.getMainmenu()
					.enableMenuItems(1, isProjectOpened, false, PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.hasLastSelectedVariant(), false, false);
		} else if (mWorkingGui instanceof LocationGui) {
			// access to location gui -> Location menu is enabled
			PS4Gui.getMainframe()
					.getMainmenu()
					.enableMenuItems(2, isProjectOpened, false, PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.hasLastSelectedVariant(), false, false);
		} else if (	mWorkingGui instanceof DesignerGui ||
			isModuleAssembly) {			

			// Each branch casts to the type that its instanceof check confirmed. The template flag
			// is negated, so the first flag is true only for project variants.
			Variant thisVariant = isModuleAssembly ? 
					((ModuleAssemblyGui) mWorkingGui).getVariant() :
					((DesignerGui) mWorkingGui).getVariant();
			
			// access to designer gui -> Designer menu is enabled
			PS4Gui.getMainframe().getMainmenu().enableMenuItems(
					5, isProjectOpened, !thisVariant
							.getTemplate(), thisVariant.getReference(), thisVariant.getShowLabels());
		}

		// prepare() runs before the GUI is placed in the working area, and visibility is applied
		// only after it has been added.
		mWorkingGui.prepare();

		// add to gui
		PS4Gui.getMainframe().fillWorkingArea(mWorkingGui);
		
		mWorkingGui.setVisible(mIsWorkingGuiVisible);
		
		// Update mainframe title
		PS4Gui.getMainframe().update(null, null);
	}

	/*****************************************************************************
	 * Observer
	 ****************************************************************************/

	/**
	 * Updates all GUI elements with new locale.
	 * 
	 * @param observable
	 *        Observable, not necessary here
	 * @param arg
	 *        Object, not necessary here
	 */
	public void update(final Observable observable, final Object arg) {
		writeTexts();
		mTreeProject.updateModel();
		mTreeTemplate.updateModel();
		// Only the title bar background is applied again here; font and foreground keep the values
		// set at construction.
		mLblProjectTitle.setBackground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleBarColor());
		mLblTemplateTitle.setBackground(AppearanceFactory.getInstance()
				.getAppearanceTheme()
				.getTitleBarColor());
	}

	/*****************************************************************************
	 * Getter, Setter
	 ****************************************************************************/

	/**
	 * Gets the selected Variant. If a Variant from a project has been selected the correct Variant
	 * is returned. Otherwise it's null.
	 * 
	 * @return Variant
	 */
	public Variant getSelectedVariant() {
		Variant ret = null;

		// Variant from Project?
		if (mWorkingGui == null) {
			// nothing's selected
			// -> nothing to do
		} else {
			// Only a DesignerGui yields a variant; with a ModuleAssemblyGui or any other working
			// GUI this returns null.
			if (mWorkingGui instanceof DesignerGui) {
				if (!((DesignerGui) mWorkingGui).getVariant().getTemplate()) {
					ret = ((DesignerGui) mWorkingGui).getVariant();
				}
			}
		}
		return ret;
	}

	/**
	 * Gets the selected Template. If a Variant from a Template has been selected the correct
	 * Variant is returned. Otherwise it's null.
	 * 
	 * @return Variant
	 */
	public Variant getSelectedTemplate() {
		Variant ret = null;

		// or Variant from Template ?
		if (mWorkingGui == null) {
			// nothing's selected
			// -> nothing to do
		} else {
			// Mirror of getSelectedVariant(): a designer variant is returned here only when it is
			// a template.
			if (mWorkingGui instanceof DesignerGui) {
				if (((DesignerGui) mWorkingGui).getVariant().getTemplate()) {
					ret = ((DesignerGui) mWorkingGui).getVariant();
				}
			}
		}
		return ret;
	}

	/**
	 * Gets the active Project
	 * 
	 * @return project Project the opened Project or null if no Project is opened
	 */
	public Project getActiveProject() {

		Project ret = null;

		// This returns null both when there is no project manager and when no project is open.
		if (mTreeProject.getProjectManager() != null) {
			ret = mTreeProject.getProjectManager().getProject();
		}

		return ret;
	}
	
	public JSplitPane getSppNavigator() {
		return mSppNavigator;
	}

}
