/*
 * Sets what the GUI offers for one branded edition: which features, reports and catalog buttons
 * are available, a default catalog id, and the version name, logo and report folder. Most answers
 * are fixed. A few depend on the license level given to the constructor, through inherited checks
 * such as isDesignerOrHigher, isProfessionalOrHigher and isDemo. Any query not overridden here
 * keeps the answer from AbstractAppearanceCharacteristic.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

/**
 * AppearanceCharacteristics that shows the features for the Sunerg version.
 *
 */
public class SunergAppearanceCharacteristic extends AbstractAppearanceCharacteristic {
  /**
   * The level goes to the superclass, which the level-dependent methods and getVersionLevelName
   * consult through inherited helpers.
   */
  public SunergAppearanceCharacteristic(final Level level) {
    super(level);
  }

  @Override
  public long getDefaultEnCollectorId() {
    // Fixed catalog id, the same at every license level.
    return 930;
  }

  @Override
  public boolean isPhotovoltaicEnabled() {
    return false;
  }

  @Override
  public boolean isPhotovolaicThermalEnabled() {
    return false;
  }

  /**
   * Enabled from the designer level upward, yet showWWHeatPumpCatalogButton below always returns
   * false, so the component can be available while its catalog button stays hidden.
   */
  @Override
  public boolean isWwHeatPumpEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isGeothermalEnabled() {
    return false;
  }

  @Override
  public boolean isEnergyComponentEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isBrokenModuleEnabled() {
    return true;
  }

  @Override
  public boolean isReportLogoAndAddressEnabled() {
    return true;
  }

  @Override
  public boolean isResultReportPresentationEnabled() {
    return true;
  }

  @Override
  public boolean isResultReportShortEnabled() {
    return false;
  }

  @Override
  public boolean isResultCustomReportsEnabled() {
    return false;
  }

  /**
   * Both conditions must hold, so a demo license never gets the upgrade entry, even when its level
   * passes isProfessionalOrHigher.
   */
  @Override
  public boolean isBuySubscriptionUpgradeEnabled() {
    return this.isProfessionalOrHigher() && !this.isDemo();
  }

  @Override
  public boolean isSupportPartnerEnabled() {
    return false;
  }
  
  @Override
	public boolean isWizard2Enabled() {
		return false;
	}
  
  @Override
  public boolean isLabelMenuItemEnabled() {
      return false;
  }
  
  @Override
  public boolean isControllerInputEditable() {
      return true;
  }
  
  @Override
  public boolean isResultReportProfessionalEnabled() {
      return false;
  }
  
  @Override
  public boolean isResultReportComparisonEnabled() {
      return false;
  }
  
  @Override
  public boolean isResultReportEconomyEnabled() {
      return false;
  }
  
  @Override
  public boolean showCollectorAshraeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showCollectorChinaCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showPVTCollectorCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showPVTCollectorAshraeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showPhotovoltaicCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showInverterCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showWWHeatPumpCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showBoreholeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showBackfillCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showLayerOfEarthCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showGFunctionCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showCableCatalogButton() {
      return false;
  }
  
  /**
   * Joins a fixed prefix to the level's name(), so the text follows whichever level the instance
   * was built with.
   */
  @Override
  public String getVersionLevelName() {
      return "SUNERG Version - " + this.getLevel().name();
  }
  
  @Override
  public Image getVersionLogo() {
      return Swinger.loadImage("Sunerg.jpg");
  }
  
  @Override
  public String getWizardVersionIconName() {
      return "SunergWizard.png";
  }

/**
 * Joins the base path, a separator, the edition folder and a trailing separator. With a base of
 * /data/reports on a Unix-like system the result is /data/reports/, then the folder, then /, ready
 * for a file name to be appended.
 */
@Override
public String getReportConfigPath() {
    return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_Sunerg" + File.separatorChar; //$NON-NLS-1$
}}
