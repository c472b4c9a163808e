/*
 * Opens a catalog selection dialog for a table property and writes the chosen catalog ID back into
 * the property. The overloads all end in the four-argument method. The Symbolbar overload first
 * stores its Symbolbar in a static field, which every later call then reuses. Failures are shown
 * to the user as error messages and are not rethrown.
 */
package ch.spf.PS4Project.roofModuleAssembly.utils;

import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping.CatalogEnum;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.util.logging.Logger;

/**
 * Utility class to handle the catalogName for components.
 */
public class CatalogUtil {
	private static Logger sLog = Logger.getLogger(CatalogUtil.class.getSimpleName());

	/**
	 * Kept across calls until the Symbolbar overload replaces it; it stays null if that overload
	 * was never called.
	 */
	private static Symbolbar sSymbolbar = null;

	public static void openCatalog(final TableProperty pTableProperty, final Symbolbar pSymbolbar) {
		sSymbolbar = pSymbolbar;
		openCatalog(pTableProperty);
	}

	public static void openCatalog(final TableProperty pTableProperty) {
		openCatalog(pTableProperty, "", "", "");
	}

	public static void openCatalog(final TableProperty pTableProperty, final String pManufacturerName, final String pComponentName, final String pArticleNumber) {
		try {

			final long lOldCatalogID = pTableProperty.getLong();

			CatalogMapping lCatalogMapping;
			// The catalog name is preferred and the property name is the fallback. If neither
			// matches a CatalogEnum constant, valueOf throws, and the generic handler below
			// reports it as a GUI error.
			if (pTableProperty.getCatalogName() != null) {
				lCatalogMapping = new CatalogMapping(CatalogEnum.valueOf(pTableProperty.getCatalogName()));
			} else {
				lCatalogMapping = new CatalogMapping(CatalogEnum.valueOf(pTableProperty.getName()));
			}

			final CatalogGui lCatalogGui = new CatalogGui(lCatalogMapping, sSymbolbar, pManufacturerName, pComponentName, pArticleNumber);

			final long lNewCatalogID = lCatalogGui.show(lOldCatalogID);

			// A result of -1 means nothing was chosen. An unchanged ID also skips the write: an
			// old ID of 5 with a result of 5 leaves the property untouched.
			if ((lNewCatalogID != -1) && (lNewCatalogID != lOldCatalogID)) {
				pTableProperty.setLong(lNewCatalogID);
			}
		} catch (final CatalogUserException e) {
			// Catalog errors are shown as they are; any other exception is logged with its stack
			// trace and then reported as a generic GUI error.
			Swinger.showErrorMessage(null, e, "##1341");
		} catch (final Exception e) {
			sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, new GuiUserException(2), "##2261");
		}
	}
}
