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
 * This the class SelectionTree to select components in the correct parametrizing table
 * (Time,Input,Output).
 * 
 */
@SuppressWarnings("serial")
public class SelectionTree extends JDialog{
	
	/**
	 * the type of action
	 */
	public static int ACTION_ID_INPUT = 1;
	/**
	 * Action ids for the two kinds of tree; this class itself only uses the isInput flag.
	 */
	public static int ACTION_ID_OUTPUT = 2;
	
	/**
	 * the tree and the booleans
	 */
	private JTree mTree;
	private boolean mIsInput;
	
	/**
	 * the listener
	 */
	private Vector<TreeListener> mTreeListeners;
	
	/**
	 * the node of the tree
	 */
	public VariantNode mRoot;
	
	
	/**
	 * This is the constructor of the class SelectionTree
	 * @param parent, the parent frame
	 * @param variant, the variant, where you want to change the parameters
	 * @param isInput, which type of table it is (true for input "else" not for input)
	 */
	public SelectionTree(JFrame parent, Variant variant, boolean isInput){
		// The dialog is modal. The components are built first, because the listener and layout
		// calls need mTree and the listener list.
		super(parent, Trans.v("Waehle_ein_Parameter"), true);
		mIsInput = isInput;
		initializeComponents(variant);
		parametrizeContainer();
		registerListener();
		addRenderer();
		closeOnESC();
	}
	
	/**
	 * Renderers are capable of displaying cell values on the screen.
	 */
	private void addRenderer(){
		// not used at the moment
	}
	
