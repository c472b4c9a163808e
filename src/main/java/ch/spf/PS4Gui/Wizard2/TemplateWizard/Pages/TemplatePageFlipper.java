/*
 * Builds the wizard page where the user picks a template from an icon list, narrowed by filter
 * checkboxes in collapsible panes and, outside company versions, by company checkboxes. Each
 * filter or company checkbox change, and each select-all or deselect-all click, calls
 * updateScrollPane. It refills the list model from the wizard model's template selector, restores
 * the selector's template index as the list selection and refreshes the count label. Selecting an
 * entry hands the template to the wizard through valueChanged, and a double-click completes the
 * page and moves on. build must run before update, because updateScrollPane reads the list, the
 * company checkboxes and the count label that build creates; the constructor keeps that order.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionCheckBoxPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TemplateImageIconList;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterGroup;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterItem;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterSection;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTaskPane;

/**
 * The page registers itself on the template list as its selection listener, so valueChanged runs
 * whenever the list selection changes, including selections set from code in updateScrollPane.
 */
public class TemplatePageFlipper extends TemplateWizardPage implements MouseListener, ListSelectionListener {
    protected static final String ALL_COMPANIES_IDENTIFIER = "9999";

    static final long serialVersionUID = 42L;

    /** Our logger. */
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplatePage");

    private WizardDisplayProperty mTankThresholdProperty;
    JScrollPane mScrollPane;
    TemplateImageIconList mScrollPaneList;

    /**
     * Guards update so that build runs only once; the constructor sets it right after its own
     * build call.
     */
    private boolean mBuilt;
    /**
     * Created in generateCompanyCheckboxes before its try block, so it is never null after build,
     * even when loading companies fails; it may then be empty.
     */
    private ArrayList<JCheckBox> mListOfCompanyCheckboxes;
    private JLabel mAmountText;
    private CheckBoxActionListener mCheckBoxAction;
    private JXTaskPane mSolarPanel;
    private JXTaskPane mEnergyConsumerPanel;
    private JXTaskPane mCoolingProducerPanel;
    private JXTaskPane mEnergyProducerPanel;
    private JXTaskPane mSystemTypePanel;
    private JXTaskPane mCompanyPanel;
    /**
     * Holds every pane created by getJXPanel, which PanelExpandedListener walks to collapse all
     * panes except the clicked one.
     */
    private ArrayList<JXTaskPane> mTaskPaneList;

    /**
     * Builds the components, marks the page as built and fills the list once. Because mBuilt is
     * already true, update skips its own build and only refreshes the templates.
     */
    public TemplatePageFlipper(Wizard wizard) {
        super(wizard);
        mTankThresholdProperty = new WizardDisplayProperty("l");

        mBuilt = false;
        mListOfCompanyCheckboxes = null;
        mAmountText = null;
        // Must exist before build, because generateCompanyCheckboxes attaches this instance to
        // every company checkbox.
        mCheckBoxAction = new CheckBoxActionListener();
        mSolarPanel = null;
        mEnergyConsumerPanel = null;
        mCoolingProducerPanel = null;
        mEnergyProducerPanel = null;
        mSystemTypePanel = null;
        mCompanyPanel = null;
        mTaskPaneList = null;

        setName(Trans.v("W2_Template_TabName"));
        build();
        mBuilt = true;
        update();
    }


