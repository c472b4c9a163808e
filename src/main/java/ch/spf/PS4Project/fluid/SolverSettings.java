/*
 * Holds one static, process-wide solver choice, MatrixSolver until setSolver changes it;
 * FluidDomain.build can switch it to LoopSolver.
 */
package ch.spf.PS4Project.fluid;

public class SolverSettings
{
	public enum SolverType {
		LoopSolver,
		MatrixSolver;
	}
	private static SolverType currentSolver = SolverType.MatrixSolver;
	private SolverSettings()
	{
	}
	public static SolverType getSolver()
	{
		return currentSolver;
	}
	public static void setSolver(SolverType _solverType)
	{
		currentSolver = _solverType;
	}
	
}
