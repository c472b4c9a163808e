package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.GeneratorFieldSymbolbar;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.Variant;

import java.awt.Dimension;

/**
 * A ModuleAssemblyGui is a kind of the main view
 * that represents the modules view of a variant.
 */
public class ModuleAssemblyGui extends WorkingGui {
	
	private static final long serialVersionUID = 8403878473606063443L;
	
	private Variant mVariant = null; // The variant
	public final static int WORKING_PNL_WIDTH = 1000;
	public final static int WORKING_PNL_HEIGHT = 1000;
	
	
	/**
	 * Constructor
	 * 
	 * @param v the variant shown in this view
	 */
	public ModuleAssemblyGui(Variant v) {
		mVariant = v;
		
		// Draw area
		mDrawArea = new DrawArea(
				PS4Gui.getMainframe(),
				mVariant,
				new GeneratorFieldSymbolbar(),
				true);
		// The draw area must be initialised before its editability is set and its symbolbar is
		// fetched.
		mDrawArea.init();
		checkDrawAreaIsEditable();
		setName("ModuleAssemblyGui");
		addSymbolbarIfAllowed();

		// The minimum size is set to the working panel size.
		mDrawArea.setMinimumSize(new Dimension(WORKING_PNL_WIDTH, WORKING_PNL_HEIGHT));
	}

	
	
	/**
	 * Re-evaluates whether the draw area is editable and adds the symbolbar if so.
	 */
	public void setSymbolbarIfNoTemplateAnymore() {
		checkDrawAreaIsEditable();
		addSymbolbarIfAllowed();
	}

	
	
	/**
	 * Returns the variant
	 * @return the variant
	 */
	public Variant getVariant() {
		return mVariant;
	}
	
	
	
	
	@Override
	public DrawArea getDrawArea() {
		return mDrawArea;
	}
	
	
	
	
	
	
	
	
	
	// Same as the base initialization, but with an own size of the working panel.
	@Override
	protected void initPnlWork() {
		super.initPnlWork();
		
		// Replaces the base class size with the declared working panel size.
		getWorkingPanel().setSize(WORKING_PNL_WIDTH, WORKING_PNL_HEIGHT);
	}
	
	
	/**
	 * Releases nothing.
	 */
	@Override
	public void destroy() {

	}
	
	
	
	private void checkDrawAreaIsEditable() {
		// Editable only when both drawing and the generator field are enabled.
		mDrawArea.setIsEditable(
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isDrawingEnabled() &&
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled()
				);
	}
	
	
	
	private void addSymbolbarIfAllowed() {
		// Never removes a symbolbar that is already added, even if the area is no longer editable.
		if(mDrawArea.getIsEditable()) {
			addLeftPanel(mDrawArea.getSymbolbar());
		}
	}
}
