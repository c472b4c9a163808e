/*
 * Shows the editing dialog for one variant element: it tries to build the variant, then adds a
 * schematic panel with one small button for each property that has a shortcut. Depending on
 * element type and build state, it adds toolbar labels that open the fluid loop summary, copy pipe
 * parameters to other small pipes in the same loops, or open the expansion tank wizard. mPipeList,
 * filled once in the constructor, is the shared index base for the copy dialog's pipe checkboxes.
 * mButtonRowList links each schematic button to its property so that actionPerformed can select
 * that property in the element table.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ElementPanel;
import ch.spf.PS4Gui.FluidLoopSummaryGui.FluidLoopSummaryGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.ExpansionTankWizard.ExpansionTankWizard;
import ch.spf.PS4Gui.Wizard2.ExpansionTankWizard.ExpansionTankWizardFactory;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * GuiElement-GUI für Element-Variante.
 */
public class VariantElementElementGui extends ElementGui implements ActionListener {
	private static final long serialVersionUID = -4435216946803057597L;
	//Properties
	private List<VariantElement> mPipeList;
	/**
	 * Filled in setButtonsInElement and read in actionPerformed; each key is a schematic button
	 * and its value is the property the button selects.
	 */
	private Hashtable<JButton, TableProperty> mButtonRowList = new Hashtable<JButton, TableProperty>();
	/** Label Titel/Schema **/
	private JLabel mLblTitle;
	//Labels
	/** Label Kreislauf **/
	protected JLabel mLblFluidLoop = new JLabel();
	/** Label Rohrparameter übertragen **/
	protected JLabel mLblCopyPipe = new JLabel();
	/** Label ExpansionTank **/
	protected JLabel mLblExpansionTank = new JLabel();
	//Log
	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Gui.ElementGui.VariantElementElementGui");

	/**
	 * Holds the schematic and its property buttons; it is repainted whenever the element table
	 * model changes.
	 */
	private ElementPanel mElementPanel = null;

	public VariantElementElementGui(GuiElement pGuiElement) {
		super(pGuiElement);

		// The key is built from the element name, so a Pipe element gives
		// "Gui.VariantElementElementGui.Pipe".
		mSettingsName = "Gui.VariantElementElementGui." + mGuiElement.getName();

		// Build errors are swallowed on purpose; the later steps check getBuildSuccessful before
		// they touch fluid loop lists.
		try {
			mGuiElement.getVariant().build();
		}
		catch (Exception e) {
		}

		// Liste der Rohre, auf welche die Rohrwerte kopiert werden können.
		mPipeList = new ArrayList<VariantElement>();
		// Only elements named "Pipe" collect copy targets, and the cast assumes such an element is
		// a FluidLoopVariantElement.
		if (mGuiElement.getName().equals("Pipe")) {
			if (mGuiElement.getVariant().getBuildSuccessful()) {
				Iterator<FluidLoop> iter = ((FluidLoopVariantElement) mGuiElement).getFluidLoopList().iterator();
				while (iter.hasNext()) {
					FluidLoop iFluidLoop = iter.next();
				 	Iterator<VariantElement> iterElements = iFluidLoop.getVariantElementList().iterator();
					while (iterElements.hasNext()) {
						VariantElement iVariantElement = iterElements.next();
						// Skips the element itself (identity compare) and anything that is not a
						// Pipe, and keeps only pipes with volume below 0.03, so a pipe with volume
						// 0.05 is never offered as a target.
						if (iVariantElement != mGuiElement && iVariantElement instanceof Pipe) {
							if (((Pipe) iVariantElement).getVolume() < 0.03) {
								mPipeList.add(iVariantElement);
							}
						}
					}
				}
			}
		}

		mLblTitle = new JLabel();
		mLblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());

		// The cast assumes every element shown in this dialog is a VariantElement.
		mElementPanel = new ElementPanel((VariantElement) mGuiElement);
		mElementPanel.setBackground(Color.WHITE);

		if (mGuiElement instanceof FluidLoopVariantElement) {
			if (mGuiElement.getVariant().getBuildSuccessful()) {
				if (((FluidLoopVariantElement) mGuiElement).getFluidLoopList().size() > 0) {
					// The field is replaced by the label that addItem returns, so the mouse
					// listener added later attaches to that object.
					mLblFluidLoop = (JLabel) mToolBar
						.addItem(mLblFluidLoop, "FluidLoop", "Kreislauf_anzeigen", Swinger.loadImageIcon("FluidLoop.gif"));
				}
			}
		}

		// The copy item appears only when at least one target pipe was found, which can happen
		// only for Pipe elements.
		if (mPipeList.size() > 0) {
			mLblCopyPipe =
				(JLabel) mToolBar.addItem(mLblCopyPipe, "Copy_Pipe", "Rohrparameter_uebertragen", Swinger.loadImageIcon("CopyPipe.gif"));
		}

