package ch.spf.PS4Gui.Wizard2.Model.Adapters;

/**
 * Adapter lifecycle: initialise, then either save or cancel.
 */
public interface ProjectAdapter {
	/** Initializes the project adapter. */
	public void init();

	/** Saves the project adapter. */
	public void save();

	/** Cancels the project adapter. */
	public void cancel();
}
