package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UIMultiLabelDialog;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PSDataConsistencyManagement.DataManager.TablePropertyGroup;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.DefaultTablePropertyGroupUpdateModel;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.IUpdateStrategy;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.NumberOfCollectorTablePropUpdateModel;
import ch.spf.PSDataConsistencyManagement.DataValidation.DefaultTablePropertyGroupValidation;
import ch.spf.PSDataConsistencyManagement.util.PropertyTyp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * Text label bound to a group of table properties. Only the property list, text and flags are
 * serialized; the groups are rebuilt on load.
 */
public class UIMultiLabel extends UIElement
{
	static final long serialVersionUID = 42L;
	
	/** The attached tablePropertyGroup */
	private transient TablePropertyGroup mTablePropertyGroup;
	
	/** Shadow group for update. */
	private transient TablePropertyGroup mShadowPropertyGroup;
	
	/** The first table property of the list */
	private transient TableProperty mFirstTableProperty;

	/** List of table properties of the box */
	private List<TableProperty> mTablePropertyList;
	
	/** The text to display */
	private String mDisplayedText = "MultiLabel";
	
	/** True to put the text as editable */
	private boolean mIsEditable = true;
	
	private boolean mIsVisible = true;
	
	public UIMultiLabel(DrawArea drawArea, float x, float y)
	{
		super(drawArea, x, y);
		// The image is built later by loadImage.
		mImage = null;
		mGuiElement = null;
		mIsVisible = true;
	}

	@Override
	public void loadImage(String dummyText)
	{
		boolean isHidden = false;
		
		// Check if this text should be hide
		if (mTablePropertyGroup != null && mFirstTableProperty != null)
		{
			ProjectElement projectElement = mFirstTableProperty.getProjectElement();
			if (projectElement != null && projectElement instanceof GuiElement)
			{
				List<?> tablePropertiesToHide = new ArrayList<Object>();
				try
				{
					// If the lookup fails, the list stays empty and the text is treated as not
					// hidden.
					tablePropertiesToHide = ((GuiElement) projectElement).getTablePropertiesToHide();
				}
				catch (Exception e) {}
				if (tablePropertiesToHide.contains(mFirstTableProperty))
				{
					mImage = null;
					isHidden = true;
				}
			}
		}
		// Continue loading if not hidden or in debug mode
		if (!isHidden || AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled())
		{
			Graphics2D graphicProperties = new BufferedImage(500, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
			String text = createTextToDisplay();
			// A throwaway graphics context measures the text with the default font, so the image
			// is exactly as wide as the text.
			mWidth = graphicProperties.getFontMetrics().charsWidth(text.toCharArray(), 0, text.length()) ;
			mHeight = graphicProperties.getFontMetrics().getHeight();
			BufferedImage image = new BufferedImage((int) mWidth, (int) mHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphic = image.createGraphics();
			// Same rule as in createGuiWrapper: black means the text can be edited.
			if (mIsEditable && (mTablePropertyGroup == null  || mFirstTableProperty == null || mFirstTableProperty.getEditProperty()) )
			{
				graphic.setColor(Color.BLACK);
			}
			else
			{
				graphic.setColor(Color.GRAY);
			}
			graphic.drawString(text, 0, mHeight - 3); // -3 to substract background height. -> positioning of Font
		
			// In Debug mode, surround text with a border when the text is hidden
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled() && isHidden)
			{
				graphic.setColor(Color.LIGHT_GRAY);
				graphic.drawRect(0, 0, (int) mWidth - 1, (int) mHeight - 1);
			}
			
			mImage = image;
		}
		// In any case the image is not displayed because of the mIsVisible status
		if (!mIsVisible)
		{
			mImage = null;
		}
	}

	@Override
	public Image getImage()
	{
		return mImage;
	}

	@Override
	public JDialog createGuiWrapper() throws ValidationUserException
	{
		// Debug mode always opens the editor, whatever the editable flags say.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled())
		{
			//In the debug mode we can modify the table property if we want
			return new UIMultiLabelDialog(PS4Gui.getMainframe(), this, 
								   		   mTablePropertyGroup, 
								   		   mDisplayedText, 
								   		   mIsEditable,
								   		   mTablePropertyList);
		}
		else if (mIsEditable && (mTablePropertyGroup == null  || mFirstTableProperty == null || mFirstTableProperty.getEditProperty()))
		{
			return new UIMultiLabelDialog(PS4Gui.getMainframe(), this, 
										   mTablePropertyGroup, 
										   mDisplayedText, 
										   mIsEditable,
										   mTablePropertyList);
		}
		else
		{
			// Callers get null here and must not open a dialog.
			Swinger.showErrorMessage(null,new GuiUserException(20), "##8888");
			return null; // impossible to edit
		}
	}
	
	/**
	 * Create the string to display on the UI element
	 * @return The string to display
	 */
	private String createTextToDisplay()
	{
		String text = "";
		
		// Write the text if have
		if (mDisplayedText.length() > 0)
		{
			text += Trans.v(mDisplayedText);
		}
		else if (mTablePropertyGroup != null && mFirstTableProperty != null)
		{
			text += mFirstTableProperty.toString();
		}
		else
		{
			text += "Label";
		}
		
		// Write the value property 
		TableProperty tableProperty = null;
		if (mTablePropertyGroup != null)
		{
			tableProperty = mFirstTableProperty;
		}
		
		// Change the static property to properties
		if (tableProperty != null && tableProperty.getProjectElement() != null)
		{
			// Swaps the stored property for the one its project element currently holds under the
			// same full name, so the shown value is the element's own.
			tableProperty = tableProperty.getProjectElement().getTableProperty(tableProperty.getFullName());
		}
		
		// complete the text string with eventual property value
		if (tableProperty != null)
		{
			if (tableProperty.getTranslatedValue() != null)
			{
				text += " " + tableProperty.getTranslatedValue();
			}
		}
		// Write the display Unit if we have
		if (tableProperty != null)
		{
			// The unit is appended even when there is no translated value. For example, text
			// "Temp", value "20" and unit "C" give "Temp 20 C".
			text+= " " + tableProperty.getDisplayUnit();
		}
		
		return text;
	}
	
	/**
	 * Change values of the object
	 * @param tablePropertyGroup is the table property group linked with the text
	 * @param displayedText is the text to display
	 * @param isEditable if the text is editable
	 */
	public void setValues(TablePropertyGroup tablePropertyGroup, 
						   String displayedText, 
						   boolean isEditable, 
						   List<TableProperty> tablePropertyList,
						   TablePropertyGroup shadowPropertyGroup)
	{
		mTablePropertyGroup = tablePropertyGroup;
		mDisplayedText = displayedText;
		mIsEditable = isEditable;
		mTablePropertyList = tablePropertyList;
		mShadowPropertyGroup = shadowPropertyGroup;
		// tablePropertyGroup must not be null. An empty group leaves no first property.
		if (mTablePropertyGroup.size() > 0 )
		{
			mFirstTableProperty = (TableProperty) mTablePropertyGroup.getFristSubscriber();
		}
		else
		{
			mFirstTableProperty = null;
		}
	}

	public Variant getVariant()
	{
		return mDrawArea.getVariant();
	}

	public void setVisible(boolean isVisible)
	{
		mIsVisible = isVisible;	
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		// Each group is nulled after unbuild, so a second destroy does nothing.
		if (mTablePropertyGroup != null)
		{
			mTablePropertyGroup.unbuild();
			mTablePropertyGroup = null;
		}
		if (mShadowPropertyGroup != null)
		{
			mShadowPropertyGroup.unbuild();
			mShadowPropertyGroup = null;
		}
	}
	
	public TableProperty getFristTableProperty()
	{
		return mFirstTableProperty;
	}
	
	/**
	 * Both groups are transient, so they are null after defaultReadObject and are rebuilt here
	 * from the serialized property list. mFirstTableProperty is transient too, so it is always
	 * refilled from the rebuilt group.
	 */
	private void readObject(ObjectInputStream inObj) throws IOException, ClassNotFoundException 
	{
		inObj.defaultReadObject();
		
		if (mTablePropertyList != null)
			buildTablePropertyGroup();
		
		if(mFirstTableProperty == null && mTablePropertyGroup != null)
			mFirstTableProperty = (TableProperty) mTablePropertyGroup.getFristSubscriber();
	}
	
	private void buildTablePropertyGroup()
	{
		mTablePropertyGroup = null;
		mShadowPropertyGroup = null;
		
		// implementation for a collector
		if (mTablePropertyList.size() >= 1 && isCollector(mTablePropertyList.get(0)))
		{
			DefaultTablePropertyGroupUpdateModel model = new DefaultTablePropertyGroupUpdateModel();
			mShadowPropertyGroup = buildShadowTablePropertyGroupForCollector(mTablePropertyList, model);
		}
		
		IUpdateStrategy model;
		
		// select the correct update model
		// for the given table property list
		if (mTablePropertyList.size() >= 1 && isCollector(mTablePropertyList.get(0)))
		{
			// The main group of a collector list takes the collector-count update model, while its
			// shadow group keeps the default model.
			model = new NumberOfCollectorTablePropUpdateModel();
		}
		else
		{
			model = new DefaultTablePropertyGroupUpdateModel();
		}
		
		// create the table property group
		mTablePropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(), model);
		for (TableProperty tableProperty : mTablePropertyList)
		{
			mTablePropertyGroup.add(tableProperty);
		}
	}
	
