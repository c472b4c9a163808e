/*
 * Lets the user place a storage tank on the drawing area in one of two ways: configure its
 * connections, coil heat exchangers, stratifiers, internal heaters and batch-pile layers by hand,
 * or pick a catalog record and switch some of its components off. createUIElement drives the flow.
 * createPreSelectionDialog picks the mode, and createTankPanel builds the form from the same
 * checkbox and radio-button fields in both modes. The chosen values are gathered into boolean and
 * int arrays whose index order matches the field arrays and the catalog columns. Manual choices
 * are written back to the user settings so the next form opens with them, then stored as new rows
 * by createPersistentTank. An unchanged catalog pick is reused by its id, while any change
 * produces a copy through createPersistentTankByExample, which runs inside a named savepoint like
 * createPersistentTank.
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
 * Symbol für einen Speicher. Beim Erzeugen kann der Speicher entweder neu
 * definiert oder aus dem Speicherkatalog gewählt werden.
 * 
 */
public class TankSymbol extends ElementSymbol {
	static final String VERSION = "@(#) $Revision$";
	/**
	 * Receives severe messages for failures while opening the catalog or creating a tank, each
	 * with the full stack trace built by Swinger.
	 */
	static Logger sLog = Logger.getLogger("ch.spf.PS4Designer.Symbols.TankSymbol");
	/**
	 * Holds the id returned by the catalog dialog; it is overwritten on every catalog pick and is
	 * only read in the catalog branch of createUIElement, where a negative value ends that branch.
	 */
	private Long mTankId;
	/**
	 * Turns the batch-pile layer selection on; its state enables or disables all twelve rdbCombi
	 * buttons through the listener built in createTankPanel, and in manual mode it decides whether
	 * the layer codes are read at all.
	 */
	private JCheckBox ckbCombiTank = new JCheckBox();
	/**
	 * One radio button per layer (T, M, B) and content (tank, coil, pipe, empty); createTankPanel
	 * puts the four buttons of one layer into a ButtonGroup so a single content per layer is
	 * selectable in the form.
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
	/**
	 * Connection checkboxes, each labelled in createTankPanel with a translated position text and
	 * pre-selected from a Gui.Flange* user setting of the same suffix.
	 */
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
	/**
	 * Replaced by a new JTextField on every createTankPanel call, so getText() reads the field of
	 * the panel built most recently.
	 */
	private JTextField tfTankName = new JTextField();
	/**
	 * The manual branch of createUIElement fills inFlanges in this same order (LB, LMB, LMT, LT,
	 * RB, RMB, RMT, RT, LL, RL), so a reorder here must be made in that branch too.
	 */
	private JCheckBox[] mAllFlanges = new JCheckBox[] {this.ckbFlangeLB, this.ckbFlangeLMB, this.ckbFlangeLMT,
	    this.ckbFlangeLT, this.ckbFlangeRB, this.ckbFlangeRMB, this.ckbFlangeRMT, this.ckbFlangeRT, this.ckbFlangeLL,
	    this.ckbFlangeRL}; // Reihenfolge entspricht den Katalogspalten Flange1..Flange10
	private JCheckBox ckbCoilHeatExchangerLT = new JCheckBox();
	private JCheckBox ckbCoilHeatExchangerRT = new JCheckBox();
	private JCheckBox ckbCoilHeatExchangerLM = new JCheckBox();
	private JCheckBox ckbCoilHeatExchangerRM = new JCheckBox();
	private JCheckBox ckbCoilHeatExchangerLB = new JCheckBox();
	private JCheckBox ckbCoilHeatExchangerRB = new JCheckBox();
	/**
	 * Index i is read from catalog column Coil(i+1); the manual branch fills coilFlanges in the
	 * same order LB, LM, LT, RB, RM, RT.
	 */
	private JCheckBox[] mAllCoilExchangers = new JCheckBox[] {this.ckbCoilHeatExchangerLB,
	    this.ckbCoilHeatExchangerLM, this.ckbCoilHeatExchangerLT, this.ckbCoilHeatExchangerRB,
	    this.ckbCoilHeatExchangerRM, this.ckbCoilHeatExchangerRT};
	private JCheckBox ckbStratifierL = new JCheckBox();
	private JCheckBox ckbStratifierR = new JCheckBox();
	private JCheckBox ckbStratifierML = new JCheckBox();
	private JCheckBox ckbStratifierMR = new JCheckBox();
	/**
	 * The manual branch fills stratifiers[0..3] in the same order L, ML, MR, R.
	 */
	private JCheckBox[] mAllStratifiers = new JCheckBox[] {this.ckbStratifierL, this.ckbStratifierML,
	    this.ckbStratifierMR, this.ckbStratifierR}; // Reihenfolge entspricht den Katalogspalten Stratifier1..Stratifier4
	private JCheckBox ckbInternalHeaterT = new JCheckBox();
	private JCheckBox ckbInternalHeaterM = new JCheckBox();
	private JCheckBox ckbInternalHeaterB = new JCheckBox();
	/**
	 * Index order B, M, T matches internalHeaters[0..2] in the manual branch and catalog columns
	 * Heater1 to Heater3.
	 */
	private JCheckBox[] mAllInternalHeaters = new JCheckBox[] {this.ckbInternalHeaterB, this.ckbInternalHeaterM,
	    this.ckbInternalHeaterT};
	/**
	 * Placed only on the full form; in catalog mode the coat flag comes from the catalog column
	 * CoatHeatExchanger instead of this box.
	 */
	private JCheckBox ckbCoatHeatExchanger = new JCheckBox();

	public TankSymbol() {
		super("Tank");
	}

