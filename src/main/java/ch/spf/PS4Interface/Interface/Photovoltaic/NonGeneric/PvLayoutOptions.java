/*
 * Builds and exports inverter and string layout options for one wrapped generator field.
 * computeCombined switches off the field's inverter, inverter count, string count and power-ratio
 * inputs and refreshes the field's PV model into the shared base data. It then queries layout
 * combinations from the HSQL database through the base data's inverter selection filter and wraps
 * each one, and getXmlTree serializes the collected options. writeLogFile dumps raw layout arrays
 * as a semicolon-separated table.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvLayoutBaseData;
import ch.spf.PS4Interface.Interface.Photovoltaic.WrappedPhotovoltaicLayout;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PvLayoutOptions
{
	
	private static final String VERSION =
	    "@(#) $Revision: 4765 $";

	static private Logger sLog =
	    Logger.getLogger( "ch.spf.PS4Interface.Interface.PhotovoltaicLayoutOptions" );

	private WrappedPhotovoltaic mGeneratorField;

	private List<WrappedPhotovoltaicLayout> mLayoutList;

	static private int BASE_LEVEL = 0;

	static private int OPTION_LEVEL = 1;

	public PvLayoutOptions( WrappedPhotovoltaic generatorField )
	{
		super();
		mGeneratorField = generatorField;
		mLayoutList = new ArrayList<WrappedPhotovoltaicLayout>();

	}

	protected WrappedPhotovoltaic getWrappedPhotovoltaic()
	{
		return mGeneratorField;
	}

	protected List<WrappedPhotovoltaicLayout> getLayoutList()
	{
		return mLayoutList;
	}

	private void disableElements()
	{
		mGeneratorField.setEnabled( "Inverter", false );
		mGeneratorField.setEnabled( "NumberOfInverters", false );
		mGeneratorField.setEnabled( "NumberOfStrings", false );
		mGeneratorField.setEnabled( "PowerRatio", false );
	}
	
	/**
	 * Builds a property whose value is the inverter id, so getTranslatedValue can render that id
	 * through the property's translation; inverter must not be null, since toString is called on
	 * it.
	 */
	private TableProperty getTableProperty( String name, Long inverter )
  {
		return new TableProperty( name, "", 3, "", inverter.toString(), 0.0f, 0.0f, null, 0, 0 );
	}

	/**
	 * Writes one header line, then one row per option, each row holding up to three layouts.
	 * Columns of a layout the option lacks stay empty, keeping every row's column positions fixed:
	 * option 0 with two layouts of 10 and 12 modules starts 0;22;10;12; before the inverter
	 * counts. An IOException is logged.
	 */
	private void writeLogFile( PhotovoltaicLayout[][] options, String fileName )
  {
		try
    {
			String separator = ";";
    	BufferedWriter out = new BufferedWriter( new FileWriter( fileName ) );
    	out.write(
    	    "Auslegung Nr." + separator + "Anz. Module" + separator + "Anz. Module 1" + separator
    	        + "Anz. Module 2" + separator + "Anz. Module 3" + separator + "Anz. Wechselrichter"
    	        + separator + "Anz. Wechselrichter 1" + separator + "Anz. Wechselrichter 2"
    	        + separator + "Anz. Wechselrichter 3" + separator + "Wechselrichter 1" + separator
    	        + "Wechselrichter 2" + separator + "Wechselrichter 3" + separator + "WR Id 1"
    	        + separator + "WR Id 2" + separator + "WR Id 3" + separator + "Anz. Module 1"
    	        + separator + "Anz. Module 2" + separator + "Anz. Module 3" + separator
    	        + "Anz. Strings 1" + separator + "Anz. Strings 2" + separator + "Anz. Strings 3"
    	        + separator + "Power Ratio 1" + separator + "Power Ratio 2" + separator
    	        + "Power Ratio 3" + separator + "WR1 Phase1" + separator + "WR1 Phase2" + separator
    	        + "WR1 Phase3" + separator + "WR2 Phase1" + separator + "WR2 Phase2" + separator
    	        + "WR2 Phase 3" + separator + "WR3 Phase1" + separator + "WR3 Phase2" + separator
    	        + "WR3 Phase3" + separator + "PacNenn 1" + separator + "PacNenn 2" + separator
    	        + "PacNenn 3" );
    	out.newLine();
    	
			for( int i = 0; i < options.length; i++ )
      {
        String col = "" + i + separator;

				int totalNumberOfModules = 0;
				// Totals add over every layout of the option, including any beyond the third,
				// while the per-layout columns after them show only the first three.
				for( int j = 0; j < options[i].length; j++ )
        {
					totalNumberOfModules += options[i][j].getTotalNumberOfModules();
				}
        col += totalNumberOfModules;
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getTotalNumberOfModules();
					}
				}	
        col += separator;

				int totalNumberOfInverters = 0;
				for( int j = 0; j < options[i].length; j++ )
        {
					totalNumberOfInverters += options[i][j].getNumberOfInverters();
				}
        col += totalNumberOfInverters;
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getNumberOfInverters();
					}
				}
				
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						TableProperty inverter = getTableProperty( "(Inverter)Inverter1", options[i][j].getInverterId() ); // Inverterliste
    				col += inverter.getTranslatedValue();
					}
				}
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getInverterId();
					}
				}

				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						// A layout's module counts, and below its string counts, may have several
						// entries; they go comma-separated into one cell, e.g. 8,8,6, so the
						// semicolon columns stay aligned.
						for( int j2 = 0; j2 < options[i][j].getNumberOfModules().length; j2++ )
            {
        			if( j2 > 0 )
              {
        				col += ",";
							}
							col += options[i][j].getNumberOfModules()[j2];
						}
					}
				}
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						for( int j2 = 0; j2 < options[i][j].getNumberOfStrings().length; j2++ )
            {
        			if( j2 > 0 )
              {
        				col += ",";
							}
							col += options[i][j].getNumberOfStrings()[j2];
						}
					}
				}
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getPowerRatio();
					}
				}
				
				// Each layout contributes three cells, its inverter counts on phases 1, 2 and 3
				// from the first three slots of getNumberOfInvertersOnPhase; a missing layout
				// leaves all three empty.
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getNumberOfInvertersOnPhase()[0];
					}
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getNumberOfInvertersOnPhase()[1];
					}
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getNumberOfInvertersOnPhase()[2];
					}
				}
				
				for( int j = 0; j < 3; j++ )
        {
        	col += separator;
					if( j < options[i].length )
          {
						col += options[i][j].getInverterNominalAcPower();
					}
				}
				
      	out.write( col );
      	out.newLine();
			}
    	out.close();
    }
    catch( IOException e )
    {
    	sLog.severe( Swinger.getStackTraceString( e ) );
    }
	}

	/**
	 * Any exception is logged and ends the loop, so the list keeps the options wrapped so far. The
	 * list is not cleared here, so a second call appends a second set.
	 */
	public void computeCombined()
	{
		try{
  		disableElements();

  		PvLayoutBaseData baseData = mGeneratorField.getGridConnectedPv().getBaseData();
  		Photovoltaic photovoltaic = mGeneratorField.toPhotovoltaic();
      // The model is re-synchronized and stored in the base data before the query, so the query
      // and the filter act on the field's current settings.
      photovoltaic.synchronizePvModel();
  		baseData.setModel( photovoltaic.getModel() );
  		
  		PhotovoltaicLayoutCombination[] options =
  		    PhotovoltaicLayoutCombination.getLayoutOptions(
  		    	HSQLDatabaseConnector.getConnection(),
  		    	PS4Gui.getUserVersion().getCode(),
  	        photovoltaic.getModel(),
  	        baseData.getInverterSelectionFilter() );
  	
  		for( int i = 0; i < options.length; i++ )
      {
  			WrappedPhotovoltaicLayout layout = new WrappedPhotovoltaicLayout( options[i] );
  			layout.setEnabled( "Photovoltaic", false );
  			mLayoutList.add( layout );
  		}
    }
    catch( Exception e )
    {
    	sLog.severe( Swinger.getStackTraceString( e ) );
    }
	}

	public String getXmlElementName()
  {
    return "PvLayoutsOptionList";
  }

	/**
	 * One child per collected option, in list order; before computeCombined runs, or if it found
	 * nothing, the root is empty.
	 */
	public Element getXmlTree()
	{
		Element root = new DefaultElement( getXmlElementName() );

		for( WrappedPhotovoltaicLayout layout : mLayoutList )
    {
			root.add( layout.getXmlTree() );
		}

		return root;
	}
}
