/*
 * Serves as the SolarGeo3D library's IExternApplication callback, answering its questions from
 * three replaceable sources: a RoofData, an Options and a JSModulStruct. It also opens Swing
 * dialogs to edit barriers and roof data and to choose how modules are inserted. The last
 * insertion choice is kept in mLastAction, so getEinfuegeArt only means something after
 * modul_manuel_anzahl has run. Strings reported through setupStringsForSolarGeo3D are collected
 * until drawStringsInSolarGeo3D hands them to the IVisualizationStrategy. Mouse events, module
 * lists and grids are passed straight to that strategy.
 */
package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.roofModuleAssembly.models.WizardDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.InverterVisualizationTreeModel;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.StringLeafTreeNode;
import ch.spf.PS4Project.roofModuleAssembly.views.ThreeDimensionalViewDialog;
import ch.spf.util.ScreenSizeUtil;

import com.telralix.commons.solarGeo3D.Impl.JSHindernisse;
import com.telralix.commons.solarGeo3D.Impl.JSRoofData;
import com.telralix.commons.solarGeo3D.Impl.Options;
import com.telralix.commons.solarGeo3D.Impl.RoofData;
import com.telralix.commons.solarGeo3D.Impl.ThreeDView;
import com.telralix.commons.solarGeo3D.Interface.IExternApplication;
import com.telralix.commons.solarGeo3D.Interface.ISolarGeo3D;
import com.telralix.commons.solarGeo3D.Interface.TranslationBroker;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.ABSTAENDE_TYP;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.DACHAUSRICHTUNG;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.DACHTYPE;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.HindernaceData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.HindernisTyp;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModulStruct;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSStrang;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Die Klasse implementiert die Schnittstelle zu SolarGeo3D.
 */
public class SolarGeo3DExternApp implements IExternApplication
{
	private JTextField mTxtFieldNumberOfModules = null;  // wird bei jedem Aufruf von defineInsertionType() neu angelegt
	private RoofData mRoofData = null;
	private Options mOptions = null;
	private JSModulStruct mModulStruct = null;
	/**
	 * Holds -1 until the first insertion dialog runs; afterwards it holds the chosen button index,
	 * or -1 if that dialog was cancelled.
	 */
	private int mLastAction = -1;
	private String mActPath = "";			// Basispfad fuer die Bilder

	/**
	 * Target of every delegated call, and source of the wizard data, the tree model and the
	 * current generator field.
	 */
	private IVisualizationStrategy mVisStrategy = null;
	
	// gesammelte Strings, die beim naechsten Zeichnen an die Visualisierung uebergeben werden
	private List<JSStrang> mSolarGeo3DStringList = null;
	/**
	 * Keyed by the index passed to setupStringsForSolarGeo3D; unlike the list it is not replaced
	 * after drawing.
	 */
	private Map<Integer, JSStrang> mSolarGeo3DStringMap = null;
	
	private TranslationBroker mTranslEditRoofData;  // Uebersetzungstabelle

