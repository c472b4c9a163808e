package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.models.PVModuleDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.RoofDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.WizardDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.InverterVisualizationTreeModel;

import com.telralix.commons.solarGeo3D.Interface.ITypeDef;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.HindernaceData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSStrang;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Das Interface beschreibt die möglichen Aktionen/Operationen, die anhand der
 * Masken oder Menüleiste für die Visualisierung eines GeneratorFields ausgeführt werden können
 */
public interface IVisualizationStrategy {

	/**
	 * Methode führt die unterschiedlichen Strategien für das Laden der grafischen Darstellung
	 * des GeneratorFields aus
	 */
	public void executeLoadStrategy(GeneratorField generatorField, VariantElement variantElement);

	/**
	 * setze Modus je nach ausgewählter Insertion-Menuleiste, Button etc...
	 * @param mode
	 */
	public void setMode(ITypeDef mode);
	
	/**
	 * Einsetzen der Module längs/quer
	 */
	public void insert(boolean insertModulesLengthwise, boolean insertAllPossible, int modulesToInsertMaybe);
	
	/**
	 * This overload inserts one barrier, described by the given HindernaceData, for the given
	 * insertion type. The boolean overload above places modules instead.
	 */
	public void insert(ITypeDef insertId, HindernaceData barrier);
	
	/**
	 * Inserts a dimensioning for the given insertion type. deleteStrategyForDimensionings removes
	 * one by index.
	 */
	public void insertDimensioning(ITypeDef insertId);
	
	/**
	 * Handles roof coordinates for the given insertion type. deleteStrategyForRoofCoordinates
	 * removes one by index.
	 */
	public void handleRoofCoordinates(ITypeDef insertId);
	
	/**
	 * Takes no arguments, so it works on the roof data of the current generator field.
	 */
	public void handleRoofDimensions();
	
	/**
	 * Ermöglicht das manuelle Einsetzen der Module für den derzeitigen Solargenerator.
	 */
	public void insertModulesLengthwiseManually();
	
	/**
	 * Crosswise counterpart of insertModulesLengthwiseManually.
	 */
	public void insertModulesCrosswiseManually();
	
	/**
	 * Ermöglicht es einzelne Module zu markieren für eine Bearbeitung folgend
	 */
	public void markModules();
	
	/**
	 * erzeugt für die derzeitig vorhandenen Module und Voreinstellungen in dem derzeitigen GeneratorField
	 * eine 3D-Ansicht
	 */
	public void create3DViewDialog();
	
	/**
	 * Operation löscht die markierte Module aus dem derzeitigen Solargenerator
	 */
	public void deleteMarkedModules();
	
	/**
	 * löscht alle Module
	 */
	public void deleteAllModules();
	
	/**
	 * steuert das Löschen der Solarmodule
	 */
	public void deleteStrategyForPVModules(int message);
	
	/**
	 * fügt an der Position des MouseEvents ein Modul ein
	 */
	public void insertModule(MouseEvent mouseEvent);
	
	/**
	 * Methode deleteModule löscht die Module, die sich an der gedrückten Stelle in der Graphic befinden
	 */
	public void deleteModule(MouseEvent mouseEvent);
	
	/**
	 * speichert den Zustand der Visualisierung ab
	 */
	public void saveVisualizationState();
	
	/**
	 * löscht das Hindernis mit dem angegebenen Index
	 */
	public void deleteStrategyForBarriers(int indexOfElementToDelete);
	
	/**
	 * deletes the Dimensioning
	 */
	public void deleteStrategyForDimensionings(int indexOfElementToDelete);
	
	/**
	 * löscht die RoofCoordinates
	 */
	public void deleteStrategyForRoofCoordinates(int indexOfElementToDelete);
	
	/**
	 * liefert die Wizard-Daten aus den TableProperties
	 * @return WizardDataTablePropertiesSync
	 */
	public WizardDataTablePropertiesSync getWizardDataFromTableProperties();
	
	/**
	 * Methode für Liefern des der Visualization Strategy zugewiesenen GeneratorFields
	 */
	public GeneratorField getCurrentGeneratorField();
	
