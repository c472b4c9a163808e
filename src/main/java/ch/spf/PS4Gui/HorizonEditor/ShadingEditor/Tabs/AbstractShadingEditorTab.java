/*
 * Base JPanel for shading editor tabs: collects ActionListeners that subclasses notify after a
 * calculation, and reads the feature flag from the static ShadingEditorTabbedPane.isFeatureEnabled
 * on every call. getActionListenerList returns the live list, not a copy.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Tabs;

import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.ShadingEditorTabbedPane;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractShadingEditorTab extends JPanel {
    
	/**
	 * Listeners
	 */
	private List<ActionListener> mListenerList = new ArrayList<ActionListener>();
	
	/**
	 * Setters and Getters
	 */
	public void addActionListener(ActionListener anActionListener) { mListenerList.add(anActionListener); }
	public List<ActionListener> getActionListenerList() { return mListenerList; }
	
	/**
	 * Class Functions
	 */
	public boolean isFeatureEnabled() {
		return ShadingEditorTabbedPane.isFeatureEnabled();
	}
	
}
