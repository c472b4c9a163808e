/*
 * Shows a location chooser: a label and a combo box whose LocationComboBoxModel is built from a
 * catalog name, a relational table, a flag and country and location ids. One constructor stacks
 * the label above the combo box and the other puts it beside it, and both share
 * initializeComponent(). Each action event of the combo box is forwarded to the panel's own
 * listeners as a "ValueChanged" event whose source is the panel. updatePanel() reloads the same
 * model for another country and location instead of building a new combo box.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

//==============================================================================
//  LocationPanel
//==============================================================================
public class LocationPanel extends JPanel
{
    //---------------------------------------------------------------
    //%X CONSTANTS
    //---------------------------------------------------------------
    static final String VERSION = "@(#) $Revision: 14738 $";
    
    //---------------------------------------------------------------
    //%X PRIVATE VARIABLES
    //---------------------------------------------------------------
    private JComboBox                  mComboBox          = null;
    /**
     * Created once in initializeComponent() and kept for the panel's lifetime; updatePanel()
     * reloads it in place.
     */
    private LocationComboBoxModel      mComboBoxModel     = null;
    private JLabel                     mNameLabel         = null;
    private String                     mCatalogName       = null;
    private String                     mRelationalTable   = null;
    
    /**
     * Notified in the order listeners were added; the list allows duplicates, so a listener added
     * twice is called twice.
     */
    private ArrayList<ActionListener>   mActionListenerList = new ArrayList<ActionListener>();
    
    
    //---------------------------------------------------------------
    //%X CONSTRUCTOR (label above combo box)
    //---------------------------------------------------------------
    public LocationPanel
    ( String name, String catalogName, String relationalTable,
      boolean lngSkywhen,
      long idCountry, long idLocation )
    {
        // The catalog name and table must be stored before initializeComponent(), which passes
        // them to the model constructor.
        super();
        
        mCatalogName     = catalogName;
        mRelationalTable = relationalTable;
        
        initializeComponent( name, lngSkywhen, idCountry, idLocation );
        buildLayout();
    }
    
    
    //---------------------------------------------------------------
    //%X CONSTRUCTOR (label beside combo box)
    //---------------------------------------------------------------
    public LocationPanel
    ( String name, String catalogName, String relationalTable,
      boolean lngSkywhen,
      long idCountry, long idLocation, boolean combo )
    {
        // Same set-up as the first constructor, but it lays the label beside the combo box instead
        // of above it.
        super();
        
        mCatalogName     = catalogName;
        mRelationalTable = relationalTable;
        
        initializeComponent( name, lngSkywhen, idCountry, idLocation );
        buildComboBoxLayout();
    }
    
    
    //---------------------------------------------------------------
    //%X INITIALIZE APPLICATION PANEL
    //---------------------------------------------------------------
    private void initializeComponent
        ( final String name, boolean lngSkywhen, long idCountry, long idLocation )
    {
        // The model receives the stored catalog and table plus the flag and the two ids, and
        // supplies the combo box's entries.
        mComboBoxModel = new LocationComboBoxModel( mCatalogName, mRelationalTable,
                                                lngSkywhen, idCountry, idLocation ); 
        mComboBox = new JComboBox( mComboBoxModel );
        // The drop-down list shows up to 16 entries before it scrolls.
        mComboBox.setMaximumRowCount( 16 );
        // Every action event of the combo box is forwarded, so registered listeners need not know
        // about the combo box itself.
        mComboBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                fireActionEvent();
            }
        } );
        // The combo box colour comes from the current appearance theme.
        mComboBox.setBackground( AppearanceFactory.getInstance().getAppearanceTheme().getComboBoxColor() );
        
        
        
        
        // An anonymous subclass, so that the label's tooltip is created by the appearance theme.
        mNameLabel = new JLabel( name )
        {
            public JToolTip createToolTip()                 // tooltip from the appearance theme
            {
                return AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
            }
        };
        // Opaque so that a background colour, as set in buildLayout(), is actually painted.
        mNameLabel.setOpaque( true );
    }
    
    
    //---------------------------------------------------------------
    //%X UPDATE PANEL
    //---------------------------------------------------------------
    public void updatePanel( long idCountry, long idLocation )
    {
        // The combo box keeps its model object; only the model's contents are reloaded for the new
        // ids.
        mComboBoxModel.reloadModel( idCountry, idLocation );
    }
    
    
    //---------------------------------------------------------------
    //%X EVENT HANDLING
    //---------------------------------------------------------------
    public void addActionListener( ActionListener listener )
    {
        // Listeners added here receive the panel's "ValueChanged" events, not the combo box's own
        // events.
        mActionListenerList.add( listener );
    }
    
    private void fireActionEvent()
    {
        // Each notification creates a new event with id 0, the panel as source and the command
        // "ValueChanged".
        ActionEvent e = new ActionEvent( this, 0, "ValueChanged" );
        
        for( ActionListener listener : mActionListenerList )
        {
            listener.actionPerformed( e );
        }
    }
    
    
    //---------------------------------------------------------------
    //%X BUILD EDITOR PANEL LAYOUT
    //---------------------------------------------------------------
    private void buildLayout()
    {
        // Only this stacked layout gives the label the theme's zebra background colour.
        mNameLabel.setBackground( AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor() );
        
        // A single 160-pixel column holds the label in row 1, aligned to the bottom next to the
        // combo box, and the combo box in row 2.
        FormLayout formLayout = new FormLayout( 
            "160PX", // COLUMN
            "bottom:pref, pref" );                    // ROW
        
        setLayout( formLayout );
        setBackground( Color.WHITE );
        setAlignmentX( JPanel.LEFT_ALIGNMENT );
        setLayout( formLayout );
        
        CellConstraints cellConstraints = new CellConstraints();
        add( mNameLabel, cellConstraints.xy( 1 , 1 ));
        // Its 160 x 19 size matches the column width.
        mComboBox.setPreferredSize( new Dimension( 160, 19 ) );
        add( mComboBox , cellConstraints.xy( 1 , 2 ));
    }
    
    
    
    
    
    //---------------------------------------------------------------
    //%X BUILD EDITOR PANEL LAYOUT
    //---------------------------------------------------------------
    private void buildComboBoxLayout()
    {
        // Three fixed columns: 220 px for the label, 160 px for the combo box and an empty 25 px
        // column at the right.
        FormLayout formLayout = new FormLayout( 
            "220PX, 160PX, 25PX",                       // COLUMN
            "pref" );                                   // ROW
        setLayout( formLayout );
        setAlignmentX( JPanel.LEFT_ALIGNMENT );
        
        CellConstraints cellConstraints = new CellConstraints();
        add( mNameLabel, cellConstraints.xy( 1 , 1 ));
        // Unlike the stacked layout, no preferred size is set here, so the combo box keeps its
        // default height.
        add( mComboBox , cellConstraints.xy( 2 , 1 ));
    }
    
    
    
    
    //---------------------------------------------------------------
    //%X READ ACCESS FOR THE PANEL COMPONENTS
    //---------------------------------------------------------------
    public JComboBox getComboBox()
    {
        // Gives callers the live combo box, so changes they make to it affect this panel directly.
        return mComboBox;
    }
    
    public LocationComboBoxModel getComboBoxModel()
    {
        return mComboBoxModel;
    }
    
} // LocationPanel