		if (mGuiElement instanceof Pump) {
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isExpansionTankEnabled()) {
				Pump pump = (Pump) mGuiElement;
				// A pump without a model gets a fresh one from the pump, only for the validity
				// check; it is not stored on the pump here.
				ExpansionTankModel expansionTankModel = pump.getExpansionTankModel();
				if (expansionTankModel == null) {
					expansionTankModel = new ExpansionTankModel(pump);
				}
				if (expansionTankModel.isValid()) {
					mLblExpansionTank = (JLabel) mToolBar.addItem(
						mLblExpansionTank, "Expansion_Tank", "Open_Expansion_Tank_Dialog", Swinger.loadImageIcon("Wizard.gif"));
				}
			}
		}

		mButtonBar.buildPanel(getRootPane());

		// The listener is attached even if the label was never added to the toolbar; in that case
		// it sits on the unplaced default label.
		mLblFluidLoop.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pEvent) {
				if (pEvent.getSource() instanceof JLabel) {
					if (((JLabel) pEvent.getSource()).isEnabled()) {
						try {
							FluidDomain lFluidDomain = null;
							// Searches every fluid domain for one whose loop elements contain this
							// element; the last match wins, and if none matches, null is passed to
							// the summary dialog.
							Iterator<FluidDomain> iter = mGuiElement.getVariant().getFluidDomainList().iterator();
							while (iter.hasNext()) {
								FluidDomain iFluidDomain = iter.next();
								for (FluidLoopVariantElement iElement : iFluidDomain.getLoopVariantElements()) {
									if (iElement.equals(mGuiElement)) {
										lFluidDomain = iFluidDomain;
									}
								}
							}
							FluidLoopSummaryGui lDialog = new FluidLoopSummaryGui(mGuiElement.getVariant(), lFluidDomain);
							lDialog.setVisible(true);
						}
						catch (Exception e) {
							// Any failure while opening the dialog is logged with its stack trace
							// and shown to the user as a dialog error.
							sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2050");
						}
					}
				}
			}
		});

		mLblCopyPipe.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pEvent) {
				if (pEvent.getSource() instanceof JLabel) {
					if (((JLabel) pEvent.getSource()).isEnabled()) {
						// The candidate properties come from getCopyProperties, applied to a copy
						// of the model's property list, and are copied again so the removals below
						// only change this local list.
						List<TableProperty> lSelectedPropertyList = new ArrayList<TableProperty>(((Pipe) mGuiElement).getCopyProperties(
							new ArrayList<TableProperty>(mElementModel.getGuiPropertyContainer().getPropertyList())));
						// One preselected checkbox per candidate property; checkbox index i
						// matches list index i.
						JCheckBox[] lPropertyCheckBoxList = new JCheckBox[lSelectedPropertyList.size()];
						for (int i = 0; i < lPropertyCheckBoxList.length; i++) {
							lPropertyCheckBoxList[i] = new JCheckBox();
							lPropertyCheckBoxList[i].setText(lSelectedPropertyList.get(i).toString());
							lPropertyCheckBoxList[i].setName("ckbOmit" + i);
							lPropertyCheckBoxList[i].setSelected(true);
						}
						// Pipe checkboxes mirror mPipeList by index and are also preselected.
						JCheckBox[] lPipeCheckBoxList = new JCheckBox[mPipeList.size()];
						for (int i = 0; i < lPipeCheckBoxList.length; i++) {
							lPipeCheckBoxList[i] = new JCheckBox();
							lPipeCheckBoxList[i].setText(mPipeList.get(i).toString());
							lPipeCheckBoxList[i].setName("ckbPipe" + i);
							lPipeCheckBoxList[i].setSelected(true);
						}
						int lResultOption = Swinger.showOptionDialog(VariantElementElementGui.this,
							mGuiElement.toString() + " - " + Trans.v("Rohrparameter_uebertragen"), Trans.v("Folgende_Eigenschaften:"),
							lPropertyCheckBoxList, Trans.v("Auf_folgende_Rohre_des_Kreislaufs_uebertragen:"), lPipeCheckBoxList);
						if (lResultOption == JOptionPane.YES_OPTION) {
							// Variant values are invalidated before any copying, as soon as the
							// user confirms.
							mGuiElement.getVariant().setVariantValuesValid(false, false, false);
							// Runs backwards so each removal leaves the indices still to visit
							// unchanged; with boxes 1 and 3 unchecked, index 3 is removed first,
							// so index 1 still points at the right property.
							for (int i = lPropertyCheckBoxList.length - 1; i >= 0; i--) {
								if (!lPropertyCheckBoxList[i].isSelected()) {
									lSelectedPropertyList.remove(i);
								}
							}
							int lPipeCopyCount = 0;
							for (int i = 0; i < lPipeCheckBoxList.length; i++) {
								//Werte auf ausgewählte Rohre übertragen
								if (lPipeCheckBoxList[i].isSelected()) {
									// The target is marked as changed before the copy is tried,
									// even if the copy then returns false.
									mPipeList.get(i).setHasChanged(true);
									// Only copies that report success are counted; if three pipes
									// are checked and two copies succeed, the message says 2.
									if (((VariantElement) mGuiElement).copyPropertiesToSimilarElement(mPipeList.get(i), lSelectedPropertyList)) {
										lPipeCopyCount += 1;
									}
								}
							}
							// The "#1" placeholder in the translated text is replaced by the count
							// of successful copies.
							PS4Gui.getMainframe().getMessageArea().addMessage(
								Swinger.replaceString(Trans.v("Die_Werte_der_ausgewaehlten_Eigenschaften_wurde_auf_#1_Rohre_uebertragen."),
								"#1", lPipeCopyCount + ""));
						}
					}
				}
			}
		});

		mLblExpansionTank.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pEvent) {
				if (pEvent.getSource() instanceof JLabel) {
					if (((JLabel) pEvent.getSource()).isEnabled()) {
						// This guard keeps the Pump cast in openExpansionTankWizard from ever
						// seeing another element type.
						if (mGuiElement instanceof Pump) {
							openExpansionTankWizard();
						}
					}
				}
			}
		});

		// Any change to the model, such as fireTableDataChanged after a saved wizard, repaints the
		// schematic.
		this.mElementModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent pEvent) {
				mElementPanel.repaint();
			}
		});

		// One column at least 290 px wide that can grow; the rows hold the title, a 4 px gap and
		// the schematic panel, which starts at 326 px and can grow.
		mPnlCustom.setLayout(new FormLayout("290PX:GROW", "pref, 4PX, 326PX:GROW"));
		CellConstraints cc = new CellConstraints();
		mPnlCustom.add(mLblTitle, cc.xy(1, 1, "left, top"));
		mPnlCustom.add(mElementPanel, cc.xy(1, 3, "fill, fill"));

		setTitle(pGuiElement.toString());
		mLblTitle.setText(Trans.v("Schema"));
		// BuildingDemand elements get the schematic but no property buttons.
		if (!mGuiElement.getName().equalsIgnoreCase("BuildingDemand")) {
			setButtonsInElement();
		}
		setName("VariantElementElementGui");
		pack();
		loadBounds();
		this.mBtnCancel.requestFocus();
	}

	/**
	 * Only the buttons created in setButtonsInElement register this listener, so the source is
	 * always a key of mButtonRowList.
	 */
	public void actionPerformed(ActionEvent pEvent) {
		TableProperty lTableProperty = mButtonRowList.get(pEvent.getSource());
		mElementTable.selectProperty(lTableProperty);
	}

	private void setButtonsInElement() {
		// Clears earlier buttons from the panel before it is rebuilt from the model.
		mElementPanel.removeAll();
		// Maps each property to the text shown on its button.
		Hashtable<TableProperty, String> lButtonList = mElementModel.getPropertiesInElement();
		Enumeration<TableProperty> lPropertyList = lButtonList.keys();
		while (lPropertyList.hasMoreElements()) {
			Object o = lPropertyList.nextElement();
			if (o == null) {
				continue;
			}
			TableProperty lProperty = (TableProperty) o;
			// Only properties with a non-empty shortcut get a button.
			if (lProperty.getShortCut() != null && lProperty.getShortCut().length() > 0) {
				JButton lButton = new JButton();
				mButtonRowList.put(lButton, lProperty);
				lButton.setText(lButtonList.get(lProperty));
				lButton.setToolTipText(lProperty.getTranslatedValue());
				lButton.setFont(new Font("Dialog", Font.PLAIN, 9));
				// Size and margins depend on whether Nimbus is loaded; setSize and setLocation
				// place each button at the property's position in the element.
				if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
					lButton.setSize(20, 20);
					lButton.setMargin(new Insets(-10, -10, -10, -10));
				}
				else {
					lButton.setSize(13, 12);
					lButton.setMargin(new Insets(1, 0, 0, 0));
				}
				lButton.setFocusable(false);
				lButton.setBorderPainted(false);
				lButton.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getSelectionColor());
				lButton.setLocation(lProperty.getPositionInElement());
				mElementPanel.add(lButton);
				// Clicks go to actionPerformed, which selects the matching property row.
				lButton.addActionListener(this);
			}
		}
		// Validate and repaint so the newly added buttons show up.
		mElementPanel.validate();
		mElementPanel.repaint();
	}

	private void openExpansionTankWizard() {
		Pump pump = (Pump) mGuiElement;
		// Uses the same lookup as the constructor: the pump's stored model, or a fresh one built
		// from the pump.
		ExpansionTankModel expansionTankModel = pump.getExpansionTankModel();
		if (expansionTankModel == null) {
			expansionTankModel = new ExpansionTankModel(pump);
		}
		if (expansionTankModel.isValid()) {
			ExpansionTankWizard wizard = ExpansionTankWizardFactory.getInstance().getWizard(PS4Gui.getMainframe(), expansionTankModel);
			wizard.setVisible(true);
			// isDataSaved is read after setVisible returns; only then is the model attached to the
			// pump and the table notified, which also repaints the schematic.
			if (wizard.isDataSaved()) {
				((Pump) mGuiElement).setExpansionTankModel(expansionTankModel);
				this.mElementModel.fireTableDataChanged();
			}
		}
		else {
			// An invalid model opens no wizard; the problem is only logged.
			sLog.severe("Could not open expansion tank wizard. Model invalid");
		}
	}
}
