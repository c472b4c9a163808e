/*
 * Lets the user place a tank on the drawing area through a chain of modal dialogs, and returns a
 * UITank bound to a tank id in the database. A pre-selection dialog offers two paths. One defines
 * a new tank on the full panel, with coat heat exchanger and batch pile. The other picks a catalog
 * tank and shows it on a reduced panel, where only components the catalog tank has can be kept or
 * removed. New tanks are inserted through Tank and BatchPile inside a named savepoint; an
 * unchanged catalog tank is reused by id and an edited one is copied. The Swing controls are
 * shared fields, so createTankPanel must reset them before a dialog and createUIElement reads them
 * after it closes.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Component.BatchPile;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.Elements.UITank;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.database.HSQLDatabaseConnector;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Holds one set of Swing controls per instance. Each call of createTankPanel reconfigures these
 * same controls and places them on a new panel, so their selected and enabled state carries from
 * the panel build into createUIElement, which reads them after the dialog closes.
 */
public class TankSymbol extends ElementSymbol
{
  static final String VERSION = "@(#) $Revision$";

  static Logger sLog = Logger.getLogger("ch.spf.PS4Designer.Symbols.TankSymbol");
  /**
   * Catalog id returned by the catalog browser. It is set only on the catalog path and is used
   * again when the catalog tank is reused or copied.
   */
  private Long mTankId;
  /**
   * Master switch for the batch pile section; its action listener enables or disables all twelve
   * level radio buttons.
   */
  private JCheckBox ckbCombiTank = new JCheckBox();
  /**
   * Level radio buttons are named by kind (Tank, Coil, Pipe, Empty) and by level (T top, M middle,
   * B bottom); each level gets its own ButtonGroup in createTankPanel.
   */
  private JRadioButton rdbCombiPipeB = new JRadioButton();
  private JRadioButton rdbCombiTankT = new JRadioButton();
  private JRadioButton rdbCombiCoilT = new JRadioButton();
  private JRadioButton rdbCombiPipeT = new JRadioButton();
  private JRadioButton rdbCombiTankM = new JRadioButton();
  private JRadioButton rdbCombiCoilM = new JRadioButton();
  private JRadioButton rdbCombiPipeM = new JRadioButton();
  private JRadioButton rdbCombiTankB = new JRadioButton();
  private JRadioButton rdbCombiCoilB = new JRadioButton();
  private JRadioButton rdbCombiEmptyT = new JRadioButton();
  private JRadioButton rdbCombiEmptyM = new JRadioButton();
  private JRadioButton rdbCombiEmptyB = new JRadioButton();
  private JCheckBox ckbFlangeLT = new JCheckBox();
  private JCheckBox ckbFlangeRT = new JCheckBox();
  private JCheckBox ckbFlangeLMT = new JCheckBox();
  private JCheckBox ckbFlangeRMT = new JCheckBox();
  private JCheckBox ckbFlangeLMB = new JCheckBox();
  private JCheckBox ckbFlangeRMB = new JCheckBox();
  private JCheckBox ckbFlangeLB = new JCheckBox();
  private JCheckBox ckbFlangeRB = new JCheckBox();
  private JCheckBox ckbFlangeLL = new JCheckBox();
  private JCheckBox ckbFlangeRL = new JCheckBox();
  private JTextField tfTankName = new JTextField();
  /**
   * The order of this array fixes the index used everywhere. Index i matches flanges[i] in
   * createUIElement and catalog column "Flange" + (i + 1), so Flange1 drives ckbFlangeLB and
   * Flange10 drives ckbFlangeRL. Reordering it changes which connection a catalog column controls.
   */
  private JCheckBox[] mAllFlanges = { ckbFlangeLB, ckbFlangeLMB, ckbFlangeLMT, ckbFlangeLT, ckbFlangeRB, ckbFlangeRMB, ckbFlangeRMT, ckbFlangeRT, ckbFlangeLL, ckbFlangeRL };

  private JCheckBox ckbCoilHeatExchangerLT = new JCheckBox();
  private JCheckBox ckbCoilHeatExchangerRT = new JCheckBox();
  private JCheckBox ckbCoilHeatExchangerLM = new JCheckBox();
  private JCheckBox ckbCoilHeatExchangerRM = new JCheckBox();
  private JCheckBox ckbCoilHeatExchangerLB = new JCheckBox();
  private JCheckBox ckbCoilHeatExchangerRB = new JCheckBox();
  /**
   * Same index rule as mAllFlanges: index i pairs with coilExchangers[i] and catalog column "Coil"
   * + (i + 1), so Coil3 maps to ckbCoilHeatExchangerLT.
   */
  private JCheckBox[] mAllCoilExchangers = { ckbCoilHeatExchangerLB, ckbCoilHeatExchangerLM, ckbCoilHeatExchangerLT, ckbCoilHeatExchangerRB, ckbCoilHeatExchangerRM, ckbCoilHeatExchangerRT };

  private JCheckBox ckbStratifierL = new JCheckBox();
  private JCheckBox ckbStratifierR = new JCheckBox();
  private JCheckBox ckbStratifierML = new JCheckBox();
  private JCheckBox ckbStratifierMR = new JCheckBox();
  /**
   * Index i pairs with stratifiers[i] and column "Stratifier" + (i + 1). The array order L, ML,
   * MR, R differs from the field declaration order above.
   */
  private JCheckBox[] mAllStratifiers = { ckbStratifierL, ckbStratifierML, ckbStratifierMR, ckbStratifierR };

