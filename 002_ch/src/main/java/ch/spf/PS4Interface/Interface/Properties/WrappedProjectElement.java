package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.PsiProfile;
import ch.spf.PS4Interface.PolysunInterfaceError;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/*
 * Wrapper for a ProjectElement.
 */
public abstract class WrappedProjectElement extends PsiPropertyList {

    static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiProjectElement");

    private ProjectElement mProjectElement;
    private HashMap<String, TableProperty> mPropertyNameToProperty;
    /**
     * When true, property tags all use mGenericPropertyName and carry the property name in a
     * "name" attribute; synchronize and getXmlTree branch on this flag.
     */
    private boolean mGenericXml = false;      // true results in dynamic tags and properties
    private String mGenericPropertyName;
    /**
     * Written to XML only when greater than 1, so 0 (the default) and 1 both export no "factor"
     * attribute.
     */
    private int mFlowFactor = 0;            // number of parallel flows

    public WrappedProjectElement(String newName, ProjectElement newProjectElement) {
        super(newName);

        mProjectElement = newProjectElement;
    }

    public WrappedProjectElement(String newName, ProjectElement newProjectElement, String newGenericPropertyName) {
        this(newName, newProjectElement);

        mGenericXml = true;
        mGenericPropertyName = newGenericPropertyName;
    }

    public ProjectElement getProjectElement() {
        return mProjectElement;
    }

    /**
     * Creates hash maps for a faster access to the elements / properties. To be called once after initialisation.
     */
    @Override
    public void createHashMaps() {
        // Call only after the project element's table property list is complete. The map reflects
        // the list as it is now, and once the map exists lookups never fall back to the list.
        super.createHashMaps();

        mPropertyNameToProperty = new HashMap<String, TableProperty>();
        // With duplicate property names the later entry wins here, while the slow search in
        // getTableProperty returns the first match.
        for (TableProperty property : mProjectElement.getTablePropertyList())
            mPropertyNameToProperty.put(property.getName(), property);
    }

    /**
     * Gets a TableProperty by its name.
     * @param name
     * @return A TableProperty or null if not found.
     */
    public TableProperty getTableProperty(String name) {
        if (mPropertyNameToProperty != null)
            return mPropertyNameToProperty.get(name);

        // If the hash maps are not created, search slowly for the property:
        for (TableProperty property : mProjectElement.getTablePropertyList())
            if (property.getName().equals(name))
                return property;
        return null;
    }

    /**
     * Replaces the properties within the project element with the information from the given element.
     * @param element element to be parsed.
     * @throws PsiException on non-recoverable errors
     */
    @Override
    public void synchronize(Element element) throws PsiException {

        // Profile handling and actualise() run only in generic mode; the mapped mode relies
        // entirely on the superclass.
        if (!mGenericXml) {
            super.synchronize(element);      // explicit way with properties described in the mappings array
        }
        else {
            boolean changed = false;

            PsiAppearance appearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
            // If the catalog type is disabled, no plain sub-element is applied, but a Profile
            // child is still processed below.
            if (appearance.isCatalogEnabled(element.attributeValue("type"))) {
                Iterator it = element.elementIterator();
                while (it.hasNext()) {
                    Element subElement = (Element) it.next();
                    if (appearance.isTablePropertyEnabled(element.attributeValue("type"), subElement.attributeValue("name")))
                        if (! subElement.getName().equals("Profile")) {       // is handled below
                            // synchronizeProperty runs for every enabled sub-element before the
                            // flag is tested, so an earlier change never skips later properties.
                            boolean subChanged = synchronizeProperty(subElement);
                            if (!changed && subChanged)
                                changed = true;   // to update project element only if really needed
                    }
                }
            }

            // Process power profile, if required:
            if (mProjectElement instanceof ThermalDemand) {
                // Only the first direct Profile child is used.
                Node nodeProfile = element.selectSingleNode("./Profile");
                if (nodeProfile != null) {
                    Element elementProfile = (Element) nodeProfile;
                    ThermalDemand thermalDemand = (ThermalDemand) mProjectElement;
                    // The nominal temperatures are read in base units before the profile is
                    // parsed. Properties synchronized above are therefore already applied.
                    PsiProfile psiProfile = new PsiProfile(thermalDemand.getFloatBaseUnit("NominalInletTemperature"), thermalDemand.getFloatBaseUnit("NominalOutletTemperature"));
                    psiProfile.synchronize(elementProfile);
                    try {
                        thermalDemand.setProfile(psiProfile.getProfile());
                        // Counts as a change whenever a profile is set, even if it equals the
                        // current one.
                        changed = true;
                    }
                    catch (ValidationUserException e) {
                        sLog.warning("Failed to set profile of ThermalDemand.");
                        // Properties and profiles set before this point stay set, and actualise()
                        // is not called.
                        throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);   // error on importing file
                    }
                }
            }

            // Process hot water volume profile, if required:
            if (mProjectElement instanceof DomesticHotWater) {
                Node nodeProfile = element.selectSingleNode("./Profile");
                if (nodeProfile != null) {
                    Element elementProfile = (Element) nodeProfile;
                    DomesticHotWater hotWater = (DomesticHotWater) mProjectElement;
                    PsiProfile psiProfile = new PsiProfile();
                    psiProfile.synchronize(elementProfile);
                    try {
                        hotWater.setProfile(psiProfile.getProfile());
                        changed = true;
                    }
                    catch (ValidationUserException e) {
                        sLog.warning("Failed to set profile of HotWater.");
                        throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);   // error on importing file
                    }
                }
            }

