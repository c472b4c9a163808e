/*
 * Holds the layout-wide settings for grid-connected PV layouts and moves them between an XML tree
 * and a PvGridConnectedSeries model. The settings are an inverter selection filter, optional
 * tolerance and temperature overrides, and a per-phase power accumulator. synchronize resets the
 * filter, the flags and the overrides, reads the known child elements of an XML tree, and then
 * pushes the result into the attached model through configureModel. getXmlTree writes the filter
 * back, applies configureModel again and reads the effective tolerances and limits out of the
 * model, so the output shows the model's own values wherever no override was given. The four
 * Calculated flags record which limits were absent from the last XML read.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic;

import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.ElementTextType;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;

import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;

import java.text.DecimalFormat;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * This class holds global base data for PV layout synchronization.
 * <p>
 * It reads the values from a synchronized XML tree into the object structure,
 * applies them to the model, and creates the XML tree from the current values.
 * </p>
 */

public class PvLayoutBaseData
{
    /**
     * Optional target model. When it is set, synchronize ends by applying the overrides to it, and
     * getXmlTree reads the effective values back from it.
     */
    private PvGridConnectedSeries mModel;
    private InverterSelectionFilter mFilter;
    /**
     * Created once in the constructor and kept across synchronize calls. configureModel changes it
     * only when an unbalanced-power limit is present.
     */
    private PvPhasePowerAccumulator mAccumulator;
    
    /**
     * True means the value was not supplied by the last XML read and is left to the model to
     * compute. synchronize resets all four to true before parsing.
     */
    private boolean mMinPowerRatioCalculated = true;
    private boolean mMinModuleTemperatureCalculated = true;
    private boolean mMaxPowerRatioCalculated = true;
    private boolean mMaxModuleTemperatureCalculated = true;
    
    /**
     * Override values. Null means no override, so configureModel leaves the model's own tolerance
     * or limit as it is.
     */
    private Float mMaxInverterDcCurrentTolerance;
    private Float mMaxInverterDcPowerTolerance;
    private Float mMaxInverterDcVoltageTolerance;
    private Float mMaxInverterMppVoltageTolerance;
    private Float mMinInverterMppVoltageTolerance;
    private Float mMaxModuleSystemVoltageTolerance;
    private Float mMinModuleTemperature;
    private Float mMaxModuleTemperature;
    private Float mMaxIrradiation;
    private Float mTemperatureAtMaxIrradiation;
    private Float mMaxUnbalancedPower;
    
    
    
