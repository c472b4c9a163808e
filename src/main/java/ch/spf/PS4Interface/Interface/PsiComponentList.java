package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.GridConnectedPv;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Contains Components list.
 */
public class PsiComponentList extends ArrayList<PsiToXml>
{
	/**
	 * A list of components that also tracks its GridConnectedPv entries in a second list. Only the
	 * add and clear overrides below keep the two lists in step.
	 */
	private PsiSchema mSchema;

	/** List that contains all Photovoltaic components */
	private ArrayList<GridConnectedPv> mGridConnectedList;

	/**
	 * Constructor.
	 * @param schema
	 */
	public PsiComponentList(PsiSchema schema)
	{
		mSchema = schema;
		mGridConnectedList = new ArrayList<GridConnectedPv>();
	}

	/**
	 * @return Schema reference.
	 */
	public PsiSchema getSchema()
	{
		return mSchema;
	}

	/**
	 * @return List of all Grid Connected PV components in list.
	 */
	public List<GridConnectedPv> getPhotovoltaicList()
	{
		return mGridConnectedList;
	}

	/**
	 * Both lists are cleared together so the PV list never keeps entries the main list has
	 * dropped.
	 */
	@Override
	public void clear()
	{
		super.clear();
		mGridConnectedList.clear();
	}

	@Override
	public boolean add(PsiToXml component)
	{
		final boolean result = super.add(component);
		if (component instanceof GridConnectedPv)
		{
			// A PV component goes into both lists. Other ArrayList mutators, such as addAll or
			// remove, update only the main list.
			return result && mGridConnectedList.add((GridConnectedPv) component);
		}
		return result;
	}

	/**
	 * @return Elements XML tag name.
	 */
	public String getXmlElementName()
	{
		return "Components";
	}

	/**
	 * Synchronizes given xml tree with PSI project.
	 * @param tree
	 * @throws PsiException
	 */
	public void synchronize(Element tree) throws PsiException
	{
		Element childElement;
		// Only GridConnectedPvList children are handled. All other child elements are ignored.
		for (final Iterator<Element> i = tree.elementIterator(); i.hasNext(); )
		{
			childElement = i.next();
			if (childElement.getName().equals("GridConnectedPvList"))
			{
				synchronizeGridConnectedList(childElement);
			}
		}
	}

	/** Rebuild the schema. */
	private void rebuildSchema(final Element gridConnectedTree) throws PsiException
	{
		// The schema is emptied and its template id set to 0. Then one GridConnectedPv is built
		// per child element, with one new Photovoltaic element per GeneratorField.
		getSchema().getComponentList().clear(); // hack
		getSchema().setTemplateId(0L); // hack, as schema wasn't build
		for (final Iterator<Element> i = gridConnectedTree.elementIterator(); i.hasNext(); )
		{
			final Element componentElement = i.next();
			final Node generatorFieldListNode = componentElement.selectSingleNode("./GeneratorFieldList");
			final GridConnectedPv newGridConnectedPv = new GridConnectedPv(getSchema());
			if (generatorFieldListNode != null && generatorFieldListNode instanceof Element)
			{
				for (final Iterator<Element> j = ((Element) generatorFieldListNode).elementIterator("GeneratorField"); j
					.hasNext(); )
				{
					// The field's contents are not read here. Only the number of fields matters.
					j.next();
					newGridConnectedPv.addGeneratorField((Photovoltaic) getSchema().getSimulationSystem().addElement(
						"Photovoltaic"));
				}
			}
			getSchema().addComponent(newGridConnectedPv);
		}
	}

	/** Synchronize Photovoltaic components. */
	private void synchronizeGridConnectedList(Element gridConnectedTree) throws PsiException
	{
		// Each child element of this subtree is one PV component. The schema is rebuilt when the
		// tree holds more PV components than this list, or a component holds more generator
		// fields than the PV component it is paired with.
		final List<?> componentElementList = gridConnectedTree.elements();
		boolean rebuild = componentElementList.size() > mGridConnectedList.size();
		for (int k = 0; k < componentElementList.size() && k < mGridConnectedList.size(); k++)
		{
			rebuild |= ((Element) componentElementList.get(k)).selectNodes("./GeneratorFieldList/GeneratorField").size()
				> mGridConnectedList.get(k).getGeneratorFieldList().size();
		}
		if (rebuild)
		{
			rebuildSchema(gridConnectedTree);
		}
		Iterator<?> i = gridConnectedTree.elementIterator();
		// Pairs PV components with child elements in order and stops at the shorter list. Surplus
		// entries on either side are left untouched.
		for (final Iterator<GridConnectedPv> j = mGridConnectedList.iterator(); j.hasNext() && i.hasNext(); )
		{
			j.next().synchronize((Element) i.next());
		}
	}

	/**
	 * @return XML-tree which is later used to create an XML document.
	 * @throws PsiException
	 */
	public Element getXmlTree() throws PsiException
	{
		final Element element = new DefaultElement(getXmlElementName());
		// An empty PV list yields a bare Components element with no GridConnectedPvList.
		if (!mGridConnectedList.isEmpty())
		{
			final Element gridConnectedPvListElement = new DefaultElement("GridConnectedPvList");
			for (PsiToXml pv : mGridConnectedList)
			{
				gridConnectedPvListElement.add(pv.getXmlTree());
			}
			element.add(gridConnectedPvListElement);
		}
		return element;
	}
}
