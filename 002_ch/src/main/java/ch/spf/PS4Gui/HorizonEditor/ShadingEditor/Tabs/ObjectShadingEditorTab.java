/*
 * Panel for entering the two end points of an obstacle, each as distance, height and azimuth, and
 * turning them into a horizon. The constructor creates the widgets, wires the button, lays them
 * out and sets the button text, in that order. With the shared feature flag on, a click copies the
 * six field values into the ObjectShadingEditorModel as index 0 and 1 of three arrays, runs
 * calculate, then hands the click to the listeners collected by the base class. With the flag off,
 * the widgets are disabled and a DisabledFeature is attached instead.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Tabs;

import ch.spf.PS4Gui.DisabledFeature;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Forms.ObjectShadingEditorForm;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models.ObjectShadingEditorModel;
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

public class ObjectShadingEditorTab extends AbstractShadingEditorTab {

	/**
	 * GUI Components
	 */
	private JLabel mLblDistance1;
	private JLabel mLblHeight1;
	private JLabel mLblAzimuth1;
	private JLabel mLblDistance2;
	private JLabel mLblHeight2;
	private JLabel mLblAzimuth2;
	/**
	 * Suffix 1 fields feed index 0 of the model arrays and suffix 2 fields feed index 1; the model
	 * orders the two points by azimuth itself, so either point may be entered first.
	 */
	private CFormattedTextField mTxfDistance1;
	private CFormattedTextField mTxfDistance2;
	private CFormattedTextField mTxfHeight1;
	private CFormattedTextField mTxfHeight2;
	private CFormattedTextField mTxfAzimuth1;
	private CFormattedTextField mTxfAzimuth2;
	private JLabel mDrawingLabel;
	private JButton mBtnAddToHorizon;
	
	/**
	 * Dependencies
	 */
	private ObjectShadingEditorModel mModel;
	/**
	 * Built here rather than passed in; each label and its field are constructed from the same
	 * getter, so they share one TableProperty.
	 */
	private ObjectShadingEditorForm mForm;
	
	/**
	 * Constructor
	 */
	public ObjectShadingEditorTab(ObjectShadingEditorModel aModel) {
		
		// Set attributes
		mModel = aModel;
		mForm = new ObjectShadingEditorForm();
		
		// Do initialization
		initializeComponents();
		// Must follow initializeComponents: this call and buildLayout dereference the components
		// it creates and would throw NullPointerException otherwise.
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
		mLblDistance1 = new TLabel(mForm.getDistance1());
		// Each widget's enabled state is set once, from the flag as read during construction.
		mLblDistance1.setEnabled(this.isFeatureEnabled());
		mLblDistance2 = new TLabel(mForm.getDistance2());
		mLblDistance2.setEnabled(this.isFeatureEnabled());
		mLblHeight1 = new TLabel(mForm.getHeight1());
		mLblHeight1.setEnabled(this.isFeatureEnabled());
		mLblHeight2 = new TLabel(mForm.getHeight2());
		mLblHeight2.setEnabled(this.isFeatureEnabled());
		mLblAzimuth1 = new TLabel(mForm.getAzimuth1());
		mLblAzimuth1.setEnabled(this.isFeatureEnabled());
		mLblAzimuth2 = new TLabel(mForm.getAzimuth2());
		mLblAzimuth2.setEnabled(this.isFeatureEnabled());
		// One formatter is shared by all six fields and limited to one fraction digit; with
		// NumberFormat's default HALF_EVEN rounding, 12.34 is shown as 12.3.
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(1);
		mTxfDistance1 = new CFormattedTextField(mForm.getDistance1(), formatter);
		mTxfDistance1.setEnabled(this.isFeatureEnabled());
		mTxfDistance2 = new CFormattedTextField(mForm.getDistance2(), formatter);
		mTxfDistance2.setEnabled(this.isFeatureEnabled());
		mTxfHeight1 = new CFormattedTextField(mForm.getHeight1(), formatter);
		mTxfHeight1.setEnabled(this.isFeatureEnabled());
		mTxfHeight2 = new CFormattedTextField(mForm.getHeight2(), formatter);
		mTxfHeight2.setEnabled(this.isFeatureEnabled());
		mTxfAzimuth1 = new CFormattedTextField(mForm.getAzimuth1(), formatter);
		mTxfAzimuth1.setEnabled(this.isFeatureEnabled());
		mTxfAzimuth2 = new CFormattedTextField(mForm.getAzimuth2(), formatter);
		mTxfAzimuth2.setEnabled(this.isFeatureEnabled());
		ImageIcon drawingIcon = Swinger.loadImageIcon("ObjectShading.png");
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
					// Both fields of each pair are read with getFloatValue().
					// Each click replaces the model's arrays with new ones.
					mModel.setDistance(new float[] {new Float(mTxfDistance1.getFloatValue()), new Float(mTxfDistance2.getFloatValue())});
					mModel.setHeight(new float[] {new Float(mTxfHeight1.getFloatValue()), new Float(mTxfHeight2.getFloatValue())});
					mModel.setAzimuth(new float[] {new Float(mTxfAzimuth1.getFloatValue()), new Float(mTxfAzimuth2.getFloatValue())});
					// calculate dereferences the model's Horizon, so setHorizon must have been
					// called on the model before the first click.
					mModel.calculate();
					// Listeners run after calculate, so they see the horizon already added; each
					// gets the button's own ActionEvent unchanged.
					for (ActionListener listener : getActionListenerList()) {
						listener.actionPerformed(evt);
					}
				}
			});
		} else {
			// Disabled mode: one DisabledFeature instance serves as the action listener on the
			// button and the mouse listener on all six fields, and the model is not touched.
			DisabledFeature screenshotNotAvailable = new DisabledFeature();
			mBtnAddToHorizon.addActionListener(screenshotNotAvailable);
			mTxfDistance1.addMouseListener(screenshotNotAvailable);
			mTxfDistance2.addMouseListener(screenshotNotAvailable);
			mTxfHeight1.addMouseListener(screenshotNotAvailable);
			mTxfHeight2.addMouseListener(screenshotNotAvailable);
			mTxfAzimuth1.addMouseListener(screenshotNotAvailable);
			mTxfAzimuth2.addMouseListener(screenshotNotAvailable);
		}
		
	}
	
	/**
	 * GUI Layout
	 */
	private void buildLayout() {
		
		// Layout
	    CellConstraints cc = new CellConstraints();
	    // Column 2 holds the 300px drawing, columns 4/6 the first point's label and field, 8/10
	    // the second point's; rows 4, 6 and 8 carry distance, height and azimuth, and row 12 the
	    // button.
	    this.setLayout(new FormLayout(
	        "10px,300px,16px,35px,7px,50px,10px,35px,7px,50px,10px",
	        "5px,30px,5px,30px,5px,30px,5px,30px,5px,30px,pref,30px,10px"
	        ));

	    // Add components
	    this.add(mLblDistance1, cc.xy(4, 4));
	    this.add(mLblDistance2, cc.xy(8, 4));
	    this.add(mLblHeight1, cc.xy(4, 6));
	    this.add(mLblHeight2, cc.xy(8, 6));
	    this.add(mLblAzimuth1, cc.xy(4, 8));
	    this.add(mLblAzimuth2, cc.xy(8, 8));
	    this.add(mTxfDistance1, cc.xy(6, 4));
	    this.add(mTxfDistance2, cc.xy(10, 4));
	    this.add(mTxfHeight1, cc.xy(6, 6));
	    this.add(mTxfHeight2, cc.xy(10, 6));
	    this.add(mTxfAzimuth1, cc.xy(6, 8));
	    this.add(mTxfAzimuth2, cc.xy(10, 8));
	    // xywh(2, 2, 1, 11) spans rows 2 to 12, the whole form height between the outer margin
	    // rows.
	    this.add(mDrawingLabel, cc.xywh(2, 2, 1, 11, "left,bottom"));
	    // Spans columns 6 to 10 and aligns right, so the button ends under the second field
	    // column.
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
