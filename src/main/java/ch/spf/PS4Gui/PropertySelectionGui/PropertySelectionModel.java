package ch.spf.PS4Gui.PropertySelectionGui;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is the model of the tree holding the properties and the possibility to select them for a Table Report.
 */
public class PropertySelectionModel implements TreeModel {
	
	/**
	 * Listeners are stored but no event is ever fired, because the tree is built once in the
	 * constructor and never changes.
	 */
	private Vector<TreeModelListener> mTreeModelListeners = new Vector<TreeModelListener>();
	private Variant						mVariant;
	/**
	 * Top-level children of the root Variant, in the order of getVariantElementList(). Only
	 * elements that have properties or sub elements with properties are included.
	 */
	private ArrayList<VariantElement>	mElementList = new ArrayList<VariantElement>();	// Elements only show up if they have properties
	/**
	 * Parallel to mPropertyList: entry i is the element whose children are in mPropertyList entry
	 * i. Sub elements are entered before their parent element.
	 */
	private ArrayList<VariantElement>	mSubElementList = new ArrayList<VariantElement>();
	/**
	 * For a main element, its list holds its sub elements first, followed by its own properties.
	 * For a sub element, its list holds only its properties.
	 */
	private ArrayList<ArrayList<?>>		mPropertyList = new ArrayList<ArrayList<?>>();	// contains Element Lists of SubElement, DisplayProperties and TableProperties
	
	
	/**
	 * Generates the PropertySelectionModel for the Report Tree from the DisplayProperties of the VariantElements.
	 * @param variant The same Variant as used to generate the PropertyDisplayTable etc.
	 */
	public PropertySelectionModel ( Variant variant, String subElemNum, Boolean coolingEnergyChoice, Boolean heatingEnergyChoice, Boolean waterEnergyChoice ) {
		// Builds the model from DisplayProperty lists; the choice flags and subElemNum are passed
		// unchanged to generateDisplayPropertyList.
		mVariant = variant;
		// Loop over all VariantElements
		for (VariantElement variantElement: mVariant.getVariantElementList()) {
			// Generate DisplayProperty list together with List of TableProperties
			ArrayList<DisplayProperty>	generalPropertyList = variantElement.generateDisplayPropertyList( null, subElemNum, coolingEnergyChoice, heatingEnergyChoice, waterEnergyChoice, true );
			ArrayList<Object>			subElementGeneralPropertyList = new ArrayList<Object>();

			// Generate the list that will be added as properties under the mainElement node
			// It will consist of the SubElements followed by the properties
			boolean isAddedToModelAsSubElement = generalPropertyList.size() > 0;		// Element will be added to model as a Node with its properties as Leaves

			// Check for the SubElements and add subElements
			if (variantElement.getContainedVariantElementList().size() > 1) {	// Look for subElements, more than this variantElement in list
				Iterator<VariantElement> subElementsIterator = variantElement.getContainedVariantElementList().iterator();
				// The size check above guarantees a first entry exists, so this next() cannot run
				// past the end.
				subElementsIterator.next();	// skip the first entry, which is this variantElement itself
				while (subElementsIterator.hasNext()) {
					VariantElement subElement = subElementsIterator.next();
					// Add all subElements with all their properties
					ArrayList<DisplayProperty> subGeneralPropertyList = subElement.generateDisplayPropertyList( null, subElemNum, coolingEnergyChoice, heatingEnergyChoice, waterEnergyChoice, true );
					// A sub element with no properties gets no node, and it does not make its
					// parent visible.
					if (subGeneralPropertyList.size() > 0) {	// Add only if not empty
						mPropertyList.add( subGeneralPropertyList );	// add subProperties
						mSubElementList.add( subElement );				// add subElement
						subElementGeneralPropertyList.add(subElement);
						// A parent with no own properties still shows up once any of its sub
						// elements has properties.
						isAddedToModelAsSubElement = true;
					}
				}
			}
			// The parent's list is added after its sub elements' lists, which keeps mPropertyList
			// and mSubElementList at equal length and aligned.
			if (isAddedToModelAsSubElement) {
				subElementGeneralPropertyList.addAll( generalPropertyList );		
				mPropertyList.add( subElementGeneralPropertyList );	// Add properties (subElements+properties) as one ArrayList of Properties.
				// Add variantElement as new row
				mSubElementList.add( variantElement );
				mElementList.add( variantElement );
			}
		}
	}
	
	
	/**
	 * Generates a PropertySelectionModel containing the TableProperties of the VariantElements that will be shown in the TablePropertyTable.
	 * @param variant The same Variant as used to generate the PropertyDisplayTable etc.
	 */
	public PropertySelectionModel ( Variant variant ) {
		// Loop over all VariantElements
		mVariant = variant;
		// Same layout as the DisplayProperty constructor, but it uses each element's TableProperty
		// set, copied into a list in the set's iteration order.
		for (VariantElement variantElement: mVariant.getVariantElementList()) {
			// Generate a List of TableProperties to be shown as rows in the Tab
			ArrayList<TableProperty> propertyList = new ArrayList<TableProperty>(variantElement.getTablePropertyTreeSet());
			// Add a Node under parent VariantElement with the List of Properties as leaves
			ArrayList<Object> subElementPropertyList = new ArrayList<Object>();
			boolean isAddedToModelAsSubElement = propertyList.size() > 0;

			// Check for the SubElements and add subElements
			if (variantElement.getContainedVariantElementList().size() > 1) {
				// Look for subElements, more than this variantElement in list
				Iterator<VariantElement> subElementsIterator = variantElement.getContainedVariantElementList().iterator();
				subElementsIterator.next();	// skip the first entry, which is this variantElement itself
				while (subElementsIterator.hasNext()) {
					VariantElement subElement = subElementsIterator.next();
					// Add all subElements with their properties, only if there are any
					ArrayList<TableProperty> subPropertyList = new ArrayList<TableProperty>(subElement.getTablePropertyTreeSet());
					if (subPropertyList.size() > 0) {
						mPropertyList.add( subPropertyList );		// Multiple ArrayLists of Properties
						mSubElementList.add( subElement );							// add subElement
						subElementPropertyList.add(subElement);
						isAddedToModelAsSubElement = true;
					}
				}
			}
			if (isAddedToModelAsSubElement) {
				subElementPropertyList.addAll( propertyList );		
				mPropertyList.add( subElementPropertyList );				// Add properties as one ArrayList	
				mSubElementList.add( variantElement );
				mElementList.add( variantElement );
			}
		}
	}

	
	/**
	 * Root children come from mElementList. An element's children are looked up through the
	 * parallel lists. The parent must be an element registered in this model, otherwise indexOf
	 * gives -1 and get(-1) throws.
	 */
	public Object getChild(Object parent, int index) {		
		if (parent instanceof Variant) {
			return mElementList.get( index );
		} else if (parent instanceof VariantElement) {
			return mPropertyList.get(mSubElementList.indexOf(parent)).get(index);
		} else
			return null;
	}

	
	/**
	 * Returns -1 for leaf nodes; PropertySelectionTree.expandAllFolders relies on this to stop
	 * recursing.
	 */
	public int getChildCount(Object parent) {
		if (parent instanceof Variant) {
			return mElementList.size();
		} else if (parent instanceof VariantElement) {
			return mPropertyList.get(mSubElementList.indexOf(parent)).size();
		} else
			return -1;		// if parent is PropertyNode
	}

	
	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof Variant) {
			return mElementList.indexOf(child);		// variantElements
		} else if (parent instanceof VariantElement) {
			return mPropertyList.get(mSubElementList.indexOf(parent)).indexOf(child);	// properties
		} else
			return -1;
	}

	
	public Object getRoot() {
		return mVariant;
	}
	
	
	/**
	 * Finds the element whose property list contains the given node.
	 * @param treePathNode The node to search for
	 * @return element of the list housing the node, or null if none
	 */
	public Object getParentOfSubElement(Object treePathNode) {
		// Goes through the lists in the same order as mSubElementList, so the counter indexes the
		// matching element. The first list containing a node equal to the given one wins.
		Iterator<ArrayList<?>> propertyListIterator = mPropertyList.iterator();
		int mainElementListIndex = -1;
		while (propertyListIterator.hasNext()) {
			mainElementListIndex++;
			// loop over subElementProperties
			ArrayList<?> subElementPropertyList = propertyListIterator.next();
			for (Object property: subElementPropertyList) { 
				if (property.equals(treePathNode))
					return mSubElementList.get(mainElementListIndex);
			}
		}
		return null;
	}
	
	
	public boolean isLeaf(Object node) {
		// Only properties are leaves; a VariantElement is never a leaf, even when its list is
		// empty.
		return (node instanceof DisplayProperty || node instanceof TableProperty)? true: false;
	}

	  
	public void addTreeModelListener(TreeModelListener listener) {
		mTreeModelListeners.addElement(listener);
	}

	
	public void removeTreeModelListener(TreeModelListener listener) {
		mTreeModelListeners.removeElement(listener);
	}
	
	
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
	  
	
	/**
	 * Returns the Variant related to this PropertySelectionModel.
	 * @return The Variant connected with this PropertySelectionModel
	 */
	public Variant getVariant() { return mVariant; }
	
}
