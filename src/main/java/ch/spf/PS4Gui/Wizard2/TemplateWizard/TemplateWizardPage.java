/*
 * Base class for the template wizard's pages: it narrows the parent wizard to a TemplateWizard,
 * provides a no-op refresh for subclasses to override, and offers helpers that build translated,
 * line-wrapped HTML tool tips and indexed page titles.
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
	private static final long serialVersionUID = -5206119438651414162L;


	public TemplateWizardPage(Wizard parent) {
		super(parent);
	}

	@Override
	public TemplateWizard getWizard() {
		// Pages must be built with a TemplateWizard parent; any other Wizard makes this cast throw
		// ClassCastException.
		return (TemplateWizard) super.getWizard();
	}
	
	@Override
	public void refresh(boolean forceForwardLoad) {
		//Override this implementation if setSelectedTemplate parameter has impact to the page
	}
	
	@Deprecated
	protected TableProperty getTableProperty(String property, Long id) {
		return new TableProperty(property, "", 3, "", id.toString(), 0f, 0f, null, 0, 0);
	}
	
	@Deprecated
	protected TableProperty getInitialTableProperty(String property, VariantElement initial) {
		// With no initial element the id falls back to 1.
		return getTableProperty(property, initial != null ? initial.getLong(property+".Id") : 1L);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
	}
	
	/**
	 * Gets a translated tool tip for the given id and breaks the text into multiple lines
	 * @param id
	 * @param lineWidth
	 */
	protected String	getToolTipText(String id, int lineWidth) {
		String ttId = "tt_" + id;
		String ttVal = Trans.v(ttId);
		// Words longer than lineWidth are not split; each break becomes "<br>", which the
		// surrounding html tags let Swing render as new lines.
		String formatedTextBlock = WordUtils.wrap(ttVal, lineWidth, "<br>", false);
		return "<html>" + formatedTextBlock + "</html>";
	}
	
	public String getIndexedTitle(String title, String key) {
		// For a key translating to "PV" and title "Layout", an indexed page with index 2 gives
		// "PV: Layout 2"; an unindexed page gives "PV: Layout".
		return Trans.v(key) + ": " + title + (isIndexed() ? " " + getIndex() : "");
	}
}
