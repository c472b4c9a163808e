/*
 * Gives simulation components a no-op default for each lifecycle step, a preliminary step that
 * reports finished at once, and a flow rate that callers add to.
 */
package ch.spf.PS4Project.fluid;

public abstract class AbstractComponent implements SimulationComponent {

  protected float flowRate = 0.0f;

  public float getFlowRate() {
    return flowRate;
  }

  public void build() {
  }

  public void initialiseSimulation(boolean init) {
  }

  public void initialiseTimestep() {
  }

  public void initialisePreliminary() {
  }

  public boolean preliminaryTimestep() {
    return true;
  }

  public void evaluatePreliminary() {
  }

  public void terminateTimestep() {
  }

  /**
   * Adds to the running value; no method in this class sets it back to zero.
   */
  public void addFlowRate(float flow) {
    flowRate += flow;
  }

  public void terminateSimulation() {
  }

  public void unbuild() {
  }


}
