/*
 * Keeps a schema's components as an ordered list of XML-capable items, with a second list that
 * mirrors only the grid-connected PV entries. add and clear keep both lists in step, so
 * getPhotovoltaicList always matches the PV subset of this list. synchronize reads a Components
 * XML element, hands its GridConnectedPvList child to synchronizeGridConnectedList, rebuilds the
 * schema with fresh PV components when the XML holds more generator fields than there are PV
 * components, and then feeds each PV its XML node in order. getXmlTree writes the PV components
 * back out.
 */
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
 * Element of PsiSchema, but not of a Xml tree.
 * Represents GridConnectedPvList and all it's GeneratorFields
 */
public class PsiComponentList extends ArrayList<PsiToXml> {
	private PsiSchema mSchema;
	// for faster GeneratorField handling; contains the same GridConnectedPVs as this list
	private ArrayList<GridConnectedPv> mGridConnectedList;

	public PsiComponentList(PsiSchema schema) {
		mSchema = schema;
		mGridConnectedList = new ArrayList<GridConnectedPv>();
	}
	
	public PsiSchema getSchema() {
		return mSchema;
	}
	
	/**
	 * @return GridConnectedPvList
	 */
	public List<GridConnectedPv> getPhotovoltaicList() {
		return mGridConnectedList;
	}

	@Override
	public void clear() {
		super.clear();
		mGridConnectedList.clear();
	}
	
	/**
	 * GridConnectedPv components are also added to the GridConnectedPvList
	 */
	@Override
	public boolean add(PsiToXml o) {
		// The PV entry is added to both lists; the result is the logical AND of the two add
		// results.
		boolean b = super.add(o);
		if (o instanceof GridConnectedPv) {
			return b && mGridConnectedList.add((GridConnectedPv)o);
		} else {
			return b;
		}
	}
	
	public String getXmlElementName() {
		return "Components";
	}
	
	/**
	 * Child elements with any name other than GridConnectedPvList are ignored.
	 */
	public void synchronize(Element xmlTree) throws PsiException {
		for (Iterator it = xmlTree.elementIterator(); it.hasNext(); ) {
			Element childNode = (Element)it.next();
			if (childNode.getName().equals("GridConnectedPvList")) {
				synchronizeGridConnectedList(childNode);										
			}
		}
	}

	/**
	 * creates GeneratorField elements for each GeneratorFieldList
	 * @param xmlTree ComponentList Xml Tree
	 */
	private void rebuildSchema(Element xmlTree) throws PsiException {
		getSchema().getComponentList().clear();
		getSchema().setTemplateId(0L);
		for (java.util.Iterator it = xmlTree.elementIterator(); it.hasNext();) {			
			Element childNode = (Element)it.next();
			Node nodeGeneratorFieldList = childNode.selectSingleNode("./GeneratorFieldList");
			GridConnectedPv pv = new GridConnectedPv(getSchema());
			if (nodeGeneratorFieldList != null  &&  nodeGeneratorFieldList instanceof Element) {
				Element elemGeneratorFieldList = (Element)nodeGeneratorFieldList;
				for (Iterator itElem = elemGeneratorFieldList.elementIterator("GeneratorField"); itElem.hasNext();) {
					// The iterator is advanced only to count entries; the element itself is not
					// used.
					itElem.next();
					pv.addGeneratorField((Photovoltaic)getSchema().getSimulationSystem().addElement("Photovoltaic"));
				}
			}
			getSchema().addComponent(pv);
		}
	}
	
	/**
	 * Synchronization of all GridConnectedPv components with the XML tree.
	 * The schema is rebuilt if the XML tree holds more GeneratorFields
	 * than there are components.
	 * 
	 * @param xmlTree ComponentList Xml-Tree
	 */
	private void synchronizeGridConnectedList(Element xmlTree) throws PsiException {
		// first set mTemplateId and build a fully-functional PsiSchema
		int numComponentsXml = xmlTree.selectNodes("//GeneratorField").size();
		// Example: two PV components and three GeneratorField elements give 3 > 2, so the schema
		// is rebuilt; with three components and three fields nothing is rebuilt.
		if (numComponentsXml > mGridConnectedList.size()) {
			rebuildSchema(xmlTree);			
		}
		// synchronize components with XML tree
		Iterator itNodes = xmlTree.elementIterator();
		// Pairs components and child elements by position: surplus components keep their state,
		// and surplus XML children are ignored.
		for (GridConnectedPv pv : mGridConnectedList) {
			if (itNodes.hasNext()) {
				pv.synchronize((Element)itNodes.next());				
			}
		}
	}

	/**
	 * Uses Xml tree of each GridConnectedPv
	 */
	public Element getXmlTree() throws PsiException {
		// Only the GridConnectedPv entries are serialised; with none, a bare Components element is
		// returned without a GridConnectedPvList child.
		Element xmlTree = new DefaultElement(getXmlElementName());
		if (!mGridConnectedList.isEmpty()) {
			Element ptrGridConnectedList = new DefaultElement("GridConnectedPvList");
			for (GridConnectedPv pv : mGridConnectedList) {
				ptrGridConnectedList.add(pv.getXmlTree());
			}
			xmlTree.add(ptrGridConnectedList);			
		}
		return xmlTree;
	}
}
