package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.photovoltaic.layout.PhotovoltaicLayout;
import ch.spf.photovoltaic.layout.PhotovoltaicLayoutCombination;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The combined layout tree model.
 */
public class CombinedLayoutTreeModel implements TreeModel {
	
	private CombinedLayoutNode mRoot;
	private PhotovoltaicLayoutCombination [] mLayoutOptions;
	private EventListenerList mListenerList = new EventListenerList ();
	private long mInverterId;
	private TableProperty mInverter;
	private String mProducer;

	/**
	 * Creates a tree model with an empty root node.
	 */
	public CombinedLayoutTreeModel () {
		super ();
        mRoot = new CombinedLayoutRootNode ();
	}

	/**
	 * Constructs the layout tree model and sets all the given layouts
	 * @param combinedLayoutOptions the layout to add.
	 */
	public CombinedLayoutTreeModel (PhotovoltaicLayoutCombination [] combinedLayoutOptions) {
		this ();

        setLayoutOptions (combinedLayoutOptions);
	}

	/**
	 * Set the layout options.
	 * @param combinedLayoutOptions the layout combinations to add
	 */
	public void setLayoutOptions (PhotovoltaicLayoutCombination [] combinedLayoutOptions) {
		mLayoutOptions = combinedLayoutOptions;

		buildTree ();
		TreeModelEvent event = new TreeModelEvent (this, new Object [] { mRoot });
		for (TreeModelListener listener : mListenerList.getListeners (TreeModelListener.class)) {
			listener.treeStructureChanged (event);
		}
	}

	/**
	 * Builds the layout tree from the list of combinations.
	 */
	private void buildTree () {
		mRoot.clearChildList ();
        CombinedLayoutCombinationNode combinationNode;
        CombinedLayoutInverterNode inverterNode;

        // mLayoutOptions must not be null. The tree is rebuilt from scratch each time, so the
        // combination order sets the selection indexes 0, 1, 2…
        for (int idx = 0; idx < mLayoutOptions.length; idx++) {
	        combinationNode = new CombinedLayoutCombinationNode (mLayoutOptions [idx]);
	        // Must be set before any children are added, because addChild copies the index only at
	        // add time.
	        combinationNode.setSelectionIndex (idx);

	        for (int layoutIdx = 0; layoutIdx < mLayoutOptions [idx].getLayouts ().length; layoutIdx++) {
	        	PhotovoltaicLayout layout = mLayoutOptions [idx].getLayouts () [layoutIdx];
	        	inverterNode = new CombinedLayoutInverterNode (layout);
	        	// The inverter is added to its combination before it gets tracker children. That
	        	// way the inverter already holds the index that addChild passes on to the
	        	// trackers.
	        	combinationNode.addChild (inverterNode);
	        	
	        	for (int stringIdx = 0; stringIdx < layout.getNumberOfStrings ().length; stringIdx++) {
	        		inverterNode.addChild (new CombinedLayoutTrackerNode (layout, stringIdx));
	        	}
	        }
    		// The root keeps index -1, so its children do not inherit a value from it.
    		mRoot.addChild (combinationNode);
		}
	}
	
	@Override
	public void addTreeModelListener (TreeModelListener l) {
		mListenerList.add (TreeModelListener.class, l);
	}

	@Override
	public Object getChild (Object parent, int index) {
		return ((CombinedLayoutNode) parent).getChild (index);
	}

	@Override
	public int getChildCount (Object parent) {
		return ((CombinedLayoutNode) parent).getChildCount ();
	}

	@Override
	public int getIndexOfChild (Object parent, Object child) {
		return ((CombinedLayoutNode) parent).getIndexOfChild ((CombinedLayoutNode) child);
	}

	@Override
	public Object getRoot () {
		return mRoot;
	}

	@Override
	public boolean isLeaf (Object node) {
		return ((CombinedLayoutNode) node).isLeaf ();
	}

	@Override
	public void removeTreeModelListener (TreeModelListener l) {
		mListenerList.remove (TreeModelListener.class, l);
	}