    public PvLayoutBaseData()
    {
        mFilter = new InverterSelectionFilter();
        mAccumulator = new PvPhasePowerAccumulator();
    }

    
    public void setModel( PvGridConnectedSeries model )
    {
        mModel = model;
    }

    
    public PvGridConnectedSeries getModel()
    {
        return mModel;
    }
    
    
    /**
     * Sets each non-null tolerance override on every generator field of every layout, and sets the
     * DC power tolerance on each layout. The temperature and unbalanced-power limits go to the
     * series validator. Null overrides leave the model values untouched, so earlier settings on
     * the model survive. The unbalanced check is the one exception: it is switched off first and
     * switched on again only when a limit is present.
     */
    public void configureModel( PvGridConnectedSeries model )
    {
        // Cleared first, so that a series configured earlier with a limit loses the check when the
        // current data has none.
        model.getValidator().setUnbalancedPowerChecked( false );
        
        for (int i = 0 ; i < model.getSize() ; i++) {
            
            for (PvTrackedGeneratorField f : model.getLayout(i).getGeneratorFieldList()) {
                
                if (mMaxInverterDcCurrentTolerance != null)
                    f.getMaxInverterDcCurrentValidation().setTolerance( mMaxInverterDcCurrentTolerance );
                if (mMaxInverterDcVoltageTolerance != null)
                    f.getMaxInverterDcVoltageValidation().setTolerance( mMaxInverterDcVoltageTolerance );
                if (mMaxInverterMppVoltageTolerance != null)
                    f.getMaxInverterMppVoltageValidation().setTolerance( mMaxInverterMppVoltageTolerance );
                if (mMinInverterMppVoltageTolerance != null)
                    f.getMinInverterMppVoltageValidation().setTolerance( mMinInverterMppVoltageTolerance );
                if (mMaxModuleSystemVoltageTolerance != null)
                    f.getMaxModuleSystemVoltageValidation().setTolerance( mMaxModuleSystemVoltageTolerance );
            }
            
            // DC power is validated per layout rather than per generator field, so it is set
            // outside the field loop.
            if (mMaxInverterDcPowerTolerance != null)
                model.getLayout(i).getMaxInverterDcPowerValidation().setTolerance( mMaxInverterDcPowerTolerance );
        }
        
        if (mMinModuleTemperature != null)
            model.getValidator().setUserMinModuleTemperature( mMinModuleTemperature );

        if (mMaxModuleTemperature != null)
            model.getValidator().setUserMaxModuleTemperature( mMaxModuleTemperature );
        
        // Example: a MaxUnbalancedPower element of 4600 sets the limit 4600 on both the validator
        // and the accumulator, and turns the check on for both.
        if (mMaxUnbalancedPower != null) {
            model.getValidator().setMaxUnbalancedPower( mMaxUnbalancedPower );
            mAccumulator.setMaxUnbalancedPower( new Float(mMaxUnbalancedPower) );
            model.getValidator().setUnbalancedPowerChecked( true );
            mAccumulator.setUnbalancedPowerChecked( true );
        }
    }
    
    
    public PvPhasePowerAccumulator getPhasePowerAccumulator()
    {
        return mAccumulator;
    }
    
    
    /**
     * Returns the current instance. synchronize replaces it, so a reference taken before a later
     * synchronize no longer reflects the parsed values.
     */
    public InverterSelectionFilter getInverterSelectionFilter()
    {
        return mFilter;
    }
    
    
    /**
     * Replaces all settings by those found in the children of xmlTree, and ignores elements whose
     * names are not listed below. When an element appears twice, the later value wins, except
     * ProducerNameFilter, which adds one producer per element.
     */
    public void synchronize( Element xmlTree ) throws PsiException
    {
        Iterator iter = xmlTree.elementIterator();
        
        // Resetting before parsing makes every setting that is absent from this tree go back to
        // its default instead of keeping the value from an earlier call.
        mMinPowerRatioCalculated = true;
        mMinModuleTemperatureCalculated = true;
        mMaxPowerRatioCalculated = true;
        mMaxModuleTemperatureCalculated = true;
        
        mMaxInverterDcCurrentTolerance = null;
        mMaxInverterDcPowerTolerance = null;
        mMaxInverterDcVoltageTolerance = null;
        mMaxInverterMppVoltageTolerance = null;
        mMinInverterMppVoltageTolerance = null;
        mMaxModuleSystemVoltageTolerance = null;
        mMinModuleTemperature = null;
        mMaxModuleTemperature = null;
        mMaxIrradiation = null;
        mTemperatureAtMaxIrradiation = null;
        mMaxUnbalancedPower = null;
        
        // A fresh filter drops the producers added by earlier calls, since addProducer
        // accumulates.
        mFilter = new InverterSelectionFilter();
        
        while (iter.hasNext()) {
            
            Element child = (Element) iter.next();
            
            if (child.getName().equals( "InverterIdFilter" )) {
                
                 mFilter.setInverters( XmlUtil.getLongArray( child ) );
            }
            else
            if (child.getName().equals( "ProducerNameFilter" )) {
                
                // Several ProducerNameFilter elements yield several producers, which matches the
                // one-element-per-producer output of getXmlTree.
                mFilter.addProducer( child.getText() );
            }
            else
            if (child.getName().equals( "ProducerNameFragmentFilter" )) {
                
                mFilter.setProducerNameFragment( child.getText() );
            }
            else
            if (child.getName().equals( "MinPowerRatioFilter" )) {
                
                // The text is parsed with the Float constructor, so it must be a plain decimal
                // such as 1.1. The calculated flag is cleared as soon as the element is present.
                mFilter.setMinPowerRatio( new Float( child.getText() ) );
                mMinPowerRatioCalculated = false;
            }
            else
            if (child.getName().equals( "MaxPowerRatioFilter" )) {
                
                mFilter.setMaxPowerRatio( new Float( child.getText() ) );
                mMaxPowerRatioCalculated = false;
            }
            else
            if (child.getName().equals( "DataSourceFilter" )) {
                
                mFilter.setDataSource( child.getText() );
            }
            else
            if (child.getName().equals( "HistoricInvertersFilter" )) {
                
                // getXmlTree writes this flag and the other boolean filter flags as the text 1 or
                // 0.
                mFilter.setWithHistoricInverters( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "UnavailableInvertersFilter" )) {
                
                mFilter.setWithUnavailableInverters( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "ThinFilmWithoutTransformerFilter" )) {
                
                mFilter.setThinFilmWithoutTransformer( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "IndoorAssemblingFilter" )) {
                
                mFilter.setIndoorAssembling( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "OutdoorAssemblingFilter" )) {
                
                mFilter.setOutdoorAssembling( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "WithTransformerFilter" )) {
                
                mFilter.setWithTransformer( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "WithFuseFilter" )) {
                
                mFilter.setWithFuse( XmlUtil.getIntBoolean( child ) );
            }
            else
            if (child.getName().equals( "MaxCombineFilter" )) {
                
                // MaxCombineFilter and MaxNumLayoutsFilter are written back by getXmlTree as
                // integers, and only when the filter holds a value.
                mFilter.setMaxCombine( XmlUtil.getInt( child ) );
            }
            else
            if (child.getName().equals( "MaxNumLayoutsFilter" )) {
                
                mFilter.setMaxLayouts( XmlUtil.getInt( child ) );
            }
            else
            if (child.getName().equals( "CosPhiFilter" )) {
                
                mFilter.setCosPhi( XmlUtil.getFloat( child ) );
            }
            else
            if (child.getName().equals( "MaxInverterDcCurrentTolerance" )) {
                
                // Tolerance overrides are stored here and take effect only through configureModel,
                // at the end of this method or in getXmlTree.
                mMaxInverterDcCurrentTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MaxInverterDcPowerTolerance" )) {
                
                mMaxInverterDcPowerTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MaxInverterDcVoltageTolerance" )) {
                
                mMaxInverterDcVoltageTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MaxInverterMppVoltageTolerance" )) {
                
                mMaxInverterMppVoltageTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MinInverterMppVoltageTolerance" )) {
                
                mMinInverterMppVoltageTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MaxModuleSystemVoltageTolerance" )) {
                
                mMaxModuleSystemVoltageTolerance = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MinModuleTemperature" )) {
                
                // Unlike the power ratios, the calculated flag is cleared only when a value was
                // actually parsed. An element that yields null leaves the temperature marked as
                // calculated.
                mMinModuleTemperature = XmlUtil.getFloat( child );
                if (mMinModuleTemperature != null)
                    mMinModuleTemperatureCalculated = false;
            }
            else
            if (child.getName().equals( "MaxModuleTemperature" )) {
                
                mMaxModuleTemperature = XmlUtil.getFloat( child );
                if (mMaxModuleTemperature != null)
                    mMaxModuleTemperatureCalculated = false;
            }
            else
            if (child.getName().equals( "MaxIrradiation" )) {
                
                mMaxIrradiation = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "TemperatureAtMaxIrradiation" )) {
                
                mTemperatureAtMaxIrradiation = XmlUtil.getFloat( child );
            }
            else
            if (child.getName().equals( "MaxUnbalancedPower" )) {
                
                mMaxUnbalancedPower = XmlUtil.getFloat( child );
            }
        }
        
