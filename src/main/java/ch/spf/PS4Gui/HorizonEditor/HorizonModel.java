package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.Horizon;

import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYDataset;

/**
 * TableModel für eine Horizont Datenstruktur.
 * 
 *
 */
@SuppressWarnings("deprecation")
public class HorizonModel extends AbstractTableModel implements XYDataset{
	
	/** Liste mit Listenern. */
	private EventListenerList mListenerList;
	
    /** Gruppe welche das Dataset beinhaltet */
    private DatasetGroup mDatasetGroup;
	
    /** Zeile in der Tabelle, welche momentan ausgewählt ist. */
	private int mCurrentRow;
		
	/** Horizontobjekt welches die Daten beinhaltet. */
	private Horizon mHorizon = null;

	/**
	 * Standard Konstruktor.
	 * 
	 * @param horizon Anzuzeigender Horizont
	 */
	public HorizonModel (Horizon horizon){
		// Table model and XYDataset share one Horizon of 361 fixed slots. A slot at azimuth 0 and
		// elevation 0 counts as empty, and slots at azimuth ±180 keep their azimuth.
		super();
		mHorizon = horizon;
		
		mListenerList = new EventListenerList();
		
        // Sorts once up front, so row order is the same as after every edit.
        sortProjectProperties();
	}
	
	/**
	 * Diese Methode liefert den momentan selektierten Index.
	 * 
	 * @return Zeile welche momentan ausgewählt ist
	 */
    public int getCurrentRow() {
        return mCurrentRow;
    }

	/**
	 * Liefert die Anzahl Elemente einer Series (Anzahl Datenpunkte des Horizonts).
	 *
	 */
	public int getItemCount(int series) {
		// Always 361, the same as getRowCount. Empty slots are hidden by NaN rather than left out
		// of the count.
		return 361;
	}

    /**
     * Returns the order of the domain (x) values in the dataset.
     * 
     * @return The order.
     */
    public DomainOrder getDomainOrder() {
        return DomainOrder.NONE;
    }

    /**
     * Gibt den x-Wert eines Elements zurück.
     *
     */
	@Deprecated
	public Number getX(int series, int item) {
        return new Double(getXValue(series, item));
	}

    /**
     * Gibt den y-Wert eines Elements zurück.
     *
     */
	@Deprecated
	public Number getY(int series, int item) {
        return new Double(getYValue(series, item));
	}

    /**
     * Returns the x-value for an item within a series.
     * 
     * @param series The series index (in the range 0 to
     *     {@link #getSeriesCount()} - 1).
     * @param item The item within a series.
     * 
     * @return The x value.
     * 
     * @see #getX(int, int)
     */
	public double getXValue(int series, int item) {
		Double value;
        // Values are truncated to int before the empty test. For example, azimuth 0.4 with
        // elevation 0.7 also counts as empty and is hidden.
        int x = (int)mHorizon.getAzimuth(item);
        int y = (int)mHorizon.getElevation(item);
        //NaN setzen damit die Punkte nicht angezeigt werden
        if (x==0 && y==0){
        	value = Double.NaN;
        }else{
        	value = (double) x;
        }
		return value;
	}
	
    /**
     * Returns the y-value for an item within a series.
     * 
     * @param series The series index (in the range 0 to
     *     {@link #getSeriesCount()} - 1).
     * @param item The item within a series.
     * 
     * @return The y value.
     * 
     * @see #getY(int, int)
     */
	public double getYValue(int series, int item) {
		Double value;
        int x = (int)mHorizon.getAzimuth(item);
        int y = (int)mHorizon.getElevation(item);
        //NaN setzen damit die Punkte nicht angezeigt werden
        if (x==0 && y==0){
        	value = Double.NaN;
        }else{
        	value = (double) y;
        }
		return value;
	}

    /**
     * Gibt die Series Count zurück.
     *
     */
	public int getSeriesCount() {
		return 1;
	}

    /**
     * Gibt die Series key zurück.
     *
     */
	public Comparable<?> getSeriesKey(int series) {
		return Trans.v("Horizont");
	}

