/*
 * Carries the inputs for a model's save call. The roof sync reads only the roof data, while the
 * module sync reads the variant element and the string mapping. Each constructor fills just one
 * such combination and leaves the other fields null, so use the constructor that matches the model
 * you will save with.
 */
package ch.spf.PS4Project.roofModuleAssembly.internalInterface;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.CombinedSimilarInverters;

import com.telralix.commons.solarGeo3D.Impl.RoofData;

import java.util.List;

/**
 * 
 * A wrapper which holds the object which needs to be save
 * (i.e. RoofData, Inverters, PV Modules, Strings)
 *
 */
public class SaveBrokerObj 
{
	private RoofData 						mRoofData;
	private Variant							mVariant;
	/**
	 * The module sync's save writes these entries into PvStringNrs properties in list order,
	 * numbering inverters from 1.
	 */
	private List<CombinedSimilarInverters> 	mStringMapping;
	private VariantElement 				mVariantElement;

	/**
	 * The roof sync's save dereferences this roof data, so it must be non-null.
	 */
	public SaveBrokerObj(RoofData roofData)
	{
		setRoofData(roofData);
	}
	
	public SaveBrokerObj(VariantElement variant, List<CombinedSimilarInverters> stringMap)
	{
		setVariantElement(variant);
		setStringMapping(stringMap);
	}
	
	public SaveBrokerObj(Variant variant, VariantElement variantElement)
	{
		setVariant(variant);
		setVariantElement(variantElement);
	}
	
	public RoofData getRoofData() {
		return mRoofData;
	}

	public void setRoofData(RoofData roofData) {
		this.mRoofData = roofData;
	}

	public Variant getVariant() {
		return mVariant;
	}

	public void setVariant(Variant variant) {
		this.mVariant = variant;
	}

	public VariantElement getVariantElement() {
		return mVariantElement;
	}

	public void setVariantElement(VariantElement variantElement) {
		this.mVariantElement = variantElement;
	}

	public void setStringMapping(List<CombinedSimilarInverters> mStringMapping) {
		this.mStringMapping = mStringMapping;
	}

	public List<CombinedSimilarInverters> getStringMapping() {
		return mStringMapping;
	}
}
