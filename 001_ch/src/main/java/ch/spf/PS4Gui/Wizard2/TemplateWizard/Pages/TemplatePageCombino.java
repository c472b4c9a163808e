/*
 * Builds a wizard page where the user narrows a template list with filter combo boxes and picks
 * one template from a tree. build lays out a title, one section per filter group with a state
 * combo and an optional option combo per item, a count label and a scroll pane holding the tree.
 * Each combo change writes into its FilterItem in the wizard model and calls updateScrollPane,
 * which reruns selectTemplates on mTemplateList, rebuilds the tree model and refreshes the count.
 * Selecting a TemplateNode stores that template in the wizard and reports completion; a
 * double-click then moves to the next page.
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
import java.awt.GradientPaint;
import java.awt.Graphics2D;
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
import javax.swing.Painter;
import javax.swing.UIDefaults;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/////////////////////////////////////////////////////
////////// TemplatePage1: // Combo-Box //////////////
/////////////////////////////////////////////////////
public class TemplatePageCombino extends TemplateWizardPage {
	
	static final long serialVersionUID = 42;
	/**
	 * Colour channel levels on the 0–255 scale, shared by the state foreground and background
	 * colours.
	 */
	private static int MAX_LEVEL = 255;
	private static int BRIGHT    = 192; 
	private static int BRIGHTEST = 239;
	
	public TemplatePageCombino(Wizard wizard) {
		super(wizard);
		setName(Trans.v("W2_Template_TabName"));

		// The map must exist before build runs, because build links state combos to option combos
		// in it.
		mOptionComboBoxMap = new HashMap<JComboBox, JComboBox>();

		build();
		// With mBuilt set after build, the following update() call finds the page built and does
		// nothing.
		mBuilt= true;
		update();
	}
	
	private void build() {
		
		  // Page format
		  
		  setLayout(new FormLayout(
				  "0dlu,left:pref,10dlu,fill:100dlu:grow,3dlu",
	                 "2dlu,top:pref,2dlu,pref,2dlu,fill:pref:grow,10dlu"));	
		  // One CellConstraints instance is reused for every add; each cc.xy call returns the same
		  // object set to new values, which add reads at once.
		  CellConstraints cc = new CellConstraints();
	            
	      	  // Template Page titles
		  
		  	JPanel jppTLabels = new JPanel();
		    jppTLabels.setLayout(new FormLayout(
			      "7dlu,fill:100dlu:grow,10dlu",
			      "10dlu,pref,3dlu,pref,3dlu"));
	  		JLabel jLabel = new JLabel(Trans.v("W2_Template_PageTitle"));
	  		jLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
	  		jppTLabels.add(jLabel,cc.xy(2,2));
	  		TextArea ta = new TextArea(Trans.v("W2_Template_PageAction"));
	  		ta.setBackground(this.getBackground());
	  		jppTLabels.add(ta,cc.xy(2,4));
	  		this.add(jppTLabels,cc.xywh(4,2,1,1));

	  		// Panel for filter settings
	  		
		  	JPanel jppFilterSettings = new JPanel();
		    // The row spec declares content rows 2, 4, 6 and 8, which the group loop fills in
		    // order.
		    jppFilterSettings.setLayout(new FormLayout(
			      "5dlu,pref",
			      "10dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref"));
		    jppFilterSettings.setOpaque(false);
	  		this.add(jppFilterSettings,cc.xywh(2,2,1,5,"left,top"));
		    
		    // Loop over filter groups
	  		
		    int filterGroupNo=0;
		    // Computed once so every state combo column in every group has the same width.
		    int preferredFilterComboBoxWidth = getPreferredFilterComboBoxWidth();
		    for (FilterGroup filterGroup: this.getWizard().getModel().getTemplateSelector().getTemplateFilter().getGroupList()) {
		    	
		    	// Add section panel
		    	
		    	SectionPanel sectionPanel = new SectionPanel(Trans.v(filterGroup.getName()),1);
		    	// Post-increment places the first group at row 2, the second at row 4, and so on.
		    	jppFilterSettings.add(sectionPanel,cc.xy(2,2+2*filterGroupNo++));
		    	JPanel jppCategories = new JPanel();
		    	// repeat yields one "2dlu,pref" pair per item; rows runs across all sections of
		    	// the group, and item number rows lands on layout row 2+2*rows, e.g. the third
		    	// item (rows=2) goes to row 6.
		    	jppCategories.setLayout(new FormLayout(
			    "2dlu,90dlu,2dlu,"+preferredFilterComboBoxWidth+"dlu,3dlu,105dlu,2dlu",
			    repeat("2dlu,pref",filterGroup.getTotalSize(),",")));
			    
			    int rows=0;
			    sectionPanel.add(jppCategories);
			    
			    // Loop over filter items of group
			    
			    for (Iterator<FilterSection> isection = filterGroup.getSectionList().iterator(); isection.hasNext();) {
			    	FilterSection filterSection = isection.next();

			    	// Filter items
				    
				    for (Iterator<FilterItem> iFilterItem = filterSection.getItemList().iterator(); iFilterItem.hasNext();) {
				    	FilterItem filterItem = iFilterItem.next();
				    	
				    	final JComboBox filterComboBox;
				    	
				    	// Items with an empty expression get only a label spanning columns 2–3 and
				    	// no state combo, so filterComboBox stays null.
				    	if (!filterItem.getExpression().isEmpty()) {
					        // Filter settings combo box
					    	
					        filterComboBox = new JComboBox(Trans.v(filterItem.getSupportedStateNames()));
							Font f = filterComboBox.getFont();
							// XOR toggles the bold bit, so a plain font becomes bold and a bold
							// one becomes plain.
							filterComboBox.setFont(f.deriveFont(f.getStyle()^Font.BOLD));

							TLabel tLabel = new TLabel(Trans.v(filterItem.getName()));
							jppCategories.add(tLabel,cc.xy(2,2+2*rows,"left,fill"));
							jppCategories.add(filterComboBox,cc.xy(4,2+2*rows,"fill,center"));
							
					        // The listener looks the item up again by this name through the
					        // filter's getItem instead of capturing filterItem.
					        filterComboBox.setActionCommand(filterItem.getName());
							// Combo indices are used as filter states; the index is set before the
							// listener is added, so this initial selection triggers no filtering.
							filterComboBox.setSelectedIndex(filterItem.getFilterState());
				
							// Apply combo box behavior
							
							filterComboBox.setRenderer(new FilterListCellRenderer(filterItem));
							
							// With Nimbus, this painter draws the box background for the three
							// listed states from the item's current filter state;
							// formatFilterComboBoxState covers other look and feels.
							FilterComboBoxPainter filterComboBoxPainter = new FilterComboBoxPainter(filterItem);
			
							UIDefaults d1 = new UIDefaults();
							d1.put("ComboBox[Enabled].backgroundPainter", filterComboBoxPainter);			
							d1.put("ComboBox[Enabled+Selected].backgroundPainter", filterComboBoxPainter);
							d1.put("ComboBox[Focused].backgroundPainter", filterComboBoxPainter);
							d1.put("ComboBox:\"ComboBox.listRenderer\"[Selected].background", Color.lightGray);
		
							filterComboBox.putClientProperty("Nimbus.Overrides", d1);
							// Gives the closed box its initial state colours, unselected.
							formatFilterComboBoxState(filterComboBox, filterItem.getFilterState(), false);
				
							// Listener for filter combo boxes
							
							filterComboBox.addActionListener(new ActionListener() {
				
								@Override
								public void actionPerformed(ActionEvent e) {									
									
									FilterItem fi = TemplatePageCombino.this.getWizard().getModel().getTemplateSelector().getTemplateFilter().getItem(e.getActionCommand());
									JComboBox cb = (JComboBox) e.getSource();
									final int filterState = cb.getSelectedIndex();
									// store filter state in wizard model
									fi.setFilterState(filterState);
									formatFilterComboBoxState(cb, filterState, false);
									// options are only available while the filter state is 0; otherwise reset and disable them
									final JComboBox optionCombo = mOptionComboBoxMap.get(cb);
									if(optionCombo!=null) {
										if(fi.getFilterState()!=0) {
											// JComboBox.setSelectedIndex fires the option combo's
											// action listener, which stores option 0 in the item
											// and refreshes the tree before this listener
											// refreshes again.
											optionCombo.setSelectedIndex(0);
										}
										optionCombo.setEnabled(fi.getFilterState()==0);
									}
									// re-select templates for display based on filter settings
									try {
										// On a CatalogUserException the trace is printed and the
										// previous tree and count stay shown.
										updateScrollPane();
									} catch (CatalogUserException e1) {
										e1.printStackTrace();
									}
								}
								
							});
				
				    	} else {
				    		
							TLabel tLabel = new TLabel(Trans.v(filterItem.getName()));
							jppCategories.add(tLabel,cc.xywh(2,2+2*rows,2,1,"left,fill"));
							filterComboBox = null;
				    	}
				    	
				    	// Add option combo box if available

				    	if(filterItem.getOptionList().size()>0) { 
							// The option combo sits in column 6 and is enabled while the state is
							// 0, or always when the item has no state combo.
							final JComboBox optionComboBox = new JComboBox(Trans.v(filterItem.getOptionNames()));
							jppCategories.add(optionComboBox,cc.xy(6,2+2*rows,"fill,center"));
							optionComboBox.setEnabled(filterItem.getFilterState()==0 || filterItem.getExpression().isEmpty());
							optionComboBox.setActionCommand(filterItem.getName());
							optionComboBox.setRenderer(new OptionListCellRenderer(filterItem.getOptionList()));
							optionComboBox.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									JComboBox cb = (JComboBox) e.getSource();
									FilterItem filterItem = TemplatePageCombino.this.getWizard().getModel().getTemplateSelector().getTemplateFilter().getItem(e.getActionCommand());
									filterItem.setSelectedOptionIndex(cb.getSelectedIndex());
									try {
										updateScrollPane();
									} catch (CatalogUserException e1) {
										e1.printStackTrace();
									}
								}
							});
							// Only items with a state combo are linked, so their options can be
							// reset and disabled on state changes.
							if(filterComboBox!=null) {
								mOptionComboBoxMap.put(filterComboBox, optionComboBox);
							}
				    	}
				    	// Incremented for every item, label-only ones included, keeping rows in
				    	// step with the repeat-built row spec.
				    	rows++;
				    }
			    }
				    
		    }
		  
		    // Template tree
				
		    try {
		    	// Passing null selects the initial template list; the companies come from the
		    	// user's version and level and later group the tree.
		    	mTemplateList=getWizard().getModel().getTemplateSelector().selectTemplates(null);
		    	mCompanyList=TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(PS4Gui.getUserVersion(),PS4Gui.getUserLevel().ordinal()), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    JPanel jppTemplateRight = new JPanel();
		    jppTemplateRight.setLayout(new FormLayout(
			      "5dlu,fill:pref:grow,10dlu",
			      "pref"));
		    this.add(jppTemplateRight,cc.xy(4,4,"center,top"));		    
			mAmountText = new JLabel(getNumberOfTemplatesText());
			mAmountText.setForeground(Color.blue);
			jppTemplateRight.add(mAmountText,cc.xy(2,1));
			
			mScrollPane = new JScrollPane();
			mScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));	
			mTemplateTree = new WizardTemplateTree();
			// A TemplateNode selection stores the template and marks the page complete; any other
			// node, or an empty selection, clears the selector's template and marks it incomplete.
			mTemplateTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent tse) {
					Object o = mTemplateTree.getLastSelectedPathComponent();
					if (o!=null && o instanceof TemplateNode) {
						Template template=((TemplateNode)o).getTemplate();				
						try {
							getWizard().setSelectedTemplate(template);
						} catch (CatalogUserException e) {
							e.printStackTrace();
						} catch (PersistanceUserException e1) {
							e1.printStackTrace();
						}
						notifyCompletion(true);
					} else {
						getWizard().getModel().getTemplateSelector().setTemplate(null);
						notifyCompletion(false);
					}
				}
			});
			mTemplateTree.addMouseListener(new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click advances only when a template is set in the selector, i.e.
					// after a TemplateNode was selected.
					if(e.getClickCount()==2 && isCompleted()) {
						TemplatePageCombino.this.getWizard().changePage(getWizard().getNextPageNumber());
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {					
				}

				@Override
				public void mousePressed(MouseEvent e) {					
				}

				@Override
				public void mouseReleased(MouseEvent e) {					
				}
				
			});
			// Needs mTemplateTree created and the template and company lists loaded, so it must
			// follow the steps above.
			updateTree();
			mScrollPane.setViewportView(mTemplateTree);
			mScrollPane.setAlignmentX(Component.CENTER_ALIGNMENT);
			JPanel jppScrollpane = new JPanel(new FormLayout("5dlu,fill:200dlu:grow","fill:pref:grow"));
			jppScrollpane.add(mScrollPane,cc.xy(2,1));
			this.add(jppScrollpane,cc.xy(4,6));
		
	}
	
	private String getNumberOfTemplatesText() {
		// HTML makes the label bold; with 12 templates it reads the translated label followed by
		// ": 12".
		return "<html><b>"+Trans.v("W2_Amount_of_Templates")+": "+mTemplateList.size()+"</b></html>";
	}

	/**
	 * Builds only when mBuilt is false; after the constructor it is always true.
	 */
	private void update() {
		if(!mBuilt) {
			build();
			mBuilt= true;
		}
	}
	
	/**
	 * A fresh model is built for each call; empty directories are removed after buildTree so no
	 * folder without templates shows. JTree.setModel clears the selection, so a rebuild after a
	 * filter change drops any chosen template through the selection listener.
	 */
	private void updateTree() {
		mTemplateTreeModel = new TemplateTreeModel();
		mTemplateTreeModel.setTemplateList(mTemplateList);
		mTemplateTreeModel.setCompanyList(mCompanyList);
		try {
			mTemplateTreeModel.buildTree();
		} catch (CatalogUserException e) {
			e.printStackTrace();
		}
		mTemplateTreeModel.removeEmptyDirectories();
		mTemplateTree.setModel(mTemplateTreeModel);
		mTemplateTree.expand();
	}
	
	@Override
	public boolean isApplicable() {
		// The page takes part only in the Standard startup method.
		return getWizard().getStartupMethod()==TemplateWizard.WizardStartupMethod.Standard;
	}

	@Override
	public boolean isCompleted() {
		// Completion depends solely on whether the selector holds a template.
		return getWizard().getModel().getTemplateSelector().getTemplate()!=null;
	}
		
	private void updateScrollPane() throws CatalogUserException {
    	try {
    		// A SQLException is logged with its stack trace and rethrown as
    		// CatalogUserException(5); the throw skips the count update below.
    		getWizard().getModel().getTemplateSelector().selectTemplates(mTemplateList);
    		updateTree();
    	} catch (SQLException e1) {
    		sLog.severe(Swinger.getStackTraceString(e1));
    		throw new CatalogUserException(5);
    	}
		mAmountText.setText(getNumberOfTemplatesText());
	}

	protected void save() {
		saveToUserSettings();
	}
	
	private void saveToUserSettings() {
	}

	/**
	 * Width is 25 dlu plus 3 per character of the longest translated state name, at least 35: a
	 * 6-character name gives 25+18=43; a 3-character name gives 34, raised to 35; an empty name
	 * array gives 35.
	 */
	private int getPreferredFilterComboBoxWidth() {
		String[] stateNames =Trans.v(getWizard().getModel().getTemplateSelector().getTemplateFilter().getStateNames());
		int maxStringLength=0;
		for(int i=0; i<stateNames.length; i++) {
			if(stateNames[i].length()>maxStringLength) {
				maxStringLength=stateNames[i].length();
			}
		}
		// width in dlu grows with the longest state name, at least 35
		Float prefDlu=new Float(25.0f+3.0f*maxStringLength);
		if(prefDlu<35) {
			prefDlu = new Float(35);
		}
		return prefDlu.intValue();
	}

	/**
	 * Colours are set only when Nimbus is not loaded, since under Nimbus the painter overrides
	 * draw the box; selected affects only the background.
	 */
	protected static void formatFilterComboBoxState(Component filterComboBox, int filterState, boolean selected) {	
		Color foregroundColor = getFilterComboBoxForegroundColor(filterState, selected);
		Color backgroundColor = getFilterComboBoxBackgroundColor(filterState, selected);
		if(backgroundColor!=null && !AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			filterComboBox.setBackground(backgroundColor);
		}
		if(!AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			filterComboBox.setForeground(foregroundColor);
		}
	}
	
	/**
	 * State 1 gives red (192,0,0), state 0 green (0,176,0), any other state gray; selected is not
	 * used.
	 */
	protected static Color getFilterComboBoxForegroundColor(int filterState, boolean selected) {
		switch(filterState) {
		case 1:
			return new Color(BRIGHT, 0, 0);
		case 0:
			return new Color(0, BRIGHT-16, 0);
		default:
			return Color.gray;
		}
	}

	/**
	 * Unselected, state 1 is pale red (255,239,239), state 0 pale green (239,255,239), other
	 * states light gray (239,239,239); selected entries are gray (192,192,192) for every state.
	 */
	protected static Color getFilterComboBoxBackgroundColor(int filterState, boolean selected) {
		switch(filterState) {
		case 1:
			if(selected) {
				return new Color(BRIGHT, BRIGHT, BRIGHT);
			} else {
				return new Color(MAX_LEVEL, BRIGHTEST, BRIGHTEST);
			}
		case 0:
			if(selected) {
				return new Color(BRIGHT, BRIGHT, BRIGHT);
			} else {
				return new Color(BRIGHTEST, MAX_LEVEL, BRIGHTEST);
			}
		default:
			if(selected) {
				return new Color(BRIGHT, BRIGHT, BRIGHT);
			} else {
				return new Color(BRIGHTEST, BRIGHTEST, BRIGHTEST);
			}
		}
	}
	
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplatePage");	
	JScrollPane mScrollPane;
	
	private JLabel mAmountText = null;
	
	List<Template> mTemplateList;
	List<Company>  mCompanyList;
	
	TemplateTreeModel   mTemplateTreeModel;
	WizardTemplateTree  mTemplateTree;
	
	/**
	 * Guards update() against building the page a second time.
	 */
	private boolean mBuilt= false;

	/**
	 * Reads the item's state at paint time, so a repaint after the listener's setFilterState shows
	 * the new colour. The box is outlined in light gray and filled with a top-to-bottom gradient
	 * from 95% to 105% of the unselected state background.
	 */
	private class FilterComboBoxPainter implements Painter {
		
		private FilterItem filterItem=null;

		public FilterComboBoxPainter(FilterItem fItem) {
			this.filterItem=fItem;
		}

		@Override
		public void paint(Graphics2D g, Object arg1, int w, int h) {
			if(filterItem!=null) {
				g.setColor(Color.lightGray);
				g.drawRoundRect(2, 2, w-5, h-5, 8, 8);
				final Color bgColor=getFilterComboBoxBackgroundColor(filterItem.getFilterState(), false);
				g.setColor(bgColor);
				g.setPaint(new GradientPaint(3, 3, Swinger.scaleColor(bgColor,0.95f), 3, h-6, Swinger.scaleColor(bgColor,1.05f)));
				g.fillRoundRect(3, 3, w-6, h-6, 8, 8);
				g.setColor(Color.lightGray);
				g.drawLine(46, 2, 46, 23);
			}
		}
	}
	
	/**
	 * Treats each list row's index as a filter state and colours it only when the item supports
	 * that state; index -1, the closed box's own display, keeps the default look.
	 */
	private class FilterListCellRenderer extends DefaultListCellRenderer {
		FilterItem mFilterItem;
		FilterListCellRenderer(FilterItem filterItem) {
			mFilterItem = filterItem;
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if(index>=0) {
				if(mFilterItem.isSupportedState(index)) {
					TemplatePageCombino.formatFilterComboBoxState(c, index, isSelected);
				}
			}		
			return c;
		}
	}

	/**
	 * Toggles bold on emphasized options; the bounds check skips index -1 and any row beyond the
	 * option list.
	 */
	private class OptionListCellRenderer extends DefaultListCellRenderer {
		List<FilterItem> mOptionList;
		OptionListCellRenderer(List<FilterItem> optionList) {
			mOptionList= optionList;
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(index>=0 && index<mOptionList.size()) {
				FilterItem filterOption= mOptionList.get(index);
				if(filterOption.isEmphasized()) {
					Font f = c.getFont();
					c.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
				}
			}
			return c;
		}
	}	
	
	/**
	 * Keys are state combos and values their option combos; JComboBox does not override equals, so
	 * lookups match by identity.
	 */
	private Map<JComboBox, JComboBox> mOptionComboBoxMap = null;
	
	/**
	 * Joins times copies of s with the separator between them: repeat("2dlu,pref",2,",") gives
	 * "2dlu,pref,2dlu,pref", and times 0 gives an empty string.
	 */
	private static String repeat(String s, int times, String seperator) {
		String stmp="";
		for(int i=0; i<times; i++) {
			if(!stmp.isEmpty()) {
				stmp+=seperator;
			}
			stmp+=s;
		}
		return stmp;
	}
	
}