    /**
     * Gibt den Index einer Series zurück (wird nicht unterstützt, immer -1).
     *
     */
	public int indexOf(@SuppressWarnings("rawtypes") Comparable seriesKey) {
		// The dataset has exactly one series, so lookup by key is not supported.
		return -1;
	}

    /**
     * Diese Methode fuegt einen neuen DatasetChangeListener hinzu.
     * 
     * @param listener Welcher auf neue Eintraege/Änderungen üerwacht.
     */
	public void addChangeListener(DatasetChangeListener listener) {
        mListenerList.add(DatasetChangeListener.class, listener);

	}

    /**
     * Diese Methode entfernt einen DatasetChangeListener. 
     * 
     * @param listener Welcher geloescht werden soll.
     */
	public void removeChangeListener(DatasetChangeListener listener) {
        mListenerList.remove(DatasetChangeListener.class, listener);

	}

    /**
     * Diese Methode gibt momentane DatasetGruppe zurück.
     * 
     * @return Momentane DatasetGruppe
     */
	public DatasetGroup getGroup() {
		return mDatasetGroup;
	}

    /**
     * Diese Methode platziert die neue DatasetGruppe.
     * 
     * @param group Neue Gruppe welche platziert werden soll.
     */
	public void setGroup(DatasetGroup group) {
        this.mDatasetGroup = group;
	}


    /**
     * Diese Methode tut alle Listeners informieren wenn Aenderungen in der Liste geschehen sind. 
     */
    private void fireDatasetChanged() {
        // Die Liste besteht aus Paaren {Listener-Klasse, Listener}.
        Object[] list = mListenerList.getListenerList();
        // Starts at length-2 and steps by 2 to visit every class entry. Listeners added last are
        // notified first.
        for (int i = list.length - 2; i >= 0; i-=2) {
            if (list[i]==DatasetChangeListener.class) {
                ((DatasetChangeListener)list[i+1]).datasetChanged(
                        new DatasetChangeEvent(this, this));
            }
        }
    }


	/**
	 * Liefert die Anzahl Reihen.
	 *
	 */
	public int getRowCount() {
		return 361;
	}