	@Override
	public void valueForPathChanged (TreePath path, Object newValue) {
	}

    /**
     * The enumeration of tree node types.
     */
    public enum CombinedLayoutNodeType {
    	Root,
    	Combination,
    	Inverter,
    	Tracker
    }
    
    /**
     * The basic node.
     */
    public abstract class CombinedLayoutNode {
    	
    	private CombinedLayoutNodeType mType;
    	/**
    	 * -1 means the node belongs to no combination; only the root keeps it.
    	 */
    	private int mSelectionIndex = -1;
        private List <CombinedLayoutNode> mChildList = new ArrayList <CombinedLayoutNode> ();
        
        CombinedLayoutNode () {
    	}

		/**
		 * Add a child node.
		 * @param child the child to add
		 */
		public void addChild (CombinedLayoutNode child) {
			if (mSelectionIndex > -1) {
				child.setSelectionIndex (mSelectionIndex);
			}
			mChildList.add (child);
        }

        /**
         * Returns the child with the given index.
         * @param index the child index to fetch
         * @return the child found at the index position.
         */
        public CombinedLayoutNode getChild (int index) {
        	return (CombinedLayoutNode) mChildList.get (index);
        }

        /**
         * Returns the number of child nodes.
         * @return number of children
         */
        public int getChildCount () {
            return mChildList.size ();
        }

        /**
         * Has the node children?
         * @return true if the node is a leaf
         */
		public boolean isLeaf () {
            return mChildList.size () == 0;
        }

        /**
         * Returns the index of the given child node.
         * @param child the child to search
         * @return the index if found
         */
        public int getIndexOfChild (CombinedLayoutNode child) {
            // No node class overrides equals, so this matches by identity and returns -1 if the
            // node is not a child.
            return mChildList.indexOf (child);
        }

		/**
		 * Removes all child nodes.
		 */
		public void clearChildList () {
			mChildList.clear ();
        }

        /**
         * Returns the node type.
         * @return the node's type
         */
        public CombinedLayoutNodeType getType () {
			return mType;
		}
        
        /**
         * Returns the top level node index.
         * @return the top level node index.
         */
        public int getSelectionIndex () {
			return mSelectionIndex;
		}

        /**
         * Sets the top level node index.
         * @param selectionIndex the top level node index.
         */
        public void setSelectionIndex (int selectionIndex) {
        	mSelectionIndex = selectionIndex;
		}

	protected void setType (CombinedLayoutNodeType type) {
			mType = type;
		}

    }
    
    /**
     * The root node.
     */
    public class CombinedLayoutRootNode extends CombinedLayoutNode {
    	
    	CombinedLayoutRootNode () {
    		super ();
    		super.setType (CombinedLayoutNodeType.Root);
    	}
    }
    
    /**
     * The tree node to reflect a combination of inverters.
     */
    public class CombinedLayoutCombinationNode extends CombinedLayoutNode {
    	
    	PhotovoltaicLayoutCombination mCombination;

    	CombinedLayoutCombinationNode (PhotovoltaicLayoutCombination layout) {
    		super ();
    		super.setType (CombinedLayoutNodeType.Combination);
    		mCombination = layout;
    	}
    	
		@Override
		public String toString () {
			String label = "";
			for (int idx = 0; idx < mCombination.getLayouts ().length; idx++) {
				if (label.length () > 0) label += " + ";
				PhotovoltaicLayout layout = mCombination.getLayouts () [idx];
				// Example: 2 inverters with power ratio 0.95 give "2 x <inverter> [95%]". Layouts
				// are joined with " + ".
				label += (layout.getNumberOfInverters () + " x " + 
						getInverterProperty (layout.getInverter ()).getTranslatedValue () + 
							" [" + Math.round (100.0F * layout.getPowerRatio ()) + "%]");
			}
			return label;
		}
    }

