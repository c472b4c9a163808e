/*
 * Shows the chart of one Horizon together with an Edit button that opens the horizon editor. The
 * constructor wraps the horizon in a HorizonChartModel, and both the chart panel and the editor
 * read the horizon through it. Setup runs in a fixed order: create the components, attach the
 * listener, lay out, write the texts, set the background. update only re-applies the border title
 * and the translated button text, so a parent can forward locale changes to it.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartModel;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartPanel;
import ch.spf.PS4Gui.HorizonEditor.HorizonEditor;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.Horizon;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class HorizonGui extends JPanel
	{
	private TitledBorder mBorder;
	private HorizonChartPanel mHorizonChartPanel;
	private JButton mBtnEdit;
	private HorizonChartModel mHorizonChartModel;
	
	public HorizonGui(Horizon project)
		{
		// The model has to exist before initializeComponents runs, because the border title and
		// the chart panel both read from it.
		mHorizonChartModel = new HorizonChartModel(project);
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
		}
	
	private void initializeComponents()
		{
		mBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE,
				Color.WHITE, Color.WHITE, Color.WHITE), mHorizonChartModel.getHorizon().toString());
		mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
		mHorizonChartPanel = new HorizonChartPanel(mHorizonChartModel);
		// The literal label is a placeholder. writeTexts replaces it with the translated text
		// right after layout.
		mBtnEdit = new JButton("Edit");
		}
	
	private void registerListeners()
		{
		mBtnEdit.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent pEvent)
					{
					// The chart is redrawn from the horizon as soon as the modal editor returns.
					HorizonEditor.getInstance(mHorizonChartModel.getHorizon()).setVisible(true);
					mHorizonChartPanel.getChart().fireChartChanged();
					}
			});
		}
	
	private void buildLayout()
		{
		// Column 2 holds the 260dlu chart and column 4 the 100px button, with a 10px gap between
		// them and 5px margins at both edges.
		String lColLayout = "5PX, 260dlu, 10px, 100PX, 5PX";
		// The single content row is top-aligned, so the button sits at the top edge of the 140dlu
		// chart instead of being centred beside it.
		String lRowLayout = "5PX, top:140dlu, 5PX";
		
		setLayout(new FormLayout(lColLayout, lRowLayout));
		
		setBorder(mBorder);
		
		mHorizonChartPanel.setBackground(Color.white);
		
		CellConstraints lCC = new CellConstraints();
		
		add(mHorizonChartPanel, lCC.xy(2, 2));
		add(mBtnEdit, lCC.xy(4, 2));
		
		}
	
	private void writeTexts()
		{
		// The title is read from the horizon each time, so a locale change takes effect on the
		// next update call.
		mBorder.setTitle(mHorizonChartModel.getHorizon().toString());
		mBtnEdit.setText(Trans.v("Edit"));
		}
	
	private void parametrizeContainer()
		{
		setBackground(Color.WHITE);
		}
	
	public void update(Observable o, Object arg)
		{
		writeTexts();
		}
	
	public HorizonChartPanel getHorizonChartPanel()
		{
		return mHorizonChartPanel;
		}
	
	/**
	 * LocationGui takes this model's trajectory model and hands it to the exterior environment
	 * panel, so both panels work from the same model.
	 */
	public HorizonChartModel getHorizonChartModel()
		{
		return mHorizonChartModel;
		}
	}
