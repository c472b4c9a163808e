/*
 * Modal dialog listing the parameters of one InputControllerEntry in a one-column table backed by
 * a DisplayPropertyListModel. The table's last row is a placeholder: clicking it opens a
 * PropertySelectionGui for the controller's unit and analog flag, and a property confirmed there
 * is appended through the model. Double-clicking any other row asks the model to remove that
 * parameter. The constructor builds the dialog, lays it out, binds ESC to dispose, positions it
 * and finally shows it.
 */
package ch.spf.PS4Gui.Parametrizing;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.Input.InputControllerEntry;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * This class is the gui to enter more than one input
 * manual to a controller by the user.
 *
 */
public class DisplayPropertyListGui extends JDialog	{
	private PropertySelectionGui mInputSimPropGui;
	private JTable mTable;
	private JScrollPane mScp;
	private DisplayPropertyListModel mModel;
	private JFrame mParent;
	
	public DisplayPropertyListGui(JFrame parent,InputControllerEntry ice){
		// The third argument makes the dialog modal, and parametriseContainer ends with
		// setVisible(true), so the constructor does not return until the dialog is closed.
		super(parent, Trans.v("Parameterliste_des_Controllers"), true);
		
		mModel = new DisplayPropertyListModel(ice);
		initializeComponents();
		regiterListener();
		buildLayout();
		closeOnESC();
		parametriseContainer();
	}
	
	/**
	 * Disposes container at pressing the ESC-key.
	 */
	private void closeOnESC() {
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so ESC disposes the dialog whichever
		// child component has focus.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke,
				"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * Sets the specific parameters of container.
	 */
	private void parametriseContainer() {
		setName("DisplayPropertyGui");
		pack();

		// Positions the container in appropriate place
		Rectangle bounds = PS4Gui.getUserSettings().getRectangle(
				"Gui.DisplayPropertyListGuiBounds", null);
		// Stored bounds are only read here, not written back; if they are missing or off screen
		// the packed dialog is centred on the main frame.
		if (!Swinger.boundsVisible(bounds))
			setLocationRelativeTo(PS4Gui.getMainframe());
		else{
			setBounds(bounds);
		}
		setVisible(true);
	}
	
	private void buildLayout(){
		this.getContentPane().add(mScp);
		mScp.getViewport().add(mTable);
	}
	/**
	 * This method relates method calls to appropriate actions.
	 */
	private void regiterListener(){
		mTable.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = mTable.rowAtPoint(e.getPoint());
				// The last row is the model's trailing placeholder row, so a click of any count
				// there opens the selection; on other rows only a double click removes the
				// parameter.
				if(row==mTable.getRowCount()-1){
					openInputSimulation();
				}else if(e.getClickCount()==2){
					mModel.remove(row);
				}
			}
			
		});
	}
	private void initializeComponents(){
		mScp = new JScrollPane();
		mTable = new JTable(mModel){

			private void setColumnSize(){
				getColumnModel().getColumn(0).setPreferredWidth(100);
			}
		};
	}
	/**
	 * Evokes sub gui to select an input to a controller.
	 */
	private void openInputSimulation(){
		//get controllerDisplayProperty
		ControllerDisplayProperty cdp = mModel.getControllerDisplayProperty();
		//check if >=1 input can be added
		boolean controllerFilled = true;
		if(cdp!=null&&controllerFilled){
			try {
				mInputSimPropGui = null;
				// The selection dialog receives the navigator's selected variant, the controller
				// property's unit and its analog flag.
				mInputSimPropGui = 
						new PropertySelectionGui(this,
								PS4Gui.getMainframe().getNavigator().getSelectedVariant(),
								cdp.getUnit(), new Boolean(true),
								new Boolean(cdp.getAnalog()),
								new Boolean(true),
								true);
				mInputSimPropGui.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {
						DisplayProperty dp = mInputSimPropGui.getSelectedDisplayProperty();
						// A property is added only when the dispose state is non-null and true and
						// a property was selected; otherwise the listener does nothing.
						Boolean b = mInputSimPropGui.getDisposeState();
						if (b != null)
							if (dp != null) {
								if (b.booleanValue())
									mModel.add(dp);
								

							}

					}

				});
				// The entry's first parameter is passed to show along with the flag.
				mInputSimPropGui.show(mModel.getDisplayProperty(0),true);
			} catch (Exception e) {
				// Failed to select a display property
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				// On any failure while building or showing the selection dialog, the main frame's
				// cursor is reset to the default and a generic dialog error is shown.
				Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
						"##2020");
			}
				
		}
	}

}