	/**
	 * Returns the new UITank, or null when the user cancels any dialog, picks nothing in the
	 * catalog, or creation fails and an error message has been shown. Both modes fill the same
	 * four boolean arrays and the three-slot layer array before any tank row is written, so the
	 * array sizes and index orders must stay aligned with the field arrays above.
	 */
	@Override
	public UIElement createUIElement(DrawArea dA, float xpos, float ypos) {
		// TankId ermitteln, Konfigurationsgrad bestimmen
		Long elementId = null; // Wenn ich durchs Symbol erzeuge, gibt es noch
		// keine Element-ID
		JPanel panel = this.createTankPanel(Trans.v("Konfigurieren_Sie_den_Speicher:"), true, ""); // bereits
		// hier
		// instanzieren,
		// da
		// während
		// Ablauf
		// in-
		// und
		// out-flags
		// aktiviert
		// /deaktiviert
		// werden
		// müssen

		JRadioButton rdbNew = new JRadioButton(Trans.v("Speicher_neu_definieren"));
		// Array order matters: createPreSelectionDialog stores the index of the selected button, 0
		// for rdbNew and 1 for rdbBuy, and restores it from that index next time.
		JRadioButton rdbBuy = new JRadioButton(Trans.v("Speicher_aus_dem_Katalog_waehlen"));

		// Any result other than OK_OPTION skips both branches and returns null.
		int radioSelection = this.createPreSelectionDialog(new JRadioButton[] {rdbNew, rdbBuy});
		UIElement uiTank = null;

		if (radioSelection == JOptionPane.OK_OPTION) {
			try {
				// Sizes match the field arrays and catalog columns: 10 connections, 6 coils, 4
				// stratifiers, 3 heaters, and three layer codes ordered bottom, middle, top.
				boolean[] inFlanges = new boolean[10];
				boolean[] coilFlanges = new boolean[6];
				boolean[] stratifiers = new boolean[4];
				boolean[] internalHeaters = new boolean[3];
				int[] batchPileElements = new int[3];

				boolean inCombiFlanges = false;
				boolean batchPile = false;
				if (rdbNew.isSelected()) { // user drückt "manuell"
					// The panel built at the start already holds the values last saved in the user
					// settings; OK copies the current state into the arrays, Cancel leaves uiTank
					// null.
					if (JOptionPane.showOptionDialog(null, panel, Trans.v("Speicher_Auswahl"),
					    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {

						// Flanschenwerte speichern
						inFlanges[0] = this.ckbFlangeLB.isSelected();
						// Each choice is saved under a Gui.* key so createTankPanel pre-selects it
						// next time; the key must be spelled exactly as the one read there.
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeLB", inFlanges[0]);

						inFlanges[1] = this.ckbFlangeLMB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeLMB", inFlanges[1]);

						inFlanges[2] = this.ckbFlangeLMT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeLMT", inFlanges[2]);

						inFlanges[3] = this.ckbFlangeLT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeLT", inFlanges[3]);

						inFlanges[4] = this.ckbFlangeRB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeRB", inFlanges[4]);

						inFlanges[5] = this.ckbFlangeRMB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeRMB", inFlanges[5]);

						inFlanges[6] = this.ckbFlangeRMT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeRMT", inFlanges[6]);

						inFlanges[7] = this.ckbFlangeRT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeRT", inFlanges[7]);

						inFlanges[8] = this.ckbFlangeLL.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeLL", inFlanges[8]);

						inFlanges[9] = this.ckbFlangeRL.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.FlangeRL", inFlanges[9]);

						// CoilHeatExchanger speichern
						coilFlanges[0] = this.ckbCoilHeatExchangerLB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLB", coilFlanges[0]);

						coilFlanges[1] = this.ckbCoilHeatExchangerLM.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLM", coilFlanges[1]);

						coilFlanges[2] = this.ckbCoilHeatExchangerLT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerLT", coilFlanges[2]);

						coilFlanges[3] = this.ckbCoilHeatExchangerRB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRB", coilFlanges[3]);

						coilFlanges[4] = this.ckbCoilHeatExchangerRM.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRM", coilFlanges[4]);

						coilFlanges[5] = this.ckbCoilHeatExchangerRT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoilHeatExchangerRT", coilFlanges[5]);

						// Stratifier speichern
						stratifiers[0] = this.ckbStratifierL.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.StratifierL", stratifiers[0]);

						stratifiers[1] = this.ckbStratifierML.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.StratifierML", stratifiers[1]);

						stratifiers[2] = this.ckbStratifierMR.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.StratifierMR", stratifiers[2]);

						stratifiers[3] = this.ckbStratifierR.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.StratifierR", stratifiers[3]);

						// internal heaters speichern
						internalHeaters[0] = this.ckbInternalHeaterB.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterB", internalHeaters[0]);

						internalHeaters[1] = this.ckbInternalHeaterM.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterM", internalHeaters[1]);

						internalHeaters[2] = this.ckbInternalHeaterT.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.InternalHeaterT", internalHeaters[2]);

						// speichereigenschaften
						boolean combiTank = this.ckbCombiTank.isSelected();
						// The combi layer radio settings are saved even when the batch pile is
						// off, so the layer layout is kept until it is switched on again.
						PS4Gui.getUserSettings().setBoolean("Gui.CombiTank", combiTank);
						boolean coatHeatExchanger = this.ckbCoatHeatExchanger.isSelected();
						PS4Gui.getUserSettings().setBoolean("Gui.CoatHeatExchanger", coatHeatExchanger);
						PS4Gui.getUserSettings().setBoolean("Gui.CombiTankT", this.rdbCombiTankT.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilT", this.rdbCombiCoilT.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeT", this.rdbCombiPipeT.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiTankM", this.rdbCombiTankM.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilM", this.rdbCombiCoilM.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeM", this.rdbCombiPipeM.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiTankB", this.rdbCombiTankB.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiCoilB", this.rdbCombiCoilB.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiPipeB", this.rdbCombiPipeB.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyTop", this.rdbCombiEmptyT.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyMiddle", this.rdbCombiEmptyM.isSelected());
						PS4Gui.getUserSettings().setBoolean("Gui.CombiEmptyBottom", this.rdbCombiEmptyB.isSelected());

						// 3 = Speicher, 2 = Wendel, 1 = Rohr, 0 = leer
						batchPile = this.ckbCombiTank.isSelected();
						// The nested conditionals take the first selected content per layer in the
						// order tank, coil, pipe; with the batch pile off every slot is 0. Example
						// with the preset choices (top tank, middle coil, bottom pipe): index 0 is
						// the bottom layer, so the array becomes {1, 2, 3}.
						batchPileElements[0] = (batchPile
						    ? this.rdbCombiTankB.isSelected()
						    ? 3
						    : this.rdbCombiCoilB.isSelected()
						    ? 2
						    : this.rdbCombiPipeB.isSelected() ? 1 : 0
						    : 0);
						batchPileElements[1] = (batchPile
						    ? this.rdbCombiTankM.isSelected()
						    ? 3
						    : this.rdbCombiCoilM.isSelected()
						    ? 2
						    : this.rdbCombiPipeM.isSelected() ? 1 : 0
						    : 0);
						batchPileElements[2] = (batchPile
						    ? this.rdbCombiTankT.isSelected()
						    ? 3
						    : this.rdbCombiCoilT.isSelected()
						    ? 2
						    : this.rdbCombiPipeT.isSelected() ? 1 : 0
						    : 0);

						// uiTank is still null here; createPersistentTank hands it back unchanged
						// when the catalog layer rejects the data, so the method then returns
						// null.
						uiTank =
						    this.createPersistentTank(dA, xpos, ypos, uiTank, inFlanges, coilFlanges, stratifiers,
						        internalHeaters, batchPileElements, batchPile, coatHeatExchanger, this.tfTankName.getText());

					}
				} else { // Alles aus dem Katalog
					long catalogRet;
					try {
						CatalogGui catalogGui =
						    new CatalogGui(PS4Gui.getMainframe(), new CatalogMapping(CatalogMapping.CatalogEnum.Tank), (uiTank == null
						        ? ""
						        : uiTank.getGuiElement().getCatalogFilterStatement("Tank")), true);
						// show returns the id of the chosen record; any negative value skips the
						// rest of this branch and leaves uiTank null.
						catalogRet = catalogGui.show(-1L); // gib mir den Katalog
						this.mTankId = new Long(catalogRet);

						// Wenn gewählt wurde, Katalogdatensatz lesen
						if (this.mTankId >= 0L) {
							// Loads the chosen catalog record; next() moves onto its first row
							// before any column is read.
							ResultSet rSet = Tank.getTankCatalogByID(this.mTankId);
							rSet.next();
							// Panelelemente an den Katalogspeicher anpassen

							JPanel panel1 =
							    this.createTankPanel(Trans.v("Waehlen_Sie_inaktive_Komponenten_ab."), false,
							        rSet.getString("Name"));

							// Building panel1 reset every checkbox from the user settings and
							// replaced tfTankName with a field holding the translated catalog
							// name. These loops then overwrite selection and enabled state from
							// the catalog. A column value above 1 counts as present, so only
							// present components stay enabled and the user can only switch them
							// off. Example: Flange3 = 0 leaves ckbFlangeLMT unticked and greyed
							// out. Adding the shared checkboxes to panel1 also moves them out of
							// the first panel, since a Swing component has a single parent.
							for (int i = 0; i < 10; i++) {
								inFlanges[i] = rSet.getLong("Flange" + (i + 1)) > 1L;
								this.mAllFlanges[i].setSelected(inFlanges[i]);
								this.mAllFlanges[i].setEnabled(inFlanges[i]);
							}

							for (int i = 0; i < 6; i++) {
								coilFlanges[i] = rSet.getLong("Coil" + (i + 1)) > 1L;
								this.mAllCoilExchangers[i].setSelected(coilFlanges[i]);
								this.mAllCoilExchangers[i].setEnabled(coilFlanges[i]);
							}

							for (int i = 0; i < 4; i++) {
								stratifiers[i] = rSet.getLong("Stratifier" + (i + 1)) > 1L;
								this.mAllStratifiers[i].setSelected(stratifiers[i]);
								this.mAllStratifiers[i].setEnabled(stratifiers[i]);
							}

							for (int i = 0; i < 3; i++) {
								internalHeaters[i] = rSet.getLong("Heater" + (i + 1)) > 1L;
								this.mAllInternalHeaters[i].setSelected(internalHeaters[i]);
								this.mAllInternalHeaters[i].setEnabled(internalHeaters[i]);
							}

							// Assignment inside the condition: batchPile becomes true when the
							// BatchPile column exceeds 1, and that column value is then used as
							// the id for the BatchPile query.
							if (batchPile = rSet.getLong("BatchPile") > 1L) {
								ResultSet catalogBatchPile =
								    HSQLDatabaseConnector.getInstance().executeQuery(
								        "SELECT Element1, Element2, Element3 FROM BatchPile WHERE Id=" + rSet.getLong("BatchPile"));
								// Element1 to Element3 are copied into slots 0 to 2 of
								// batchPileElements, the same slots the manual branch fills
								// bottom, middle, top.
								catalogBatchPile.first();

								for (int i = 0; i < batchPileElements.length; i++) {
									batchPileElements[i] = catalogBatchPile.getInt("Element" + (i + 1));
								}

							}

							// Cancel here leaves uiTank null even though a catalog record was
							// chosen.
							if (JOptionPane.showOptionDialog(null, panel1, Trans.v("Speicher_Auswahl"),
							    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
								// Starts true and is cleared by any checkbox whose state differs
								// from the catalog; the changed value is copied into its array so
								// it reaches the copied row.
								boolean identicalTankCatalogID = true;
								for (int i = 0; i < 10; i++) {
									// Speichern, ob Flanschen gleichgeblieben sind.
									if (inFlanges[i] != this.mAllFlanges[i].isSelected()) {
										inFlanges[i] = this.mAllFlanges[i].isSelected();
										identicalTankCatalogID = false;
									}
								}

								for (int i = 0; i < 6; i++) {
									// Speichern, ob Wendel gleichgeblieben sind.
									if (coilFlanges[i] != this.mAllCoilExchangers[i].isSelected()) {
										coilFlanges[i] = this.mAllCoilExchangers[i].isSelected();
										identicalTankCatalogID = false;
									}
								}

								for (int i = 0; i < 4; i++) {
									// Speichern, ob Stratifier gleichgeblieben sind.
									if (stratifiers[i] != this.mAllStratifiers[i].isSelected()) {
										stratifiers[i] = this.mAllStratifiers[i].isSelected();
										identicalTankCatalogID = false;
									}
								}

								for (int i = 0; i < 3; i++) {
									// Speichern, ob InternalHeater gleichgeblieben sind.
									if (internalHeaters[i] != this.mAllInternalHeaters[i].isSelected()) {
										internalHeaters[i] = this.mAllInternalHeaters[i].isSelected();
										identicalTankCatalogID = false;
									}
								}

								// Vergleich machen, ob exakter Neuaufruf des Speicherkatalogs vorliegt.
								identicalTankCatalogID = identicalTankCatalogID
								    && Trans.v(rSet.getString("Name")).trim().equals(this.tfTankName.getText().trim());

								// The name counts too: the field is compared with the translated
								// catalog name after trimming both. Editing only the name, for
								// example from "Tank A" to "Tank B", still creates a copy, while
								// added leading or trailing spaces do not.
								if (identicalTankCatalogID) { // datenbank-id übernehmen
									// Unchanged selection and name: the element refers straight to
									// the catalog id and no database row is written.
									uiTank = new UITank(dA, xpos, ypos, this.mTankId);
								} else {
									// Changed selection or name: a new tank row is built from the
									// catalog record with the edited arrays and the catalog's coat
									// heat exchanger flag, true when that column exceeds 1.
									uiTank =
									    this.createPersistentTankByExample(this.mTankId, dA, xpos, ypos, uiTank, inFlanges,
									        coilFlanges, stratifiers, internalHeaters, batchPileElements, batchPile, rSet.getLong("CoatHeatExchanger") > 1L,
									        this.tfTankName.getText());
								}
							}
						}
					} catch (CatalogUserException e) {
						// Catalog errors are shown to the user; uiTank stays null.
						Swinger.showErrorMessage(null, e, "##1593");
					} catch (Exception e) {
						// Any other failure in this branch, SQL errors included, is logged and
						// reported as a generic GUI error. The outer SQLException handler
						// therefore only sees errors from the manual branch.
						sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(e));
						Swinger.showErrorMessage(null, new GuiUserException(2), "##2509");
					}

				}
			} catch (SQLException e1) {
				// Reached when createPersistentTank throws an SQLException; the user sees an
				// internal error and the method returns null.
				sLog.severe("Could not create a new persistent tank: " + Swinger.getStackTraceString(e1));
				Swinger.showErrorMessage(null, Trans.v("Interner_Fehler"),
				    Trans.v("Speicher_konnte_nicht_erstellt_werden."), "", "##1897");
			}
		}
		return uiTank;
	}

	/**
	 * Writes a new tank row, plus a BatchPile row when batchPile is set, inside savepoint
	 * CREATE_TANK, and commits after the UITank exists. Without a batch pile runId stays 1 when
	 * passed to Tank.insertRow. On CatalogUserException it rolls back to the savepoint, shows the
	 * error and returns the uiTank argument unchanged. An SQLException propagates to the caller.
	 */
	private UIElement createPersistentTank(DrawArea dA, float xpos, float ypos, UIElement uiTank, boolean[] inFlanges,
	    boolean[] coilFlanges, boolean[] stratifiers, boolean[] internalHeaters, int[] batchPileElements,
	    boolean batchPile, boolean coatHeaterExchanger, String userTankName) throws SQLException {
		try {
			// The savepoint lets a CatalogUserException from Tank.insertRow also undo the
			// BatchPile row inserted just before it.
			HSQLDatabaseConnector.getInstance().setSavePoint("CREATE_TANK");
			long runId = 1;
			if (batchPile) { // BatchPile-Datensatz nur für Kombispeicher anlegen

				// The id of the new BatchPile row replaces runId and is passed on to
				// Tank.insertRow.
				runId =
				    BatchPile.insertRowByExample(2L, batchPileElements, userTankName);
			}

			long tankId =
			    Tank.insertRow(inFlanges, coilFlanges, stratifiers, internalHeaters, batchPileElements, batchPile,
			        userTankName, runId, coatHeaterExchanger);

			// The element is created before commit, so if commit throws, the SQLException
			// propagates and the caller never receives this element.
			uiTank = new UITank(dA, xpos, ypos, tankId);
			HSQLDatabaseConnector.getInstance().commit();
		} catch (CatalogUserException e) {
			HSQLDatabaseConnector.getInstance().rollback("CREATE_TANK");
			Swinger.showErrorMessage(null, e, "##1370");
		}
		return uiTank;

	}

	/**
	 * Copies catalog tank tankId into a new row with the edited component arrays, coat flag and
	 * user name. It reuses the catalog tank's BatchPile id instead of inserting a new BatchPile
	 * row, and runs under savepoint CREATE_TANK_BY_EXAMPLE with the same rollback and error
	 * handling as createPersistentTank.
	 */
	private UIElement createPersistentTankByExample(long tankId, DrawArea dA, float xpos, float ypos,
	    UIElement uiTank, boolean[] inFlanges, boolean[] coilFlanges, boolean[] stratifiers,
	    boolean[] internalHeaters, int[] batchPileElements, boolean batchPile, boolean coatHeaterExchanger,
	    String userTankName) throws SQLException {
		try {
			HSQLDatabaseConnector.getInstance().setSavePoint("CREATE_TANK_BY_EXAMPLE");
			// Reads the source row again to get its BatchPile column; first() positions on the
			// first row before it is read.
			ResultSet rSet =
			    HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM Tank WHERE Id=" + tankId);
			rSet.first();
			// Der BatchPile-Datensatz des Katalogspeichers wird übernommen.

			long newTankid =
			    Tank.insertRowByExample(tankId, inFlanges, coilFlanges, stratifiers, internalHeaters,
			        rSet.getLong("BatchPile"), coatHeaterExchanger, userTankName);

			uiTank = new UITank(dA, xpos, ypos, newTankid);
			HSQLDatabaseConnector.getInstance().commit();
		} catch (CatalogUserException e) {
			HSQLDatabaseConnector.getInstance().rollback("CREATE_TANK_BY_EXAMPLE");
			Swinger.showErrorMessage(null, e, "##1379");
		}
		return uiTank;
	}

	/**
	 * 
	 * Öffnet ein JOptionPane-Fenster zur Auswahl der Erstellungsmodi. Benutzer hat die Wahl den Speicher neu zu definieren oder einen bestehenden aus dem Katalog auszuwählen.
	 * 
	 * @param buttons
	 *           decken alle verfügbaren Erstellungsmethoden ab (reihenfolge ist beizubehalten!)
	 * @return Rückgabewert des Auswahldialogs
	 */
	private int createPreSelectionDialog(JRadioButton[] buttons) {
		// The stored index selects the initial button, so it must stay below buttons.length;
		// default 1 preselects the second button, which is the catalog choice in createUIElement.
		int rdbSelection = PS4Gui.getUserSettings().getInteger("Gui.TankSelection", 1); // 0 = manuell definieren
		buttons[rdbSelection].setSelected(true);
		// Swinger shows the buttons and returns the dialog option; which button is selected is
		// read from the buttons afterwards.
		int choice =
		    Swinger.showOptionDialog(PS4Gui.getMainframe(), Trans.v("Erstellungsauswahl_Speicher"), Trans
		        .v("Wie_moechten_Sie_den_neuen_Speicher_erstellen?"), buttons);

		// The selected index is stored even when the dialog is cancelled, so the next opening
		// starts with the last choice.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isSelected())
				rdbSelection = i;
		}
		PS4Gui.getUserSettings().setInteger("Gui.TankSelection", rdbSelection);
		return choice;
	}

	/**
	 * Builds the configuration form in a JGoodies FormLayout. isFullPane adds the coat heat
	 * exchanger and batch-pile section used for manual definition; the catalog form leaves it out.
	 * Every call resets the shared checkboxes from the user settings, enables them, and creates a
	 * new tfTankName holding Trans.v(name).
	 */
	private JPanel createTankPanel(String infoMessage, boolean isFullPane, String name) {
		JPanel tankPanel = new JPanel();
		CellConstraints cc = new CellConstraints();

		int inRow = 0;
		FormLayout tankLayout = null;
		// Both layouts share one row spec; they differ only in the last column, 80px on the full
		// form and a left-aligned 12px otherwise.
		if (isFullPane)
			tankLayout =
			    new FormLayout("0PX, pref, 11PX, pref, 11PX, pref, 80px",
			        "0PX, pref, 11PX, pref, 5px, pref, 11px,pref, 5PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX,pref, 5PX, pref, 0PX, pref, 0PX, pref, 12PX");
		else
			tankLayout =
			    new FormLayout("0PX, pref, 11PX, pref, 11PX, pref, left:12px",
			        "0PX, pref, 11PX, pref, 5px, pref, 11px,pref, 5PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 11PX, pref, 5PX, pref, 0PX, pref, 0PX, pref, 11PX,pref, 5PX, pref, 0PX, pref, 0PX, pref, 12PX");

		tankPanel.setLayout(tankLayout);

		// Informationstext

		JLabel jLabel1 = new JLabel(infoMessage);
		// Content sits on the even rows 2 to 46 and odd rows are spacing, so inRow steps by 2:
		// info text on row 2, name label 4, name field 6, and so on up to the inner pane on row
		// 40. A new widget shifts every later row, and the spec has spare pref rows only up to 46.
		inRow += 2;
		tankPanel.add(jLabel1, cc.xyw(2, inRow, 3));

		// Feld für den Speichernamen
		JLabel jLabel2 = new JLabel(Trans.v("Name_des_Speichers"));
		jLabel2.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		inRow += 2;
		tankPanel.add(jLabel2, cc.xyw(2, inRow, 3));

		// A new text field on each call lets each panel keep its own field; createUIElement reads
		// the name only after its latest panel was built.
		this.tfTankName = new JTextField();
		this.tfTankName.setName("tfTankName");
		this.tfTankName.setText(Trans.v(name));
		this.tfTankName.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.tfTankName, cc.xyw(2, inRow, 4));

		JLabel jLabel01 = new JLabel(Trans.v("Anschluesse"));
		jLabel01.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		inRow += 2;
		tankPanel.add(jLabel01, cc.xyw(2, inRow, 3));

		// The saved choice from the last manual definition pre-selects each box; false is the
		// default passed to getBoolean.
		this.ckbFlangeLL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLL", false));
		this.ckbFlangeLL.setName("ckbFlangeLL");
		this.ckbFlangeLL.setText(Trans.v("Links_Deckel"));
		this.ckbFlangeLL.setEnabled(true);

		inRow += 2;
		// Left and right partners of one position share a row: left in column 2, right in column
		// 4.
		tankPanel.add(this.ckbFlangeLL, cc.xy(2, inRow));

		this.ckbFlangeRL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRL", false));
		this.ckbFlangeRL.setName("ckbFlangeRL");
		this.ckbFlangeRL.setText(Trans.v("Rechts_Deckel"));
		this.ckbFlangeRL.setEnabled(true);

		tankPanel.add(this.ckbFlangeRL, cc.xy(4, inRow));

		this.ckbFlangeLT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLT", false));
		this.ckbFlangeLT.setName("ckbFlangeLT");
		this.ckbFlangeLT.setText(Trans.v("Links_oben"));
		this.ckbFlangeLT.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbFlangeLT, cc.xy(2, inRow));

