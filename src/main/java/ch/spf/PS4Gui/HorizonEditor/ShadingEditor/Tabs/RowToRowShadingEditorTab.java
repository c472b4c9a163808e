/*
 * Panel for entering row-to-row shading parameters, distance, tilt angle, module height and
 * orientation, as single floats. The constructor builds the widgets, wires the button, lays them
 * out and labels the button, in that order. With the feature flag on, a click writes the four
 * values into the RowToRowShadingEditorModel, runs calculate and forwards the click to the
 * listeners held by the base class; with it off, the widgets are disabled and a DisabledFeature is
 * attached instead.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Tabs;

import ch.spf.PS4Gui.DisabledFeature;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Forms.RowToRowShadingEditorForm;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models.RowToRowShadingEditorModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class RowToRowShadingEditorTab extends AbstractShadingEditorTab {

	/**
	 * GUI Components
	 */
	private JLabel mLblTiltAngle;
	private JLabel mLblDistance;
	private JLabel mLblModuleHeight;
	private JLabel mLblOrientation;
	private CFormattedTextField mTxfDistance;
	private CFormattedTextField mTxfTiltAngle;
	private CFormattedTextField mTxfModuleHeight;
	private CFormattedTextField mTxfOrientation;
	private JLabel mDrawingLabel;
	private JButton mBtnAddToHorizon;
	
	/**
	 * Dependencies
	 */
	private RowToRowShadingEditorModel mModel;
	/**
	 * Created here; each label and its field are built from the same getter, so they share one
	 * TableProperty.
	 */
	private RowToRowShadingEditorForm mForm;
	
	/**
	 * Constructor
	 */
	public RowToRowShadingEditorTab(RowToRowShadingEditorModel aModel) {
		
		// Set attributes
		mModel = aModel;
		mForm = new RowToRowShadingEditorForm();
		
		// Do initialization
		initializeComponents();
		// Must run after initializeComponents, since this call and buildLayout dereference the
		// widgets it creates.
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
		
	}
	
	/**
	 * Initialization
	 */
	private void initializeComponents() {
		
		// GUI Components
		mLblTiltAngle = new TLabel(mForm.getTiltAngle());
		// Enabled state is set once, from the flag as read during construction.
		mLblTiltAngle.setEnabled(this.isFeatureEnabled());
		mLblDistance = new TLabel(mForm.getDistance());
		mLblDistance.setEnabled(this.isFeatureEnabled());
		mLblModuleHeight = new TLabel(mForm.getModuleHeight());
		mLblModuleHeight.setEnabled(this.isFeatureEnabled());
		mLblOrientation = new TLabel(mForm.getOrientation());
		mLblOrientation.setEnabled(this.isFeatureEnabled());
		// Shared by all four fields and limited to one fraction digit, so a tilt of 35.25 displays
		// as 35.2 under NumberFormat's default HALF_EVEN rounding.
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(1);
		mTxfDistance = new CFormattedTextField(mForm.getDistance(), formatter);
		mTxfDistance.setEnabled(this.isFeatureEnabled());
		mTxfTiltAngle = new CFormattedTextField(mForm.getTiltAngle(), formatter);
		mTxfTiltAngle.setEnabled(this.isFeatureEnabled());
		mTxfModuleHeight = new CFormattedTextField(mForm.getModuleHeight(), formatter);
		mTxfModuleHeight.setEnabled(this.isFeatureEnabled());
		mTxfOrientation = new CFormattedTextField(mForm.getOrientation(), formatter);
		mTxfOrientation.setEnabled(this.isFeatureEnabled());
		ImageIcon drawingIcon = Swinger.loadImageIcon("RowToRowShading.png");
		mDrawingLabel = new JLabel();
		mDrawingLabel.setIcon(drawingIcon);
		mBtnAddToHorizon = new JButton();
		mBtnAddToHorizon.setEnabled(this.isFeatureEnabled());
		
	}
	
	/**
	 * Listeners
	 */	
	private void registerListeners() {
		
		// Add to horizon
		if (this.isFeatureEnabled()) {
			mBtnAddToHorizon.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					// All four values are read with getFloatValue() into the model's float setters.
					mModel.setDistance(mTxfDistance.getFloatValue());
					mModel.setModuleHeight(mTxfModuleHeight.getFloatValue());
					mModel.setTiltAngle(mTxfTiltAngle.getFloatValue());
					mModel.setOrientation(mTxfOrientation.getFloatValue());
					// calculate uses the model's Horizon, so setHorizon must precede the first
					// click; the listeners below run only after the horizon has been added.
					mModel.calculate();
					for (ActionListener listener : getActionListenerList()) {
						listener.actionPerformed(evt);
					}
				}
			});
		} else {
			// Disabled mode: one DisabledFeature instance is the button's action listener and the
			// mouse listener of all four fields; the model is not updated.
			DisabledFeature screenshotNotAvailable = new DisabledFeature();
			mBtnAddToHorizon.addActionListener(screenshotNotAvailable);
			mTxfDistance.addMouseListener(screenshotNotAvailable);
			mTxfTiltAngle.addMouseListener(screenshotNotAvailable);
			mTxfModuleHeight.addMouseListener(screenshotNotAvailable);
			mTxfOrientation.addMouseListener(screenshotNotAvailable);
		}
		
	}
	
	/**
	 * GUI Layout
	 */
	private void buildLayout() {
		
		// Layout
	    CellConstraints cc = new CellConstraints();
	    // Same grid as the object tab: column 2 holds the drawing, 4/6 a label and field, 8/10 a
	    // second pair; only orientation uses the second pair, beside module height in row 8.
	    this.setLayout(new FormLayout(
	        "10px,300px,16px,35px,7px,50px,10px,35px,7px,50px,10px",
	        "5px,30px,5px,30px,5px,30px,5px,30px,5px,30px,pref,30px,10px"
	        ));

	    // Add components
	    this.add(mLblDistance, cc.xy(4, 4));
	    this.add(mLblTiltAngle, cc.xy(4, 6));
	    this.add(mLblModuleHeight, cc.xy(4, 8));
	    this.add(mLblOrientation, cc.xy(8, 8));
	    this.add(mTxfDistance, cc.xy(6, 4));
	    this.add(mTxfTiltAngle, cc.xy(6, 6));
	    this.add(mTxfModuleHeight, cc.xy(6, 8));
	    this.add(mTxfOrientation, cc.xy(10, 8));
	    // The drawing spans rows 2 to 12; the button below spans columns 6 to 10 in row 12 and
	    // aligns right.
	    this.add(mDrawingLabel, cc.xywh(2, 2, 1, 11, "left,bottom"));
	    this.add(mBtnAddToHorizon, cc.xywh(6, 12, 5, 1, "right, bottom"));
		
	}
	
	/**
	 * Text Layout
	 */
	private void writeTexts() {
		
		// Add horizon button
		mBtnAddToHorizon.setText(Trans.v("Add_to_Horizon"));
	    
	}
	
	/**
	 * Container Layout
	 */
	private void parametrizeContainer() {
		
	}
	
}
