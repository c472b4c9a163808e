package ch.spf.PS4Gui.profile;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog to show/edit the profile.
 */
public class ProfileUI extends JDialog
{

  public static final String VERSION = "@(#) $Revision$";

  /**
   * Label
   */
  private JLabel mLblDescription = null;

  /**
   * Label
   */
  private JLabel mLblLegend = null;

  /**
   * ScrollPane for the profile table
   */
  private JScrollPane mScpTable = null;
    
  /**
   * Table with profile values
   */
  private ExtendedTable mTable = null;

  /**
   * TableModel
   */
  private ProfileModel mTableModel = null;

  /**
   * ButtonBar with the button Accept.
   */
  private ButtonBar mButtonBar = null;

  /**
   * Button Refresh
   */
  private JButton mBtnRefresh = null;

  /**
   * Button Clear
   */
  private JButton mBtnClear = null;

  /**
   * Button Accept
   */
  private JButton mBtnAccept = null;

  /**
   * Color to mark changed values.
   */
  private Color mValueChangedColor = new Color(237, 168, 38);

  /**
   * Exterior environment that is marked as changed on accept.
   */
  private ExteriorEnvironment mExteriorEnvironment;

//  ==================================================
//  Construction and initialization of GUI-Elements
//  ==================================================

  /**
   * Constructor.
   *
   * @param aTableModel Model with the profile values
   * @param anExternalEnvironment Exterior environment the profile belongs to
   */
  public ProfileUI( ProfileModel aTableModel, ExteriorEnvironment anExternalEnvironment )
  {
    // Modal dialog owned by the main frame. Because parametrizeContainer() calls setVisible(true),
    // the constructor blocks until the dialog is disposed.
    super( PS4Gui.getMainframe(), true );
    
    mExteriorEnvironment = anExternalEnvironment;
    mTableModel = aTableModel;
    // Anonymous subclass so the background colour can be looked up per cell. It needs mTableModel,
    // so the model must be assigned first.
    mTable =new ExtendedTable(mTableModel)
    {
      /**
       * The background color marks the cells whose values have been changed.
       */
      public Color getBackgroundColor( int row, int col )
      {
        Color background;
                
        if ( mTableModel.cellChanged( row, col ) )
        {
          background = mValueChangedColor;
        }
        else
        {
          background = super.getBackgroundColor( row, col );
        }
        return ( background );
      }//getBackgroundColor()
    }; //ExtendedTable()
    // Runs only after mTable exists, because initializeComponents() sizes its first column.
    init();
  }

  /**
   * Initialize all needed instances.
   */
  private void init()
  {
    // Components must exist before listeners are attached to them.
    initializeComponents();
    registerListeners();
    // buildLayout() creates mLblLegend, so it must run before writeTexts() sets its text.
    buildLayout();
    writeTexts();
    assignHelp();
    // Must stay last: it shows the modal dialog and does not return until the dialog closes.
    parametrizeContainer();
  }//init()

  /**
   * Initialize the components.
   */
  private void initializeComponents()
  {
    // Initial width for the first column only; widths loaded in parametrizeContainer() replace it.
    int colWidth[] = { 250 };

    mLblDescription = new JLabel();

    //set initial column widths
    mTable.getColumnModel().getColumn( 0 ).setWidth( colWidth[0] );

    mScpTable = new JScrollPane();
    mScpTable.setName( "ScpTable" );
    mScpTable.getViewport().add( mTable );
    mScpTable.setSize( new Dimension( 500,100 ) );
    mScpTable.setPreferredSize( new Dimension( 500,100) );
    mScpTable.setMaximumSize( new Dimension( 500, 100 ) );
    mTable.prepareScrollPane();
    mTable.setName( "Table" );

    mBtnRefresh = new JButton("Reload");
    mBtnClear = new JButton("Clear");

    mButtonBar = new ButtonBar();
    // mBtnAccept is still null here. The returned button is stored so the bar listener can compare
    // the event source with it.
    mBtnAccept = mButtonBar.addStandardButton( mBtnAccept, 0 );
    mButtonBar.buildPanel( getRootPane() );
  }//initializeComponents()

