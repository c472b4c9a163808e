package ch.spf.PS4Gui.Parametrizing.Output;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafOutput;

/*==============================================================================
 * Entry class of the table of output quantities
 ==============================================================================*/
public class OutputEntry {
    
    //fields
    public String        mOutputValue;   //contains the name of the value that shall be stored
    public Precision     mPresicion;     //contains the information of the precision ant the plots
    public LeafOutput      mLeaf;
    
    
    //constructor
    public OutputEntry(String pSourceName, Precision pPresicion, int pDebugIndex, LeafNode leafOutput) {
        
        mOutputValue = pSourceName;
        mPresicion   = pPresicion;
        // leafOutput must be a LeafOutput at runtime; any other LeafNode makes this cast throw
        // ClassCastException.
        mLeaf = (LeafOutput)leafOutput;
        
        // Building an entry writes the debug index into the shared leaf, so the leaf's index
        // follows the entry that holds it.
        mLeaf.setDebugIndex(pDebugIndex);
        
    }
    
    
    //methods
    public Object get(OutputHeader pHeader) {
        
        // A null header throws NullPointerException here; headers other than VALUE and PRECISION
        // read as "".
        switch(pHeader){
            case VALUE:
                return mOutputValue;
            case PRECISION:
                return mPresicion;
            default:
                return "";
        }
        
    } //get(…)
    
    public void set(Object pValue, OutputHeader pHeader) {
        
        // Headers other than VALUE and PRECISION are ignored. The casts below need a String for
        // VALUE and a Precision for PRECISION.
        switch(pHeader){
            case VALUE:
                mOutputValue = (String)pValue;
                break;
            case PRECISION:
                mPresicion = (Precision)pValue;
                break;
            default:
                //do nothing
        }
        
    } //set(…)

    //getter and setter
    public String getOutputValue() {
        return mOutputValue;
    }

    public void setOutputValue(String pOutputValue) {
        mOutputValue = pOutputValue;
    }

    public Precision getPresicion() {
        return mPresicion;
    }

    public void setPresicion(Precision pPresicion) {
        mPresicion = pPresicion;
    }

   
    
} //class OutputEntry
