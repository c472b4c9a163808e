/*
 * A table model for the simulation time periods, where each row is a TimeEntry shown through the
 * TimeHeader columns. Every add, remove or edit ends in updateCells, which first refreshes the
 * table and then rebuilds the active start and end lists in the shared debug plot file of
 * ParametrizingModel. These lists hold seconds counted from the start of the year of each period's
 * start date. The static formatter is shared with TimeEntry for display and parsing.
 */
package ch.spf.PS4Gui.Parametrizing.Time;

import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Gui.Trans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class TimeModel extends AbstractTableModel{
    
    //fields
    public ArrayList<TimeEntry> mTimeList = new ArrayList<>();    //set of time entries
    public ArrayList<Long>      mAktivBeginnings;                 //beginning times of the time periods in seconds
    public ArrayList<Long>      mAktivEndings;                    //ending times of the time periods in seconds
    /**
     * One instance serves every row and the error dialog, and SimpleDateFormat keeps parse state,
     * so calls must stay on one thread such as the Swing event thread.
     */
    public static SimpleDateFormat mSDF = new SimpleDateFormat("dd.MM.yy HH:mm");
    
    
    //methods
    @Override
    public int getColumnCount() {
        
        return TimeHeader.values().length;
        
    }

    @Override
    public int getRowCount() {
        
        return mTimeList.size();
        
    }

    @Override
    public Object getValueAt(int pRow, int pColumn) {
        
        return mTimeList.get(pRow).get(TimeHeader.values()[pColumn]);
        
    }
    
    public void addTimeEntry(TimeEntry pTimeEntry){
        
        // Add new entry
        mTimeList.add(mTimeList.size(), pTimeEntry);

        // notify table/editor, data changed
        updateCells();
        
    } //addTimeEntry(…)
    
    public void addDefaultEntry(){
        
        try {
            
            // 24 × 3600 × 1000 = 86,400,000, which still fits in an int before it is widened to
            // long.
            long number = 24 * 3600 * 1000; //a day in mili seconds
            long date = new Date().getTime();
            // Integer division drops the time of day, so the value lands on midnight UTC. For
            // example, 1.5 days after the epoch becomes 1 × 86,400,000.
            date = date / number; //days since 1970 
            date = date * number; //back to mili second without decimals
            // The default period runs 61 days from that midnight.
            addTimeEntry(new TimeEntry("Jahressimulation", new Date(date), new Date(date + (61 * number))));
        } catch (Exception e) {
            e.printStackTrace();
        }   
        
    } //addDefaultEntry()
    
    public void removeTimeEntry(int pIndex){
        
        // Remove object from list
        mTimeList.remove(pIndex);
        
        // notify table/editor, data changed
        updateCells();
        
    } //removeTimeEntry(…)
    
    @Override
    public void setValueAt(Object pValue, int pRow, int pColumn) {
        
        try {
            mTimeList.get(pRow).set(pValue, TimeHeader.values()[pColumn]);
        } catch (ParseException ex) {
            
            // On a bad date the old value stays, and the dialog shows the pattern with the current
            // time as an example. The refresh below still runs.
            JOptionPane.showMessageDialog(
                    null,
                    Trans.v("Datum_bitte_in_folgendem_Format_eingeben.") + "\n" +
                    "\n" + mSDF.toPattern() + ": " + mSDF.format(new Date()) ,
                    Trans.v("Unkorrektes_Datumformat"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }
        
        updateCells();
        
    } //setValueAt(…)
    
    @Override
    public String getColumnName(int pColumn) {
        
        return TimeHeader.values()[pColumn].getDescription();
        
    }
    
    @Override
    public boolean isCellEditable(int pRow, int pColumn){
        
        // PERIODE has ordinal 0, so this is true for every column.
        return pColumn >= TimeHeader.PERIODE.ordinal();
        
    }
    
    
    private void updateCells(){
        
        fireTableDataChanged();
        defineAktivPeriods();
        
    } //updateCells()
    
    
    private void defineAktivPeriods(){
        
        SimpleDateFormat sdf = new SimpleDateFormat("yy");
        ArrayList<TimeEntry> list = mTimeList;
        Iterator<TimeEntry> iterator = list.iterator();
        
        
        // Fresh lists replace the old ones, so removed rows leave no stale values, and list
        // positions follow the row order.
        ParametrizingModel.getUniqueInstance().mDebugPlotFile.AKTIVBEGINNINGS = new ArrayList<>();
        ParametrizingModel.getUniqueInstance().mDebugPlotFile.AKTIVENDINGS    = new ArrayList<>();
        
        while (iterator.hasNext()) {            
            
            TimeEntry te = iterator.next();
            
            try {
                // Formatting to yy and parsing back gives 1 January 00:00 of the start date's year
                // in the default time zone. For example, a start on 2 January at 00:00 gives begin
                // = 86,400,000 ms, or 86,400 s.
                long begin = te.getFrom().getTime() - sdf.parse(sdf.format(te.getFrom())).getTime();
                // The end is also measured from the year of the start date, so a period crossing
                // New Year yields more seconds than that year holds.
                long end   = te.getTo().getTime()   - sdf.parse(sdf.format(te.getFrom())).getTime();
                
                ParametrizingModel.getUniqueInstance().mDebugPlotFile.AKTIVBEGINNINGS.add(begin / 1000);
                ParametrizingModel.getUniqueInstance().mDebugPlotFile.AKTIVENDINGS.add(end / 1000);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

        }
        
    } //defineAktivPeriods()
    
    
} //class TimeModel
