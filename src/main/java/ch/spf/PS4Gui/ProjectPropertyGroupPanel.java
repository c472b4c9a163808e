/*
 * Builds a Swing panel that shows and edits TableProperty values of a ProjectElement in one of
 * several layouts. The array constructor picks a grid by array length (24 or 365 checkboxes, 8 or
 * 12 text fields). The second constructor pairs a checkbox with a text field that the checkbox
 * enables. The third dispatches on the property type to a combo box, a text field or a catalog
 * picker. Edits are written into the properties, mark the element changed and reach registered
 * listeners as a "ValueChanged" ActionEvent; updatePanel copies values, labels and tooltips back,
 * choosing its source by which of mTPA, mTPA1, mSPP and mTableProperty is non-null, so it is
 * called only after the components exist.
 */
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
 * Which fields get filled depends on the constructor used: grids use mTPA with checkbox or text
 * field arrays, the pair constructor uses mTPA1, and the single-property builders use mTPA (float,
 * one element), mSPP (string) or mTableProperty (integer and catalog).
 */
public class ProjectPropertyGroupPanel extends JPanel
{
    static final String VERSION = "@(#) $Revision$";



    /**
     * Element whose setHasChanged(true) is called after accepted edits; only the integer combo box
     * path checks it for null before use.
     */
    protected ProjectElement mProjectElement;

    /**
     * Property edited by the integer and catalog builders; also the last fallback source in
     * updateValue and updateNameUnit when mTPA and mSPP are null.
     */
    protected TableProperty mTableProperty;
    /**
     * Properties shown by a grid, indexed like the checkbox or text field arrays; the float
     * builder sets it to a one-element array.
     */
    private TableProperty[] mTPA;
    /**
     * Set only by the pair constructor: index 0 holds the text value, index 1 the boolean that
     * enables the text field.
     */
    private TableProperty[] mTPA1;
    /**
     * Property edited by the string builder.
     */
    private TableProperty mSPP;

    /**
     * Header and row labels; their count and meaning depend on the layout, e.g. 25 for the
     * 24-checkbox grid, where the last entry labels the checkbox row.
     */
    protected JLabel[] mNameLabels;
    /**
     * In grids index i pairs with mTPA[i]; in the single and pair layouts index 0 is the only
     * field.
     */
    protected JTextField[] mValueTextFields;
    private JCheckBox[] mValueCheckBoxes;
    protected JComboBox mValueComboBox;
    private int mToolTipWidth = 250;

    /**
     * Listeners notified by fireActionEvent; initialized with the field, so it is empty rather
     * than null while a constructor runs.
     */
    private ArrayList<ActionListener> mActionListenerList = new ArrayList<ActionListener>();

    private boolean mReloadCatalog = true;

