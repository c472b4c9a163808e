/*
 * Derives two figures per loop, solar fraction and loop efficiency, from energy properties
 * inherited from ResultSummary, and lists them with those properties for display. The superclass
 * constructor runs first so the inherited arrays exist. The constructor then fills 13 slots per
 * figure and wraps each set in a DisplayProperty. removeObservers later detaches both.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stores the results for one loop of a Project.
 */
public class LoopResultSummary extends ResultSummary implements Serializable
{
    /**
     * Internally needed by Java for the serialization / deserialization process.
     */
    static final long serialVersionUID = 42L;

    /**
     * Index into the inherited per-loop property arrays, used both in the constructor and in
     * getDisplayPropertyList.
     */
    private int mLoopType = 0;


	/**
	 * {@linkplain DisplayProperty PS4Gui property object}  for the solar fraction (1 - Qaux / Quse).
	 */
    private DisplayProperty    mSFo;
    /**
     * {@linkplain DisplayProperty PS4Gui property object}  for the loop efficiency (1 - outflow / inflow).
     */
    private DisplayProperty    mEta;

	/**
	 * Creates a new LoopResultSummary object.
	 */
    public LoopResultSummary(ArrayList<VariantElement> project, final int loopType)
    {
        super(project, loopType);

        final int iMonth = 8;

        // Any slot that a guard below rejects keeps 0.
        float[] valSFo = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
        float[] valEta = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };

        float[] tempInflow = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F };
        float[] tempOutflow = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F };

        // Calculate SFo and Eta depending on the loop type provided.
        mLoopType = loopType;
        // Each call accumulates one property into a running array. The first two sources are read
        // at iMonth, the others at mLoopType.
        addMonthly(tempInflow, mQsol[iMonth]);
        addMonthly(tempInflow, mQaux[iMonth]);
        addMonthly(tempInflow, mQpar[mLoopType]);
        addMonthly(tempInflow, mQxfr[mLoopType]);
        addMonthly(tempOutflow, mQint[mLoopType]);
        addMonthly(tempOutflow, mQext[mLoopType]);

        for (int t = 0; t <= 12; t++)
        {
            // Skipping a Quse of 0 avoids division by zero. For example, Qaux 30 and Quse 120 give
            // 1 - 0.25 = 0.75, which the clamp keeps within 0 to 1.
            if (mQuse[iMonth].getMonthlyFloatBaseUnit()[t] > 0)
            {
                valSFo[t] = Math.max(0, Math.min(1 - mQaux[iMonth].getMonthlyFloatBaseUnit()[t]
                        / mQuse[iMonth].getMonthlyFloatBaseUnit()[t], 1));
            }
            // Inflow must exceed both 0 and the outflow. For example, inflow 100 and outflow 20
            // give 0.8, while an inflow of 0 leaves the slot at 0.
            if (tempInflow[t] > Math.max(0, tempOutflow[t]))
            {
                valEta[t] = 1 - tempOutflow[t] / tempInflow[t];
            }
        }

        mSFo = new DisplayProperty("SFo", "%", valSFo);
        mEta = new DisplayProperty("Eta", "%", valEta);
        mEta.setShortName("\u03b5");
    }

    public DisplayProperty getSFo()
    {
        return mSFo;
    }

    public DisplayProperty getEta()
    {
        return mEta;
    }

    public ArrayList<DisplayProperty> getDisplayPropertyList()
    {
        ArrayList<DisplayProperty> ret = new ArrayList<DisplayProperty>();

        // The order shown is fixed, and entries whose getIsValid is false are left out.
        DisplayProperty[] list = new DisplayProperty[] { mSFg, mSFn, mSFo, mEsol, mQsol[mLoopType], mEaux,
                mQaux[mLoopType], mEpar, mQuse[mLoopType], mEta, mQpar[mLoopType], mQint[mLoopType],
                mQext[mLoopType] };

        for (int i = 0; i < list.length; i++)
        {
            if (list[i].getIsValid())
            {
                ret.add(list[i]);
            }
        }

        return ret;
    }

    @Override
    public void removeObservers()
    {
        // Superclass observers are detached first, then the two properties created in this class.
        super.removeObservers();
        mSFo.remove();
        mEta.remove();
    }

}
