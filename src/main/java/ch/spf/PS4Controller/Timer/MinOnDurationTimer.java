package ch.spf.PS4Controller.Timer;

/**
 * Simple timer which generates a constant rectangular signal of adjustable
 * duration. As soon as the input is triggered, the output turns on immediately
 * and stays on for at least the adjusted duration. The output also stays on
 * as long as the input stays on.
 */
public class MinOnDurationTimer {
    /**
     * The timer keeps no clock of its own; mSimTime only changes through setSimulationTime, so it
     * must be called before setInput and getOutput in each step.
     */
    private int mDelTime;
    private int mEarliestEndTime;
    private int mSimTime;
    private float mLastInput;

    public MinOnDurationTimer(int delTime) {
        mDelTime = delTime;
        mEarliestEndTime = 0;
        mSimTime = 0;
        mLastInput = 0;
    }

    public void setSimulationTime(int time) {
        // A time that steps back drops the pending end time, so a deadline from the earlier run
        // cannot keep the output on.
        if(time < mSimTime) {
            mEarliestEndTime = 0;
        }

        mSimTime = time;
    }

    public void setInput(float input) {
        // Only a change from exactly 0 to a positive value starts the hold. With mDelTime 5 at
        // time 10, the output stays on until time 15.
        if(mLastInput == 0 && input > 0) {
            mEarliestEndTime = mSimTime + mDelTime;
        }

        mLastInput = input;
    }

    public float getOutput()  {
        if(mSimTime < mEarliestEndTime || mLastInput >  0) {
            return 1;
        } else {
            // Reading the output also clears the finished deadline, so getOutput has a side
            // effect.
            mEarliestEndTime = 0;
            return 0;
        }
    }
}
