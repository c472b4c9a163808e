/*
 * Shows a tab with two columns of distance, height and azimuth fields beside a shading drawing,
 * and pushes the entered value pairs into the shading model when the add button is pressed. The
 * constructor creates the components, wires the button, lays them out and sets the button text in
 * that order, because each later step uses the fields the first step creates. Whether the inputs
 * are usable comes from isFeatureEnabled. When it is false, the components are disabled and
 * DisabledFeature listeners are attached instead of the model update. After the model
 * recalculates, the button's event is passed on to every listener registered with the tab.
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

/**
 * Tab for entering distance, height and azimuth of a shading object and adding it to the horizon.
 */
public class ObjectShadingEditorTab extends AbstractShadingEditorTab
{
    private JLabel mLblDistance1;
    private JLabel mLblHeight1;
    private JLabel mLblAzimuth1;
    private JLabel mLblDistance2;
    private JLabel mLblHeight2;
    private JLabel mLblAzimuth2;
    private CFormattedTextField mTxfDistance1;
    private CFormattedTextField mTxfDistance2;
    private CFormattedTextField mTxfHeight1;
    private CFormattedTextField mTxfHeight2;
    private CFormattedTextField mTxfAzimuth1;
    private CFormattedTextField mTxfAzimuth2;
    private JLabel mDrawingLabel;
    private JButton mBtnAddToHorizon;
    
    /**
     * Receives the three value pairs and performs the calculation; it is supplied by the caller,
     * not created here.
     */
    private ObjectShadingEditorModel mModel;
    
    /**
     * Each label and its matching input field are built from the same getter, e.g. getDistance1
     * feeds both mLblDistance1 and mTxfDistance1.
     */
    private ObjectShadingEditorForm mForm;
    
    /**
     * Constructor for the <code>ObjectShadingEditorTab</code>.
     * 
     * @param model the model receiving the entered values
     */
    public ObjectShadingEditorTab(ObjectShadingEditorModel model) {
        mModel = model;
        mForm = new ObjectShadingEditorForm();
        
        initializeComponents();
        registerListeners();
        buildLayout();
        writeTexts();
        parametrizeContainer();
    }

    private void initializeComponents()
    {
        mLblDistance1 = new TLabel(mForm.getDistance1());
    	mLblDistance1.setEnabled(isFeatureEnabled());
        
        mLblDistance2 = new TLabel(mForm.getDistance2());
    	mLblDistance2.setEnabled(isFeatureEnabled());
        
        mLblHeight1 = new TLabel(mForm.getHeight1());
    	mLblHeight1.setEnabled(isFeatureEnabled());
        
        mLblHeight2 = new TLabel(mForm.getHeight2());
    	mLblHeight2.setEnabled(isFeatureEnabled());
       
        mLblAzimuth1 = new TLabel(mForm.getAzimuth1());
    	mLblAzimuth1.setEnabled(isFeatureEnabled());
        
        mLblAzimuth2 = new TLabel(mForm.getAzimuth2());
    	mLblAzimuth2.setEnabled(isFeatureEnabled());
        
        // Eingabefelder
        NumberFormat format = NumberFormat.getNumberInstance();
        // Shared by all six fields: numbers are parsed and shown in the default locale with at
        // most one decimal, so 12.34 is displayed as 12.3.
        format.setMaximumFractionDigits(1);
    	
        mTxfDistance1 = new CFormattedTextField(mForm.getDistance1(), format);
    	mTxfDistance1.setEnabled(isFeatureEnabled());
        
        mTxfDistance2 = new CFormattedTextField(mForm.getDistance2(), format);
    	mTxfDistance2.setEnabled(isFeatureEnabled());
        
        mTxfHeight1 = new CFormattedTextField(mForm.getHeight1(), format);
    	mTxfHeight1.setEnabled(isFeatureEnabled());
        
        mTxfHeight2 = new CFormattedTextField(mForm.getHeight2(), format);
    	mTxfHeight2.setEnabled(isFeatureEnabled());
        
        mTxfAzimuth1 = new CFormattedTextField(mForm.getAzimuth1(), format);
    	mTxfAzimuth1.setEnabled(isFeatureEnabled());
        
        mTxfAzimuth2 = new CFormattedTextField(mForm.getAzimuth2(), format);
    	mTxfAzimuth2.setEnabled(isFeatureEnabled());
        
        // Zeichnung
        ImageIcon icon = Swinger.loadImageIcon("ObjectShading.png");
        mDrawingLabel = new JLabel();
        mDrawingLabel.setIcon(icon);
        
        // Add-Button
        mBtnAddToHorizon = new JButton();
    	mBtnAddToHorizon.setEnabled(isFeatureEnabled());
        
    }
    