	/**
	 * Check if an element is a collector
	 * @param tableProperty table property of the element to test
	 * @return true if collector
	 */
	private boolean isCollector(TableProperty tableProperty)
	{
		// A collector is any element whose catalog name contains "Collector".
		if (tableProperty.getProjectElement().getCatalog().contains("Collector"))
			return true;
		return false;
	}
	
	private TablePropertyGroup buildShadowTablePropertyGroupForCollector(List<TableProperty> tablePropertyList, IUpdateStrategy updateModel)
	{
		TablePropertyGroup shadowPropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(), updateModel);
		for (TableProperty tableProperty : tablePropertyList)
		{
			// The shadow group tracks each element's "AreaReferenceType" property, not the listed
			// properties themselves.
			shadowPropertyGroup.add(tableProperty.getProjectElement().getTableProperty("AreaReferenceType"));
		}
		// notify all the property manager of the table that the values have changed
		tablePropertyList.get(0).sendNotification(PropertyTyp.INTEGER);	
		
		return shadowPropertyGroup;
	}

	public List<TableProperty> getTablePropertyList()
	{
		return mTablePropertyList;
	}

	/**
	 * Remove a table property from the table property group
	 * @param tableProperty The table property to delete
	 */
	public void removeTablePropertyFromSubscriber(TableProperty tableProperty)
	{
		// The list is what gets serialized and rebuilds the group, so both must drop the property
		// together.
		mTablePropertyList.remove(tableProperty);
		mTablePropertyGroup.remove(tableProperty);
		if (mShadowPropertyGroup != null)
			mShadowPropertyGroup.remove(tableProperty);
	}
}
