package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Component.EnergyFlow;
import ch.spf.PS4Component.EnergyFlowProxy;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.ElementGui.VariantElementElementGui;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

//Common base class of all elements shown in variant editor
public abstract class VariantElement extends GuiElement implements Serializable {

	final static String VERSION = "@(#) $Revision$";
	static final long serialVersionUID = 42;

	//Collections
	protected ArrayList<VariantElement> mContainedVariantElementList = new ArrayList<VariantElement> (); //Contained variant elements
	//Properties
	protected DisplayProperty mTemperature;
	//Debug
	public transient int mTimeDefining = 0;

	public VariantElement (String longName, String shortName, String units) {
		super (longName, shortName, units);
		//Properties
		mTemperature = new DisplayProperty ("Temperature", "°C", this);
	}

	public ArrayList<VariantElement> getContainedVariantElementList () {
		return mContainedVariantElementList;
	}

	@Override
	public void setVariant (Variant aVariant) {
		super.setVariant (aVariant);
		//Recurse, skipping the first contained element
		Iterator<VariantElement> aVariantElementItr = mContainedVariantElementList.iterator ();
		while (aVariantElementItr.hasNext ()) {
			aVariantElementItr.next ();
			while (aVariantElementItr.hasNext ())
				aVariantElementItr.next ().setVariant (aVariant);
		}
	}

	public abstract boolean isUsableWithCurrentVersion ();

	@Override
	public ElementGui createGuiWrapper () throws ValidationUserException {
		super.createGuiWrapper ();

		VariantElementElementGui aVariantElementElementGui = new VariantElementElementGui (this);

		//At this point, gui is instantiated and display properties for e.g. TableModel are available
		actualise ();

		return aVariantElementElementGui;

	}

	//Copies matching table property values from the given element
	public boolean copyPropertiesToSimilarElement (VariantElement anOriginalVariantElement, ArrayList aGroupElementList) {
		//Make sure to prevent copying the current element to itself
		boolean aChanged = false;
		// Copying an element onto itself is skipped and returns false.
		if (this != anOriginalVariantElement) {
			Iterator<TableProperty> aTablePropertyItr = mTablePropertyTreeSet.iterator ();
			Iterator<TableProperty> aTablePropertyOriginalItr = anOriginalVariantElement.getTablePropertyTreeSet ().iterator ();
			while (aTablePropertyItr.hasNext ()) {
				TableProperty aTableProperty = aTablePropertyItr.next ();
				// Properties are paired by iteration position, not by name. The original must have
				// at least as many table properties, or next() throws NoSuchElementException.
				TableProperty aTablePropertyOriginal = aTablePropertyOriginalItr.next ();
				//Check if property is part of given group and has a corresponding sibling with same name and type
				if (aGroupElementList.contains (aTableProperty) && aTableProperty.getName ().equals (aTablePropertyOriginal.getName ()) && aTableProperty.getType () == aTablePropertyOriginal.getType ()) {
					TableProperty.copyValue (aTableProperty, aTablePropertyOriginal);
					// Returns true if at least one property was copied.
					aChanged = true;
				}
			}
		}

		return aChanged;
	}

	public void checkTimeDefining () {
		// Only counts above 1000 are logged, but the counter is reset on every call.
		if (mTimeDefining > 1000) //Number of iteration
			sLog.info (toString () + ": " + mTimeDefining);

		mTimeDefining = 0;
	}

	//Remove component from variant (variant interface is cleaned up in GuiElement.remove())
	@Override
	public void remove () {
		//Remove any reference from a controller
		for (Controller aController:mVariant.getControllerList ()) {
			// Controllers are detached first, while mVariant is still reachable through this
			// element.
			aController.removeReference (mDisplayPropertyList);
		}

		//Check if this element is an energy flow
		if (this instanceof EnergyFlow) {
			EnergyFlow aEnergyFlow = (EnergyFlow) this;

			//Remove the EnergyFlowProxy references from opposite EnergyFlows
			for (EnergyFlowProxy aEnergyFlowProxy:aEnergyFlow.getEnergyFlowProxys ()) {
				EnergyFlow aPartnerEnergyFlow = aEnergyFlowProxy.getPowerExchangePartner (aEnergyFlow);
				// Each shared proxy is removed from the partner's list, not from the list being
				// iterated. The own list is cleared only after the loop, which avoids modifying it
				// during iteration.
				aPartnerEnergyFlow.getEnergyFlowProxys ().remove (aEnergyFlowProxy);
			}
			//Delete collection reference here
			aEnergyFlow.getEnergyFlowProxys ().clear ();
		}

		//Delete element base reference
		mVariant.getVariantElementList ().remove (this);

		super.remove ();
	}

}
