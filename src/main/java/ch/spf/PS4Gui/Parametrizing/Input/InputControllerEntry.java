/*
 * Table row for a controller display leaf that keeps a list of display property choices next to
 * the controller's active one. The constructor seeds the list with the active property.
 * addParameter and removeParameter edit the list, refresh the RANGE text and ask the shared
 * InputModel to refire its table event. getValue and setValue read and switch the active property
 * itself.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ControllerDisplayNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafInput;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;

public class InputControllerEntry extends InputEntry{
	public ControllerDisplayProperty mControllerDisplayProperty;
	/**
	 * Candidate display properties. Index 0 is the newest added; it is never emptied through
	 * removeParameter.
	 */
	public ArrayList<DisplayProperty> mDisplayPropertyList;
	private InputModel mInputModel;

	/**
	 * leafNode must be both a LeafInput and a ControllerDisplayNode, or the casts throw
	 * ClassCastException. The list starts with exactly one element, so the RANGE text starts as
	 * the active property's table name.
	 */
	public InputControllerEntry(LeafNode leafNode, InputModel inputModel){
		super((LeafInput)leafNode);
		mDisplayPropertyList = new ArrayList<DisplayProperty>();
		mInputModel = inputModel;

		mControllerDisplayProperty =(ControllerDisplayProperty)((ControllerDisplayNode)leafNode).getObject();
		mDisplayPropertyList.add(mControllerDisplayProperty.getDisplayProperty());
		mParameterListRepresentation = getParameterListRepresentation();
	}

	public Object getValue(){
		return mControllerDisplayProperty.getDisplayProperty();
	}

	public void setValue(Object obj){
		mControllerDisplayProperty.setDisplayProperty((DisplayProperty)obj);
	}

	/**
	 * Inserting at the front makes the new property index 0. With two or more entries the RANGE
	 * cell then shows "Liste...".
	 */
	public void addParameter(DisplayProperty displayProperty){
		mDisplayPropertyList.add(0,displayProperty);
		mParameterListRepresentation = getParameterListRepresentation();
		mInputModel.update();
	}
	
	/**
	 * Returns false and changes nothing when only one entry is left, so the list keeps at least
	 * one element. An index outside the list throws IndexOutOfBoundsException from get. Example:
	 * list [A, B] with A active and index 0 makes B active, then removes A.
	 */
	public boolean removeParameter(int index){
        if(mDisplayPropertyList.size()>1){
            // If the active display property is removed, the controller is first switched to the
            // entry at index 0, or at index 1 when index 0 is the one removed.
            if(mDisplayPropertyList.get(index).equals(mControllerDisplayProperty.getDisplayProperty())){
                mControllerDisplayProperty.setDisplayProperty(mDisplayPropertyList.get(index==0?1:0));
            }
            mDisplayPropertyList.remove(index);
            mParameterListRepresentation = getParameterListRepresentation();
            mInputModel.update();
            return true;
        }
        return false;
	}

	@Override
	public int getNumberOfParameters(){
		return mDisplayPropertyList.size();
	}

	@Override
	public Object getParameter(int index){
		return (DisplayProperty)mDisplayPropertyList.get(index);
	}

	@Override
	public String getNameWithParents(){
		return ((ControllerDisplayNode)mLeafNode).getNameWithParent();
	}

	@Override
	public String get(InputHeader inputHeader){
		switch(inputHeader){
			case VALUE:
				return getNameWithParents();
			case RANGE:
				return mParameterListRepresentation;
			default:
				return null;
		}
	}


	@Override
	public void set(Object obj,InputHeader inputHeader){
		switch(inputHeader){
			case VALUE:
				mLeafNode = (LeafInput)obj;
				break;
			case RANGE:
				@SuppressWarnings("unchecked")
				ArrayList<DisplayProperty> proplist = (ArrayList<DisplayProperty>)obj;
				mDisplayPropertyList = proplist;
				mParameterListRepresentation = getParameterListRepresentation();
				break;
			default:
				break;
		}
	}


	@Override
	public String getValueAsString(){
		return mControllerDisplayProperty.getDisplayProperty().getNameForTable();
	}

	/**
	 * With one entry this shows the active property's name, not necessarily the name of the list's
	 * only element.
	 */
	private String getParameterListRepresentation(){
		return (mDisplayPropertyList.size()>1)?"Liste...":getValueAsString();
	}
	
	@Override
	public Object getMainValue(){
		return mControllerDisplayProperty;
	}
}
