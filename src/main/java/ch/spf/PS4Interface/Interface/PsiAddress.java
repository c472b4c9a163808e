/*
 * Holds one address block (name, company, postal address and contact) for a project and maps it to
 * and from an XML element whose name is set by the caller. synchronize copies child element text
 * into the fields, and getXmlTree writes the non-null fields back as child elements in a fixed
 * order.
 */
package ch.spf.PS4Interface.Interface;

import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Class representing Company, Adress, Contact info of a PsiProject.
 */
public class PsiAddress {
	/**
	 * Chosen by the owner, so the same class can serialise several address blocks under different
	 * element names.
	 */
	private String mXmlElementName;

	private String mFirstName;
	private String mLastName;
	private String mCompany;
	private String mAddress;
	private String mZip;
	private String mCity;
	private String mCountry;
	private String mContact;
	
	PsiAddress(String xmlElementName) {
		mXmlElementName = xmlElementName;
	}
	
	public String getXmlElementName() {
		return mXmlElementName;
	}

	/**
	 * update elements from XML tree
	 * note that the getter/setter pair sets and gets element directly in this instance. 
	 */
	public void synchronize(Element xmlTree) throws PsiException {
		for (Iterator it = xmlTree.elementIterator(); it.hasNext(); ) {
			Element childNode = (Element)it.next();
			if (childNode.getName().equals("FirstName")) mFirstName = childNode.getText();
			if (childNode.getName().equals("LastName")) mLastName = childNode.getText();
			if (childNode.getName().equals("Company")) mCompany = childNode.getText();
			if (childNode.getName().equals("Address")) mAddress = childNode.getText();
			if (childNode.getName().equals("Zip")) mZip = childNode.getText();
			if (childNode.getName().equals("City")) mCity = childNode.getText();
			if (childNode.getName().equals("Country")) mCountry = childNode.getText();
			if (childNode.getName().equals("Contact")) mContact = childNode.getText();
		}
	}
	

	/**
	 * rebuild the Xml tree and update all sub-elements
	 */
	public Element getXmlTree() {
		// Null fields are left out, while empty strings are written as empty elements, so a
		// set-then-cleared field stays distinct from an unset one after a round trip.
		Element xmlTree = new DefaultElement(getXmlElementName());
		
		if (mFirstName != null) xmlTree.addElement("FirstName").setText(mFirstName);
		if (mLastName != null) xmlTree.addElement("LastName").setText(mLastName);
		if (mCompany != null) xmlTree.addElement("Company").setText(mCompany);
		if (mAddress != null) xmlTree.addElement("Address").setText(mAddress);
		if (mZip != null) xmlTree.addElement("Zip").setText(mZip);
		if (mCity != null) xmlTree.addElement("City").setText(mCity);
		if (mCountry != null) xmlTree.addElement("Country").setText(mCountry);
		if (mContact != null) xmlTree.addElement("Contact").setText(mContact);
		
		return xmlTree;
	}
	
	public void setXmlElementName(String mXmlElementName) {
		this.mXmlElementName = mXmlElementName;
	}

	public String getFirstName() {
		return mFirstName;
	}
	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}
	public String getLastName() {
		return mLastName;
	}
	public void setLastName(String lastName) {
		mLastName = lastName;
	}
	public String getCompany() {
		return mCompany;
	}
	public void setCompany(String company) {
		mCompany = company;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		mAddress = address;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public String getContact() {
		return mContact;
	}
	public void setContact(String contact) {
		mContact = contact;
	}
	public String getZip() {
		return mZip;
	}
	public void setZip(String zip) {
		mZip = zip;
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String country) {
		mCountry = country;
	}
	
}
