package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.Horizon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYDataset;

/**
 * The data model for the horizon-Table and plottet horizon line.
 * 
 */
public class HorizonModel extends AbstractTableModel implements XYDataset 
{	
	/** 
	 * For notifying listeners that a dataset has changed. 
	 */
    private EventListenerList mListenerList;
    
    /**
     *  A group defines a collection of related datasets.
     */
    private DatasetGroup mDatasetGroup;
    
    /** 
     * Row of the last edited or added horizon point
     */
    private int mCurrentRow;
    /**
     * Horizon object connected to the table
     */
    private Horizon mHorizon = null;

    /**
     * Creates the Model with the Horizon.
     * 
     * @param pHorizon	Horizon to connect the table to
     */
    public HorizonModel(Horizon pHorizon)
    {
            // The horizon holds 361 fixed slots. A slot with azimuth 0 and elevation 0 counts as
            // empty, and empty slots are kept at the end.
            super();
            mHorizon = pHorizon;
            mListenerList = new EventListenerList();
            // Sorted at construction so the table rows start in azimuth order.
            sortProjectProperties();
    }
    
    public int getCurrentRow() 
    {
    	return mCurrentRow;
    }
    
	public int getItemCount(int series) {
		// Always all 361 slots. Empty ones yield NaN in getXValue/getYValue, so no point is drawn
		// for them.
		return 361;
	}

	public DomainOrder getDomainOrder() {
		return DomainOrder.NONE; 
	}

	public Number getX(int series, int item) {
		return new Double(getXValue(series, item));
	}

	public Number getY(int series, int item) {
		return new Double(getYValue(series, item));
	}
	
	public double getXValue(int series, int item) {
		int tAzimuth = (int)mHorizon.getAzimuth(item);
		int tElevation =(int)mHorizon.getElevation(item);
		
		// Values are truncated to int first, so a real point such as azimuth 0.6, elevation 0.9
		// also counts as empty here.
		if(tAzimuth == 0 && tElevation == 0)
			return Double.NaN;
		
		return tAzimuth;
	}
	
	public double getYValue(int series, int item) {
		int tAzimuth = (int)mHorizon.getAzimuth(item);
		int tElevation =(int)mHorizon.getElevation(item);
		
		if(tAzimuth == 0 && tElevation == 0)
			return Double.NaN;
		
		return tElevation;
	}
	
	public int getSeriesCount() {
		return 1;
	}
	
	public Comparable getSeriesKey(int series) {
		return Trans.v("Horizont") ;
	}

	public int indexOf(Comparable seriesKey) {
		// Always -1, even for the key returned by getSeriesKey.
		return -1;
	}

	/**
	 * Allows a listener to register an interest in the dataset.
	 *
	 * @param listener  the listener.
	 */
	public void addChangeListener(DatasetChangeListener listener){
	    mListenerList.add(DatasetChangeListener.class, listener);
	}

	/**
	 * Deregisters a listener so that it will no longer receive notification of
	 * changes to the dataset.
	 *
	 * @param listener  the listener.
	 */
	public void removeChangeListener(DatasetChangeListener listener) {
	    mListenerList.remove(DatasetChangeListener.class, listener);
	}

	/**
	 * Returns the group that the dataset belongs to.
	 *
	 * @return The group.
	 */
	public DatasetGroup getGroup(){
		return mDatasetGroup;
	}


	/**
	 * Sets the group that the dataset belongs to.
	 *
	 * @param pGroup the group (<code>null</code> permitted).
	 */
	public void setGroup(DatasetGroup pGroup) {
		mDatasetGroup = pGroup;

	}
	
	/**
	 * Notifies all registered listeners that the dataset has changed.
	 */
	private void fireDatasetChanged() {
		Object[] tListeners = mListenerList.getListenerList();
		// EventListenerList stores (class, listener) pairs, so the loop steps by two, starting
		// from the end.
		for (int i = tListeners.length - 2; i >= 0; i -= 2) {
		    if (tListeners[i] == DatasetChangeListener.class) {
		        ((DatasetChangeListener) tListeners[i + 1]).datasetChanged(new DatasetChangeEvent(this, this));
		    }
		}
	}
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return 361    (form -180° to +180°)
     */
    public int getRowCount()
    {
        return 361;
    }
    
    /**
     *@return 2 (azimuth, elevation) 
     */
    public int getColumnCount()
    {
        return 2;
    }
    
    /**
     * Get Value for given row and column
     *
     * @param pRowIndex
     * @param pColumnIndex
     * @return String
     */
    public Object getValueAt(int pRowIndex, int pColumnIndex)
    {
        if (pColumnIndex==0)
            return ""+mHorizon.getAzimuth(pRowIndex);
        else
            return ""+mHorizon.getElevation(pRowIndex);
    }

