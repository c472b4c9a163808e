package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.PsiXmlEnabledChilds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * Base for XML components whose child elements map to property names through PropertyMappings.
 */
public abstract class PsiPropertyList extends PsiXmlEnabledChilds implements PsiToXml {
  
  public PsiPropertyList(String xmlTag) {
    super(xmlTag);
    mPropertyMappingList = new ArrayList<PropertyMapping>();
  }


  /**
   * Create member variables required after the PropertyMappings are complete.
   * 
   * This method would usually be called in the constructor after creating the
   * PropertyMappings. It creates the lookup map of the PropertyMappings.
   */
  public void createHashMaps() {
    // A fresh map is built on every call, so calling again picks up mappings added since.
    mElementNameToMapping = new HashMap<String, PropertyMapping>();
    for (PropertyMapping element : mPropertyMappingList) {
      // For duplicate element names the last mapping wins here, while the list search below
      // returns the first.
      mElementNameToMapping.put(element.getElementName(), element);
    }    
  }
  
  public class PropertyMapping {
    public PropertyMapping(String elementName, String propertyName) {
      mElement = elementName;
      mProperty = propertyName;
    }    
    
    public String getElementName() {
      return mElement;
    }
    
    public String getPropertyName() {
      return mProperty;
    }
    
    private String mElement;
    private String mProperty;
  };
  
  public void addPropertyMapping(String elementName, String propertyName) {
    // Once createHashMaps has run, a mapping added here is not found by getPropertyMapping until
    // the map is rebuilt.
    PropertyMapping mapping = this.new PropertyMapping(elementName, propertyName);
    mPropertyMappingList.add(mapping);
  }
  
  
  public PropertyMapping getPropertyMapping(String elementName) {
    PropertyMapping mapping = null;
    // Before createHashMaps, the list is searched linearly. Both paths return null for an unknown
    // name.
    if (mElementNameToMapping == null) {
      //Search in List
      for (PropertyMapping p : mPropertyMappingList) {
        if (p.getElementName().equals(elementName)) {
          mapping = p;
          break;
        }
      }
    } else {
      //Lookup HashMap
      mapping = mElementNameToMapping.get(elementName);
    }
    return mapping;
  }

  //--------------------------------------------------
  // PropertySetter 
  //--------------------------------------------------

  /**
   * Synchronize Properties form XML format, each child element is passed to
   * synchronizeProperty.
   * 
   * Further interpreting of elements have to be done in subclasses. Therefore
   * synchronizeProperty is marked as abstract.
   * 
   */
  public void synchronize(Element xmlElement) throws PsiException {
    // Only direct child elements are visited, in document order. The boolean result of
    // synchronizeProperty is ignored.
    for (Iterator<?> iter = xmlElement.elementIterator(); iter.hasNext();) {
      Element element = (Element) iter.next();
      synchronizeProperty(element);
    }
  }

  /**
   * Translates xml element values into property database.
   */
  abstract protected boolean synchronizeProperty(Element xmlElement) throws PsiException;
  
  
  
  //--------------------------------------------------
  // PropertyGetter
  //  - GetXMLTree for result output 
  //--------------------------------------------------
  
  /**
   * Determines how much data to write to xml file.
   */
  @Override
  public int getLevelOfDetail() {
    return mLevelOfDetail;
  }
  /**
   * Define the level of Details.
   *
   * @param levelOfDetail Level of detail 
   */
  @Override
  public void setLevelOfDetail(int levelOfDetail) {
    mLevelOfDetail = levelOfDetail;
  }
    
  
  
  @Override
  public abstract Element getXmlTree() throws PsiException;
 
  // -----------------------------------------------------  
  // Member attributes                        
  // -----------------------------------------------------  
  
  protected ArrayList<PropertyMapping> mPropertyMappingList;
  
  /**
   * Hashmap to replace PropertyMapping ArrayList
   */
  private HashMap<String, PropertyMapping> mElementNameToMapping;
  
  /**
   * The default level of detail is 2 until setLevelOfDetail is called.
   */
  private int mLevelOfDetail = 2;
  
}
