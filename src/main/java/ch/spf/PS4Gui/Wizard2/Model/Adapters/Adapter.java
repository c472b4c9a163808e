package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;

/**
 * Base for wizard adapters. The model reference stays null after the no-argument constructor until
 * setModel is called.
 */
public class Adapter {

	/**
	 * reference to the model
	 */
	private TemplateWizardModel mModel;

    /**
     * Default constructor without model
     */
    public Adapter() {
        ;
	}
	
	/**
	 * 
	 * @param pModel - reference back to model
	 */
	public Adapter( TemplateWizardModel pModel ) {
		mModel = pModel;
	}

    /**
     * @return the reference to the wizard model 
     */
	public TemplateWizardModel getModel() {
		return mModel;
	}

    /**
     * Set the reference to the wizard model
     * 
     * @param pModel reference to the model wizard
     */
	public void setModel(TemplateWizardModel pModel) {
		mModel = pModel;
	}
	
    /**
     * cancel callback, does nothing by default
     */
    public void cancel() {
    	;
    }

}
