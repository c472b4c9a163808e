package ch.spf.PS4Gui.Report.designer.ui;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionTree;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Die Oberfläche des Report-Designers.
 * 
 */
public class DesignerView extends JDialog {
    

    /** VCS Versionsstring */
    public static final String VERSION = "@(#) $Revision$";

    /** Serial Version UID fürs Serializable-Interface des Dialogs */
    public static final long serialVersionUID = 42L;

    /** Die aktuelle Variante */
    private Variant mActualVariant = null;

    /** Der Tab-Container unserer Dialogs */
    private JTabbedPane mPnlTabber = null;

    /** Das Haupt-Panel des Dialogs */
    private JPanel mPnlMain = null;

    /** Eigenschaftsauswahl für die Übersicht */
    private Component mOverviewTab = null;

    /** Eigenschaftsauswahl für die Komponenten */
    private Component mComponentTab = null;

    /** Eigenschaftsauswahl für die Resultate */
    private Component mResultTab = null;

    /** JTree für die Übersicht */
    private PropertySelectionTree mOverviewTree = null;

    /** JTree für die Komponenten */
    private PropertySelectionTree mComponentTree = null;

    /** JTree für die Resultate */
    private PropertySelectionTree mResultTree = null;

    /** Das Model der Übersichtsansicht */
    private ComponentPropertyModel mOverviewModel = null;

    /** Das Model der Komponentenansicht */
    private ComponentPropertyModel mComponentModel = null;

    /** Das Model der Resultatsansicht */
    private ComponentPropertyModel mResultModel = null;

    private SelectedTreeModel mOverviewModelSelected = null;

    private DefaultTreeModel mComponentModelSelected = null;

    private DefaultTreeModel mResultModelSelected = null;

    private DefaultMutableTreeNode mOverviewRootSelected = null;

    private PropertySelectionTree mOverviewTreeSelected = null;

    private PropertySelectionTree mComponentTreeSelected = null;

    private PropertySelectionTree mResultTreeSelected = null; 

    /** Der ScrollContainer unseres Tree der Übersichtsanzeige */
    private JScrollPane mScpOverviewScroller = null;

    /** Der ScrollContainer unseres Tree der Komponentenanzeige */
    private JScrollPane mScpComponentScroller = null;

    /** Der ScrollContainer unseres Tree der Resultatsanzeige */
    private JScrollPane mScpResultScroller = null;

    private JScrollPane mScpOverviewScrollerSelected = null;

    private JScrollPane mScpComponentScrollerSelected = null;

    private JScrollPane mScpResultScrollerSelected = null;

    /** Unsere Leisteninstanz */
    private ButtonBar mButtonBar = null;

    /** Schlaltfläche zum Abbrechen */
    private JButton mBtnCancel = null;

    /** Schaltfläche für Ok */
    private JButton mBtnOk = null;

    /** Schaltfläche zum Hinzufügen */
    private JButton mBtnAddButton = null;

    /** Schaltfläche zum Entfernen */
    private JButton mBtnRemoveButton = null;

    /**
     * Konstruktor.
     */
    public DesignerView(Variant actualVariant) {
        // The dialog is owned by the application's main frame.
        super(PS4Gui.getMainframe());
        mActualVariant = actualVariant;
        // Order matters. Components must exist before layout and listeners use them. writeTexts
        // reads mActualVariant, so that field is set first. pack runs last so it measures the
        // finished layout.
        initializeComponents();
        buildLayout();
        registerListeners();
        writeTexts();
        parametrizeContainer();
    }

    /**
     * Initialisierung der Objekte.
     */
    private void initializeComponents() {
        setResizable(false);

        mButtonBar = new ButtonBar();
        // Both button fields are still null here; the buttons returned by the bar are what get
        // stored.
        mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
        mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
        mButtonBar.buildPanel(getRootPane());

        mPnlMain = new JPanel();

        mPnlTabber = new JTabbedPane();

        mOverviewModel = new ComponentPropertyModel(mActualVariant);
        mOverviewTree = new ComponentResultTree(mOverviewModel, true);
        // Several unrelated nodes may be selected at once; the add action walks every selected
        // path.
        mOverviewTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Root of the selection tree. The add action inserts directly under this node, so it must
        // be the same instance the model holds.
        mOverviewRootSelected = new DefaultMutableTreeNode("STETTT");
        mOverviewModelSelected = new SelectedTreeModel(mOverviewRootSelected);
        mOverviewModelSelected.setRoot(mOverviewRootSelected);
        // The root is shown, so every chosen entry appears below one visible root.
        mOverviewTreeSelected = new PropertySelectionTree(mOverviewModelSelected, true);
      

        // The > button copies the selected overview nodes into the selection tree.
        mBtnAddButton = new JButton(">");
        mBtnRemoveButton = new JButton("<");

        // The trees are placed into these viewports later, in buildLayout.
        mScpOverviewScroller = new JScrollPane();
        mScpOverviewScrollerSelected = new JScrollPane();
    }