	/**
	 *  Constructor
	 *
	 * @param pxRoofData
	 * @param pxDefaultOptions
	 * @param pxJSModulStruct
	 * @param pActPath
	 * @param pVisStrategy
	 */
	public SolarGeo3DExternApp(RoofData pxRoofData,
							   Options pxDefaultOptions,
							   JSModulStruct pxJSModulStruct,
							   String pActPath,
							   IVisualizationStrategy pVisStrategy)
	{
		mActPath = pActPath;
		mRoofData = pxRoofData;
		mOptions = pxDefaultOptions;
		mModulStruct = pxJSModulStruct;
		mVisStrategy = pVisStrategy;
		// Both collections start empty, so setupStringsForSolarGeo3D can add to them without null
		// checks.
		this.mSolarGeo3DStringList = new LinkedList<JSStrang>();
		this.mSolarGeo3DStringMap = new HashMap<Integer, JSStrang>();
		
		// Built once here and reused each time editRoofData opens its roof panel.
		this.mTranslEditRoofData = new TranslationBroker(Trans.v("ROOF_TYPE"),
														 Trans.v("ROOF_INCL"),
														 Trans.v("ROOF_ORIENTATION"),
														 Trans.v("ROOF_LENGTH"),
														 Trans.v("ROOF_WIDTH"),
														 Trans.v("ROOF_ROOFING"),
														 Trans.v("ROOF_ROOFING_RED"),
														 Trans.v("ROOF_ROOFING_BLUE"),
														 Trans.v("ROOF_ROOFING_PURPLE"),
														 Trans.v("ROOF_ROOFING_GREEN"),
														 Trans.v("ROOF_ROOFING_BLACK"),
														 Trans.v("ROOF_BORDER_GAP"),
														 Trans.v("ROOF_TOP_GAP"),
														 Trans.v("ROOF_BOTTOM_GAP"),
														 Trans.v("ROOF_LEFT_GAP"),
														 Trans.v("ROOF_RIGHT_GAP"),
														 Trans.v("ROOF_INCLINATION"),
														 Trans.v("ROOF_LEVEL"),
														 Trans.v("ROOF_INDACH"),
														 Trans.v("PV_SOUTH_ROOF"),
														 Trans.v("PV_EAST_ROOF"),
														 Trans.v("PV_WEST_ROOF"),
														 Trans.v("PV_SOUTH_EAST_ROOF"),
														 Trans.v("PV_SOUTH_WEST_ROOF"),
														 Trans.v("PV_NORTH_ROOF"),
														 Trans.v("PV_NORTH_EAST_ROOF"),
														 Trans.v("PV_NORTH_WEST_ROOF"),
														 Trans.v("ROOF_BORDER_GAP_DIN"),
														 Trans.v("ROOF_ANGLE"));
	}

	/**
	 * Flaggg für die Art des Platzierens
	 *
	 * @return
	 */
	public boolean nodulQuerPlatzieren()
	{
		// Reads the current Options at each call, so a later setOptions changes the answer.
		return mOptions.getModulQuerEinsetzen();
	}

	public String getDachDeckung()
	{
		return mRoofData.getDachDeckung();
	}

	public String getHindernisFensterBezeichnung()
	{
		return HindernisTyp.FENSTER.name();
	}

    /**
     * Dachlänge
     *
     * @return
     */
	public float get_roof_length()
	{
		// The roof length is read from the roof data's width value; getXRight reuses it as the
		// right edge of the drawing area.
		return mRoofData.getDachBreite();
	}

	/**
	 * Dachhöhe
	 *
	 * @return
	 */
	public float get_roof_height()
	{
		// The roof height is read from the roof data's depth value; getYRight reuses it as the
		// vertical extent.
		return mRoofData.getDachTiefe();
	}

	/**
	 *  Abstaende Randabstand und Abstand zwischen Modulen
	 */
	public float get_rand_abstand(ABSTAENDE_TYP typ)
	{
		// Stays 0 if typ matches none of the cases; border gaps come from the roof data, module
		// spacings from the options.
		float result = 0;

		switch (typ)
		{
			case Oben:
				result = mRoofData.getRandAbstandOben();
				break;
			case Unten:
				result = mRoofData.getRandAbstandUnten();
				break;
			case Links:
				result = mRoofData.getRandAbstandLinks();
				break;
			case Rechts:
				result = mRoofData.getRandAbstandRechts();
				break;
			case ModulAbstand:
				result = mOptions.getModulAbstand();
				break;
			case ModulgruppenAbstand:
				result = mOptions.getModulGruppenAbstand();
				break;
			case ModulreihenAbstand:
				result = mOptions.getModulReihenAbstand();
				break;
		}
		return result;
	}

	/**
	 * Bemassung anzeigen
	 */
	public boolean displayBemassung()
	{
		return mOptions.getBemassungAnzeigen();
	}