	/**
	 * zeigt die Wechselrichter-Konfiguration an
	 */
	public void showInverterConfigStrategy();
	
	/**
	 * zeigt den Wechselrichter-Dialog an
	 */
	public void showInverterDialog();
	
	/**
	 * zeichnet die Strings in SolarGeo3D
	 * @param strings
	 */
	public void drawStringInSolarGeo3D(List<JSStrang> strings);
	
	/**
	 * Markiert einen bestimmten String
	 * @param name des erkannten Strings
	 */
	public void markCertainStringInSolarGeo3D(String name);
	
	/**
	 * liefert die gewählte Art des automatischen Einsetzens der Module
	 */
	public int chooseAutomaticInsertionTypeStrategy();
	
	/**
	 * setzt den 2D-Zoom zurück
	 */
	public void reset2DZoom();
	
	/**
	 * setzt den Modus wieder auf normal
	 */
	public void resetMode();
	
	public void closeExistingDialog();
	
	/**
	 * Takes no count, so the number of modules is read from the SolarGeo3D side rather than passed
	 * in.
	 */
	public void setCurrentNumberOfModulesFromSolarGeo3D();
	
	/**
	 * liefert das Baummodell der Wechselrichter-Visualisierung
	 */
	public InverterVisualizationTreeModel getInverterVisualizationTreeModel();
	
	/**
	 *  ermöglicht es, dass Module, die nicht in einem String identifiziert sind, Strings zugeordnet 
	 *  werden können
	 */
	public void handleRemainingModulesNotInString();
	
	/**
	 * behandelt das manuelle Festlegen von Strings per Maus
	 */
	public void handleManualStrings(MouseEvent mouseEvent);
	
	/**
	 * liefert das Modell der Dachdaten
	 */
	public RoofDataTablePropertiesSync getRoofModel();
	
	/**
	 * liefert das Modell der PV-Moduldaten
	 */
	public PVModuleDataTablePropertiesSync getPVModel();
	
	/**
	 * liefert das LoadBrokerObj mit den Informationen zu dem geladenen Generator/Variante
	 */
	public LoadBrokerObj getLoadBrokerObj();
	
	/**
	 * liefert Liste mit der Modulgridstruktur
	 * @return List<List>
	 */
	public List<List<JSModul>> getModuleGrid();
	
	/**
	 * setzt eine modifizierte ModulList zurück
	 * @param moduleList
	 */
	public void setModuleList(List<JSModul> moduleList);
	
	/**
	 * Methode setzt das derzeit gültige Grid mit den ModuleList zusammen
	 * @param moduleGrid
	 */
	public void setModuleGrid(List<List<JSModul>> moduleGrid);
	
	/**
	 * speichert das Generatorfeld als PNG
	 * @param nameOfSavedImage
	 * @return true if saved successfully
	 */
	public boolean saveGeneratorAreaAsPng(String nameOfSavedImage);
	
	/**
	 * speichert das Generatorfeld mit einem Skalierungsfaktor als PNG
	 * @param nameOfSaveImage
	 * @param modificator
	 */
	public void saveGeneratorAreaAsPng(String nameOfSaveImage, double modificator);
	
	/**
	 * This overload takes a full path rather than an image name, and separate integer scale
	 * factors for X and Y.
	 */
	public void saveGeneratorAreaAsPng(String fullPath, int modificatorX, int modificatorY);
	
	/**
	 * speichert die angelegte Wechselrichter-Struktur in den TableProperties ab
	 */
	public void saveInverterLayoutToTableProperties();
	
	/**
	 * steuert das Zoomen der Darstellung des aktuellen GeneratorFields
	 * 
	 * @param performZoomIn
	 * @param resetZoomToPreviousValue
	 * @param width
	 * @param height
	 */
	public void handleGeneratorFieldZoom(boolean performZoomIn, boolean resetZoomToPreviousValue, float width, float height);
	
	/**
	 * Methode liefert das in der derzeitigen Strategie verwendete VariantElement
	 */
	public VariantElement getVariantElement();
}
