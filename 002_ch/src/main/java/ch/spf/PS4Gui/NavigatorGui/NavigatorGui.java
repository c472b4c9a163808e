/*
 * Lays out a vertical split pane with the project tree above the template tree, each under a
 * coloured title bar. At most one WorkingGui is held at a time. addWorkingGui and removeWorkingGui
 * put it into or take it out of the main frame's working area and set the main menu's enabled
 * items to match. As an observer of LocaleSubject, the panel retranslates its titles and refreshes
 * both tree models when notified. Selecting a node in either tree clears the selection in the
 * other.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.LocationGui;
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

public class NavigatorGui extends JPanel implements Observer {

	private JPanel mPnlProject;
	private JPanel mPnlTemplate;
	private JLabel mLblProjectTitle;
	private JLabel mLblTemplateTitle;
	private JScrollPane mScpProject;
	private JScrollPane mScpTemplate;
	private JSplitPane mSppNavigator;

	private TreeProject mTreeProject = null;
	private TreeTemplate mTreeTemplate = null;
	/**
	 * Current editor panel, or null when the working area is empty. getSelectedVariant and
	 * getSelectedTemplate read it.
	 */
	private WorkingGui mWorkingGui = null;

	public NavigatorGui() {
		// Both panels must exist before the split pane uses them, and both trees must exist before
		// the selection listeners below are attached.
		buildProjectPanel();
		buildTemplatePanel();

		mSppNavigator = new JSplitPane();
		mSppNavigator.setResizeWeight(0.5);
		mSppNavigator.setOrientation(JSplitPane.VERTICAL_SPLIT);
		mSppNavigator.setTopComponent(mPnlProject);
		mSppNavigator.setBottomComponent(mPnlTemplate);
		// The divider position comes from user settings, falling back to 180 pixels.
		mSppNavigator.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppNavigator", 180));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(mSppNavigator);
		writeTexts();
		LocaleSubject.getInstance().addObserver(this);

		// wenn ein tree clicked wird, wird der andere uncliked
		mTreeProject.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent event) {
				// Clearing the other tree fires its own listener with a null new lead path. This
				// check stops that event from clearing this tree in turn.
				if (event.getNewLeadSelectionPath() != null)
					mTreeTemplate.clearSelection();
			}
		});
		mTreeTemplate.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent event) {
				if (event.getNewLeadSelectionPath() != null)
					mTreeProject.clearSelection();
			}
		});
	}

	public TreeProject getTreeProject() {
		return mTreeProject;
	}

	public TreeTemplate getTreeTemplate() {
		return mTreeTemplate;
	}

	public WorkingGui getWorkingGui() {
		return mWorkingGui;
	}

	private void buildProjectPanel() {
		mPnlProject = new JPanel();

		// Titel Object c: in Sachen NavigatorTitle
		mLblProjectTitle = new JLabel();	
		mLblProjectTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteFont());	
		mLblProjectTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteColor());
		mLblProjectTitle.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
		mLblProjectTitle.setBorder(BorderFactory.createEmptyBorder(2, 24, 2, 4));
		mLblProjectTitle.setOpaque(true);

		// Scrolls Bars: c: in Sachen Project
		mScpProject = new JScrollPane();
		mScpProject.setName("ScpProject");	
		mScpProject.setBorder(BorderFactory.createEmptyBorder());
		mScpProject.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));

		mTreeProject = new TreeProject(this);
		mTreeProject.setBorder(BorderFactory.createEmptyBorder());

		// The project panel has an extra 2-pixel top row, so its title sits in row 2 and its tree
		// in row 3. The template panel puts its title in row 1.
		FormLayout lth_panel_project = new FormLayout("fill:default:grow", "fill:2PX, fill:21PX, fill:default:grow");
		mPnlProject.setLayout(lth_panel_project);

		CellConstraints cc = new CellConstraints();
		mPnlProject.add(mLblProjectTitle, cc.xy(1, 2));
		mPnlProject.add(mScpProject, cc.xy(1, 3));

		mScpProject.getViewport().add(mTreeProject);
	}

	private void buildTemplatePanel() {
		mPnlTemplate = new JPanel();
	
		// Titel Object c: in Sachen NavigatorTitle
		mLblTemplateTitle = new JLabel();	
		mLblTemplateTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteFont());	
		mLblTemplateTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteColor());
		mLblTemplateTitle.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
		mLblTemplateTitle.setBorder(BorderFactory.createEmptyBorder(2, 24, 2, 4));
		mLblTemplateTitle.setOpaque(true);
	
		// Scrolls Bars: c: in Sachen ScrollPane
		mScpTemplate = new JScrollPane();
		mScpTemplate.setName("ScpTemplate");
		mScpTemplate.setBorder(BorderFactory.createEmptyBorder());
		mScpTemplate.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
	
		mTreeTemplate = new TreeTemplate(this);
		mTreeTemplate.setBorder(BorderFactory.createEmptyBorder());
	
		FormLayout lth_panel_plaus = new FormLayout("fill:default:grow", "fill:21PX, fill:default:grow");
		mPnlTemplate.setLayout(lth_panel_plaus);
	
		CellConstraints cc = new CellConstraints();
		mPnlTemplate.add(mLblTemplateTitle, cc.xy(1, 1));
		mPnlTemplate.add(mScpTemplate, cc.xy(1, 2));
	
		mScpTemplate.getViewport().add(mTreeTemplate);		
	}

	private void writeTexts() {
		mLblProjectTitle.setText(Trans.v("Project"));
		mLblTemplateTitle.setText(Trans.v("Vorlagen"));
	}

	/**
	 * Values are saved before the panel is dropped, and only a DesignerGui is destroyed. The menu
	 * update below runs even when no working panel was present.
	 */
	public void removeWorkingGui() {
		if (mWorkingGui != null) {
			mWorkingGui.saveValues();
			if (mWorkingGui instanceof DesignerGui) {
				mWorkingGui.destroy();
			}
			PS4Gui.getMainframe().clearWorkingArea();
			mTreeProject.updateLocation();
			mWorkingGui = null;
		}
		// Menu items are enabled only while the project manager holds an open project.
		boolean enabled = (mTreeProject.getProjectManager().getProject() != null);
		PS4Gui.getMainframe().getMainmenu().enableMenuItems(0, enabled, false, false, false);
		PS4Gui.getMainframe().update(null, null);
	}

	/**
	 * Expects a non-null newGui, because prepare is called on it below. The menu group is chosen
	 * by panel type: 1 for ProjectGui, 2 for LocationGui and 5 for DesignerGui. Any other type
	 * leaves the menu unchanged.
	 */
	public void addWorkingGui(WorkingGui newGui) {
		mWorkingGui = newGui;
		boolean enabled = (mTreeProject.getProjectManager().getProject() != null);
		if (mWorkingGui instanceof ProjectGui) {
			PS4Gui.getMainframe().getMainmenu().enableMenuItems(1, enabled, false, false, false);
		}
		else if (mWorkingGui instanceof LocationGui) {
			PS4Gui.getMainframe().getMainmenu().enableMenuItems(2, enabled, false, false, false);
		}
		else if (mWorkingGui instanceof DesignerGui) {
			Variant selVariant = ((DesignerGui) mWorkingGui).getVariant();
			// For a designer panel, the remaining flags come from the variant: true when it is not
			// a template, plus its reference and show-labels settings.
			PS4Gui.getMainframe().getMainmenu().enableMenuItems(5, enabled, !selVariant.getTemplate(), 
					selVariant.getReference(), selVariant.getShowLabels());
		}

		// The panel is prepared before it is placed in the working area and made visible.
		mWorkingGui.prepare();
		PS4Gui.getMainframe().fillWorkingArea(mWorkingGui);
		mWorkingGui.setVisible(true);
		PS4Gui.getMainframe().update(null, null);
	}

	/**
	 * Called by LocaleSubject. It rewrites the titles, rebuilds both tree models and rereads the
	 * title bar colour from the current theme.
	 */
	public void update(Observable observable, Object arg) {
		writeTexts();
		mTreeProject.updateModel();
		mTreeTemplate.updateModel();
		mLblProjectTitle.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
		mLblTemplateTitle.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
	}

	/**
	 * Returns the designer's variant only when it is not a template, otherwise null.
	 * getSelectedTemplate returns the opposite case.
	 */
	public Variant getSelectedVariant() {
		Variant selVariant = null;
		if (mWorkingGui != null) {
			if (mWorkingGui instanceof DesignerGui && !((DesignerGui) mWorkingGui).getVariant().getTemplate())
				selVariant = ((DesignerGui) mWorkingGui).getVariant();
		}
		return selVariant;
	}

	public Variant getSelectedTemplate() {
		Variant selTemplate = null;
		if (mWorkingGui != null) {
			if (mWorkingGui instanceof DesignerGui && ((DesignerGui) mWorkingGui).getVariant().getTemplate())
				selTemplate = ((DesignerGui) mWorkingGui).getVariant();
		}
		return selTemplate;
	}

	/**
	 * Returns null when there is no project manager or no project is open.
	 */
	public Project getActiveProject() {
		Project actPro = null;
		if (mTreeProject.getProjectManager() != null)
			actPro = mTreeProject.getProjectManager().getProject();
		return actPro;
	}
	
	public JSplitPane getSppNavigator() {
		return mSppNavigator;
	}
}
