package ch.spf.PS4Designer.AnalyseSimulation;

import ch.spf.PS4Project.Variant;

/**
 * A false result disables the controls and closes the dialog.
 */
public interface AnalyseSimulatable
{
	/**
	 * Simuliert die Variante für die Simulationsanalyse.
	 * Liefert true, wenn die Simulation gültig ist.
	 */
	public boolean simulateForSimulationAnalysis(Variant var);
}
