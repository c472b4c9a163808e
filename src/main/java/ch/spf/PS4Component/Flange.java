package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.VariantElementPort;
import ch.spf.PS4Project.fluid.ElementState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Implements a flange in a tank.
 */
public class Flange extends TransferVariantElement implements Serializable {
    static final String VERSION = "@(#) $Revision$";

    static final long serialVersionUID = 42;

    private Tank mTank;
    /**
     * Only read in readObject, where it fills mLayoutMode for files whose layout mode is 0.
     */
    private int mPositionIndex; // position of the flange, replaces the layout mode of older files
    private transient int mFlangeParity; // parity of the flange port
    /**
     * Transient, so it is 0 after deserialization until build() reads it again.
     */
    private transient float mFlangeInflowDamping; // inflow damping factor of this flange (0..1)

    /**
     * Creates a flange of the given tank.
     *
     * @param tank Tank
     * @param type type
     */
    public Flange(Tank tank, int type) {
        super("", "Flange", "Flange", type);

        mTank = tank;

        attachVariantElementPorts();
    }

    /**
     * Constructor for empty objects to be filled by deserialization.
     */
    public Flange() {
        super("", "", "", 0);
    }

    @Override
    public String getCatalogVariable() {
        // The layout mode picks the catalog entry, so mode 3 gives "Tank.(Flange)Flange3". build()
        // uses the same suffix for the tank's InflowDampingF and PositionF values.
        return "Tank.(Flange)Flange" + mLayoutMode;
    }

    @Override
    public ProjectElement getCatalogTrunk() {
        return mTank;
    }

    /**
     * Returns the value for equation damping inflow flow (discharge in tank the difference is taken in considerations
     * of possible discharge of colder regions).
     * @return float
     */
    public float getInflowDampingFactor() {
        return mFlangeInflowDamping;
    }

    @Override
    public void build() {
        build(1, false, false, new int[]{0});

        attachPort(0, new int[]{0});

        mFlangeInflowDamping = mTank.getFloatBaseUnit("Tank.InflowDampingF" + mLayoutMode);
        // A value outside 0..1 is only reported; the build goes on with the value as read.
        if (mFlangeInflowDamping > 1.f || mFlangeInflowDamping < 0.f) {
            Swinger.showErrorMessage(null, new ValidationUserException(32,
                    mFlangeInflowDamping + "", ""), "##8201");
        }
        float flangePosition = mTank.getFloatBaseUnit("Tank.PositionF" + mLayoutMode);
        // in case of flanges above standard ones, check in upper flanges' heights
        if (mLayoutMode != 1 && mLayoutMode != 5
                && mLayoutMode != 9 && mLayoutMode != 10) {
            // Walks down from the preceding layout mode and stops before 0 or 4, so modes 1 to 4
            // and 5 upward form separate groups. Mode 3 compares with flanges 2 and 1, mode 7 with
            // 6 and 5, and modes 1, 5, 9 and 10 skip the check. Only flanges whose Tank.Flange
            // value exceeds 1 are compared, and each one placed higher is reported.
            for (int i = mLayoutMode - 1; i != 0 && i != 4; i--) {
                if (mTank.getLong("Tank.Flange" + i) > 1
                        && mTank.getFloatBaseUnit("Tank.PositionF" + i) > flangePosition) {
                    Swinger.showErrorMessage(null, new ValidationUserException(33,
                            mLayoutMode + "", i + ""), "##8201");
                }
            }
        }
        // The fluid element and the connection loss are placed at PositionF even after a
        // validation error was shown.
        mTank.attachFluidElement(mFluidElement[0], flangePosition, 0);

        mTank.defineConnectionLoss(mLossHeatFlowInterface[0], flangePosition, getCatalogVariable() + ".CxnLoss");

    }

    @Override
    public void initialiseSimulation(boolean isSnapshot) throws SimulationUserException {
        super.initialiseSimulation(isSnapshot);

        mFlangeParity = getPortParity(0, 0);

    }

    @Override
    public void terminateTimestep() {
        super.terminateTimestep();

        float transferHeat = mFluidElement[0].getEnergyOutflow();
        float transferHeatSign = 1.f;

        // The sign comes from the last element state with a nonzero total: energy that came in
        // from the tank's layer leaves the tank. With no such state it stays +1.
        for (ElementState currentState : mFluidElement[0].getConnectionSlots()) {
            if (currentState.getTotal() != 0.f) {
                transferHeatSign = currentState.getElement().getElement() == mTank ? -1 : 1;
            }
        }

        mEnergyFlow.writeValue(transferHeatSign * transferHeat);
    }

    /**
     * Reads object from a modified stream on deserialization.
     *
     * @param tStream as ObjectInputStream
     * @throws IOException            when input is invalid
     * @throws ClassNotFoundException when class does not exist
     */
    private void readObject(ObjectInputStream tStream)
            throws IOException, ClassNotFoundException {
        tStream.defaultReadObject();

        // keep only the first port
        if (mVariantElementPortList.size() > 1) {
            VariantElementPort p = mVariantElementPortList.get(0);
            mVariantElementPortList.clear();
            mVariantElementPortList.add(p);
        }

        // older files only stored the position index
        if (mLayoutMode == 0) mLayoutMode = mPositionIndex;

        // mark the flowrate as input
        mFlowrate.setInput(true);
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
    }
}