        // Without a model, the values are only stored. A later setModel just assigns the model, so
        // configureModel must then be called explicitly.
        if (mModel != null)
            configureModel( mModel );
    }

    
    /**
     * Adds a flag filter under the node: "1" or "0" with a range of 0 to 1; a null flag adds none.
     */
    private static void addFlagFilter( Element node, String name, Boolean flag )
    {
        if (flag != null) {

            Element subNode = node.addElement( name );

            XmlUtil.addStandardAttributes( subNode, new Integer(0), new Integer(1) );
            subNode.setText( flag ? "1" : "0" );
        }
    }

    /**
     * Builds a PvLayoutsBaseData root with the filter settings. When a model with a validator is
     * attached, the effective tolerances and limits read back from the model follow them. The call
     * changes the model, because configureModel is applied to it first.
     */
    public Element getXmlTree()
    {
        String s;
        
        Element rootNode = new DefaultElement( "PvLayoutsBaseData" );
        Element subNode, currentNode;
        
        currentNode = rootNode;
        
        if (mFilter != null) {
            
            if (mFilter.getInverters() != null) {
                
                subNode = currentNode.addElement( "InverterIdFilter" );
                
                // All inverter ids go into one comma-separated element, while producers below get
                // one element each.
                s = XmlUtil.toCommaSeparatedString( mFilter.getInverters() );
                subNode.setText( s );
                
                XmlUtil.addStandardAttributes( subNode, ElementTextType.CATALOG );
            }
            
            if (mFilter.getProducers() != null) {
                
                String[] p = mFilter.getProducers();
                
                for (int i = 0 ; i < p.length ; i++) {
                    
                    subNode = currentNode.addElement( "ProducerNameFilter" );
                    
                    subNode.setText( p[i] );
                    XmlUtil.addStandardAttributes( subNode, ElementTextType.STRING );
                }
            }

            if (mFilter.getProducerNameFragment() != null) {
                
                subNode = currentNode.addElement( "ProducerNameFragmentFilter" );
                
                subNode.setText( mFilter.getProducerNameFragment() );
                XmlUtil.addStandardAttributes( subNode, ElementTextType.STRING );
            }

            // An empty data source string is treated like null and not written.
            if (mFilter.getDataSource() != null
            &&  mFilter.getDataSource().length() > 0) {
                
                subNode = currentNode.addElement( "DataSourceFilter" );
                
                subNode.setText( mFilter.getDataSource() );
                XmlUtil.addStandardAttributes( subNode, ElementTextType.STRING );
            }

            // The Boolean filters have three states: null writes no element, otherwise "1" or "0"
            // is written with a range of 0 to 1. The historic, unavailable and thin-film flags
            // default to false and are written only when set.
            addFlagFilter( currentNode, "WithFuseFilter", mFilter.getWithFuse() );
            addFlagFilter( currentNode, "WithTransformerFilter", mFilter.getWithTransformer() );
            // These three filter flags are plain booleans, so true is written as 1 and false
            // writes no element. The tri-state flags around them can also write 0.
            addFlagFilter( currentNode, "HistoricInvertersFilter", mFilter.isWithHistoricInverters() ? Boolean.TRUE : null );
            addFlagFilter( currentNode, "UnavailableInvertersFilter", mFilter.isWithUnavailableInverters() ? Boolean.TRUE : null );
            addFlagFilter( currentNode, "ThinFilmWithoutTransformerFilter", mFilter.isThinFilmWithoutTransformer() ? Boolean.TRUE : null );
            addFlagFilter( currentNode, "IndoorAssemblingFilter", mFilter.getIndoorAssembling() );
            addFlagFilter( currentNode, "OutdoorAssemblingFilter", mFilter.getOutdoorAssembling() );

            if (mFilter.getMinPowerRatio() != null) {

                subNode = currentNode.addElement( "MinPowerRatioFilter" );
                
                subNode.setText( mFilter.getMinPowerRatio().toString() );
                // Both power ratio elements carry the range 0.5 to 2.
                XmlUtil.addStandardAttributes( subNode, new Float(0.5), new Float(2) );
            }
            
            if (mFilter.getMaxPowerRatio() != null) {

                subNode = currentNode.addElement( "MaxPowerRatioFilter" );
                
                subNode.setText( mFilter.getMaxPowerRatio().toString() );
                XmlUtil.addStandardAttributes( subNode, new Float(0.5), new Float(2) );
            }
            
            if (mFilter.getMaxLayouts() != null) {

                subNode = currentNode.addElement( "MaxNumLayoutsFilter" );
                
                subNode.setText( mFilter.getMaxLayouts().toString() );
                XmlUtil.addStandardAttributes( subNode, ElementTextType.INTEGER );
            }

            if (mFilter.getMaxCombine() != null) {

                subNode = currentNode.addElement( "MaxCombineFilter" );
                
                subNode.setText( mFilter.getMaxCombine().toString() );
                XmlUtil.addStandardAttributes( subNode, ElementTextType.INTEGER );
            }

            // CosPhi is always written, unlike the other filter elements. The pattern #0.000 gives
            // three decimals: for example, 0.95 becomes 0.950 and 1 becomes 1.000.
            subNode = currentNode.addElement( "CosPhiFilter" );
            
            subNode.setText( new DecimalFormat( "#0.000" ).format( mFilter.getCosPhi() ) );
            XmlUtil.addStandardAttributes( subNode, ElementTextType.FLOAT );
        }
        
        if (mModel != null && mModel.getValidator() != null) {
            
            // ---------------------------------------------------------------
            // Apply my overrides
            //
            
            configureModel( mModel );
            
            // ---------------------------------------------------------------
            // Get validations again, now with my overrides
            //
            
            currentNode = rootNode;
            
            // Tolerances are read from the first generator field of the first layout. When an
            // override is set, configureModel gives every field that same value. A tolerance of 0
            // or less is not written. Example: an override of 0.05 gives the text 0.05 with the
            // range 0 to 1.
            if (mModel.getLayout(0).getGeneratorField(0).getMaxInverterDcCurrentValidation().getTolerance()
                > 0.0F) {
                
                subNode = currentNode.addElement( "MaxInverterDcCurrentTolerance" );
                
                subNode.setText( "" + mModel.getLayout(0).getGeneratorField(0).getMaxInverterDcCurrentValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }
            
            // The DC power tolerance is read from the layout itself, not from a generator field,
            // matching where configureModel sets it.
            if (mModel.getLayout(0).getMaxInverterDcPowerValidation().getTolerance()
                > 0.0F) {
                
                subNode = currentNode.addElement( "MaxInverterDcPowerTolerance" );
                
                subNode.setText( "" + mModel.getLayout(0).getMaxInverterDcPowerValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }

            if (mModel.getLayout(0).getGeneratorField(0).getMaxInverterDcVoltageValidation().getTolerance()
                > 0.0F) {
                
                subNode = currentNode.addElement( "MaxInverterDcVoltageTolerance" );
                
                subNode.setText( "" + mModel.getLayout(0).getGeneratorField(0).getMaxInverterDcVoltageValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }

            if (mModel.getLayout(0).getGeneratorField(0).getMaxInverterMppVoltageValidation().getTolerance()
                > 0.0F) {
                
                subNode = currentNode.addElement( "MaxInverterMppVoltageTolerance" );
                
                subNode.setText( "" + mModel.getLayout(0).getGeneratorField(0).getMaxInverterMppVoltageValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }

            if (mModel.getLayout(0).getGeneratorField(0).getMinInverterMppVoltageValidation().getTolerance()
                > 0.0F) {

                subNode = currentNode.addElement( "MinInverterMppVoltageTolerance" );
                
                subNode.setText( ""+mModel.getLayout(0).getGeneratorField(0).getMinInverterMppVoltageValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }

            if (mModel.getLayout(0).getGeneratorField(0).getMaxModuleSystemVoltageValidation().getTolerance()
                > 0.0F) {

                subNode = currentNode.addElement( "MaxModuleSystemVoltageTolerance" );
                
                subNode.setText( ""+mModel.getLayout(0).getGeneratorField(0).getMaxModuleSystemVoltageValidation().getTolerance() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(1) );
            }
            
            // Both module temperatures are always written with the range -60 to 60 °C, whether
            // they were overridden or computed by the model. The Calculated flags tell which case
            // applies.
            subNode = currentNode.addElement( "MinModuleTemperature" );
            
            subNode.setText( ""+mModel.getLayout(0).getValidator().getMinModuleTemperature() );
            XmlUtil.addStandardAttributes( subNode, new Float(-60), new Float(60), "°C" );

            subNode = currentNode.addElement( "MaxModuleTemperature" );
            
            subNode.setText( ""+mModel.getLayout(0).getValidator().getMaxModuleTemperature() );
            XmlUtil.addStandardAttributes( subNode, new Float(-60), new Float(60), "°C" );

            // Written only while the check is on. Right after configureModel, that means a
            // MaxUnbalancedPower value is held. The range is 0 to 20000.
            if (mModel.getValidator().isUnbalancedPowerChecked()) {
                
                subNode = currentNode.addElement( "MaxUnbalancedPower" );
                
                subNode.setText( ""+mModel.getValidator().getMaxUnbalancedPower() );
                XmlUtil.addStandardAttributes( subNode, new Float(0), new Float(20000) );
            }
        }
        
        return rootNode;
    }


    /**
     * True when the minimum power ratio was absent from the last XML read, or when a caller set it
     * so.
     */
    public boolean isMinPowerRatioCalculated()
    {
        return mMinPowerRatioCalculated;
    }


    public void setMinPowerRatioCalculated( boolean flag )
    {
        mMinPowerRatioCalculated = flag;
    }


    /**
     * True when no non-null minimum module temperature was read by the last synchronize, or when a
     * caller set it so.
     */
    public boolean isMinModuleTemperatureCalculated()
    {
        return mMinModuleTemperatureCalculated;
    }


    public void setMinModuleTemperatureCalculated( boolean flag )
    {
        mMinModuleTemperatureCalculated = flag;
    }


    public boolean isMaxPowerRatioCalculated()
    {
        return mMaxPowerRatioCalculated;
    }


    public void setMaxPowerRatioCalculated( boolean flag )
    {
        mMaxPowerRatioCalculated = flag;
    }


    public boolean isMaxModuleTemperatureCalculated()
    {
        return mMaxModuleTemperatureCalculated;
    }


    public void setMaxModuleTemperatureCalculated( boolean flag )
    {
        mMaxModuleTemperatureCalculated = flag;
    }
}