	/**
	 * Übersetzter Text der Dachausrichtung
	 *
	 * @return
	 */
	public String getDachAusrichtungText()
	{
		// Any orientation not listed below falls back to the south text.
		DACHAUSRICHTUNG vx = getDachAusrichtung();
		String retVal = "";
		switch(vx)
		{
			case Süd:
				retVal = Trans.v("PV_SOUTH_ROOF");
				break;
			case Ost:
				retVal = Trans.v("PV_EAST_ROOF");
				break;
			case West:
				retVal = Trans.v("PV_WEST_ROOF");
				break;
			case Südost:
				retVal = Trans.v("PV_SOUTH_EAST_ROOF");
				break;
			case Südwest:
				retVal = Trans.v("PV_SOUTH_WEST_ROOF");
				break;
			case Nord:
				retVal = Trans.v("PV_NORTH_ROOF");
				break;
			case Nordost:
				retVal = Trans.v("PV_NORTH_EAST_ROOF");
				break;
			case Nordwest:
				retVal = Trans.v("PV_NORTH_WEST_ROOF");
				break;
			default:
                retVal = Trans.v("PV_SOUTH_ROOF");
		}
		return retVal;
	}


	/**
	 * Hoehe des Moduls
	 *
	 * @return
	 */
	public float getModulOrgHeight()
	{
		// Module sizes may be stored with a decimal comma: "1,65" becomes "1.65" and parses to
		// 1.65f; text that still isn't numeric throws NumberFormatException.
		String retStr = mModulStruct.getTiefe().replace(',', '.');
		return new Double(retStr).floatValue();
	}

	/**
	 * Breite des Moduls
	 *
	 * @return
	 */
	public float getModulOrgWidth()
	{
		String retStr = mModulStruct.getBreite().replace(',', '.');
		return new Double(retStr).floatValue();
	}


	/**
	 * Nennleistung des Moduls
	 *
	 */
	public double getModulLtg()
	{
		// Same comma handling, e.g. "250,5" gives 250.5; the value passes through float before it
		// is widened to double.
		String retStr = mModulStruct.getNennleistung().replace(',', '.');
		return new Double(retStr).floatValue();
	}

	/**
	 * Flaggg für die Art des Textur-Wahl
	 *
	 * @return
	 */
	public boolean getModuldWithTextur()
	{
		return mOptions.getModulMitTextur();
	}


	/**
	 * Dachneigung
	 *
	 * @return
	 */
	public float getDachneigung()
	{
		return mRoofData.getDachNeigung();
	}

	/**
	 * Dachausrichtung Nord, Ost etc.
	 *
	 * @return
	 */
	public DACHAUSRICHTUNG getDachAusrichtung()
	{
		return mRoofData.getDachAusrichtung();
	}

	/**
	 * Schraeg-Aufstaenderung der Module
	 *
	 * @return
	 */
	public boolean moduleSchraegAufstaendern()
	{
		return mRoofData.getSchraegDachAufstaendern();
	}

	/**
	 * Enumeration DACHTYPE
	 *
	 * @return
	 */
	public DACHTYPE getDachtyp()
	{
		return mRoofData.getDachtyp();
	}

	/**
	 * The horizontal extent runs from 0 to the roof length.
	 */
	public float getXLeft()
	{
		return 0;
	}

	public float getXRight()
	{
		return get_roof_length();
	}

	public float getYRight()
	{
		return get_roof_height();
	}

