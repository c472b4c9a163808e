package ch.spf.PS4Project.roofModuleAssembly.internalInterface;

import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy;

import java.util.UUID;

/**
 * 
 * This class stores all objects which are needed for the model (i.e. extraction of current layout,
 * extraction of modules)
 *
 */
public class LoadBrokerObj 
{
	/**
	 * Each constructor fills only the fields of its use case; the rest stay null, and
	 * mIsAutomaticLayoutMode stays false.
	 */
	private IVisualizationStrategy 	mCurrentStrategy;
	private VariantElement 			mVariantElement;
	private GeneratorField 			mGeneratorField;
	private UUID					mGuiElementUUID;
	private TemplateWizard			mWizard;
	private boolean					mIsAutomaticLayoutMode;

	/**
	 * Standard constructor
	 */
	public LoadBrokerObj(VariantElement variant, GeneratorField generatorField)
	{
		// Used by models that read module data; strategy, UUID and wizard are left null.
		setVariantElement(variant);
		setGeneratorField(generatorField);
	}
	
	
	/**
	 * Second constructor for other use (extraction of current layout from
	 * gui components)
	 * @param isAutomaticLayoutMode
	 * 		- boolean value if current layout is maintained manually or automatically
	 * @param uuid
	 * 		- gui element uuid
	 * @param wizard
	 * 		- current wizard
	 */
	public LoadBrokerObj(boolean isAutomaticLayoutMode, UUID uuid, TemplateWizard wizard)
	{
		// Layout-extraction use: variant element, generator field and strategy are left null.
		setIsAutomaticLayoutMode(isAutomaticLayoutMode);
		setGuiElementUUID(uuid);
		setWizard(wizard);
	}
	
	/**
	 * For models that need only the variant element, e.g. RoofDataTablePropertiesSync.loadData.
	 */
	public LoadBrokerObj(VariantElement variant)
	{
		setVariantElement(variant);
	}
	
	/**
	 * The only constructor that sets a strategy. PVModuleDataTablePropertiesSync.init calls
	 * deleteAllModules on it when the module type changes, so that path needs a broker built here.
	 */
	public LoadBrokerObj(IVisualizationStrategy strategy, VariantElement variant, GeneratorField generatorField)
	{
		this(variant, generatorField);
		setCurrentStrategy(strategy);
	}
	/**
	 * Current visualization strategy which is currently visualized in Gui
	 * @param currentStrategy 
	 * 		- current visualization strategy
	 */
	public void setCurrentStrategy(IVisualizationStrategy currentStrategy)
	{
		this.mCurrentStrategy = currentStrategy;
	}
	
	/**
	 * Get current visualization strategy
	 * @return
	 * 		- current visualization strategy
	 */
	public IVisualizationStrategy getCurrentStrategy()
	{
		return this.mCurrentStrategy;
	}
	
	public VariantElement getVariantElement() {
		return mVariantElement;
	}

	public void setVariantElement(VariantElement variantElement) {
		this.mVariantElement = variantElement;
	}

	public GeneratorField getGeneratorField() {
		return mGeneratorField;
	}

	public void setGeneratorField(GeneratorField generatorField) {
		this.mGeneratorField = generatorField;
	}

	public UUID getGuiElementUUID() {
		return mGuiElementUUID;
	}

	public void setGuiElementUUID(UUID guiElementUUID) {
		this.mGuiElementUUID = guiElementUUID;
	}

	public TemplateWizard getWizard() {
		return mWizard;
	}

	public void setWizard(TemplateWizard wizard) {
		this.mWizard = wizard;
	}

	/**
	 * True if the current modules are maintained in an automatic layout
	 * mode, or false if the gui components are manually set.
	 * 
	 * @return
	 * 		- true (e.g. mosaic, vertical, horizontal) - predefined layouts of modules
	 * 		- false (modules were set manually)
	 */
	public boolean isAutomaticLayoutMode() {
		return mIsAutomaticLayoutMode;
	}


	public void setIsAutomaticLayoutMode(boolean isAutomaticLayoutMode) {
		this.mIsAutomaticLayoutMode = isAutomaticLayoutMode;
	}	
}
