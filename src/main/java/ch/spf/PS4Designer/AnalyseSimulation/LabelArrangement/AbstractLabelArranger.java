package ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement;

import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one preferred label position per element of one variant. The positions are computed once,
 * when the arranger is constructed.
 */
public abstract class AbstractLabelArranger<V extends VariantElement, U extends UIElement> implements LabelArranger<V> {

	protected Variant mVariant;
	protected Map<V, Point2D> mPreferredLabelPositions;
	protected Map<V, U> mUIElementRegister;

	public AbstractLabelArranger(Variant variant) {
		mVariant = variant;
		mPreferredLabelPositions = new HashMap<V, Point2D>();
		mUIElementRegister = new HashMap<V, U>();
		// Both calls run from this constructor, before any subclass field initializer or
		// constructor body, so overrides may rely only on the two maps created above. The register
		// is filled first because computing positions looks up UI elements in it.
		initializeUIElementMap(variant);
		computeLabelPositions(variant);
	}

	/**
	 * Puts the <code>UIElement</code>s into <code>mUIElementRegister</code> if
	 * they are required.
	 * 
	 * @param variant
	 *            The <code>Variant</code> whose UIElements are iterated.
	 */
	protected void initializeUIElementMap(Variant variant) {
		mUIElementRegister.clear();
		Iterator<UIElement> uiElementListIterator = variant.getUIElementListIterator();
		while (uiElementListIterator.hasNext()) {
			registerUIElementIfNeeded(uiElementListIterator.next());
		}
	}

	@Override
	public Point2D getPreferredLabelPosition(V variantElement) {
		return mPreferredLabelPositions.get(variantElement);
	}

	/**
	 * Puts the <code>UIElement</code> into the <code>UIElementRegister</code>
	 * if it is required. The key to the UIElement in the register is the
	 * <code>GuiElement</code> belonging to the UIElement.
	 * 
	 * @param uiElement
	 *            The UIElement to be registered.
	 */
	abstract void registerUIElementIfNeeded(UIElement uiElement);

	/**
	 * Computes the label positions for all elements in the specified variant.
	 * 
	 * @param variant
	 *            The variant whose elements are iterated.
	 */
	protected abstract void computeLabelPositions(Variant variant);

	@Override
	public Variant getVariant() {
		return mVariant;
	}

}
