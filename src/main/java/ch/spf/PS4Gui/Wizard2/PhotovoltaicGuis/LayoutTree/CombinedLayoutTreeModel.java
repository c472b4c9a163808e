/*
 * Exposes an array of photovoltaic layout combinations to Swing as a tree. The levels are a hidden
 * root, one node per combination, one inverter node per layout in it, and one tracker node per
 * string entry of that layout. setLayoutOptions rebuilds the whole node tree and then notifies
 * every registered listener that the structure changed from the root down. Node labels are built
 * on demand in toString, which looks up inverter names through a one-entry cache keyed by inverter
 * id and held by the enclosing model. Every node below the root carries the index of its
 * combination.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CombinedLayoutTreeModel implements TreeModel
{
	private EventListenerList mListenerList = new EventListenerList();
	private PhotovoltaicLayoutCombination[] mLayoutOptions;
	private CombinedLayoutNode mRoot = new CombinedLayoutRootNode();
	/**
	 * Id that the cached mInverter and mProducer belong to; asking for a different id triggers a
	 * reload.
	 */
	private long mInverterId;
	private TableProperty mInverter;
	private String mProducer;
	
	public enum CombinedLayoutNodeType {Root, Combination, Inverter, Tracker};

	public CombinedLayoutTreeModel()
	{
	}
	
	public CombinedLayoutTreeModel(PhotovoltaicLayoutCombination[] layoutOptions)
	{
		this();
		setLayoutOptions(layoutOptions);
	}
	
	public void setLayoutOptions(PhotovoltaicLayoutCombination[] layoutOptions)
	{
		mLayoutOptions = layoutOptions;
		// The tree is rebuilt before the event fires, so listeners that query the model again
		// already see the new nodes.
		buildTree();
		fireTreeStructureChanged();
	}
	
	private void fireTreeStructureChanged()
	{
		// The path holds only the root, which tells listeners that everything below it may have
		// changed.
		TreeModelEvent e = new TreeModelEvent(this, new Object[] {mRoot});
		for (TreeModelListener l : mListenerList.getListeners(TreeModelListener.class))
		{
			l.treeStructureChanged(e);
		}
	}
	
	private void buildTree()
	{
		CombinedLayoutNode combinationNode;
		CombinedLayoutNode inverterNode;
		PhotovoltaicLayout layout;
		// Clearing first stops repeated calls from appending a second copy of every combination.
		mRoot.clearChildList();
		for (int i = 0; i < mLayoutOptions.length; i++)
		{
			combinationNode = new CombinedLayoutCombinationNode(mLayoutOptions[i]);
			// The index must be set before any children are added, because addChild copies it only
			// into children added afterwards.
			combinationNode.setSelectionIndex(i);
			for (int j = 0; j < mLayoutOptions[i].getLayouts().length; j++)
			{
				layout = mLayoutOptions[i].getLayouts()[j];
				inverterNode = new CombinedLayoutInverterNode(layout);
				combinationNode.addChild(inverterNode);
				// Adds one tracker node per entry of getNumberOfStrings; an array of length 2
				// gives two trackers under this inverter.
				for (int k = 0; k < layout.getNumberOfStrings().length; k++)
				{
					inverterNode.addChild(new CombinedLayoutTrackerNode(layout, k));
				}
			}
			mRoot.addChild(combinationNode);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		mListenerList.add(TreeModelListener.class, l);
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		// The casts require every node passed in to come from this model.
		return ((CombinedLayoutNode)parent).getChild(index);
	}

	@Override
	public int getChildCount(Object parent)
	{
		return ((CombinedLayoutNode)parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		return ((CombinedLayoutNode)parent).getIndexOfChild(((CombinedLayoutNode)child));
	}

	@Override
	public Object getRoot()
	{
		return mRoot;
	}

	@Override
	public boolean isLeaf(Object node)
	{
		return ((CombinedLayoutNode)node).isLeaf();
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		mListenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Edits reported by the tree are ignored; labels come only from the layout data.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}
	
	/**
	 * Refills the cache for the given id by reading the inverter property and its producer string.
	 */
	private void readInverterPropertyData(long inverterId)
	{
		mInverter = getTableProperty("(Inverter)Inverter1", inverterId);
		mInverterId = inverterId;
		mProducer = HSQLDatabaseConnector.getInstance().readString("(Inverter)Inverter1" + "." + "Producer", inverterId);
	}

	private TableProperty getInverterProperty(long inverterId)
	{
		// Only a change of id causes a reload, so consecutive labels for the same inverter share
		// one lookup.
		if (inverterId != mInverterId)
		{
			readInverterPropertyData(inverterId);
		}
		return mInverter;
	}
	
	private String getProducerName(long inverterId)
	{
		if (inverterId != mInverterId)
		{
			readInverterPropertyData(inverterId);
		}
		return mProducer;
	}

	private NumberFormat getNumberFormat()
	{
    	return getNumberFormat(2);
	}

	private NumberFormat getNumberFormat(int maxFractionDigits)
	{
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(maxFractionDigits);
		return nf;
	}
	
	private TableProperty getTableProperty(String fp, Long id)
	{
		return new TableProperty(fp, "", 3, "", id.toString(), 0, 0, null, 0, 0);
	}

	// Tree data element handle
	abstract public class CombinedLayoutNode
	{
		private CombinedLayoutNodeType mType;
		/**
		 * -1 means no combination index; addChild passes on only values of 0 or more.
		 */
		private int mSelectionIndex = -1;
		private List<CombinedLayoutNode> mChildList = new ArrayList<CombinedLayoutNode>();
		
		CombinedLayoutNode()
		{
		}
		
		public void addChild(CombinedLayoutNode child)
		{
			// Children inherit this node's index, so each inverter and tracker under combination i
			// reports i.
			if (mSelectionIndex > -1)
			{
				child.setSelectionIndex(mSelectionIndex);
			}
			mChildList.add(child);
		}
		
		public CombinedLayoutNode getChild(int index)
		{
			return mChildList.get(index);
		}

		public int getChildCount()
		{
			return mChildList.size();
		}
		
		public boolean isLeaf()
		{
			return mChildList.size() == 0;
		}
		
		/**
		 * The nodes do not override equals, so the lookup is by identity; it returns -1 when the
		 * node is not a child.
		 */
		public int getIndexOfChild(CombinedLayoutNode child)
		{
			return mChildList.indexOf(child);
		}
		
		public void clearChildList()
		{
			mChildList.clear();
		}

		public CombinedLayoutNodeType getType()
		{
			return mType;
		}

		public int getSelectionIndex()
		{
			return mSelectionIndex;
		}

		public void setSelectionIndex(int index)
		{
			mSelectionIndex = index;
		}

		protected void setType(CombinedLayoutNodeType type)
		{
			mType = type;
		}
	}

	public class CombinedLayoutRootNode extends CombinedLayoutNode
	{
		CombinedLayoutRootNode()
		{
			super();
			setType(CombinedLayoutNodeType.Root);
		}
	}

	public class CombinedLayoutCombinationNode extends CombinedLayoutNode
	{
		PhotovoltaicLayoutCombination mCombination;

		CombinedLayoutCombinationNode(PhotovoltaicLayoutCombination combination)
		{
			super();
			setType(CombinedLayoutNodeType.Combination);
			mCombination = combination;
		}
		
		public String toString()
		{
			PhotovoltaicLayout layout;
			String s = "";
			for (int i = 0; i < mCombination.getLayouts().length; i++)
			{
				if (s.length() > 0)
				{
					s += " + ";
				}
				layout = mCombination.getLayouts()[i];
				// For 2 inverters with a power ratio of 1.05, this appends "2 x", the translated
				// inverter name, and "[105%]". Entries for several layouts are joined by " + ".
				s += layout.getNumberOfInverters() + " x " + getInverterProperty(layout.getInverterId()).getTranslatedValue() + " [" + Math.round(layout.getPowerRatio() * 100) + "%]";
			}
			return s;
		}
	}
	
	public class CombinedLayoutInverterNode extends CombinedLayoutNode
	{
		PhotovoltaicLayout mLayout;

		CombinedLayoutInverterNode(PhotovoltaicLayout layout)
		{
			super();
			setType(CombinedLayoutNodeType.Inverter);
			mLayout = layout;
		}
		
		public String toString()
		{
			return getInverterProperty(mLayout.getInverterId()).getTranslatedValue();
		}
	}

	public class CombinedLayoutTrackerNode extends CombinedLayoutNode
	{
		PhotovoltaicLayout mLayout;
		int mIndex;

		CombinedLayoutTrackerNode(PhotovoltaicLayout layout, int index)
		{
			super();
			setType(CombinedLayoutNodeType.Tracker);
			mLayout = layout;
			mIndex = index;
		}
		
		public String toString()
		{
			String s = "";
			int n, m;
			// Both arrays are indexed by the tracker position k that buildTree passed in.
			n = mLayout.getNumberOfStrings()[mIndex];
			m = mLayout.getNumberOfModulesPerString()[mIndex];
			// Each count selects its singular or plural key; for example, 1 string of 12 modules
			// uses W2_String and W2_Modules.
			s += n + " " + Trans.v((n == 1) ? "W2_String" : "W2_Strings") + " x " +
			m + " " + Trans.v((m == 1) ? "W2_Module" : "W2_Modules");
			return s;
		}
	}
}