  private JCheckBox ckbInternalHeaterT = new JCheckBox();
  private JCheckBox ckbInternalHeaterM = new JCheckBox();
  private JCheckBox ckbInternalHeaterB = new JCheckBox();
  /**
   * Index i pairs with heaters[i] and column "Heater" + (i + 1), ordered bottom, middle, top.
   */
  private JCheckBox[] mAllInternalHeaters = { ckbInternalHeaterB, ckbInternalHeaterM, ckbInternalHeaterT };

  /**
   * Placed on a panel only on the create path; on the catalog path the value comes from the
   * CoatHeatExchanger column instead.
   */
  private JCheckBox ckbCoatHeatExchanger = new JCheckBox();

  public TankSymbol()
  {
    super("Tank"); 
  }

  /**
   * Returns the UITank for the drop point. It returns null when the user cancels a dialog, when
   * the catalog browser gives a negative id, or when saving fails.
   */
  @Override
  public UIElement createUIElement (DrawArea pDrawArea, float pX, float pY)
  {
    UIElement returnElement = null;
    // The create panel is built up front, before the pre-selection dialog, even if the catalog
    // path is chosen. The catalog path then builds a second panel that takes over the shared
    // controls and replaces the name field.
    JPanel guiPanel = createTankPanel(Trans.v("Konfigurieren_Sie_den_Speicher:"), true, "");

    JRadioButton rdbCreate = new JRadioButton(Trans.v("Speicher_neu_definieren"));
    JRadioButton rdbCreateFromCatalog = new JRadioButton(Trans.v("Speicher_aus_dem_Katalog_waehlen"));

    int pane = createPreSelectionDialog(new JRadioButton[] { rdbCreate, rdbCreateFromCatalog } );

    if (pane == JOptionPane.OK_OPTION)
    {
      // Component flags indexed like the mAll arrays; they stay false unless one of the two paths
      // fills them.
      boolean[] flanges = new boolean[10];
      boolean[] coilExchangers = new boolean[6];
      boolean[] stratifiers = new boolean[4];
      boolean[] heaters = new boolean[3];
      // Batch pile content by level: index 0 is bottom, 1 middle, 2 top. Each entry is 3 for tank,
      // 2 for coil, 1 for pipe, and 0 for empty or no batch pile.
      int[] batchPileElements = new int[3];
      boolean hasBatchPile = false;
      boolean hasCoatHeatExchanger = false;

      if (rdbCreate.isSelected())
      {
        int pane2 = JOptionPane.showOptionDialog(null, guiPanel, Trans.v("Speicher_Auswahl"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        if (pane2 == JOptionPane.OK_OPTION) // create tank
        {
          // Each choice is stored under a "Gui." key that createTankPanel reads as the initial
          // state, so the next create dialog opens with the last confirmed choices. Nothing is
          // stored when this dialog is cancelled.
          flanges[0] = ckbFlangeLB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeLB", flanges[0]);
          flanges[1] = ckbFlangeLMB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeLMB", flanges[1]);
          flanges[2] = ckbFlangeLMT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeLMT", flanges[2]);
          flanges[3] = ckbFlangeLT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeLT", flanges[3]);
          flanges[4] = ckbFlangeRB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeRB", flanges[4]);
          flanges[5] = ckbFlangeRMB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeRMB", flanges[5]);
          flanges[6] = ckbFlangeRMT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeRMT", flanges[6]);
          flanges[7] = ckbFlangeRT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeRT", flanges[7]);
          flanges[8] = ckbFlangeLL.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeLL", flanges[8]);
          flanges[9] = ckbFlangeRL.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.FlangeRL", flanges[9]);

          coilExchangers[0] = ckbCoilHeatExchangerLB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLB", coilExchangers[0]);
          coilExchangers[1] = ckbCoilHeatExchangerLM.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLM", coilExchangers[1]);
          coilExchangers[2] = ckbCoilHeatExchangerLT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLT", coilExchangers[2]);
          coilExchangers[3] = ckbCoilHeatExchangerRB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRB", coilExchangers[3]);
          coilExchangers[4] = ckbCoilHeatExchangerRM.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRM", coilExchangers[4]);
          coilExchangers[5] = ckbCoilHeatExchangerRT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRT", coilExchangers[5]);

          stratifiers[0] = ckbStratifierL.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.StratifierL", stratifiers[0]);
          stratifiers[1] = ckbStratifierML.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.StratifierML", stratifiers[1]);
          stratifiers[2] = ckbStratifierMR.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.StratifierMR", stratifiers[2]);
          stratifiers[3] = ckbStratifierR.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.StratifierR", stratifiers[3]);

          heaters[0] = ckbInternalHeaterB.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterB", heaters[0]);
          heaters[1] = ckbInternalHeaterM.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterM", heaters[1]);
          heaters[2] = ckbInternalHeaterT.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterT", heaters[2]);

          hasBatchPile = ckbCombiTank.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CombiTank", hasBatchPile);
          hasCoatHeatExchanger = ckbCoatHeatExchanger.isSelected();
          PS4Gui.getUserSettings().setBoolean("Gui.CoatHeatExchanger", hasCoatHeatExchanger);
          // Radio states are stored only to restore the dialog next time; the values passed on are
          // derived below.
          PS4Gui.getUserSettings().setBoolean("Gui.CombiTankT", rdbCombiTankT.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilT", rdbCombiCoilT.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeT", rdbCombiPipeT.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiTankM", rdbCombiTankM.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilM", rdbCombiCoilM.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeM", rdbCombiPipeM.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiTankB", rdbCombiTankB.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilB", rdbCombiCoilB.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeB", rdbCombiPipeB.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyTop", rdbCombiEmptyT.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyMiddle", rdbCombiEmptyM.isSelected());
          PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyBottom", rdbCombiEmptyB.isSelected());
          hasBatchPile = ckbCombiTank.isSelected();
          // The nested conditionals take the first selected kind in the order tank, coil, pipe.
          // Example: with the default radios (top tank, middle coil, bottom pipe) and the batch
          // pile box ticked, the entries become {1, 2, 3}. With the box unticked every entry is 0
          // whatever the radios show, and an Empty selection also gives 0.
          batchPileElements[0] = hasBatchPile ? (rdbCombiTankB.isSelected() ? 3 : rdbCombiCoilB.isSelected() ? 2 : rdbCombiPipeB.isSelected() ? 1 : 0) : 0;
          batchPileElements[1] = hasBatchPile ? (rdbCombiTankM.isSelected() ? 3 : rdbCombiCoilM.isSelected() ? 2 : rdbCombiPipeM.isSelected() ? 1 : 0) : 0;
          batchPileElements[2] = hasBatchPile ? (rdbCombiTankT.isSelected() ? 3 : rdbCombiCoilT.isSelected() ? 2 : rdbCombiPipeT.isSelected() ? 1 : 0) : 0;

          try
          {
            // returnElement is still null here, so if createPersistentTank handles a
            // CatalogUserException, null comes back.
            returnElement = createPersistentTank(pDrawArea, pX, pY, returnElement, flanges, coilExchangers, stratifiers, heaters, batchPileElements, hasBatchPile, hasCoatHeatExchanger, tfTankName.getText());
          }
          catch (SQLException ex)
          {
            // An SQLException from the inserts ends here: it is logged with its stack trace and
            // shown in an error dialog, and returnElement stays null.
            sLog.severe("Could not create a new persistent tank: " + Swinger.getStackTraceString(ex));
            Swinger.showErrorMessage(null, Trans.v("Interner_Fehler"), Trans.v("Speicher_konnte_nicht_erstellt_werden."), "", "##1897");
          }
        }
      }
      else // !rdbCreate.isSelected()
      {
        try
        {
          // returnElement is always null at this point, so the catalog browser opens with an empty
          // filter.
          CatalogGui catalogGui = new CatalogGui(PS4Gui.getMainframe(), new CatalogMapping(CatalogMapping.CatalogEnum.Tank), (returnElement == null) ? "" : returnElement.getGuiElement().getCatalogFilterStatement("Tank"), true);

          // Only a non-negative id leads on; any negative result skips to the end and returns
          // null.
          mTankId = new Long(catalogGui.show(-1L));

          if (mTankId >= 0)
          {
            ResultSet rs = Tank.getTankCatalogByID(mTankId);

            // Moves the cursor onto the row for that id before its columns are read.
            rs.next();

            // Rebuilding with pCreate false reloads the shared checkboxes from user settings and
            // places them on this reduced panel, which has no batch pile section. It also replaces
            // tfTankName with a field showing the translated catalog name, and the later name
            // comparison reads this new field.
            JPanel guiComplementary = createTankPanel(Trans.v("Waehlen_Sie_inaktive_Komponenten_ab."), false, rs.getString("Name"));

            for (int i = 0; i < 10; i++)
            {
              // A catalog column counts as present only when its value is greater than 1, so 0 and
              // 1 both mean absent. Present components start ticked and enabled; absent ones are
              // unticked and disabled. The user can therefore remove components but never add ones
              // the catalog tank lacks.
              flanges[i] = rs.getLong("Flange" + (i + 1)) > 1 ? true : false;
              mAllFlanges[i].setSelected(flanges[i]);
              mAllFlanges[i].setEnabled(flanges[i]);
            }

            for (int i = 0; i < 6; i++)
            {
              coilExchangers[i] = rs.getLong("Coil" + (i + 1)) > 1 ? true : false;
              mAllCoilExchangers[i].setSelected(coilExchangers[i]);
              mAllCoilExchangers[i].setEnabled(coilExchangers[i]);
            }

            for (int i = 0; i < 4; i++)
            {
              stratifiers[i] = rs.getLong("Stratifier" + (i + 1)) > 1 ? true : false;
              mAllStratifiers[i].setSelected(stratifiers[i]);
              mAllStratifiers[i].setEnabled(stratifiers[i]);
            }

            for (int i = 0; i < 3; i++)
            {
              heaters[i] = rs.getLong("Heater" + (i + 1)) > 1 ? true : false;
              mAllInternalHeaters[i].setSelected(heaters[i]);
              mAllInternalHeaters[i].setEnabled(heaters[i]);
            }

            // Same greater-than-1 rule. No control on this panel changes it, so the catalog value
            // passes through as read.
            hasCoatHeatExchanger = rs.getLong("CoatHeatExchanger") > 1 ? true : false;

            // The BatchPile column holds a row id in the BatchPile table, and values of 1 or less
            // mean no batch pile. This matches createPersistentTank, which stores 1 when no batch
            // pile is wanted.
            if (rs.getLong("BatchPile") > 1)
            {
              hasBatchPile = true;
              ResultSet rs2 = HSQLDatabaseConnector.getInstance().executeQuery("SELECT Element1, Element2, Element3 FROM BatchPile WHERE Id=" + rs.getLong("BatchPile"));
              rs2.first();
              for (int i = 0; i < batchPileElements.length; i++)
              {
                // Element1 to Element3 land in indices 0 to 2, the same bottom-to-top order the
                // create path builds.
                batchPileElements[i] = rs2.getInt("Element" + (i + 1));
              }

            }
            else
              hasBatchPile = false;

            // No control on this panel alters the batch pile or coat heat exchanger values read
            // above.
            int pane2 = JOptionPane.showOptionDialog(null, guiComplementary, Trans.v("Speicher_Auswahl"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
            if (pane2 == JOptionPane.OK_OPTION) // create tank
            {
              // Set when any checkbox differs from the catalog value. The flag arrays are updated
              // to the ticked state in the same loop, so they carry the user's edits into a copy.
              boolean hasDeviation = false;

              for (int i = 0; i < 10; i++)
              {
                if (flanges[i] != mAllFlanges[i].isSelected())
                {
                  flanges[i] = mAllFlanges[i].isSelected();
                  hasDeviation = true;
                }
              }

              for (int i = 0; i < 6; i++)
              {
                if (coilExchangers[i] != mAllCoilExchangers[i].isSelected())
                {
                  coilExchangers[i] = mAllCoilExchangers[i].isSelected();
                  hasDeviation = true;
                }
              }

              for (int i = 0; i < 4; i++)
              {
                if (stratifiers[i] != mAllStratifiers[i].isSelected())
                {
                  stratifiers[i] = mAllStratifiers[i].isSelected();
                  hasDeviation = true;
                }
              }

              for (int i = 0; i < 3; i++)
              {
                if (heaters[i] != mAllInternalHeaters[i].isSelected())
                {
                  heaters[i] = mAllInternalHeaters[i].isSelected();
                  hasDeviation = true;
                }
              }

              // Compares the translated catalog name with the edited field, both trimmed, so added
              // spaces alone do not count as a rename. Example: nothing unticked and the name
              // untouched gives a UITank pointing at the catalog id itself. Unticking one flange
              // or renaming writes a new tank row copied from the catalog entry.
              if ( !hasDeviation
                  && (Trans.v(rs.getString("Name")).trim()).equals(tfTankName.getText().trim()))
              {
                returnElement = new UITank(pDrawArea, pX, pY, mTankId);
              }
              else
              {
                returnElement = createPersistentTankByExample(mTankId, pDrawArea, pX, pY, returnElement, flanges, coilExchangers, stratifiers, heaters, batchPileElements, hasBatchPile, hasCoatHeatExchanger, tfTankName.getText());
              }
            }
          }
        }
        catch (CatalogUserException ex)
        {
          // A CatalogUserException raised on this path is shown with its own message, and
          // returnElement keeps whatever it held.
          Swinger.showErrorMessage(null, ex, "##1593");
        }
        catch (Exception ex)
        {
          // Any other failure here, including an SQLException from the catalog queries or from
          // createPersistentTankByExample, is logged and reported with a generic GuiUserException.
          sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(ex));
          Swinger.showErrorMessage(null, new GuiUserException(2), "##2509");
        }
      }
    }


    // Null whenever no tank was created or chosen.
    return returnElement;
  }

  /**
   * Inserts the batch pile row first when one is wanted, because the tank row stores its id. It
   * then inserts the tank row, wraps it in a UITank and commits. A CatalogUserException rolls back
   * to the savepoint and returns the returnElement passed in; an SQLException is not caught here
   * and reaches createUIElement.
   */
  private UIElement createPersistentTank (DrawArea pDrawArea, float pX, float pY, UIElement returnElement, boolean[] flanges, boolean[] coilExchangers, boolean[] stratifiers, boolean[] heaters, int[] batchPileElements, boolean hasBatchPile, boolean hasCoatHeatExchanger, String pTankName) throws SQLException
  {
    try
    {
      // The savepoint marks where rollback returns to, so a failed batch pile or tank insert is
      // undone as one unit.
      HSQLDatabaseConnector.getInstance().setSavePoint("CREATE_TANK");

      // 1 is the batch pile reference the tank row gets when hasBatchPile is false.
      long batchPileId = 1;

      if (hasBatchPile)
        batchPileId = BatchPile.insertRowByExample(2, batchPileElements, pTankName);

      long tankId = Tank.insertRow(flanges, coilExchangers, stratifiers, heaters, batchPileElements, hasBatchPile, pTankName, batchPileId, hasCoatHeatExchanger);
      returnElement = new UITank(pDrawArea, pX, pY, tankId);
      // Commit comes only after both inserts and the UITank succeed, so an exception in any of
      // them skips it.
      HSQLDatabaseConnector.getInstance().commit();
    }
    catch (CatalogUserException ex)
    {
      HSQLDatabaseConnector.getInstance().rollback("CREATE_TANK");
      Swinger.showErrorMessage(null, ex, "##1370");
    }
    return returnElement;
  }

  /**
   * Copies the catalog tank pTankId into a new row with the edited flags and name. The copy keeps
   * the catalog tank's BatchPile reference, read from the Tank table, and uses the same savepoint,
   * commit and rollback pattern as createPersistentTank.
   */
  private UIElement createPersistentTankByExample (long pTankId, DrawArea pDrawArea, float pX, float pY, UIElement returnElement, boolean[] flanges, boolean[] coilExchangers, boolean[] stratifiers, boolean[] heaters, int[] batchPileElements, boolean hasBatchPile, boolean hasCoatHeatExchanger, String pTankName) throws SQLException
  {
    try
    {
      HSQLDatabaseConnector.getInstance().setSavePoint("CREATE_TANK_BY_EXAMPLE");
      // Reads the catalog row again to obtain its BatchPile column for the copy.
      ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM Tank WHERE Id=" + pTankId);
      rs.first();
      long tankId = Tank.insertRowByExample(pTankId, flanges, coilExchangers, stratifiers, heaters, rs.getLong("BatchPile"), hasCoatHeatExchanger, pTankName);
      returnElement = new UITank(pDrawArea, pX, pY, tankId);
      HSQLDatabaseConnector.getInstance().commit();
    }
    catch (CatalogUserException ex)
    {
      HSQLDatabaseConnector.getInstance().rollback("CREATE_TANK_BY_EXAMPLE");
      Swinger.showErrorMessage(null, ex, "##1379");
    }
    return returnElement;
  }

  /**
   * Shows the two-way choice with the option picked last time preselected, and returns the dialog
   * result. The stored index must lie within pAllOptions. With no stored value, index 1 starts
   * selected, which is the catalog option in createUIElement's array.
   */
  private int createPreSelectionDialog (JRadioButton[] pAllOptions)
  {
    int defaultSelection = PS4Gui.getUserSettings().getInteger("Gui.TankSelection", 1);
    pAllOptions[defaultSelection].setSelected(true);

    int pane = Swinger.showOptionDialog(PS4Gui.getMainframe(),
                                        Trans.v("Erstellungsauswahl_Speicher"),
                                        Trans.v("Wie_moechten_Sie_den_neuen_Speicher_erstellen?"),
                                        pAllOptions);

    // Whatever is selected when the dialog closes is saved, even on cancel, and becomes the next
    // preselection.
    for (int i = 0; i < pAllOptions.length; i++)
    {
      if (pAllOptions[i].isSelected())
        defaultSelection = i;
    }

    PS4Gui.getUserSettings().setInteger("Gui.TankSelection", defaultSelection);

    return pane;
  }

  /**
   * Builds the configuration panel on a JGoodies FormLayout and resets the shared controls from
   * user settings. pCreate true adds the coat heat exchanger and batch pile section and a wider
   * final column; false leaves them out for the catalog path.
   */
  private JPanel createTankPanel (String pInstruction, boolean pCreate, String pTankName)
  {
    JPanel panel = new JPanel();
    CellConstraints cc = new CellConstraints();
    // y starts at 0, and every "y+=2" moves to the next pref row, skipping the gap row between.
    // The gap before a section title is 11px, the one after it 5px, and between items 0px. For
    // example, the connection title lands on row 8 after the 11px row 7, and its first checkboxes
    // on row 10 after the 5px row 9. Right-hand checkboxes placed with cc.xy(4, y) share the row
    // of their left partner.
    int y = 0;
    JLabel lblTitle = null;
    FormLayout layout = null;

    // default layout to border the different parts
    if (pCreate)
    {
      // Both layouts share the same rows; only the last column differs, 80px here versus a
      // left-aligned 12px otherwise.
      layout = new FormLayout(
          "0PX, pref, 11PX, pref, 11PX, pref, 80px",
          "0PX, pref, 11PX, pref, 5px, pref, 11px,pref, 5PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX,pref, 5PX, pref, 0PX, pref, 0PX, pref, 12PX");
    }
    else
    {
      layout = new FormLayout(
          "0PX, pref, 11PX, pref, 11PX, pref, left:12px",
          "0PX, pref, 11PX, pref, 5px, pref, 11px,pref, 5PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX,pref, 5PX, pref, 0PX, pref, 0PX, pref, 12PX");
    }

    panel.setLayout(layout);

    lblTitle = new JLabel(pInstruction);
    // xyw(2, y, 3) spans columns 2 to 4, covering both checkbox columns and the 11px gap between
    // them.
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    lblTitle = new JLabel(Trans.v("Name_des_Speichers"));
    lblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    // Each build creates a fresh field that replaces the previous one, so createUIElement reads
    // the name from the panel built last.
    tfTankName = new JTextField();
    tfTankName.setName("tfTankName");
    tfTankName.setText(Trans.v(pTankName));
    tfTankName.setEnabled(true);
    // Spans columns 2 to 5, one column wider than the titles.
    panel.add(tfTankName, cc.xyw(2,y+=2, 4));

    lblTitle = new JLabel(Trans.v("Anschluesse"));
    lblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    // Each checkbox state is restored from the same "Gui." key that createUIElement writes on the
    // create path, defaulting to false. setEnabled(true) undoes any disabling left on the shared
    // checkboxes by an earlier catalog-path run.
    ckbFlangeLL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLL", false));
    ckbFlangeLL.setName("ckbFlangeLL");
    ckbFlangeLL.setText("  " + Trans.v("Links_Deckel"));
    ckbFlangeLL.setEnabled(true);
    panel.add(ckbFlangeLL, cc.xy(2,y+=2));

    ckbFlangeRL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRL", false));
    ckbFlangeRL.setName("ckbFlangeRL");
    ckbFlangeRL.setText("  " + Trans.v("Rechts_Deckel"));
    ckbFlangeRL.setEnabled(true);
    panel.add(ckbFlangeRL, cc.xy(4,y));

    ckbFlangeLT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLT", false));
    ckbFlangeLT.setName("ckbFlangeLT");
    ckbFlangeLT.setText("  " + Trans.v("Links_oben"));
    ckbFlangeLT.setEnabled(true);
    panel.add(ckbFlangeLT, cc.xy(2,y+=2));

    ckbFlangeRT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRT", false));
    ckbFlangeRT.setName("ckbFlangeRT");
    ckbFlangeRT.setText("  " + Trans.v("Rechts_oben"));
    ckbFlangeRT.setEnabled(true);
    panel.add(ckbFlangeRT, cc.xy(4,y));

    ckbFlangeLMT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLMT", false));
    ckbFlangeLMT.setName("ckbFlangeLMT");
    ckbFlangeLMT.setText("  " + Trans.v("Links_Mitte_oben"));
    ckbFlangeLMT.setEnabled(true);
    panel.add(ckbFlangeLMT, cc.xy(2,y+=2));

    ckbFlangeRMT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRMT", false));
    ckbFlangeRMT.setName("ckbFlangeRMT");
    ckbFlangeRMT.setText("  " + Trans.v("Rechts_Mitte_oben"));
    ckbFlangeRMT.setEnabled(true);
    panel.add(ckbFlangeRMT, cc.xy(4,y));

    ckbFlangeLMB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLMB", false));
    ckbFlangeLMB.setName("ckbFlangeLMB");
    ckbFlangeLMB.setText("  " + Trans.v("Links_Mitte_unten"));
    ckbFlangeLMB.setEnabled(true);
    panel.add(ckbFlangeLMB, cc.xy(2,y+=2));

    ckbFlangeRMB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRMB", false));
    ckbFlangeRMB.setName("ckbFlangeRMB");
    ckbFlangeRMB.setText("  " + Trans.v("Rechts_Mitte_unten"));
    ckbFlangeRMB.setEnabled(true);
    panel.add(ckbFlangeRMB, cc.xy(4,y));

    ckbFlangeLB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLB", false));
    ckbFlangeLB.setName("ckbFlangeLB");
    ckbFlangeLB.setText("  " + Trans.v("Links_unten"));
    ckbFlangeLB.setEnabled(true);
    panel.add(ckbFlangeLB, cc.xy(2,y+=2));

    ckbFlangeRB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRB", false));
    ckbFlangeRB.setName("ckbFlangeRB");
    ckbFlangeRB.setText("  " + Trans.v("Rechts_unten"));
    ckbFlangeRB.setEnabled(true);
    panel.add(ckbFlangeRB, cc.xy(4,y));

    lblTitle = new JLabel(Trans.v("CoilHeatExchanger"));
    lblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    ckbCoilHeatExchangerLT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLT", false));
    ckbCoilHeatExchangerLT.setName("ckbCoilHeatExchangerLT");
    ckbCoilHeatExchangerLT.setText("  " + Trans.v("Links_oben"));
    ckbCoilHeatExchangerLT.setEnabled(true);
    panel.add(ckbCoilHeatExchangerLT, cc.xy(2,y+=2));

    ckbCoilHeatExchangerRT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRT", false));
    ckbCoilHeatExchangerRT.setName("ckbCoilHeatExchangerRT");
    ckbCoilHeatExchangerRT.setText("  " + Trans.v("Rechts_oben"));
    ckbCoilHeatExchangerRT.setEnabled(true);
    panel.add(ckbCoilHeatExchangerRT, cc.xy(4,y));

    ckbCoilHeatExchangerLM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLM", false));
    ckbCoilHeatExchangerLM.setName("ckbCoilHeatExchangerLM");
    ckbCoilHeatExchangerLM.setText("  " + Trans.v("Links_Mitte"));
    ckbCoilHeatExchangerLM.setEnabled(true);
    panel.add(ckbCoilHeatExchangerLM, cc.xy(2,y+=2));

    ckbCoilHeatExchangerRM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRM", false));
    ckbCoilHeatExchangerRM.setName("ckbCoilHeatExchangerRM");
    ckbCoilHeatExchangerRM.setText("  " + Trans.v("Rechts_Mitte"));
    ckbCoilHeatExchangerRM.setEnabled(true);
    panel.add(ckbCoilHeatExchangerRM, cc.xy(4,y));

    ckbCoilHeatExchangerLB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLB", false));
    ckbCoilHeatExchangerLB.setName("ckbCoilHeatExchangerLB");
    ckbCoilHeatExchangerLB.setText("  " + Trans.v("Links_unten"));
    ckbCoilHeatExchangerLB.setEnabled(true);
    panel.add(ckbCoilHeatExchangerLB, cc.xy(2,y+=2));

    ckbCoilHeatExchangerRB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRB", false));
    ckbCoilHeatExchangerRB.setName("ckbCoilHeatExchangerRB");
    ckbCoilHeatExchangerRB.setText("  " + Trans.v("Rechts_unten"));
    ckbCoilHeatExchangerRB.setEnabled(true);
    panel.add(ckbCoilHeatExchangerRB, cc.xy(4,y));

    lblTitle = new JLabel("  " + Trans.v("Stratifier"));
    lblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    ckbStratifierL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierL", false));
    ckbStratifierL.setName("ckbStratifierL");
    ckbStratifierL.setText("  " + Trans.v("Links"));
    ckbStratifierL.setEnabled(true);
    panel.add(ckbStratifierL, cc.xy(2,y+=2));

    ckbStratifierR.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierR", false));
    ckbStratifierR.setName("ckbStratifierR");
    ckbStratifierR.setText("  " + Trans.v("Rechts"));
    ckbStratifierR.setEnabled(true);
    panel.add(ckbStratifierR, cc.xy(4,y));

    ckbStratifierML.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierML", false));
    ckbStratifierML.setName("ckbStratifierML");
    ckbStratifierML.setText("  " + Trans.v("Mitte_links"));
    ckbStratifierML.setEnabled(true);
    panel.add(ckbStratifierML, cc.xy(2,y+=2));

    ckbStratifierMR.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierMR", false));
    ckbStratifierMR.setName("ckbStratifierMR");
    ckbStratifierMR.setText("  " + Trans.v("Mitte_rechts"));
    ckbStratifierMR.setEnabled(true);
    panel.add(ckbStratifierMR, cc.xy(4,y));

    lblTitle = new JLabel(Trans.v("InternalHeater"));
    lblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    panel.add(lblTitle, cc.xyw(2,y+=2, 3));

    ckbInternalHeaterT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterT", false));
    ckbInternalHeaterT.setName("ckbInternalHeaterT");
    ckbInternalHeaterT.setText("  " + Trans.v("Oben"));
    ckbInternalHeaterT.setEnabled(true);
    // Heaters are stacked one per row in column 2 rather than paired left and right.
    panel.add(ckbInternalHeaterT, cc.xy(2,y+=2));

    ckbInternalHeaterM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterM", false));
    ckbInternalHeaterM.setName("ckbInternalHeaterM");
    ckbInternalHeaterM.setText("  " + Trans.v("Mitte"));
    ckbInternalHeaterM.setEnabled(true);
    panel.add(ckbInternalHeaterM, cc.xy(2,y+=2));

    ckbInternalHeaterB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterB", false));
    ckbInternalHeaterB.setName("ckbInternalHeaterB");
    ckbInternalHeaterB.setText("  " + Trans.v("Unten"));
    ckbInternalHeaterB.setEnabled(true);
    panel.add(ckbInternalHeaterB, cc.xy(2,y+=2));

    // On the catalog path this section is not built, so the batch pile and the coat heat exchanger
    // come from the catalog.
    if (pCreate)
    {
      // combi tank
      FormLayout layoutCombi = new FormLayout(
          "pref, 11PX, pref, 11PX, pref, 11px, pref, 11px, pref, left:12PX",
          "pref, 10PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 12PX");
      // Nested panel with its own ten-column layout, spanning columns 2 to 7 of the outer grid on
      // row 42.
      JPanel panelCombi = new JPanel(layoutCombi);
      panel.add(panelCombi, cc.xyw(2, y+=2, 6));

      // Rows 1 and 3 take the two checkboxes. Rows 5, 7 and 9 take top, middle and bottom, with
      // the level label in column 1 and Tank, Coil, Pipe, Empty in columns 3, 5, 7 and 9.
      int yCombi = 1;
      CellConstraints ccCombi = new CellConstraints();

      // coat heat exchanger
      Trans.v("CoatHeatExchanger");
      // Independent of the batch pile switch; the listener below does not change its enabled
      // state.
      ckbCoatHeatExchanger.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
      ckbCoatHeatExchanger.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoatHeatExchanger", false));
      ckbCoatHeatExchanger.setName("ckbCoatHeatExchanger");
      ckbCoatHeatExchanger.setText("  " + Trans.v("CoatHeatExchanger"));
      ckbCoatHeatExchanger.setEnabled(true);
      panelCombi.add(ckbCoatHeatExchanger, ccCombi.xyw(1, yCombi, 5));


      ckbCombiTank.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
      ckbCombiTank.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTank", false));
      ckbCombiTank.setEnabled(true);
      ckbCombiTank.setText("  " + Trans.v("BatchPile"));
      panelCombi.add(ckbCombiTank, ccCombi.xyw(1, yCombi+=2, 5));

      JLabel label = new JLabel(Trans.v("Oben"));
      panelCombi.add(label, ccCombi.xy(1, yCombi+=2));

      // With no stored settings, the levels default to tank at the top, coil in the middle and
      // pipe at the bottom.
      rdbCombiTankT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankT", true));
      rdbCombiTankT.setName("rdbCombiTankT");
      rdbCombiTankT.setText(Trans.v("Speicher"));
      rdbCombiTankT.setEnabled(true);
      panelCombi.add(rdbCombiTankT, ccCombi.xy(3, yCombi));

      rdbCombiCoilT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilT", false));
      rdbCombiCoilT.setName("rdbCombiCoilT");
      rdbCombiCoilT.setText(Trans.v("Wendel"));
      rdbCombiCoilT.setEnabled(true);
      panelCombi.add(rdbCombiCoilT, ccCombi.xy(5, yCombi));

      rdbCombiPipeT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeT", false));
      rdbCombiPipeT.setName("rdbCombiPipeT");
      rdbCombiPipeT.setText(Trans.v("Rohr"));
      rdbCombiPipeT.setEnabled(true);
      panelCombi.add(rdbCombiPipeT, ccCombi.xy(7, yCombi));

      rdbCombiEmptyT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyTop", false));
      rdbCombiEmptyT.setName("rdbCombiEmptyT");
      rdbCombiEmptyT.setText(Trans.v("leer"));
      rdbCombiEmptyT.setEnabled(true);
      panelCombi.add(rdbCombiEmptyT, ccCombi.xy(9, yCombi));

      label = new JLabel(Trans.v("Mitte"));
      panelCombi.add(label, ccCombi.xy(1, yCombi+=2));

      rdbCombiTankM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankM", false));
      rdbCombiTankM.setName("rdbCombiTankM");
      rdbCombiTankM.setText(Trans.v("Speicher"));
      rdbCombiTankM.setEnabled(true);
      panelCombi.add(rdbCombiTankM, ccCombi.xy(3, yCombi));

      rdbCombiCoilM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilM", true));
      rdbCombiCoilM.setName("rdbCombiCoilM");
      rdbCombiCoilM.setText(Trans.v("Wendel"));
      rdbCombiCoilM.setEnabled(true);
      panelCombi.add(rdbCombiCoilM, ccCombi.xy(5, yCombi));

      rdbCombiPipeM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeM", false));
      rdbCombiPipeM.setName("rdbCombiPipeM");
      rdbCombiPipeM.setText(Trans.v("Rohr"));
      rdbCombiPipeM.setEnabled(true);
      panelCombi.add(rdbCombiPipeM, ccCombi.xy(7, yCombi));

      rdbCombiEmptyM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyMiddle", false));
      rdbCombiEmptyM.setName("rdbCombiEmptyM");
      rdbCombiEmptyM.setText(Trans.v("leer"));
      rdbCombiEmptyM.setEnabled(true);
      panelCombi.add(rdbCombiEmptyM, ccCombi.xy(9, yCombi));

      label = new JLabel(Trans.v("Unten"));
      panelCombi.add(label, ccCombi.xy(1, yCombi+=2));

      rdbCombiTankB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankB", false));
      rdbCombiTankB.setName("rdbCombiTankB");
      rdbCombiTankB.setText(Trans.v("Speicher"));
      rdbCombiTankB.setEnabled(true);
      panelCombi.add(rdbCombiTankB, ccCombi.xy(3, yCombi));

      rdbCombiCoilB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilB", false));
      rdbCombiCoilB.setName("rdbCombiCoilB");
      rdbCombiCoilB.setText(Trans.v("Wendel"));
      rdbCombiCoilB.setEnabled(true);
      panelCombi.add(rdbCombiCoilB, ccCombi.xy(5, yCombi));

      rdbCombiPipeB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeB", true));
      rdbCombiPipeB.setName("rdbCombiPipeB");
      rdbCombiPipeB.setText(Trans.v("Rohr"));
      rdbCombiPipeB.setEnabled(true);
      panelCombi.add(rdbCombiPipeB, ccCombi.xy(7, yCombi));

      rdbCombiEmptyB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyBottom", false));
      rdbCombiEmptyB.setName("rdbCombiEmptyB");
      rdbCombiEmptyB.setText(Trans.v("leer"));
      rdbCombiEmptyB.setEnabled(true);
      panelCombi.add(rdbCombiEmptyB, ccCombi.xy(9, yCombi));

      // The groups are formed after the states are restored. ButtonGroup.add deselects a selected
      // button when the group already holds a selection, so at most one radio per level stays
      // selected.
      ButtonGroup bg = new ButtonGroup();
      bg.add(rdbCombiTankT);
      bg.add(rdbCombiCoilT);
      bg.add(rdbCombiPipeT);
      bg.add(rdbCombiEmptyT);

      bg = new ButtonGroup();
      bg.add(rdbCombiTankM);
      bg.add(rdbCombiCoilM);
      bg.add(rdbCombiPipeM);
      bg.add(rdbCombiEmptyM);

      bg = new ButtonGroup();
      bg.add(rdbCombiTankB);
      bg.add(rdbCombiCoilB);
      bg.add(rdbCombiPipeB);
      bg.add(rdbCombiEmptyB);

      // Greys out all twelve level buttons while the batch pile box is unticked. Their selection
      // is kept, but createUIElement turns every level into 0 in that case.
      ActionListener combiListener = new ActionListener()
      {
        @Override
        public void actionPerformed (ActionEvent e)
        {
          boolean selected = ckbCombiTank.isSelected();
          rdbCombiTankT.setEnabled(selected);
          rdbCombiCoilT.setEnabled(selected);
          rdbCombiPipeT.setEnabled(selected);

          rdbCombiTankM.setEnabled(selected);
          rdbCombiCoilM.setEnabled(selected);
          rdbCombiPipeM.setEnabled(selected);

          rdbCombiTankB.setEnabled(selected);
          rdbCombiCoilB.setEnabled(selected);
          rdbCombiPipeB.setEnabled(selected);

          rdbCombiEmptyT.setEnabled(selected);
          rdbCombiEmptyM.setEnabled(selected);
          rdbCombiEmptyB.setEnabled(selected);
        }
      };
      // Called once directly with a synthetic event, so the enabled state matches the restored
      // checkbox before any click. It is then registered to follow later toggles.
      combiListener.actionPerformed(new ActionEvent(this, 0, null));
      ckbCombiTank.addActionListener(combiListener);


    }

    return panel;
  }
}