            // actualise() runs at most once, after all properties and profiles are applied, and
            // only if something changed.
            if (changed) {
                try {
                    mProjectElement.actualise();
                }
                catch (ValidationUserException e) {
                    sLog.warning("Failed to actualize project element.");
                    throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);                    // error on importing file
                }
            }
        }
    }


    /**
     * Synchronizes/replaces a property from the element (via the property mappings and properties of the project element) or
     * directly via its name (index may be null) if mGenericXml is enabled.
     * @param subElement element to be parsed
     * @return true if the property was changed, false on not changed values or if disabled
     * @throws PsiException on non-recoverable errors
     */
    @Override
    protected boolean synchronizeProperty(Element subElement) throws PsiException {

        int propertyIndex = -1;     // not yet used
        String propertyName = null; // to search table property
        String propertyIndexName = null;     // not yet used

        String propertyStringIndex;
        if (mGenericXml) {
            // A missing "name" attribute leaves propertyName null, so no property is found and
            // PROPERTY_MAPPING_ERROR is thrown below.
            propertyName = subElement.attributeValue("name");
            // The index is read only for the log message below.
            propertyStringIndex = subElement.attributeValue("index");    // maybe null
        }
        else {
            propertyStringIndex = subElement.attributeValue("index");    // maybe null

            PropertyMapping propertyMapping = getPropertyMapping(subElement.getName());
            // An unmapped element is skipped with a warning and does not abort synchronisation,
            // unlike an unknown property.
            if (propertyMapping == null) {
                sLog.warning("Element " + subElement.getName() + " not synchronized: not in property mapping.");
                return false;
            }
            propertyName = propertyMapping.getPropertyName();           // gets the name of the property
        }

        TableProperty property = getTableProperty(propertyName);
        if (property == null) {
            sLog.info("Error: property " + propertyName + " (index: " + propertyStringIndex
                    + ") not found in project element " + getElementName() + ".");
            throw new PsiException(PsiException.PROPERTY_MAPPING_ERROR);
        }

        // The type codes 0 to 3 must match those in WrappedTableProperty.getTypeName and getText.
        switch (property.getType()) {

            case 0:     // integer
                try {
                    // Integer parsing rejects empty text and surrounding whitespace, so either
                    // produces XML_SCHEMA_ERROR.
                    Integer value = new Integer(subElement.getText());
                    if (mProjectElement.getInt(propertyName) != value) {
                        mProjectElement.setInt(propertyName, value);
                        return true;
                    }
                }
                catch (NumberFormatException e) {
                    sLog.info("Error reading integer value of " + propertyName + " of element " + getElementName() + ": bad number format.");
                    throw new PsiException(PsiException.XML_SCHEMA_ERROR);
                }
                break;

            case 1:     // float
                try {
                    Float value = new Float(subElement.getText());
                    // Values in the XML are taken as base units, matching the export in
                    // WrappedTableProperty.getText.
                    if (mProjectElement.getFloatBaseUnit(propertyName) != value) {
                        mProjectElement.setFloatBaseUnit(propertyName, value);
                        return true;
                    }
                }
                catch (NumberFormatException e) {
                    sLog.info("Error reading float value of " + propertyName + " of element " + getElementName() + ": bad number format.");
                    throw new PsiException(PsiException.XML_SCHEMA_ERROR);
                }
                break;

            case 2:     // string
                // Compares the raw text exactly, so whitespace differences count as a change.
                if (!mProjectElement.getString(propertyName).equals(subElement.getText())) {
                    mProjectElement.setString(propertyName, subElement.getText());
                    return true;
                }
                break;

            case 3:     // catalog
                try {
                    Long value = new Long(subElement.getText());
                    // The current value is read from "<full name>.Id", and the new catalog ID is
                    // written to "<full name>".
                    if (mProjectElement.getLong(property.getFullName() + ".Id") != value) {
                        mProjectElement.setLong(property.getFullName(), value);
                        return true;
                    }
                }
                catch (NumberFormatException e) {
                    sLog.info("Error reading catalog ID of " + propertyName + " of element " + getElementName() + ": bad number format.");
                    throw new PsiException(PsiException.XML_SCHEMA_ERROR);
                }
                break;

            default:
                sLog.info("Error: unknown type of property " + propertyName + " of element " + getElementName() + ".");
                throw new PsiException(PsiException.PROPERTY_MAPPING_ERROR);
        }

        // Reached only when the value is unchanged.
        return false;
    }


    /**
     * Returns a tree with the elements and properties to export to XML.
     * @return XML sub-element (name == element name)
     */
    @Override
    public Element getXmlTree() throws PsiException {

        // Add required and correct name:
        Element element = new DefaultElement(getElementName());

        if (mGenericXml) {

            element.addAttribute("type", mProjectElement.getCatalog());
            element.addAttribute("name", mProjectElement.toString());

            // To distinguish import and export:
            if (PolysunConnection.isXmlExportMode()) {
                // The id, bounding box and factor are written only in export mode.
                element.addAttribute("id", "" + mProjectElement.getUUID().toString());

                // Add the bounding box on GUI elements if available:
                if (mProjectElement instanceof GuiElement) {
                    // Requires the current working GUI to be a DesignerGui; otherwise the cast in
                    // findUIElement throws ClassCastException.
                    UIElement uiElement = findUIElement((GuiElement) mProjectElement);

                    float scaleX = 1.0f;

                    // With no matching UI component, the bounding box attributes are omitted.
                    if (uiElement != null) {
                        float scaleY = 1.0f;

                        // Only x is shifted, and both scales are fixed at 1. Example: x 100, width
                        // 50 gives bboxX1 80 and bboxX2 130; y 40, height 30 gives bboxY1 40 and
                        // bboxY2 70.
                        float x1 = scaleX * uiElement.getXPosition() - 20.0f;     // shifted left by 20
                        float x2 = x1 + scaleX * uiElement.getWidth();

                        float y1 = scaleY * uiElement.getYPosition();
                        float y2 = y1 + scaleY * uiElement.getHeight();

                        element.addAttribute("bboxX1", new Float(x1).toString());
                        element.addAttribute("bboxX2", new Float(x2).toString());
                        element.addAttribute("bboxY1", new Float(y1).toString());
                        element.addAttribute("bboxY2", new Float(y2).toString());
                }
            }

                // Add a flow factor, if > 1:
                if (mFlowFactor > 1) {
                    element.addAttribute("factor", new Integer(mFlowFactor).toString());
                }
            }
        }

        // For all properties in mPropertyMappingList, create XML properties:
        ArrayList<TableProperty> propertyList = mProjectElement.getTablePropertyList();
        PsiAppearance appearance = PsiAppearanceFactory.getInstance().getPsiAppearance();        // singleton

        // An empty mapping list yields one XML child per table property. In generic mode these are
        // filtered by the appearance and all tagged with mGenericPropertyName; otherwise every
        // property is exported under its own name.
        if (mPropertyMappingList.size() == 0) {
            // No property mapping is required if a 1:1 mapping exists between property and XML element
            for (TableProperty property : propertyList)  {
                if (!mGenericXml || appearance.isTablePropertyEnabled(mProjectElement.getCatalog(), property.getName())) {
                    WrappedTableProperty wrappedProperty = new WrappedTableProperty(mGenericXml ? mGenericPropertyName : property.getName(), property, mGenericXml);
                    element.add(wrappedProperty.getXmlTree());
                }
            }

            // Add param/Profile for power profiles if required:
            if (mProjectElement instanceof ThermalDemand) {
                ThermalDemand thermalDemand = (ThermalDemand) mProjectElement;
                PsiProfile psiProfile = new PsiProfile(thermalDemand.getFloatBaseUnit("NominalInletTemperature"), thermalDemand.getFloatBaseUnit("NominalOutletTemperature"));
                try {
                    // The type is fixed to UserDefined and the yearly sum to 0 on export.
                    psiProfile.setProfile(new Profile(
                            thermalDemand.getLong("Profile.Id"),
                            thermalDemand.getString("Profile.ProfileFileName"),
                            thermalDemand.getLong("Profile.Checksum"),
                            Profile.ProfileType.UserDefined.ordinal(),    // Profile type
                            0.0f));                                         // Yearly sum
                    element.add(psiProfile.getXmlTree());
                }
                catch (ValidationUserException e) {
                    // On export a profile failure only drops the Profile child, whereas on import
                    // the same exception aborts with XML_SCHEMA_ERROR.
                    sLog.warning("Reading power profile data failed.");
                }
            }

            // Add param/Profile for hot water volume profiles if required:
            if (mProjectElement instanceof DomesticHotWater) {
                DomesticHotWater hotWater = (DomesticHotWater) mProjectElement;
                PsiProfile psiProfile = new PsiProfile();
                try {
                    psiProfile.setProfile(new Profile(
                            hotWater.getLong("Profile.Id"),
                            hotWater.getString("Profile.ProfileFileName"),
                            hotWater.getLong("Profile.Checksum"),
                            Profile.ProfileType.HotwaterAmount.ordinal(),   // Profile type
                            0.0f));                                         // Yearly sum
                    element.add(psiProfile.getXmlTree());
                }
                catch (ValidationUserException e) {
                    sLog.warning("Reading hot water volume profile data failed.");
                }
            }

        }
        else {
            // Output follows the order of the mapping list, and disabled mappings are left out.
            for (int i = 0; i < mPropertyMappingList.size(); i++) {
                PropertyMapping propertyMapping = mPropertyMappingList.get(i);
                if (isEnabled(propertyMapping.getElementName())) {
                    WrappedTableProperty wrappedTableProperty = new WrappedTableProperty(mGenericXml ? mGenericPropertyName : propertyMapping.getElementName(),
                            getTableProperty(propertyMapping.getPropertyName()), mGenericXml);
                    element.add(wrappedTableProperty.getXmlTree());
                }
            }
        }

        return element;
    }

    /**
     * Matches by identity, not equals. Returns null if no component in the draw area shows this
     * element.
     */
    private UIElement findUIElement(GuiElement userElement) {
        // Get the current draw area:
        DesignerGui projectGui = (DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui();

        // Search through all components registered in the draw area:
        Iterator it = projectGui.getDrawArea().getComponentListIterator();
        while (it.hasNext()) {
            UIElement uiElement = (UIElement) it.next();

            if (uiElement.getGuiElement() == userElement)
                return uiElement;
        }

        return null;
    }

    /**
     * Values of 1 or less produce no "factor" attribute on export.
     */
    public void setFlowFactor(int aFlowFactor) {
        mFlowFactor = aFlowFactor;
    }

}