    /**
     * Registriere unsere Listener.
     */
    private void registerListeners() {
        mBtnAddButton.addActionListener(new java.awt.event.ActionListener() {
            
            @Override
            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e) {
                Object sub = null;
                
                // Swing returns null here, not an empty array, when nothing is selected.
                TreePath [] path = mOverviewTree.getSelectionModel().getSelectionPaths();
                if (path == null) {
                    /* nothing selected */
                    return;
                }
                
                /* fetch all selected paths and proceed */
                for(int count = 0; count < path.length; count++) {
                    Object lastNode = path[count].getLastPathComponent();
                    mOverviewModel.isLeaf(lastNode);
                    // Scan the top-level children of the selection root for a branch matching the
                    // parent of the picked node.
                    Enumeration overviewEnumeration = mOverviewRootSelected.children();
                    DefaultMutableTreeNode existingNode = null;
                    // Collected fresh for each selected path, so entries never carry over between
                    // paths.
                    ArrayList newNodesList = new ArrayList();
                    
                    while (overviewEnumeration.hasMoreElements()) {
                        DefaultMutableTreeNode m = (DefaultMutableTreeNode)overviewEnumeration.nextElement();
                        if(!mOverviewModelSelected.isLeaf(m)) {
                            System.out.println(m.toString());
                            // The match compares toString text ignoring case, so different parents
                            // with equal text count as the same branch.
                            if(mOverviewModel.getParentOfSubElement(lastNode) != null &&
                                   mOverviewModel.getParentOfSubElement(lastNode).toString().equalsIgnoreCase(m.toString())) 
                            {
                                existingNode = m;
                            }
                            Object parentNode = newNodesList.isEmpty() ? mOverviewModel.getParentOfSubElement(lastNode) : null;
                            TreeNode mTreeNodeShal = m.getParent();
                            while (parentNode != null && mTreeNodeShal != null) {
                                newNodesList.add(new DefaultMutableTreeNode(parentNode));
                                parentNode = mOverviewModel.getParentOfSubElement(parentNode);
                                mTreeNodeShal = mTreeNodeShal.getParent();
                            }
                        }
                    }
                    
                    if(existingNode == null) {
                        /* could not find matching parent node in existing tree */
                        DefaultMutableTreeNode first = null;
                        // After this loop, first holds the last node added, which becomes the
                        // insertion point below.
                        for(Iterator insertIter = newNodesList.iterator(); insertIter.hasNext();) {
                            first = (DefaultMutableTreeNode)insertIter.next();
                            mOverviewRootSelected.add(first);
                        }
                        

                        // A leaf gets a new node wrapping its parent, with the leaf placed under
                        // it at index 0.
                        if(mOverviewModel.isLeaf(lastNode)) {
                            DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(mOverviewModel.getParentOfSubElement(lastNode));
                            // When newNodesList is not empty, its first entry already wraps the
                            // parent and is reused.
                            if(!newNodesList.isEmpty()) {
                                parentNode = (DefaultMutableTreeNode)newNodesList.get(0);
                            }
                            else
                                mOverviewRootSelected.insert(parentNode, 0);
                            // Plain insert calls fire no model events. The reload after this
                            // branch makes those changes visible.
                            mOverviewModelSelected.insertNodeInto(new DefaultMutableTreeNode(lastNode), parentNode, 0);
                        }
                        else {
                            // A non-leaf node is copied together with its direct children only,
                            // one level deep.
                            DefaultMutableTreeNode parentNode = mOverviewRootSelected;
                            DefaultMutableTreeNode mP= new DefaultMutableTreeNode(lastNode);
                            if(!newNodesList.isEmpty())
                                first.insert(mP, 0);
                            else
                                mOverviewModelSelected.insertNodeInto(mP, parentNode, 0);
                            int size = mOverviewModel.getChildCount(lastNode);
                            for(int adcount = 0; adcount < size; adcount++) {
                                DefaultMutableTreeNode n = new DefaultMutableTreeNode(mOverviewModel.getChild(lastNode, adcount));
                                // The children keep their overview order because the insert index
                                // equals the source index.
                                mP.insert(n,adcount);
                            }
                        }
                    }
                    else {
                        /* found matching parent existing node in tree -> add here */
                        DefaultMutableTreeNode insertedChild = new DefaultMutableTreeNode(lastNode);
                        // Inserting at index 0 puts the most recently added entry first under the
                        // matching branch.
                        mOverviewModelSelected.insertNodeInto(insertedChild, existingNode, 0);
                    }
                    // reload rebuilds the whole view and collapses it, so expandAllFolders is
                    // called on the root path afterwards.
                    mOverviewModelSelected.reload();
                    mOverviewTreeSelected.expandAllFolders(new TreePath(mOverviewRootSelected), true);
                }
                
            }
        });

