package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartModel;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartPanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.LocationComboBox;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardLocation;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Gui.WorkingGui.LocationAdapter;
import ch.spf.PS4Gui.WorkingGui.LocationMapGui;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.util.net.VSNetConnection;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

/**
 * This class realize the project page.
 * In this page the user can choose the project name, the remarks and the location.
 * 
 */
public class ProjectPage extends TemplateWizardPage
{
    static final long serialVersionUID = 42L;

    public static final String   VERSION     = "@(#) $Revision$";

    private static Logger        sLog        = Logger.getLogger(ProjectPage.class.getName());

    private JTextField           mProjectTextField;
    private LocationComboBox           mRegionComboBox;
    private LocationComboBox           mCountryComboBox;
    private LocationComboBox           mLocationComboBox;

    private SectionPanel         mPnlLocationDB = null;
    private SectionPanel         mPnlocationMap = null;
    private SectionPanel         mPnlRdb = null;
    private JRadioButton         mRdbDB     = null;
    private JRadioButton         mRdbMap    = null;
    private JTextField           mTxfLongitude = null;
    private JTextField           mTxfLatitude = null;
    private JTextField           mTxfAltitude = null;
    private JTextField           mTxfLocationName = null;
    private LocationMapGui       mMap = null;
    private JPanel               mPnlGeneralLoc = null;
    private WizardLocation       mWizardLocation = null;
    private ImageIcon            mLocationImage = null;
    private JLabel               mImageLabel  = new JLabel();
    private JTextArea            mCreatedForTextArea = null;
    private JLabel               mMapLabel    = new JLabel();
    private HorizonChartPanel    mHorizonChartPanel = null;
    private JLabel                     mHorizonTitle = null;
    
    private boolean mMapGuiUsed = false;        // Used to determine if the map image panel must be visible

    /**
     * Creates a <code>ProjectPage</code> for the given wizard.
     * 
     * @param wizard wizard this page belongs to
     */
    public ProjectPage(Wizard wizard)
    {
        // The order matters. The location model must be fetched before initializeComponents
        // formats it into the map fields, and the fields and panels must exist before listeners
        // are attached and the layout is built.
        super(wizard);
        mWizardLocation = getWizard().getModel().getWizardLocation();
        setName(Trans.v("W2_Project_TabName"));
        initializeComponents();
        addActionListeners();
        build();
        // setSelected does not fire ActionEvents, so selecting a radio button here never switches
        // the location panel. The panel shown is chosen in buildLocationComponents from the
        // model's location type.
        loadRadioButtons();
    }//ProjectPage(WizardName)


    /*****************Local methods**********************/

    /**
     * Initializes the components of the location section
     */
    public  void initializeComponents()
    {        
        mPnlLocationDB = new SectionPanel(Trans.v("W2_Project_Location"), 1);
        mPnlocationMap = new SectionPanel(Trans.v("W2_Project_Location"), 1);
        mPnlRdb = new SectionPanel(Trans.v("Location_selection"), 1);

        mRdbDB = new JRadioButton(Trans.v("From_DB"));
        mRdbMap = new JRadioButton(Trans.v("From_Map"));

        // Marking both buttons as being in the same group
        ButtonGroup xBtgSelection = new ButtonGroup();
        xBtgSelection.add(mRdbDB);
        xBtgSelection.add(mRdbMap);

        mPnlGeneralLoc = new JPanel();

        mTxfLatitude = new JTextField();
        mTxfLatitude.setEnabled(false);
        
        mTxfLongitude = new JTextField();
        mTxfLongitude.setEnabled(false);
        
        mTxfAltitude = new JTextField();
        mTxfAltitude.setEnabled(false);
        
        mTxfLocationName = new JTextField();
        mTxfLocationName.setEnabled(false);

        // Update text fields from the map location
        UnitModel xUnitModel = UnitModel.getInstance();
        // Latitude and longitude get three decimals and altitude none. The fields start disabled,
        // so their text comes from the model here and from the map dialog later.
        mTxfLatitude.setText(xUnitModel.formatValue(mWizardLocation.getLatitudeMap(), 3));
        mTxfLongitude.setText(xUnitModel.formatValue(mWizardLocation.getLongitudeMap(), 3));
        mTxfAltitude.setText(xUnitModel.formatValue(mWizardLocation.getAltitudeMap(), 0));
        mTxfLocationName.setText(mWizardLocation.getLocationNameMap());
    }//initialize