	/**
	 * Liefert die Anzahl Spalten.
	 *
	 */
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Diese Methode liefert den Value eines bestimmten Feldes.
	 * 
	 * @param rowIndex Zeile welche angesehen werden soll
	 * @param columnIndex Spalte welche angesehen werden soll
	 * @return Object bei gegebener Position
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return mHorizon.getAzimuth(rowIndex) + "";
		} else {
			return mHorizon.getElevation(rowIndex) + "";
		}
	}

	/**
	 * Setzt das Feld innerhalb der Tabelle an der Stelle [rowIndex, columnIndex].
	 * 
	 * @param value Neu Wert
	 * @param rowIndex Zeile in der Tabelle welche verändert werden soll
	 * @param columnIndex Spalte in der Tabelle welche verändert werden soll
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The value must be a String that parses as a float, otherwise a NumberFormatException is
		// thrown before anything changes.
		float newValue = Float.parseFloat((String)value);
		if (columnIndex == 0) {
			mHorizon.setAzimuth(newValue, rowIndex);
		} else {
			mHorizon.setElevation(newValue, rowIndex);
		} 
		//Sortieren
		sortProjectProperties();
		//Aktuelle Zeile bestimmen
		if(columnIndex == 0){
			// Searched after sorting because the sort moves the edited slot. This finds the first
			// slot with that azimuth. Elevation edits leave mCurrentRow unchanged.
			for(int i = 0; i < 361; i++){
				try{
					if (mHorizon.getAzimuth(i) == Float.parseFloat( value.toString())) {
						mCurrentRow = i;
						break;
					}
				}catch(Exception e){
					mCurrentRow = -1;
				}
			}			
		}	
		// Both the table and the chart are notified before the horizon is marked as changed.
		fireTableDataChanged();
		fireDatasetChanged();
		mHorizon.setHasChanged(true);
	}

	/**
	 * Name der Spalte unter welcher man ueber die Tabelle zugreifen kann.
	 * 
	 * @param column Tabellenspalte
	 */
	public String getColumnName(int column) {
		// Both headers use the display unit of the Azimuth property.
		return mHorizon.getTableProperty(column==0 ? "Azimuth" : 
				"Elevation").toString() + mHorizon.getTableProperty("Azimuth").getDressedDisplayUnit();
	}
		
	/**
	 * Diese Methode prueft ob ein Element der Tabelle geaendert werden darf oder nicht.
	 * 
	 * @param rowIndex Zeile welche ueberprueft werden soll.
	 * @param columnIndex Spalte welche ueberprueft werden soll.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Rows at azimuth ±180 keep a fixed azimuth, but their elevation stays editable.
		if (Math.abs(mHorizon.getAzimuth(rowIndex)) == 180 && columnIndex == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Diese Methode setzt alle Werte des Horizontes auf 0°; Punkte bei Azimuth ±180° behalten ihren Azimuth.
	 */
	public void resetHorizon(){
			
			for (int i = 0; i < 361; i++){
		
				float azi = mHorizon.getAzimuth(i);
			
				// Slots at ±180 keep their azimuth and only get elevation 0. Every other slot
				// becomes empty (0, 0).
				if (azi!=180f && azi!=-180f) {
					mHorizon.setAzimuth(0, i);
					mHorizon.setElevation(0, i);				
				} else {
					mHorizon.setElevation(0, i);
				}								                               
			}

      fireTableDataChanged();
			sortProjectProperties();
      fireDatasetChanged();
	}
	
	/**
	 * Diese Methode spiegelt die Eintraege des Horizontes: azi -> -azi.
	 */
	public void mirrorHorizon(){
			
			for (int i = 0; i < 361; i++){				
		
          // Negating swaps the -180 and 180 slots and leaves empty slots at 0.
          mHorizon.setAzimuth(-mHorizon.getAzimuth(i), i);								                               
			}

      fireTableDataChanged();
			sortProjectProperties();
      fireDatasetChanged();	
	}
	
    /**
     * Fügt einen Lower Horizon Point ein, je nach dem wie er in der Reihenfolge steht.
     * 
     * @param azimuth Azimuth auf welchem der neue Datenpunkt platziert werden soll
     * @param elevation Elevation auf welchem der neue Datenpunkt platziert werden soll
     */
	public void addLowerHorizonPoint(int azimuth, int elevation) {       
		// Points outside azimuth -180..180 or elevation 0..90 are ignored without notice.
		if (azimuth > 180 || azimuth < -180) {
			return;			
        }
		if (elevation > 90 || elevation < 0) {
			return;			
		}
		
		//Falls Azimuth schon existiert:
		boolean exists = false;
		for (int i = 0; i < 361; i++){
			// For azimuth 0 this can match an empty slot, which then becomes a point with the
			// given elevation.
			if (mHorizon.getAzimuth(i) == azimuth){
				mHorizon.setElevation(elevation, i);
				exists = true;
				break;
			}
		}

		if (!exists){		
			for (int i = 0; i < 361; i++){
				// Uses the first empty slot. When all 361 slots are taken, the point is dropped.
				if (mHorizon.getAzimuth(i) == 0 && mHorizon.getElevation(i) == 0 ) {
					mHorizon.setAzimuth(azimuth, i);
					mHorizon.setElevation(elevation, i);				
					break;				
				}                               
			}
		}
		//Sortieren
		sortProjectProperties();
        //Aktuelle Zeile bestimmen
        for(int i = 0; i < 361; i++){
            // Searched after sorting because the sort moves the new point.
            if (mHorizon.getAzimuth(i) == azimuth) {
                mCurrentRow = i;
                break;
            }
        }
		fireTableDataChanged();
		fireDatasetChanged();
		mHorizon.setHasChanged(true);
	}
	
	/**
	 * Diese Methode loescht die Einträge des Lower Horizons in den uebergebenen Zeilen (ausser bei Azimuth ±180°).
	 * 
	 * @param rows Alle zu loeschenden Eintraege 
	 */
    public void removeLowerHorizonPoints(int[] rows) {
		for (int i = 0; i < rows.length; i++) {
			// Slots at ±180 are never cleared.
			if ( Math.abs(mHorizon.getAzimuth(rows[i])) != 180){
				mHorizon.setAzimuth(0, rows[i]);
				mHorizon.setElevation(0, rows[i]);
			}
		}
        if (rows.length > 0) {
            // Takes the first given row index from before sorting, not the row where that point
            // ends up.
            mCurrentRow = rows[0];
        }
		//Sortieren
		sortProjectProperties();
        fireTableDataChanged();
		fireDatasetChanged();
		mHorizon.setHasChanged(true);
	}
    
	/**
	 * Diese Methode loescht alle Eintraege des Lower Horizons, welche durch der Tolerance-Prüfung bestehen.
	 * 
	 * @param x x-Koordinate welche angesehen wird
	 * @param y y-Koordinate welche angesehen wird
	 */
    public void removeLowerHorizonPoint(int x, int y) {
      for (int i = 0; i < 361; i++) {  
    	int azimuth = (int)mHorizon.getAzimuth(i);
    	int elevation = (int)mHorizon.getElevation(i);
          // Clears every point within 3 degrees in both directions, after truncation. For example,
          // x=10 clears azimuth 7 to 13.
          if (azimuth < x+4 && azimuth > x-4 && elevation < y+4 && elevation > y-4 && Math.abs(mHorizon.getAzimuth(i)) != 180){        
              mHorizon.setAzimuth(0, i);
              mHorizon.setElevation(0, i);
          }
        }  
  		//Sortieren
  		sortProjectProperties();
        fireTableDataChanged();
  		fireDatasetChanged(); 
  		mHorizon.setHasChanged(true);
      }  
	
    /**
     * Diese Methode importiert einen Horizont aus Text, und uebergibt die Werte der addLowerHorizonPoint Funktion, welche daraus einen Lower Horizont generiert.
     * 
     * @param horizon Alle X- und Y-Daten, eine Zeile pro Punkt
     */
    public void importValues(String horizon) {
    	//Zeilen werden durch Zeilenumbrueche getrennt
        Pattern linePattern = Pattern.compile("[\n]");        
        //Werte einer Zeile werden durch ; oder TAB getrennt
        Pattern valPattern = Pattern.compile("[;\t]");        
        //lineCounter
        int l=0;
        // Lines are split on \n only. A trailing \r is dropped because parseFloat ignores
        // surrounding whitespace. An empty line, or a line with fewer than two values, throws and
        // stops the import, but points from earlier lines stay added.
        String[] lines = linePattern.split(horizon);
        //AnzahlZeilen
        int a=lines.length;
        //je 1 Zeile pro Durchgang
         while(l < a){
        	//Zeile zerstückeln in X- und Y-Koordinaten, es werden die ersten beiden Eintraege verwendet
	       	 String[] values = valPattern.split(lines[l]);
	       	 // Values are truncated toward zero. For example, "12.7;5.9" gives azimuth 12 and
	       	 // elevation 5.
	       	 int azimuth = (int) Float.parseFloat(values[0]);
	       	 int elevation= (int) Float.parseFloat(values[1]);
	       	 if (azimuth <=180 && azimuth >=-180 && elevation <= 90 && elevation >= 0) {
		         this.addLowerHorizonPoint( azimuth, elevation);
	       	 }
	       	 l++;        	
         }  		
        
		//Sortieren
        sortProjectProperties();
        fireTableDataChanged();
    	fireDatasetChanged(); 
    	mHorizon.setHasChanged(true);
    }

	/** 
	 * Sortiert die Werte des Horizonts. 
	 */
	public void sortProjectProperties() {
		// Delegates to the Horizon, which reorders its slots. Callers look up the current row only
		// after this.
		mHorizon.sortProjectProperties();
	}
	
}