    private void registerListeners()
    {
    	//Einblenden der Horizontlinie
		if (isFeatureEnabled()){
	        // Each click reads all six fields at that moment, so the model receives the values
	        // currently shown.
	        mBtnAddToHorizon.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Uebergibt die Werte aus dem GUI and das Model
					mModel.setDistance(new float[]{mTxfDistance1.getFloatValue(),
										mTxfDistance2.getFloatValue()	});
					mModel.setHeight(new float[]{mTxfHeight1.getFloatValue(),
										mTxfHeight2.getFloatValue()	});
					mModel.setAzimuth(new float[]{mTxfAzimuth1.getFloatValue(),
										mTxfAzimuth2.getFloatValue()	});
					
					// Runs only after all three arrays are set, so the listeners notified below
					// see results computed from the new inputs.
					mModel.calculate();
					
					// Informiere die Listeners, dass sich das Model geaendert hat.
					for (ActionListener listener : getActionListenerList()) {
						// The button's own event is forwarded unchanged, so listeners see the
						// button as the event source.
						listener.actionPerformed(e);
					}
				}
			});
		}else{
            // One DisabledFeature instance serves as the button's action listener and as the mouse
            // listener of every disabled input field.
            DisabledFeature dummy = new DisabledFeature();
            mBtnAddToHorizon.addActionListener(dummy);
            mTxfDistance1.addMouseListener(dummy);
            mTxfDistance2.addMouseListener(dummy);
            mTxfHeight1.addMouseListener(dummy);
            mTxfHeight2.addMouseListener(dummy);
            mTxfAzimuth1.addMouseListener(dummy);
            mTxfAzimuth2.addMouseListener(dummy);
		}
    	
    }
    
    private void buildLayout()
    {
        CellConstraints cc = new CellConstraints();
        // Eleven columns and thirteen rows; labels go in columns 4 and 8 and fields in columns 6
        // and 10, on the 30px rows 4, 6 and 8.
        FormLayout layout = new FormLayout(
				"10px,300px,16px,35px,7px,50px,10px,35px,7px,50px,10px", // columns
				"5px,30px,5px,30px,5px,30px,5px,30px,5px,30px,pref,30px,10px"); // rows
        this.setLayout(layout);
        
        this.add(mLblDistance1, cc.xy(4,4));
        this.add(mLblDistance2, cc.xy(8,4));
        this.add(mLblHeight1, cc.xy(4,6));
        this.add(mLblHeight2, cc.xy(8,6));
        this.add(mLblAzimuth1, cc.xy(4,8));
        this.add(mLblAzimuth2, cc.xy(8,8));
        this.add(mTxfDistance1, cc.xy(6,4));
        this.add(mTxfDistance2, cc.xy(10,4));
        this.add(mTxfHeight1, cc.xy(6,6));
        this.add(mTxfHeight2, cc.xy(10,6));
        this.add(mTxfAzimuth1, cc.xy(6,8));
        this.add(mTxfAzimuth2, cc.xy(10,8));
        // The drawing fills column 2 across rows 2 to 12 (11 rows starting at row 2), anchored
        // left and bottom.
        this.add(mDrawingLabel, cc.xywh(2,2,1,11,"left,bottom"));
        // The button spans columns 6 to 10 of row 12 and sits at the right and bottom of that
        // area.
        this.add(mBtnAddToHorizon, cc.xywh(6,12,5,1,"right, bottom"));
    }
    
    private void writeTexts()
    {
        // The caption is looked up by translation key, since the button is created without text in
        // initializeComponents.
        mBtnAddToHorizon.setText(Trans.v("Add_to_Horizon"));
    }
    
    private void parametrizeContainer()
    {
    }
    
}
