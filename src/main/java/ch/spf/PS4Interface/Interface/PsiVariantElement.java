package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Interface.Interface.Properties.WrappedProjectElement;
import ch.spf.PS4Project.GuiElement.VariantElement;

import org.dom4j.Element;

/**
 * Wraps a variant element and its properties and adds an @index attribute for its placing inside the schema/variant.
 */
public class PsiVariantElement extends WrappedProjectElement {

	/** The index attribute value */
	private int mIndex;

	/**
	 * Initializes the PsiVariantElement.
	 */

	public PsiVariantElement (VariantElement variantElement, int index) {
		// Index is the position in the variant's element list, not in the schema's wrapped list,
		// so values may skip numbers.
		super ("VariantElement", variantElement, "Property");
		mIndex = index;
	}

	public Element getXmlTree() throws PsiException {
		Element rootElement = super.getXmlTree();
		// add the index attribute		
		rootElement.addAttribute ("index", "" + mIndex);
		return rootElement;
	}

}
