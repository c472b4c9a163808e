/*
 * Base for shading models: keeps the target Horizon, which setHorizon must supply before a
 * subclass's calculate dereferences it through getHorizon.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models;

import ch.spf.PS4Project.ProjectElement.Horizon;

public abstract class AbstractShadingEditorModel {
   
	/**
	 * Properties
	 */
	private Horizon mHorizon;
	
	/**
	 * Abstract Methods
	 */
	protected abstract void calculate();
	
	
	/**
	 * Getters and Setters
	 */
	public Horizon getHorizon() { return mHorizon; }
	public void setHorizon(Horizon aHorizon) { mHorizon = aHorizon; }
	
}
