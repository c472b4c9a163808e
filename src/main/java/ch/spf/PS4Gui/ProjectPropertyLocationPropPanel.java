/*
 * Shows a location property as one 160-pixel column with the label above its value. Editable
 * properties with options get a combo box whose selection changes are written back to the property
 * and reported to listeners; all others get a text field whose focus loss only writes an info log
 * entry.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Property.TableProperty;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ProjectPropertyLocationPropPanel extends ProjectPropertyPanel {

   public static final String VERSION = "@(#) $Revision$";



   /**
    * Logger for this class
    */
   private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ProjectPropertyLocationPropPanel");


   /**
    * Konstruktor für GUI-Properties der Location
    */
   public ProjectPropertyLocationPropPanel(final Location location, final TableProperty property, final BorderType border) {

      // The layout type is fixed to vertical; callers choose only the location, property and
      // border.
      super(location, property, border, LayoutType.VERTICAL);
         

   }

   //////////////////////////////////////////////////////////////////////////////////////////
   // Methods
   //////////////////////////////////////////////////////////////////////////////////////////

   /**
    * Method createPanelIntValueComponent
    *
    * @param tableProperty   Property to display
    * @param border          Border
    * @param layout          Layout
    */
   protected void createPanelIntValueComponent(final TableProperty tableProperty, final BorderType border, final LayoutType layout) {
      this.mTableProperty = tableProperty;

      //FormLayout mit Vorgabe der Grössen
      CellConstraints cc = new CellConstraints();
      // One fixed column of 160 pixels and two content-sized rows: row 1 for the label, row 2 for
      // the value.
      setLayout(new FormLayout("160PX", "pref, pref"));
      setBackground(Color.WHITE);
      setAlignmentX(LEFT_ALIGNMENT);


      mNameLabels = new JLabel[1];
      mNameLabels[0] = mTableProperty.getLabel();
      add(mNameLabels[0], cc.xy(1, 1));

      if (mTableProperty.getOptions() != null && mTableProperty.getEditProperty()) {
         // Dieses Property ist nun eine ComboBox
         mValueComboBox = mTableProperty.getComboBox();
         mValueComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){

               // Acts only when the box index differs from the stored one, so an event without a
               // new choice leaves the meteo data, change flag and listeners untouched. A real
               // change invalidates the exterior environment's meteo data, stores the new index,
               // marks the element changed and fires an action event.
               if (mTableProperty.getSelectedIndex() != mValueComboBox.getSelectedIndex()) {
                  ((Location)mProjectElement).getExteriorEnvironment().setMeteoDataInvalid();
                  
                  mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());

                  if (mProjectElement != null) {
                     mProjectElement.setHasChanged(true);
                  }
                  fireActionEvent();
               }
            }
         }
         );

         add(mValueComboBox, cc.xy(1, 2));
         updatePanel();

      } else {
         // Die normalen Textfelder
         mValueTextFields = new JTextField[1];
         getValueTextFields()[0] = Swinger.newTextFieldMultiLineToolTip("");
         getValueTextFields()[0].setBorder(createBorder(border));
         add(getValueTextFields()[0], cc.xy(1, 2));
         // Each field gets a distinct name built from TxfValue plus the property name.
         getValueTextFields()[0].setName("TxfValue" + mTableProperty.getName());
         mValueTextFields[0].addFocusListener(new FocusAdapter() {
            public void focusLost(final FocusEvent fe) {
               sLog.info("Listener for Int-Value Input-Field not implemented yet!");
            }
         });

         updatePanel();
      }
   }
}