    /*
     * Set value for given row and column
     */
     public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex)
     {
         // The value must be a String that parses as a float. Otherwise the exception escapes
         // before anything is changed.
         float tValue = new Float((String)pValue).floatValue();
         if (pColumnIndex==0)
             mHorizon.setAzimuth(tValue, pRowIndex);
         else 
             mHorizon.setElevation(tValue, pRowIndex);

         // Sorted before the search, because a new azimuth may move the point to another row. The
         // first row with that azimuth wins.
         sortProjectProperties();
         if (pColumnIndex == 0) // change row only by new azimuth-value
         {
         	for(int row = 0; row < 361; row++)
         	{
         		try{
         			if (mHorizon.getAzimuth(row) == Float.parseFloat(pValue.toString()))
         			{
                 		mCurrentRow = row;
                 		break;
         			}
         		} catch (Exception ex) {
         			mCurrentRow = -1;
         		}
         	}
     	}
         this.fireTableDataChanged();
     	 fireDatasetChanged();
         mHorizon.setHasChanged(true);
     }

    /**
     * Get the Column name
     *
     * @param pColumnIndex
     * @return String
     */
    public String getColumnName(int pColumnIndex)
    {
        String tResult = "";
        if (pColumnIndex == 0)
            tResult = mHorizon.getTableProperty("Azimuth").toString();
        else
            tResult = mHorizon.getTableProperty("Elevation").toString();
        
        return 
            tResult
            +mHorizon.getTableProperty("Azimuth").getDressedDisplayUnit();
    }

    /**
     * all cells editable besides the azimuth of 180°
     */
    public boolean isCellEditable(int pRowIndex, int pColIndex)
    {
    	// The ±180 end points are fixed. Only their elevation can be edited.
    	if (Math.abs(mHorizon.getAzimuth(pRowIndex)) == 180 && pColIndex == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * resets the horizon
     */
    public void resetHorizon()
    {
    	// The ±180 rows keep their azimuth and get elevation 0. Every other slot becomes empty.
    	for(int i =0; i < 361;i++){
        	float tValue = mHorizon.getAzimuth(i);
        	if (tValue == 180 || tValue == -180) 
        		mHorizon.setElevation(0, i);
        	else{
        		mHorizon.setAzimuth((float)0, i);
                mHorizon.setElevation((float)0, i);
        	}
        }
    	this.fireTableDataChanged();  
    	sortProjectProperties();
        fireDatasetChanged();
    }
    
    /** 
     * mirror the horizon
     */
    public void mirrorHorizon()
    {
    	// Negation maps -180 to 180 and back, and empty slots stay at 0. The sort then restores
    	// azimuth order.
    	for(int i =0; i < 361;i++){
        	float tValue = mHorizon.getAzimuth(i);
        	mHorizon.setAzimuth(-tValue, i);
        }
    	this.fireTableDataChanged();  
    	sortProjectProperties();
        fireDatasetChanged();     
    }
    
    /**
     * adds a horizon-point
     *  
     * @param pAzimuth
     * @param pElevation
     */
    public void addLowerHorizonPoint(int pAzimuth, int pElevation) 
    {
        // Out-of-range input is ignored completely: nothing changes, no events are fired and no
        // change flag is set.
        if(pAzimuth <= 180 && pAzimuth >= -180 && pElevation <= 90 && pElevation >= 0)
        {
            boolean tIsSet = false;
            
            // If a slot already has this azimuth, only its elevation is replaced, so no duplicate
            // azimuth is created.
            for(int i =0; i < 361;i++){
                if(mHorizon.getAzimuth(i) == pAzimuth)
                {
                	mHorizon.setElevation(pElevation, i);
                	tIsSet = true;
                    break;
                }
                
            }
            // Otherwise the first empty slot is used. If all 361 are taken, the point is dropped
            // without notice.
            if(!tIsSet)
        	{
        			int i=0;
	            	while(i<361)
	                {
	                    // check if the horizon point is empty
	            		if(mHorizon.getAzimuth(i) == 0 && mHorizon.getElevation(i) == 0)
	                    {
	                    	mHorizon.setAzimuth(pAzimuth, i);
	                        mHorizon.setElevation(pElevation, i);
	                        break;
	                    }
	                    i++;
	                }
                }
        
        
        sortProjectProperties();
        
        // Points the current row at the sorted position of the point. If the point was dropped,
        // mCurrentRow keeps its old value.
        for(int i=0; i<361;i++)
        {
            if(mHorizon.getAzimuth(i) == pAzimuth)
            {
            	mCurrentRow = i;
                break;
            }
        }
        
        this.fireTableDataChanged();  
        fireDatasetChanged();
        mHorizon.setHasChanged(true);
        }
    }
    
    /**
     * Removes the horizon points
     * 
     * @param pRows array of rows in table
     */
    public void removeLowerHorizonPoints(int[] pRows) 
    {
        for(int i=0;i<pRows.length;i++)
        {
            // -180° and 180° are the same point
        	if(Math.abs(mHorizon.getAzimuth(pRows[i])) != 180)
            {
        		mHorizon.setAzimuth((float)0, pRows[i]);
                mHorizon.setElevation((float)0, pRows[i]);
            }
        }
        if(pRows.length>0){
        	// This is the table index of the first removed row, not the position of a point after
        	// the sort.
        	mCurrentRow = pRows[0];
        }
        sortProjectProperties();
        this.fireTableDataChanged();  
        fireDatasetChanged();
        mHorizon.setHasChanged(true);
        
    }
    
    /**
     * Removes the horizon points near a point of the current trajectory
     * 
     * @param pAzimuth
     * @param pElevation
     */
    public void removeLowerHorizonPoint(int pAzimuth, int pElevation) 
    {
        int tAzimuth, tElevation;
        int i =0;
        // look for points within a 4° square
        while(i<361)
        {
            tAzimuth = (int) mHorizon.getAzimuth(i);
            tElevation = (int) mHorizon.getElevation(i);
            // Bounds are strict after int truncation. Example: pAzimuth 10 matches azimuths 7 to
            // 13, and the same holds for elevation.
            if(tAzimuth<pAzimuth+4 && tAzimuth>pAzimuth-4 && tElevation<pElevation+4 && tElevation>pElevation-4)
            {
                if(Math.abs(mHorizon.getAzimuth(i))!= 180)
                {
                	mHorizon.setAzimuth((float)0, i);
                    mHorizon.setElevation((float)0, i);
                }
            }
            i++;
        }
        
        sortProjectProperties();
        this.fireTableDataChanged();
        fireDatasetChanged();
        mHorizon.setHasChanged(true);
    }
    
    /**
     * sorts the Horizon points
     */
    public void sortProjectProperties()
    {
        // sort horizon, empty points (0/0) go to the end
        ArrayList<float[]> tList = new ArrayList<float[]>();
        for(int i=0; i<361;i++){
            tList.add(new float[]{mHorizon.getAzimuth(i),mHorizon.getElevation(i)});
        }
        Collections.sort(tList, new Comparator<float[]>()
        {
            public int compare(float[] pFirst, float[] pSecond) 
            {
                // Empty slots compare greater, so they go to the end. Other points sort by
                // ascending azimuth, and ties keep their order because Collections.sort is stable.
                if(pFirst[0]==0 && pFirst[1]==0 && pSecond[0]==0 && pSecond[1]==0) return 0;
                if(pFirst[0]==0 && pFirst[1]==0 ) return 1;
                if(pSecond[0]==0 && pSecond[1]==0 ) return -1;
                if(pFirst[0] > pSecond[0]) return 1;
                if(pFirst[0] < pSecond[0]) return -1;
                else return 0;
            }
        });

        // Writes the points back into the slots in sorted order.
        for(int i=0; i<tList.size();i++){
        	mHorizon.setAzimuth(tList.get(i)[0], i);
            mHorizon.setElevation(tList.get(i)[1], i);
        }
    }
    
    /**
     * imports horizon points for a given String. <br>
     * points outside the defined interval (+/-180° azimuth, 0° to 90° elevation) are ignored
     * 
     * @param pValues
     */
    public void importValues(String pValues)
    {
        
        // Splits on '\n' only. A trailing '\r' is harmless because Float.parseFloat trims
        // whitespace.
        Pattern tPattern = Pattern.compile("[\n]"); // split lines
        Pattern tP2 = Pattern.compile("[;\t]"); //split values on TAB or Semicolon
        
        String[] tTmp = tPattern.split(pValues);

        for(int i=0;i<tTmp.length;i++)
        {
            // Each line needs at least two numeric fields. A blank or short line throws, and
            // points from earlier lines stay added.
            String[] tElements = tP2.split(tTmp[i]);

            // Fractions are truncated toward zero. Example: "12.9;5.7" gives azimuth 12, elevation
            // 5.
            int tAzimuth = (int)Float.parseFloat(tElements[0]);
            int tElevation = (int)Float.parseFloat(tElements[1]);
            if(tAzimuth<=180 && tAzimuth>=-180 && tElevation<=90 && tElevation>=0)
                addLowerHorizonPoint(tAzimuth,tElevation);
        }

        
        sortProjectProperties();
        this.fireTableDataChanged();
        fireDatasetChanged();
        mHorizon.setHasChanged(true);
        
    }
}
