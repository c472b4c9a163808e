/*
 * Builds the ground-loop wizard page, with a borehole section and a groundwater-probe section,
 * plus an image on the right that depends on the current appearance. Each section is created only
 * when its model object was passed in non-null. Components are created lazily: refresh, when the
 * page becomes visible, calls update, which builds the page on its first call and does nothing
 * afterwards. The fields are bound directly to properties of the borehole and probe objects
 * through catalog and formatted text fields.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardGroundWaterProbe;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GroundLoopPage extends TemplateWizardPage {

    public static final String VERSION = "@(#) $Revision$";

    private static Logger sLog = Logger.getLogger(GroundLoopPage.class.getName());

    /* GroupBox Borehole */
    private SectionPanel mBoreholePanel;
    private CatalogField mBoreholeField;
    private CFormattedTextField mProbeLengthField;
    private CatalogField mLayer1Field;

    /* GroupBox GroundWaterProbe */
    private SectionPanel mGroundWaterProbePanel;
    private CFormattedTextField mGroundWaterProbeLengthField;

    private JRadioButton mCalculatedTempYesButton;
    private JRadioButton mCalculatedTempNoButton;

    private WizardBorehole mWizardBorehole;
    private WizardGroundWaterProbe mWizardGroundWaterProbe;
    /**
     * Guards build so the components are created only on the first update.
     */
    private boolean mBuilt = false;

    /**
     * Either model object may be null, in which case build leaves out the matching section; no
     * components exist until build runs.
     */
    public GroundLoopPage(Wizard pWizard, WizardBorehole pBorehole, WizardGroundWaterProbe pGroundWaterProbe1) {
        super(pWizard);

        mWizardBorehole = pBorehole;
        mWizardGroundWaterProbe = pGroundWaterProbe1;

        setName(Trans.v("W2_GroundLoop_TabName"));
    }

    /**
     * Lays out a three-column grid: the header across row 1, the section panels in a nested panel
     * at column 1 row 2, and the image spanning column 3 over all three rows. The nested panel
     * reserves rows 2 and 4 for the two sections, so without a borehole its row stays empty and
     * the probe section keeps its place.
     */
    private void build() {

        final String COLUMN_1 = "pref";
        final String COLUMN_2 = "fill:pref:grow";
        final String COLUMN_3 = "pref";
        final String ROW_COLUMN_1 = "top:pref,"//Wizard title
                + "top:pref,"    //Main section panels
                + "fill:pref:grow";
        FormLayout f = new FormLayout(COLUMN_1 + "," + COLUMN_2 + "," + COLUMN_3, ROW_COLUMN_1);

        setLayout(f);
        CellConstraints c = new CellConstraints();

        /*---------------------------------------------------------------------------------------------------------------*/
        /* PageDescription */
        JPanel pageHeaderPanel = new JPanel();
        pageHeaderPanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu",
                "10dlu,pref,3dlu,pref,3dlu"));

        JLabel pPageTitle = new JLabel(Trans.v("W2_GroundLoop_PageTitle"));
        pPageTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());

        pageHeaderPanel.add(pPageTitle, c.xy(2, 2));

        TextArea ta = new TextArea(Trans.v("W2_GroundLoop_PageAction"));
        ta.setBackground(this.getBackground());
        pageHeaderPanel.add(ta, c.xy(2, 4));

        add(pageHeaderPanel, c.xywh(1, 1, 3, 1));

        /*---------------------------------------------------------------------------------------------------------------*/
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FormLayout("5dlu,pref", "7dlu,pref,6dlu,pref,6dlu,pref"));
        add(centerPanel, c.xy(1, 2));

        /*---------------------------------------------------------------------------------------------------------------*/
        /*
         *  Borehole
         *  ------------
         */
        if (mWizardBorehole != null) {
            // Created only for a non-null borehole, so mBoreholePanel and its fields stay null
            // otherwise.
            mBoreholePanel = new SectionPanel(Trans.v("Borehole"), 4);
            centerPanel.add(mBoreholePanel, c.xy(2, 2));

            SubSectionPanel catalogPanel = new SubSectionPanel(1);
            mBoreholePanel.add(catalogPanel);

            TLabel boreholeLabel = new TLabel("Borehole");
            // These fields take only the property, without a change broker argument.
            mBoreholeField = new CatalogField(mWizardBorehole.getId());

            catalogPanel.add(boreholeLabel, mBoreholeField);
            SubSectionPanel layerSubPanel = new SubSectionPanel(2);
            mBoreholePanel.add(layerSubPanel);

            TLabel probeLengthLabel = new TLabel(mWizardBorehole.getBoreholeLength());

            mProbeLengthField = new CFormattedTextField(mWizardBorehole.getBoreholeLength(), getNumberFormat(0));
            // Autosave is switched on for the length field, as for the probe depth field below;
            // the layer catalog field has no such setting.
            mProbeLengthField.setAutoSave(true);
            layerSubPanel.add(probeLengthLabel, mProbeLengthField);


            // The same layer-of-earth property supplies both the caption and the catalog field's
            // value.
            TLabel layerLabel1 = new TLabel(mWizardBorehole.getLayerOfEarth1());
            mLayer1Field = new CatalogField(mWizardBorehole.getLayerOfEarth1());

            layerSubPanel.add(layerLabel1, mLayer1Field);
        }

        if (mWizardGroundWaterProbe != null) {
            mGroundWaterProbePanel = new SectionPanel(Trans.v("GroundWaterProbe"), 2);
            // Row 4 of the nested panel, whether or not the borehole section exists.
            centerPanel.add(mGroundWaterProbePanel, c.xy(2, 4));

            SubSectionPanel groundWaterProbeSubPanel = new SubSectionPanel(1);
            mGroundWaterProbePanel.add(groundWaterProbeSubPanel);

            TLabel groundWaterProbeLabel = new TLabel(mWizardGroundWaterProbe.getGroundWaterProbeDepth());
            mGroundWaterProbeLengthField = new CFormattedTextField(mWizardGroundWaterProbe.getGroundWaterProbeDepth(),
                    getNumberFormat(0));
            mGroundWaterProbeLengthField.setAutoSave(true);

            groundWaterProbeSubPanel.add(groundWaterProbeLabel, mGroundWaterProbeLengthField);
        }

        /*---------------------------------------------------------------------------------------------------------------*/
		/* Set the Image on the right side */
        JPanel p = new JPanel();
        p.setLayout(new FormLayout("right:pref,17dlu",
                "fill:pref:grow,"
                        + "bottom:pref,"
                        + "17dlu"));

        // The icon name comes from the current appearance characteristic. When it is null, the
        // label gets no icon and a severe log entry names the characteristic class, but the label
        // is still added, so the layout is unchanged.
        String sImage = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
        ImageIcon iconWizard;
        JLabel labWizard = new JLabel();
        if (sImage != null) {
            iconWizard = new ImageIcon(Swinger.loadImage(sImage));
            labWizard.setIcon(iconWizard);
        } else {
            sLog.severe("WizardImage for Appearance: " + AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() + " is not valid!");
        }
        p.add(labWizard, c.xy(1, 2));
        // Spans column 3 across rows 1–3; the inner layout pushes the icon to the bottom, with a
        // 17dlu margin to its right and below it.
        add(p, c.xywh(3, 1, 1, 3));
    }

    /**
     * Builds the page on the first call and does nothing afterwards; it does not reload field
     * values.
     */
    public void update() {
        if (!mBuilt) {
            build();
            mBuilt = true;
        }
    }

    /**
     * Hiding the page is ignored; showing it delegates to update, so the build happens only on the
     * first showing.
     */
    @Override
    public void refresh(boolean becomingVisible) {
        if (!becomingVisible) {
            return;
        }
        update();
    }
}
