/*
 * Interface with two no-argument lifecycle methods, init and save, for implementers to define.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

public interface ProjectAdapter {

	public void init();

	public void save();

}
