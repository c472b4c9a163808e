/*
 * Draws a text label on the draw area. The text is either manual text or a TableProperty's name,
 * followed by the property's translated value and display unit, and it is rendered into an image
 * sized to fit. loadImage builds that image through createTextToDisplay. It hides the image when
 * the property's element lists the property among those to hide (unless debug mode is on) or when
 * setVisible(false) was called. Editability comes from the flag and the property's edit setting;
 * it chooses black or gray text and whether createGuiWrapper opens the edit dialog.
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

/**
 * Ein Label
 */
public class UILabel extends UIElement {

	static final long serialVersionUID = 42L;
	/**
	 * Character positions that createTextToDisplay writes around the shown value. They stay -1
	 * until a property value has been written.
	 */
	private transient int mValueFirstIndex = -1;
	private transient int mValueLastIndex = -1;
	private TableProperty mTableProperty = null;
	/**
	 * Manual text. When it is empty, the property's name or the word Label is shown instead.
	 */
	private String mDisplayedText = "";
	private boolean mIsEditable = true;
	/**
	 * Checked last in loadImage, so false removes the image even in debug mode.
	 */
	private boolean mIsVisible = true;

	public UILabel(DrawArea drawArea, float x, float y) {
		super(drawArea, x, y);
		mImage = null;
		mGuiElement = null;
		mIsVisible = true;
	}

	@Override
	public void loadImage(String name) {
		String displayText;
		boolean isVisible = true;

		if (mTableProperty != null) {
			ProjectElement projectElement = mTableProperty.getProjectElement();
			if (projectElement != null && projectElement instanceof GuiElement) {
				List<TableProperty> tablePropertiesToHide = new ArrayList<TableProperty>();
				try {
					// A failure here is ignored and leaves the empty list, so the label stays
					// visible.
					tablePropertiesToHide = ((GuiElement) projectElement).getTablePropertiesToHide();
				} catch (Exception e) {
				}
				if (tablePropertiesToHide.contains(mTableProperty)) {
					mImage = null;
					isVisible = false;
				}
			}
		}
		// In debug mode a hidden label is still drawn, with a light gray frame added below.
		if (isVisible
				|| AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
			// This scratch image only supplies font metrics. The width is the summed character
			// widths of the text and the height is one font line.
			Graphics2D g2d = new BufferedImage(500, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
			displayText = createTextToDisplay();
			mWidth = g2d.getFontMetrics().charsWidth(displayText.toCharArray(), 0, displayText.length());
			mHeight = g2d.getFontMetrics().getHeight();

			BufferedImage clipBoard = new BufferedImage((int) mWidth, (int) mHeight, BufferedImage.TYPE_INT_ARGB);
			g2d = clipBoard.createGraphics();

			// Bestimmen der Textfarbe: Schwarz wenn editierbar bzw. wenn keine
			// TableProperty vorhanden ist, grau wenn keine Editierbarkeit
			// vorhanden.
			if (mIsEditable && (mTableProperty == null || mTableProperty.getEditProperty())) {
				g2d.setColor(Color.BLACK);
			} else {
				g2d.setColor(Color.GRAY);
			}

			// The baseline sits 3 above the bottom edge so descenders stay inside the image.
			g2d.drawString(displayText, 0, mHeight - 3);
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled() && !isVisible) {
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.drawRect(0, 0, (int) mWidth - 1, (int) mHeight - 1);
			}
			mImage = clipBoard;
		}
		if (!mIsVisible) {
			mImage = null;
		}
	}

	@Override
	public Image getImage() {
		return mImage;
	}

	@Override
	public JDialog createGuiWrapper() throws ValidationUserException {
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
			return new UILabelDialog(PS4Gui.getMainframe(), this, mTableProperty, mDisplayedText, mIsEditable);
		} else {
			// Outside debug mode a non-editable label shows an error and returns null, so callers
			// must accept null.
			if (mIsEditable && (mTableProperty == null || mTableProperty.getEditProperty())) {
				return new UILabelDialog(PS4Gui.getMainframe(), this, mTableProperty, mDisplayedText, mIsEditable);
			} else {
				Swinger.showErrorMessage(null, new GuiUserException(20), "##8888");
				return null;
			}
		}
	}

	/**
	 * Erzeugt einen String, welcher im Image angezeigt werden soll. Dieser
	 * String kann aus folgenden Elementen bestehen: <li>TableProperty.toString
	 * (wenn kein manueller String vorhanden) <li>Manuell eingegebener String
	 * <li>TableProperty.getTranslatedValue() <li>TableProperty.getDisplayUnit()
	 * 
	 * Wird der Wert (und evtl. die Einheit) angezeigt, werden
	 * <code>mValueFirstIndex</code>/<code>mValueLastIndex</code> gesetzt.
	 * 
	 * @return Der String, der angezeigt werden soll.
	 */
	private String createTextToDisplay() {
		String text = "";

		if (mDisplayedText.length() > 0) {
			text += Trans.v(mDisplayedText);
		} else {
			if (mTableProperty != null) {
				text += mTableProperty.toString();
			} else {
				text += "Label";
			}
		}

		if (mTableProperty != null && mTableProperty.getProjectElement() != null) {
			// Replaces the field with the property found under the same full name on its element,
			// so later steps and loadImage use the current instance. If none is found, the field
			// becomes null and no value or unit is added.
			mTableProperty = mTableProperty.getProjectElement().getTableProperty(mTableProperty.getFullName());
		}

		if (mTableProperty != null && mTableProperty.getTranslatedValue() != null) {
			// Example: text "Temp" with value "60" sets the first index to 5 and gives "Temp: 60".
			// The unit step then sets the last index to 8 before appending a space and the unit.
			mValueFirstIndex = text.length() + 1;
			// Wenn der Label-Text leer ist, wird auch kein Doppelpunkt gesetzt
			if ("".equals(text) || " ".equals(text)) {
				text = "" + mTableProperty.getTranslatedValue();
			} else {
				text += ": " + mTableProperty.getTranslatedValue();
			}
		}

		if (mTableProperty != null) {
			mValueLastIndex = text.length();
			// The unit is appended whenever a property is bound, even if it has no translated
			// value.
			text += " " + mTableProperty.getDisplayUnit();
		}

		if (mValueFirstIndex > 0) { // Wenn ein Tabellenproperty angezeigt
									// wird...
			if (mValueLastIndex < 0) { // aber wenn kein Suffix angezeigt
										// wird...
				// ...den letzten Index gleich wie den Text-Laenge setzen.
				mValueLastIndex = text.length();
			}
		}

		return text;
	}

	public void setValues(TableProperty tableProperty, String text, boolean isEditable) {
		mTableProperty = tableProperty;
		mDisplayedText = text;
		mIsEditable = isEditable;

		try {
			// Refreshes the bound property's element; a ValidationUserException is ignored.
			mTableProperty.getProjectElement().actualise();
		} catch (ValidationUserException e) {
		}
	}

	public Variant getVariant() {
		return mDrawArea.getVariant();
	}

	public void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	public TableProperty getTableProperty() {
		return mTableProperty;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Drops the property reference after the superclass cleanup.
		mTableProperty = null;
	}
}