	/**
	 * Diese Methode liefert das Bild fuer den Hindernistyp
	 *
	 * @param hindernisTyp
	 * @return
	 */
	public BufferedImage getImageHindernice(HindernisTyp hindernisTyp)
	{
		BufferedImage vx = null;
		// Chosen by enum position, not by name; ordinals 1 and 4 share one image, and any ordinal
		// above 5 leaves the result null.
		switch (hindernisTyp.ordinal())
		{
			case 0:
				vx = this.getBImage(mActPath + "/images/fenster.jpg");
				break;
			case 1:
				vx = this.getBImage(mActPath + "/images/sperre3D.jpg");
				break;
			case 2:
				vx = this.getBImage(mActPath + "/images/dachgaube.jpg");
				break;
			case 3:
				vx = this.getBImage(mActPath + "/images/spitzgaube.jpg");
				break;
			case 4:
				vx = this.getBImage(mActPath + "/images/sperre3D.jpg");
				break;
			case 5:
				vx = this.getBImage(mActPath + "/images/sperre2d.jpg");
				break;
		}
		return vx;
	}

	/**
	 * Dialog zum Bearbeiten eines Hindernisses
	 *
	 * @param hd
	 * @param hindernisTyp
	 * @return
	 */
	public HindernaceData editHindernice(HindernaceData hd, HindernisTyp hindernisTyp)
	{
		// The barrier panel gets its own labels and the image base path so it can show barrier
		// pictures.
		JSHindernisse vx = new JSHindernisse(this, hindernisTyp.ordinal(), new TranslationBroker(Trans.v("BarrierType"),Trans.v("BarrierInsert2D"),
																														 Trans.v("BarrierInsert3D"),Trans.v("BarrierInsertDormerWindowSpitzig"),
																														 Trans.v("BarrierInsertDormerWindow"), Trans.v("BarrierInsertFlue"),
																														 Trans.v("BarrierInsertWindow"), Trans.v("RoofCoordinates"),
																														 Trans.v("RoofCoordinateX"), Trans.v("RoofCoordinateY"),
																														 Trans.v("BarrierWidth"), Trans.v("BarrierHeight"), Trans.v("BarrierDepth")),
																														 mActPath);
		// Fills the panel with the given barrier data before the dialog is shown.
		vx.aktData(hd,hindernisTyp.ordinal());
		Object optionValues[] = { "", vx};
		// The panel sits in the message array after an empty string entry, so it shows inside a
		// plain OK/Cancel pane.
		JOptionPane optionPane = new JOptionPane(optionValues, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null);
		// A dialog made by JOptionPane.createDialog is modal, so setVisible below blocks until the
		// user closes it.
		JDialog d = optionPane.createDialog(null, Trans.v("ModifyBarrier"));
		d.setSize(450,400);
		d.setVisible(true);
		Integer result = (Integer)optionPane.getValue();
		// OK_OPTION and YES_OPTION share the value 0; only OK returns the edited data, otherwise
		// null.
		if (result != null && result.intValue() == JOptionPane.YES_OPTION)
			return vx.getHd();
		else
			return null;
	}

