/*
 * Builds and shows a modal dialog where the user picks one property of a Variant from a tree. The
 * node tree is built by recursive createNodes calls. In input mode it offers editable table
 * properties and controller display properties. In output mode it offers display properties. A
 * parent node joins the tree only when it gets its first child, so branches with nothing to pick
 * never show. A double-click on a leaf that implements LeafNode passes that leaf to every
 * registered TreeListener. The dialog's size and position come from the user settings.
 */
package ch.spf.PS4Gui.Parametrizing.Tree;

import ch.spf.PS4Gui.GuiPropertyContainer;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ControllerDisplayNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ControllerNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.DisplayNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ExtendedNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.TableNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.VariantElementNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.VariantNode;
import ch.spf.PS4Gui.PropertySelectionGui.LeafIcon;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A Tree-Structure for selecting a property
 *
 */
public class SelectionTree extends JDialog {

    public static int ACTION_ID_INPUT = 1;

    public static int ACTION_ID_OUTPUT = 2;

    private JTree mTree;

    // for input selection at true, output selection at false

    private boolean mIsInput;

    /**
     * Listeners are notified in the order they were added. The vector is created in
     * initializeComponents, so addActionListener works once the constructor has returned.
     */
    private Vector<TreeListener> mTreeListener;

    /**
     * Root of the node tree; it has no parent and its path name is empty.
     */
    public VariantNode mRoot;

    /**
     * set the actions, parametrize the Container compute the TreeNodes and set
     * the Actionlsitener to spot the 2-Click witch imply the choice of the
     * properties
     * 
     * @param frame
     */
    public SelectionTree(JFrame frame, Variant v, boolean isInput) {
        // The true argument makes the dialog modal. initializeComponents must run before
        // registerListener because it creates mTree and the listener vector.
        super(frame, Trans.v("Waehle_ein_Parameter"), true);
        mIsInput = isInput;
        initializeComponents(v);
        parametrizeContainer();
        registerListener();
        addRenderer();
        closeOnESC();
    }

    private void addRenderer() {
    }