  /**
   * Register the listener to the components.
   */
  private void registerListeners()
  {
    //listener for button clear
    mBtnClear.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        // Clearing the model alone does not repaint. The change event redraws the values and the
        // changed-cell colours.
        mTableModel.clearValues();
        mTableModel.fireTableDataChanged();
      }//actionPerformed()
    }
    );//mBtnClear.addActionListener()
    //listener for button refresh
    mBtnRefresh.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        // Reloads the initial values into the model; the event then refreshes the view.
        mTableModel.reload();
        mTableModel.fireTableDataChanged();
      }//actionPerformed()
    }
    );//mBtnRefresh.addActionListener()
    //listener for button bar
    mButtonBar.addActionListenerAllButtons
    ( new ActionListener() 
      {
        public void actionPerformed( ActionEvent ae )
        {
          // Only Accept saves widths and bounds and marks the environment changed. Closing the
          // dialog any other way leaves all three untouched.
          if ( ae.getSource() == mBtnAccept )
          {
	    // The key "MonthlyWeatherProfile" must match the one used when loading in
	    // parametrizeContainer().
	    mTable.saveColumnWidth( "MonthlyWeatherProfile", PS4Gui.getUserLevel().ordinal(), PS4Gui.getUserSettings() );
	    PS4Gui.getUserSettings().setRectangle( "Gui." + "MonthlyWeatherProfile", getBounds() );
            mExteriorEnvironment.setHasChanged( true );
	    dispose();
          }
        }//actionPerformed()
      }//ActionListener()
    );//mButtonBar.addActionListenerAllButtons()
  }//registerListeners()


  /**
   * Arrange all components on the display.
   */
  private void buildLayout()
  {
    CellConstraints zCC = new CellConstraints();

    JPanel zLegendPnl = new JPanel();
    // Legend row: a 30px colour swatch, a 5px gap, then the text label.
    zLegendPnl.setLayout( new FormLayout
      (
        "30px,5px, pref", // columns
        "pref"   // row
      ));
    zLegendPnl.setBorder( BorderFactory.createEmptyBorder( 5,0,30,0 ) );
    // An empty, read-only text area used only as a swatch showing the changed-value colour.
    JTextArea zTxtInfo = new JTextArea("");
    zTxtInfo.setEditable( false );
    zTxtInfo.setBackground( mValueChangedColor );
    zLegendPnl.add( zTxtInfo, zCC.xy( 1,1 ) );
    mLblLegend = new JLabel( );
    zLegendPnl.add( mLblLegend, zCC.xy( 3,1 ) );

    JPanel zBtnPnl = new JPanel();
    zBtnPnl.setLayout( new FormLayout(
            "pref, pref",
            "pref" ) );
    zBtnPnl.add( mBtnRefresh, zCC.xy( 1,1 ) );
    zBtnPnl.add( mBtnClear, zCC.xy( 2,1 ) );
    zBtnPnl.setBorder( BorderFactory.createEmptyBorder( 5,0,30,0 ) );

    JPanel zContentPnl = new JPanel();
    zContentPnl.setLayout( new FormLayout(
            "pref:grow, pref",
            "pref:grow, pref" ) );
    // The table spans both columns and grows in both directions. Row 2 holds the legend,
    // left-aligned, and the buttons, right-aligned in column 2.
    zContentPnl.add( mScpTable, zCC.xyw( 1,1,2,CellConstraints.FILL,CellConstraints.FILL ) );
    zContentPnl.add( zLegendPnl, zCC.xyw( 1,2,2, CellConstraints.LEFT, CellConstraints.CENTER ) );
    zContentPnl.add( zBtnPnl, zCC.xy( 2,2, CellConstraints.RIGHT, CellConstraints.CENTER ) );

    getContentPane().setLayout( new BorderLayout() );
                
    mLblDescription.setBorder( BorderFactory.createEmptyBorder( 10,10,10,10 ) );
    zContentPnl.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) );
    getContentPane().add( mLblDescription, BorderLayout.NORTH );
    getContentPane().add( zContentPnl, BorderLayout.CENTER );
    getContentPane().add( mButtonBar, BorderLayout.SOUTH );
  }//buildLayout()
    
  /**
   * Get the texts from resource bundle and set it to the components.
   */
  private void writeTexts()
  {
    setTitle( Trans.v( "Userdefined_Weatherdata" ) + " (" + Trans.v( "Monatswerte" ) + ")" );

    mLblDescription.setText( Trans.v( "Initial_values_are_based_on_internal_weather_data_values_from_selected_location." ) );
    mBtnRefresh.setText( Trans.v( "Reload" ) );
    mBtnRefresh.setToolTipText( Trans.v( "Reload_all_initial_values_from_interpolation" ) );
    mBtnClear.setText( Trans.v( "Clear_all" ) );
    mBtnClear.setToolTipText( Trans.v( "Clear_all_values" ) );
    mLblLegend.setText( Trans.v( "Background_color_for_userdefined_values" ) );
  }//writeTexts()

  /**
   * Attach the help information to the swing components.
   */
  private void assignHelp()
  {
    // Attach link to help pages. No help for userdefined values.
  }//assignHelp()

  /**
   * Parametrize the user interface.
   */
  private void parametrizeContainer()
  {
    // pack() first so components get a layout; the explicit bounds below then replace the packed
    // size.
    pack();

    // Column widths are stored separately for each user level ordinal.
    mTable.loadColumnWidth( "MonthlyWeatherProfile", PS4Gui.getUserLevel().ordinal(), PS4Gui.getUserSettings() );
    Rectangle rectUser = PS4Gui.getUserSettings().getRectangle( "Gui." + "MonthlyWeatherProfile", null );
    // Uses the bounds saved on Accept, otherwise a default 932x270 size. setLocationRelativeTo()
    // then recentres the dialog, so only the size is kept.
    if ( rectUser != null )
      setBounds( rectUser );
    else
      setBounds( new Rectangle( 932, 270 ) );
    setLocationRelativeTo( getParent() );
    setAlwaysOnTop( true );
    validate();
    setVisible( true );
  }//parametrizeContainer()

}//ProfileUI
