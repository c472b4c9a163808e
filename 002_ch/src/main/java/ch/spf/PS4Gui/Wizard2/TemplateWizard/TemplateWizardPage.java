/*
 * Base for the template wizard's pages. It gives them typed access to the TemplateWizard and
 * helpers for building table properties, tooltips and indexed titles.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.Page;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang.WordUtils;

public class TemplateWizardPage extends Page implements Serializable {

	private int mComponentIndex = 0;

	public TemplateWizardPage(Wizard wizard) {
		super(wizard);
	}

	@Override
	public TemplateWizard getWizard() {
		return (TemplateWizard) super.getWizard();
	}

	@Override
	public void refresh(boolean initialization) {
	}

	/**
	 * Builds a property with value type 3, an empty description and unit, zero min and max, and
	 * the given value as text. defaultValue must not be null.
	 */
	protected TableProperty getTableProperty(String key, Long defaultValue) {
		String description = "";
		int valueType = 3;
		String unit = "";
		String value = defaultValue.toString();
		float min = 0;
		float max = 0;
		String fieldDescription = null;
		int valueSelector = 0;
		int testType = 0;
		return new TableProperty(key, description, valueType, unit, value, min, max, fieldDescription, valueSelector,
				testType);
	}

	protected TableProperty getInitialTableProperty(String key, VariantElement ve) {
		// Reads the element's key + ".Id" value, so key "Collector" reads "Collector.Id". Without
		// an element the value is 1.
		Long defaultValue = (long) 1;
		if (ve != null) {
			defaultValue = ve.getLong(key + ".Id");
		}
		return getTableProperty(key, defaultValue);
	}

	/**
	 * Looks up the translation under "tt_" + key. It wraps the text at width characters with <br>
	 * breaks, then encloses it in html tags so Swing shows several lines.
	 */
	protected String getToolTipText(String key, int width) {
		String tooltipKey = "tt_" + key;
		String tooltipTxt = Trans.v(tooltipKey);
		tooltipTxt = WordUtils.wrap(tooltipTxt, width, "<br>", false);
		tooltipTxt = "<html>" + tooltipTxt + "</html>";
		return tooltipTxt;
	}

	public String getIndexedTitle(String key, String generatorType) {
		// The translated type, ": " and the key, followed by a space and the page index only for
		// indexed pages.
		return Trans.v(generatorType) + ": " + key + (isIndexed() ? (" " + getIndex()) : "");
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	}

}
