package ch.spf.PS4Designer;

import ch.spf.PS4Gui.Trans;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The DrawPopUp class represents a PopUp-Menu, which is displayed by clicking the
 * right mouse button while the DrawArea has focus.
 */
public class DrawPopUp
    extends JPopupMenu
{
	/**
	 * JPopupMenu is Serializable, so a fixed value is declared here.
	 */
	private static final long serialVersionUID = 42;

	/**
	 * Both values are set by show and kept as floats; only the call to super.show truncates them.
	 */
	private float            mXPosition;                   // position where the menu should be displayed
	private float            mYPosition;
	/**
	 * This stays null until show is called with an element, and each show replaces it, null
	 * included.
	 */
	private UIElement        mUIElement = null;             // UIElement which is assigned to this menu

	private JMenuItem        mMniSelectAll;                 // MenuItem to select all elements
	private JMenuItem        mMniDelete;                    // MenuItem to delete selected elements

	private JMenu            mMnuAlign;                     // SubMenu
	private JMenuItem        mMniAlignLeft;                 // MenuItems of the alignment SubMenu
	private JMenuItem        mMniAlignRight;
	private JMenuItem        mMniAlignTop;
	private JMenuItem        mMniAlignBottom;

	private JMenu            mMnuRotate;                    // SubMenu
	private JRadioButtonMenuItem mMniRotate0;                 // MenuItems of the rotation SubMenu
	private JRadioButtonMenuItem mMniRotate90;
	private JRadioButtonMenuItem mMniRotate180;
	private JRadioButtonMenuItem mMniRotate270;
	private JRadioButtonMenuItem mMniRotateHorizontal;
	private JRadioButtonMenuItem mMniRotateVertical;

	private JMenu            mMnuZoom;                      // SubMenu
	private JMenuItem        mMniZoom50;                    // MenuItems of the zoom SubMenu
	private JMenuItem        mMniZoom75;
	private JMenuItem        mMniZoom100;
	private JMenuItem        mMniZoom125;
	private JMenuItem        mMniZoom150;
	private JMenuItem        mMniZoom200;

	private JMenu            mMnuGrid;                      // SubMenu
	private JMenuItem        mMniGrid0;                     // MenuItems of the grid SubMenu
	private JMenuItem        mMniGrid5;
	private JMenuItem        mMniGrid10;
	private JMenuItem        mMniGrid15;

	private JMenu            mMnuOrder;                     //submenu
	private JMenuItem        mMniBringFront;                //menuItems of the order submenu
	private JMenuItem        mMniSendBack;


	/*-------------------------------------------------------------------------------------------------------------
	Constructor
	@param drawEvents  listener for the menu items
	-------------------------------------------------------------------------------------------------------------*/
	public DrawPopUp(DrawEvents drawEvents) {
		setName("DrawPopUp");

		mMniSelectAll = new JMenuItem();            // creation of a new menu item
		mMniSelectAll.addActionListener(drawEvents);
		mMniSelectAll.setName("MniSelectAll");
		add(mMniSelectAll);                         // adding the menu item

		mMniDelete = new JMenuItem();               // creation of a new menu item
		mMniDelete.addActionListener(drawEvents);
		mMniDelete.setName("MniDelete");
		add(mMniDelete);                            // adding the menu item

		// The order of the add calls sets the order in the menu. Align follows rotate with no
		// separator between them.
		addSeparator();
		// Each create method also fills the item fields that writeTexts and the getters use.
		add(createZoomSubMenu(drawEvents));          // adding the zoom submenu

		addSeparator();
		add(createGridSubMenu(drawEvents));          // adding the grid submenu

		addSeparator();
		add(createRotateSubMenu(drawEvents));        // adding the rotate submenu

		add(createAlignSubMenu(drawEvents));         // adding the align submenu

		addSeparator();
		add(createOrderSubMenu(drawEvents));         // adding the order submenu

		// Must run last, because it sets the text on every item created above; an earlier call
		// throws a NullPointerException.
		writeTexts();                                // writing of the texts
	}


	/*-------------------------------------------------------------------------------------------------------------
	Getter and setter methods for mXPosition and mYPosition.
	-------------------------------------------------------------------------------------------------------------*/
	public float getXPosition() {
		return mXPosition;
	}


	/**
	 * This only stores the value; a menu already on screen does not move.
	 */
	public void setXPosition(float xPosition) {
		mXPosition = xPosition;
	}


	public float getYPosition() {
		return mYPosition;
	}


	public void setYPosition(float yPosition) {
		mYPosition = yPosition;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Getter methods for the different PopUpMenu items
	-------------------------------------------------------------------------------------------------------------*/
	public JMenuItem getMniSelectAll() {
		return mMniSelectAll;
	}


	public JMenuItem getMniDelete() {
		return mMniDelete;
	}


	public JMenuItem getMniAlignLeft() {
		return mMniAlignLeft;
	}


	public JMenuItem getMniAlignRight() {
		return mMniAlignRight;
	}


	public JMenuItem getMniAlignTop() {
		return mMniAlignTop;
	}


	public JMenuItem getMniAlignBottom() {
		return mMniAlignBottom;
	}


	public JRadioButtonMenuItem getMniRotate0() {
		return mMniRotate0;
	}


	public JRadioButtonMenuItem getMniRotate90() {
		return mMniRotate90;
	}


	public JRadioButtonMenuItem getMniRotate180() {
		return mMniRotate180;
	}


	public JRadioButtonMenuItem getMniRotate270() {
		return mMniRotate270;
	}


	public JRadioButtonMenuItem getMniRotateHorizontal() {
		return mMniRotateHorizontal;
	}


	public JRadioButtonMenuItem getMniRotateVertical() {
		return mMniRotateVertical;
	}

	public JMenuItem getMniZoom50() {
		return mMniZoom50;
	}


	public JMenuItem getMniZoom75() {
		return mMniZoom75;
	}


	public JMenuItem getMniZoom100() {
		return mMniZoom100;
	}


	public JMenuItem getMniZoom125() {
		return mMniZoom125;
	}


	public JMenuItem getMniZoom150() {
		return mMniZoom150;
	}


	public JMenuItem getMniZoom200() {
		return mMniZoom200;
	}


	public JMenuItem getMniGrid0() {
		return mMniGrid0;
	}


	public JMenuItem getMniGrid5() {
		return mMniGrid5;
	}


	public JMenuItem getMniGrid10() {
		return mMniGrid10;
	}


	public JMenuItem getMniGrid15() {
		return mMniGrid15;
	}


	public JMenuItem getMniBringFront() {
		return mMniBringFront;
	}


	public JMenuItem getMniSendBack() {
		return mMniSendBack;
	}


	public UIElement getUIElement() {
		return mUIElement;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Creates the alignment submenu with the corresponding items
	@param drawEvents a instance of DrawEvents
	@return returns the created alignment submenu
	-------------------------------------------------------------------------------------------------------------*/
	public JMenu createAlignSubMenu(DrawEvents drawEvents) {
		mMnuAlign = new JMenu();                      // creation of a new menu
		mMnuAlign.setName("MnuAlign");

		mMniAlignLeft = new JMenuItem();              // creation of the menu items
		mMniAlignLeft.addActionListener(drawEvents);
		mMniAlignLeft.setName("MniAlignLeft");
		mMnuAlign.add(mMniAlignLeft);                 // adding of an item to the menu

		mMniAlignRight = new JMenuItem();
		mMniAlignRight.addActionListener(drawEvents);
		mMniAlignRight.setName("MniAlignRight");
		mMnuAlign.add(mMniAlignRight);

		mMniAlignTop = new JMenuItem();
		mMniAlignTop.addActionListener(drawEvents);
		mMniAlignTop.setName("MniAlignTop");
		mMnuAlign.add(mMniAlignTop);

		mMniAlignBottom = new JMenuItem();
		mMniAlignBottom.addActionListener(drawEvents);
		mMniAlignBottom.setName("MniAlignBottom");
		mMnuAlign.add(mMniAlignBottom);

		return mMnuAlign;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Creates the order submenu with the corresponding items
	@return returns the created order submenu
	-------------------------------------------------------------------------------------------------------------*/
	public JMenu createOrderSubMenu(DrawEvents drawEvents) {
		mMnuOrder = new JMenu();
		mMnuOrder.setName("MnuOrder");

		mMniBringFront = new JMenuItem();
		mMniBringFront.addActionListener(drawEvents);
		mMniBringFront.setName("MniBringFront");
		mMnuOrder.add(mMniBringFront);                 // adding of an item to the menu

		mMniSendBack = new JMenuItem();
		mMniSendBack.addActionListener(drawEvents);
		mMniSendBack.setName("MniSendBack");
		mMnuOrder.add(mMniSendBack);

		return mMnuOrder;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Creates the rotation submenu with the corresponding items
	@param drawEvents a instance of DrawEvents
	@return returns the created rotation submenu
	-------------------------------------------------------------------------------------------------------------*/
	public JMenu createRotateSubMenu(DrawEvents drawEvents) {
		mMnuRotate = new JMenu();
		mMnuRotate.setName("MnuRotate");
		// The group makes the rotation items mutually exclusive, so selecting one in show clears
		// the previous choice.
		ButtonGroup rotateGroup = new ButtonGroup();

		mMniRotate0 = new JRadioButtonMenuItem();
		mMniRotate0.addActionListener(drawEvents);
		mMniRotate0.setName("MniRotate0");
		mMnuRotate.add(mMniRotate0);
		rotateGroup.add(mMniRotate0);

		mMniRotate90 = new JRadioButtonMenuItem();
		mMniRotate90.addActionListener(drawEvents);
		mMniRotate90.setName("MniRotate90");
		mMnuRotate.add(mMniRotate90);
		rotateGroup.add(mMniRotate90);

		mMniRotate180 = new JRadioButtonMenuItem();
		mMniRotate180.addActionListener(drawEvents);
		mMniRotate180.setName("MniRotate180");
		mMnuRotate.add(mMniRotate180);
		rotateGroup.add(mMniRotate180);

		mMniRotate270 = new JRadioButtonMenuItem();
		mMniRotate270.addActionListener(drawEvents);
		mMniRotate270.setName("MniRotate270");
		mMnuRotate.add(mMniRotate270);
		rotateGroup.add(mMniRotate270);

		// The mirror items share the group with the angles, so a mirrored element shows no angle
		// as selected.
		mMniRotateHorizontal = new JRadioButtonMenuItem();
		mMniRotateHorizontal.addActionListener(drawEvents);
		mMniRotateHorizontal.setName("MniRotateHorizontal");
		mMnuRotate.add(mMniRotateHorizontal);
		rotateGroup.add(mMniRotateHorizontal);

		mMniRotateVertical = new JRadioButtonMenuItem();
		mMniRotateVertical.addActionListener(drawEvents);
		mMniRotateVertical.setName("MniRotateVertical");
		mMnuRotate.add(mMniRotateVertical);
		rotateGroup.add(mMniRotateVertical);

		return mMnuRotate;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Creates the zoom submenu with the corresponding items
	@param drawEvents a instance of DrawEvents
	@return returns the created zoom submenu
	-------------------------------------------------------------------------------------------------------------*/
	public JMenu createZoomSubMenu(DrawEvents drawEvents) {
		mMnuZoom = new JMenu();
		mMnuZoom.setName("MnuZoom");

		mMniZoom50 = new JMenuItem();
		mMniZoom50.addActionListener(drawEvents);
		mMniZoom50.setName("MniZoom50");
		mMnuZoom.add(mMniZoom50);

		mMniZoom75 = new JMenuItem();
		mMniZoom75.addActionListener(drawEvents);
		mMniZoom75.setName("MniZoom75");
		mMnuZoom.add(mMniZoom75);

		mMniZoom100 = new JMenuItem();
		mMniZoom100.addActionListener(drawEvents);
		mMniZoom100.setName("MniZoom100");
		mMnuZoom.add(mMniZoom100);

		mMniZoom125 = new JMenuItem();
		mMniZoom125.addActionListener(drawEvents);
		mMniZoom125.setName("MniZoom125");
		mMnuZoom.add(mMniZoom125);

		mMniZoom150 = new JMenuItem();
		mMniZoom150.addActionListener(drawEvents);
		mMniZoom150.setName("MniZoom150");
		mMnuZoom.add(mMniZoom150);

		mMniZoom200 = new JMenuItem();
		mMniZoom200.addActionListener(drawEvents);
		mMniZoom200.setName("MniZoom200");
		mMnuZoom.add(mMniZoom200);

		return mMnuZoom;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Creates the grid submenu with the corresponding items
	@param drawEvents a instance of DrawEvents
	@return the created grid submenu
	-------------------------------------------------------------------------------------------------------------*/
	public JMenu createGridSubMenu(DrawEvents drawEvents) {
		mMnuGrid = new JMenu();
		mMnuGrid.setName("MnuGrid");

		mMniGrid0 = new JMenuItem();
		mMniGrid0.addActionListener(drawEvents);
		mMniGrid0.setName("MniGrid0");
		mMnuGrid.add(mMniGrid0);

		mMniGrid5 = new JMenuItem();
		mMniGrid5.addActionListener(drawEvents);
		mMniGrid5.setName("MniGrid5");
		mMnuGrid.add(mMniGrid5);

		mMniGrid10 = new JMenuItem();
		mMniGrid10.addActionListener(drawEvents);
		mMniGrid10.setName("MniGrid10");
		mMnuGrid.add(mMniGrid10);

		mMniGrid15 = new JMenuItem();
		mMniGrid15.addActionListener(drawEvents);
		mMniGrid15.setName("mMniGrid15");
		mMnuGrid.add(mMniGrid15);

		return mMnuGrid;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Extended "show()"-Method.
	In addition to the origin method, it also sets the x- and y-position as well as the assigned Element.
	@param invoker      the component which receives the PopUp menu
	@param UIElement    UIElement which can be moved, rotated, deleted
	@param xPosition    x-position relative to the invoker, where the menu should be displayed
	@param yPosition    y-position relative to the invoker, where the menu should be displayed
	-------------------------------------------------------------------------------------------------------------*/
	public void show(Component invoker,
	                 UIElement UIElement,
	                 float xPosition,
	                 float yPosition) {
		// Position and element are stored before the menu opens, so an action handler that reads
		// them sees this invocation's values.
		mXPosition = xPosition;
		mYPosition = yPosition;
		mUIElement = UIElement;
		// Without an element, the rotate and order submenus are hidden, while align, zoom and grid
		// stay visible.
		if (UIElement != null) {
			mMnuRotate.setVisible(true);
			mMnuOrder.setVisible(true);
			// Rotation codes 0 to 5 match the items in the order they were created. Any other
			// value is shown as 0°.
			switch (UIElement.getRotation()) {
				case 0:
					mMniRotate0.setSelected(true);
					break;
				case 1:
					mMniRotate90.setSelected(true);
					break;
				case 2:
					mMniRotate180.setSelected(true);
					break;
				case 3:
					mMniRotate270.setSelected(true);
					break;
				case 4:
					mMniRotateHorizontal.setSelected(true);
					break;
				case 5:
					mMniRotateVertical.setSelected(true);
					break;
				default:                                  // ROT 0
					mMniRotate0.setSelected(true);
					break;
			}
		}
		else {
			mMnuRotate.setVisible(false);
			mMnuOrder.setVisible(false);
		}

		// The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
		super.show(invoker, (int) xPosition, (int) yPosition);
	}


	/*-------------------------------------------------------------------------------------------------------------
	Sets the text of the different components of this menu.
	-------------------------------------------------------------------------------------------------------------*/
	public void writeTexts() {
		// Most labels are keys looked up through Trans.v. The degree, percent and grid labels are
		// fixed strings that do not change with the language.
		mMniSelectAll.setText(Trans.v("Alles_auswaehlen"));
		mMniDelete.setText(Trans.v("Loeschen"));

		mMnuAlign.setText(Trans.v("Ausrichten"));
		mMniAlignLeft.setText(Trans.v("Links"));
		mMniAlignRight.setText(Trans.v("Rechts"));
		mMniAlignTop.setText(Trans.v("Oben"));
		mMniAlignBottom.setText(Trans.v("Unten"));

		mMnuRotate.setText(Trans.v("Drehung_Komponente"));
		mMniRotate0.setText("0°");
		mMniRotate90.setText("90°");
		mMniRotate180.setText("180°");
		mMniRotate270.setText("270°");
		mMniRotateHorizontal.setText(Trans.v("Horizontal_gespiegelt"));
		mMniRotateVertical.setText(Trans.v("Vertikal_gespiegelt"));

		mMnuZoom.setText(Trans.v("Zoom"));
		mMniZoom50.setText("50%");
		mMniZoom75.setText("75%");
		mMniZoom100.setText("100%");
		mMniZoom125.setText("125%");
		mMniZoom150.setText("150%");
		mMniZoom200.setText("200%");

		mMnuGrid.setText(Trans.v("Gitter"));
		mMniGrid0.setText("0");
		mMniGrid5.setText("5");
		mMniGrid10.setText("10");
		mMniGrid15.setText("15");

		mMnuOrder.setText(Trans.v("Order"));
		mMniBringFront.setText(Trans.v("Bring_to_front"));
		mMniSendBack.setText(Trans.v("Send_to_back"));
	}
}

/*-------------------------------------------------------------------------------------------------------------
End of the DrawPopUp class
-------------------------------------------------------------------------------------------------------------*/
