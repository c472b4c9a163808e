/*
 * Common base for one row of the input table. Each subclass wraps one tree leaf and answers per
 * column through get and set. It also exposes a value list through getParameter and
 * getNumberOfParameters.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafInput;

public abstract class InputEntry {
	protected LeafInput mLeafNode;
	/**
	 * Text for the RANGE column, kept up to date by subclasses whenever their parameter list
	 * changes.
	 */
	protected String mParameterListRepresentation;
	
	abstract public Object getValue();
	
	abstract public Object getMainValue();

	abstract public void setValue(Object obj);
	
	abstract public String getValueAsString();

	abstract public Object getParameter(int index);
	
	abstract public int getNumberOfParameters();
	
	abstract public String getNameWithParents();
	
	abstract public String get(InputHeader inputHeader);
	
	abstract public void set(Object obj, InputHeader inputHeader);

	
	public InputEntry(LeafInput leafNode){
		mLeafNode = leafNode;
	}
}
