package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This {@link JPanel} contains the energy prices per fuel.
 */
public class EnergyPricePnl extends JPanel {

  /**
   * A header title
   */
  private JLabel mLblEnergyPrice;

  /**
   * This {@link JPanel} contains all {@link FuelPricePnl}'s.
   */
  private JPanel mPnlFuelPrices;

  /**
   * The {@link JScrollPane} for the {@link #mPnlFuelPrices}.
   */
  private JScrollPane mScpFuelPrices;

  /**
   * An {@link ArrayList} of {@link FuelPricePnl}
   */
  private ArrayList<FuelPricePnl> mFuelPricePnls;

  /**
   * The {@link EconomyModel} of which the energy prices should be displayed
   */
  private EconomyModel mModel;

  /**
   * A new {@link JPanel} that displays the energy prices per fuel of an {@link EconomyModel}.
   *
   * @param pModel The {@link EconomyModel} of which the energy prices should be displayed
   */
  public EnergyPricePnl(EconomyModel pModel) {
    mModel = pModel;
    // Components must exist before the layout places them.
    initializeComponents();
    buildLayout();
  }

  /**
   * Initialize the components.
   */
  private void initializeComponents() {
    mLblEnergyPrice = new JLabel();
    mLblEnergyPrice.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
    mLblEnergyPrice.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
    mLblEnergyPrice.setText(Trans.v("Energiepreise"));

    mFuelPricePnls = new ArrayList<>();
    // Fuel price rows alternate dark and light shading, starting with dark.
    boolean dark = true;
    for (final FuelPrice fuelPrice : mModel.getFuelPriceList()) {
      mFuelPricePnls.add(new FuelPricePnl(fuelPrice, mModel, dark));
      dark = !dark;
    }

    mPnlFuelPrices = new JPanel();
    mScpFuelPrices = new JScrollPane(mPnlFuelPrices);
  }

  /**
   * Builds the layout.
   */
  private void buildLayout() {
    CellConstraints cc = new CellConstraints();

    // One "pref" row per panel, comma separated. Three panels give "pref, pref, pref".
    String rows = "";
    for (int i = 0; i < mFuelPricePnls.size(); i++) {
      if (i == 0) {
        rows += "pref";
      }
      else {
        rows += ", pref";
      }
    }
    final FormLayout fuelLayout = new FormLayout("637PX", rows);
    mPnlFuelPrices.setLayout(fuelLayout);
    for (int i = 0; i < mFuelPricePnls.size(); i++) {
      // FormLayout rows are 1-based, so panel i goes into row i + 1.
      mPnlFuelPrices.add(mFuelPricePnls.get(i), cc.xy(1, i + 1));
    }

    // The list scrolls once its rows exceed 120 px. It spans both header columns (160 + 480 = 640
    // px), and row 2 is a 5 px gap below the title.
    mScpFuelPrices.setPreferredSize(new Dimension(640, 120));
    setLayout(new FormLayout("160PX, 480PX", "18PX, 5PX, pref"));
    add(mLblEnergyPrice, cc.xy(1, 1));
    add(mScpFuelPrices, cc.xyw(1, 3, 2));
  }
}
