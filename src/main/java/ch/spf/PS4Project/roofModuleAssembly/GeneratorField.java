/*
 * Holds the state of one generator field: serializable data such as its descriptor-bearing table
 * property, id, drawing element, variant, chosen layout index, module grid and module list. It
 * also holds transient runtime links to the working GUI, the visualization context, the draw area
 * and the layout options. Subclasses create copies in getInstanceCopy by handing a fresh instance
 * to copyThisInstanceInto, after the caller has set the copy flags and descriptors. Equality and
 * hash code rest on the id alone, and the draw area and visualization context are created when
 * they are missing.
 */
package ch.spf.PS4Project.roofModuleAssembly;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.GeneratorFieldSymbolbar;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.ConcreteSolarGeo3DStrategy;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;
import ch.spf.PS4Project.roofModuleAssembly.utils.CloneObjectUtil;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class GeneratorField implements Serializable {
	private static final long serialVersionUID = -7604525266769546428L;
	/**
	 * Transient fields are null after deserialization; getDrawArea and initVisualizationEngine
	 * rebuild their own fields on demand, while the GUI and layout options must be set again by
	 * the caller.
	 */
	private transient WorkingGui mModuleAssemblyGui;
	private transient VisualizationContext mSolarGeo3DContext;
	private transient DrawArea mDrawArea;
	// ONLY FOR COPY AN AREA	
	private transient boolean mIsUIElementDeepCopy = false;
	/**
	 * Set to true by copyThisInstanceInto on the instance it fills; fields built from scratch keep
	 * the default false.
	 */
	private transient boolean mIsCopied = false;
	/**
	 * Target UIElement of a copy; copyThisInstanceInto writes it on the source instance, so it
	 * stays set there and the subclass reads it back after the base copy.
	 */
	private transient UIElement mNewUIElement = null;
	/**
	 * This class only stores and returns the two descriptors; the new one reaches a copy through
	 * the subclass or through the binder in adopt mode.
	 */
	private transient String mOldDescriptor = null;	
	private transient String mNewDescriptor = null;
	// ONLY FOR COPY AN AREA END
	private transient PhotovoltaicLayoutCombination[] mLayoutOptions;
	/**
	 * A copy receives its own StringBuffer with the same content instead of sharing this one.
	 */
	private StringBuffer mSolarGeo3DXmlRepresantation;
	private TableProperty mTableProperty;
	private long mDescriptorId;
	private int mIndex;
	/**
	 * Identity of the field: equals and hashCode use it alone, and the binder uses it as the key
	 * in the variant's generator field map.
	 */
	private UUID mId; 
	private UIElement mDrawAreaPhotovoltaicComponent;
	private Variant mVariant;
	private int mSelectedLayoutIndex;
	private List<List<JSModul>> mModuleGrid;
	private List<JSModul> mModuleList;
	
	public void setModuleAssemblyGui(WorkingGui moduleAssemblyGui){
		this.mModuleAssemblyGui = moduleAssemblyGui;
	}
	
	public WorkingGui getModuleAssemblyGui(){
		return this.mModuleAssemblyGui;
	}
	
	public void setVisualizationContext(VisualizationContext solarGeo3DContext){
		this.mSolarGeo3DContext = solarGeo3DContext;
	}
	
	public VisualizationContext getVisualizationContext(){
		return this.mSolarGeo3DContext;
	}
	
	public void setSolarGeo3DXmlRepresantion(StringBuffer solarGeo3DXmlRepresantation){
		this.mSolarGeo3DXmlRepresantation = solarGeo3DXmlRepresantation;
	}
	
	public StringBuffer getSolarGeo3DXmlRepresantation(){
		return this.mSolarGeo3DXmlRepresantation;
	}
	
	public void setTableProperty(TableProperty tableProperty){
		this.mTableProperty = tableProperty;
	}
	
	public TableProperty getTableProperty(){
		return this.mTableProperty;
	}	
	
	/**
	 * Writes through to the table property instead of a field here, so setTableProperty must have
	 * been called before either descriptor accessor.
	 */
	public void setDescriptor(String descriptor){		
		this.mTableProperty.setString(descriptor);
	}
		
	public String getDescriptor(){
		return this.mTableProperty.getString();
	}
		
	public void setDescriptorId(long descriptorId){
		this.mDescriptorId = descriptorId;
	}
	
	public long getDescriptorId(){
		return this.mDescriptorId;
	}
	
	public void setIndex(int index){
		this.mIndex = index;
	}
	
	public int getIndex(){
		return this.mIndex;
	}
			
	public void setID(UUID id){
		this.mId = id;
	}
	
	/**
	 * When true, copyThisInstanceInto builds a new UIElement itself; when false, a UIElement must
	 * be supplied through setNewUIElement before copying.
	 */
	public void setIsUIElementDeepCopy(boolean isDeepCopy){
		this.mIsUIElementDeepCopy = isDeepCopy;
	}
	
	public boolean getIsUIElementDeepCopy(){
		return this.mIsUIElementDeepCopy;
	}
	
	public void setNewUIElement(UIElement newUIElement){
		mNewUIElement = newUIElement;
	}
	
	public UIElement getNewUIElement(){
		return this.mNewUIElement;
	}
	
	public void setLayoutOptions(PhotovoltaicLayoutCombination[] layoutOptions){
		this.mLayoutOptions = layoutOptions;
	}
	
	public PhotovoltaicLayoutCombination[] getLayoutOptions(){
		return this.mLayoutOptions;
	}
	
	public void setSelectedLayoutIndex(int selectedLayoutIndex){
		this.mSelectedLayoutIndex = selectedLayoutIndex;
	}
	
	public int getSelectedLayoutIndex(){
		return this.mSelectedLayoutIndex;
	}
	
	public void setModuleGrid(List<List<JSModul>> moduleGrid){
		this.mModuleGrid = moduleGrid;
	}
	
	public List<List<JSModul>> getModuleGrid(){
		return this.mModuleGrid;
	}
	
	public void setModuleList(List<JSModul> moduleList){
		this.mModuleList = moduleList;
	}
	
	public List<JSModul> getModuleList(){
		return this.mModuleList;
	}
	
	public UUID getID(){
		return this.mId;
	}
		
	public void setUIElement(UIElement drawAreaPhotovoltaicComponent){
		this.mDrawAreaPhotovoltaicComponent = drawAreaPhotovoltaicComponent;
	}
	
	public UIElement getUIElement(){
		return this.mDrawAreaPhotovoltaicComponent;
	}
	
	public void setDrawArea(DrawArea drawArea){
		this.mDrawArea = drawArea; 
	}
	
	public DrawArea getDrawArea(){
		// Built when absent, for instance after deserialization drops the transient field; a draw
		// area handed in through setDrawArea, as a copy receives, is returned without init.
		if(this.mDrawArea == null){
			this.mDrawArea = new DrawArea(PS4Gui.getMainframe(), this.getVariant(), new GeneratorFieldSymbolbar());
			// This is the new drawArea and not an old cloned DrawArea that has to be just updated by an repaint().
			this.mDrawArea.init();
		} 
		return this.mDrawArea;
	}
	
	public void setVariant(Variant variant){
		this.mVariant = variant;
	}

	public Variant getVariant(){
		return this.mVariant;
	}
	
	public void setOldDescriptor(String oldDescriptor){
		this.mOldDescriptor = oldDescriptor;
	}	
	
	public String getOldDescriptor(){
		return this.mOldDescriptor;
	}
	
	public void setNewDescriptor(String newDescriptor){
		this.mNewDescriptor = newDescriptor;
	}
	
	public String getNewDescriptor(){
		return this.mNewDescriptor;
	}
	
	public void setIsCopied(boolean isCopied){
		this.mIsCopied = isCopied;
	}
	
	public boolean isCopied(){
		return this.mIsCopied;
	}
	
	@Override
	public String toString(){
		// Delegates to getDescriptor, so it needs the table property to be set, as that method
		// does.
		return getDescriptor();
	}
	
	/**
	 * Fills the given instance and returns it. The GUI, layout options, selected index,
	 * visualization context, variant and draw area are passed by reference. The id is a new random
	 * UUID, and the XML gets a new buffer. The GuiElement of this field's UIElement is cloned and
	 * attached to the new UIElement. Table property, descriptor id, index, module grid and module
	 * list are not set here.
	 */
	protected GeneratorField copyThisInstanceInto(GeneratorField generatorField){
		generatorField.setModuleAssemblyGui(this.getModuleAssemblyGui());
		generatorField.setLayoutOptions(this.getLayoutOptions());
		generatorField.setSelectedLayoutIndex(this.getSelectedLayoutIndex());		
		generatorField.setVisualizationContext(this.getVisualizationContext());
		// A new random id keeps the copy distinct from its source under equals and hashCode.
		generatorField.setID(UUID.randomUUID());		
		generatorField.setVariant(this.getVariant());
		// TODO: Possible give the copy of UIElement alone as a parameter.
		if(this.mIsUIElementDeepCopy){
			// Placed at 0,0 on the GUI's draw area; without the deep-copy flag, mNewUIElement must
			// already be non-null, or the call on it two lines below throws a
			// NullPointerException.
			this.mNewUIElement = new UIElement(getModuleAssemblyGui().getDrawArea(), 0.0F, 0.0F);		
		}
		GuiElement newGuiElement = CloneObjectUtil.cloneObject(this.getUIElement().getGuiElement(), GuiElement.class);
		this.mNewUIElement.setGuiElement(newGuiElement);
		generatorField.setUIElement(this.mNewUIElement);
		// A null XML stays null on the copy instead of becoming an empty buffer.
		if(getSolarGeo3DXmlRepresantation() != null){			
			generatorField.setSolarGeo3DXmlRepresantion(new StringBuffer(getSolarGeo3DXmlRepresantation()));
		}
		generatorField.setDrawArea(this.getDrawArea());
		generatorField.setIsCopied(true);
		return generatorField;
	}
	
	public void initVisualizationEngine(){
		// Does nothing unless the UIElement's GuiElement is a VariantElement; setUIElement must
		// have been called beforehand.
		VariantElement variantElement = getVariantElementFromUIElement();
		if(variantElement != null){
			// Create 3D concrete strategy if it is not already there
			if(this.mSolarGeo3DContext == null){
				// Bound to the GuiElement present on the first call; later calls reuse this
				// context and only run the load strategy again.
				this.mSolarGeo3DContext = new VisualizationContext(new ConcreteSolarGeo3DStrategy(this.mDrawAreaPhotovoltaicComponent.getGuiElement()));
			}
			// Act according to strategy
			this.mSolarGeo3DContext.executeLoadStrategy(this, variantElement);
		}		
	}

	/**
	 * Each subclass returns a new instance of its own type, filled through copyThisInstanceInto.
	 */
	public abstract GeneratorField getInstanceCopy();	
	
	/**
	 * Two fields are equal when their ids are equal, including when both are null; the subclass
	 * type and all other state are ignored.
	 */
	public boolean equals(Object obj){
	       if(!(obj instanceof GeneratorField))
	            return false;
	       GeneratorField that = (GeneratorField)obj;
	       return new EqualsBuilder()
	         .append(this.getID(), that.getID())
	         .isEquals();
	}
	
	/**
	 * Consistent with equals because only mId goes in; a null id still yields a fixed hash.
	 */
	public int hashCode(){
		return new HashCodeBuilder(17, 31). 
			       append(mId).
			       toHashCode();
	}
	
	/**
	 * Returns the GuiElement itself when it is a VariantElement, otherwise null, which
	 * initVisualizationEngine takes to mean there is nothing to load.
	 */
	private VariantElement getVariantElementFromUIElement(){
		VariantElement variantElement = null;		
		GuiElement guiElement = this.mDrawAreaPhotovoltaicComponent.getGuiElement();
		if(guiElement instanceof VariantElement){
			variantElement = (VariantElement) guiElement;
		}		
		return variantElement;
	}
}
