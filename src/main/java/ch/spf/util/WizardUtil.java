package ch.spf.util;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard.WizardFactory;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardFactory;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.Variant;

import java.awt.Cursor;
import java.awt.Window;
import java.util.List;
import java.util.logging.Logger;

/**
 * The {@link WizardUtil} offers several methods to handle opening of wizards.
 * 
 *
 */
public class WizardUtil {

	private static Logger sLog = Logger.getLogger(WizardUtil.class.getCanonicalName());
	
	///
	/// OPEN A TEMPLATE 2 WIZARD
	///
	
	public static <T> TemplateWizard openTemplateWizard(T pParentObject, final GuiElement pGuiElement, boolean pPreselectCurrentPageGroup, boolean pCurrentPageGroupSelectable) {
		return handleWizard(pParentObject, pGuiElement, pPreselectCurrentPageGroup, pCurrentPageGroupSelectable);
	}
	
	/**
	 * Defaults: no page group is preselected and the current page group stays selectable.
	 */
	public static <T> TemplateWizard openTemplateWizard(T pParentObject, final GuiElement pGuiElement) {
		return handleWizard(pParentObject, pGuiElement, false, true);
	}
	
	
	///
	/// OPEN A CATALOG WIZARD
	///
	
	public static void openWizard(Variant pVariant, Template pTemplate) {
		try {
			// Process differently based on template wizard present
			if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled()) {
				// On this path pVariant is not used; only the template, when given, is preset.
				final TemplateWizard lWizard = TemplateWizardFactory.getInstance().getWizard(PS4Gui.getMainframe());
				if(pTemplate != null) {
					lWizard.presetTemplateSelection(pTemplate, true);
				}
				lWizard.setVisible(true);
			} else {
				WizardFactory.getInstance().getProjectWizard(PS4Gui.getMainframe(), pVariant, pTemplate).setVisible(true);
			}
		} catch (CatalogUserException lUserException) {
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Swinger.showErrorMessage(null, lUserException, "##1300");
			sLog.severe("Could not open wizard.");
		}
	}

	
	///
	/// HELPER METHODS 
	///
	
	/**
	 * Handles opening of templateWizards, setting cursors, etc.
	 * 
	 * @param pParentObject The parent object, i.e. from which the wizard has been called.
	 * @param pGuiElement The GuiElement associated with this wizard
	 * @param pPreselectCurrentPageGroup Indicates whether the current pageGroup should be preselected.
	 * @param pCurrentPageGroupSelectable Indicates whether the current pageGroup should be selectable.
	 */
	@SuppressWarnings("unchecked")
	private static <T> TemplateWizard handleWizard(T pParentObject, final GuiElement pGuiElement, boolean pPreselectCurrentPageGroup, boolean pCurrentPageGroupSelectable) {
		try {
			// Returns null without touching any cursor when Wizard2 is disabled, so callers must
			// handle a null wizard.
			if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled()) {
				return null;
			}
			
			// Place cursor in a 'busy' state during calculation
			((Window)pParentObject).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// pParentObject must be a non-null Window, or the cast above throws; that exception is
			// not caught here.
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			final TemplateWizard lWizard = TemplateWizardFactory.getInstance().getWizard(PS4Gui.getMainframe());
			List lPageGroups = TemplateWizard.getPageGroupsForElement(pGuiElement);
			
			// Ensure the current pageAdapter has the correct pageGroup, etc.
			int lSelectedPageGroupIndex = -1;
			// The index stays -1 unless preselection is requested. In that case the model is first
			// initialised with the element's variant, then the page group is looked up by the
			// element's UUID.
			if(pPreselectCurrentPageGroup) {
				TemplateWizardModel lWizardModel = lWizard.getModel();
				lWizardModel.init(pGuiElement.getVariant());
				lSelectedPageGroupIndex = lWizardModel.getIndexOf(lWizardModel.getPhotovoltaicAdapterIdentifiedBy(pGuiElement.getUUID()));
			}
			
			// The preselect flags and the index are passed on unchanged, with -1 when nothing is
			// preselected.
			lWizard.presetVariantSelection(pGuiElement.getVariant(), lPageGroups, pPreselectCurrentPageGroup, pCurrentPageGroupSelectable, lSelectedPageGroupIndex);
			
			((Window)pParentObject).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Both cursors go back to default before the wizard becomes visible.
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			lWizard.setVisible(true);
			return lWizard;
		} catch (CatalogUserException lUserException) {
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Swinger.showErrorMessage(null, lUserException, "##1300");
			sLog.severe("Could not open template wizard.");
		}
		// Reached only after a CatalogUserException, so callers get null here just as when Wizard2
		// is disabled.
		return null;
	}
}
