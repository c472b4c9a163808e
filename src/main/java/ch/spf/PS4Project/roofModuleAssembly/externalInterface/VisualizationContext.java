/*
 * Forwards every visualization request to the one IVisualizationStrategy given at construction.
 * These requests range from loading a generator field, through inserting, deleting and zooming, to
 * exporting images and reading back results. The class keeps no state besides that strategy and
 * does no checking or conversion of its own. Arguments pass through unchanged and return values
 * come back unchanged, so any rules about the order of calls belong to the strategy.
 */
package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.models.PVModuleDataTablePropertiesSync;

import com.telralix.commons.solarGeo3D.Interface.ITypeDef;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.HindernaceData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;

import java.util.List;

public class VisualizationContext {

    /**
     * Assigned only in the constructor and never null-checked, so a null initial strategy makes
     * the first call on this object throw NullPointerException.
     */
    private IVisualizationStrategy mVisualizationStrategy = null;

    public VisualizationContext(IVisualizationStrategy initialStrategy) {
        mVisualizationStrategy = initialStrategy;
    }

    public void executeLoadStrategy(GeneratorField generatorField, VariantElement varElement) { mVisualizationStrategy.executeLoadStrategy(generatorField, varElement); }

    public void resetMode() {
        mVisualizationStrategy.resetMode();
    }

    public void setMode(ITypeDef type) {
        mVisualizationStrategy.setMode(type);
    }

    /**
     * Goes to the strategy's insert(boolean, boolean, int) overload, while insertBarriers below
     * reaches insert(ITypeDef, HindernaceData). The two wrappers therefore reach same-named
     * strategy methods that differ only by argument types.
     */
    public void insertModules(boolean lengthwise, boolean crosswise, int numberOfModules) {
        mVisualizationStrategy.insert(lengthwise, crosswise, numberOfModules);
    }

    public void insertModulesLenghtwiseManually() { mVisualizationStrategy.insertModulesLengthwiseManually(); }

    public void insertModulesCrosswiseManually() { mVisualizationStrategy.insertModulesCrosswiseManually(); }

    public void insertBarriers(ITypeDef commandToExecute, HindernaceData hindernisData) {
        mVisualizationStrategy.insert(commandToExecute, hindernisData);
    }

    public void insertDimensionings(ITypeDef commandToExecute) {
        mVisualizationStrategy.insertDimensioning(commandToExecute);
    }

    public void handleRoofCoordinates(ITypeDef commandToExecute) {
        mVisualizationStrategy.handleRoofCoordinates(commandToExecute);
    }

    public void handleRoofDimensions() { mVisualizationStrategy.handleRoofDimensions(); }

    public void markModules() {
        mVisualizationStrategy.markModules();
    }

    public void create3DViewDialog() { mVisualizationStrategy.create3DViewDialog(); }

    public void deleteStrategyForPVModules(int selectId) { mVisualizationStrategy.deleteStrategyForPVModules(selectId); }

    public void deleteStrategyForBarriers(int selectId) { mVisualizationStrategy.deleteStrategyForBarriers(selectId); }

    public void deleteStrategyForDimensionings(int selectId) { mVisualizationStrategy.deleteStrategyForDimensionings(selectId); }

    public void deleteStrategyForRoofCoordinates(int selectId) { mVisualizationStrategy.deleteStrategyForRoofCoordinates(selectId); }

    public void saveVisualizationState() { mVisualizationStrategy.saveVisualizationState(); }

    public GeneratorField getCurrentGeneratorField() { return mVisualizationStrategy.getCurrentGeneratorField(); }

    public void showInverterConfigStrategy() {
        mVisualizationStrategy.showInverterConfigStrategy();
    }

    public void showInverterDialog() {
        mVisualizationStrategy.showInverterDialog();
    }

    /**
     * Returns the strategy's int as is; its meaning is set by the strategy, not here.
     */
    public int chooseAutomaticInsertionTypeStrategy() {
        return mVisualizationStrategy.chooseAutomaticInsertionTypeStrategy();
    }

    public void reset2DZoom() {
        mVisualizationStrategy.reset2DZoom();
    }

    public void closeExistingDialog() {
        mVisualizationStrategy.closeExistingDialog();
    }

    public void setCurrentNumberOfModulesFromSolarGeo3D() {
        mVisualizationStrategy.setCurrentNumberOfModulesFromSolarGeo3D();
    }

    public List<List<JSModul>> getModuleGrid() { return mVisualizationStrategy.getModuleGrid(); }

    /**
     * Only this overload returns the strategy's boolean; the overloads below that take a height or
     * a width and height return nothing.
     */
    public boolean saveGeneratorAreaAsPng(String fileName) { return mVisualizationStrategy.saveGeneratorAreaAsPng(fileName); }

    public void saveGeneratorAreaAsPng(String fileName, double height) { mVisualizationStrategy.saveGeneratorAreaAsPng(fileName, height); }

    public void saveGeneratorAreaAsPng(String fileName, int width, int height) { mVisualizationStrategy.saveGeneratorAreaAsPng(fileName, width, height); }

    public void saveInverterLayoutToTableProperties() { mVisualizationStrategy.saveInverterLayoutToTableProperties(); }

    /**
     * Both button flags and the two float values are passed straight through without being
     * interpreted here.
     */
    public void handleGeneratorFieldZoom(boolean buttonPositive, boolean buttonNegative, float valX, float valY) { mVisualizationStrategy.handleGeneratorFieldZoom(buttonPositive, buttonNegative, valX, valY); }

    public VariantElement getVariantElement() { return mVisualizationStrategy.getVariantElement(); }

    public PVModuleDataTablePropertiesSync getPVModel() { return mVisualizationStrategy.getPVModel(); }

    public LoadBrokerObj getLoadBrokerObj() { return mVisualizationStrategy.getLoadBrokerObj(); }
}
