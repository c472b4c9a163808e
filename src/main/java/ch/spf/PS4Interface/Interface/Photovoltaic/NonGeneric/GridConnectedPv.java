/*
 * Keeps the state of a grid-connected PV system (generator fields, inverter id, inverter count
 * with per-phase counts, shared layout base data) and moves it to and from dom4j XML. The first
 * generator field supplies the PV model held by the base data. Each time that model is set, the
 * inverter filter's power-ratio limits and the module-temperature limits are recomputed.
 * synchronize updates the fields already added, by position, and pushes the read base data onto
 * every field's model, so fields must be added before it is called.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvLayoutBaseData;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.PsiSchema;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;

import com.telralix.commons.photovoltaic.layout.PowerRatioTuner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class GridConnectedPv implements PsiToXml
{
	static Logger sLog =
	    Logger.getLogger( "ch.spf.PS4Interface.Interface.Components.Electrics.GridConnectedPv" );

	private int mLevelOfDetail;

	private Long mInverterId;

	private Float mNumberOfInverters;

	/**
	 * Inverter counts per phase combination, slot i paired with onPhaseNames[i], so slot 3 counts
	 * inverters on phases 1 and 2. Zero slots are not written to XML, and slots whose attribute is
	 * absent on read keep their value.
	 */
	private int[] onPhase = new int[7];

	public static String[] onPhaseNames =
	    { "onPhase1", "onPhase2", "onPhase3", "onPhase12", "onPhase13", "onPhase23", "onPhase123" };

	private ArrayList<WrappedPhotovoltaic> mGeneratorFieldList;

	private PvLayoutBaseData mLayoutBaseData;

	private PsiSchema mSchema;

	public GridConnectedPv( PsiSchema schema )
	{
		mSchema = schema;
    mGeneratorFieldList = new ArrayList<WrappedPhotovoltaic>();
    mLayoutBaseData = new PvLayoutBaseData();
	}

	public PsiSchema getPsiSchema()
	{
		return mSchema;
	}
	
	/**
	 * Only the first field added feeds the shared base data: its model is stored, re-synchronized
	 * and used to derive the limits, while later fields are just appended. This branch also
	 * guarantees setupModuleTemperatures finds an element at index 0.
	 */
	public void addGeneratorField( Photovoltaic generatorField )
	{
    WrappedPhotovoltaic wrappedGeneratorField = new WrappedPhotovoltaic( generatorField, this );
		mGeneratorFieldList.add( wrappedGeneratorField );
    
    if( mGeneratorFieldList.size() == 1 )
    {
    	// den wrapped Pv model ins PvLayoutBaseData speichern
    	mLayoutBaseData.setModel( wrappedGeneratorField.toPhotovoltaic().getModel() );
    	
    	// PvModel nach dem Zuweisen aktualisieren
			wrappedGeneratorField.toPhotovoltaic().synchronizePvModel();
			
			// Retusche der Validationsgrenzwerte
			setupPowerRatioFilter( mLayoutBaseData, wrappedGeneratorField.toPhotovoltaic() );
			setupModuleTemperatures();
    }
	}

	/**
	 * Options are built around the first generator field only; an empty list yields null.
	 */
	public PvLayoutOptions getLayoutOptions()
	{
		if( mGeneratorFieldList.size() > 0 )
		{
			return new PvLayoutOptions( mGeneratorFieldList.get( 0 ) );
		}
		return null;
	}

	/**
	 * The live list is returned, and synchronize matches XML entries to it by position, so
	 * reordering it changes which field receives which entry.
	 */
	public ArrayList<WrappedPhotovoltaic> getGeneratorFieldList()
	{
		return mGeneratorFieldList;
	}
	
	public PvLayoutBaseData getBaseData()
	{
		return mLayoutBaseData;
	}
	
	public void setLevelOfDetail( int levelOfDetail )
	{
		mLevelOfDetail = levelOfDetail;
	}
	
	public int getLevelOfDetail()
	{
		return mLevelOfDetail;
	}

	/**
	 * Each section is optional: a missing or non-element InverterId, NumberOfInverters,
	 * GeneratorFieldList or PvLayoutsBaseData node leaves the matching state untouched. The final
	 * recalculation runs whenever at least one field exists.
	 */
	public void synchronize( Element element ) throws PsiException
	{
		Node node;
		
		// Wechselrichter Optionen
		node = element.selectSingleNode( "./InverterId" );
    if( node != null && node instanceof Element )
    {
    	mInverterId = XmlUtil.getLong( (Element)node );
    }
		node = element.selectSingleNode( "./NumberOfInverters" );
    if( node != null && node instanceof Element )
    {
    	Element e = (Element)node;
    	mNumberOfInverters = XmlUtil.getFloat( e );
  
    	// Math.min keeps the loop inside both arrays when setOnPhase has installed an array
    	// shorter than seven. A non-integer attribute such as onPhase2="x" is ignored and the old
    	// count stays.
    	for( int i = 0; i < Math.min( GridConnectedPv.onPhaseNames.length, onPhase.length ); i++ )
    	{
    		String pn = e.attributeValue( GridConnectedPv.onPhaseNames[i] );
        if( pn != null && pn.length() > 0 )
        {
        	try{
        		onPhase[i] = new Integer( pn ).intValue();
        	}
        	catch( NumberFormatException ex ){}
        }
    	}
    }

    // die Liste der Photovoltaics
		node = element.selectSingleNode( "./GeneratorFieldList" );
    if( node != null && node instanceof Element )
    {
    	Element list = (Element)node;
    	Iterator i = list.elementIterator( "GeneratorField" );
    	int idx = 0; // die Reihenfolge der Pv's bleibt die Gleiche
      while( i.hasNext() )
      {
      	Element e = (Element)i.next();
      	
      	// kopiere die Daten und setze gleich den Model
      	idx++;
      	// The n-th GeneratorField element updates the n-th wrapped field; the list must already
      	// hold at least as many fields as the XML lists, otherwise get throws
      	// IndexOutOfBoundsException.
      	WrappedPhotovoltaic wrapped = mGeneratorFieldList.get( idx - 1 );
        wrapped.synchronize( e );
      	// As in addGeneratorField, the first field's refreshed model becomes the base data model,
      	// so the base-data settings and limits apply to it.
      	if( idx == 1 )
      	{
      		Photovoltaic ph = wrapped.toPhotovoltaic();
      		ph.synchronizePvModel();
      		mLayoutBaseData.setModel( ph.getModel() );
      	}
      }
    }

    // Emphfange die Basisdaten
		node = element.selectSingleNode( "./PvLayoutsBaseData" );
    if( node != null && node instanceof Element )
    {
    	mLayoutBaseData.synchronize( (Element)node );
    	
    	// Lese die Parameter zurück
    	Iterator i = mGeneratorFieldList.iterator();
      while( i.hasNext() )
      {
    		Photovoltaic ph = ((WrappedPhotovoltaic)i.next()).toPhotovoltaic();
    		mLayoutBaseData.configureModel( ph.getModel() );
      }
    }
    
  	// PvModel aktualisieren
		if( mGeneratorFieldList.size() > 0 )
		{
			setupPowerRatioFilter( mLayoutBaseData, mGeneratorFieldList.get( 0 ).toPhotovoltaic() );
			setupModuleTemperatures();
		}
	}
	
	/**
	 * Runs only if the minimum or maximum power ratio is marked as calculated. The optimum range
	 * is computed from the (first) field's inclination and orientation at the project location.
	 * Index 0 is the minimum and index 1 the maximum. If validation fails, the stack trace is
	 * printed and the filter keeps its old limits. The generic PV layouts (PS4Interface.getPvLayouts)
	 * take their range from here too.
	 */
	public static void setupPowerRatioFilter( PvLayoutBaseData layoutBaseData, Photovoltaic ph )
	{
  	if( layoutBaseData.isMinPowerRatioCalculated() || layoutBaseData.isMaxPowerRatioCalculated() )
  	{
			try
      {
				PowerRatioTuner layout =
				    new PowerRatioTuner( PvMeteoFactory.getInstance(
				        PolysunConnection.getInstance().getPsiProject().getWrappedLocation().getLocation().getExteriorEnvironment() ) );

          	// Both limits come from one call even when only one is flagged; the two checks below
          	// decide which value reaches the filter.
          	float[] powerRatioRanges =
          	    layout.getOptimumPowerRatioRange( ph.getTableProperty( "PvInclination" ).getFloatBaseUnit(),
          	        ph.getTableProperty( "PvOrientation" ).getFloatBaseUnit(), 0, 1.0f );

          	if( layoutBaseData.isMinPowerRatioCalculated() )
            {
          		layoutBaseData.getInverterSelectionFilter().setMinPowerRatio( powerRatioRanges[0] );
					}
          	if( layoutBaseData.isMaxPowerRatioCalculated() )
            {
          		layoutBaseData.getInverterSelectionFilter().setMaxPowerRatio( powerRatioRanges[1] );
					}
					
      }
      catch( ValidationUserException e )
      {
      	e.printStackTrace();
      }
  	}
	}
	
	/**
	 * Precondition: the list is non-empty, which both callers ensure. The location's horizon and
	 * exterior environment are built and attached to the first field before its limits are read;
	 * if that fails, the error is logged and the copy below still runs on the model as it is.
	 */
	private void setupModuleTemperatures()
	{
  	if( mLayoutBaseData.isMinModuleTemperatureCalculated() || mLayoutBaseData.isMaxModuleTemperatureCalculated() )
  	{
  		Photovoltaic ph = mGeneratorFieldList.get( 0 ).toPhotovoltaic();
        
      try
      {
        Location location = PolysunConnection.getInstance().getPsiProject().getWrappedLocation().getLocation();
        location.getHorizon().build();
        location.getExteriorEnvironment().build();
        ph.setExteriorEnvironment( location.getExteriorEnvironment() );
      }
      catch( Exception e )
      {
      	sLog.severe( Swinger.getStackTraceString( e ) );
      }

    	// Each flagged limit is copied from the validator of layout 0 into the model validator's
    	// user value, replacing any user entry.
    	if( mLayoutBaseData.isMinModuleTemperatureCalculated() )
      {
      	mLayoutBaseData.getModel().getValidator().setUserMinModuleTemperature( mLayoutBaseData.getModel().getLayout( 0 ).getValidator().getMinModuleTemperature() );
			}
    	if( mLayoutBaseData.isMaxModuleTemperatureCalculated() )
      {
      	mLayoutBaseData.getModel().getValidator().setUserMaxModuleTemperature( mLayoutBaseData.getModel().getLayout( 0 ).getValidator().getMaxModuleTemperature() );
			}
  	}
	}
	
	
	/**
	 * Children are written in the order GeneratorFieldList, InverterId, NumberOfInverters, base
	 * data; InverterId and NumberOfInverters are always present, with empty text when their value
	 * is null.
	 */
	public Element getXmlTree() throws PsiException
	{
        final Element psiElement = new DefaultElement( "GridConnectedPv" );

        // die Generatorfelder (ein oder mehrere in der Liste)
        final Element generatorFieldList = psiElement.addElement( "GeneratorFieldList" );
        for( final WrappedPhotovoltaic wrapped : mGeneratorFieldList )
        {
            final Element e = wrapped.getXmlTree();
            generatorFieldList.add( e );
        }

        // Wechselrichter
        final Element inverter = psiElement.addElement( "InverterId" );
        if( mInverterId != null )
        {
            inverter.setText( mInverterId.toString() );
        }

        // Anzahl der Wechselrichter
        final Element properties = psiElement.addElement( "NumberOfInverters" );
        if( mNumberOfInverters != null )
        {
            properties.setText( mNumberOfInverters.toString() );
            // Phase attributes are written only when a count exists and only for positive slots;
            // e.g. onPhase {0,2,0,0,0,0,1} gives onPhase2="2" onPhase123="1".
            if( onPhase != null )
            {
                for( int i = 0; i < Math.min( GridConnectedPv.onPhaseNames.length, onPhase.length ); i++ )
                {
                    if( onPhase[i] > 0 )
                    {
                        properties.addAttribute( GridConnectedPv.onPhaseNames[i], "" + onPhase[i] );
                    }
                }
            }
        }

        // Die neuen Basisdaten:
        if( mLayoutBaseData != null )
        {
            psiElement.add( mLayoutBaseData.getXmlTree() );
        }

        return psiElement;
	}

	public Long getInverterId()
	{
		return mInverterId;
	}
	
	public void setInverterId( Long inverterId )
	{
		this.mInverterId = inverterId;
	}
	
	public Float getNumberOfInverters()
	{
		return mNumberOfInverters;
	}
	
	public void setNumberOfInverters( Float numberOfInverter )
	{
		this.mNumberOfInverters = numberOfInverter;
	}
	
	public int[] getOnPhase()
	{
		return onPhase;
	}

	/**
	 * The array is stored as given and may differ in length from onPhaseNames; the read and write
	 * loops stop at the shorter length.
	 */
	public void setOnPhase( int[] onPhase )
	{
		this.onPhase = onPhase;
	}
}
