/*
 * Renders a text label as an image sized to its text, optionally bound to a table property whose
 * translated value and display unit are appended. The label also opens an edit dialog. setValues
 * binds the property, text and editable flag. loadImage builds the image through
 * createTextToDisplay, which also swaps the bound property for the current one held by its project
 * element, and getImage returns the result. The hide list of the property's GuiElement, the debug
 * mode and the visibility flag decide whether any image exists.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UILabelDialog;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class UILabel extends UIElement {

	static final long serialVersionUID = 42L;

	/**
	 * Character range of the value inside the displayed string, set only by createTextToDisplay.
	 * Both stay -1 until a property has been appended.
	 */
	private transient int mValueFirstIndex = -1;
	private transient int mValueLastIndex = -1;

	private TableProperty mTableProperty = null;
	/**
	 * When non-empty, this text is translated and shown in place of the property's own name.
	 */
	private	String mDisplayedText = "Label";
	private boolean mIsEditable = true;
	private boolean mIsVisible = true;

	/**
	 * Constructor
	 * @param pDrawArea
	 */
	public UILabel(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, pXPosition, pYPosition);
		this.mImage = null;
		this.mGuiElement = null;
		this.mIsVisible = true;

	}

	@Override
	public void loadImage(String pPanelDirectory) {
		boolean paintText = true;

		// Check, if the string shall not be visible!
		if (this.mTableProperty != null) {
			ProjectElement projectElement = this.mTableProperty.getProjectElement();
			// A property that its GuiElement lists as hideable gets no image. If fetching that
			// list throws, the list stays empty and the label is shown.
			if (projectElement != null && projectElement instanceof GuiElement) {
				List<TableProperty> canBeHiddenProperties = new ArrayList<TableProperty>();
				try {
					canBeHiddenProperties = ((GuiElement)projectElement).getTablePropertiesToHide();
				} catch (Exception e) {  }
				
				if(canBeHiddenProperties.contains(this.mTableProperty)) {
					this.mImage = null;
					paintText = false;
				}
			}
		}

		// If the table property is not hidden, or the debug mode is enabled
		if(paintText || AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
			// This scratch graphics only supplies default font metrics: the width is the string's
			// advance and the height is the font's line height.
			Graphics2D tempG = new BufferedImage(500, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
			String s = createTextToDisplay();
	
			this.mWidth = tempG.getFontMetrics().charsWidth(s.toCharArray(), 0, s.length());
			this.mHeight = tempG.getFontMetrics().getHeight();
	
			BufferedImage combinedIcons = new BufferedImage(
						(int)this.mWidth,
						(int)this.mHeight,
						BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = combinedIcons.createGraphics();
			
			
			// Black marks an editable label. Gray is used when the label or its bound property
			// forbids editing.
			if(this.mIsEditable && (this.mTableProperty == null || this.mTableProperty.getEditProperty())) {
				g.setColor(Color.BLACK);
			} else {
				g.setColor(Color.GRAY);
			}
			g.drawString(s, 0, mHeight - 3);
	
			// draw rectangle
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled() && !paintText) {
				g.setColor(Color.LIGHT_GRAY);
				g.drawRect(0, 0, (int) this.mWidth - 1, (int) this.mHeight - 1);
			}

			this.mImage = combinedIcons;
		}

		// Invisibility is checked last, so it clears even an image drawn just above.
		if (!this.mIsVisible) {
			this.mImage = null;
		}

	}

	@Override
	public Image getImage() {
		return this.mImage;
	}

	@Override
	public JDialog createGuiWrapper() throws ValidationUserException {
		// In debug mode the dialog always opens. Otherwise a non-editable label shows an error and
		// yields null, which callers must handle.
		if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
			return new UILabelDialog(PS4Gui.getMainframe(), this, this.mTableProperty, mDisplayedText, mIsEditable);
		} else {
			if(this.mIsEditable && (this.mTableProperty == null || this.mTableProperty.getEditProperty())) {
				return new UILabelDialog(PS4Gui.getMainframe(), this, this.mTableProperty, mDisplayedText, mIsEditable);
			} else {
				Swinger.showErrorMessage(null, new GuiUserException(20), "##8888");
				return null;
			}
		}
	}

	/**
	 * Returns the text to display
	 * @return the text to display
	 */
	private String createTextToDisplay() {
		String s = "";
		if(mDisplayedText.length() > 0) {
			s += Trans.v(mDisplayedText);
		} else {
			if(mTableProperty != null){
				s += this.mTableProperty.toString();
			} else {
				s += "Label";
			}
		}

		if (mTableProperty != null && mTableProperty.getProjectElement() != null) {
			// Replaces the property with the one its project element currently holds under the
			// same full name. The label text above was taken from the earlier object.
			this.mTableProperty = mTableProperty.getProjectElement().getTableProperty(mTableProperty.getFullName());
		}

		if (mTableProperty != null && mTableProperty.getTranslatedValue() != null) {
			// Example: text "Temp", value "20", unit "K" gives first index 5, then "Temp 20" with
			// last index 7, then "Temp 20 K". The unit is appended even when no value exists.
			mValueFirstIndex = s.length() + 1;
			s +=  " " + this.mTableProperty.getTranslatedValue();
		}
		
		if (mTableProperty != null) {
			mValueLastIndex = s.length();
			s += " " + this.mTableProperty.getDisplayUnit();
		}

		if (mValueFirstIndex > 0 && mValueLastIndex < 0) {
			mValueLastIndex = s.length();
		}

		return s;
	}
	

	/**
	 * Sets the values of the UILabel
	 * @param pTableProperty the table property
	 * @param pDisplayedText the displayed text
	 * @param pIsEditable if it's possible to edit the property with a dialog
	 */
	public void setValues(TableProperty pTableProperty, String pDisplayedText, boolean pIsEditable) {
		this.mTableProperty = pTableProperty;
		this.mDisplayedText = pDisplayedText;
		this.mIsEditable = pIsEditable;


		try {
			// Refreshes the bound property's project element. A validation failure is ignored and
			// the new values stay set.
			this.mTableProperty.getProjectElement().actualise();
		} catch (ValidationUserException e) {
			// ignored
		}

	}

	public Variant getVariant() {
		return this.mDrawArea.getVariant();
	}


	public void setVisible(boolean pIsVisible) {
		this.mIsVisible = pIsVisible;
	}

	/**
	 * Returns the table property
	 * @return the table property
	 */
	public TableProperty getTableProperty() {
		return mTableProperty;
	}


	@Override
	public void destroy() {
		super.destroy();

		// The property reference is released only after the superclass cleanup has run.
		this.mTableProperty = null;
	}




}