    /**
     * Shared immutable borders reused by every panel. MatteBorder takes top, left, bottom, right
     * widths, so sBorder_ltb leaves out the right edge, sBorder_lrt the bottom, sBorder_lt both,
     * and sBorder_rtb the left. In a row of LTB fields ending in LRTB, each field's left line
     * serves as the previous field's right edge.
     */
    private static Border sBorder_lrtb = new MatteBorder(1, 1, 1, 1, Color.black);
    private static Border sBorder_ltb  = new MatteBorder(1, 1, 1, 0, Color.black);
    private static Border sBorder_lrt  = new MatteBorder(1, 1, 0, 1, Color.black);
    private static Border sBorder_lt   = new MatteBorder(1, 1, 0, 0, Color.black);
    private static Border sBorder_rtb  = new MatteBorder(1, 0, 1, 1, Color.black);

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui." +
                                             "ProjectPropertyPanel");

    /**
     * Builds a grid for exactly four array lengths and adds no components for any other length.
     * Every branch wires a listener that finds its own index by identity, writes into mTPA at that
     * index and fires an action event.
     */
    public ProjectPropertyGroupPanel(ProjectElement projectElement, TableProperty[]tpA)
    {
        mProjectElement = projectElement;
        CellConstraints cc;
        mTPA = tpA;

        cc = new CellConstraints();


        // Checkbox row: column 1 is a 160-pixel label column, then one 20-pixel column per
        // element; row 1 holds the numbered header labels, row 2 the checkboxes.
        if(mTPA.length == 24)
        {

           int mBlockSize = 24;
           if(mBlockSize != mTPA.length)
            throw new IllegalArgumentException
                ("Es werden nur Blöcke mit " + mBlockSize
                 + " Elementen akzeptiert.");



          mValueCheckBoxes = new JCheckBox[mBlockSize];
          // One header label per column plus mNameLabels[24], which sits left of the checkbox row.
          mNameLabels = new JLabel[mBlockSize+1];

          String colSpec = "160PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX";
          FormLayout fl = new FormLayout(colSpec, "bottom:18PX, 18PX");




          setLayout(fl);

          setBackground(Color.WHITE);
          setAlignmentX(JLabel. LEFT_ALIGNMENT);


              // Blank zebra-coloured cell filling the top-left corner above the row label.
              JLabel label = new JLabel("   ");
              label.setOpaque(true);
              label.setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
              add(label, cc.xy(1,1));
              mNameLabels[mBlockSize] = Swinger.newLabelMultiLineToolTip("");

              add(mNameLabels[mBlockSize],cc.xy(1,2));

               for(int i =0; i < mBlockSize; i++)
               {
                   mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
                   mNameLabels[i].setOpaque(true);
                   mNameLabels[i].setBackground(AppearanceFactory.
                       getInstance().getAppearanceTheme().
                       getZebraColor());
                   add(mNameLabels[i], cc.xy(2+i , 1));

                }
                for(int i=0; i < mBlockSize; i++)
                {
                  mValueCheckBoxes[i] = new JCheckBox();
                  mValueCheckBoxes[i].setBorderPaintedFlat(true);
                  mValueCheckBoxes[i].setBackground(Color.WHITE);
                  // Component names are built from the property name: "CbxValue" followed by that
                  // name.
                  mValueCheckBoxes[i].setName("CbxValue" + mTPA[i].getName());
                  add(mValueCheckBoxes[i],cc.xy(2+i,2));
                  mValueCheckBoxes[i].addActionListener(new ActionListener ()
                  {
                        public void actionPerformed (ActionEvent e)
                        {
                          // Finds which checkbox fired by scanning for the event source; if none
                          // matches, j stays 0.
                          int j = 0;
                          for(int k = 0; k < mValueCheckBoxes.length; k++)
                          { if(e.getSource() ==
                                   mValueCheckBoxes[k]) j = k;
                          }

                          mTPA[j].setBoolean(mValueCheckBoxes[j].
                                             isSelected());



                          // Clicking the first checkbox offers to copy its value along the row. A
                          // yes copies mTPA[0].getInt() into indices 1 to 23, marks the element
                          // changed and re-reads all checkboxes through updateValue.
                          if((j==0))
                          {
                               int n = JOptionPane.showConfirmDialog(
                                                           PS4Gui.getMainframe(),
                                                           Trans.translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                                                           Trans.translate("Eingabe_uebertragen"),
                                                           JOptionPane.YES_NO_OPTION);
                               if(n == JOptionPane.YES_OPTION)
                               {
                                  for(int i = 1;i <mTPA.length; i++)
                                   {
                                       mTPA[i].setInt(mTPA[j].getInt());
                                   }
                                   mProjectElement.setHasChanged(true);
                                   updateValue();
                               }
                          }
                          // Fires for every click, whether or not the dialog was shown or
                          // confirmed.
                          fireActionEvent();
                        }
                    });


                 }
              }

        // Month grid: 12 rows, one per month index 1 to 12, and up to 31 day columns of 20 pixels
        // after the 160-pixel label column; row 1 is the day header.
        if(mTPA.length == 365)
        {




          mValueCheckBoxes = new JCheckBox[365];
          // Indices 0 to 30 are the day headers in row 1, and indices 31 to 42 label rows 2 to 13,
          // placed at row i-29; e.g. index 31 goes to row 2.
          mNameLabels = new JLabel[43];

          String colSpec = "160PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX, 20PX";

          String rowSpec = "bottom:18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX, 18PX";

          FormLayout fl = new FormLayout(colSpec, rowSpec );

          setLayout(fl);

          setBackground(Color.WHITE);
          setAlignmentX(JLabel. LEFT_ALIGNMENT);

          JLabel label = new JLabel("   ");
          label.setOpaque(true);
          label.setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());

          add(label, cc.xy(1,1));
              for(int i =(31) ; i < (43); i++)
              {
                  mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
                  add(mNameLabels[i], cc.xy(1,i-29));

                }



              for(int i =0; i < 31; i++)
              {
                  mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
                  mNameLabels[i].setOpaque(true);
                  mNameLabels[i].setBackground(AppearanceFactory.
                      getInstance().getAppearanceTheme().
                      getZebraColor());
                  add(mNameLabels[i], cc.xy(2 + i, 1));

               }


                // ii runs through mTPA in order while i and j walk month rows and day columns, so
                // checkbox ii sits at column 1+j, row 1+i. For example, the first entry of month 2
                // lands at column 2, row 3. Cells are created only for the days DAYS_IN_MONTH
                // gives, so shorter months leave their last columns empty.
                int ii = 0;
                for(int i = 1; i <= 12; i++)
                {
                    for(int j = 1; j <= SimulationTime.
                                        DAYS_IN_MONTH[i]; j++)
                    {
                      mValueCheckBoxes[ii] = new JCheckBox();
                      mValueCheckBoxes[ii].setBorderPaintedFlat(true);
                      mValueCheckBoxes[ii].setBackground(Color.WHITE);
                      mValueCheckBoxes[ii].setName("CbxValue" + mTPA[ii].getName());
                      add(mValueCheckBoxes[ii],cc.xy(1+j , 1 + i));
                      mValueCheckBoxes[ii].addActionListener(new ActionListener ()
                      {

                        public void actionPerformed (ActionEvent e)
                            {

                            int j = 0;


                               for(int k = 0; k < mValueCheckBoxes.length; k++)
                               {
                                 if(e.getSource() ==

                                       mValueCheckBoxes[k]) j = k;

                                 }



                               // The new state is written into the matching property before the
                               // copy dialog is offered.
                               mTPA[j].setBoolean(mValueCheckBoxes[j].
                                                  isSelected());



                               // first day of a month: offer to copy the value to the whole month
                               if((j==SimulationTime.CUMULATIVE_MONTH_DAYS[0])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[1])||
                                       (j==SimulationTime.CUMULATIVE_MONTH_DAYS[2])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[3])||
                                       (j==SimulationTime.CUMULATIVE_MONTH_DAYS[4])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[5])||
                                       (j==SimulationTime.CUMULATIVE_MONTH_DAYS[6])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[7])||
                                       (j==SimulationTime.CUMULATIVE_MONTH_DAYS[8])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[9])||
                                       (j==SimulationTime.CUMULATIVE_MONTH_DAYS[10])||(j==SimulationTime.CUMULATIVE_MONTH_DAYS[11]))
                               {
                                    int n = JOptionPane.showConfirmDialog(
                                                                PS4Gui.getMainframe(),
                                                                Trans.translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                                                                Trans.translate("Eingabe_uebertragen"),
                                                                JOptionPane.YES_NO_OPTION);
                                    if(n == JOptionPane.YES_OPTION)
                                    {
                                       // The copy covers the indices after j up to, but not
                                       // including, CUMULATIVE_MONTH_DAYS[j/28+1], using setInt.
                                       for(int i = j+1;i <SimulationTime.
                                                           CUMULATIVE_MONTH_DAYS[j/28+1]; i++)
                                        {
                                            mTPA[i].setInt(mTPA[j].getInt());
                                        }
                                        mProjectElement.setHasChanged(true);
                                        updateValue();
                                    }
                                }



                                // Fires for every click, confirmed copy or not.
                                fireActionEvent();
                              }
                          });

                     ii = ii+1;
                      }
                    }

       }

        // Two rows of four 80-pixel text fields: indices 0 to 3 in row 2 and 4 to 7 in row 3, each
        // row labelled by mNameLabels[4] and mNameLabels[5]; only four header labels exist.
        if(tpA.length == 8)
        {
           int mBlockSize = 8;
           if(mBlockSize != mTPA.length)
            throw new IllegalArgumentException
                ("Es werden nur Blöcke mit " + mBlockSize
                 + " Elementen akzeptiert.");



          mValueTextFields = new JTextField[mBlockSize];
          mNameLabels = new JLabel[mBlockSize/2+2];

          String colSpec = "160PX, 80PX, 80PX, 80PX, 80PX";


          FormLayout fl = new FormLayout(colSpec, "bottom:18PX, 18PX, 18PX");



          setLayout(fl);

          setBackground(Color.WHITE);
          setAlignmentX(JLabel. LEFT_ALIGNMENT);


              JLabel label = new JLabel("   ");
              label.setOpaque(true);
              label.setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
              add(label, cc.xy(1,1));
              mNameLabels[mBlockSize/2] = Swinger.newLabelMultiLineToolTip("");

              add(mNameLabels[mBlockSize/2],cc.xy(1,2));
              mNameLabels[mBlockSize/2+1] = Swinger.newLabelMultiLineToolTip("");

              add(mNameLabels[mBlockSize/2+1],cc.xy(1,3));



                for(int i =0; i < mBlockSize/2; i++)
                {
                    mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
                    mNameLabels[i].setOpaque(true);
                    mNameLabels[i].setBackground(AppearanceFactory.getInstance().
                                getAppearanceTheme().getZebraColor());
                    add(mNameLabels[i], cc.xy(2+i , 1));
                  }

                 for(int i =0; i < (mBlockSize); i++)
                  {
                      mValueTextFields[i] = Swinger.newTextFieldMultiLineToolTip("");

                      mValueTextFields[i].setName("TxfValue" +
                                                  mTPA[i].getName());

                       // The borders form a closed 4-by-2 box. The top row gets LT for indices 0
                       // to 2 and LRT for 3, and the bottom row gets LTB for 4 to 6 and LRTB for
                       // 7, so inner edges come from a neighbour's line.
                       if(i<(mBlockSize)/2 -1)
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LT));
                       else  if(i==(mBlockSize)/2 -1)
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LRT));

                       else  if(i < mBlockSize-1)
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LTB));
                       else
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LRTB));


                       // Second-row fields go to column i-2, e.g. index 5 lands in column 3, under
                       // index 1.
                       if(i<mBlockSize/2)
                         add(mValueTextFields[i],cc.xy(2+i,2));
                       else
                         add(mValueTextFields[i],cc.xy(2-8/2+i, 3));


                    mValueTextFields[i].addFocusListener(new FocusAdapter()
                    {
                      public void focusLost (FocusEvent e)
                      {


                        int j = 0;



                          for(int k = 0; k < mValueTextFields.length; k++)
                          { if(e.getSource() ==

                                  mValueTextFields[k]) j = k;

                            }

                          // On a false result nothing is written back, no event fires and the
                          // field keeps the typed text.
                          boolean result = mTPA[j]
                              .setTranslatedValue(mValueTextFields[j].getText());

                          if(result)
                          {
                            // Replaces the typed text with the property's translated form of what
                            // it stored.
                            mValueTextFields[j].setText(
                              mTPA[j].getTranslatedValue());

                            // Index 0 or 4 is the first field of its row. A yes copies its
                            // base-unit float into the next three indices (1 to 3, or 5 to 7), so
                            // the copy stays within that row.
                            if((j==0)||(j==4))
                            {
                                 int n = JOptionPane.showConfirmDialog(
                                                             PS4Gui.getMainframe(),
                                                             Trans.translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                                                             Trans.translate("Eingabe_uebertragen"),
                                                             JOptionPane.YES_NO_OPTION);
                                 if(n == JOptionPane.YES_OPTION)
                                 {
                                    for(int i = j+1;i <j+4; i++)
                                     {
                                         mTPA[i].setFloatBaseUnit(mTPA[j]
                                                                  .getFloatBaseUnit());
                                     }
                                     mProjectElement.setHasChanged(true);
                                     updateValue();
                                 }
                            }

                            fireActionEvent();
                          }

                        }

                    });

                  }



          }

        // Single row of twelve text fields under headers from Swinger.getShortMonthName; the last
        // field gets a full LRTB border and the others LTB.
        if(tpA.length == 12)
        {
            int mBlockSize = tpA.length;



          mValueTextFields = new JTextField[mBlockSize];
          mNameLabels = new JLabel[mBlockSize+1];

          // 160 plus eight 53-pixel and four 54-pixel columns, 800 pixels in all.
          String colSpec = "160PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 53PX, 54PX, 54PX, 54PX, 54PX";

          FormLayout fl = new FormLayout(colSpec, "bottom:18PX, 18PX");



          setLayout(fl);

          setBackground(Color.WHITE);
          setAlignmentX(JLabel. LEFT_ALIGNMENT);


              JLabel label = new JLabel("   ");
              label.setOpaque(true);
              label.setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
              add(label, cc.xy(1,1));
              mNameLabels[mBlockSize] = Swinger.newLabelMultiLineToolTip("");

              add(mNameLabels[mBlockSize],cc.xy(1,2));

                for(int i =0; i < mBlockSize; i++)
                {
                    mNameLabels[i] = Swinger.newLabelMultiLineToolTip("");
                    mNameLabels[i].setOpaque(true);
                    mNameLabels[i].setBackground(AppearanceFactory.getInstance().
                                getAppearanceTheme().getZebraColor());
                    add(mNameLabels[i], cc.xy(2+i , 1));

                  }



                 for(int i =0; i < (mBlockSize); i++)
                  {


                      mValueTextFields[i] = Swinger.newTextFieldMultiLineToolTip("");

                      mValueTextFields[i].setName("TxfValue" +
                                                  mTPA[i].getName());

                       if(i == (mBlockSize) -1)
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LRTB));

                       else
                         mValueTextFields[i].setBorder
                           (createBorder(BorderType.LTB));

                       add(mValueTextFields[i],cc.xy(2+i,2));


                    mValueTextFields[i].addFocusListener(new FocusAdapter()
                    {
                      public void focusLost (FocusEvent e)
                      {


                        int j = 0;


                          for(int k = 0; k < mValueTextFields.length; k++)
                          { if(e.getSource() ==

                                  mValueTextFields[k]) j = k;

                            }

                          boolean result = mTPA[j]
                              .setTranslatedValue(mValueTextFields[j].getText());

                          // This branch does not write the translated value back into the field;
                          // only a confirmed copy refreshes all twelve fields through updateValue.
                          if(result)
                          {
                            if((j==0))
                            {
                                 int n = JOptionPane.showConfirmDialog(
                                                             PS4Gui.getMainframe(),
                                                             Trans.translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
                                                             Trans.translate("Eingabe_uebertragen"),
                                                             JOptionPane.YES_NO_OPTION);
                                 if(n == JOptionPane.YES_OPTION)
                                 {
                                    // The loop also rewrites index 0 with its own value;
                                    // updateValue then shows the copied value in every field.
                                    for(int i = 0;i <mTPA.length; i++)
                                     {
                                         mTPA[i].setFloatBaseUnit(mTPA[0]
                                                                  .getFloatBaseUnit());
                                     }

                                     updateValue();
                                 }
                            }
                             // Runs for every accepted entry, whether or not a copy was made.
                             mProjectElement.setHasChanged(true);

                            fireActionEvent();
                          }

                        }

                    });

                  }



          }



          // Fills labels, tooltips and values from mTPA once every component of the chosen branch
          // exists.
          updatePanel();

    }


    /**
     * Checkbox plus text field: the checkbox sits in a 17-pixel column next to the name label in a
     * 143-pixel column, and below both a text field spans the full 160 pixels. The checkbox
     * decides whether the text field is enabled.
     */
    public ProjectPropertyGroupPanel
            (ProjectElement projectElement, TableProperty textProp,
                   TableProperty checkboxProp, BorderType borderType)
    {
      mProjectElement = projectElement;

      CellConstraints cc;
      cc = new CellConstraints();

      // Keeping both properties in mTPA1 lets updateValue and updateNameUnit find them through one
      // field.
      mTPA1 = new TableProperty[2];
      mTPA1[0] = textProp;
      mTPA1[1] = checkboxProp;

      mValueTextFields = new JTextField[1];
      String colSpec = ("17PX")+(",  143PX");

      FormLayout fl = new FormLayout(colSpec, "bottom:pref, pref");

      setLayout(fl);
      setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
      setAlignmentX(JLabel. LEFT_ALIGNMENT);


      mValueCheckBoxes = new JCheckBox[1];
      mValueCheckBoxes[0] = new JCheckBox();
      mValueCheckBoxes[0].setBorderPaintedFlat(true);
      // The initial state comes straight from the boolean property; updatePanel sets it again at
      // the end.
      mValueCheckBoxes[0].setSelected(mTPA1[1].getBoolean());
      mValueCheckBoxes[0].setOpaque(true);
      mValueCheckBoxes[0].setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
      mValueCheckBoxes[0].setName("CbxValue" + mTPA1[0].getName());
      add(mValueCheckBoxes[0],cc.xy(1 , 1));

      mValueCheckBoxes[0].addActionListener(new ActionListener ()
      {

      // The checkbox stores its state in mTPA1[1], enables the field accordingly and marks the
      // element changed. updateValue reads the checkbox state and the field's enabled state back
      // from mTPA1[1].
      public void actionPerformed (ActionEvent e)
          {
             mTPA1[1].setBoolean(mValueCheckBoxes[0].isSelected());
             mValueTextFields[0].setEnabled(mValueCheckBoxes[0].isSelected());
             mProjectElement.setHasChanged(true);
          }
      }
      );

      mNameLabels = new JLabel[1];
      mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
      mNameLabels[0].setOpaque(true);
      mNameLabels[0].setText(mTPA1[0].toString());
      mNameLabels[0].setBackground(AppearanceFactory.getInstance().
                                  getAppearanceTheme().getZebraColor());
      add(mNameLabels[0],cc.xy(2 , 1));

      mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
      // The text field starts enabled only when the boolean property is true.
      mValueTextFields[0].setText(getGuiValue(mTPA1[0]));
      mValueTextFields[0].setEnabled(mTPA1[1].getBoolean());

      mValueTextFields[0].setBorder
                          (createBorder(borderType));
      // Disabled text is drawn grey instead of in the look-and-feel default colour.
      mValueTextFields[0].setDisabledTextColor(Color.GRAY);
      mValueTextFields[0].setName("TxfValue" +
                                  mTPA1[0].getName());

      add(mValueTextFields[0],cc.xyw(1, 2, 2));
      // On focus loss the text goes to mTPA1[0]; the field is not rewritten with the translated
      // value here.
      mValueTextFields[0].addFocusListener(new FocusAdapter()
      {
        public void focusLost(FocusEvent e)
        {

          int j=0;

          boolean result = mTPA1[0].setTranslatedValue(mValueTextFields[j].getText());

          if(result)
          {
              mProjectElement.setHasChanged(true);
              fireActionEvent();
            }

          }

      });


      updatePanel();


    }

    /**
     * Single-property panel: the property's type code selects the builder. Each builder fills the
     * name label and either a combo box, a text field or the catalog field, then calls
     * updatePanel.
     */
    public ProjectPropertyGroupPanel
              (ProjectElement projectElement, TableProperty tP, BorderType borderType ,LayoutType layoutType  )
    {

      mProjectElement = projectElement;
      // value type codes of TableProperty
      switch (tP.getType())
        {
          case TableProperty.FLOAT :
              createFloatValuePropertyPanel(tP,borderType,layoutType);
              break;
          case TableProperty.INTEGER :
              createPanelIntValueComponent(tP,borderType,layoutType);
              break;
          case TableProperty.CATALOG :
              createLongValuePropertyPanel(tP,borderType,layoutType);
              break;
          case TableProperty.STRING :
              createStringValuePropertyPanel(tP,borderType,layoutType);
              break;
          // An unknown type code is only logged; no components are added and updatePanel is not
          // run.
          default :
              sLog.severe("#8998: No or new type defined in the table " +
                          "property object: " + tP.getName());
              break;
          }

      // Applies the property's edit flag to the combo box or text field after the builder has
      // created them; for a catalog text field, the disabled state also stops openCatalog.
      setEditable(tP.getEditProperty());

    }


    /**
     * Catalog-backed value: with options it shows a combo box, otherwise a read-only text field
     * that opens the catalog dialog on a mouse click or the space key. HORIZONTAL puts label and
     * value side by side in 200-15-200 pixel columns; VERTICAL stacks them in one 160-pixel
     * column.
     */
    private void createLongValuePropertyPanel(TableProperty tP, BorderType borderType ,LayoutType layoutType  )
    {
      mTableProperty = tP;
      CellConstraints cc;
      cc = new CellConstraints();

      mNameLabels = new JLabel[1];

      FormLayout fl = null;
      if(layoutType == LayoutType.HORIZONTAL)
      {
          fl = new FormLayout("200PX, 15PX, 200PX", "pref");
      }
      else
      {
          fl = new FormLayout("160PX", "bottom:pref, pref");
      }
      setLayout(fl);
      setAlignmentX(JLabel. LEFT_ALIGNMENT);
      mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
      mNameLabels[0].setIcon(Swinger.loadImageIcon("Catalog.gif"));
      mNameLabels[0].setOpaque(true);

      // Only the vertical layout gives the label the zebra background, and only it applies
      // borderType to the text field.
      if(layoutType != LayoutType.HORIZONTAL)
      {
        mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
      }
      add(mNameLabels[0],cc.xy(1 , 1));

      if(mTableProperty.getOptions() != null)
      {
        mValueComboBox = mTableProperty.getComboBox();
        if(layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueComboBox, cc.xy(3 , 1));
        }
        else
        {
          add(mValueComboBox, cc.xy(1 , 2));
        }

        mValueComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             // Detects a real change by comparing the long value before and after applying the
             // index, so reselecting the same entry does nothing.
             long oldVal = mTableProperty.getLong();
             mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());
             if(oldVal != mTableProperty.getLong())
             {
                 // setGuiValue passes the displayed item text through setTranslatedValue, marks
                 // the element changed when it is accepted and fires; fireActionEvent then fires
                 // once more.
                 setGuiValue((String)mValueComboBox.getSelectedItem(),mTableProperty);
                 fireActionEvent();
             }
           }
        });
      }
      else
      {
         mValueTextFields = new JTextField[1];
         mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
         // The field is not editable, so the value changes only through openCatalog.
         mValueTextFields[0].setEditable(false);
         if(layoutType == LayoutType.HORIZONTAL)
         {
          add(mValueTextFields[0], cc.xy(3 , 1));
         }
         else
         {
              mValueTextFields[0].setBorder(createBorder(borderType));
              add(mValueTextFields[0], cc.xy(1 , 2));
         }
         mValueTextFields[0].setName("TxfValue" + mTableProperty.getName());
         mValueTextFields[0].addKeyListener(new KeyAdapter() {
           public void keyPressed (KeyEvent e)
           {
              if (e.getKeyCode() == (KeyEvent.VK_SPACE))
              {
                  openCatalog();
              }
           }
         });

         mValueTextFields[0].addMouseListener(new MouseAdapter()
         {
           public void mouseClicked(MouseEvent e)
           {
              openCatalog();
           }
         });
      }

      updatePanel();
    }
    /**
     * Float value, held as a one-element mTPA so that updateNameUnit adds the display unit to the
     * label. With options it shows a combo box preselected from the property; otherwise it shows a
     * text field committed on focus loss.
     */
    private void createFloatValuePropertyPanel(TableProperty tP, BorderType borderType ,LayoutType layoutType  )
    {
      CellConstraints cc;
      cc = new CellConstraints();
      mTPA = new TableProperty[1];
      mTPA[0] = tP;

      mNameLabels = new JLabel[1];
      FormLayout fl = null;
      if(layoutType == LayoutType.HORIZONTAL)
      {
          fl = new FormLayout("200PX, 15PX, 200PX", "pref");
      }
      else
      {
          fl = new FormLayout("160PX", "bottom:pref, pref");
      }

      setLayout(fl);
      setAlignmentX(JLabel.LEFT_ALIGNMENT);
      mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
      mNameLabels[0].setOpaque(true);
      if(layoutType != LayoutType.HORIZONTAL)
      {
        mNameLabels[0].setBackground(AppearanceFactory.getInstance()
                                     .getAppearanceTheme().getZebraColor());
      }
      add(mNameLabels[0], cc.xy(1, 1));
      if(mTPA[0].getOptions() != null)
      {
        mValueComboBox = mTPA[0].getComboBox();
        mValueComboBox.setSelectedIndex(mTPA[0].getSelectedIndex());
        if(layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueComboBox, cc.xy(3, 1));
        }
        else
        {
          add(mValueComboBox, cc.xy(1, 2));
        }


       mValueComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
           // A programmatic setSelectedIndex, such as the one in updateValue, also notifies
           // JComboBox action listeners; comparing the indexes first keeps such calls from marking
           // the element changed.
           if(mTPA[0].getSelectedIndex() != mValueComboBox.getSelectedIndex())
             {

               mTPA[0].setSelectedIndex(mValueComboBox.getSelectedIndex());
               mProjectElement.setHasChanged(true);
               fireActionEvent();
             }
           }
        });
      }
      else
      {
        mValueTextFields = new JTextField[1];
        mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
        if(layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueTextFields[0], cc.xy(3, 1));
        }
        else
        {
          mValueTextFields[0].setBorder(createBorder(borderType));
          add(mValueTextFields[0], cc.xy(1, 2));
        }
        mValueTextFields[0].setName("TxfValue" + mTPA[0].getName());
        mValueTextFields[0].addFocusListener(new FocusAdapter()
        {
          public void focusLost(FocusEvent e)
          {

            int j = 0;

            // Focus loss commits the text; a false result leaves the element's changed flag
            // untouched and fires nothing.
            boolean result = mTPA[j].setTranslatedValue(mValueTextFields[j].
                                                        getText());

            if (result)
            {
              mProjectElement.setHasChanged(true);
              fireActionEvent();
            }

          }

        });
      }

      updatePanel();
    }

    /**
     * Integer value. The combo box is used only when options exist and the property is editable,
     * so a non-editable property with options shows a text field.
     */
    protected void createPanelIntValueComponent(TableProperty tP, BorderType borderType ,LayoutType layoutType  )
    {
      mTableProperty = tP;
      CellConstraints cc;
      cc = new CellConstraints();
      FormLayout fl = null;
      if (layoutType == LayoutType.HORIZONTAL)
      {
        fl = new FormLayout("200PX, 15PX, 200PX", "pref");
      }
      else
      {
        fl = new FormLayout("160PX", "bottom:pref, pref");
      }
      setLayout(fl);
      setAlignmentX(JLabel.LEFT_ALIGNMENT);
      mNameLabels = new JLabel[1];
      // The horizontal layout builds its own label with the display unit, and the vertical one
      // takes the property's own label. In both cases updatePanel afterwards sets the text to " "
      // plus toString() through updateNameUnit.
      if (layoutType == LayoutType.HORIZONTAL)
      {
        mNameLabels[0] = new JLabel();
        mNameLabels[0].setText(mTableProperty.toString() +
                               mTableProperty.getDressedDisplayUnit());

      }
      else
      {
        mNameLabels[0] = mTableProperty.getLabel();

      }
      add(mNameLabels[0], cc.xy(1, 1));
      if (mTableProperty.getOptions() != null && mTableProperty.getEditProperty())
      {
        mValueComboBox = mTableProperty.getComboBox();
        mValueComboBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (mTableProperty.getSelectedIndex() != mValueComboBox.getSelectedIndex())
            {
              mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());
              // Only this path tolerates a null mProjectElement.
              if (mProjectElement != null)
              {
                mProjectElement.setHasChanged(true);
              }
              fireActionEvent();
            }
          }
        });



        if (layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueComboBox, cc.xy(3, 1));
        }
        else
        {
          add(mValueComboBox, cc.xy(1, 2));
        }
        updatePanel();
      }
      else
      {
        mValueTextFields = new JTextField[1];
        mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
        if (layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueTextFields[0], cc.xy(3, 1));
        }
        else
        {
          mValueTextFields[0].setBorder(createBorder(borderType));
          add(mValueTextFields[0], cc.xy(1, 2));
        }
        mValueTextFields[0].setName("TxfValue" + mTableProperty.getName());
        mValueTextFields[0].addFocusListener(new FocusAdapter() {
           public void focusLost(FocusEvent e) {
             if (mTableProperty.setTranslatedValue(
                 mValueTextFields[0].getText())) {
               mProjectElement.setHasChanged(true);
               fireActionEvent();
             }
           }
         });
        updatePanel();
      }
    }


    /**
     * String value. With options it shows a combo box whose selected index is passed as text to
     * setTranslatedValue; otherwise it shows a text field committed on focus loss.
     */
    private void createStringValuePropertyPanel(TableProperty tP, BorderType borderType ,LayoutType layoutType  )
    {
      mSPP = tP;
      CellConstraints cc;
      cc = new CellConstraints();

      mNameLabels = new JLabel[1];
            FormLayout fl = null;
            if(layoutType == LayoutType.HORIZONTAL)
            {

              fl = new FormLayout("200PX, 15PX, 200PX", "pref");
            }
            else
            {
              fl = new FormLayout("160PX", "bottom:pref, pref");
            }
      setLayout(fl);
      setAlignmentX(JLabel. LEFT_ALIGNMENT);
      mNameLabels[0] = Swinger.newLabelMultiLineToolTip("");
      mNameLabels[0].setOpaque(true);
      if(layoutType != LayoutType.HORIZONTAL)
      {
        mNameLabels[0].setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
      }
      add(mNameLabels[0],cc.xy(1 , 1));

      if(mSPP.getOptions() != null)
      {
        mValueComboBox = mSPP.getComboBox();
        if(layoutType == LayoutType.HORIZONTAL)
        {
          add(mValueComboBox, cc.xy(3 , 1));
        }
        else
        {
          add(mValueComboBox, cc.xy(1 , 2));
        }

        mValueComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             // The index is converted to a string, e.g. index 2 becomes "2".
             if(mSPP.setTranslatedValue(mValueComboBox.getSelectedIndex()+""))
             {
                 mProjectElement.setHasChanged(true);
                 fireActionEvent();
             }
           }
        });
      }
      else
      {
         mValueTextFields = new JTextField[1];
         mValueTextFields[0] = Swinger.newTextFieldMultiLineToolTip("");
         if(layoutType == LayoutType.HORIZONTAL)
         {
          add(mValueTextFields[0], cc.xy(3 , 1));
         }
         else
         {
            mValueTextFields[0].setBorder(createBorder(borderType));
            add(mValueTextFields[0], cc.xy(1 , 2));

         }
         mValueTextFields[0].setName("TxfValue" + mSPP.getName());
         mValueTextFields[0].addFocusListener(new FocusAdapter()
         {
           public void focusLost (FocusEvent e)
           {
             int j = 0;
             boolean result = mSPP.setTranslatedValue(mValueTextFields[j].getText());
             if(result)
             {
               mProjectElement.setHasChanged(true);
               fireActionEvent();
             }
           }
         });
      }
      updatePanel();
    }


    public JComboBox getValueComboBox() { return mValueComboBox; }
    public JTextField[] getValueTextFields() { return mValueTextFields; }
    public JCheckBox[] getValueCheckBoxes() { return mValueCheckBoxes; }
    public JLabel[] getNameLabels() { return mNameLabels; }
    public boolean getReloadCatalog() { return mReloadCatalog; }
    public void setReloadCatalog(boolean f) { mReloadCatalog = f; }






    /**
     * Copies property values into the components. The checks run in a fixed order, so mTPA1 wins
     * over mTPA, and mTPA over mSPP and mTableProperty. Checkbox grids have no text fields or
     * combo box; their checkboxes are set from mTPA.
     */
    private void updateValue()
    {
      // mTPA must be at least as long as the checkbox array; mValueCheckBoxes[i] pairs with
      // mTPA[i].
      if(mValueCheckBoxes != null && mTPA != null)
      {
        for(int i = 0; i < mValueCheckBoxes.length; i++)
        {
          mValueCheckBoxes[i].setSelected(mTPA[i].getBoolean());
        }
      }

      // Setting the index here notifies the combo box listeners, which compare or validate before
      // acting.
      if(mValueComboBox != null)
      {
        if(mTPA != null)
        {
          mValueComboBox.setSelectedIndex(mTPA[0].getSelectedIndex());
        }
        else if(mSPP != null)
        {
          mValueComboBox.setSelectedIndex(mSPP.getSelectedIndex());
        }
        else if(mTableProperty != null)
        {
          mValueComboBox.setSelectedIndex(mTableProperty.getSelectedIndex());
        }
      }

      // In the pair layout the array holds one field, so the mTPA1 branch runs once and also syncs
      // the checkbox.
      if(mValueTextFields != null)
      {
        for(int i = 0; i < mValueTextFields.length; i++)
        {
          if(mTPA1 != null)
          {
            mValueTextFields[0].setText(getGuiValue(mTPA1[0]));
            mValueTextFields[0].setEnabled(mTPA1[1].getBoolean());
            mValueCheckBoxes[0].setSelected(mTPA1[1].getBoolean());
          }else if(mTPA != null)
          {
            mValueTextFields[i].setText(getGuiValue(mTPA[i]));
          }
          else if(mTPA != null)
          {
            mValueTextFields[i].setText(getGuiValue(mTPA[i]));
          }
          else if(mSPP != null)
          {
            mValueTextFields[i].setText(getGuiValue(mSPP));
          }
          else if(mTableProperty != null)
          {
            mValueTextFields[i].setText(getGuiValue(mTableProperty));
          }
        }
      }

    }


    /**
     * Sets label texts and tooltips. A single property gets its name, with the display unit for
     * the float and pair layouts; grids get numbered or month headers. Text field and combo box
     * tooltips follow the same precedence as updateValue.
     */
    private void updateNameUnit()
    {
      if(mTPA != null && mTPA.length == 1)
      {
        mNameLabels[0].setToolTipText(mTPA[0].getToolTip());
        mNameLabels[0].setText(" " + mTPA[0].toString() +
                               mTPA[0].getDressedDisplayUnit());

      }
      else if(mSPP != null)
      {
        mNameLabels[0].setToolTipText(mSPP.getToolTip());
        mNameLabels[0].setText(" " + mSPP.toString());
      }
     else if(mTableProperty != null)
     {
        mNameLabels[0].setToolTipText(mTableProperty.getToolTip());
        mNameLabels[0].setText(" " + mTableProperty.toString());
     }
     else if(mTPA1 != null)
     {
        mNameLabels[0].setToolTipText(mTPA1[0].getToolTip());
        mNameLabels[0].setText(" " + mTPA1[0].toString() +
                               mTPA1[0].getDressedDisplayUnit());

     }
      // Headers are the indices 0 to 23, with single digits padded by a space, e.g. " 7" and "12",
      // so each takes two characters.
      if(mTPA != null && mTPA.length == 24 )
      {
        for(int i = 0; i < mTPA.length; i++)
        {
          mNameLabels[i].setToolTipText(mTPA[i].getToolTip());
          if(i < 10)
          {
            mNameLabels[i].setText(" " +  i);
          }else
          {
            mNameLabels[i].setText("" + i);
          }
        }
      }

      // Day headers 1 to 31 are padded the same way; labels 31 to 42 keep their empty text here.
      if(mTPA != null && mTPA.length == 365 )
      {
          for(int i = 0; i < 31; i++)
          {
             if(i < 9)
             {
               mNameLabels[i].setText(" " +  (i+1));

             }else
             {
               mNameLabels[i].setText("" + (i+1));

              }
           }

        }
      if(mTPA != null && mTPA.length == 12 )
      {
        for(int i = 0; i < mTPA.length; i++)
        {
          mNameLabels[i].setToolTipText(mTPA[i].getToolTip());
          // Months are passed as 1 to 12.
          mNameLabels[i].setText(Swinger.getShortMonthName(i+1));

        }
      }

      if(mValueComboBox != null)
      {
        if(mTPA != null)
        {
          mValueComboBox.setToolTipText(mTPA[0].getToolTip());
        }
        else if(mSPP != null)
        {
          mValueComboBox.setToolTipText(mSPP.getToolTip());
        }
        else if(mTableProperty != null)
        {
          mValueComboBox.setToolTipText(mTableProperty.getToolTip());
        }
      }

      if(mValueTextFields != null)
      {
        for(int i = 0; i < mValueTextFields.length; i++)
        {
          if(mTPA1 != null)
          {
             mValueTextFields[0].setToolTipText(mTPA1[0].getToolTip());
          }
          else if(mTPA != null)
          {
            mValueTextFields[i].setToolTipText(mTPA[i].getToolTip());
          }
          else if(mSPP != null)
          {
            mValueTextFields[i].setToolTipText(mSPP.getToolTip());
          }
          else if(mTableProperty != null)
          {
            mValueTextFields[i].setToolTipText(mTableProperty.getToolTip());
          }
        }
      }
    }



    /**
     * Commits a value through setTranslatedValue and, only if it is accepted, marks the element
     * changed and notifies listeners.
     */
    private void setGuiValue(String value,TableProperty tP)
    {
      if(tP.setTranslatedValue(value))
      {
        mProjectElement.setHasChanged(true);
        fireActionEvent();
      }
    }

    private String getGuiValue(TableProperty tP)
    {
      return tP.getTranslatedValue();
    }


    /**
     * Sends one ActionEvent, with this panel as source, id 0 and command "ValueChanged", to each
     * listener in registration order on the calling thread.
     */
    protected void fireActionEvent()
    {
        ActionEvent ae = new ActionEvent(this, 0, "ValueChanged");
        for(ActionListener al : mActionListenerList)
            al.actionPerformed(ae);
    }

    /**
     * Returns one of the shared static borders; null or any other value falls back to the full
     * box.
     */
    protected Border createBorder(BorderType borderType)
    {
        if(borderType == BorderType.LRTB) return sBorder_lrtb;
        if(borderType == BorderType.LRT) return sBorder_lrt;
        if(borderType == BorderType.LTB) return sBorder_ltb;
        if(borderType == BorderType.LT) return sBorder_lt;
        if(borderType == BorderType.RTB) return sBorder_rtb;

        return sBorder_lrtb;
    }

    /**
     * Opens the catalog dialog for mTableProperty with the element's filter statement for that
     * catalog, starting at the current value. The catalog text field must exist; nothing happens
     * while it is disabled.
     */
    private void openCatalog()
    {
       if(mValueTextFields[0].isEnabled())
       {
          long oldValue = mTableProperty.getLong();
          try
          {
            String catalogFilterStatement =
                    mProjectElement.getCatalogFilterStatement(
                                            mTableProperty.getCatalogName());

            // CatalogEnum.valueOf needs the catalog name to match an enum constant exactly.
            CatalogMapping cm = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getCatalogName()));
            CatalogGui cg = new CatalogGui(PS4Gui.getMainframe(),cm,catalogFilterStatement,true);
            long newValue = cg.show(oldValue);
            // A result of -1 from show leaves the property untouched; an unchanged selection only
            // refreshes the text.
            if(newValue != -1)
            {
                 if(oldValue != newValue)
                 {
                    setGuiValue(newValue + "", mTableProperty);
                    mValueTextFields[0].setText(mTableProperty.getTranslatedValue());
                    fireActionEvent();
                 }
                 else
                 {
                     mValueTextFields[0].setText(mTableProperty.getTranslatedValue());
                 }
            }
          } catch (CatalogUserException exc)
          {
              // Catalog errors are logged with the stack trace and shown as an error dialog, and
              // the value stays as it was.
              sLog.severe("Error open catalog: " + mTableProperty.getCatalogName() +
                          " --> " + Swinger.getStackTraceString(exc));
              Swinger.showErrorMessage(null,
                   new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2150");
          }
       }
    }

        /**
         * A listener added twice receives each event twice, since the list keeps duplicates.
         */
        public void addActionListener(ActionListener al)
        {
            mActionListenerList.add(al);
        }

        /**
         * ArrayList.remove drops only the first equal registration.
         */
        public void removeActionListener(ActionListener al)
        {
            mActionListenerList.remove(al);
        }


    /**
     * Enables or disables the combo box and every text field; checkboxes are not affected.
     */
    public void setEditable(boolean state)
    {
        if (mValueComboBox != null)
        {
          mValueComboBox.setEnabled(state);
        }

      if (mValueTextFields != null)
      {
        for (int i = 0; i < mValueTextFields.length; i++)
        {
          mValueTextFields[i].setEnabled(state);
        }
      }
    }


    /**
     * Values first, then labels and tooltips; call it after changing the properties from outside
     * so the components show them.
     */
    public void updatePanel()
    {
      updateValue();
      updateNameUnit();
    }


    /**
     * Commits a text field that still has focus, for callers that end editing without a focus
     * change. Only panels using mTPA (grids and float) or mSPP (string) are handled; the pair,
     * integer and catalog fields are not.
     */
    public void stopCellEditing()
    {


      if (mValueTextFields != null && mTPA != null)
        {
          for (int i = 0; i < mValueTextFields.length; i++)
          {
            if (mValueTextFields[i].hasFocus())
            {
              // The comparison ignores case, so text that differs only in case counts as unchanged
              // and is not committed.
              if (!getGuiValue(mTPA[i]).equalsIgnoreCase(mValueTextFields[i].getText()))
              {
                // The raw text is stored with setString and the field then shows the translated
                // form. That form goes through setGuiValue, which marks the element changed and
                // fires if it is accepted.
                mTPA[i].setString(mValueTextFields[i].getText());
                mValueTextFields[i].setText(mTPA[i].getTranslatedValue());
                setGuiValue(mTPA[i].getTranslatedValue(), mTPA[i]);
                fireActionEvent();
              }
            }
          }
        }

      if (mValueTextFields != null && mSPP != null)
      {
        for (int i = 0; i < mValueTextFields.length; i++)
        {
          if (mValueTextFields[i].hasFocus())
          {
            if (!getGuiValue(mSPP).equalsIgnoreCase(mValueTextFields[i].getText()))
            {
              mSPP.setString(mValueTextFields[i].getText());
              mValueTextFields[i].setText(mSPP.getTranslatedValue());
              setGuiValue(mSPP.getTranslatedValue(),mSPP);
              fireActionEvent();
            }
          }
        }

      }
    }



    /**
     * Blank panel with the same 160-pixel width and two 18-pixel rows as the grid panels, holding
     * a zebra cell at the default CellConstraints position.
     */
    public static JPanel createEmptyPanel()
    {
      FormLayout fl = new FormLayout("160PX","bottom:18PX, 18PX");
      CellConstraints cc;
      cc = new CellConstraints();
      JPanel panel = new JPanel();
      panel.setBackground(Color.WHITE);
      panel.setLayout(fl);
      panel.setAlignmentX(JLabel. LEFT_ALIGNMENT);

      JLabel label = new JLabel("   ");
      label.setOpaque(true);
      label.setBackground(AppearanceFactory.getInstance().
                          getAppearanceTheme().getZebraColor());
      panel.add(label, cc);

      return panel;

    }

    /**
     * Only the first text field gets the border; the panel must have text fields.
     */
    public void setBorderForTextField(BorderType bt)
    {
      mValueTextFields[0].setBorder(
                     createBorder(bt));
    }


    /**
     * Gives the panel itself a MultiLineToolTip.
     */
    public JToolTip createToolTip()
    {
        return new MultiLineToolTip();
    }
    /**
     * Replaces only the reference; the components keep their old values until updatePanel runs.
     */
    public void setTableProperty(TableProperty tP) {
        mTableProperty = tP;
    }
    public TableProperty getTableProperty() {
        return mTableProperty;
    }

    /**
     * Each constant maps in createBorder to the static border with the same letters.
     */
    public static enum BorderType
    {
        LRTB, LTB, LRT, LT, RTB
    }
    /**
     * HORIZONTAL puts label and value side by side, VERTICAL puts the value under the label; only
     * the single-property builders read it.
     */
    public static enum LayoutType
    {
        HORIZONTAL, VERTICAL
    }

}