        /*
         * Close on ESC-Press
         */
        {
            // Escape and Shift+Escape both map to closeWindow while the dialog window has focus.
            mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            // Definiere den String, den die Aktion haben muss
                    .put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
            // Auf gleiche Weise können mehrere InputStrings definiert werden!
            // Hier shift+ESC
            mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");

            // Assoziiere den String mit der gewünschten Aktion.
            mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // doClick runs whatever listeners mBtnCancel has, so Escape behaves exactly
                    // like a click on Cancel.
                    mBtnCancel.doClick();
                }
            });
        }
    }

    /**
     * Baut das FormLayout für den Container auf und fügt die JTrees mit den
     * entsprechenden Constraints hinzu.
     */
    private void buildLayout() {

        @SuppressWarnings("unused")
        CellConstraints cc = new CellConstraints( );
        // JDialog passes this layout to its content pane, which then holds only mPnlMain.
        this.setLayout(new FlowLayout());

        mScpOverviewScroller.getViewport().add(mOverviewTree);
        mScpOverviewScrollerSelected.getViewport().add(mOverviewTreeSelected);

        
        com.jgoodies.forms.layout.CellConstraints c = new com.jgoodies.forms.layout.CellConstraints();

        // One 700px column with rows of 500px and 100px. The tabbed pane fills row 1 and nothing
        // is placed in row 2.
        com.jgoodies.forms.layout.FormLayout layout = new com.jgoodies.forms.layout.FormLayout("700px","500px, 100px");
        mPnlMain.setLayout(layout);

        JPanel mainPanelRow1 = new JPanel();

        // The columns add up to 10+300+10+60+10+300+10 = 700px, matching the outer column. The
        // rows total 470px, which fits within 500px.
        mainPanelRow1.setLayout(new com.jgoodies.forms.layout.FormLayout("10px,300px,10px,60px,10px,300px,10px",
               "10px,40px,10px,170px,25px,10px,25px,170px,10px"));
        // The span covers rows 4 to 8, giving 170+25+10+25+170 = 400px of tree height. The
        // selection tree mirrors this in column 6.
        mainPanelRow1.add(mScpOverviewScroller, c.xywh(2, 4, 1, 5));
        // The buttons sit in rows 5 and 7 of the 60px middle column, with the 10px row 6 between
        // them.
        mainPanelRow1.add(mBtnAddButton, c.xy(4, 5));
        mainPanelRow1.add(mBtnRemoveButton, c.xy(4,7));
        mainPanelRow1.add(mScpOverviewScrollerSelected, c.xywh(6,4,1,5));

        // The third argument is ignored by addTab.
        mOverviewTab = addTab(mainPanelRow1, Trans.v("Overview"), 0);

        mPnlMain.add(mPnlTabber, c.xy(1, 1));
        this.add(mPnlMain);
    }

    /**
     * Fügt dem Tab-Container eine neue Tab mit der übergebenen Komponente hinzu.
     * 
     * @param treeScroller
     *            Die Komponente der Tab
     * @param tabName
     *            Der Name, der im Tab stehen soll
     * @param scrollPolicy
     *            Wird nicht verwendet
     * @return Die eingefügte Komponente
     */
    private Component addTab(Component treeScroller, String tabName, int scrollPolicy) {
        // JTabbedPane.add(String, Component) returns the component it was given.
        return mPnlTabber.add(tabName, treeScroller);
    }

    /**
     * Schreibe die diversen Texte der Oberfläche.
     */
    private void writeTexts() {
        // mActualVariant must be non-null, because toString is called on it directly.
        setTitle(Trans.v("Variant") + " " + mActualVariant.toString() + " - "
                + Trans.v("ReportDesigner_-_Auswahl"));
    }

    /**
     * Einstellungen vornehmen.
     */
    private void parametrizeContainer() {
        this.setName("DesignView");
        // pack fixes the size from the pixel layout. Since setResizable(false) was set, the user
        // cannot change it.
        this.pack();
        
    }

    /**
     * Die Propertyliste wird angezeigt
     * 
     * @param objectProperty
     *            Die Property, mit welchem die Auswahl angezeigt werden soll
     * @param isAttachElement
     *            true, wenn die Property an ein Element gehängt werden soll,
     *            false, wenn sie einfach zurückgegeben werden soll
     */
    public void show(DisplayProperty objectProperty, boolean isAttachElement) {

    }
}
