/*
 * Shows the templates of one category in a list and keeps the wizard's selected template in step
 * with it. refresh builds the widgets lazily and refills the list only when the selector's
 * category has changed. updateScrollPane queries the templates and restores the current selection.
 * valueChanged passes every list selection to the wizard and reports completion, which depends
 * only on the selector holding a template.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TemplateImageIconList;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelectorImplClassic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Category;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page of the classic selection mode: lists the templates of the category chosen on the
 * CategoryPageClassic. Selecting a template sets it on the wizard, and a double click moves to the
 * next page. The widgets are built the first time the page is shown.
 */
public class TemplatePageClassic extends TemplateWizardPage implements ListSelectionListener {

    static final long serialVersionUID = 42L;

    /** Filter state of TemplateQueries.selectTemplates that lets every value pass. */
    private static final int DONT_CARE = 2;

    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.TemplatePageClassic");

    private JScrollPane mScrollPane;
    private TemplateImageIconList mScrollPaneList;
    private JLabel mAmountText;

    /** Set once build() has run, so widgets and listeners are added only once. */
    private boolean mBuilt = false;

    /** Category the list was last filled for. */
    private Category mListedCategory = null;

    public TemplatePageClassic(Wizard wizard) {
        super(wizard);
        setName(Trans.v("W2_Template_TabName"));
    }

    /**
     * Lays out the header, the template list and the amount label.
     */
    private void build() {
        // The page grid puts the header across columns 1–3 of row 1, the list in column 3 of the
        // growing row 3 and the amount label in row 5. The header grid puts title and action text
        // in its middle column with fixed gaps around them.
        setLayout(new FormLayout("pref,5dlu,pref,pref:grow", "pref,5dlu,pref:grow,5dlu,pref"));
        CellConstraints cc = new CellConstraints();
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new FormLayout("5dlu,fill:pref:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
        JLabel titleLabel = new JLabel(Trans.v("W2_Template_PageTitle"));
        titleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        headerPanel.add(titleLabel, cc.xy(2, 2));
        TextArea actionTextArea = new TextArea(Trans.v("W2_Template_PageAction"));
        actionTextArea.setBackground(getBackground());
        headerPanel.add(actionTextArea, cc.xy(2, 4));
        add(headerPanel, cc.xywh(1, 1, 3, 1));

        mScrollPane = new JScrollPane();
        mScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        mScrollPaneList = new TemplateImageIconList(new DefaultListModel());
        // The page itself listens, so every selection change, including those made by code in
        // updateScrollPane, reaches valueChanged.
        mScrollPaneList.addListSelectionListener(this);
        // A double click accepts the highlighted template and moves straight to the next page.
        mScrollPaneList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // Completion is reported before the page change; the first click of the pair has
                // already passed the row to the wizard through valueChanged.
                if (me.getClickCount() == 2) {
                    notifyCompletion(true);
                    getWizard().changePage(getWizard().getNextPageNumber());
                }
            }
        });
        mScrollPane.setViewportView(mScrollPaneList);
        mScrollPane.setPreferredSize(new Dimension(630, 428));
        mScrollPane.setAlignmentX(0.5f);
        add(mScrollPane, cc.xy(3, 3, "left,top"));

        mAmountText = new JLabel(Trans.v("W2_Amount_of_Templates") + ":");
        add(mAmountText, cc.xy(3, 5));
    }

    /**
     * Errors while loading templates are shown; the page stays as it was.
     */
    @Override
    public void refresh(boolean visible) {
        if (visible) {
            if (!mBuilt) {
                build();
                mBuilt = true;
            }
            // The category comes from the classic selector. The comparison below is by reference,
            // so a different Category object for the same category also refills the list, and a
            // null category empties it.
            Category category = getSelector().getCategory();
            // The list is refilled only when another category was chosen, so a selection survives
            // going back and forth between the pages.
            if (category != mListedCategory) {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    updateScrollPane(category);
                    // mListedCategory is updated only after a successful fill, so after an error
                    // the next refresh tries again; the cursor is reset on both paths.
                    mListedCategory = category;
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (CatalogUserException ex) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    Swinger.showErrorMessage(null, ex, "##1332");
                }
            }
        }
    }

    /**
     * Replaces the list contents with the templates of the given category that the user version
     * and level may use, and selects the current template if it is among them.
     */
    private void updateScrollPane(Category category) throws CatalogUserException {
        // The cast holds because build created the list with a DefaultListModel.
        DefaultListModel listModel = (DefaultListModel) mScrollPaneList.getModel();
        listModel.clear();
        int selectedIndex = -1;
        if (category != null) {
            // User version, user level and category id narrow the query, and every DONT_CARE
            // argument lets its filter pass all values.
            for (Template template : TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(
                    PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal(), category.getId(), DONT_CARE,
                    DONT_CARE, 0, DONT_CARE, DONT_CARE, DONT_CARE, DONT_CARE, DONT_CARE, DONT_CARE, 0, DONT_CARE, 0),
                    true)) {
                if (getSelector().isCurrentTemplate(template)) {
                    // The size before addElement is the index the template is about to get: the
                    // third template added gets index 2.
                    selectedIndex = listModel.getSize();
                }
                listModel.addElement(template);
            }
        }
        // selectedIndex stays -1 when no listed template is the current one. Completion is then
        // reported again, and the label shows the translated text followed by the count, in bold
        // through HTML.
        mScrollPaneList.setSelectedIndex(selectedIndex);
        notifyCompletion(isCompleted());
        mAmountText.setText("<html><b>" + Trans.v("W2_Amount_of_Templates") + ":" + listModel.getSize()
                + "</b></html>");
    }

    @Override
    public void valueChanged(ListSelectionEvent le) {
        int templateIndex = mScrollPaneList.getSelectedIndex();
        try {
            // The bounds check covers -1 (no selection) and an index no longer in the model; both
            // clear the wizard's template.
            if (templateIndex >= 0 && templateIndex < mScrollPaneList.getModel().getSize()) {
                getWizard().setSelectedTemplate((Template) mScrollPaneList.getModel().getElementAt(templateIndex));
            } else {
                getWizard().setSelectedTemplate(null);
            }
            // If setSelectedTemplate throws, the exception is only logged and completion is not
            // reported again.
            notifyCompletion(isCompleted());
        } catch (CatalogUserException e) {
            sLog.severe(Swinger.getStackTraceString(e));
        } catch (PersistanceUserException e) {
            sLog.severe(Swinger.getStackTraceString(e));
        }
    }

    /**
     * The page takes part only when the wizard was started the standard way.
     */
    @Override
    public boolean isApplicable() {
        return getWizard().getStartupMethod() == TemplateWizard.WizardStartupMethod.Standard;
    }

    @Override
    public boolean isCompleted() {
        // Reads the template from the selector, not from the list, so the result does not depend
        // on whether the list has been filled yet.
        return getSelector().getTemplate() != null;
    }

    private TemplateSelectorImplClassic getSelector() {
        return getWizard().getModel().getTemplateSelectorClassic();
    }
}