	/**
	 * Dialog zum Bearbeiten der Dachdaten
	 * @param rd
	 * @return
	 */
	@Override
	public RoofData editRoofData(RoofData rd)
	{
		// The dialog shows lengths in units 1000 times larger than those stored: a stored width of
		// 12500 appears as "12.5".
		JSRoofData vx = new JSRoofData(mActPath);
		vx.initTranslation(mTranslEditRoofData);
		vx.setDachAusrichtung(rd.getDachAusrichtung().ordinal());
		vx.setBreite(new Float(rd.getDachBreite() / 1000.0f).toString());
		vx.setTiefe(new Float(rd.getDachTiefe() / 1000.0f).toString());
		vx.setDachart(rd.getDachtyp().name());
		vx.setDachDeckung(rd.getDachDeckung());
		// The inclination is cut to a whole number for display, e.g. 32.7 shows as "32".
		int dachNeigung = (int) rd.getDachNeigung();
		vx.setDachNeigung(new Integer(dachNeigung).toString());
		vx.setRLinks(new Float(rd.getRandAbstandLinks() / 1000.0f).toString());
		vx.setRRechts(new Float(rd.getRandAbstandRechts() / 1000.0f).toString());
		vx.setROben(new Float(rd.getRandAbstandOben() / 1000.0f).toString());
		vx.setRUnten(new Float(rd.getRandAbstandUnten() / 1000.0f).toString());

		// The result is non-null only when the dialog returned a button value; it is compared with
		// YES_OPTION below.
		Integer result = Swinger.showSimpleDialog(vx, Trans.v("ROOF_DIMENSION_TITLE"));
		
		if (result != null && result.intValue() == JOptionPane.YES_OPTION)
		{
			// Dialog values are scaled back by 1000, e.g. 12.5 is stored as 12500, and rd is
			// changed in place.
			rd.setDachBreite(vx.get_Breite() * 1000.0f);
			rd.setDachTiefe(vx.get_Tiefe() * 1000.0f);
			rd.setDachAusrichtung(vx.getAusrichtung());
			rd.setDachtyp(vx.getDachart());
			rd.setDachDeckung(vx.getDachDeckung());
			rd.setDachNeigung(vx.get_DachNeigung());
			rd.setRandAbstandLinks(vx.get_RLinks() * 1000.0f);
			rd.setRandAbstandRechts(vx.get_RRechts() * 1000.0f);
			rd.setRandAbstandOben(vx.get_ROben() * 1000.0f);
			rd.setRandAbstandUnten(vx.get_RUnten() * 1000.0f);
			// Unabhängig von der Auswahl soll immer ein Reset durchgeführt werden (auch wenn Abbrechen 
			// gedrückt worden ist)
			this.mVisStrategy.getCurrentGeneratorField().getDrawArea().getSymbolbar().deselect("InsertRoofCoordinates");
			
			// The same instance the caller passed in is returned, now holding the edited values.
			return rd;
		}
		// rücksetzung auf normal behandeln im Falle von Cancel ...
		this.mVisStrategy.getCurrentGeneratorField().getDrawArea().getSymbolbar().deselect("InsertRoofCoordinates");

		// On cancel rd is left untouched and null is returned.
		return null;
	}

	/**
	 * Modulneigung für Flachdächer
	 *
	 * @return
	 */
	public float getModulNeigung()
	{
		return mOptions.getModulNeigungFlachdaecher();
	}

	public String getModulName()
	{
		return mModulStruct.getName();
	}

	/**
	 * liefert immer 0
	 */
	public int modul_manuel_ausrichtung()
	{
		return 0;
	}

	/**
	 * Fragt Einfügeart und Anzahl der Module ab:
	 * -1     : Abbruch
	 * sonst  : eingegebene Anzahl der einzusetzenden Module (0 bei leerer Eingabe)
	 *
	 * @return
	 */
	public int modul_manuel_anzahl()
	{
		// Stored so that getEinfuegeArt later reports the same choice to the library.
		mLastAction = defineInsertionType();
		if (mLastAction < 0)
			return -1;
		
		String value = mTxtFieldNumberOfModules == null ? "" : mTxtFieldNumberOfModules.getText();

		// "12" gives 12 and an empty field gives 0; any other text makes new Integer throw
		// NumberFormatException.
		return value.isEmpty() ? 0 : new Integer(value);
	}

	public int getEinfuegeArt()
	{
		return mLastAction;
	}

	/**
	 * Zeigt mittels neuen Objekt der Viewer Oberfläche Visualisierung an
	 * 
	 */
	@Override
	public JDialog create3DViewDialog(ISolarGeo3D is) 
	{
		// The dialog is sized to the smallest screen dimensions reported and placed near the
		// top-left corner.
		Dimension minScreenSize = ScreenSizeUtil.getMinScreenDimensions();

		ThreeDView tdView = new ThreeDView(is, mActPath, minScreenSize, true);

		JDialog dialog = new ThreeDimensionalViewDialog(tdView);
		dialog.setSize(minScreenSize);
		dialog.setLocation(5,5);
		
		dialog.setVisible(true);
		return dialog;
	}

