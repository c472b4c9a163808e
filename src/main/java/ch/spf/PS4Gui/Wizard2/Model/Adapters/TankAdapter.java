/*
 * Connects a variant's tank to the wizard. It keeps the chosen catalog id, the sizing type and an
 * estimated volume. During init it registers one listener for collector module counts and domestic
 * hot water demand. On each change, that listener recomputes the estimate from the first
 * collector, publishes it, and may pick the catalog tank whose volume is nearest. save writes the
 * chosen id back to the variant tank.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Tank;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardTank;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.estimator.TankVolume.TankSizingType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class TankAdapter extends Adapter implements VariantAdapter, WizardTank {
    static Logger sLog = Logger.getLogger(TankAdapter.class.getName());
    /**
     * The database Version becomes its odd or even neighbour (even adds 1, odd subtracts 1) and is
     * then ANDed with the bound user version code; a row passes on any shared bit, e.g. Version 4
     * becomes 5, and code 1 gives 1.
     */
    private static final String SQL_BOOL_VERSION_EXPR =
            " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

    private TableProperty mId;
    private TableProperty mSizingType;
    private DisplayProperty mEstimatedVolume = new WizardDisplayProperty("W2_Setup_TankVolume", "l");
    private Tank mVariantTank;
    private ActionListener mTankVolumeEstimationListener;

    public TankAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement variantObject) {
        // Must run before any other method, since the name, id, volume and filter all read
        // mVariantTank.
        mVariantTank = (Tank) variantObject;
        mId = new TableProperty(getName(), Long.valueOf(mVariantTank.getLong(getName() + ".Id")));
        mSizingType = mVariantTank.getTableProperty("SizingType");

        ValueChangeBroker vcb = getModel().getValueChangeBroker();
        mTankVolumeEstimationListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The estimate is stored and published before autoChooseTank runs, because
                // autoChooseTank reads mEstimatedVolume.
                float estimatedVolume = computeEstimatedVolume();
                mEstimatedVolume.setFloatBaseUnit(estimatedVolume);
                getModel().getValueChangeBroker().fireValueChange(mEstimatedVolume);

                if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoChooseTankEnabled()) {
                    autoChooseTank();
                }
            }
        };

        WizardCollector[] collectors = getModel().getCollectors();
        // Only collectors that exist at this point get the listener.
        for (WizardCollector c : collectors) {
            vcb.addValueChangeListener(c.getNumberOfModules(), mTankVolumeEstimationListener);
        }
        WizardDomesticHotWater dhw = getModel().getDomesticHotWater();

        if (dhw != null) {
            vcb.addValueChangeListener(dhw.getAnnuallyHotWaterDemand(), mTankVolumeEstimationListener);
            vcb.addValueChangeListener(dhw.getDailyHotWaterDemand(), mTankVolumeEstimationListener);
        }
        init(PS4Gui.getUserSettings());
    }

    /**
     * Runs at the end of init with the user settings; it is empty here, so a subclass may override
     * it.
     */
    protected void init(Settings settings) {

    }

    public void save(Tank tank) {
        mVariantTank.setLong(getName(), mId.getLong());

    }

    @Override
    public void save() {
        save(mVariantTank);
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    @Override
    public TableProperty getSizingType() {
        return mSizingType;
    }

    @Override
    public DisplayProperty getEstimatedVolume() {
        return mEstimatedVolume;
    }

    private float computeEstimatedVolume() {
        float volume = 0f;
        // Without collectors the estimate stays 0; the sizing type's int indexes
        // TankSizingType.values(), so it must lie within that range.
        if (getModel().getCollectors().length > 0) {
            WizardCollector collector = getModel().getCollectors()[0];
            // FIXME: modify to take all collectors into account
            volume = getModel()
                    .getEstimatedTankVolume(collector.getEstimationType(),
                            collector.getGrossArea(), collector.getAbsorberArea(), collector.getNumberOfModules().getFloatBaseUnit(),
                            TankSizingType.values()[mSizingType.getInt()]);
        }
        return volume;
    }

    @Override
    public float getVolume() {
        // Looked up in the database for the current id on each call.
        return HSQLDatabaseConnector.getInstance().readFloat(getName() + ".Volume", mId.getLong());
    }


    public String getName() {
        return mVariantTank.getName();
    }

    @Override
    public String getCatalogFilterStatement() {
        return mVariantTank.getCatalogFilterStatement(getName());
    }

    @Override
    public ProjectElement getProjectElement() {
        return mVariantTank;
    }

    public void autoChooseTank() {
        float tankVolume = mEstimatedVolume.getFloatBaseUnit() ;

        // picks the catalog tank whose volume is closest to the estimated volume
        String sql = "select id,(volume-?)*(volume-?) dev2 from tank WHERE "+getCatalogFilterStatement()+" AND "+ SQL_BOOL_VERSION_EXPR+" order by dev2,id";
        try {
            PreparedStatement preparedStatement = HSQLDatabaseConnector.getInstance().prepareStatement(sql);
            // The indices assume the catalog filter adds no placeholders of its own: the two
            // floats are bound first, then the version code.
            int idx = 1;
            preparedStatement.setFloat(idx++,  tankVolume);
            preparedStatement.setFloat(idx++, tankVolume);
            preparedStatement.setLong(idx++, PS4Gui.getUserVersion().getCode());
            ResultSet resultSet = preparedStatement.executeQuery();
            // With no matching tank, the id is left unchanged and no change is fired.
            if (resultSet.next()) {
                mId.setLong (resultSet.getLong("id"));
                getModel().getValueChangeBroker().fireValueChange(mId);
            }
        } catch (SQLException e) {
            sLog.severe(Swinger.getStackTraceString(e));
        }
    }
}
