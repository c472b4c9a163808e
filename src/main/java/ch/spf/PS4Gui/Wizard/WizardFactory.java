/*
 * Creates the project and variant wizards, each with the banner image named by the current
 * appearance characteristic, and hands out one shared instance through getInstance.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Variant;

import java.awt.Image;

import javax.swing.JFrame;

public class WizardFactory {
	
  private static WizardFactory sUniqueInstance = null;

  private WizardFactory() {
  }
  
  public static WizardFactory getInstance() {

  	// The instance is created on the first call and reused afterwards.
  	if (sUniqueInstance == null) {
  		sUniqueInstance = new WizardFactory();
  	}
  	return sUniqueInstance;
  }
  
	public Wizard getProjectWizard(JFrame projectGui, Variant variant) {
		
		return new ProjectsWizard(projectGui, getBanner(), variant);
	}

	public Wizard getProjectWizard(JFrame projectGui, Variant variant, Template template) {
		
		// Same banner as the other overload; ProjectsWizard also receives the template.
		return new ProjectsWizard(projectGui, getBanner(), variant, template);
	}
	
	public Wizard getVariantWizard(JFrame projectGui) {
		
		return new VariantsWizard(projectGui, getBanner(), getDefaultCollector());
	}
	
	private Image getBanner() {
		
		return Swinger.loadImage(AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName());
	}
	
	private String getDefaultCollector() {
		
		// Concatenating with "" turns the collector id into the String that VariantsWizard takes.
		return "" + AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultEnCollectorId();
	}
}
