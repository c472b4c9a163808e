package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * <p>
 * Title: ProjectPropertyPanel
 * </p>
 * 
 * <p>
 * Description: This class implements a graphical user interface component to
 * represent a property.
 * </p>
 */

public class ProjectPropertyPanel extends JPanel {
  static final String VERSION = "@(#) $Revision$";

  protected ProjectElement mProjectElement;

  /**
   * Each construction path fills only one backing reference: mTPA for the array constructor and
   * the float panel, mTPA1 for the check box pair, mSPP for the string panel, and mTableProperty
   * for the int and long panels. The update methods test them in turn to find the one in use.
   */
  protected TableProperty   mTableProperty;

  private TableProperty[] mTPA;

  private TableProperty[] mTPA1;

  private TableProperty mSPP;

  protected JLabel[] mNameLabels;

  protected JTextField[] mValueTextFields;

  private JCheckBox[] mValueCheckBoxes;

  protected JComboBox mValueComboBox;

  private int mToolTipWidth = 250;

  private ArrayList<ActionListener> mActionListenerList = new ArrayList<ActionListener>();

  /**
   * Starts true and is only stored and returned by this class.
   */
  private boolean             mReloadCatalog    = true;

   // create Border for text field
  private static Border sBorder_lrtb      = new MatteBorder(1, 1, 1, 1, Color.black);

  /**
   * MatteBorder takes its insets in top, left, bottom, right order. Each constant leaves out the
   * sides a neighbouring field already draws; this one has no right line.
   */
  private static Border sBorder_ltb       = new MatteBorder(1, 1, 1, 0, Color.black);

  private static Border sBorder_lrt       = new MatteBorder(1, 1, 0, 1, Color.black);

  private static Border sBorder_lt        = new MatteBorder(1, 1, 0, 0, Color.black);

  private static Border sBorder_rtb       = new MatteBorder(1, 0, 1, 1, Color.black);

  private static Logger sLog = Logger.getLogger( "ch.spf.PS4Gui.ProjectPropertyPanel" );


