/*
 * Builds, once during construction, a wizard page with filter combo boxes on the left and, on the
 * right, a title, a template count and a tree of templates grouped under companies. Each filter
 * combo writes its choice into the matching FilterItem of the wizard model's template filter,
 * found by item name. It then reruns the template selection, rebuilds the tree model and refreshes
 * the count. Choosing a TemplateNode in the tree stores that template in the wizard and marks the
 * page complete, while any other choice clears it. mOptionComboBoxMap lets a state change reset
 * and enable or disable the option combo of the same item.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardTemplateTree;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateTreeModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterGroup;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterItem;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterSection;
import ch.spf.PS4Project.Templates.TemplateNode;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * provides a list of all available templates, GUI looks like an html form, filters can be set using comboboxes   
 */
public class TemplatePageCombino extends TemplateWizardPage {

	static final long serialVersionUID = 42;
	static Logger sLog =Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplatePage");

	JScrollPane mScrollPane;
	//holds all companies, that are available (using version and access rights)
	List<Company> mCompanyList;
	//holds the filtered list of templates
	List<Template> mTemplateList;
	TemplateTreeModel mTemplateTreeModel;
	WizardTemplateTree mTemplateTree;
	/**
	 * Guards build() so that update() creates the components only on its first call.
	 */
	private boolean mBuilt =false;
	private JLabel mAmountText = null;
	//map that corelates filter comboboxes (key of the map) to their option comboboxes (value of the map)
	private Map<JComboBox, JComboBox> mOptionComboBoxMap = null;

	public TemplatePageCombino(Wizard parent) {
		super(parent);
		setName(Trans.v("W2_Template_TabName"));

		// Created before update() because build() fills this map while it wires the filter combos.
		mOptionComboBoxMap = new HashMap<JComboBox, JComboBox>();

		update();
	}
	