	public void updateString(int selectedLeaf, int numberOfModules)
	{
		InverterVisualizationTreeModel inverterVizTreeModel = this.mVisStrategy.getInverterVisualizationTreeModel();
		// selectedLeaf indexes the identified strings list; an index out of range throws, and an
		// element that isn't a StringLeafTreeNode fails the cast.
		StringLeafTreeNode stringNode = (StringLeafTreeNode) inverterVizTreeModel.getIdentifiedStrings().get(selectedLeaf);
		stringNode.setNumberOfModules(numberOfModules);
	}
	
	public List<JSStrang> getSolarGeo3DStringList()
	{
		// Returns the live list; it is replaced after each draw, so a reference kept earlier goes
		// stale.
		return this.mSolarGeo3DStringList;
	}
	
	@Override
	public void setSolarGeo3DStringMap(Map<Integer, JSStrang> solarGeo3DStringMap)
	{
		// Replaces the map, so later calls to setupStringsForSolarGeo3D put their entries into the
		// caller's map.
		this.mSolarGeo3DStringMap = solarGeo3DStringMap;
	}
	
	@Override
	public Map<Integer, JSStrang> getSolarGeo3DStringMap()
	{
		return this.mSolarGeo3DStringMap;
	}
	
	/**
	 * Diese Methode legt einen String für die 3D Darstellung an
	 * und hält ihn in Liste und Map fest, bis er gezeichnet wird.
	 * 
	 */
	@Override
	public void setupStringsForSolarGeo3D(int index, String stringName, int numberOfModules)
	{
		// Format: "<String Name> PVString x <Anzahl> <PVModule>" 
		JSStrang string = new JSStrang(Integer.toString(index), stringName + " " + Trans.v("PVString") + " x " + numberOfModules + " " + Trans.v("PVModule"), 1, numberOfModules);
        // A repeated index adds a second list entry but overwrites the map entry. Example: index
        // 3, name "S1" and 10 modules give id "3" and the label "S1 <PVString> x 10 <PVModule>".
        this.mSolarGeo3DStringList.add(string);
        this.mSolarGeo3DStringMap.put(index, string);
	}
	
	/**
	 * Zeichnet die gesammelten Strings und legt anschliessend eine neue Liste an
	 * 
	 */
	@Override
	public void drawStringsInSolarGeo3D()
	{
		// The strategy receives the current list; a new list is made afterwards so later setups do
		// not change what was handed over. The map is not cleared.
		mVisStrategy.drawStringInSolarGeo3D(this.mSolarGeo3DStringList);
		this.mSolarGeo3DStringList = new LinkedList<JSStrang>();
	}
	
	@Override
	public void markCertainStringInSolarGeo3D(String stringName)
	{
		mVisStrategy.markCertainStringInSolarGeo3D(stringName);
	}
	
	public void saveVisualizationState()
	{
		this.mVisStrategy.saveVisualizationState();
	}
	
