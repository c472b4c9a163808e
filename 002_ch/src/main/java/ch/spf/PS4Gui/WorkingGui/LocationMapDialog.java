/*
 * Shows a modal dialog in which the user names a map location whose latitude, longitude, altitude
 * and timezone are shown read-only. The constructor fills the fields, builds the buttons,
 * listeners, layout and texts, then shows the dialog, so it returns only after the dialog is
 * disposed. Only Apply with a non-empty name, or Cancel (also reached by Escape), disposes it. The
 * caller then reads isClosedWithOk() and getLocationName() from the object the constructor
 * returned.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//==============================================================================
//  LocationMapDialog
//==============================================================================
public class LocationMapDialog extends JDialog
{
    /**
     * Owns the Apply and Cancel buttons; the bar is placed at the bottom of the content pane in
     * buildLayout().
     */
    private ButtonBar    mButtonBar = new ButtonBar();
    private JButton      mBtnApply  = null;
    private JButton      mBtnCancel = null;
    
    /**
     * Created with the raw key as its title; writeTexts() replaces it with the translated text.
     */
    private TitledBorder mBorderLocName
                = BorderFactory.createTitledBorder( "Location_Name" );
    
    private JLabel       mLblLocName   = new JLabel();
    private JLabel       mLblLatitude  = new JLabel();
    private JLabel       mLblLongitude = new JLabel();
    private JLabel       mLblAltitude  = new JLabel();
    private JLabel       mLblTimezone  = new JLabel();
    
    /**
     * Of these fields only the name can be edited; initializeComponents() disables the four
     * numeric ones.
     */
    private JTextField   mTxfLocName   = new JTextField();
    private JTextField   mTxfLatitude  = new JTextField();
    private JTextField   mTxfLongitude = new JTextField();
    private JTextField   mTxfAltitude  = new JTextField();
    private JTextField   mTxfTimezone  = new JTextField();
    
    /**
     * Stays false unless Apply is pressed with a non-empty name, so closing the window any other
     * way reads as not confirmed.
     */
    private boolean      mClosedWithOk = false;
    
    
    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    public LocationMapDialog
        ( Dialog dialog, float lt, float ln, float alt, float tz, String locName )
    {
        // The true flag makes the dialog modal, which is what lets setVisible(true) in
        // parametrizeContainer() block the constructor.
        super( dialog, true );
        // A null or empty name falls back to the stored user setting, whose default is the
        // translated "My_location" text.
        if( (locName == null) || locName.isEmpty() )
            locName = PS4Gui.getUserSettings().getString
                                         ( "Gui.Map.LocationName", Trans.v( "My_location" ) );
        
        // The numbers are formatted by the shared UnitModel before any component is laid out; the
        // fields are display-only, so these strings are never parsed back.
        UnitModel um = UnitModel.getInstance();
        mTxfLatitude  .setText( um.formatValue( lt,  3 ) );
        mTxfLongitude .setText( um.formatValue( ln,  3 ) );
        mTxfAltitude  .setText( um.formatValue( alt, 0 ) );
        mTxfTimezone  .setText( um.formatValue( tz,  1 ) ); // always format with one decimal
        mTxfLocName   .setText( locName );
        
        // The buttons must exist before registerListeners(), because the listener compares event
        // sources with them, and parametrizeContainer() must come last because it blocks until the
        // dialog closes.
        initializeComponents();
        registerListeners();

        //----- Layout
        buildLayout();

        //----- Text
        writeTexts();
        
        //----- Freeze container
        parametrizeContainer();
    }
    
    
    //--------------------------------------------------------------------------
    //  initializeComponents()
    //--------------------------------------------------------------------------
    private void initializeComponents()
    {
        // Both button fields are still null here; the buttons returned by the bar are stored so
        // the listener can tell Apply from Cancel.
        mBtnApply
                = mButtonBar.addStandardButton( mBtnApply,  0 );
        mBtnCancel
                = mButtonBar.addStandardButton( mBtnCancel, 1 );
        mButtonBar.buildPanel( getRootPane() );
        
        // With Apply as the root pane's default button, Enter in the name field acts as Apply and
        // so obeys the same non-empty-name check.
        mBtnApply.setDefaultCapable( true );
        mBtnCancel.setDefaultCapable( false );
        getRootPane().setDefaultButton( mBtnApply );
        
        // Every field gets the same 160 x 19 preferred size, so pack() produces the same dialog
        // width whatever text they hold.
        mTxfLocName  .setPreferredSize( new Dimension( 160, 19 ) );
        mTxfLatitude .setPreferredSize( new Dimension( 160, 19 ) );
        mTxfLongitude.setPreferredSize( new Dimension( 160, 19 ) );
        mTxfAltitude .setPreferredSize( new Dimension( 160, 19 ) );
        mTxfTimezone .setPreferredSize( new Dimension( 160, 19 ) );
        
        // Disabled rather than made non-editable, so the values are shown greyed out and the user
        // cannot focus them.
        mTxfLatitude .setEnabled( false );
        mTxfLongitude.setEnabled( false );
        mTxfAltitude .setEnabled( false );
        mTxfTimezone .setEnabled( false );
    }
    
    
    //--------------------------------------------------------------------------
    //  registerListeners()
    //--------------------------------------------------------------------------
    private void registerListeners()
    {
        //----- Buttons "Apply" and "Cancel"
        mButtonBar.addActionListenerAllButtons( new ActionListener()
            {
                // One listener serves both buttons and branches on the event source.
                public void actionPerformed( ActionEvent ev )
                {
                    if( ev.getSource().equals( mBtnApply ) )
                    {
                        // An empty name leaves the dialog open with nothing changed; isEmpty()
                        // checks only the length, so a name of spaces is accepted.
                        if( !mTxfLocName.getText().isEmpty() )
                        {
                            mClosedWithOk = true;
                            dispose();
                        }
                    }
                    else if( ev.getSource().equals( mBtnCancel ) )
                    {
                        // Set explicitly so a Cancel always reports false, even though the field
                        // starts false.
                        mClosedWithOk = false;
                        dispose();
                    }
                }
            } );
        
        //----- Hot-Keys
        addKeyListener( new KeyAdapter()
            {
                // Escape clicks Cancel programmatically, so it runs through the same listener
                // branch as a real Cancel click.
                public void keyPressed( KeyEvent ev )
                {
                    if( ev.getKeyCode() == KeyEvent.VK_ESCAPE )
                        mBtnCancel.doClick();
                }
            } );
    } // registerListeners()
    
    
    //--------------------------------------------------------------------------
    //  buildLayout
    //--------------------------------------------------------------------------
    private void buildLayout()
    {
        CellConstraints cc = new CellConstraints();
        // Gap columns of 5 or 10 pixels alternate with component columns, so components use
        // columns 2, 4, 6 and 8 and rows 2 and 4; for example, Latitude takes cells (2,2) and
        // (4,2) and Longitude takes (6,2) and (8,2).
        JPanel panTimeLoc = new JPanel( new FormLayout( "5PX, pref, "
                                                               + "5PX, pref, "
                                                               + "10PX, pref, "
                                                               + "5PX, pref, 5PX", // Columns
                                                        "5PX, pref, 5PX, pref, 5PX" ) ); // Rows
        panTimeLoc.add( mLblLatitude , cc.xy( 2, 2 ) );
        panTimeLoc.add( mTxfLatitude , cc.xy( 4, 2 ) );
        panTimeLoc.add( mLblLongitude, cc.xy( 6, 2 ) );
        panTimeLoc.add( mTxfLongitude, cc.xy( 8, 2 ) );
        panTimeLoc.add( mLblAltitude , cc.xy( 2, 4 ) );
        panTimeLoc.add( mTxfAltitude , cc.xy( 4, 4 ) );
        panTimeLoc.add( mLblTimezone , cc.xy( 6, 4 ) );
        panTimeLoc.add( mTxfTimezone , cc.xy( 8, 4 ) );
        
        // Only column 4 grows, so any extra width goes to the name field and the label keeps its
        // preferred width.
        JPanel panLoc = new JPanel( new FormLayout( "5PX, pref, "
                                                           + "10PX, fill:pref:grow, 5PX", // Columns
                                                    "5PX, pref, 5PX" ) ); // Rows
        panLoc.setBorder( mBorderLocName );
        panLoc.add( mLblLocName, cc.xy( 2, 2 ) );
        panLoc.add( mTxfLocName, cc.xy( 4, 2, CellConstraints.FILL, CellConstraints.FILL ) );
        
        // The coordinate grid goes on top, the titled name panel takes the remaining centre space
        // and the button bar sits at the bottom.
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( panTimeLoc, BorderLayout.NORTH  );
        getContentPane().add( panLoc    , BorderLayout.CENTER );
        getContentPane().add( mButtonBar, BorderLayout.SOUTH  );
    }
    
    
    //--------------------------------------------------------------------------
    //  writeTexts
    //--------------------------------------------------------------------------
    private void writeTexts()
    {
        // The window title is the application name and version followed by " - " and the
        // translated "Map".
        setTitle( PS4Gui.getApplicationNameVersion( true, true, false )
                          + " - " + Trans.v( "Map" ) );
        
        // The border and the label show the same translated caption.
        mBorderLocName.setTitle( Trans.v( "Location_Name" ) );
        
        mLblLocName  .setText( Trans.v( "Location_Name" ) );
        mLblLatitude .setText( Trans.v( "Latitude" )      );
        mLblLongitude.setText( Trans.v( "Longitude" )     );
        mLblAltitude .setText( Trans.v( "Altitude" )      );
        mLblTimezone .setText( Trans.v( "Timezone" )      );
        
        // Details
        mLblLocName.setToolTipText( Trans.v( "Name_of_the_selected_location" ) );
    } // writeTexts()
    
    
    //--------------------------------------------------------------------------
    //  parametrizeContainer()
    //--------------------------------------------------------------------------
    private void parametrizeContainer()
    {
        // The component name is set before pack() so it is in place while the dialog is shown.
        setName( "LocationMapDialog" );
        setIconImage( Swinger.loadImage( "Polysun.png" ) );
        
        // pack() runs first so the size is known before centering; a null reference centres the
        // dialog on the screen, and setVisible(true) then blocks until dispose().
        pack();
        setLocationRelativeTo( null );  // to center window  
        setVisible( true );
    }
    
    
    //--------------------------------------------------------------------------
    //  isClosedWithOk()
    //--------------------------------------------------------------------------
    public boolean isClosedWithOk()
    {
        // Meaningful only after the constructor has returned, since the dialog is shown and closed
        // inside it.
        return mClosedWithOk;
    }
    
    
    //--------------------------------------------------------------------------
    //  getLocationName()
    //--------------------------------------------------------------------------
    public String getLocationName()
    {
        // Reads the text field directly, so after Cancel it returns whatever was typed, which may
        // be empty; after Apply it is never empty.
        return mTxfLocName.getText();
    }
    
} // LocationMapDialog