    /**
     * The tree node to reflect an inverter.
     */
    public class CombinedLayoutInverterNode extends CombinedLayoutNode {
    	
    	PhotovoltaicLayout mLayout;
    	
    	CombinedLayoutInverterNode (PhotovoltaicLayout layout) {
    		super ();
    		super.setType (CombinedLayoutNodeType.Inverter);
    		mLayout = layout;
    	}

		@Override
		public String toString () {
			return getInverterProperty (mLayout.getInverter ()).getTranslatedValue ();
		}
    }
    
    /**
     * The tree node to represent a tracker.
     */
    public class CombinedLayoutTrackerNode extends CombinedLayoutNode {
    	
    	PhotovoltaicLayout mLayout;
    	int mIndex;
    	
    	CombinedLayoutTrackerNode (PhotovoltaicLayout layout, int index) {
    		super ();
    		super.setType (CombinedLayoutNodeType.Tracker);    		
    		mLayout = layout;
    		mIndex = index;
    	}
    	
		@Override
		public String toString () {
			String output = "";
			
			// Both arrays are read at the same index; the modules array must be at least as long
			// as the strings array.
			int numberOfStrings = mLayout.getNumberOfStrings () [mIndex];
			int numberOfModules = mLayout.getNumberOfModulesPerString () [mIndex];

			output += numberOfStrings + " ";
			// Only exactly 1 takes the singular; 0 uses the plural. Example: 2 strings of 10
			// modules give "2 Strings x 10 Modules" in translation.
			output += Trans.v (numberOfStrings == 1 ? "W2_String" : "W2_Strings");
			output += " x ";
			output += numberOfModules + " ";
			output += Trans.v (numberOfModules == 1 ? "W2_Module" : "W2_Modules");

			return output;
		}
    	
    }
    
	/**
	 * Reads the inverter information for the given inverter.
	 * @param inverterId the inverters catalog reference id
	 */
	private void readInverterPropertyData (long inverterId) {
		// The property is built and the producer is read together, so both cached values always
		// belong to mInverterId.
		mInverter = getTableProperty ("(Inverter)Inverter1", inverterId);
		mInverterId = inverterId;
		mProducer = HSQLDatabaseConnector.getInstance ().readString ("(Inverter)Inverter1.Producer", inverterId);
	}

	/**
	 * Get the TableProperty object for the given inverter catalog reference.
	 * @param inverterId the inverters catalog reference id
	 * @return the inverter table property
	 */
	private TableProperty getInverterProperty (long inverterId) {
		// This caches only the most recent inverter. Layouts that alternate between inverters read
		// the database again at each switch. Because mInverterId starts at 0, asking for id 0
		// first returns null.
		if (inverterId != mInverterId) {
			readInverterPropertyData (inverterId);
		}
		return mInverter;
	}

	/**
	 * Get the inverters producer name for the given catalog reference.
	 * @param inverterId the inverters catalog reference id
	 * @return the inverter producer name
	 */
	private String getProducerName (long inverterId) {
		if (inverterId != mInverterId) {
			readInverterPropertyData (inverterId);
		}
		return mProducer;
	}
	
	private java.text.NumberFormat getNumberFormat () {
		return getNumberFormat (2);
	}

	/**
	 * Uses the default locale. Example: with 2 digits, 3.14159 formats as "3.14".
	 */
	private java.text.NumberFormat getNumberFormat (int digits) {
		java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance ();
		numberFormat.setMaximumFractionDigits (digits);
		return numberFormat;
	}

	/**
	 * Creates a catalog reference TableProperty for the given property name.
	 * @param name the property name
	 * @param catRefId the catalog reference id
	 * @return the new table property
	 */
	private TableProperty getTableProperty (String name, Long catRefId) {
		/* 3 = catalog reference property */
		TableProperty tableProperty = new TableProperty (
				name,
				"", 3, "", catRefId.toString (), 0F, 0F, null, 0, 0);
		// The id is stored as its decimal string, e.g. 42 becomes "42".
		return tableProperty;
	}

}
