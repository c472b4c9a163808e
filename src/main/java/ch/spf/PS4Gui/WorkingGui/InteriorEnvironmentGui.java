/*
 * Shows three properties of an InteriorEnvironment side by side under a titled border: mean
 * temperature, temperature range and warmest month. Each property is a ProjectPropertyPanel bound
 * to the element and to a table property looked up by key. writeTexts refreshes the border title
 * and asks each panel to update, and update calls writeTexts on locale changes. When setup is done
 * the constructor clears the element's changed flag. The element therefore starts out unchanged,
 * and only later edits lead LocationGui.saveValues to mark the project as changed.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Project.ProjectElement.InteriorEnvironment;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class InteriorEnvironmentGui extends JPanel
	{
	private TitledBorder mBorder;
	private ProjectPropertyPanel mMeanTemperature, mTemperatureRange, mMonthMaxTemperature;
	
	// Content
	private InteriorEnvironment mInteriorEnvironment;
	
	public InteriorEnvironmentGui(InteriorEnvironment pInteriorEnvironment)
		{
		mInteriorEnvironment = pInteriorEnvironment;
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
		// This runs after writeTexts, so nothing done while the panels are filled for the first
		// time is left counted as a change.
		mInteriorEnvironment.setHasChanged(false);
		}
	
	public InteriorEnvironment getInteriorEnvironment()
		{
		return mInteriorEnvironment;
		}
	
	/**
	 * Only the field is replaced. The three property panels were built from the earlier element
	 * and are not rebuilt here, while the next writeTexts takes the border title from the new
	 * element.
	 */
	public void setInteriorEnvironment(InteriorEnvironment pInteriorEnvironment)
		{
		mInteriorEnvironment = pInteriorEnvironment;
		}
	
	private void initializeComponents()
		{
		mBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE,
				Color.WHITE, Color.WHITE, Color.WHITE), mInteriorEnvironment.toString());
		mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
		// The key strings must match the element's table property names. The third panel looks up
		// WarmestMonth even though its field is named for the maximum-temperature month.
		mMeanTemperature = new ProjectPropertyPanel(mInteriorEnvironment, mInteriorEnvironment
				.getTableProperty("MeanTemperature"), ProjectPropertyPanel.BorderType.LTB, ProjectPropertyPanel.LayoutType.VERTICAL);
		mTemperatureRange = new ProjectPropertyPanel(mInteriorEnvironment, mInteriorEnvironment
				.getTableProperty("TemperatureRange"), ProjectPropertyPanel.BorderType.LTB, ProjectPropertyPanel.LayoutType.VERTICAL);
		mMonthMaxTemperature = new ProjectPropertyPanel(mInteriorEnvironment, mInteriorEnvironment
				.getTableProperty("WarmestMonth"), ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.VERTICAL);
		}
	
	private void registerListeners()
		{
		}
	
	private void buildLayout()
		{
		// Three equal 160px columns hold the three property panels, with 5px margins on each side.
		String lColLayout = "5PX, 160PX, 160PX, 160PX, 5PX";
		String lRowLayout = "5PX, top:pref, 5PX";
		setLayout(new FormLayout(lColLayout, lRowLayout));
		setBorder(mBorder);

		CellConstraints lCC = new CellConstraints();
		add(mMeanTemperature, lCC.xy(2, 2));
		add(mTemperatureRange, lCC.xy(3, 2));
		add(mMonthMaxTemperature, lCC.xy(4, 2));
		}
	
	private void writeTexts()
		{
		mBorder.setTitle(mInteriorEnvironment.toString());
		mMeanTemperature.updatePanel();
		mTemperatureRange.updatePanel();
		mMonthMaxTemperature.updatePanel();
		}
	
	private void parametrizeContainer()
		{
		setBackground(Color.WHITE);
		}
	
	public void update(Observable o, Object arg)
		{
		writeTexts();
		}
	}