	/**
	 * Methode präsentiert dem User einen Auswahldialog für die Feinabstimmung
	 * beim automatischen Einsetzen der Solarmodule
	 *
	 * @return Index der gewählten Option oder -1 bei Abbruch
	 */
	@Override
	public int isFillUpWithModules(boolean isFixed)
	{
		// Index of the preselected option, and later of the chosen one.
		int preJ = 0;
		
    	JRadioButton optional[] = new JRadioButton[2];
        int j = 0;
        JRadioButton button1 = new JRadioButton("<html>" + "<b>" + Trans.v("ModuleFillUp") + "</b><br>" + "</html>");
	    optional[j] = button1;
	    j++;
        JRadioButton button2 = new JRadioButton("<html>" + "<b>" + Trans.v("ModuleNumberFromWizard") + "</b><br>" + "</html>");
        optional[j] = button2;
        // Unless isFixed, the fill-up option stays enabled and the last saved choice is
        // preselected; otherwise fill-up is disabled and the wizard-count option is forced.
        if(!isFixed)
        {
	        optional[j-1].setEnabled(true);
	        // die zuletzt gewählte Option wird erneut vorausgewählt
	        preJ = PS4Gui.getUserSettings().getInteger("Gui.AutomaticInsertionFineTuningType", 0);
	        // Clamps a stored setting into 0..1, e.g. 5 becomes 1 and -2 becomes 0.
	        preJ = Math.min(Math.max(0, preJ), optional.length - 1);
	        optional[preJ].setSelected(true);
        }
        else
        {
        	optional[j-1].setEnabled(false);
        	// Anzahl der Module aus Wizard für jedes Insert gültig
        	optional[j].setSelected(isFixed);
        }
	        	            
	    int response = Swinger.showOptionDialog(null, Trans.v("AutomaticInsertionFineTuningChoose"),
	                                            Trans.v("Waehlen_Sie_AInsertion_Fine_Tuning"), optional);

        // Any response other than OK, including closing the window, yields -1 and leaves the saved
        // setting unchanged.
        if (response == JOptionPane.OK_OPTION)
        {
            // The highest selected index wins; if none is selected, the preselected index is kept.
            for (int i = 0; i < optional.length; i++)
            	if (optional[i].isSelected())
            		preJ = i;
            
            PS4Gui.getUserSettings().setInteger("Gui.AutomaticInsertionFineTuningType", preJ);  // Für jedes neue Anklicken soll der Button der vorherigen Wahl selektiert sein!
            return preJ;
        }
        else
	        return -1;
	}

	/**
	 * Methode liefert den Namen der Bilddatei des Moduls
	 * @return
	 */
	public String getModulBilddateiName()
	{
		return mModulStruct.getBilddatei();
	}
	
	/**
	 * Methode ermöglicht das Setzen des für SolarGeo3D verwendeten RoofData neu
	 */
	@Override
	public void setRoofData(RoofData roofData)
	{
		// Later getters such as get_roof_length and getDachneigung read from this new object.
		this.mRoofData = roofData;
	}

	/**
	 * Setzt die Optionen
	 * @param options
	 */
	public void setOptions(Options options) {
		// Later getters such as get_rand_abstand and displayBemassung read from these new options.
		this.mOptions = options;
	}

	/**
	 * Methode liefert die derzeit gültige RoofData
	 * @return RoofData
	 */
	public RoofData getRoofData()
	{
		return mRoofData;
	}
	
	/**
	 * Methode setzt das ausgewählte Solarmodul
	 */
	public void setSelectedModul(JSModulStruct jSModulStruct) {
		// Module size, power, name and image getters read from this struct from now on.
		this.mModulStruct = jSModulStruct;
	}
	
	/**
	 * liefert die Wizard-Daten der Visualisierungsstrategie
	 * 			  
	 * @return WizardDataTablePropertiesSync
	 */
	private WizardDataTablePropertiesSync getWizardDataFromTableProperties()
	{
		// May return null; defineInsertionType then falls back to a default count.
		return this.mVisStrategy.getWizardDataFromTableProperties();
	}
	
	/**
	 * Method erwartet einen String mit dem Pfad zur Bilddatei
	 *
	 * @param filepath
	 * @return
	 */
	private BufferedImage getBImage(String filepath)
	{
		// The path is tried first as a class-loader resource, which finds images packed in a jar,
		// then as a plain file path.
		BufferedImage setVal = null;
		try
		{
			// Prüfe auf möglichen Zugriff auf jar Archiv
			URL myUrl = this.getClass()
							.getClassLoader()
							.getResource(filepath);
			
			if ( myUrl != null)
				setVal = ImageIO.read(myUrl);
			else
			{
				File f = new File(filepath);
				setVal = ImageIO.read(f);
			}
		}
		catch (Exception ee)
		{
			// Any failure gives null, so callers such as getImageHindernice may return null.
			setVal = null;
		}
		return setVal;
	}