 /**
  *
  * Creating a new instance of ProjectPropertyPanel<BR>
  * Each ProjectProperty gui is responsible for its behaviour<BR>
  * This class is responsible for blocks of 24 hours, 365 days, 8 or 12 values
  * @param pProjectElement Projekt Element where the ProjectProperty is responsible
  * @param pTPA TableProperty Array
  *
  */
  public ProjectPropertyPanel(ProjectElement pProjectElement, TableProperty[] pTPA) {

    // For back mapping to the model, self calculations, etc.
    this.mProjectElement = pProjectElement;
    // Set the TableProperty-Array of this property panel
    this.mTPA = pTPA;
    CellConstraints cc       = new CellConstraints();

    // Build the gui
    if (this.mTPA.length == 24) {

      // Config the property values of the panel
      int lBlockLength = 24;
      if (lBlockLength != pTPA.length) {
        throw new IllegalArgumentException("Es werden nur Blöcke mit " + lBlockLength + " Elementen akzeptiert.");
      }

      mValueCheckBoxes= new JCheckBox[lBlockLength];
      // Set the text labels for display (one More as the textfields)
      mNameLabels = new JLabel[lBlockLength +1];

      // Config the layout of the panel
      // One colum for declaration, the next 24 for the hours
      setLayout(new FormLayout(
          "160PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX",
          "bottom:18PX, 18PX"));

      // -- Begin Style definitions --
      setBackground(Color.WHITE);
      setAlignmentX(LEFT_ALIGNMENT);
      // -- End Style definitions --


      // create a label for the header of the change panel
      JLabel label = new JLabel("   ");
      label.setOpaque(true);
      label.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
      add(label, cc.xy(1, 1));

      // Set the name and unit of the property
      mNameLabels[lBlockLength] = Swinger.newLabelMultiLineToolTip("");
      // The extra label at index 24 is the row caption in column 1. Indices 0 to 23 are the hour
      // headers in columns 2 to 25.
      add(mNameLabels[lBlockLength], cc.xy(1, 2));

      for (int i = 0; i < lBlockLength; i++) {
        // Set the name and unit of the property
        // This Labels are the same color as the text in the table
        mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
        mNameLabels[i].setOpaque(true);
        // Set the same color as a table row
        mNameLabels[i].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
        add(mNameLabels[i], cc.xy(i+2, 1));
      }

      for (int i = 0; i < lBlockLength; i++) {
        mValueCheckBoxes[i] = new JCheckBox();
        mValueCheckBoxes[i].setBorderPaintedFlat(true);
        mValueCheckBoxes[i].setBackground(Color.WHITE);
        mValueCheckBoxes[i].setName("CbxValue" + mTPA[i].getName());
        add(mValueCheckBoxes[i], cc.xy(i+2, 2));

        mValueCheckBoxes[i].addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            int lHour = 0;

            // Get the array index of the property array
            // Needed if many propertys are grouped with one panel
            for (int i = 0; i < mValueCheckBoxes.length; i++) {
              // The index is found by scanning for the event source. lHour stays 0 if no box
              // matches.
              if (e.getSource() == mValueCheckBoxes[i]) {
                lHour = i;
              }
            }

            // Set value of current check box
            ProjectPropertyPanel.this.mTPA[lHour].setBoolean(ProjectPropertyPanel.this.mValueCheckBoxes[lHour].isSelected());

            // Check if value of the first field have to transferred to the
            // complete Row
            if (lHour == 0) {
              // Show confirm dialog
              if (JOptionPane
                  .showConfirmDialog(
                      PS4Gui.getMainframe(),
                      Trans
                          .translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                      Trans.translate("Eingabe_uebertragen"),
                      JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Set value of each field of the group through the value of the first field.
                for (int i = 1; i < mTPA.length; i++) {
                  // Only box 0 offers the copy. The value just stored from it is spread to hours 1
                  // to 23 through getInt and setInt.
                  ProjectPropertyPanel.this.mTPA[i].setInt(ProjectPropertyPanel.this.mTPA[lHour]
                      .getInt());
                }
                // Fire event to the parent panel
                mProjectElement.setHasChanged(true);
                updateValue();
              }
            }
            // Listeners are notified on every click, whether or not the copy was confirmed.
            fireActionEvent();

          }
        });
      }

    } // end for: block with count of 24 elements

    // Construct the ProjectPropertyPanel from its individual igredients for year block with
    // an amount of 365 property
    // This 365 elements are to edit into a Table with 12 rows (month) and 31 columns (days)
    if (this.mTPA.length == 365) {

      // Config the property values of the panel
      mValueCheckBoxes= new JCheckBox[365];
      // The 43 labels are the 31 day headers (indices 0 to 30) and the 12 month captions (indices
      // 31 to 42).
      mNameLabels = new JLabel[43];

      // Config the layout of the panel
      // One colum for declaration, the next 31 for the days
      setLayout(new FormLayout(
          "160PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX",
          "bottom:18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX"));

      // -- Begin Style definitions --
      setBackground(Color.WHITE);
      setAlignmentX(LEFT_ALIGNMENT);
      // -- End Style definitions --

      // create a label for the header of the change panel
      JLabel label = new JLabel("   ");
      label.setOpaque(true);
      label.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
      add(label, cc.xy(1, 1));

      for (int i = 31; i < 43; i++) {
        // Set the name and unit of the property
        mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
        // Here i - 29 puts index 31 in row 2 and index 42 in row 13, the same rows that month + 1
        // gives the check boxes.
        add(mNameLabels[i], cc.xy(1, i - 29));
      }

      for (int i = 0; i < 31; i++) {
        // Set the name and unit of the property
        mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
        mNameLabels[i].setOpaque(true);
        mNameLabels[i].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
        add(mNameLabels[i], cc.xy(i + 2, 1));
      }

      int lCtr = 0;
      for (int month = 1; month <= 12; month++) {
        // DAYS_IN_MONTH is read from index 1 to 12, and its entries must add up to exactly 365.
        // lCtr indexes both mValueCheckBoxes and mTPA, so one day more overruns both arrays and
        // one day less leaves boxes null.
        for (int day = 1; day <= SimulationTime.DAYS_IN_MONTH[month]; day++) {
          mValueCheckBoxes[lCtr] = new JCheckBox();
          mValueCheckBoxes[lCtr].setBorderPaintedFlat(true);
          mValueCheckBoxes[lCtr].setBackground(Color.WHITE);
          mValueCheckBoxes[lCtr].setName("CbxValue" + mTPA[lCtr].getName());
          // Day d of month m goes to column d + 1 and row m + 1, which keeps column 1 for the
          // month captions and row 1 for the day headers. Shorter months leave their last cells of
          // the 31 empty.
          add(mValueCheckBoxes[lCtr], cc.xy(day + 1, month + 1));

          mValueCheckBoxes[lCtr].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              int lDay = 0;

              // Get the array index of the property array
              // Needed if many propertys are grouped with one panel
              for (int i = 0; i < mValueCheckBoxes.length; i++) {
                // All boxes share this logic, so the day of year is recovered from the event
                // source. The boxes were created month by month, so the index is the running day
                // count from 0 to 364.
                if (e.getSource() == mValueCheckBoxes[i]) {
                  lDay = i;
                }
              }

              // Set value of current check box
              ProjectPropertyPanel.this.mTPA[lDay].setBoolean(ProjectPropertyPanel.this.mValueCheckBoxes[lDay].isSelected());

              // Check if value of the first field of a month have to transferred to the
              // complete Row
              if (lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[0] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[1]
                  || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[2] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[3]
                  || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[4] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[5]
                  || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[6] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[7]
                  || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[8] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[9]
                  || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[10] || lDay == SimulationTime.CUMULATIVE_MONTH_DAYS[11]) {
                // Show confirm dialog
                if (JOptionPane
                    .showConfirmDialog(
                        PS4Gui.getMainframe(),
                        Trans
                            .translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                        Trans.translate("Eingabe_uebertragen"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  // Set value of each field of the group through the value of the first field.
                  for (int i = lDay + 1; i < (SimulationTime.CUMULATIVE_MONTH_DAYS[(lDay / 28) + 1]); i++) {
                    // The copy runs up to the first index of the following month, with lDay / 28
                    // taken as the zero-based month. That holds while each month start is the only
                    // one in its 28-day band: if March starts at index 59, 59 / 28 = 2 and the
                    // bound is CUMULATIVE_MONTH_DAYS[3]. If December starts at 334, 334 / 28 = 11,
                    // so the array needs a thirteenth entry as the December bound. The copy is
                    // offered only when lDay equals one of CUMULATIVE_MONTH_DAYS[0] to [11], the
                    // first day of a month.
                    ProjectPropertyPanel.this.mTPA[i].setInt(ProjectPropertyPanel.this.mTPA[lDay]
                        .getInt());
                  }
                  // Fire event to the parent panel
                  mProjectElement.setHasChanged(true);
                  updateValue();
                }
              }
              fireActionEvent();
            }
          });
          // inc the global index for all days
          lCtr++;
        }
      }
    } // end for: block with count of 365 elements

    // Construct the ProjectPropertyPanel with 8 elements
    if (mTPA.length == 8) {

      // Config the property values of the panel
      int lBlockLength = 8;
      if (lBlockLength != pTPA.length) {
        throw new IllegalArgumentException("Es werden nur Blöcke mit " + lBlockLength + " Elementen akzeptiert.");
      }

      // Set the text fields for the values
      mValueTextFields = new JTextField[lBlockLength];

      // Set the text labels for display
      mNameLabels = new JLabel[lBlockLength / 2 + 2];

      // Config the layout of the panel

      // First Column (160px) is for declaration, next ones are for two rows with values

      // -- Begin Style definitions --
      setLayout(new FormLayout("160PX, 80PX, 80PX, 80PX, 80PX", "bottom:18PX, 18PX, 18PX"));
      setBackground(Color.WHITE);
      setAlignmentX(LEFT_ALIGNMENT);
      // -- End Style definitions --

      // create a label for the header of the change panel
      JLabel label = new JLabel("   ");
      label.setOpaque(true);
      label.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
      add(label, cc.xy(1, 1));

      // 8 / 2 + 2 = 6 labels: four column headers (indices 0 to 3), then the captions of row 2
      // (index 4) and row 3 (index 5).
      mNameLabels[lBlockLength / 2] = Swinger.newLabelMultiLineToolTip("");
      add(mNameLabels[lBlockLength / 2], cc.xy(1, 2));

      // Set the name and unit of the property
      mNameLabels[lBlockLength / 2 + 1] = Swinger.newLabelMultiLineToolTip("");
      add(mNameLabels[lBlockLength / 2 + 1], cc.xy(1, 3));

      for (int i = 0; i < lBlockLength / 2; i++) {
        // Set the name and unit of the property
        mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
        mNameLabels[i].setOpaque(true);
        mNameLabels[i].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
        add(mNameLabels[i], cc.xy(i + 2, 1));
      }

      for (int i = 0; i < lBlockLength; i++) {
        // Set value of the property
        mValueTextFields[i] = Swinger.newTextFieldMultiLineToolTip("");
        mValueTextFields[i].setName("TxfValue" + mTPA[i].getName());

        // set the Border of the text fields
        if (i < lBlockLength / 2 - 1) {
          // The borders are chosen so that neighbouring fields share one line. Fields 0 to 2 draw
          // left and top, field 3 also closes the right edge, fields 4 to 6 add the bottom, and
          // field 7 draws all four sides.
          mValueTextFields[i].setBorder(createBorder(BorderType.LT));
        } else if (i == lBlockLength / 2 - 1) {
          mValueTextFields[i].setBorder(createBorder(BorderType.LRT));
        } else if (i < lBlockLength - 1) {
          mValueTextFields[i].setBorder(createBorder(BorderType.LTB));
        } else {
          mValueTextFields[i].setBorder(createBorder(BorderType.LRTB));
        }

        if (i < lBlockLength / 2) {
          add(mValueTextFields[i], cc.xy(i + 2, 2));
        } else {
          // For the second row, i - 2 maps fields 4 to 7 to columns 2 to 5.
          add(mValueTextFields[i], cc.xy(i - 2, 3));
        }
        mValueTextFields[i].addFocusListener(new FocusAdapter() {

          public void focusLost(FocusEvent e) {
            int lMonth = 0;

            // Get the array index of the property array
            // Needed if many propertys are grouped with one panel
            for (int i = 0; i < mValueTextFields.length; i++) {
              if (e.getSource() == mValueTextFields[i]) {
                lMonth = i;
              }
            }

            // Set the value of the index in the property array
            if (ProjectPropertyPanel.this.mTPA[lMonth].setTranslatedValue(ProjectPropertyPanel.this.mValueTextFields[lMonth]
                .getText()) == true) {
              // An accepted entry is written back in its translated form. If setTranslatedValue
              // returns false, the typed text stays, nothing is copied and no event fires.
              ProjectPropertyPanel.this.mValueTextFields[lMonth].setText(ProjectPropertyPanel.this.mTPA[lMonth]
                  .getTranslatedValue());

              // Check if value of the first field have to transferred to the
              // complete Row
              if ((lMonth == 0) || (lMonth == 4)) {
                // Show confirm dialog
                if (JOptionPane
                    .showConfirmDialog(
                        PS4Gui.getMainframe(),
                        Trans
                            .translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                        Trans.translate("Eingabe_uebertragen"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  // Set value of each field of the group through the value of the first field.
                  for (int i = lMonth + 1; i < lMonth + 4; i++) {
                    // Fields 0 and 4 start their rows. On yes, field 0 fills fields 1 to 3 and
                    // field 4 fills fields 5 to 7, in base units.
                    ProjectPropertyPanel.this.mTPA[i].setFloatBaseUnit(ProjectPropertyPanel.this.mTPA[lMonth]
                        .getFloatBaseUnit());
                  }
                  // Fire event to the parent panel
                  mProjectElement.setHasChanged(true);
                  updateValue();
                }
              }
              fireActionEvent();
            }
          }
        });
      }
    } // end for: block with count of 8 elements

    // Construct the ProjectPropertyPanel for year data with 12 elements
     if (mTPA.length == 12) {

     // Config the property values of the panel
     int lBlockLength = mTPA.length;

     // Set the text fields for the values
     mValueTextFields = new JTextField[lBlockLength];

     // Set the text labels for display (one More as the textfields)
     mNameLabels = new JLabel[lBlockLength + 1];

     // Config the layout of the panel

     // First Column (160px) is for declaration, next ones are for 12 static colums:
     // the first 8 with a width of "53PX", the last 4 with a width of "54PX"
     setLayout(new FormLayout(
     "160PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 54PX, 54PX, 54PX, 54PX",
     "bottom:18PX, 18PX"));
     // -- Begin Style definitions --
     setBackground(Color.WHITE);
     setAlignmentX(LEFT_ALIGNMENT);
     // -- End Style definitions --


     // create a label for the header of the change panel
     JLabel label = new JLabel("   ");
     label.setOpaque(true);
     label.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
     add(label, cc.xy(1, 1));

     mNameLabels[lBlockLength] = Swinger.newLabelMultiLineToolTip("");
     add(mNameLabels[lBlockLength], cc.xy(1, 2));

     for (int i = 0; i < lBlockLength; i++) {
     // Set the name and unit of the property
     mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
     mNameLabels[i].setOpaque(true);
     mNameLabels[i].setBackground(AppearanceFactory.getInstance().getAppearanceTheme()
     .getZebraColor());
     add(mNameLabels[i], cc.xy(i + 2, 1));
     }

     for (int i = 0; i < lBlockLength; i++) {
     // Set value of the property
     mValueTextFields[i] = Swinger.newTextFieldMultiLineToolTip("");
     mValueTextFields[i].setName("TxfValue" + mTPA[i].getName());

     // set the Border of the text fields
     if (i == lBlockLength - 1) {
     // Only the last field draws its right side, so that adjacent fields share one vertical line.
     mValueTextFields[i].setBorder(createBorder(BorderType.LRTB));
     } else {
     mValueTextFields[i].setBorder(createBorder(BorderType.LTB));
     }

     add(mValueTextFields[i], cc.xy(i + 2, 2));
     mValueTextFields[i].addFocusListener(new FocusAdapter() {

     public void focusLost(FocusEvent e) {
     int lMonth = 0;
     // Get the array index of the property array
     // Needed if many propertys are grouped with one panel
     for (int i = 0; i < mValueTextFields.length; i++) {
     if (e.getSource() == mValueTextFields[i]) {
     lMonth = i;
     }
     }
     // Set the value of the index in the property array
     if (ProjectPropertyPanel.this.mTPA[lMonth]
     .setTranslatedValue(ProjectPropertyPanel.this.mValueTextFields[lMonth]
     .getText()) == true) {

     // Check if value of the first field have to transferred to the
     // complete Row
     if (lMonth == 0) {
     // Show confirm dialog
     if (JOptionPane
     .showConfirmDialog(
     PS4Gui.getMainframe(),
     Trans
     .translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
     Trans.translate("Eingabe_uebertragen"),
     JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
     // Set value of each field of the group through the value of the first field.
     for (int i = 0; i < mTPA.length; i++) {
     // The loop starts at 0, so the first field is also rewritten with its own value.
     mTPA[i]
     .setFloatBaseUnit(ProjectPropertyPanel.this.mTPA[0]
     .getFloatBaseUnit());
     }
     updateValue();
     }
     }
     // Fire event to the parent panel
     mProjectElement.setHasChanged(true);
     fireActionEvent();
     }
     }
     });
     } // end inner: for
     } // end if, block with count of 12 elements
    // Only lengths 24, 365, 8 and 12 build components. Labels, values and tool tips are filled in
    // here once the components exist.
    updatePanel();
  } // end constructor

  /**
  *
  * Creating a new instance of ProjectPropertyPanel<BR>
  * Each ProjectProperty gui is responsible for its behaviour<BR>
  * This Panel is two rows with one label and checkbox, and one text field
  * @param pProjectElement Projekt Element where the ProjectProperty is responsible
  * @param pTP1 TableProperty
  * @param pTP2 TableProperty
  * @param pBorder Border Type
  *
  */
  public ProjectPropertyPanel(ProjectElement pProjectElement, TableProperty pTP1, TableProperty pTP2, BorderType pBorder) {

    // For back mapping to the model, self calculations, etc.
    this.mProjectElement = pProjectElement;

    CellConstraints cc       = new CellConstraints();

    // Index 0 is the edited value. Index 1 is the boolean that the check box shows, and the text
    // field is enabled only while it is true.
    mTPA1 = new TableProperty[2];
    mTPA1[0] = pTP1;
    mTPA1[1] = pTP2;

    mValueTextFields = new JTextField[1];
    mValueCheckBoxes= new JCheckBox[1];
    mNameLabels = new JLabel[1];

    // 17 + 143 = 160 px, the same width as the caption column of the other panels.
    setLayout(new FormLayout("17PX, 143PX","bottom:pref, pref"));

    // -- Begin Style definitions --
    setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
    setAlignmentX(LEFT_ALIGNMENT);
    // -- End Style definitions --

    mValueCheckBoxes[0]= new JCheckBox();
    mValueCheckBoxes[0].setBorderPaintedFlat(true);
    mValueCheckBoxes[0].setSelected(mTPA1[1].getBoolean());
    mValueCheckBoxes[0].setOpaque(true);
    mValueCheckBoxes[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
    mValueCheckBoxes[0].setName("CbxValue" + mTPA1[0].getName());
    add(mValueCheckBoxes[0], cc.xy(1, 1));

    // A click stores the boolean and enables or disables the text field. It does not notify this
    // panel's listeners.
    mValueCheckBoxes[0].addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        mTPA1[1].setBoolean(mValueCheckBoxes[0].isSelected());
        mValueTextFields[0].setEnabled(mTPA1[1].getBoolean());

        // Fire event to the parent panel
        mProjectElement.setHasChanged(true);
      }
    });

    // Set the name and unit of the property
    mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
    mNameLabels[0].setOpaque(true);
    mNameLabels[0].setText(mTPA1[0].toString());
    mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
    add(mNameLabels[0], cc.xy(2, 1));

    // Set value of the property
    mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
    mValueTextFields[0].setText(getGuiValue(mTPA1[0]));
    mValueTextFields[0].setEnabled(mTPA1[1].getBoolean());
    mValueTextFields[0].setBorder(createBorder(pBorder));
    mValueTextFields[0].setDisabledTextColor(Color.GRAY);
    mValueTextFields[0].setName("TxfValue" + mTPA1[0].getName());

    // The text field spans both columns of row 2, under the check box and the label.
    add(mValueTextFields[0], cc.xyw(1, 2, 2));

    mValueTextFields[0].addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        int lIndex = 0;

        // Set the value of the index in the property array
        if (mTPA1[lIndex].setTranslatedValue(mValueTextFields[lIndex].getText()) == true) {

          // Fire event to the parent panel
          mProjectElement.setHasChanged(true);
          fireActionEvent();
        }
        // The field shows what is stored: the old value after a refused entry
        mValueTextFields[lIndex].setText(getGuiValue(mTPA1[lIndex]));
      }
    });
    updatePanel();
  } //ProjectPropertyPanel( ProjectElement pProjectElement, TableProperty pTP1, TableProperty pTP2, BorderType pBorder)


 /**
  *
  * Creating a new instance of ProjectPropertyPanel<BR>
  * Each ProjectProperty gui is responsible for its behaviour<BR>
  * @param pProjectElement Projekt Element where the ProjectProperty is responsible
  * @param pTPA TableProperty
  * @param pBorder Border Type
  * @param pLayout Layout Type
  *
  */
  public ProjectPropertyPanel(ProjectElement pProjectElement, TableProperty pTPA, BorderType pBorder, LayoutType pLayout) {

    this.mProjectElement = pProjectElement;

    // The types map as INTEGER int, FLOAT float, STRING string and CATALOG long. An unknown type
    // is logged and builds nothing, so setEditable below finds no components and does nothing.
    int lPropanelType = pTPA.getType();
    switch (lPropanelType) {
    case TableProperty.INTEGER:
      createPanelIntValueComponent(pTPA,pBorder,pLayout);
      break;

    case TableProperty.FLOAT:
      createFloatValuePropertyPanel(pTPA,pBorder,pLayout);
      break;

    case TableProperty.STRING:
      createStringValuePropertyPanel(pTPA,pBorder,pLayout);
      break;

    case TableProperty.CATALOG:
      createLongValuePropertyPanel(pTPA,pBorder,pLayout);
      break;

    default: // new type is added and is not defined in a create panel method
      sLog.severe("#8998: No or new type defined in the table property object: " + pTPA.getName() );
    } // end switch()

    // Set the edit property to the property panel (depends from table property)
    setEditable(pTPA.getEditProperty());

  }  // end constructor

  /** Creates the property panel  for long values
   * @param pTPA
   * @param pBorder Border type
   * @param pLayout Layout type
   */
  private void createLongValuePropertyPanel(TableProperty pTPA, BorderType pBorder, LayoutType pLayout) {

    mTableProperty = pTPA;
    CellConstraints cc       = new CellConstraints();

    mNameLabels = new JLabel[1];
    FormLayout lLF = null;

    if( pLayout == LayoutType.HORIZONTAL ) { // horizontal layout
      // One colum for declaration one field for value
      lLF = new FormLayout("200PX, 15PX, 200PX","pref");
    }
    else { // vertical layout
      // One colum for declaration one field for value
      lLF = new FormLayout("160PX","bottom:pref, pref");
    }

    setLayout(lLF);
    setAlignmentX(LEFT_ALIGNMENT);

    // Set the name and unit of the property
    mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
    mNameLabels[0].setIcon(Swinger.loadImageIcon("Catalog.gif"));
    mNameLabels[0].setOpaque(true);

    if(pLayout != LayoutType.HORIZONTAL)
      mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());

    this.add(mNameLabels[0], cc.xy(1, 1));

    // Show the combo box wiht the long catalog depending values
    if (mTableProperty.getOptions() != null) {
      mValueComboBox = mTableProperty.getComboBox();

      if(pLayout == LayoutType.HORIZONTAL)
        add(mValueComboBox, cc.xy(3, 1));
      else
        add(mValueComboBox, cc.xy(1, 2));

      mValueComboBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // The long value is read before the new index is stored, so the model and the listeners
          // are touched only when the selection really changes the value.
          long l_Value  = mTableProperty.getLong();
          
          // set selected index of the table property
          mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());
          if(l_Value != mTableProperty.getLong()){
            setGuiValue((String) mValueComboBox.getSelectedItem(), mTableProperty);
            fireActionEvent();
          }
        }
      });
    }
    else { // for property panels with value field
      mValueTextFields = new JTextField[1];

      // Set value of the property
      mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
      // The field is not typed into. The value is picked in the catalog, which opens on space or a
      // mouse click.
      mValueTextFields[0].setEditable(false);

      if( pLayout == LayoutType.HORIZONTAL )
        add(mValueTextFields[0], cc.xy(3, 1));
      else {
        mValueTextFields[0].setBorder(createBorder(pBorder));
        add(mValueTextFields[0], cc.xy(1, 2));
      }

      mValueTextFields[0].setName("TxfValue" + mTableProperty.getName());

      mValueTextFields[0].addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {

          if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            openCatalog();
          }
        }
      });

      mValueTextFields[0].addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            openCatalog();
        }
      });

    }
    updatePanel();
  }

  /** Create the property panel for float values
   * @param pTPA TableProperty
   * @param pBorder Border Type
   * @param pLayout Layout Type
   */
  private void createFloatValuePropertyPanel(TableProperty pTPA, BorderType pBorder, LayoutType pLayout) {
    CellConstraints cc       = new CellConstraints();

    mTPA= new TableProperty[1];
    mTPA[0]     = pTPA;

    mNameLabels = new JLabel[1];
    FormLayout lLF = null;

    if( pLayout == LayoutType.HORIZONTAL ) { // horizontal layout
      // One colum for declaration one field for value
      lLF = new FormLayout("200PX, 15PX, 200PX","pref");
    }
    else { // vertical layout
      // One colum for declaration one field for value
      lLF = new FormLayout("160PX","bottom:pref, pref");
    }

    setLayout(lLF);
    setAlignmentX(LEFT_ALIGNMENT);

    // Set the name and unit of the property
    mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
    mNameLabels[0].setOpaque(true);

    if(pLayout != LayoutType.HORIZONTAL)
      mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());

    this.add(mNameLabels[0], cc.xy(1, 1));

    // Show the combo box with the options of the property
    if (mTPA[0].getOptions() != null) {
      mValueComboBox = mTPA[0].getComboBox();
      // This is set before the listener is attached, so the initial selection fires no event.
      mValueComboBox.setSelectedIndex(mTPA[0].getSelectedIndex());

      if(pLayout == LayoutType.HORIZONTAL)
        add(mValueComboBox, cc.xy(3, 1));
      else
        add(mValueComboBox, cc.xy(1, 2));

      mValueComboBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {

          // The stored index is compared with the selection, so reselecting the current entry does
          // not mark the element as changed.
          int i_Value = mTPA[0].getSelectedIndex();
          // set selected index of the table property
          if(i_Value != mValueComboBox.getSelectedIndex()) {
            mTPA[0].setSelectedIndex(mValueComboBox.getSelectedIndex());
            mProjectElement.setHasChanged(true);
            fireActionEvent();
          }
        }
      });
    }
    else { // for property panels with value field
      mValueTextFields = new JTextField[1];

      // Set value of the property
      mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");

      if( pLayout == LayoutType.HORIZONTAL )
        add(mValueTextFields[0], cc.xy(3, 1));
      else {
        mValueTextFields[0].setBorder(createBorder(pBorder));
        add(mValueTextFields[0], cc.xy(1, 2));
      }

      mValueTextFields[0].setName("TxfValue" + mTPA[0].getName());

      mValueTextFields[0].addFocusListener(new FocusAdapter() {

        public void focusLost(FocusEvent e) {
          // Set the value of the index in the property array
          if (mTPA[0].setTranslatedValue(mValueTextFields[0].getText()) == true) {
            // Fire event to the parent panel
            mProjectElement.setHasChanged(true);
            fireActionEvent();
          }
          // The field shows what is stored: the old value after a refused entry, the bound after
          // one out of range
          mValueTextFields[0].setText(getGuiValue(mTPA[0]));
        }
      });
    }
    updatePanel();
  } //private void createFloatValuePropertyPanel(TableProperty pTPA, BorderType pBorder, LayoutType pLayout)

  /**
   * Create a panel to edit int values. The property panels shows combobox 
   * or values field, depended of the table property
   * @param pTPA The property to show on screen
   * @param pBorder The border of the component
   * @param pLayout The kind of layout to use, depended on the number of calling dimesnions
   * @see TableProperty
   */
  protected void createPanelIntValueComponent(TableProperty pTPA, BorderType pBorder, LayoutType pLayout) {
    mTableProperty = pTPA;
    CellConstraints cc       = new CellConstraints();

    FormLayout lLF = null;
    if( pLayout == LayoutType.HORIZONTAL ) { // horizontal layout
      // One colum for declaration one field for value
      lLF = new FormLayout("200PX, 15PX, 200PX","pref");
    }
    else { // vertical layout
      // One colum for declaration one field for value
      lLF = new FormLayout("160PX","bottom:pref, pref");
    }

    setLayout(lLF);
    setAlignmentX(LEFT_ALIGNMENT);
    mNameLabels = new JLabel[1];

    if( pLayout == LayoutType.HORIZONTAL ) {
      mNameLabels[0] = new JLabel();
      mNameLabels[0].setText(mTableProperty.toString() + mTableProperty.getDressedDisplayUnit());
    }
    else {
      // The vertical layout uses the label the property supplies. The horizontal layout builds its
      // own from the name and the display unit.
      mNameLabels[0] = mTableProperty.getLabel();
    }

    this.add(mNameLabels[0], cc.xy(1, 1));

    // if you show this property on a projectelement edit panel then you must edit the property
    if (mTableProperty.getOptions() != null && mTableProperty.getEditProperty() == true) {
      // Options alone are not enough. A property that has options but is not editable falls
      // through to a text field, which setEditable then disables.
      mValueComboBox = mTableProperty.getComboBox();
      mValueComboBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {

          if (mTableProperty.getSelectedIndex() != mValueComboBox.getSelectedIndex()) {

            // set selected index of the table property
            mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());
            // Guarded so that the combo box also works without a project element.
            if (mProjectElement != null){
              mProjectElement.setHasChanged(true);
            }
            fireActionEvent();
          }
        }
      });

      if( pLayout == LayoutType.HORIZONTAL )
        add(mValueComboBox, cc.xy(3, 1));
      else
        add(mValueComboBox, cc.xy(1, 2));
      updatePanel();
    }
    else {
      mValueTextFields = new JTextField[1];
      // Set value of the property
      mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");

      if( pLayout == LayoutType.HORIZONTAL )
        add(mValueTextFields[0], cc.xy(3, 1));
      else {
        mValueTextFields[0].setBorder(createBorder(pBorder));
        add(mValueTextFields[0], cc.xy(1, 2));
      }

      mValueTextFields[0].setName("TxfValue" + mTableProperty.getName());

      mValueTextFields[0].addFocusListener(new FocusAdapter() {

        public void focusLost(FocusEvent e) {
          // Set the value of the index in the property array
          if (mTableProperty.setTranslatedValue(mValueTextFields[0].getText()) == true) {
            // Fire event to the parent panel
            mProjectElement.setHasChanged(true);
            fireActionEvent();
          }
        }
      });
      updatePanel();
    }
  } // createPanelIntValueComponent

  /** Creates the property panel for String values
   * @param pTPA
   * @param pBorder Border type
   * @param pLayout Layout type
   */
  private void createStringValuePropertyPanel(TableProperty pTPA, BorderType pBorder, LayoutType pLayout) {

    mSPP = pTPA;
    CellConstraints cc       = new CellConstraints();

    mNameLabels = new JLabel[1];
    FormLayout lLF = null;

    if( pLayout == LayoutType.HORIZONTAL ) { // horizontal layout
      // One colum for declaration one field for value
      lLF = new FormLayout("200PX, 15PX, 200PX","pref");
    }
    else { // vertical layout
      // One colum for declaration one field for value
      lLF = new FormLayout("160PX","bottom:pref, pref");
    }

    setLayout(lLF);
    setAlignmentX(LEFT_ALIGNMENT);

    // Set the name and unit of the property
    mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
    mNameLabels[0].setOpaque(true);

    if(pLayout != LayoutType.HORIZONTAL)
      mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());

    add(mNameLabels[0], cc.xy(1, 1));

    // selection with combo box
    if (mSPP.getOptions() != null) {
      mValueComboBox = mSPP.getComboBox();

      if(pLayout == LayoutType.HORIZONTAL)
        add(mValueComboBox, cc.xy(3, 1));
      else
        add(mValueComboBox, cc.xy(1, 2));

      // The selection is stored as its index in text form, so the third entry becomes "2", and it
      // goes through setTranslatedValue like typed input.
      mValueComboBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // Set the value of the index in the property array
          if (mSPP.setTranslatedValue((mValueComboBox.getSelectedIndex()) + "") == true) {

            // Fire event to the parent panel
            mProjectElement.setHasChanged(true);
            fireActionEvent();
          }
        }
      });
    }
    else { // for property panels with value field

      mValueTextFields = new JTextField[1];

      // Set value of the property
      mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");

      if( pLayout == LayoutType.HORIZONTAL )
        add(mValueTextFields[0], cc.xy(3, 1));
      else {
        mValueTextFields[0].setBorder(createBorder(pBorder));
        add(mValueTextFields[0], cc.xy(1, 2));
      }

      mValueTextFields[0].setName("TxfValue" + mSPP .getName());

      mValueTextFields[0].addFocusListener(new FocusAdapter() {

        public void focusLost(FocusEvent e) {
          // Set the value of the index in the property array
          if (mSPP.setTranslatedValue(mValueTextFields[0].getText()) == true) {
            // Fire event to the parent panel
            mProjectElement.setHasChanged(true);
            fireActionEvent();
          }
        }
      });
    }
    updatePanel();
  } //private void createStringValuePropertyPanel(TableProperty pTPA, BorderType pBorder, LayoutType pLayout)


  /**
   * Returns the combo box of the property panel
   * @return combo box
   */
  public JComboBox getValueComboBox() {
    return this.mValueComboBox;
  }


  /**
   * Returns the textfield array of the property panel
   * @return textfield array
   */
  public JTextField[] getValueTextFields(){
    return this.mValueTextFields;
  }

  /**
   * Returns the CheckBox array of the property panel
   * @return CheckBox array
   */
  public JCheckBox[] getValueCheckBoxes(){
    return this.mValueCheckBoxes;
  }

  /**
   * Returns the Labelarray of the property panel
   * @return Labelarray
   */
  public JLabel[] getNameLabels(){
    return this.mNameLabels;
  }

  /**
   * Returns the flag whether the catalog must be reloaded or not.
   * @return mReloadCatalog
   */
  public boolean getReloadCatalog(){
    return this.mReloadCatalog;
  }

  /**
   * Set the reload catalog attribut
   * @param pBoolean
   */
  public void setReloadCatalog(boolean pBoolean){
    this.mReloadCatalog = pBoolean;
  }

  /**
   * Updates the values of the fields
   */
  private void updateValue() {
    // Update the value panel
    if (mValueComboBox != null) {
      // Only one backing reference is set per panel, so this chain picks the property behind the
      // combo box.
      if( mTPA     != null)
        mValueComboBox.setSelectedIndex(mTPA[0].getSelectedIndex());
      else if( mSPP != null )
        mValueComboBox.setSelectedIndex(mSPP .getSelectedIndex());
      else if( mTableProperty != null )
        mValueComboBox.setSelectedIndex(mTableProperty.getSelectedIndex());
    }

    if (mValueTextFields != null) {
      for (int i = 0; i < mValueTextFields.length; i++) {

        // The two-property panel has exactly one text field, so index 0 is used. Its enabled state
        // and the check box are both synced from mTPA1[1].
        if (mTPA1 != null) {
          mValueTextFields[0].setText(getGuiValue(mTPA1[0]));
          mValueTextFields[0].setEnabled(mTPA1[1].getBoolean());
          mValueCheckBoxes[0].setSelected(mTPA1[1].getBoolean());
        } else if (mTPA != null) {
          mValueTextFields[i].setText(getGuiValue(mTPA[i]));
        }
        else if (mTPA != null) {
          mValueTextFields[i].setText(getGuiValue(mTPA[i]));
        }
        else if( mSPP != null ) {
          mValueTextFields[i].setText(getGuiValue(mSPP));

        } else if( mTableProperty != null ) {
          mValueTextFields[i].setText(getGuiValue(mTableProperty));
        }
      }
    }

    if (mValueCheckBoxes != null && mTPA != null) {
      for (int i = 0; i < mValueCheckBoxes.length; i++) {
        mValueCheckBoxes[i].setSelected(mTPA[i].getBoolean());
      }
    }
  }

  /**
   * Update of the labels and he units (only for measure property panels) that displayed
   * to the user
   */
  private void updateNameUnit() {
    // Load the designator and the units of the table propertys
    if (mTPA != null && mTPA.length == 1) {
      // A single-element mTPA comes from the float panel, whose label shows the name followed by
      // the unit.
      mNameLabels[0].setToolTipText(mTPA[0].getToolTip());
      mNameLabels[0].setText(" " + mTPA[0].toString() + mTPA[0].getDressedDisplayUnit());
    }
    else if( mSPP != null ) {
      mNameLabels[0].setToolTipText(mSPP.getToolTip());
      mNameLabels[0].setText(" " + mSPP.toString());
    } else if (mTableProperty != null) {
      mNameLabels[0].setToolTipText(mTableProperty.getToolTip());
      mNameLabels[0].setText(" " + mTableProperty.toString());
    } else if (mTPA1 != null) {
      mNameLabels[0].setToolTipText(mTPA1[0].getToolTip());
      mNameLabels[0].setText(" " + mTPA1[0].toString() + mTPA1[0].getDressedDisplayUnit());
    }

    // Project element has 24 val
    if (mTPA != null) {
      if (mTPA.length == 24 == true) {  // Hourly profil
        for (int i = 0; i < mTPA.length; i++) {
          mNameLabels[i].setToolTipText(mTPA[i].getToolTip());

          // One-digit hours get a leading space so that 0 to 9 line up with 10 to 23 in the 20 px
          // columns.
          if( i < 10 )
            mNameLabels[i].setText(" " + i);
          else
            mNameLabels[i].setText( "" + i);
        }
      }
    }

    // Project element has 365 val
    if (mTPA != null) {
      if (mTPA.length == 365 == true) { // Year table
        for (int i = 0; i < 31; i++) {
          // The headers show the days 1 to 31. i < 9 pads indices 0 to 8 (days 1 to 9), so i = 9
          // shows "10" without padding.
          if (i < 9) {
            mNameLabels[i].setText(" " + (i + 1));
          } else {
            mNameLabels[i].setText("" + (i + 1));
          }
        }
      }
    }

    // Project element has 12 val
    if (mTPA != null) {
      if (mTPA.length == 12 == true) { // Monthly values
        for (int i = 0; i < mTPA.length; i++) {
          mNameLabels[i].setToolTipText(mTPA[i].getToolTip());
          // getShortMonthName is called with the months 1 to 12.
          mNameLabels[i].setText(Swinger.getShortMonthName(i+1));

        }
      }
    }

    // Tool tip of the combo box
    if (mValueComboBox != null) {
      if (mTPA != null) {
        mValueComboBox.setToolTipText(mTPA[0].getToolTip());
      }
      else if( mSPP != null ) {
        mValueComboBox.setToolTipText(mSPP.getToolTip());
      } else if (mTableProperty != null) {
        mValueComboBox.setToolTipText(mTableProperty.getToolTip());
      }
    }

    // Tool tips of the text fields
    if (mValueTextFields != null) {
      for (int i = 0; i < mValueTextFields.length; i++) {
        if (mTPA1 != null) {
          mValueTextFields[0].setToolTipText(mTPA1[0].getToolTip());
        } else if (mTPA != null) {
          mValueTextFields[i].setToolTipText(mTPA[i].getToolTip());
        }
        else if( mSPP != null ) {
          mValueTextFields[i].setToolTipText(mSPP.getToolTip());
        } else if (mTableProperty != null) {
          mValueTextFields[i].setToolTipText(mTableProperty.getToolTip());
        }
      }
    }
  }

  /**
   * Set the value of the select gui component in the property
   * @param pValue
   * @param pTP
   */
  private void setGuiValue(String pValue, TableProperty pTP) {
    
    if (pTP.setTranslatedValue(pValue) == true) {

      // Fire event to the parent panel
      mProjectElement.setHasChanged(true);
      fireActionEvent();
    }
  }

  /**
   * Returns the table property value which is displayed in the panel
   * @param pTP
   * @return value of the table property
   */
  private String getGuiValue(TableProperty pTP) {
    return pTP.getTranslatedValue();
  }


  /**
   * Notifies all listener about value changed
   */
  protected void fireActionEvent() {
    // Listeners run one after another in registration order on the calling thread and share one
    // event, whose source is this panel and whose command is "ValueChanged". Adding or removing a
    // listener inside a callback changes the list during iteration, and ArrayList then throws
    // ConcurrentModificationException.
    ActionEvent lEvent = new ActionEvent( this, 0, "ValueChanged");
    for (ActionListener l : mActionListenerList) {
      l.actionPerformed(lEvent);
    }

  }


  /**
   * Returns the border for the text field
   * @param pBType
   * @return Border
   */
  protected Border createBorder(BorderType pBType)
  {
    // There is one static border per type, shared by every text field of every panel.
    if (pBType == BorderType.LRTB) {
      return sBorder_lrtb;
    }
    else if(pBType == BorderType.LRT){
      return sBorder_lrt;
    }
    else if(pBType == BorderType.LTB){
      return sBorder_ltb;
    }
    else if(pBType == BorderType.LT){
      return sBorder_lt;
    }
    else if(pBType == BorderType.RTB){
      return sBorder_rtb;
    }

    // Null or any other value falls back to the border with all four sides.
    return sBorder_lrtb;
  }

  /**
   * Open catalog for the select catalog of the panel
   */
  private void openCatalog() {
    // if the text field is enabled, then open the catalog
    if (mValueTextFields[0].isEnabled()) {
      // Disabled fields, for example after setEditable(false), never open the catalog.
      long lId = mTableProperty.getLong();
            
      // Open the catalog with the filter statement of the project element
      try {
        String lWhereStatement = mProjectElement.getCatalogFilterStatement(mTableProperty.getCatalogName());
        // Enum.valueOf throws IllegalArgumentException for a catalog name that is not a
        // CatalogEnum constant, and only CatalogUserException is caught below.
        CatalogMapping lCM = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getCatalogName()));
        CatalogGui lJCG = new CatalogGui(PS4Gui.getMainframe(), lCM, lWhereStatement, true);
        long lNewId = lJCG.show(lId);
  
        // Save the value in the Propertyobjects of the tableproperty and display it on gui
        // if the item is selected
        if (lNewId != -1) {
          // A result of -1 means no selection was made, so nothing changes. Picking the same id
          // only rewrites the text.
          if(lId != lNewId){
            setGuiValue(""+lNewId, mTableProperty);
            mValueTextFields[0].setText(mTableProperty.getTranslatedValue());
            fireActionEvent();
          } else // only reset the value in the textfield
            mValueTextFields[0].setText(mTableProperty.getTranslatedValue());
        }
      } catch (CatalogUserException e) {
        sLog.severe(
            "Error open catalog: "
                + mTableProperty.getCatalogName()
                + " --> "
                + Swinger.getStackTraceString( e ));
        // The log gets the catalog name and the stack trace. The user sees only a generic message.
        Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2150");

      } // catch()
    }
  } // end openCatalog()

  /**
   * Adds an action listener to the Property Panel
   * @param pAL The action listener to add
   */
  public void addActionListener(ActionListener pAL){
    // Duplicates are kept, so a listener added twice is called twice. Removing it takes out one
    // occurrence.
    this.mActionListenerList.add(pAL);
  }

  /**
   * Remove an listener from the Listener pool of the panel
   * @param pAL The action listener to remove
   */
  public void removeActionListener(ActionListener pAL){
    this.mActionListenerList.remove(pAL);
  }

  /**
   * Enables or disables the value components of the panel.
   */
  public void setEditable(boolean pEditFlag){

    if (mValueComboBox != null) {
      mValueComboBox.setEnabled(pEditFlag);
    }

    if (mValueTextFields != null) {
      for (int i = 0; i < this.mValueTextFields.length; i++) {
        mValueTextFields[i].setEnabled(pEditFlag);
      }
    } // end if()
  }

  public void updatePanel() {
    updateValue();
    updateNameUnit();
  }

  /**
   * Stop editing before panel is getting inactive
   */
  public void stopCellEditing() {
    // For text field editing
    if (this.mValueTextFields != null) {
      // Only the field that still has focus is committed, since its focusLost has not run yet.
      // Text that differs from the shown value only in letter case is ignored.
      if( mTPA != null ) {
        for (int i = 0; i < this.mValueTextFields.length; i++) {
          if (mValueTextFields[i].hasFocus() == true && getGuiValue(mTPA[i]).equalsIgnoreCase(this.mValueTextFields[i].getText()) == false ) {
            // The raw text is stored with setString and shown in translated form. It then goes
            // through setGuiValue, which marks the element as changed and notifies listeners if
            // accepted, and listeners are notified once more after that.
            mTPA[i].setString(this.mValueTextFields[i].getText());
            this.mValueTextFields[i].setText(this.mTPA[i].getTranslatedValue());
            setGuiValue(this.mTPA[i].getTranslatedValue(), this.mTPA[i]);
            fireActionEvent();
          }
        }
      }
    }
    // Panels backed by mTableProperty or mTPA1 are not committed here.
    if (this.mValueTextFields != null) {
      if( mSPP != null ) {
        for (int i = 0; i < this.mValueTextFields.length; i++) {
          if (mValueTextFields[i].hasFocus() == true && getGuiValue(mSPP).equalsIgnoreCase(this.mValueTextFields[i].getText()) == false) {
            mSPP.setString(this.mValueTextFields[i].getText());
            this.mValueTextFields[i].setText(this.mSPP.getTranslatedValue());
            setGuiValue(this.mSPP.getTranslatedValue(), this.mSPP);
            fireActionEvent();
          }
        }
      }
    }
  }

  /**
   * Create a Property panel for an non existing or unknow property
   * @return JPanel empty panel
   */
  public static JPanel createEmptyPanel(){

    FormLayout lLF = null;

    // One colum for declaration one field for value
    lLF = new FormLayout("160PX","bottom:18PX, 18PX");

    CellConstraints cc = new CellConstraints();
    JPanel lEmptyPanel = new JPanel();
    lEmptyPanel.setBackground(Color.WHITE);


    lEmptyPanel.setLayout(lLF);
    lEmptyPanel.setAlignmentX(LEFT_ALIGNMENT);

    JLabel label = new JLabel("   ");
    label.setOpaque(true);
    label.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
    // A default CellConstraints puts the label in cell 1,1. The 160 px column and 18 px rows match
    // the header of the array panels.
    lEmptyPanel.add(label, cc);

    return lEmptyPanel;
  }

  /**
   * Set the border for the textfield.<br>
   * Default border is the LRTB border if a non existing border is selected
   * @param pBorder BorderType
   */
  public void setBorderForTextField(BorderType pBorder){
    // Only valid on panels that built a text field. The combo box paths leave mValueTextFields
    // null.
    mValueTextFields[0].setBorder(createBorder(pBorder));
  }

  /**
   * Create tool tip with the multi line feature
   * @return JToolTip
   */
  public JToolTip createToolTip() {
        // This affects only the tool tip of the panel itself.
        return new MultiLineToolTip();
     }



  /**
   * Returns the table property object
   * @return mTableProperty
   */
  public TableProperty getTableProperty() {
    return mTableProperty;
  }


  /**
   * Set the internal table property object
   *
   * @param mTableProperty the mTableProperty to set
   */
  public void setTableProperty(TableProperty mTableProperty) {
    this.mTableProperty = mTableProperty;
  }

  /**
   * Layout alignment type for the appearance of the property panel
   */
  public enum LayoutType {
    HORIZONTAL, VERTICAL
  }

  /**
   * Border type for textfields
   */
  public enum BorderType{
    LRTB, LTB, LRT, LT, RTB
  }

}
