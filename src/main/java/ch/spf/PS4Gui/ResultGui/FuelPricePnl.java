/*
 * Shows one fuel's price as a row with two editable fields, price per unit and price per
 * consumption, on a striped background. Pressing Enter in either field, or leaving it, parses its
 * text with the shared UnitModel number format and pushes the value into the FuelPrice through
 * actualizeFromPPU or actualizeFromPPC. It then refreshes the EconomyModel and redisplays both
 * fields, so the other field shows whatever the FuelPrice now holds. Text that cannot be parsed is
 * logged and the stored value is shown again.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

public class FuelPricePnl extends JPanel
{
	private static Logger sLog = Logger.getLogger(FuelPricePnl.class.getName());

	private JLabel mLblName;
	private JLabel mLblPriceUnit;
	private JLabel mLblPriceKwh;

	private JTextField mTxfPriceUnit;
	private JTextField mTxfPriceKwh;

	private FuelPrice mFuelPrice;
	private EconomyModel mModel;
	// true - diese Zeile ist gerade
	// false - diese Zeile ist ungerade
	private boolean mIsEvenFuelNr;

	/**
	 * Order matters: the components must exist before listeners and layout use them, and refresh
	 * fills them last.
	 */
	public FuelPricePnl(FuelPrice aFuelPrice, EconomyModel aModel, boolean isEvenFuelNr)
	{
		mFuelPrice = aFuelPrice;
		mModel = aModel;
		mIsEvenFuelNr = isEvenFuelNr;
		initializeComponents();
		registerPanelListeners();
		buildLayout();
		refresh();
	}

	private void initializeComponents()
	{
		mLblName = new JLabel();
		mLblPriceUnit = new JLabel();
		mLblPriceKwh = new JLabel();

		mTxfPriceUnit = new JTextField();
		// The left field has no right edge, so the two adjacent fields share a single dividing
		// line.
		mTxfPriceUnit.setBorder( new MatteBorder(1, 1, 1, 0, Color.black));
		mTxfPriceKwh = new JTextField();
		mTxfPriceKwh.setBorder( new MatteBorder(1, 1, 1, 1, Color.black));
	}

	private void registerPanelListeners()
	{
		mTxfPriceUnit.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				pricePerUnitChanged();
			}
		});

		mTxfPriceUnit.addFocusListener( new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				pricePerUnitChanged();
			}
		});

		mTxfPriceKwh.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				pricePerKwhChanged();
			}
		});

		mTxfPriceKwh.addFocusListener( new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				pricePerKwhChanged();
			}
		});
	}

	private void buildLayout()
	{
		// Even rows use the zebra colour and odd rows gray, so stacked panels alternate.
		if (mIsEvenFuelNr) {
			this.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
		} else {
			this.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getGrayColor());
		}
		CellConstraints cc = new CellConstraints();
		// Three fixed-width columns; row 1 holds the name and both unit labels, and row 2 puts
		// each field under its label.
		this.setLayout( new FormLayout("317PX, 160PX, 160PX", "bottom:pref, pref") );
		this.add( mLblName, cc.xy( 1, 1));
		this.add( mLblPriceUnit, cc.xy( 2, 1));
		this.add( mLblPriceKwh, cc.xy( 3, 1));
		this.add( mTxfPriceUnit, cc.xy( 2, 2));
		this.add( mTxfPriceKwh, cc.xy( 3, 2));
	}

	/**
	 * The labels carry each price's display unit, so a unit change appears at the next refresh.
	 */
	public void refresh()
	{
		mLblName.setText( Trans.v( mFuelPrice.getFuelName()) );
		mLblPriceUnit.setText( Trans.v( "Price_per_" ) + " " + mFuelPrice.getPricePerUnit().getDispUnit() );
		mLblPriceKwh.setText( Trans.v( "Price_per_" ) + " " + mFuelPrice.getPricePerConsumption().getDispUnit() );

		mTxfPriceUnit.setText( mFuelPrice.getPricePerUnit().getFormatedValueInDispUnit() );
		mTxfPriceKwh.setText( mFuelPrice.getPricePerConsumption().getFormatedValueInDispUnit() );
		repaint();
	}

	private void pricePerUnitChanged()
	{
		try {
			// On a parse error the update is skipped, but the model and field refresh still run,
			// which puts the last stored price back in the field.
			float pPrice = UnitModel.getInstance().getNumberFormat().parse( mTxfPriceUnit.getText()).floatValue();
			mFuelPrice.actualizeFromPPU( pPrice);
		} catch( Exception e) {
			sLog.severe( "Fuel - price per unit could not be converted to float" + Swinger.getStackTraceString( e));
		}
		mModel.refresh();
		refresh();
	}

	private void pricePerKwhChanged(){
		try {
			// Same flow as pricePerUnitChanged, but the value is applied through actualizeFromPPC,
			// which updates the per-unit field on refresh.
			float pPrice = UnitModel.getInstance().getNumberFormat().parse( mTxfPriceKwh.getText()).floatValue();
			mFuelPrice.actualizeFromPPC( pPrice);
		} catch( Exception e) {
			sLog.severe( "Fuel - price per consumption could not be converted to float" + Swinger.getStackTraceString( e));
		}
		mModel.refresh();
		refresh();
	}
}
