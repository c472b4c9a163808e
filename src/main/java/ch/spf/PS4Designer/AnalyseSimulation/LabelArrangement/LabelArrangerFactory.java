package ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Project.Variant;

public class LabelArrangerFactory {

	private static LabelArranger<Pipe> sPipeLabelArranger;

	private LabelArrangerFactory() {
	}

	/**
	 * Returns the label arranger for the variant of the passed in pipe. A new
	 * arranger is created if the variant has changed.
	 * 
	 * @param pipe
	 *            The pipe for which a label arranger is needed.
	 * @return The label arranger.
	 */
	public static LabelArranger<Pipe> getInstance(Pipe pipe) {
		Variant variant = pipe.getVariant();
		// The variant is compared by reference, so any other Variant object causes a rebuild. Only
		// one arranger is cached, so switching between variants rebuilds every time.
		if (sPipeLabelArranger == null || sPipeLabelArranger.getVariant() != variant) {
			sPipeLabelArranger = new PipeLabelArranger(variant);
		}
		return sPipeLabelArranger;
	}

	/**
	 * The next getInstance call then always builds a new arranger.
	 */
	public static void reset() {
		sPipeLabelArranger = null;
	}
}