    private void closeOnESC() {
        // Bound with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog from any focused child
        // without notifying any listener.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        AbstractAction escapeKeyStrokeAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                SelectionTree.this.dispose();
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                key, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeKeyStrokeAction);
    }

    /**
     * set the layout of the container and the tree, and a cell renderer to
     * display the tree-structure
     */
    private void initializeComponents(Variant v) {
        mRoot = new VariantNode(null, v);
        // The whole node hierarchy is built before the JTree is created, so the tree model is
        // complete when first shown.
        createNodes(mRoot);
        mTree = new JTree(mRoot);
        mTree.setCellRenderer(new DefaultTreeCellRenderer() {

            public Component getTreeCellRendererComponent(JTree tree,
                    Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected,
                        expanded, leaf, row, hasFocus);

                // "leaf" means a node that never received a child (see ExtendedNode.isLeaf).
                // Only leaves that implement LeafNode (TableNode, DisplayNode or
                // ControllerDisplayNode) get a colored icon.
                if (leaf && value instanceof LeafNode) {
                    // Gray is kept for any unit not listed below, e.g. "kg".
                    Color col = Color.GRAY;
                    String unit = ((LeafNode) value).getUnit();
                    // The type check comes first because ControllerDisplayNode units look like "DP
                    // (W) " and would match no plain unit.
                    if (((ExtendedNode)value).getType().equals(ExtendedNode.PropertyType.CONTROLLERDISPLAY)) {
                        col = Color.WHITE;
                    } else if (unit.equals("°C")) {
                        col = Color.BLUE;
                    } else if (unit.equals("W")) {
                        col = Color.RED;
                    } else if (unit.equals("W/m2")) {
                        col = Color.YELLOW;
                    } else if (unit.equals("s")) {
                        col = Color.GREEN;
                    } else if (unit.equals("l/h")) {
                        col = Color.ORANGE;
                    } else if (unit.equals("m/s")) {
                        col = Color.CYAN;
                    } else if (unit.equals("")) {
                        col = Color.BLACK;
                    }
                    // Replaces the default leaf icon with an 8x8 colored square.
                    setIcon(new LeafIcon(col, 8, 8));
                }

                return this;
            }
        });

        add(new JScrollPane(mTree));
        mTreeListener = new Vector<TreeListener>();
    }

    /**
     * Swinger behavior
     */
    private void parametrizeContainer() {
        pack();
        // Restores the saved dialog bounds. When Swinger.boundsVisible rejects them, a 360x540
        // dialog is centered on the main frame and those bounds are saved.
        Rectangle r = PS4Gui.getUserSettings().getRectangle(
                "Gui." + "SelectionTreeGuiBounds", null);
        if (!Swinger.boundsVisible(r)) {
            setSize(360, 540);
            setLocationRelativeTo(PS4Gui.getMainframe());
            PS4Gui.getUserSettings().setRectangle(
                    "Gui." + "SelectionTreeGuiBounds", getBounds());
        } else {
            setBounds(r);
        }
    }

    /**
     * add the Mouselistener to the tree, to spot 2-Clicks
     */
    private void registerListener() {
        mTree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                // Only a double-click on a node that has no children and implements LeafNode
                // counts as a choice. Single clicks and clicks on branch nodes do nothing.
                Object node = mTree.getLastSelectedPathComponent();
                if (evt.getClickCount() == 2 && node != null
                        && ((ExtendedNode) node).isLeaf() && node instanceof LeafNode) {
                    LeafNode leafNode = (LeafNode) node;
                    Iterator i = mTreeListener.iterator();
                    while (i.hasNext()) {
                        TreeListener li = (TreeListener) i.next();
                        li.actionPropertySelected(leafNode);
                    }
                    // Selection is cleared after all listeners have run, so the same leaf has to
                    // be selected again before another double-click can fire.
                    mTree.clearSelection();
                }

            }
        });
    }

    /**
     * add a Listener to the TreeStructure
     * 
     * listener
     */
    public void addActionListener(TreeListener listener) {
        mTreeListener.add(listener);
    }

    /**
     * create all the Tree-Nodes and associate the Nodes in a Hierarchical Way
     * like: Variant->VariantElement->TableProperties/DisplayProperties
     * 
     * 
     */
    private void createNodes(ExtendedNode parent) {
        // Recursive builder that dispatches on the parent's type. New nodes get their parent in
        // the constructor but are attached only through ExtendedNode.add, which links a node to
        // its parent when it receives its first child. For example, a variant element with no
        // matching properties never appears.
        switch (parent.getType()) {

        case VARIANT:
            Variant v = (Variant) parent.getObject();
            Iterator i = v.getVariantElementList().iterator();
            while (i.hasNext()) {
                // Elements are handled before controllers. Among the nodes that get children, the
                // root lists them in list order, because each recursion finishes before the next
                // starts.
                createNodes(new VariantElementNode(parent,
                        (VariantElement) i.next()));
            }
            i = v.getControllerList().iterator();
            while (i.hasNext()) {
                createNodes(new ControllerNode(parent,
                        (Controller) i.next()));
            }
            break;

        case VARIANTELEMENT:
            VariantElement v1 = (VariantElement) parent.getObject();
            // The first entry of the contained list is skipped. Only the later ones become nested
            // nodes, so a list of size 1 adds none. Nested elements that gain children attach
            // before this element's own properties.
            if (v1.getContainedVariantElementList().size() > 1) {
                i = v1.getContainedVariantElementList().iterator();
                i.next();
                while (i.hasNext()) {
                    createNodes(new VariantElementNode(parent,
                            (VariantElement) i.next()));
                }
            }

            // Input mode lists table properties as leaves; output mode lists display properties
            // instead.
            if (mIsInput) {
                TreeSet t = v1.getTablePropertyTreeSet();
                i = t.iterator();
                for (int x = 0; x < t.size(); x++) {
                    TableProperty tab = (TableProperty) i.next();
                    // A property is offered if it is editable with type 0 or 1, or if it has type
                    // 3 whether editable or not.
                    if ((tab.isEditable() && (tab.getType() == 0 || tab
                            .getType() == 1))
                            || tab.getType() == 3)
                        parent
                                .add(new TableNode(parent, (TableProperty) tab));
                }
            } else {
                // Every display property the element generates is added, with no filter.
                ArrayList d = v1.generateDisplayPropertyList(null,null,null, null,null,null);
                for (int x = 0; x < d.size(); x++) {
                    DisplayNode dn = new DisplayNode(parent,
                            (DisplayProperty) d.get(x));
                    parent.add(dn);
                    // The recursion reaches the DISPLAY case, which resets the property's logfile
                    // index.
                    createNodes(dn);
                }
            }
            break;

        // Every display property listed in the tree starts with logfile index -1.
        // DisplayNode.setDebugIndex can set it later.
        case DISPLAY:
            ((DisplayProperty)parent.getObject()).setLogfileIndex(-1);
            break;

        case RESULT:
            break;
            
        case CONTROLLER:
            Controller c = (Controller) parent.getObject();
            if (mIsInput) {
                GuiPropertyContainer con = new GuiPropertyContainer(c, true);
                ArrayList<TableProperty> tab = con.getPropertyList();
                for (TableProperty tp : tab) {
                    // Uses the same editable or type-3 filter as variant element table properties.
                    if ((tp.isEditable() && (tp.getType() == 0 || tp
                            .getType() == 1))
                            || tp.getType() == 3)
                        parent
                                .add(new TableNode(parent, (TableProperty) tp));
                }
                ArrayList<ControllerDisplayProperty> alcd = c.getControllerDisplayList(true);
                for (int x = 0; x < alcd.size(); x++) {
                    // Controller display entries without a display property are left out.
                    if (((ControllerDisplayProperty)alcd.get(x)).getDisplayProperty() != null) {
                        ControllerDisplayNode cdn = new ControllerDisplayNode(parent,
                                (ControllerDisplayProperty) alcd.get(x));
                        parent.add(cdn);
                    }
                }
            }
            
            // In output mode controllers get no children, so no controller node is ever attached.
            break;
        }
    }
}