	/**
	 * Special methode needed when trying to dispose the gui when the ESC key is pressed.
	 * This works for all focused components.
	 */
	private void closeOnESC() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction associatedAction = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				// go back
				dispose();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets ESC close the dialog whichever child holds the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", associatedAction);
	}
	
	/**
	 * This method initializes the components and creates the tree with a root node for the variant.
	 * At last the tree is added to the container.
	 * @param variant
	 */
	private void initializeComponents(Variant variant){
		// the structure of tree is built in a root node.
		mRoot = new VariantNode(null, variant);
	
		// The whole node tree is filled recursively before the JTree is created on the root.
		createNodes(mRoot);
		
		mTree = new JTree(mRoot);
		
		mTree.setCellRenderer(new DefaultTreeCellRenderer(){
			
			public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
				
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Only leaves that are LeafNodes get a colored icon. Controller display leaves are
				// white whatever their unit. Other leaves need a non-null unit, and units not listed
				// stay gray.
				if (leaf && value instanceof LeafNode){
					// if the leaf is a leaf (no more children, set the icon in the corresponding color for unit)
					Color color = Color.GRAY;
					String unit = ((LeafNode) value).getUnit();
					
					if(((ExtendedNode)value).getType().equals(ExtendedNode.PropertyType.CONTROLLERDISPLAY)){
						color = Color.WHITE;
					} else if(unit.equals("°C")){
						color = Color.BLUE;
					} else if(unit.equals("W")){
						color = Color.RED;
					} else if(unit.equals("W/m2")){
						color = Color.YELLOW;
					} else if(unit.equals("s")){
						color = Color.GREEN;
					} else if(unit.equals("l/h")){
						color = Color.ORANGE;
					} else if(unit.equals("m/s")){
						color = Color.CYAN;
					} else if(unit.equals("")){
						color = Color.BLACK;
					}
					setIcon(new LeafIcon(color, 8, 8));
				}
				return this;
			}
		});
		
		// the tree is scrolled
		add(new JScrollPane(mTree));
		
		//the listener 
		mTreeListeners = new Vector<TreeListener>();
	}
	
	/**
	 * This method make the GUI parametrized
	 */
	private void parametrizeContainer(){
		// if the bounds are visible
		this.pack();
		Rectangle rect = PS4Gui.getUserSettings().getRectangle("Gui.SelectionTreeGuiBounds", null);
		if(!Swinger.boundsVisible(rect)) {
			// Without visible stored bounds the dialog gets 360 x 540, is centred on the main
			// frame, and these bounds are stored for the next opening.
			this.setSize(360, 540);
			this.setLocationRelativeTo(PS4Gui.getMainframe());
			PS4Gui.getUserSettings().setRectangle("Gui.SelectionTreeGuiBounds", this.getBounds());
		} else {
			this.setBounds(rect);
		}
	}
	
	/**
	 * This method register the listener for the double click. So it selects
	 * the component of the two table you want to add to the table.
	 */
	private void registerListener(){
		mTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent event){
				
				// The node used is the selected one, which the first click of the double click has
				// selected, not the node under the pointer.
				Object object = mTree.getLastSelectedPathComponent();
				
				if ((event.getClickCount() == 2) && (object != null)){
					// Only leaves are passed to the listeners, in the order they were added.
					// Double clicks on inner nodes are ignored.
					if(((ExtendedNode)object).isLeaf() && object instanceof LeafNode){
						LeafNode leafNode = (LeafNode) object;
						
						Iterator<TreeListener> it = mTreeListeners.iterator();
						while(it.hasNext()){
							TreeListener listener = it.next();
							listener.actionPropertySelected(leafNode);
						}
						
						//after adding deselect the selected icon
						mTree.clearSelection();
					}
				}
			}
		});
	}
	
	/**
	 * This method adds a listener with the TreeListener. So if 
	 * something is pressed at the gui it decides what should be
	 * done.
	 * @param listener
	 */
	public void addActionListener(TreeListener listener){
		// Duplicates are not checked; a listener added twice is notified twice.
		mTreeListeners.add(listener);
	}
	
	/**
	 * This method create the nodes.
	 * @param node
	 */@SuppressWarnings("unused")
	private void createNodes(ExtendedNode node){
		
		ExtendedNode.PropertyType pType = node.getType();
		
		switch (pType){
			
			case VARIANT : 
					Variant variant = (Variant)node.getObject();
					Iterator<VariantElement> it1 = variant.getVariantElementList().iterator();
					while(it1.hasNext()){
						VariantElement element = it1.next();
						createNodes(new VariantElementNode(node, element));
					}
					
					Iterator<Controller> it2 = variant.getControllerList().iterator();
					while(it2.hasNext()){
						Controller controller = it2.next();
						createNodes(new ControllerNode(node, controller));
					}
				break;
			
			case VARIANTELEMENT :
					
					VariantElement element = (VariantElement)node.getObject();
					
					// The first entry of the contained list is the element itself, so only a list
					// with more than one entry holds sub-elements.
					if(element.getContainedVariantElementList().size() > 1){
						Iterator<VariantElement> it3 = element.getContainedVariantElementList().iterator();
						it3.next(); // skip the container
						while(it3.hasNext()){
							VariantElement subElement = it3.next();
							createNodes(new VariantElementNode(node, subElement));
						}
					}
					
					// The input tree shows editable table properties; the output tree shows
					// display properties.
					if(mIsInput){
						TreeSet<TableProperty> tableElements = element.getTablePropertyTreeSet();
						Iterator<TableProperty> it7 = tableElements.iterator();
						for(int i = 0; i < tableElements.size(); i++){
							TableProperty table = it7.next();
							// editable INTEGER and FLOAT properties, or any CATALOG property
							if(table.isEditable() && (table.getType() == TableProperty.INTEGER || table.getType() == TableProperty.FLOAT) || (table.getType() == TableProperty.CATALOG)){
								TableNode tablenode = new TableNode(node, table);
								node.add(tablenode);
							}
						}
					} else {
						ArrayList<DisplayProperty> dispPropList = element.generateDisplayPropertyList(null, null, null, null, null, null);
						for(int i = 0; i < dispPropList.size(); i++){
							DisplayNode displayNode = new DisplayNode(node, dispPropList.get(i));
							node.add(displayNode);
							// The recursion reaches the DISPLAY case, so every listed display
							// property has its log file index reset.
							createNodes(displayNode);
						}
					}
				break;
				
			case CONTROLLER : 
					
					Controller controller = (Controller)node.getObject();
					
					if(mIsInput){
						GuiPropertyContainer compmo = new GuiPropertyContainer(controller, true);
						TreeSet<TableProperty> set2 = compmo.getPropertyList();

						Iterator<TableProperty> it4 = set2.iterator();
						for(int i = 0; i < set2.size(); i++){
							TableProperty table = it4.next();
							// editable INTEGER and FLOAT properties, or any CATALOG property
							if(table.isEditable() && (table.getType() == TableProperty.INTEGER || table.getType() == TableProperty.FLOAT) || (table.getType() == TableProperty.CATALOG)){
								TableNode tablenode = new TableNode(node, table);
								node.add(tablenode);
							}
						}
						
						ArrayList<ControllerDisplayProperty> ctrlDisplPropList = controller.getControllerDisplayList(true);
						for(int i = 0; i < ctrlDisplPropList.size(); i++){
							// Controller displays without a display property get no node.
							if(ctrlDisplPropList.get(i).getDisplayProperty() != null){
								ControllerDisplayNode ctrlNode = new ControllerDisplayNode(node, ctrlDisplPropList.get(i));
								node.add(ctrlNode);
							}
						}
						
					} else {
						ArrayList<DisplayProperty> dispPropList = controller.generateDisplayPropertyList(null, null, null, null, null, null);
						for(int i = 0; i < dispPropList.size(); i++){
							DisplayNode displayNode = new DisplayNode(node, dispPropList.get(i));
							node.add(displayNode);
							createNodes(displayNode);
						}
					}
				break;
				
			case DISPLAY : 
					
					DisplayProperty display = ((DisplayProperty)node.getObject());
					
					// Building the output tree changes the property object itself: its log file
					// index becomes -1.
					display.setLogfileIndex(-1);
					
				break;
				
				
			// Table, controller display and leaf nodes get no children.
			default : 
					break;
		}
	}
}
