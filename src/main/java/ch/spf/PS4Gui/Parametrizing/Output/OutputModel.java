package ch.spf.PS4Gui.Parametrizing.Output;

import ch.spf.PS4Gui.Parametrizing.Files.Logelement;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafOutput;
import ch.spf.PS4Gui.Parametrizing.Tree.SelectionTree;
import ch.spf.PS4Gui.Parametrizing.Tree.TreeListener;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

/*==============================================================================
 * Table model of the table of output quantities
 ==============================================================================*/
public class OutputModel extends AbstractTableModel implements TreeListener{
    
    //fields
    public ArrayList<OutputEntry> mOutputList = new ArrayList<>();    //contains the output quantities
    private SelectionTree mTree;      //contains the complete tree including all selected output quantities
    
    private Variant mVariant;
    private JFrame mParentFrame;
    
    //constructor
    public OutputModel(Variant pVariant, JFrame pParent){

        mVariant     = pVariant;
        mParentFrame = pParent;
        redefineTree(mVariant);
        
    } //constructor
    
    
    //methods
    @Override
    public int getColumnCount() {
        
        return OutputHeader.values().length;
        
    } //getColumnCount()

    @Override
    public int getRowCount() {
        
        return mOutputList.size();
        
    } //getRowCount()

    @Override
    public Object getValueAt(int pRow, int pColumn) {
        
        // The column index picks the header by ordinal, so reordering OutputHeader reorders the
        // columns.
        return mOutputList.get(pRow).get(OutputHeader.values()[pColumn]);
        
    } //getValueAt(…)
    
    
    public void addOutputEntry(OutputEntry pOutputEntry) {
        
        // Add new entry
        mOutputList.add(mOutputList.size(), pOutputEntry);
        
        // notify table/editor, data changed
        fireTableDataChanged();
        
    } //addOutputEntry(…)
    
    public void removeOutputEntry(int pIndex) {
        
        // reset the debug index of the removed leaf
        mOutputList.get(pIndex).mLeaf.setDebugIndex(-1);
        
        // Remove object from list
        mOutputList.remove(pIndex);
        
        // Set debug index
        defineLogIndicies();
        
        // notify table/editor, data changed
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object pValue, int pRow, int pColumn) {
        
        mOutputList.get(pRow).set(pValue, OutputHeader.values()[pColumn]);
        
        // notify table, data changed
        fireTableDataChanged();
        
    } //setValueAt(…)
    
    @Override
    public String getColumnName(int pColumn) {
        
        return OutputHeader.values()[pColumn].getDescription();
        
    } //getColumnName(…)
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return columnIndex >= 1;
    }
    
    /**
     * Replaces mLogelements with a new list built from getLogelements(), then appends one name per
     * row. Each row's debug index is its name's position. Example: 4 elements from
     * getLogelements() and 2 rows give the rows indices 4 and 5.
     */
    private void defineLogIndicies(){
        
        ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements = 
                new ArrayList<>(ParametrizingModel.getUniqueInstance().mDebugPlotFile.getLogelements());
        
        int offset = ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.size();

        for (int i = 0; i < mOutputList.size(); i++) {
            mOutputList.get(i).mLeaf.setDebugIndex(offset + i);
            ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.add(getNameForFiles(mOutputList.get(i).mLeaf));
        }
    }
    
    private String getNameForFiles(LeafNode pNode){
        
        // File name format is "<name with parent> (<unit>)".
        return pNode.getNameWithParent() + " (" + pNode.getUnit() + ")";
    }
    
    /**
     * If the used variante is redefined this method shall be called. It creates
     * new indecies for the bound output increiables with consideration of the
     * logelements of the plot definition file. Futheremore, a new tree is
     * created for the selection of the output quantities.
     * @param pVariant 
     */
    public void redefineTree(Variant pVariant){
        
        mVariant = pVariant;
        // The old tree is dropped. This model registers on the new tree so that selections there
        // add rows.
        mTree = new SelectionTree(mParentFrame, mVariant, false);
        mTree.addActionListener(this);
        
        //new indecies
        ArrayList<OutputEntry> list = mOutputList;

        for (int i = 0; i < list.size(); i++) {
            OutputEntry out = list.get(i);
            // Rows are numbered after the Logelement constants: with N constants, row i gets N +
            // i. mLogelements is not rebuilt here.
            out.mLeaf.setDebugIndex(Logelement.values().length + i);
        }
        
    }

    /**
     * This method returns the current tree.
     * @return 
     */
    public SelectionTree getTree() {
        return mTree;
    }

    /**
     * This method creates a new entry of the output value StandardTable for a given output leaf.
     * @param pLeafOutput
     */
    public void actionPropertySelected(LeafOutput pLeafOutput) {
        
        // The name is appended before the entry is built, so size() - 1 is that name's position
        // and becomes the row's debug index.
        ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.add(getNameForFiles(pLeafOutput));
        addOutputEntry(new OutputEntry(pLeafOutput.getNameWithParent(), Precision.SMALLEST, 
                ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.size() - 1, pLeafOutput));
    }

    
    /**
     * This method creates a new output entry for the selected leaf.
     */
    @Override
    public void actionPropertySelected(LeafNode aLeaf) {
        
        // Same order as the LeafOutput overload: append the name first, then use its position as
        // the debug index. OutputEntry casts aLeaf to LeafOutput.
        ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.add(getNameForFiles(aLeaf));
        
        addOutputEntry(new OutputEntry(
                aLeaf.getNameWithParent(), 
                Precision.SMALLEST, 
                ParametrizingModel.getUniqueInstance().mDebugPlotFile.mLogelements.size() - 1, 
                aLeaf));
    }

    
} //class OutputModel