    private void build() {
        // The page grid has five columns and five rows. Row 1 holds the title, row 3 holds the
        // filter panes and the template list, and row 5 is a fixed 50 pixel strip for the count
        // label.
        setLayout(new FormLayout("pref,5dlu,pref,pref:grow,right:pref", // columns
                "pref,5dlu,pref:grow,5dlu,50px")); // rows
        CellConstraints cc = new CellConstraints();
        // panel with title and explanation text,
        {
            JPanel panel = new JPanel();
            panel.setLayout(new FormLayout("5dlu,fill:pref:grow,10dlu", // columns
                    "10dlu,pref,3dlu,pref,8dlu")); // rows

            // Title
            JLabel label = new JLabel(Trans.v("W2_Template_PageTitle"));
            label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
            panel.add(label, cc.xy(2, 2));

            // Explanation text
            TextArea textArea = new TextArea(Trans.v("W2_Template_PageAction"));
            // Giving the text area the page's own background makes the explanation blend into the
            // page like plain text.
            textArea.setBackground(this.getBackground());
            panel.add(textArea, cc.xy(2, 4));

            // The header spans columns 1 to 3 of row 1, above both the filter panes and the
            // template list.
            add(panel, cc.xywh(1, 1, 3, 1));
        }
        // List and preview of templates
        // ScrollPane which shows all Templates
        mScrollPane = new JScrollPane();
        mScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0)); // top, left, bottom, right

        // This is where the IconList is put
        DefaultListModel listModel = new DefaultListModel();

        mScrollPaneList = new TemplateImageIconList(listModel);
        mScrollPaneList.addListSelectionListener(this);

        MouseAdapter listAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click only changes the selection, which valueChanged handles; a double
                // click also leaves the page.
                if (e.getClickCount() == 2) {
                    // simulate that the page was left with the next button
                    notifyCompletion(true);
                    getWizard().changePage(getWizard().getNextPageNumber());
                }
            }
        };
        mScrollPaneList.addMouseListener(listAdapter);

        mScrollPane.setViewportView(mScrollPaneList);
        mScrollPane.setPreferredSize(new Dimension(630, 428));
        mScrollPane.setAlignmentX(0.5f);

        add(mScrollPane, cc.xy(3, 3, "left,top"));
        // Label to display the amount of templates
        mAmountText = new JLabel(Trans.v("W2_Amount_of_Templates") + ":");
        add(mAmountText, cc.xy(3, 5));

        // Must run before the selector receives the checkbox list and before the company
        // sub-section is filled below, because both read mListOfCompanyCheckboxes.
        generateCompanyCheckboxes();

        // The template list follows the company checkboxes; company versions show none and so
        // filter by no company.
        getWizard().getModel().getTemplateSelectorFlipper().setListOfCompanyCheckboxes(
                PS4Gui.getUserVersion().isCompanyVersion() ? null : mListOfCompanyCheckboxes);

        // Sized with the number of company checkboxes, which includes the fixed default entry
        // added first in generateCompanyCheckboxes.
        SubSectionCheckBoxPanel subSectionCompanyTitle = new SubSectionCheckBoxPanel(Trans.v("W2_Company"),
                mListOfCompanyCheckboxes.size());
        subSectionCompanyTitle.setComponentColumn(0, 2);
        for (JCheckBox s : mListOfCompanyCheckboxes) {
            subSectionCompanyTitle.add(s);
        }

        // Panel for the right
        {
            JScrollPane companyScrollPane = new JScrollPane();
            companyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            companyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

            JPanel sectionPanel = new JPanel();
            companyScrollPane.setViewportView(sectionPanel);

            // Six rows, one per pane; each filter group and then the company pane takes the next
            // row, in order.
            sectionPanel.setLayout(new FormLayout(
                    "pref", // columns
                    "top:pref," + "top:pref," + "top:pref," + "top:pref," + "top:pref," + "top:pref")); // rows

            CellConstraints c = new CellConstraints();

            int position = 1;
            // Must be created before the first getJXPanel call, because getJXPanel appends every
            // new pane to this list.
            mTaskPaneList = new ArrayList<JXTaskPane>();
            PanelExpandedListener panelExpandedListener = new PanelExpandedListener();
            this.mCheckBoxAction = new CheckBoxActionListener();

            // Only the first filter group's pane is explicitly expanded. Later panes keep the
            // default state JXTaskPane gives them until PanelExpandedListener collapses them.
            boolean expandFlag = true;
            for (FilterGroup filterGroup : getWizard().getModel().getTemplateSelector().getTemplateFilter()
                    .getGroupList()) {

                JXTaskPane taskPane = getJXPanel(Trans.v(filterGroup.getName()), panelExpandedListener);

                if (expandFlag) {
                    taskPane.setCollapsed(false);
                    expandFlag = false;
                }
                for (FilterSection filterSection : filterGroup.getSectionList()) {

                    SubSectionCheckBoxPanel subSection = new SubSectionCheckBoxPanel(filterSection.getItemList().size());
                    subSection.setComponentColumn(0, 2);
                    for (FilterItem filterItem : filterSection.getItemList()) {
                        // The label is translated, but the action command keeps the raw filter
                        // item name. The listener below uses that name to look the item up again
                        // in the template filter.
                        JCheckBox box = new JCheckBox(Trans.v(filterItem.getName()));
                        box.setActionCommand(filterItem.getName());
                        boolean selectedState = false;
                        // Any filter state other than FilterItem.YES shows as unchecked. A toggle
                        // then writes back only YES or NO.
                        if (filterItem.getFilterState() == FilterItem.YES) {
                            selectedState = true;
                        }
                        box.setSelected(selectedState);
                        box.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent event) {
                                int newState = FilterItem.YES;
                                if (!((JCheckBox) event.getSource()).isSelected()) {
                                    newState = FilterItem.NO;
                                }

                                // The new state is written into the selector's filter before the
                                // list rebuild, so updateScrollPane filters with the changed
                                // setting.
                                getWizard().getModel()
                                        .getTemplateSelector()
                                        .getTemplateFilter()
                                        .getItem(event.getActionCommand())
                                        .setFilterState(newState);
                                try {
                                    updateScrollPane();
                                } catch (CatalogUserException e) {
                                    e.printStackTrace();
                                    // TODO show error message
                                }

                            }

                        });
                        subSection.add(box);
                    }
                    taskPane.add(subSection);
                }
                sectionPanel.add(taskPane, c.xy(1, position++));
            }

            // Company versions get no company pane and no select or deselect links; the company
            // sub-section is still built above but is never added.
            if (!PS4Gui.getUserVersion().isCompanyVersion()) {
                mCompanyPanel = getJXPanel(Trans.v("W2_Company"), panelExpandedListener);
                mCompanyPanel.setCollapsed(true);
                sectionPanel.add(mCompanyPanel, c.xy(1, position++));
                JPanel selectionPanel = new JPanel();
                selectionPanel.setLayout(new FlowLayout());

                JLabel selectAll = new JLabel(Trans.v("W2_Select_All"));

                Font oldFont = AppearanceFactory.getInstance()
                        .getAppearanceTheme()
                        .getStandardFont();
                // Keeps the theme's standard font name and style but fixes the size at 10 points.
                // Together with the blue color, this makes the two labels look like small links.
                Font newFont = new Font(oldFont.getFontName(), oldFont.getStyle(), 10);
                selectAll.setFont(newFont);
                selectAll.setForeground(Color.BLUE);
                JLabel deselectAll = new JLabel(Trans.v("W2_Deselect_All"));
                deselectAll.setFont(newFont);
                deselectAll.setForeground(Color.BLUE);

                mCompanyPanel.add(selectionPanel);
                // Index 0 places the select-all label before the deselect-all label in the flow.
                selectionPanel.add(selectAll, 0);
                selectionPanel.add(deselectAll);
                mCompanyPanel.add(subSectionCompanyTitle);
                deselectAll.addMouseListener(new MouseListener() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        setCursor(Cursor.getDefaultCursor());
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        // The hand cursor is set on the whole page while the pointer is over the
                        // label, and mouseExited restores the default.
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // JCheckBox.setSelected does not fire an ActionEvent, so the company
                        // checkbox listeners do not run here. The list must be rebuilt explicitly
                        // afterwards.
                        for (JCheckBox checkbox : mListOfCompanyCheckboxes) {
                            checkbox.setSelected(false);
                        }
                        try {
                            updateScrollPane();
                        } catch (CatalogUserException e1) {
                            // Resets the cursor to default before the error message is shown.
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            Swinger.showErrorMessage(null, e1, "##1332");
                        }
                    }

                });

                selectAll.addMouseListener(new MouseListener() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        setCursor(Cursor.getDefaultCursor());

                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        for (JCheckBox checkbox : mListOfCompanyCheckboxes) {
                            checkbox.setSelected(true);
                        }
                        try {
                            updateScrollPane();
                        } catch (CatalogUserException e1) {
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            Swinger.showErrorMessage(null, e1, "##1332");
                        }
                    }
                });

            }


            // Spans one column and three rows, 3 to 5, so the filter panes sit left of both the
            // template list and the count label.
            add(companyScrollPane, cc.xywh(1,
                    // x, y, width, height
                    3, 1, 3));
        }
    }

    /**
     * Shows a wait cursor while the templates are reloaded. On a CatalogUserException the cursor
     * is reset before the error message, so it does not stay busy.
     */
    private void update() {
        if (!mBuilt) {
            build();
            mBuilt = true;
        }
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            updateScrollPane();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (CatalogUserException e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            Swinger.showErrorMessage(null, e, "##1332");
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        update();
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

    @Override
    public boolean isApplicable() {
        // The page takes part in the wizard only when it was started with the standard startup
        // method.
        return getWizard().getStartupMethod() == TemplateWizard.WizardStartupMethod.Standard;
    }

    /**
     * Builds the shown scrollpane up again with the templates which matches the current filter settings
     * 
     * @throws CatalogUserException
     */
    private void updateScrollPane() throws CatalogUserException {
        // This is needed to update the templatepreviews
        DefaultListModel listModel = (DefaultListModel) mScrollPaneList.getModel();
        // remove all templatepreviews from the list
        listModel.clear();

        ArrayList<Integer> companyIDList = new ArrayList<Integer>();
        // Each company checkbox's name holds its numeric id, "1" for the default entry and the
        // company id for the others, so the name parses as an Integer.
        for (JCheckBox checkbox : mListOfCompanyCheckboxes) {
            if (checkbox.isSelected()) {
                companyIDList.add(new Integer(checkbox.getName()));
            }
        }
        // This is to get the old Selectedindex in case that the user hasn't had changed it
        TemplateSelector pageFlipperSelector = getWizard().getModel().getTemplateSelector();

        // Finally, do the filtering
        try {
            for (Template templateSellQuery : pageFlipperSelector.selectTemplates(null)) {
                listModel.addElement(templateSellQuery);
            }
            // The page counts as complete only when the selector still holds a valid template
            // index, which is 0 or greater, after the rebuild.
            notifyCompletion(pageFlipperSelector.getTemplateIndex() >= 0);
            // Setting the selection here makes the list fire valueChanged, which passes the
            // matching template to the wizard.
            mScrollPaneList.setSelectedIndex(pageFlipperSelector.getTemplateIndex());
        } catch (SQLException e) {
            sLog.severe(Swinger.getStackTraceString(e));
            throw new CatalogUserException(5);
        }

        // Update the Label
        mAmountText.setText("<html><b>" + Trans.v("W2_Amount_of_Templates") + ":" + listModel.getSize()
                + "</b></html>");

    }

    @Override
    public void valueChanged(ListSelectionEvent le) {
        TemplateImageIconList list;
        int templateIndex;

        list = (TemplateImageIconList) le.getSource();
        try {
            templateIndex = list.getSelectedIndex();
            // The index must lie within the model. An empty list or a cleared selection, index -1,
            // leads to a null template instead of an element lookup that would fail.
            if (templateIndex >= 0 && this.mScrollPaneList.getModel().getSize() > 0
                    && templateIndex < this.mScrollPaneList.getModel().getSize()) {
                getWizard().setSelectedTemplate((Template) this.mScrollPaneList.getModel().getElementAt(templateIndex));
            } else {
                getWizard().setSelectedTemplate(null);
            }
            // This passes true whether or not a template was chosen; isCompleted gives the actual
            // answer from the selector.
            notifyCompletion(true);
        } catch (CatalogUserException e) {
            sLog.severe(Swinger.getStackTraceString(e));
        } catch (PersistanceUserException e) {
            sLog.severe(Swinger.getStackTraceString(e));
        }
    }

    @Override
    public boolean isCompleted() {
        // An empty list always makes the page incomplete, even if the selector still holds a
        // template from an earlier filter.
        if (mScrollPaneList != null && mScrollPaneList.getModel().getSize() <= 0) {
            return false;
        }

        // Return true if there is a Template selected
        return getWizard().getModel().getTemplateSelector().getTemplate() != null;
    }

    public void save() {
        saveToUserSettings();
    }

    private void saveToUserSettings() {
        // Stores the list's selected index under a fixed settings key; with no selection the
        // stored value is -1.
        PS4Gui.getUserSettings().setInteger("Wizard.TemplatePage.SelectedIndex", mScrollPaneList.getSelectedIndex());
    }

    /**
     * Fills mListOfCompanyCheckboxes with a fixed default company checkbox, named "1" and
     * preselected. One unchecked checkbox follows for each company from the catalog query for the
     * current user version and level.
     */
    private void generateCompanyCheckboxes() {
        LinkedList<Company> list;
        mListOfCompanyCheckboxes = new ArrayList<JCheckBox>();
        try {
            list = TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(PS4Gui.getUserVersion(),
                    PS4Gui.getUserLevel().ordinal()), true);

            JCheckBox defaultCompanyCheckBox = new JCheckBox("Northwind Energy");
            defaultCompanyCheckBox.setName("1");
            defaultCompanyCheckBox.addActionListener(mCheckBoxAction);
            defaultCompanyCheckBox.setSelected(true);
            mListOfCompanyCheckboxes.add(defaultCompanyCheckBox);

            for (Company company : list) {
                JCheckBox checkbox = new JCheckBox(
                        (company.getTemplateDirName() != null) ? company.getTemplateDirName() : company.getName());
                // The name carries the company id so that updateScrollPane can read it back with
                // new Integer.
                checkbox.setName(Long.toString(company.getId()));
                checkbox.addActionListener(mCheckBoxAction);

                mListOfCompanyCheckboxes.add(checkbox);
            }
        } catch (CatalogUserException e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            Swinger.showErrorMessage(null, e, "##1339");

        }
    }

    /**
     * Creates a special JXTaskPane with the given title and attaches the shared expand listener.
     * It registers the pane in mTaskPaneList, which must already exist.
     */
    private JXTaskPane getJXPanel(String text, PanelExpandedListener g) {
        JXTaskPane returnPanel = new JXTaskPane();
        returnPanel.setTitle(text);
        returnPanel.setSpecial(true);
        returnPanel.addMouseListener(g);
        mTaskPaneList.add(returnPanel);

        return returnPanel;
    }


    /**
     * This is to close all other JXTaskPanes when another one is clicked
     * 
     */
    private class PanelExpandedListener implements MouseListener {

        public PanelExpandedListener() {

        }

        @Override
        public void mouseClicked(MouseEvent event) {
            JXTaskPane source = (JXTaskPane) event.getSource();
            for (JXTaskPane s : mTaskPaneList) {
                if (s == source) {
                    s.setCollapsed(false);
                } else {
                    s.setCollapsed(true);
                }
            }
        }

        @Override
        public void mouseEntered(MouseEvent event) {

        }

        @Override
        public void mouseExited(MouseEvent event) {

        }

        @Override
        public void mousePressed(MouseEvent event) {

        }

        @Override
        public void mouseReleased(MouseEvent event) {

        }

    }

    /**
     * Rebuilds the template list when a company checkbox is toggled
     */
    private class CheckBoxActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                updateScrollPane();
            } catch (CatalogUserException e) {
                e.printStackTrace();
            }
        }

    }

}
