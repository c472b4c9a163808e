package ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Each arranger is bound to a single variant. Callers compare getVariant() with the current
 * variant to tell whether the cached positions still apply.
 */
public interface LabelArranger<V extends VariantElement> {

	/**
	 * Returns the computed preferred absolute position for the label of the
	 * given element, or <code>null</code> if there is no preferred position.
	 */
	public abstract Point2D getPreferredLabelPosition(V element);

	/**
	 * Returns the computed preferred relative position for the label of the
	 * given element, or <code>null</code> if there is no preferred position.
	 */
	public abstract Point2D getPreferredRelativeLabelPosition(V element);

	/**
	 * Returns a list of candidate positions at which a label can be displayed.
	 * 
	 * @param element
	 *            The element whose label positions are requested.
	 */
	public abstract List<Point2D> getLabelPositionCandidates(V element);

	/**
	 * Returns the variant for which the label positions were computed.
	 */
	public abstract Variant getVariant();

}
