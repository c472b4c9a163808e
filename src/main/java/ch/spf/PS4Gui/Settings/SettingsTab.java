/*
 * One settings dialog page: supplies title, icon and panel, saves its values, refreshes on update.
 */
package ch.spf.PS4Gui.Settings;

import java.awt.Component;
import java.util.Observable;

import javax.swing.ImageIcon;

public interface SettingsTab {

	public String getName();
	public ImageIcon getIcon();
	public Component getContentPanel();
	public void saveValues();
	public void update(Observable o, Object obj);
}