    /**
     * Add all action listeners and mouse listeners
     */
    private void addActionListeners()
    {
        // Listener on the radio button for a DB location selection        
        mRdbDB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                // The guard skips the rebuild when DB mode is already active, so clicking the
                // selected button again changes nothing.
                if (mWizardLocation.getLocationType() == ExteriorEnvironment.LocationType.FromMap)
                {
                    CellConstraints xCc = new CellConstraints();

                    mWizardLocation.setLocationType(ExteriorEnvironment.LocationType.FromDB);

                    // Put the DB panel
                    mPnlGeneralLoc.removeAll();
                    // removeAll drops both rows, so the radio button panel must be re-added in row
                    // 1 before the DB panel goes into row 2.
                    mPnlGeneralLoc.add(mPnlRdb, xCc.xy(1, 1));
                    mPnlGeneralLoc.add(mPnlLocationDB, xCc.xy(1, 2));

                    mImageLabel.setIcon(getImageIcon());
                    resizeComponent();
                    
                    mMapLabel.setVisible(false);
                    mHorizonChartPanel.setVisible(false);
                    mHorizonTitle.setVisible(false);
                    mImageLabel.setVisible(true);
                    
                    validate();
                    repaint();
                }
            }
        });
        
        // Listener on the radio button for a Map location selection (action)
        mRdbMap.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                // The guard skips the rebuild when map mode is already active.
                if (mWizardLocation.getLocationType() == ExteriorEnvironment.LocationType.FromDB)
                {
                    CellConstraints xCc = new CellConstraints();
                    
                    mWizardLocation.setLocationType(ExteriorEnvironment.LocationType.FromMap);

                    // Put the map panel
                    mPnlGeneralLoc.removeAll();
                    mPnlGeneralLoc.add(mPnlRdb, xCc.xy(1, 1));
                    mPnlGeneralLoc.add(mPnlocationMap, xCc.xy(1, 2));
                    
                    // This branch is taken only when a map dialog exists but mLocationImage is
                    // still null, e.g. after the dialog was cancelled. The image is then scaled to
                    // 300 by 400 rather than cropped as in handleMapGui.
                    if ((mLocationImage == null) && (mMap != null))
                    {
                        // Put the image of the place on the location panel
                        mLocationImage = Swinger.scaleReportImage(mMap.getLocationImage(), 300, 400);
                        mMapLabel.setIcon(mLocationImage);
                    }
                    mImageLabel.setIcon(getImageIcon());
                    resizeComponent();
                    
                    // Until a map dialog has been confirmed once, map mode still shows the
                    // appearance image. After that, the map image, horizon title and chart replace
                    // it.
                    mMapLabel.setVisible(mMapGuiUsed);
                    mHorizonChartPanel.setVisible(mMapGuiUsed);
                    mHorizonTitle.setVisible(mMapGuiUsed);
                    mImageLabel.setVisible(!mMapGuiUsed);
                    
                    // Compose the pages portion
                    validate();
                    repaint();
                }
            }
        });
        
        // This listener is used for treating the "Enter" action on the longitude field of the map panel
        mTxfLongitude.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                float xLongitude = -500f;   // longitude value

                // Get the longitude
                try
                {
                    // Only pressing Enter commits the value. The default-locale NumberFormat reads
                    // the leading number, so with a comma-decimal locale "8,55" gives 8.55, and
                    // trailing text is ignored. Unparseable text throws, the exception is
                    // swallowed, and the model keeps its previous longitude; -500 is never stored.
                    xLongitude = NumberFormat.getInstance().parse(mTxfLongitude.getText()).floatValue();
                    mWizardLocation.setLongitudeMap(xLongitude);
                }
                catch (Exception e)
                {
                }
            }
        });
        // This listener is used for treating the "Enter" action on the latitude field of the map panel
        mTxfLatitude.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                float xLatitude = -500f;

                // Get the latitude one
                try
                {
                    // The same rule applies as for longitude: unparseable input leaves the stored
                    // latitude unchanged.
                    xLatitude = NumberFormat.getInstance().parse(mTxfLatitude.getText()).floatValue();
                    mWizardLocation.setLatitudeMap(xLatitude);
                }
                catch (Exception e)
                {
                }
            }
        });
        // This listener is used for treating the "Enter" action on the altitude field of the map panel
        mTxfAltitude.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                float xAltitude = -500f;

                // Get the altitude one
                try
                {
                    // The same rule applies as for longitude: unparseable input leaves the stored
                    // altitude unchanged.
                    xAltitude = NumberFormat.getInstance().parse(mTxfAltitude.getText()).floatValue();
                    mWizardLocation.setAltitudeMap(xAltitude);
                }
                catch (Exception e)
                {
                }
            }
        });
        // This listener is used for treating the "Enter" action on the location name field of the map panel
        mTxfLocationName.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
                // Get the location name
                try
                {
                    mWizardLocation.setLocationNameMap(mTxfLocationName.getText());
                }
                catch (Exception e)
                {
                }
            }
        });
    }//addActionListeners

    public void resizeComponent()
    {
        // The page grows to its minimum size in each dimension separately. The second setSize
        // reads getWidth() after the first one, so both corrections survive.
        if(getWidth() < getMinimumSize().getWidth())
        {
            setSize(new Dimension((int)getMinimumSize().getWidth(), getHeight()));
        }
        if(getHeight() < getMinimumSize().getHeight())
        {
            setSize(new Dimension(getWidth(), (int)getMinimumSize().getHeight()));
        }
    }

    /**
     * Builds the layout of the project page
     */
    public  void build()
    {
        // Row 2 holds the header and map image, row 4 grows, row 6 holds the horizon title and row
        // 8 the 120dlu horizon chart. Column 4 carries the images.
        setLayout(new FormLayout(
                "2dlu,pref,10dlu,200dlu:grow,10dlu",                    // 5 Columns
                "2dlu,fill:pref,2dlu,pref:grow,4dlu,pref,2dlu,fill:120dlu,5dlu" // 9 Rows
        ));
        CellConstraints xCc = new CellConstraints();

        //----------Start first column----------
        // Add the header of the wizard in the 2nd column (first header)
        JPanel xPnlHeader = new JPanel();
        xPnlHeader.setLayout(new FormLayout(
                "5dlu,fill:150dlu:grow,10dlu",
                "10dlu,pref,3dlu,fill:default:grow,4dlu"
        ));

        // Insert the title of the header
        JLabel xTitleLabel = new JLabel(Trans.v(getProject() == null ? "W2_Project_PageTitle_New" : "W2_Project_PageTitle_Exists"));
        // A null project means a new one is being created, which selects the New title and
        // explanation keys.
        xTitleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        xPnlHeader.add(xTitleLabel, xCc.xy(2, 2, "left,top"));

        // Explanation of the page
        TextArea xTextArea = new TextArea(Trans.v(getProject() == null ? "W2_Project_PageAction_New" : "W2_Project_PageAction_Exists"));
        xTextArea.setLineWrap(true);
        xTextArea.setBackground(getBackground());
        xPnlHeader.add(xTextArea, xCc.xy(2, 4));        
        // Adding the header to the project panel at the top        
        add(xPnlHeader, xCc.xy(2, 2));

        // The whole part below the header: The main panel which contains all elements. Located in the second column of the project wizard inside the content pane.
        // Located in the second column, starts in the 4th row, spans 1 column and 5 rows, start from the top-left
        JPanel xPnlContent = new PanelBuilder(new FormLayout(
                "5dlu,pref",                                    // 2 Columns
                "2dlu,pref,4dlu,pref,4dlu,pref,4dlu"            // 7 Rows
        )).getPanel();
        // The form spans rows 4 to 8 so that it runs alongside the image column.
        add(xPnlContent, xCc.xywh(2, 4, 1, 5, "left,top"));

        // The first panel on the second column of the pane (Row no. 2)
        SectionPanel xPnlProject = new SectionPanel(Trans.v("W2_Project_Project"), 2);
        xPnlProject.setLabelLayoutColumn("80dlu");
        xPnlProject.setComponentLayoutColumn("120dlu");
        xPnlContent.add(xPnlProject, xCc.xy(2, 2));

        SubSectionPanel xSsp = new SubSectionPanel(3);
        xPnlProject.add(xSsp);

        TLabel xLabel = new TLabel("W2_Project_ProjectName");
        // An existing project prefills its description; a new one starts with the translated
        // default name.
        mProjectTextField = new JTextField(getProject() != null ? getProject().getDescription() : Trans.v("W2_Project_Project"));
        xSsp.add(xLabel, mProjectTextField);

        // Creating the text area for the "Created for" field
        JScrollPane xCreatedForContainerTextArea = new JScrollPane();
        mCreatedForTextArea = new JTextArea(5, 30);
        mCreatedForTextArea.setText(getProject() != null ? getProject().getProjectInfo().getTranslatedDescription() : "");
        mCreatedForTextArea.setMaximumSize(mCreatedForTextArea.getSize());
        xCreatedForContainerTextArea.setViewportView(mCreatedForTextArea);
        xCreatedForContainerTextArea.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        xSsp.add(new TLabel("Bemerkungen"), xCreatedForContainerTextArea);
        xSsp.setEnabled(true);

        //  Panel for the location of the project
        buildLocationComponents(xPnlContent);

        // Add panel for grid voltage 
        // Appearance dependent property grid voltage.
        AppearanceCharacteristic xAc = AppearanceFactory.getInstance().getAppearanceCharacteristic();
        
        // The grid voltage section needs a photovoltaic or PVT appearance plus the field switch.
        // Otherwise content row 6 stays empty.
        if ((xAc.isPhotovoltaicEnabled() || xAc.isPhotovolaicThermalEnabled()) && xAc.isWizard2GridVoltageFieldEnabled())
        {
            SectionPanel xPnlGrid = new SectionPanel(Trans.v("ElectricGrid"), 1);
            SubSectionPanel xSspGrid = new SubSectionPanel(1);
            xPnlGrid.setLabelLayoutColumn("80dlu");
            xPnlGrid.setComponentLayoutColumn("120dlu");
            xPnlGrid.add(xSspGrid);
            CFormattedTextField gridVoltage = new CFormattedTextField(mWizardLocation.getGridVoltage(), getNumberFormat(0));
            gridVoltage.setAutoSave(true);
            xSspGrid.add(new TLabel(mWizardLocation.getGridVoltage()), gridVoltage);
            xPnlContent.add(xPnlGrid, xCc.xy(2, 6));
        }

        // Adding the map label inside the main page - Map visualisation part
        // Appears just at column no. 4.
        add(mMapLabel,   xCc.xywh(4, 2, 2, 3, CellConstraints.CENTER, CellConstraints.CENTER));

        // Adding the image label inside the wizard page - Image visualisation part
        // Appears just at column no. 4.
        mImageLabel.setIcon(getImageIcon());
        mImageLabel.setVisible(true);
        add(mImageLabel, xCc.xywh(4, 4, 1, 5, CellConstraints.RIGHT, CellConstraints.TOP));

        // Adding the horizon label inside the page
        mHorizonTitle = new JLabel(Trans.v("W2_HorizonTitle"));
        add(mHorizonTitle, xCc.xywh(4, 6, 1, 1, CellConstraints.CENTER, CellConstraints.BOTTOM));
        mHorizonTitle.setVisible(false);
        
        // Adding the horizon panel inside the wizard page - Horizon visualisation part
        HorizonChartModel xModel = new HorizonChartModel(mWizardLocation.getShadowLocation().getHorizon());
        // The chart starts with the location's current horizon and stays hidden until a map
        // location is confirmed.
        mHorizonChartPanel = new HorizonChartPanel(xModel);
        add(mHorizonChartPanel, xCc.xywh(4, 8, 1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        mHorizonChartPanel.setVisible(false);
    }//build(xlCard)
    //-----------------------------------------------------------------------------------------

    
    /**
     * Retrieves the wizard image of the current appearance.
     * @return ImageIcon
     */
    private ImageIcon getImageIcon()
    {
        ImageIcon        xResult = null;
        
        AppearanceCharacteristic xAc = AppearanceFactory.getInstance().getAppearanceCharacteristic();        
        String xIconName = xAc.getWizardVersionIconName();
        
        // Without an icon name the method logs and returns null, which leaves the image label
        // without an icon.
        if (xIconName != null)
        {
            xResult = new ImageIcon(Swinger.loadImage(xIconName));
        }
        else
        {
            sLog.severe("WizardImage for Appearance: " + 
                             AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() +
                             " is not valid!");
        }
        
        return xResult;
    }//getImageIcon

    /**
     * Build the location panel
     * @param xPnlContent
     */
    public  void buildLocationComponents(JPanel xPnlContent)
    {
        // This must run after initializeComponents, which creates mPnlGeneralLoc, the radio
        // buttons and the two location panels used here.
        CellConstraints xCc = new CellConstraints();
        
        // Define general panel containing database and map panels
        mPnlGeneralLoc.setLayout(new FormLayout(
        		"pref",				// Single column
        		"pref, pref"		// 2 Rows
        ));

        xPnlContent.add(mPnlGeneralLoc, xCc.xy(2, 4));

        // Put the radio buttons into the general panel plus one of the two panels db or map
        mPnlGeneralLoc.add(mPnlRdb, xCc.xy(1, 1));

        // Show the db or the map panel depending on the location type
        if (mWizardLocation.getLocationType() == ExteriorEnvironment.LocationType.FromDB)
            mPnlGeneralLoc.add(mPnlLocationDB, xCc.xy(1, 2));
        else mPnlGeneralLoc.add(mPnlocationMap, xCc.xy(1, 2));
        
        // initialize control radio button panel
        JPanel xPnlRdbLocationSelection = new JPanel(new FormLayout(
        		"10PX, pref, 5PX, pref",               // Indent, then both radio buttons
        		"pref"      // 1 Row
        ));

        // Add both buttons DB and Map to the panel for location selection
        xPnlRdbLocationSelection.add(mRdbDB,  xCc.xy(2, 1));
        xPnlRdbLocationSelection.add(mRdbMap, xCc.xy(4, 1));// The panel is added to the SectionPanel dedicated to the location selection mode
        mPnlRdb.add(xPnlRdbLocationSelection);

        // Map location selection
        mPnlocationMap.setLabelLayoutColumn("80dlu");
        mPnlocationMap.setComponentLayoutColumn("120dlu");

        SubSectionPanel xSspMap = new SubSectionPanel(5);
        mPnlocationMap.add(xSspMap);
        
        JButton xRunMapButton = new JButton(Trans.v("Open_map"));
        
        // Latitude
        xSspMap.add(new JLabel(Trans.v("Latitude")), mTxfLatitude);
        // Longitude
        xSspMap.add(new JLabel(Trans.v("Longitude")), mTxfLongitude);
        // Altitude
        xSspMap.add(new JLabel(Trans.v("Altitude")), mTxfAltitude);
        // Location name
        xSspMap.add(new JLabel(Trans.v("Location_Name")), mTxfLocationName);
        // Button to activate map
        xSspMap.add(new JLabel(Trans.v("Map")), xRunMapButton);
        
        // Add a listener to the map action button
        xRunMapButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pE)
            {
               handleMapGui();
            }
        });
        
        // Add a mouseClick listener to the map label when it is set by the map
        mMapLabel.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent pE)
            {
                handleMapGui();
            }

            public void mouseEntered(MouseEvent pE)
            {}

            public void mouseExited(MouseEvent pE)
            {}

            public void mousePressed(MouseEvent pE)
            {}

            public void mouseReleased(MouseEvent pE)
            {}
        });
            
        // Database location selection
        mPnlLocationDB.setLabelLayoutColumn("80dlu");
        mPnlLocationDB.setComponentLayoutColumn("120dlu");

        SubSectionPanel xSspDb = new SubSectionPanel(4);
        mPnlLocationDB.add(xSspDb);

        // Region
        TLabel xLblRegion = new TLabel("W2_Project_Region");
        mRegionComboBox = new LocationComboBox("Region", 
                                                        "Region", 
                                                        true, 
                                                        -1, 
                                                        mWizardLocation.getRegionId());
        // This listener dereferences mCountryComboBox, which is assigned only below, so the region
        // box must not fire before then. The country list is reloaded for the new region id before
        // the id is stored. A null selection would throw here.
        mRegionComboBox.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent pE)
                { mCountryComboBox.updatePanel(((LocationAdapter)mRegionComboBox.getSelectedItem()).getID(),
                                                -1);
                  mWizardLocation.setRegionId(((LocationAdapter)mRegionComboBox.getSelectedItem()).getID());
                }
            });
        xSspDb.add(xLblRegion, mRegionComboBox);
        // Country
        TLabel xLblCountry = new TLabel("W2_Project_Country");
        mCountryComboBox = new LocationComboBox("Country", 
                                                         "Region", 
                                                         false, 
                                                         mWizardLocation.getRegionId(), 
                                                         mWizardLocation.getCountryId());
        mCountryComboBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent pE)
                { 
                // The location list is reloaded for the chosen country before the country id is
                // stored, so the list follows the newly stored country. A null selection would
                // throw.
                mLocationComboBox.updatePanel(((LocationAdapter)mCountryComboBox.getModel().getSelectedItem()).getID(),
                                                -1);
                  mWizardLocation.setCountryId(((LocationAdapter)mCountryComboBox.getModel().getSelectedItem()).getID());
                }
            });
        xSspDb.add(xLblCountry, mCountryComboBox);
        // Location
        TLabel xLblLocation = new TLabel("W2_Project_Location");
        mLocationComboBox = new LocationComboBox("Location", 
                                                          "Country", 
                                                          false, 
                                                          mWizardLocation.getCountryId(),
                                                          mWizardLocation.getLocationId());
        mLocationComboBox.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent pE)
                    { mWizardLocation.setLocationId(((LocationAdapter)mLocationComboBox.getSelectedItem()).getID());
                    }
                });
        
        xSspDb.add(xLblLocation, mLocationComboBox);
    }//buildLocationComponents(xlCard)

    /**
     * Determines a map image and update the current location of the current model.
     * Sets after that the image on the map for the image label.
     */
    private void handleMapGui()
    {
        // First check if we are connected to the Internet
        if (!(VSNetConnection.getInstance().isHttpConnAvailable()))
        {
            // Without an HTTP connection the dialog is not opened and nothing in the model
            // changes.
            Swinger.showErrorMessage(null,
                                     Trans.v("Internet_connection_not_available"),
                                     Trans.v("The_Map_needs_an_internet_connection"),
                                     Trans.v("Please_connect_your_PC_to_the_internet"),
                                     "#9999");
        }
        else
        {
            // uses the common class for map
            mMap = new LocationMapGui(getWizard(), 
                                          mWizardLocation.getLatitudeMap(), 
                                          mWizardLocation.getLongitudeMap(), 
                                          mWizardLocation.getAltitudeMap(), 
                                          mWizardLocation.getTimeZoneMap(), 
                                          mWizardLocation.getShadowLocation());
            
            // The appearance may confine the map to a longitude and latitude box. These limits
            // must be set before the modal dialog is shown.
            AppearanceCharacteristic xAc = AppearanceFactory.getInstance().getAppearanceCharacteristic();
            
            if (xAc.isMapExtractLimited())
            {
                mMap.setMapExtractMinLongitude(xAc.getMapExtractMinLongitude());
                mMap.setMapExtractMaxLongitude(xAc.getMapExtractMaxLongitude());
                mMap.setMapExtractMinLatitude(xAc.getMapExtractMinLatitude());
                mMap.setMapExtractMaxLatitude(xAc.getMapExtractMaxLatitude());
                
                mMap.setMapExtractLimited(true);
            }
                
            // The code below runs only after the dialog has closed. A new dialog is created on
            // every call, seeded with the current map values.
            mMap.setVisible(true);  // Show the map location dialog. This is modal

            // Check the status of the map dialog: If cancel was selected there is nothing to do    
            if (mMap.isClosedWithOk())
            {
                // If the use pressed "ok" take the modified lat, lon and alt values and put them in the
                // text fields and finally update the model
                UnitModel xUnitModel = UnitModel.getInstance();
                // Coordinates are shown with three decimals and altitude with none, as in
                // initializeComponents. Fields and model are filled from the same dialog values.
                mTxfLatitude.setText(xUnitModel.formatValue(mMap.getLatitude(), 3));
                mTxfLongitude.setText(xUnitModel.formatValue(mMap.getLongitude(), 3));
                mTxfAltitude.setText(xUnitModel.formatValue(mMap.getAltitude(), 0));
                mTxfLocationName.setText(mMap.getLocationName());
                mWizardLocation.setLatitudeMap(mMap.getLatitude());
                mWizardLocation.setLongitudeMap(mMap.getLongitude());
                mWizardLocation.setAltitudeMap(mMap.getAltitude());
                mWizardLocation.setTimeZoneMap(mMap.getTimeZone());
                mWizardLocation.setLocationNameMap(mMap.getLocationName());
                mWizardLocation.setLocationImageMap(mMap.getLocationImage());

                // Put the image of the place on the location panel
                mLocationImage = cropMapImage(mMap.getLocationImage());
                // The crop removes 35 px left and right and 120 px top and bottom of the map
                // image.
                mMapLabel.setIcon(mLocationImage);
                
                // get horicon from map, if not horizon file, get it from location
                if (!mMap.isHorizonRead())
                {
                	// When the map dialog read no horizon file, the location's horizon is
                	// overwritten with the points of a new Horizon built from the shadow location.
                	// The chart then does not keep the horizon of an earlier place.
                	Horizon.copyHorizonPoints(new Horizon(mWizardLocation.getShadowLocation()),mWizardLocation.getShadowLocation().getHorizon());
                }

                // Chart model of the current horizon
                HorizonChartModel xModel = new HorizonChartModel(mWizardLocation.getShadowLocation().getHorizon());

                // Put the image of the horizon on some panel
                mWizardLocation.getShadowLocation().getExteriorEnvironment().setHasChanged(true);
                // The environment is flagged as changed first. Then the sun trajectory is
                // recomputed for the new coordinates and the meteo data are marked invalid, so
                // they are not reused for the old place.
                mWizardLocation.getShadowLocation().getExteriorEnvironment().computeSunTrajectory();
                mWizardLocation.getShadowLocation().getExteriorEnvironment().setMeteoDataInvalid();
                mHorizonChartPanel.setHorizonChartModel(xModel);
                mHorizonChartPanel.setBackground(mPnlLocationDB.getBackground());
                mHorizonChartPanel.setVisible(true);
                mHorizonTitle.setVisible(true);
                mMapLabel.setVisible(true);
                mImageLabel.setVisible(false);
                repaint();

                // From now on, switching back to map mode shows the map image and horizon chart
                // instead of the appearance image.
                mMapGuiUsed = true;
            }
        }
    }//handleMapGui

    /*****************Getter and Setter**********************/
    /**
     * @return the name of the project
     */
    public String getProjectName()
    {
        return mProjectTextField.getText();
    }//getProjectName

    /**
     * @param pProjectName The name of the project
     */
    public void setProjectName(String pProjectName)
    {
        mProjectTextField.setText(pProjectName);
    }//setProjectName

    /**
     * @return the remarks text
     */
    public String getCreatedFor()
    {
        return mCreatedForTextArea.getText();
    }//getCreatedFor

    /**
     * @param pCreatedFor The remarks text
     */
    public void setCreatedFor(String pCreatedFor)
    {
        mCreatedForTextArea.setText(pCreatedFor);
    }//setCreatedFor

    /*****************Public methods****************/
    

    public void save()
    {
        // A missing project is created first. On a catalog error the message is shown and the
        // project is removed and the method returns. Otherwise saveToProject runs and relies on
        // getProject() returning a project by then.
        if(getProject() == null)
        {
            try
            {
                PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().newProject(getProjectName());
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            catch(CatalogUserException xCUE)
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                Swinger.showErrorMessage(null, xCUE, "##1325");
                PS4Gui.getMainframe().getMainmenu().removeProject();
                return;
            }
        }
        // The wait cursor covers only writing the name and remarks into the project.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        saveToProject();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }//save

    /*****************Utils methods**********************/
    private void saveToProject()
    {
        Project xProject = getProject();
        xProject.setDescription(getProjectName());
        xProject.getProjectInfo().setDescription(mCreatedForTextArea.getText());
    }//saveToProject

    /**
     * load the current selected radio button for the DB or Map.
     */
    private void loadRadioButtons()
    {
        AppearanceCharacteristic xAc = AppearanceFactory.getInstance().getAppearanceCharacteristic();
        
        // If it's not possible to choose a map location, deactivate the map and enable db.
	    if (!xAc.isMapForLocationEnabled())
	    {
		    // When the appearance disables map locations, DB is selected regardless of the
		    // location type stored in the project.
		    mRdbMap.setEnabled(false);
		    mRdbDB.setSelected(true);
	    }
        // If map and db choose enabled:
        // 1) load the save state: if an project exists take the current state of the project.
        // 		if no project exists take the appearance-> default-> isWizard2DatabaseLocationByDefault
        // 2) set the another on false.
        else
        {
            // Take the last selecting state by the current project 
            if ((getProject() != null)
                    && (getProject().getLocation().getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromDB))
            {
                mRdbDB.setSelected(true);
            }
            // If no project exist we take the selection by default.
            else if ((getProject() == null)
                     && AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2DatabaseLocationByDefault())
            {
                mRdbDB.setSelected(true);
            }
            // Take map if db is not selected.
            else
            {
                // Inside the ButtonGroup, deselecting a button that is not selected has no effect.
                // The map button is then selected below.
                mRdbDB.setSelected(false);
            }
            // By the non select db take automatically map
            mRdbMap.setSelected(!mRdbDB.isSelected());
        }
    }//loadRadioButtons


    private Project getProject()
    {
        return getWizard().getModel().getProject();
    }//getProject

    @Override
    public boolean isApplicable()
    {
        // The page is skipped when the wizard is started with a variant.
        return getWizard().getStartupMethod() != TemplateWizard.WizardStartupMethod.WithVariant;
    }//isApplicable

    /**
     *  Crop the passed image by a margin of 35 pixels horizontally
     *  and 120 pixels vertically on each side
     */
    public static ImageIcon cropMapImage(ImageIcon pImage)
    {
        // Example: a 640 x 480 map image becomes a 570 x 240 icon taken from offset (35, 120).
        return cropMapImage(pImage,35,120);
    }//cropMapImage(pImage)

    /**
     *  Crop the passed image by the given margins on each side
     *  
     *  - pXMargin - margin removed on the left and on the right
     *  - pYMargin - margin removed on the top and on the bottom
     *  
     */
    public static ImageIcon cropMapImage(ImageIcon pImage, int pXMargin, int pYMargin)
    {
        if (pImage != null)
            return cropMapImage(pImage, pXMargin, pYMargin, 
                               pImage.getIconWidth() - pXMargin * 2, pImage.getIconHeight() - pYMargin * 2);
        
        return null;
    }//cropMapImage(pImage, pXMargin, pYMargin)
    
    /**
     *  Crop the passed image to the given rectangle
     *  
     *  - pXOffset, pYOffset - top left corner of the rectangle
     *  - pWidth, pHeight - size of the rectangle
     *  
     */
    public static ImageIcon cropMapImage(ImageIcon pImage, int pXOffset, int pYOffset, int pWidth, int pHeight)
    {
        if (pImage != null)
        {
            Toolkit xKit = Toolkit.getDefaultToolkit();
            // The crop is applied through a filtered image source. The ImageIcon constructor then
            // loads the cropped pixels.
            CropImageFilter xFilter = new CropImageFilter(pXOffset, pYOffset, pWidth, pHeight);
            Image xCroppedImage = xKit.createImage(new FilteredImageSource(pImage.getImage().getSource(), xFilter));
            
            return new ImageIcon(xCroppedImage);
        }
        
        return null;
    }//cropMapImage(pImage, pXOffset, pYOffset, pWidth, pHeight)

    @Override
    public boolean validateBeforeNext()
    {
        // Trigger computation of the meteorological data
        boolean xResult = super.validateBeforeNext(); 
        if (xResult)
        {
            // Meteo data are computed asynchronously and only once the base validation passes, so
            // leaving the page does not wait for them.
            getWizard().getModel().getWizardLocation().computeMeteoDataAsync();
        }
        
        return xResult;
    }//validateBeforeNext()
    
    //--------------------- Inner class   MyPanel --------------------------------
    static class MyPanel extends JPanel implements Scrollable
    {
        /**
         * The panel tracks the viewport width but not its height, so a scroll pane around it
         * scrolls only vertically. Both scroll increments are 0.
         */
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
        {
            return 0;
        }

        public boolean getScrollableTracksViewportHeight()
        {
            return false;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
        {
            return 0;
        }
    }//inner class MyPanel
}//class ProjectPage
