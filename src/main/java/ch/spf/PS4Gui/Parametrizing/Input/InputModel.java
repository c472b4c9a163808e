/*
 * Swing table model that holds the input rows and listens to a selection tree built for a variant.
 * When a tree leaf is picked, actionPropertySelected wraps it in a controller or table entry by
 * leaf type and appends it. Column indexes map to InputHeader ordinals for reading, writing and
 * headers. Each change fires a full data-changed event.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ExtendedNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Gui.Parametrizing.Tree.SelectionTree;
import ch.spf.PS4Gui.Parametrizing.Tree.TreeListener;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

public class InputModel extends AbstractTableModel implements TreeListener{
	public ArrayList<InputEntry> mInputList = new ArrayList<InputEntry>();

	private SelectionTree mTree;

	private JFrame mParentFrame;

	private Variant mVariant;

	/**
	 * The frame and variant are stored before redefineTree, which needs both to build the tree.
	 */
	public InputModel(Variant variant, JFrame parentFrame){
		mVariant = variant;
		mParentFrame = parentFrame;
		redefineTree(mVariant);
	}

	@Override
	public int getColumnCount(){
		return InputHeader.values().length;
	}

	@Override
	public int getRowCount(){
		return mInputList.size();
	}

	@Override
	public Object getValueAt(int row, int column){
		return mInputList.get(row).get(InputHeader.values()[column]);
	}

	public void addInputEntry(InputEntry entry){
		// Appends at the end, so rows keep the order in which leaves were selected.
		mInputList.add(mInputList.size(), entry);
		fireTableDataChanged();
	}

	public void removeInputEntry(int row){
		mInputList.remove(row);
		fireTableDataChanged();
	}

	@Override
	public void setValueAt(Object obj, int row, int column){
		mInputList.get(row).set(obj, InputHeader.values()[column]);
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int column){
		return InputHeader.values()[column].getDescription();
	}

	@Override
	public boolean isCellEditable(int row, int column){
		// Only RANGE, column 1, is editable; VALUE shows the leaf name.
		return column>=1;
	}

	public InputEntry getInputEntry(int row){
		return mInputList.get(row);
	}

	/**
	 * A new tree replaces the old one with this model registered as its listener. Callers holding
	 * the previous getTree result keep the old instance.
	 */
	public void redefineTree(Variant variant){
		mVariant = variant;
		mTree = new SelectionTree(mParentFrame, mVariant, true);
		mTree.addActionListener(this);
	}

	public SelectionTree getTree(){
		return mTree;
	}

	@Override
	public void actionPropertySelected(LeafNode leafNode){
		// Leaf types other than CONTROLLERDISPLAY and TABLE are ignored and add no row.
		ExtendedNode.PropertyType leafType = ((ExtendedNode)leafNode).getType();
		
		switch(leafType){
			case CONTROLLERDISPLAY:
				InputControllerEntry inputControllerEntry = new InputControllerEntry(leafNode,this);
				addInputEntry(inputControllerEntry);
				break;
			case TABLE:
				InputTableEntry inputTableEntry = new InputTableEntry(leafNode);
				addInputEntry(inputTableEntry);
				break;
			default:
				break;
		}

	}

	/**
	 * Called by InputControllerEntry after its list changes, since those edits bypass setValueAt.
	 */
	public void update(){
		fireTableDataChanged();
	}
}