    /**
	 * Zeigt den Dialog zur Wahl der Einfügeart und der Anzahl der Module an
	 * @return Index der gewählten Einfügeart oder -1 bei Abbruch
	 */
	private int defineInsertionType()
	{
		JRadioButton button1 = new JRadioButton("<html>" + "<b>" + Trans.v("GeneratorModuleInsertLeft") + "</b><br>" + "</html>");
		JRadioButton button2 = new JRadioButton("<html>" + "<b>" + Trans.v("GeneratorModuleInsertRight") + "</b><br>" + "</html>");
		JRadioButton button3 = new JRadioButton("<html>" + "<b>" + Trans.v("GeneratorModuleInsertUp") + "</b><br>" + "</html>");
		JRadioButton button4 = new JRadioButton("<html>" + "<b>" + Trans.v("GeneratorModuleInsertDown") + "</b><br>" + "</html>");
		JRadioButton button5 = new JRadioButton("<html>" + "<b>" + Trans.v("GeneratorModuleInsertFree") + "</b><br>" + "</html>");
	    
		// The array order sets the returned index, 0 to 4, and the index under which the choice is
		// saved.
		JRadioButton optional[] = {button1, button2, button3, button4, button5};
	    
		// Ermittle den gespeicherten Modus und aktiviere diesen erneut
		int preJ = PS4Gui.getUserSettings().getInteger("Gui.ManualInsertionFineTuningType", 0);
        // Clamps a saved index into 0..4 so a bad setting cannot break the array access.
        preJ = Math.min(Math.max(0, preJ), optional.length - 1);
        optional[preJ].setSelected(true);
        
        // Anzahl der Module aus dem Wizard vorbelegen, sonst 1
		WizardDataTablePropertiesSync wizardDataTable = getWizardDataFromTableProperties();
		// The count field is rebuilt on every call, prefilled with the wizard's module count, or
		// "1" without wizard data.
		if ( wizardDataTable != null )
			mTxtFieldNumberOfModules = new JTextField(Integer.toString(wizardDataTable.getNumberOfModulesFromWizard()), 1);
		else
			mTxtFieldNumberOfModules = new JTextField("1", 1);
        
	    // The dialog shows the five options, a label and the count field, which
	    // modul_manuel_anzahl reads afterwards.
	    int response = Swinger.showOptionDialog(PS4Gui.getMainframe(), Trans.v("ManualInsertionFineTuningChoose"),
	            Trans.v("Waehlen_Sie_Insertion_Fine_Tuning"), optional, 
	                                            new JLabel("<html><br><b>" + Trans.v("NumberOfManuelModules") + "</b></html>"), mTxtFieldNumberOfModules);

        if (response == JOptionPane.OK_OPTION)
        {
            // The highest selected index wins, as in isFillUpWithModules.
            for (int i = 0; i < optional.length; i++)
                if (optional[i].isSelected()){
                    preJ = i;
                }
            // Saved so the same option is preselected the next time the dialog opens.
            PS4Gui.getUserSettings().setInteger("Gui.ManualInsertionFineTuningType", preJ);
            return preJ;
        }
        else
	        return -1;
	}

	/**
	 * Mouse callbacks from SolarGeo3D go straight to the strategy; this class keeps no state for
	 * them.
	 */
	public void insertModule(MouseEvent mouseEvent)
	{
		mVisStrategy.insertModule(mouseEvent);
	}

	public void deleteModule(MouseEvent mouseEvent)
	{
		mVisStrategy.deleteModule(mouseEvent);
	}
	
	public void handleManualStrings(MouseEvent mouseEvent)
	{
		mVisStrategy.handleManualStrings(mouseEvent);
	}

	/**
	 * Hands the library's changed module list to the strategy.
	 */
	public void setModuleList(List<JSModul> jsModulList) {
		mVisStrategy.setModuleList(jsModulList);
	}
	
	/**
	 * Forwarded under a different name: the grid goes to the strategy's setModuleGrid.
	 */
	public void setModuleGridList(List<List<JSModul>> jsModulGrid) {
		mVisStrategy.setModuleGrid(jsModulGrid);
	}

}
