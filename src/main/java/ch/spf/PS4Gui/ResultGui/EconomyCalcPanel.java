/*
 * Groups economy results into one tab per component and shows each group as a table inside a
 * JTabbedPane. initializeComponents walks the result list once, collecting consecutive results
 * whose component names match (ignoring case) and passing each run to addTabsheet. addTabsheet
 * keeps only the results that apply to this panel's version and adds a tab only if any remain.
 * buildLayout then places the tabbed pane inside mPnlWork, and refresh repeats both steps for a
 * new list, replacing the previous tabs.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui.EconomyVersion;
import ch.spf.PS4Project.EconomyResult;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class EconomyCalcPanel extends JPanel {

	private ArrayList<EconomyResult> mEcoResults;
	private JTabbedPane mTdpResults;

	/** Hauptpanel */
	protected JPanel mPnlWork;
	private EconomyVersion mVersion;

	/**
	 * Im Konstruktor wird die View generiert sowie die übergebenen Daten gespeichert.
	 */
	public EconomyCalcPanel(ArrayList<EconomyResult> pEcoResults, EconomyVersion pVersion) {
		super();
		mEcoResults = pEcoResults;
		mVersion = pVersion;

		initializeComponents();
		buildLayout();
	}

	/**
	 * Erstellt die Subpanels der View und wird u.a. auch für die Updates im Dialog benutzt.
	 */
	private void initializeComponents() {
		// TDPanel initialisieren
		mTdpResults = new JTabbedPane();
		mTdpResults.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
		mTdpResults.removeAll();

		mPnlWork = new JPanel();

		String oldComp = null;
		ArrayList<EconomyResult> rl = new ArrayList<EconomyResult>();
		for (Iterator<EconomyResult> iter = mEcoResults.iterator(); iter.hasNext();) {
			EconomyResult er = (EconomyResult) iter.next();
			if (oldComp != null) {
				if (!oldComp.equalsIgnoreCase(er.getComponent())) {
					// neues Tabelement
					if (oldComp.length() == 0) {
						// A run with an empty component name gets the translated general label as
						// its tab title.
						oldComp = Trans.v("General_description");
					}
					// alter Wert hinzufuegen
					addTabsheet(oldComp, rl);
					oldComp = er.getComponent(); // aktuellen Wert zuweisen
					rl = new ArrayList<EconomyResult>();
				}
			} else {
				rl = new ArrayList<EconomyResult>();
				oldComp = er.getComponent();
			}
			// The current result is added after the branch, so it either extends the open run or
			// becomes the first entry of the new one.
			rl.add(er);
		}

		// Letzte Komponente hinzufügen
		if (oldComp == null || oldComp.length() == 0) {
			// An empty mEcoResults also ends up here: oldComp is still null and rl is empty, so
			// addTabsheet adds no tab.
			oldComp = Trans.v("General_description");
		}
		addTabsheet(oldComp, rl);
	}

	private void addTabsheet(String pComponent, ArrayList<EconomyResult> pEcoResults) {
		// Nur wo vorhanden
		ArrayList<EconomyResult> ecoRes = new ArrayList<EconomyResult>();
		if (pEcoResults != null && pEcoResults.size() > 0) {
			for (Iterator<EconomyResult> iter2 = pEcoResults.iterator(); iter2.hasNext();) {
				EconomyResult ecr = (EconomyResult) iter2.next();
				EnumSet<EconomyVersion> range = ecr.getEconomyVersion();
				// A result is kept if its version set contains this panel's version, or if its set
				// is exactly {BOILER}. For example, a result marked only BOILER also appears in a
				// SOLAR panel, while one marked {BOILER, PV} appears only in the BOILER and PV
				// panels.
				if (range.contains(mVersion) || (range.size() == 1 && range.contains(EconomyVersion.BOILER))) {
					ecoRes.add(ecr);
				}
			}
		
			if (!ecoRes.isEmpty()) {
				JPanel pnlResults = createPanelFromResults(ecoRes);
				mTdpResults.addTab(pComponent, pnlResults);
			}
		}
	}

	/**
	 * Erstellt das Resultat-Panel
	 */
	private JPanel createPanelFromResults(ArrayList<EconomyResult> pEcoResults) {
		EconomyResultModel rm = new EconomyResultModel(pEcoResults);
		ExtendedTable ecotab = new ExtendedTable(rm);

		// Expliziete Breiten für Spaltenbreiten.
		ecotab.getColumnModel().getColumn(0).setPreferredWidth(440);
		ecotab.getColumnModel().getColumn(1).setPreferredWidth(75);
		ecotab.getColumnModel().getColumn(2).setPreferredWidth(120);

		JScrollPane scp = new JScrollPane();
		scp.setViewportView(ecotab);
		scp.setPreferredSize(new Dimension(640, 150));
		ecotab.prepareScrollPane();
	
		JPanel result = new JPanel();
		result.setLayout(new GridLayout(1, 1));
		result.add(scp);
		
		return result;
	}

	/**
	 * Übernimmt neue Economy-Resultate und baut die View damit neu auf.
	 */
	public void refresh(ArrayList<EconomyResult> pEcoResults) {
		mEcoResults = pEcoResults;

		initializeComponents();
		buildLayout();
		// Resizes the panel to its new preferred size, since the rebuilt tabs can need a different
		// size.
		setSize(getPreferredSize().width, getPreferredSize().height);
		repaint();
	}

	/**
	 * Baut View auf.
	 */
	private void buildLayout() {
		// initializeComponents makes a new mPnlWork on each call, so the old one must be removed
		// first; otherwise refresh would put a second child into the one-cell GridLayout.
		removeAll();
		setLayout(new GridLayout(1, 1));

		// Panel
		mPnlWork.setLayout(new GridLayout(1, 1));
		mPnlWork.removeAll();
		mPnlWork.add(mTdpResults);

		add(mPnlWork);
	}
}