	private void build() { 
		// Column 2 holds the filter panel across rows 2 to 6. Column 4 holds the title panel (row
		// 2), the count label (row 4) and the tree scroll pane (row 6).
		setLayout( new FormLayout("0dlu,left:pref,10dlu,fill:100dlu:grow,3dlu", "2dlu,top:pref,2dlu,pref,2dlu,fill:pref:grow,10dlu"));
		CellConstraints lCellConstraints = new CellConstraints( );
		
		JPanel lWizardPanel = new JPanel();
		lWizardPanel.setLayout( new FormLayout("7dlu,fill:100dlu:grow,10dlu", 
											   "10dlu,pref,3dlu,pref,3dlu"));
		
		JLabel lLabel = new JLabel( Trans.v("W2_Template_PageTitle"));
		lLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		lWizardPanel.add( lLabel, lCellConstraints.xy( 2, 2));
		
		TextArea lTextArea = new TextArea(Trans.v("W2_Template_PageAction"));
		lTextArea.setBackground( getBackground( ));
		lWizardPanel.add(lTextArea, lCellConstraints.xy( 2, 4));
	    add( lWizardPanel, lCellConstraints.xywh(4, 2, 1, 1));
	    
	    JPanel lFilterPanel = new JPanel( );
	    // Groups are placed at rows 2, 4, 6 and 8 of this layout.
	    lFilterPanel.setLayout( new FormLayout( "5dlu,pref", "10dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref"));
		lFilterPanel.setOpaque( false);
		add( lFilterPanel, lCellConstraints.xywh(2, 2, 1, 5,"left,top"));
		
		// Computed once and used as the width of the state combo column in every group table.
		int lFilterComboBoxWidth = getPreferredFilterComboBoxWidth( );
		int i = 0;		
		//collect and display information about the filter  
		for( FilterGroup lGroup : getWizard( ).getModel( ).getTemplateSelector( ).getTemplateFilter( ).getGroupList( )){
			SectionPanel lSectionPanel = new SectionPanel(Trans.v( lGroup.getName( )),1);
			lFilterPanel.add( lSectionPanel, lCellConstraints.xy( 2, 2 + 2 * i++));

			JPanel lTablePanel = new JPanel( );
			// Builds one "2dlu,pref" pair per row, so item j sits at row 2 + 2j. For example, a
			// total size of 3 gives "2dlu,pref,2dlu,pref,2dlu,pref". j runs across all sections of
			// the group, so the row count has to cover every item in the group.
			lTablePanel.setLayout( new FormLayout( "2dlu,90dlu,2dlu,"+lFilterComboBoxWidth+"dlu,3dlu,105dlu,2dlu", 
					                               repeat( "2dlu,pref", lGroup.getTotalSize( ), ",")));
			int j = 0;
			lSectionPanel.add( lTablePanel);
			//make visible all subgroups in that group 
			Iterator lSectionIterator = lGroup.getSectionList( ).iterator( );
			while( lSectionIterator.hasNext( )){
				FilterSection lSection = (FilterSection)lSectionIterator.next( );
				for( FilterItem lItem : lSection.getItemList( )){
					// Stays null for items without an expression, which get a wider label and no
					// state combo.
					JComboBox lFilterStateComboBox = null;
					//make visible all items in that subgroup
					if( !lItem.getExpression( ).isEmpty( )){
						// The combo index is used as the filter state. setSelectedIndex receives
						// getFilterState(), and the listener reads getSelectedIndex() back as the
						// new state.
						lFilterStateComboBox = new JComboBox<String>(Trans.v( lItem.getSupportedStateNames( )));
						Font lFont = lFilterStateComboBox.getFont( );
						// XOR flips the bold bit, so a plain font becomes bold and a bold font
						// becomes plain.
						lFilterStateComboBox.setFont( lFont.deriveFont( lFont.getStyle( ) ^ Font.BOLD));
						//add filter item and filter combobox to the scrollpane
						lTablePanel.add( new TLabel(Trans.v( lItem.getName( ))), lCellConstraints.xy( 2, 2 + 2 * j, "left,fill"));
						lTablePanel.add( lFilterStateComboBox, lCellConstraints.xy(4, 2 + 2 * j,"fill,center"));
						// The item name doubles as the action command so the listener can look the
						// item up again through getItem.
						lFilterStateComboBox.setActionCommand( lItem.getName( ));
						// Set before the listener is added, so the initial selection does not
						// start a template reselection.
						lFilterStateComboBox.setSelectedIndex( lItem.getFilterState( )); 
						lFilterStateComboBox.setRenderer( new FilterListCellRenderer( lItem));
						formatFilterComboBoxState( lFilterStateComboBox, lItem.getFilterState( ), false);
						//if the user selects a filter, then update the selction
						lFilterStateComboBox.addActionListener( new ActionListener( ){
							public void actionPerformed( ActionEvent aEvent) {
								FilterItem lFilterItem = getWizard( ).getModel( ).getTemplateSelector( ).getTemplateFilter( ).getItem( aEvent.getActionCommand( ));
								JComboBox lStateComboBox = (JComboBox)aEvent.getSource( );
								int lFilterState = lStateComboBox.getSelectedIndex( );						
								lFilterItem.setFilterState( lFilterState);
								formatFilterComboBoxState( lStateComboBox, lFilterState, false);
								JComboBox lOptionComboBox = mOptionComboBoxMap.get( lStateComboBox);
								if( lOptionComboBox != null){
									// Any state other than YES resets the option to index 0 and
									// disables the option combo. Only YES lets the user pick an
									// option.
									if( lFilterItem.getFilterState( ) != FilterItem.YES) lOptionComboBox.setSelectedIndex( 0);
	    							lOptionComboBox.setEnabled( lFilterItem.getFilterState( ) == FilterItem.YES );
	    						}
	    						try {
									// A failed reselection is only printed, so the tree and count
									// keep their previous contents.
									updateScrollPane( );
	    						} catch (CatalogUserException e) {
									e.printStackTrace();
	    						}
							}
						});
	    
					} else {
						// Spans columns 2 and 3 only, leaving the state combo column empty for
						// items without an expression.
						lTablePanel.add( new TLabel(Trans.v( lItem.getName( ))), lCellConstraints.xywh( 2, 2 + 2 * j, 2, 1, "left,fill"));		
					}
					//if filter item holds options like "with price", then add the option to the filter
					if( lItem.getOptionList( ).size( ) > 0){
						JComboBox lOptionComboBox = new JComboBox<String>(Trans.v( lItem.getOptionNames( )));
						lTablePanel.add( lOptionComboBox, lCellConstraints.xy( 6, 2 + 2 * j,"fill,center"));
						// Also enabled when the item has no expression, because then no state
						// combo exists to switch it on.
						lOptionComboBox.setEnabled(( lItem.getFilterState( ) == FilterItem.YES ||  lItem.getExpression( ).isEmpty( )));
						lOptionComboBox.setActionCommand( lItem.getName( ));			
						lOptionComboBox.setRenderer( new OptionListCellRenderer( lItem.getOptionList( )));
						//if the string changes, then the selection must be updated 
						lOptionComboBox.addActionListener( new ActionListener( ){
							public void actionPerformed( ActionEvent aEvent) {
								// Stores the chosen option index on the item found by name, then
								// reruns the selection.
								getWizard( ).getModel( ).getTemplateSelector( ).getTemplateFilter( ).getItem( aEvent.getActionCommand( )).setSelectedOptionIndex( ((JComboBox)aEvent.getSource( )).getSelectedIndex( ));
								try {
									updateScrollPane( );
								} catch (CatalogUserException e) {
									e.printStackTrace();
								}
							}
						});
						// Only items with both a state combo and options are mapped, so the state
						// listener finds null for every other combo.
						if( lFilterStateComboBox != null)
							mOptionComboBoxMap.put( lFilterStateComboBox, lOptionComboBox);
					}
					j++;	    		
				}
			}
		}		
			
		try {
			// Loads the initial template list with a null argument and loads the companies for the
			// user's version and level. Failures are only printed.
			mTemplateList = getWizard( ).getModel( ).getTemplateSelector( ).selectTemplates( null );
			mCompanyList = TemplateQueries.getCompanyList( TemplateQueries.selectCompanies( PS4Gui.getUserVersion( ), PS4Gui.getUserLevel( ).ordinal( )),true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    
		JPanel lTreePanel = new JPanel();
		lTreePanel.setLayout( new FormLayout( "5dlu,fill:pref:grow,10dlu", "pref"));
		add( lTreePanel, lCellConstraints.xy( 4, 4 , "center,top"));
		// Must follow loading of mTemplateList because the label text reads its size.
		mAmountText = new JLabel(getNumberOfTemplatesText( ));
		mAmountText.setForeground( Color.blue);
		lTreePanel.add( mAmountText, lCellConstraints.xy( 2, 1));		
		mScrollPane = new JScrollPane();
		mScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
	    mTemplateTree = new WizardTemplateTree( );
	    mTemplateTree.getSelectionModel( ).addTreeSelectionListener( new TreeSelectionListener( ){
			public void valueChanged(TreeSelectionEvent aEvent) {
				Object lTreeSelectionObject = mTemplateTree.getLastSelectedPathComponent( );
				
				// Company or other non-template nodes, and an empty selection, clear the
				// selector's template so isCompleted() turns false.
				if( lTreeSelectionObject != null && lTreeSelectionObject instanceof TemplateNode){
					Template lTemplate = ((TemplateNode)lTreeSelectionObject).getTemplate( );
					
					try {
						getWizard( ).setSelectedTemplate( lTemplate);
					} catch (CatalogUserException e) {
						e.printStackTrace();
					} catch (PersistanceUserException e) {
						e.printStackTrace();
					}
					notifyCompletion( true);
				} else {
					getWizard( ).getModel( ).getTemplateSelector( ).setTemplate( null);
					notifyCompletion( false);
				}
			}
	    });
	    mTemplateTree.addMouseListener( new MouseListener( ){

			public void mouseClicked(MouseEvent aEvent) {
				//a double click on a selected template moves on to the next page
				if( aEvent.getClickCount( ) == 2){
					if( isCompleted( )){
						getWizard( ).changePage( getWizard( ).getNextPageNumber( ));
					}
				}
				
			}

			public void mouseEntered(MouseEvent arg0) {
				
			}

			public void mouseExited(MouseEvent e) {
				
			}

			public void mousePressed(MouseEvent e) {
				
			}

			public void mouseReleased(MouseEvent e) {
				
			}
	    	
	    });

	    // Gives the tree its first model before it is placed in the scroll pane.
	    updateTree( );
	    mScrollPane.setViewportView( mTemplateTree);
	    mScrollPane.setAlignmentX(Component.CENTER_ALIGNMENT);
	    JPanel lPanel = new JPanel(new FormLayout( "5dlu,fill:200dlu:grow","fill:pref:grow"));	   
	    lPanel.add( mScrollPane , lCellConstraints.xy( 2, 1));
	    add( lPanel , lCellConstraints.xy( 4, 6));
	}
	
	private String getNumberOfTemplatesText( ) {
	    // HTML markup makes the JLabel show the translated caption and the count in bold.
	    return "<html><b>"+Trans.v( "W2_Amount_of_Templates" )+ ": "+mTemplateList.size( )+"</b></html>";
	}
	
	private void update( ){
		if( !mBuilt){
			build();
			mBuilt = true;
		}
	}
	
	private void updateTree( ){
		// A new model is built on every refresh instead of changing the old one.
		mTemplateTreeModel = new TemplateTreeModel( );
		mTemplateTreeModel.setTemplateList( mTemplateList);
		mTemplateTreeModel.setCompanyList( mCompanyList);
		try {
			mTemplateTreeModel.buildTree( );
		} catch (CatalogUserException e) {
			sLog.severe( Swinger.getStackTraceString( e));
		}
		// Runs after buildTree, so companies left without matching templates are removed before
		// the tree is shown and expanded.
		mTemplateTreeModel.removeEmptyDirectories( );
		mTemplateTree.setModel( mTemplateTreeModel);
		mTemplateTree.expand( );
	}
	
	/**
	 * This wizard page is only applicable for the standard startup method.
	 */
	@Override
	public boolean isApplicable() {
		return getWizard().getStartupMethod() == TemplateWizard.WizardStartupMethod.Standard;
	}
	
	@Override
	public boolean isCompleted() {
		// The tree selection listener sets or clears this template, which keeps this check in step
		// with the tree.
		return( getWizard( ).getModel( ).getTemplateSelector( ).getTemplate( ) != null );
	}
	
	private void updateScrollPane( ) throws CatalogUserException{
		try {
			// Passes the current list to the selector; the tree and the count are then rebuilt
			// from mTemplateList.
			getWizard( ).getModel( ).getTemplateSelector( ).selectTemplates( mTemplateList);
			updateTree( );
		} catch (SQLException e) {
			sLog.severe( Swinger.getStackTraceString( e));
			// On an SQL failure the cause is logged and rethrown, so the count label below is not
			// updated.
			throw new CatalogUserException(5);
		}
        mAmountText.setText(getNumberOfTemplatesText( ));
	}
	
	protected void save() {
		saveToUserSettings( );		
	}
	
	private void saveToUserSettings( ){
	}
	
	/**
	 * calculate the width of the filter comboboxes
	 * length = 3*(longest entry)+25
	 * minimum length = 35
	 * @return length of the filter comboboxes  
	 */
    private int getPreferredFilterComboBoxWidth( ){
		// Lengths are counted in characters of the translated state names. A longest name of 5
		// gives 25 + 3·5 = 40, while a longest name of 2 gives 31, which is raised to the minimum
		// of 35.
		String[] lFilterStateNames = Trans.v( getWizard( ).getModel( ).getTemplateSelector( ).getTemplateFilter( ).getStateNames( ));
    	int lMaxLength = 0;
    	for( int i = 0; i < lFilterStateNames.length;i++){
    		if( lFilterStateNames[ i].length( ) > lMaxLength)
    			lMaxLength = lFilterStateNames[i].length( );
    	}
    	Float lMultiplicationFactor = new Float( 3.0);
    	Float lAdditionFactor = new Float(25.0);
    	lAdditionFactor += lMultiplicationFactor * lMaxLength;
    	Float lMinimumLength = new Float( 35.0);
    	if( lAdditionFactor < lMinimumLength)
    		lAdditionFactor = lMinimumLength;
    	return lAdditionFactor.intValue( );
    }
	
	/**
	 * State 0 gets green text (0,0xb0,0) on light green, and state 1 gets red text (0xc0,0,0) on
	 * light red. Any other state gets gray text on light gray. A selected list cell always gets
	 * the gray 0xc0 background instead. The combo itself is called with aIsSelected false, and the
	 * renderer passes the cell's real selection.
	 */
	protected static void formatFilterComboBoxState( Component aComboBox,int aState,boolean aIsSelected){
		Color lForegroundColor = null;
		Color lBackgroundColor = null;
		int lColorValue = 0xff;
	    int lContrast = 0xc0;
	    int lHighContrast = lContrast - 0x10;
	    int lLowContrast = 0xef;
		switch( aState){
		 	case 0:
		 		lForegroundColor = getColor( 0, lHighContrast, 0);
		 		if( aIsSelected){
		 			lBackgroundColor = getColor( lContrast, lContrast, lContrast);
		 		} else {
		 			lBackgroundColor = getColor( lLowContrast, lColorValue, lLowContrast);
		 		}
		 		break;
		 	case 1:
		 		lForegroundColor = getColor( lContrast, 0, 0);
		 		if( aIsSelected){
		 		    lBackgroundColor = getColor( lContrast, lContrast, lContrast);
		 		} else {
		 			lBackgroundColor = getColor( lColorValue, lLowContrast, lLowContrast);
		 		}	    	
		    	break;
			default:
		 		lForegroundColor = Color.GRAY;
		 		if( aIsSelected){
			 		lBackgroundColor = getColor( lContrast, lContrast, lContrast);
			 	} else {
			 		lBackgroundColor = getColor( lLowContrast, lLowContrast, lLowContrast);
			    }
		 		break;
		}
		if( lBackgroundColor != null) aComboBox.setBackground( lBackgroundColor);
		aComboBox.setForeground( lForegroundColor);
	}
	
	/**
	 * Joins aCount copies with aSep between them. For example, repeat("a",3,",") gives "a,a,a",
	 * and a count of 0 or less gives an empty string.
	 */
	private static String repeat(String aString,int aCount,String aSep) {
		String lResult="";
		for(int i=0;i<aCount;i++) {
			if(lResult.length()>0) lResult +=aSep;
			lResult +=aString;
		}
		return lResult;
	}

	private static Color getColor(int aRed,int aGreen, int aBlue) {
		// Converts to HSB and back through the java.awt.Color methods. The result is the same RGB
		// colour, apart from float rounding.
		float lHSB[]=Color.RGBtoHSB(aRed,aGreen,aBlue,null);		
		return Color.getHSBColor(lHSB[0],lHSB[1],lHSB[2]);
	}
	
    /**
     * Colours each drop-down entry by its index, which is its filter state, but only for states
     * the item supports. Unsupported entries keep the default list colours.
     */
    private class FilterListCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {	
    	FilterItem mFilterItem;
    	FilterListCellRenderer( FilterItem aItem){
    		super( );
    		mFilterItem = aItem;
    	}
    	
   		/* This is the only method defined by ListCellRenderer.  We just
     	* reconfigure the Jlabel each time we're called.
     	*/
    	public Component getListCellRendererComponent(JList list,
                                                  	  Object value,            // value to display
                                                	  int index,               // cell index
                                                	  boolean aIsSelected,      // is the cell selected
                                                  	  boolean cellHasFocus)    // the list and the cell have the focus
    															
        {
    		Component lComp = super.getListCellRendererComponent(list, value, index, aIsSelected, cellHasFocus);
    		// Index -1 is the combo's own display area. The action listener colours the combo
    		// itself, so that area is skipped here.
    		if( index >= 0){
    			if( mFilterItem.isSupportedState( index)){
    				formatFilterComboBoxState( lComp, index, aIsSelected);
    			}
    		}
    		return( lComp);
        
    	}
    } 	
    
    /**
     * Draws options marked as emphasized with their bold bit flipped. All other options use the
     * default rendering.
     */
    private class OptionListCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {	
		List<FilterItem> mOptionList;
    	
    	OptionListCellRenderer( List<FilterItem> aOptionList){
    		super( );
    		mOptionList = aOptionList;
    	}
    	
   		/* This is the only method defined by ListCellRenderer.  We just
     	* reconfigure the Jlabel each time we're called.
     	*/
    	public Component getListCellRendererComponent(JList list,
                                                  	  Object value,            // value to display
                                                	  int index,               // cell index
                                                	  boolean aIsSelected,      // is the cell selected
                                                  	  boolean cellHasFocus)    // the list and the cell have the focus
    															
        {
    		Component lComp = super.getListCellRendererComponent(list, value, index, aIsSelected, cellHasFocus);
    		// The bound check keeps index -1 and any index past the option list from reaching
    		// get().
    		if( index >= 0 && index < mOptionList.size( )){
    			if( mOptionList.get( index).isEmphasized( )){
    				Font lFont = lComp.getFont( );
					lComp.setFont( lFont.deriveFont( lFont.getStyle( ) ^ Font.BOLD));
    			}
    		}
    		return( lComp);
        
    	}
    } 	
}
