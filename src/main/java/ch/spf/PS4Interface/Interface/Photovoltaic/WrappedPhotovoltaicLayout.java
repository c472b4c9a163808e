/*
 * Wraps one or more PV layouts as an XML option named PvLayoutsOption and writes them as a list of
 * grid-connected PV entries. The three constructors accept a single layout, an array or a layout
 * combination, all held as an array. getXmlTree emits one GridConnectedPv per layout, with one
 * generator field per module-count entry. Each child element is written only when the inherited
 * isEnabled reports its name as enabled.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic;

import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.GridConnectedPv;
import ch.spf.PS4Interface.Interface.Xml.ElementTextType;
import ch.spf.PS4Interface.Interface.Xml.PsiXmlEnabledChilds;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class WrappedPhotovoltaicLayout extends PsiXmlEnabledChilds
{
	private PhotovoltaicLayout[] mLayouts;

	public WrappedPhotovoltaicLayout( PhotovoltaicLayout inverterStringConfig )
  {
		super( "PvLayoutsOption" );
		mLayouts = new PhotovoltaicLayout[1];
		mLayouts[0] = inverterStringConfig;
	}
	
	public WrappedPhotovoltaicLayout( PhotovoltaicLayout[] inverterStringConfig )
  {
		super( "PvLayoutsOption" );
		// The array is kept by reference, so later changes to its elements show in the output.
		mLayouts = inverterStringConfig;
	}
	
	public WrappedPhotovoltaicLayout( PhotovoltaicLayoutCombination inverterStringConfig )
  {
		super( "PvLayoutsOption" );
		mLayouts = inverterStringConfig.getLayouts();
	}
  
  public Element getXmlTree()
  {
		Element el = new DefaultElement( getElementName() );
		
		Element gridConnectedPvList = el.addElement( "GridConnectedPvList" );
		for( int i = 0; i < mLayouts.length; i++ )
    {
			Element gridConnectedPv = gridConnectedPvList.addElement( "GridConnectedPv" );
			Element generatorFieldList = gridConnectedPv.addElement( "GeneratorFieldList" );
			// Generator fields follow the module-count array; the string-count array is read with
			// the same index and must be at least as long.
			for( int j = 0; j < mLayouts[i].getNumberOfModules().length; j++ )
      {
				Element generatorField = generatorFieldList.addElement( "GeneratorField" );
	  		if( isEnabled( "NumberOfModules" ) )
	  		{
		  		Element numberOfModule = new DefaultElement( "NumberOfModules" );
		  		numberOfModule.addText( new Integer( mLayouts[i].getNumberOfModules()[j] ).toString() );
		  		generatorField.add( numberOfModule );
	  		}
	  		if( isEnabled( "NumberOfStrings" ) )
	  		{
		  		Element numberOfStrings = new DefaultElement( "NumberOfStrings" );
					numberOfStrings.addText( new Integer( mLayouts[i].getNumberOfStrings()[j] ).toString() );
		  		generatorField.add( numberOfStrings );
	  		}
  		}
	  	if( isEnabled( "InverterId" ) )
	  	{
		  	Element inverter = new DefaultElement( "InverterId" );
				inverter.addText( new Long( mLayouts[i].getInverterId() ).toString() );
	      XmlUtil.addStandardAttributes( inverter, ElementTextType.CATALOG );
	      gridConnectedPv.add( inverter );
	  	}
	  	if( isEnabled( "NumberOfInverters" ) )
	  	{
		  	Element numberOfInverter = new DefaultElement( "NumberOfInverters" );
		  	numberOfInverter.addText( new Integer( mLayouts[i].getNumberOfInverters() ).toString() );
		  	gridConnectedPv.add( numberOfInverter );
		  	
		  	// Only positive per-phase counts become attributes, named by
		  	// GridConnectedPv.onPhaseNames; e.g. {2,0,1} gives onPhase1="2" onPhase3="1". They sit
		  	// on NumberOfInverters, so disabling that element drops them too.
		  	int[] phase = mLayouts[i].getNumberOfInvertersOnPhase();
		  	if( phase != null )
		  	{
					for( int p = 0; p < Math.min( GridConnectedPv.onPhaseNames.length, phase.length ); p++ )
	        {
						if( phase[p] > 0 )
		        {
							numberOfInverter.addAttribute( GridConnectedPv.onPhaseNames[p], "" + phase[p] );
						}
					}
				}
	  	}
	  	
	  	if( isEnabled( "PowerRatio" ) )
	  	{
		  	Element powerRatio = new DefaultElement( "PowerRatio" );
		  	powerRatio.addText( new Float( mLayouts[i].getPowerRatio() ).toString() );
		  	gridConnectedPv.add( powerRatio );
	  	}
  	}
		
		return el;
	}
}
