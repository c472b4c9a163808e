/*
 * Builds and registers generator fields for a variant, and wires toolbar and menu controls to a
 * field's visualization context. createForTemplates matches each photovoltaic variant element to
 * its UIElement by UUID and creates a field for it. createOrCopyPhotovoltaicGeneratorField stores
 * each field in the variant's map, marks it as last inserted, keeps it as this binder's current
 * field and refreshes the project tree. The zoom and menu bindings read the context from the
 * current field, so a field must come from the field constructor or from a prior create call.
 */
package ch.spf.PS4Project.roofModuleAssembly;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.ModuleAssemblyGui;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.JLabel;

/*
 * Connection link between the PS4 solution and the JSolarGeo library to generate GeneratorFields and visualize them.
 */
public class SolarGeo3DGeneratorFieldBinder {
	
	private static Logger sLog = Logger.getLogger(SolarGeo3DGeneratorFieldBinder.class.getCanonicalName());
	private GeneratorField mGeneratorField = null;
	private Variant mVariant = null;
	private List<VariantElement> mVariantElementList = null;
	private List<UIElement> mUIElementList  = null;
	/**
	 * Static and shared by all binders, so the static removal method can take them off the toolbar
	 * whichever instance added them.
	 */
	private static JLabel sLblTransformLeft = null;
	private static JLabel sLblTransformRight = null;
	private static JLabel sLblZoomIn = null;
	private static JLabel sLblZoomOut = null;
	
	/**
	 * Leaves mVariant and both lists null, so createForTemplates, configureTreeProject and
	 * createOrCopyPhotovoltaicGeneratorField need the variant constructor.
	 */
	public SolarGeo3DGeneratorFieldBinder(GeneratorField generatorField){
		this.mGeneratorField = generatorField;
	}
	
	public SolarGeo3DGeneratorFieldBinder(Variant variant){
		this.mVariant = variant;
		this.mVariantElementList = this.mVariant.getVariantElementList();
		this.mUIElementList = this.mVariant.getUIElementList();
	}
	
	public void createModulesFromWizardInSolarGeo3D(){
		
	}
	
	public void createForTemplates(){		
		UIElement uiElement = null;
		// Fields are created in variant element order, and each creation replaces mGeneratorField,
		// so afterwards it holds the last field created.
		for(VariantElement variantElement: this.mVariantElementList){
			if(!isPhotovoltaic(variantElement)){
				// Just photovoltaic elements build up the list entries in the treeProject pane
				continue;
			}
			uiElement = getUIElementFromVariantElement(variantElement);
			if(uiElement != null){
				createOrCopyPhotovoltaicGeneratorField(false, null, uiElement);
			} else {				
				sLog.severe("NO UIELEMENT FOUND TO CREATE GENERATORFIELD ON!");
			}
		}
	}
	
	public static void removeAndUnbindSolarGeo3DZooButtons(){
		ToolBar toolBar = PS4Gui.getMainframe().getToolBar();
		// Only the left label is checked because the four labels are set and cleared together.
		if(sLblTransformLeft != null){
			toolBar.remove(sLblTransformLeft);
			toolBar.remove(sLblTransformRight);
			toolBar.remove(sLblZoomIn);
			toolBar.remove(sLblZoomOut);			
			// Nulling them makes a repeated call here do nothing and gives the next showAndBind
			// null labels to start from.
			sLblTransformLeft = null;
			sLblTransformRight = null;
			sLblZoomIn = null;
			sLblZoomOut = null;
		}
	}
	
	public void showAndBindSolarGeo3DZoomButtons(){		
		ToolBar toolBar = PS4Gui.getMainframe().getToolBar();
		sLblTransformLeft = toolBar.addItem(sLblTransformLeft, "Nach links", "Show_Transform_Left", Swinger.loadImageIcon("nach_links.jpg"));
		sLblTransformRight = toolBar.addItem(sLblTransformRight, "Nach rechts", "Show_Transform_Right", Swinger.loadImageIcon("nach_rechts.jpg"));
		sLblZoomIn = toolBar.addItem(sLblZoomIn, "Hinein Zoomen", "Show_Zoom_In", Swinger.loadImageIcon("zoom_in.jpg"));
		sLblZoomOut = toolBar.addItem(sLblZoomOut, "Heraus Zoomen", "Show_Zoom_Out", Swinger.loadImageIcon("zoom_out.jpg"));				
		// The listeners read the current field's visualization context, so mGeneratorField must be
		// set before this call.
		this.addListeners();
	}
	
	public void bindSolarGeo3DResetOnMainmenuMagnifier(){		
		PS4Gui.getMainframe().getMainmenu().getMniZoomVariant().addActionListener(new ActionListener(){	
			// Read once when the listener is built, so the menu item keeps resetting this context
			// even if the field later gets another one.
			final VisualizationContext visContext = mGeneratorField.getVisualizationContext();
			@Override
			public void actionPerformed(ActionEvent arg0) {
				visContext.reset2DZoom();				
			}			 
		});
	}
	
