/*
 * Groups the object shading editor and the row-to-row shading editor as two tabs of one pane. Each
 * tab is built on its own model. The pane passes the horizon to both models and the action
 * listeners to both tabs, so a caller sets up both editors through one object.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models.ObjectShadingEditorModel;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models.RowToRowShadingEditorModel;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Tabs.ObjectShadingEditorTab;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Tabs.RowToRowShadingEditorTab;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.Horizon;

import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the horizon editor holding the object shading tab and the row-to-row shading
 * tab. Each tab adds the shading it computes to the horizon set with setHorizon.
 */
public class ShadingEditorTabbedPane extends JTabbedPane {

	static final long serialVersionUID = 42L;

	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.HorizonEditor.ShadingEditor.ShadingEditorTabbedPane");

	/**
	 * The models are created with the fields, before the constructor runs, so the tabs built there
	 * can take them; each model lives as long as the pane.
	 */
	private ObjectShadingEditorModel mObjectModel = new ObjectShadingEditorModel();
	private RowToRowShadingEditorModel mRowToRowModel = new RowToRowShadingEditorModel();

	private ObjectShadingEditorTab mObjectTab;
	private RowToRowShadingEditorTab mRowToRowTab;

	public ShadingEditorTabbedPane() {
		mObjectTab = new ObjectShadingEditorTab(mObjectModel);
		mRowToRowTab = new RowToRowShadingEditorTab(mRowToRowModel);
		addTab(Trans.v("Object_Shading"), mObjectTab);
		addTab(Trans.v("Row_to_Row_Shading"), mRowToRowTab);
	}

	/**
	 * Sets the horizon both tabs add their shading to.
	 */
	public void setHorizon(Horizon aHorizon) {
		// The horizon goes to the models, not to the tabs; the tabs reach it through the model
		// they were built on.
		mObjectModel.setHorizon(aHorizon);
		mRowToRowModel.setHorizon(aHorizon);
	}

	/**
	 * The listener is told after a tab has added shading to the horizon.
	 */
	public void addActionListener(ActionListener anActionListener) {
		// The same listener is registered on both tabs, so it is told whichever tab adds shading
		// and cannot tell them apart by registration alone.
		mObjectTab.addActionListener(anActionListener);
		mRowToRowTab.addActionListener(anActionListener);
	}

	/**
	 * @return true if the appearance lets the user edit shading
	 */
	public static boolean isFeatureEnabled() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isShadingEditorEnabled();
	}
}
