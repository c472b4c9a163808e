package ch.spf.PS4Controller.Timer;

/**
 * Very similar to the MinOnDurationTimer, except, that the timer enforces a
 * minimum duration for both states. Once the output is on, it stays on for at
 * least the on duration, and once it is off, it stays off for at least the
 * off duration.
 */
public class MinOnOffDurationTimer {
    /**
     * The off timer sees the inverted on output, and getOutput inverts it back. This makes each
     * timer enforce the minimum time of one state.
     */
    private MinOnDurationTimer mOnTimer;
    private MinOnDurationTimer mOffTimer;

    public MinOnOffDurationTimer(int onDuration, int offDuration) {
        mOnTimer = new MinOnDurationTimer(onDuration);
        mOffTimer = new MinOnDurationTimer(offDuration);
    }

    public void setSimulationTime(int time) {
        // Both inner timers must share one time, or one hold is measured against a stale clock.
        mOnTimer.setSimulationTime(time);
        mOffTimer.setSimulationTime(time);
    }

    public void setInput(float input) {
        mOnTimer.setInput(input);
        // The on timer is read right after its input is set. When its output falls to 0, this
        // input rises to 1 and starts the off hold of offDuration.
        mOffTimer.setInput(1 - mOnTimer.getOutput());
    }

    public float getOutput() {
        return 1 - mOffTimer.getOutput();
    }
}
