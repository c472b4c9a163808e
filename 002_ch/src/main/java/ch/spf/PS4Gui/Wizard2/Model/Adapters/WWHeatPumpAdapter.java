/*
 * Adapts a WWHeatPump variant element to the wizard's burner interface. init casts the element and
 * seeds a TableProperty named "WWHeatPump" from its "WWHeatPump.Id" value, which the wizard edits
 * through getId. save copies that id back under "WWHeatPump". The name, description and catalog
 * filter are read from the bound element on each call, so init must come first.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.logging.Logger;

public class WWHeatPumpAdapter extends Adapter implements VariantAdapter, WizardBurner {

	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");

	public WWHeatPumpAdapter(TemplateWizardModel pWizardModel) {
		super(pWizardModel);
	}

	private WWHeatPump mVariantHeatPump;

	private TableProperty mId;

	@Override
	public void init(final VariantElement pVariantElement) {
		// A VariantElement that is not a WWHeatPump throws ClassCastException here.
		mVariantHeatPump = (WWHeatPump) pVariantElement;
		mId = new TableProperty("WWHeatPump", mVariantHeatPump.getLong("WWHeatPump.Id"));
	}

	public void save(WWHeatPump pVariantHeatPump) {
		// Writes under "WWHeatPump", not the "WWHeatPump.Id" key that init reads from.
		pVariantHeatPump.setLong("WWHeatPump", mId.getLong());
	}

	@Override
	public void save() {
		save(mVariantHeatPump);
	}

	@Override
	public TableProperty getId() {
		return mId;
	}

	@Override
	public String getCatalogFilterStatement() {
		return mVariantHeatPump.getCatalogFilterStatement("WWHeatPump");
	}

	@Override
	public String getDescription() {
		return mVariantHeatPump.getString("Description");
	}

	@Override
	public String getName() {
		return mVariantHeatPump.getName();
	}

	@Override
	public ProjectElement getProjectElement() {
		return mVariantHeatPump;
	}
}