	// Connect already created generatorfields to the treeProject component
	public void configureTreeProject(){			
		// Each field in the variant's map is passed to the tree's selectGeneratorField with the
		// flag true.
		for(GeneratorField generatorField: this.mVariant.getGeneratorFieldMap().values()){
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectGeneratorField(mVariant, generatorField, true);
		}
	}
	
	public void createOrCopyPhotovoltaicGeneratorField(boolean isCopy, GeneratorField generatorFieldToCopy, UIElement uiElement){
		GeneratorField generatorField = null;
		// A copy keeps the id of the copied field, otherwise the element id is used.
		UUID generatorFieldID = isCopy ? generatorFieldToCopy.getID() : 
											uiElement.getGuiElement().getUUID();
		// In copy mode the passed field is registered without change, since none of the setup
		// below runs on it. A new field is named with the translated tree name and the counter
		// plus one: with a counter of 2, the suffix is 3.
		generatorField = isCopy ? generatorFieldToCopy : new PhotovoltaicGeneratorField();
		if(!isCopy){
			// Use the property description field of the gui element.
			TableProperty tableProperty = uiElement.getGuiElement().getTableProperty("Description");
			sLog.info("ELEMENT GUI ID PUT: " + generatorFieldID);
			generatorField.setTableProperty(tableProperty);
			// Gui elements which carry the business logic are only in memory.
			generatorField.setModuleAssemblyGui(new ModuleAssemblyGui(mVariant));
			// Cross generatorField/UIElement connector
			generatorField.setID(generatorFieldID);				
			// Cross UIElement/generatorField connector
			generatorField.setUIElement(uiElement);
			// Taken from the ModuleAssemblyGui built just above, so that line must run first.
			generatorField.setDrawArea(generatorField.getModuleAssemblyGui().getDrawArea());
			generatorField.setVariant(this.mVariant);
			// descriptor after table because setString is managed through the tableProperty
			generatorField.setDescriptor(Trans.v("DachbelegungTreeProjectName") + " " + (this.mVariant.getGeneratorFieldCounter() + 1));
		}
		sLog.info("THE GENERATORFIELD ID: " + generatorFieldID);
		// Put in the hashmap, so that with the variant a list of generatorfields is accessible.
		this.mVariant.putGeneratorField(generatorFieldID, generatorField);
		// Records the id just stored as the variant's last inserted field, in both create and copy
		// mode.
		this.mVariant.setLastInsertedGeneratorField(generatorFieldID);
		// Concrete generatorField is to set also on this instance.
		this.mGeneratorField = generatorField;
		// Update the model to tell the view that something has changed and append the generator field node
		PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
	}
	
	public void setAppropriateDescriptorOnGeneratorField(boolean isAdoptMode,
														 GeneratorField targetGeneratorField,
														 GeneratorField sourceGeneratorField){
		// Outside adopt mode the target's descriptor is left unchanged; in adopt mode the source's
		// new descriptor is written through the target's table property.
		if(isAdoptMode){
			targetGeneratorField.setDescriptor(sourceGeneratorField.getNewDescriptor()); // new desc
		}
	}
	
	public GeneratorField getGeneratorField(){
		return this.mGeneratorField;
	}
	
	//------------------------------------------------------------------------------------------------------------------------	
	// Helper methods
	//------------------------------------------------------------------------------------------------------------------------	
	
	private boolean isPhotovoltaic(VariantElement element){
		// True only for Photovoltaic instances; any other element type, and null, give false.
		return element instanceof Photovoltaic ? true : false;
	}
	
	/**
	 * Linear search that returns the first UIElement whose GuiElement UUID equals the variant
	 * element's. UIElements without a GuiElement are skipped, and null is returned when none
	 * match, which createForTemplates logs.
	 */
	private UIElement getUIElementFromVariantElement(VariantElement variantElement){
		UIElement resultUIElement = null;
		GuiElement checkGuiElement = null;
		search:
		for(UIElement uiElement: this.mUIElementList){
			checkGuiElement = uiElement.getGuiElement();
			if(checkGuiElement != null){
				if(checkGuiElement.getUUID().equals(variantElement.getUUID())){
					resultUIElement = uiElement;
					break search;
				}
			}
		}
		return resultUIElement;
	}
	
	private void addListeners(){
		// Read once here, so all four listeners use the context the field had when binding took
		// place.
		final VisualizationContext visContext = this.mGeneratorField.getVisualizationContext();
		sLblTransformLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {		
				System.out.println("Transform left");
			}
		});
		
		sLblTransformRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {		
				System.out.println("Transform right");
			}
		});	
		
		sLblZoomIn.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {		
				System.out.println("Zoom in");
				// The second argument chooses zoom in (true) or zoom out (false); the other
				// arguments are the same in both handlers.
				visContext.handleGeneratorFieldZoom(true, true, 0.0F, 0.0F);				
			}
		});	
		
		sLblZoomOut.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {		
				System.out.println("Zoom out");
				visContext.handleGeneratorFieldZoom(true, false, 0.0F, 0.0F);	
			}
		});	
	}
}