		this.ckbFlangeRT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRT", false));
		this.ckbFlangeRT.setName("ckbFlangeRT");
		this.ckbFlangeRT.setText(Trans.v("Rechts_oben"));
		this.ckbFlangeRT.setEnabled(true);
		tankPanel.add(this.ckbFlangeRT, cc.xy(4, inRow));

		this.ckbFlangeLMT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLMT", false));
		this.ckbFlangeLMT.setName("ckbFlangeLMT");
		this.ckbFlangeLMT.setText(Trans.v("Links_Mitte_oben"));
		this.ckbFlangeLMT.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbFlangeLMT, cc.xy(2, inRow));

		this.ckbFlangeRMT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRMT", false));
		this.ckbFlangeRMT.setName("ckbFlangeRMT");
		this.ckbFlangeRMT.setText(Trans.v("Rechts_Mitte_oben"));
		this.ckbFlangeRMT.setEnabled(true);
		tankPanel.add(this.ckbFlangeRMT, cc.xy(4, inRow));

		this.ckbFlangeLMB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLMB", false));
		this.ckbFlangeLMB.setName("ckbFlangeLMB");
		this.ckbFlangeLMB.setText(Trans.v("Links_Mitte_unten"));
		this.ckbFlangeLMB.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbFlangeLMB, cc.xy(2, inRow));

		this.ckbFlangeRMB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRMB", false));
		this.ckbFlangeRMB.setName("ckbFlangeRMB");
		this.ckbFlangeRMB.setText(Trans.v("Rechts_Mitte_unten"));
		this.ckbFlangeRMB.setEnabled(true);
		tankPanel.add(this.ckbFlangeRMB, cc.xy(4, inRow));

		this.ckbFlangeLB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeLB", false));
		this.ckbFlangeLB.setName("ckbFlangeLB");
		this.ckbFlangeLB.setText(Trans.v("Links_unten"));
		this.ckbFlangeLB.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbFlangeLB, cc.xy(2, inRow));

		this.ckbFlangeRB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.FlangeRB", false));
		this.ckbFlangeRB.setName("ckbFlangeRB");
		this.ckbFlangeRB.setText(Trans.v("Rechts_unten"));
		this.ckbFlangeRB.setEnabled(true);
		tankPanel.add(this.ckbFlangeRB, cc.xy(4, inRow));

		JLabel jLabel0 = new JLabel(Trans.v("CoilHeatExchanger"));
		jLabel0.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		inRow += 2;
		tankPanel.add(jLabel0, cc.xyw(2, inRow, 3));

		this.ckbCoilHeatExchangerLT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLT", false));
		this.ckbCoilHeatExchangerLT.setName("ckbCoilHeatExchangerLT");
		this.ckbCoilHeatExchangerLT.setText(Trans.v("Links_oben"));
		this.ckbCoilHeatExchangerLT.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbCoilHeatExchangerLT, cc.xy(2, inRow));

		this.ckbCoilHeatExchangerRT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRT", false));
		this.ckbCoilHeatExchangerRT.setName("ckbCoilHeatExchangerRT");
		this.ckbCoilHeatExchangerRT.setText(Trans.v("Rechts_oben"));
		this.ckbCoilHeatExchangerRT.setEnabled(true);
		tankPanel.add(this.ckbCoilHeatExchangerRT, cc.xy(4, inRow));

		this.ckbCoilHeatExchangerLM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLM", false));
		this.ckbCoilHeatExchangerLM.setName("ckbCoilHeatExchangerLM");
		this.ckbCoilHeatExchangerLM.setText(Trans.v("Links_Mitte"));
		this.ckbCoilHeatExchangerLM.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbCoilHeatExchangerLM, cc.xy(2, inRow));

		this.ckbCoilHeatExchangerRM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRM", false));
		this.ckbCoilHeatExchangerRM.setName("ckbCoilHeatExchangerRM");
		this.ckbCoilHeatExchangerRM.setText(Trans.v("Rechts_Mitte"));
		this.ckbCoilHeatExchangerRM.setEnabled(true);
		tankPanel.add(this.ckbCoilHeatExchangerRM, cc.xy(4, inRow));

		this.ckbCoilHeatExchangerLB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerLB", false));
		this.ckbCoilHeatExchangerLB.setName("ckbCoilHeatExchangerLB");
		this.ckbCoilHeatExchangerLB.setText(Trans.v("Links_unten"));
		this.ckbCoilHeatExchangerLB.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbCoilHeatExchangerLB, cc.xy(2, inRow));

		this.ckbCoilHeatExchangerRB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoilHeatExchangerRB", false));
		this.ckbCoilHeatExchangerRB.setName("ckbCoilHeatExchangerRB");
		this.ckbCoilHeatExchangerRB.setText(Trans.v("Rechts_unten"));
		this.ckbCoilHeatExchangerRB.setEnabled(true);
		tankPanel.add(this.ckbCoilHeatExchangerRB, cc.xy(4, inRow));

		JLabel jLabel02 = new JLabel(Trans.v("Stratifier"));
		jLabel02.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		inRow += 2;
		tankPanel.add(jLabel02, cc.xyw(2, inRow, 3));

		this.ckbStratifierL.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierL", false));
		this.ckbStratifierL.setName("ckbStratifierL");
		this.ckbStratifierL.setText(Trans.v("Links"));
		this.ckbStratifierL.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbStratifierL, cc.xy(2, inRow));

		this.ckbStratifierR.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierR", false));
		this.ckbStratifierR.setName("ckbStratifierR");
		this.ckbStratifierR.setText(Trans.v("Rechts"));
		this.ckbStratifierR.setEnabled(true);
		tankPanel.add(this.ckbStratifierR, cc.xy(4, inRow));

		this.ckbStratifierML.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierML", false));
		this.ckbStratifierML.setName("ckbStratifierML");
		this.ckbStratifierML.setText(Trans.v("Mitte_links"));
		this.ckbStratifierML.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbStratifierML, cc.xy(2, inRow));

		this.ckbStratifierMR.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.StratifierMR", false));
		this.ckbStratifierMR.setName("ckbStratifierMR");
		this.ckbStratifierMR.setText(Trans.v("Mitte_rechts"));
		this.ckbStratifierMR.setEnabled(true);
		tankPanel.add(this.ckbStratifierMR, cc.xy(4, inRow));

		JLabel jLabel03 = new JLabel(Trans.v("InternalHeater"));
		jLabel03.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		inRow += 2;
		tankPanel.add(jLabel03, cc.xyw(2, inRow, 3));

		// Heaters form a single column, so each heater gets its own row in column 2.
		this.ckbInternalHeaterT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterT", false));
		this.ckbInternalHeaterT.setName("ckbInternalHeaterT");
		this.ckbInternalHeaterT.setText(Trans.v("Oben"));
		this.ckbInternalHeaterT.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbInternalHeaterT, cc.xy(2, inRow));

		this.ckbInternalHeaterM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterM", false));
		this.ckbInternalHeaterM.setName("ckbInternalHeaterM");
		this.ckbInternalHeaterM.setText(Trans.v("Mitte"));
		this.ckbInternalHeaterM.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbInternalHeaterM, cc.xy(2, inRow));

		this.ckbInternalHeaterB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.InternalHeaterB", false));
		this.ckbInternalHeaterB.setName("ckbInternalHeaterB");
		this.ckbInternalHeaterB.setText(Trans.v("Unten"));
		this.ckbInternalHeaterB.setEnabled(true);

		inRow += 2;
		tankPanel.add(this.ckbInternalHeaterB, cc.xy(2, inRow));

		if (isFullPane) {

			// Inner grid: column 1 holds the layer label and columns 3, 5, 7 and 9 the tank, coil,
			// pipe and empty choices. Rows 1 and 3 hold the two title checkboxes, and rows 5, 7
			// and 9 the top, middle and bottom layers.
			FormLayout innerPaneLayout =
			    new FormLayout("pref, 11PX, pref, 11PX, pref, 11px, pref, 11px, pref, left:12PX",
			        "pref, 10PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 0PX, pref, 12PX");
			JPanel innerPane = new JPanel(innerPaneLayout);

			inRow += 2;
			// The inner pane spans columns 2 to 7 of the outer grid.
			tankPanel.add(innerPane, cc.xyw(2, inRow, 6));
			int iinRow = 1;
			CellConstraints ccc = new CellConstraints();

			// CoatHeatExchanger
			Trans.v("CoatHeatExchanger");
			this.ckbCoatHeatExchanger.setFont(AppearanceFactory.getInstance().getAppearanceTheme()
			    .getTitleBlackFont());
			this.ckbCoatHeatExchanger
			    .setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CoatHeatExchanger", false));
			this.ckbCoatHeatExchanger.setName("ckbCoatHeatExchanger");
			this.ckbCoatHeatExchanger.setText(Trans.v("CoatHeatExchanger"));
			this.ckbCoatHeatExchanger.setEnabled(true);

			innerPane.add(this.ckbCoatHeatExchanger, ccc.xyw(1, iinRow, 5));

			this.ckbCombiTank.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
			this.ckbCombiTank.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTank", false));
			this.ckbCombiTank.setEnabled(true);
			this.ckbCombiTank.setText(Trans.v("BatchPile"));
			iinRow += 2;
			innerPane.add(this.ckbCombiTank, ccc.xyw(1, iinRow, 5));

			JLabel jCombiTankT = new JLabel(Trans.v("Oben"));

			iinRow += 2;
			innerPane.add(jCombiTankT, ccc.xy(1, iinRow));

			// Top tank, middle coil and bottom pipe are the only layer choices with a true
			// default, so a fresh form offers exactly one content per layer.
			this.rdbCombiTankT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankT", true));
			this.rdbCombiTankT.setName("rdbCombiTankT");
			this.rdbCombiTankT.setText(Trans.v("Speicher"));
			this.rdbCombiTankT.setEnabled(true);
			innerPane.add(this.rdbCombiTankT, ccc.xy(3, iinRow));

			this.rdbCombiCoilT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilT", false));
			this.rdbCombiCoilT.setName("rdbCombiCoilT");
			this.rdbCombiCoilT.setText(Trans.v("Wendel"));
			this.rdbCombiCoilT.setEnabled(true);
			innerPane.add(this.rdbCombiCoilT, ccc.xy(5, iinRow));

			this.rdbCombiPipeT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeT", false));
			this.rdbCombiPipeT.setName("rdbCombiPipeT");
			this.rdbCombiPipeT.setText(Trans.v("Rohr"));
			this.rdbCombiPipeT.setEnabled(true);

			innerPane.add(this.rdbCombiPipeT, ccc.xy(7, iinRow));

			this.rdbCombiEmptyT.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyTop", false));
			this.rdbCombiEmptyT.setName("rdbCombiEmptyT");
			this.rdbCombiEmptyT.setText(Trans.v("leer"));
			this.rdbCombiEmptyT.setEnabled(true);

			innerPane.add(this.rdbCombiEmptyT, ccc.xy(9, iinRow));

			JLabel jCombiTankM = new JLabel(Trans.v("Mitte"));

			iinRow += 2;
			innerPane.add(jCombiTankM, ccc.xy(1, iinRow));

			this.rdbCombiTankM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankM", false));
			this.rdbCombiTankM.setName("rdbCombiTankM");
			this.rdbCombiTankM.setText(Trans.v("Speicher"));
			this.rdbCombiTankM.setEnabled(true);
			innerPane.add(this.rdbCombiTankM, ccc.xy(3, iinRow));

			this.rdbCombiCoilM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilM", true));
			this.rdbCombiCoilM.setName("rdbCombiCoilM");
			this.rdbCombiCoilM.setText(Trans.v("Wendel"));
			this.rdbCombiCoilM.setEnabled(true);
			innerPane.add(this.rdbCombiCoilM, ccc.xy(5, iinRow));

			this.rdbCombiPipeM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeM", false));
			this.rdbCombiPipeM.setName("rdbCombiPipeM");
			this.rdbCombiPipeM.setText(Trans.v("Rohr"));
			this.rdbCombiPipeM.setEnabled(true);
			innerPane.add(this.rdbCombiPipeM, ccc.xy(7, iinRow));

			this.rdbCombiEmptyM.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyMiddle", false));
			this.rdbCombiEmptyM.setName("rdbCombiEmptyM");
			this.rdbCombiEmptyM.setText(Trans.v("leer"));
			this.rdbCombiEmptyM.setEnabled(true);
			innerPane.add(this.rdbCombiEmptyM, ccc.xy(9, iinRow));

			JLabel jCombiTankB = new JLabel(Trans.v("Unten"));

			iinRow += 2;
			innerPane.add(jCombiTankB, ccc.xy(1, iinRow));

			this.rdbCombiTankB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiTankB", false));
			this.rdbCombiTankB.setName("rdbCombiTankB");
			this.rdbCombiTankB.setText(Trans.v("Speicher"));
			this.rdbCombiTankB.setEnabled(true);

			innerPane.add(this.rdbCombiTankB, ccc.xy(3, iinRow));

			this.rdbCombiCoilB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiCoilB", false));
			this.rdbCombiCoilB.setName("rdbCombiCoilB");
			this.rdbCombiCoilB.setText(Trans.v("Wendel"));
			this.rdbCombiCoilB.setEnabled(true);
			innerPane.add(this.rdbCombiCoilB, ccc.xy(5, iinRow));

			this.rdbCombiPipeB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiPipeB", true));
			this.rdbCombiPipeB.setName("rdbCombiPipeB");
			this.rdbCombiPipeB.setText(Trans.v("Rohr"));
			this.rdbCombiPipeB.setEnabled(true);

			innerPane.add(this.rdbCombiPipeB, ccc.xy(7, iinRow));

			this.rdbCombiEmptyB.setSelected(PS4Gui.getUserSettings().getBoolean("Gui.CombiEmptyBottom", false));
			this.rdbCombiEmptyB.setName("rdbCombiEmptyB");
			this.rdbCombiEmptyB.setText(Trans.v("leer"));
			this.rdbCombiEmptyB.setEnabled(true);

			innerPane.add(this.rdbCombiEmptyB, ccc.xy(9, iinRow));

			// Grouping makes the four buttons of one layer mutually exclusive while the user works
			// in this form.
			ButtonGroup topContent = new ButtonGroup();
			topContent.add(this.rdbCombiTankT);
			topContent.add(this.rdbCombiCoilT);
			topContent.add(this.rdbCombiPipeT);
			topContent.add(this.rdbCombiEmptyT);

			ButtonGroup middleContent = new ButtonGroup();
			middleContent.add(this.rdbCombiTankM);
			middleContent.add(this.rdbCombiCoilM);
			middleContent.add(this.rdbCombiPipeM);
			middleContent.add(this.rdbCombiEmptyM);

			ButtonGroup bottomContent = new ButtonGroup();
			bottomContent.add(this.rdbCombiTankB);
			bottomContent.add(this.rdbCombiCoilB);
			bottomContent.add(this.rdbCombiPipeB);
			bottomContent.add(this.rdbCombiEmptyB);

			// Schaltet die Radiobuttons der BatchPile je nach Checkbox an oder aus
			ActionListener checkBoxBatchPile = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The checkbox is read at event time, so one listener handles both ticking and
					// unticking.
					boolean enableRadioButton = TankSymbol.this.ckbCombiTank.isSelected();

					TankSymbol.this.rdbCombiTankT.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiCoilT.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiPipeT.setEnabled(enableRadioButton);

					TankSymbol.this.rdbCombiTankM.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiCoilM.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiPipeM.setEnabled(enableRadioButton);

					TankSymbol.this.rdbCombiTankB.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiCoilB.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiPipeB.setEnabled(enableRadioButton);

					TankSymbol.this.rdbCombiEmptyT.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiEmptyM.setEnabled(enableRadioButton);
					TankSymbol.this.rdbCombiEmptyB.setEnabled(enableRadioButton);

				}
			};
			// Called once by hand so the enabled state matches the value just loaded from the user
			// settings; the registered listener only reacts to later clicks.
			checkBoxBatchPile.actionPerformed(new ActionEvent(this, 0, null));
			this.ckbCombiTank.addActionListener(checkBoxBatchPile);
		}

		return tankPanel;
	}
}
