/*
 * Converts a project element's table properties to and from a dom4j XML tree. getXmlTree writes
 * either every property or only those in the inherited property mapping list, adding a Profile
 * child for thermal or hot water demands. In generic mode synchronize reads such a tree back: it
 * converts each property's text by type, stores values that differ, installs any profile and calls
 * actualise once if anything changed. In mapped mode each element name is translated through a
 * property mapping; in generic mode every property element shares one name and carries its real
 * name in a "name" attribute. Lookups use a name cache once createHashMaps has run and a linear
 * scan before that.
 */
package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.PsiProfile;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public abstract class WrappedProjectElement extends PsiPropertyList
{
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiProjectElement");

	private ProjectElement mProjectElement;
	/**
	 * Cache from property name to table property; null until createHashMaps runs, which
	 * getTableProperty uses to choose between a map lookup and a scan.
	 */
	private HashMap<String, TableProperty> mPropertyNameToProperty;
	private boolean mGenericXml = false;
	private String mGenericPropertyName; //if mGenericXml, used as name of each property element
	/**
	 * Written as the "factor" attribute only in XML export mode and only when above 1, so the
	 * default 0 (or 1) writes nothing.
	 */
	private int mFlowFactor = 0;

	public WrappedProjectElement(String elementName, ProjectElement projectElement)
	{
		super(elementName);

		mProjectElement = projectElement;
	}

	/**
	 * Generic mode: every property element is named propertyName and identified by its "name"
	 * attribute instead of by a property mapping.
	 */
	public WrappedProjectElement(String elementName, ProjectElement projectElement, String propertyName)
	{
		this(elementName, projectElement);
		mGenericXml = true;
		mGenericPropertyName = propertyName;
	}

	public ProjectElement getProjectElement()
	{
		return mProjectElement;
	}

	@Override
	public void createHashMaps()
	{
		super.createHashMaps();
		// A new map on each call, so it reflects the property list at this moment; with duplicate
		// names the later property replaces the earlier one.
		mPropertyNameToProperty = new HashMap<String, TableProperty>();
		for(TableProperty tableProperty : (Iterable<TableProperty>) mProjectElement.getTablePropertyList())
		{
			mPropertyNameToProperty.put(tableProperty.getName(), tableProperty);
		}
	}

	public TableProperty getTableProperty(String propertyName)
	{
		if (mPropertyNameToProperty != null)
		{
			return  mPropertyNameToProperty.get(propertyName);
		}
		else //hash maps not yet created: scan properties (slow)
		{
			for (TableProperty tableProperty : (Iterable<TableProperty>) mProjectElement.getTablePropertyList())
			{
				if (tableProperty.getName().equals(propertyName))
				{
					return tableProperty;
				}
			}
		}
		return null; //not found
	}

	/**
	 * Only generic mode is handled here; mapped mode defers entirely to the superclass.
	 */
	@Override
	public void synchronize(Element xmlTree) throws PsiException 
	{
		if (!mGenericXml)
		{
			super.synchronize(xmlTree);
		}
		else
		{
			boolean ensureRedraw = false;
			PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();

			// Properties are applied only for an enabled catalog type, but the profile steps below
			// run whatever the type.
			if (psiAppearance.isCatalogEnabled(xmlTree.attributeValue("type")))
			{
				//Synchronize properties
				for (Iterator<Element> propertyIterator = xmlTree.elementIterator(); propertyIterator.hasNext();)
				{
					Element propertyTree = propertyIterator.next();
					if (psiAppearance.isTablePropertyEnabled(xmlTree.attributeValue("type"), propertyTree.attributeValue("name")))
					{
						// Profile children are applied by the profile steps below, not as table
						// properties.
						if (!propertyTree.getName().equals("Profile"))
						{
							boolean changed = synchronizeProperty(propertyTree);
							if (!ensureRedraw && changed)
							{
								ensureRedraw = true;
							}
						}
					}
				}
			}

			//Set up profile
			if (mProjectElement instanceof ThermalDemand)
			{
				Node profileTreeNode = xmlTree.selectSingleNode("./Profile");
				if (profileTreeNode != null)
				{
					Element profileTree = (Element)profileTreeNode;
					ThermalDemand tD = (ThermalDemand)mProjectElement;
					// The nominal temperatures are read after the property loop, so values from
					// this same tree are already in effect.
					PsiProfile psiProfile = new PsiProfile(
							tD.getFloatBaseUnit("NominalInletTemperature"),
							tD.getFloatBaseUnit("NominalOutletTemperature")
					);
					psiProfile.synchronize(profileTree);
					try
					{
						tD.setProfile(psiProfile.getProfile());
						// Installing a profile forces actualise even when it matches the current
						// one.
						ensureRedraw = true;
					} 
					catch (ValidationUserException e)
					{
						sLog.warning("Failed to set profile of ThermalDemand.");
						sLog.severe(Swinger.getStackTraceString(e));
						// Properties set earlier in this call stay set when the profile is
						// rejected.
						throw new PsiException(PsiException.XML_SCHEMA_ERROR);
					}
				}
			}
			//Set up profile
			if (mProjectElement instanceof DomesticHotWater)
			{
				Node profileTreeNode = xmlTree.selectSingleNode("./Profile");
				// Only an element with a profile (HasProfile 1, as the properties above set it) takes one.
				if (profileTreeNode != null && mProjectElement.getInt("HasProfile") == 1)
				{
					Element profileTree = (Element)profileTreeNode;
					DomesticHotWater hW = (DomesticHotWater)mProjectElement;
					PsiProfile psiProfile = new PsiProfile();
					psiProfile.synchronize(profileTree);
					try
					{
						hW.setProfile(psiProfile.getProfile());
						ensureRedraw = true;
					} 
					catch (ValidationUserException e)
					{
						sLog.warning("Failed to set profile of HotWater.");
						sLog.severe(Swinger.getStackTraceString(e));
						throw new PsiException(PsiException.XML_SCHEMA_ERROR);
					}
				}
			}

		    // actualise runs once, after all properties and profiles, so it sees the complete new
		    // state.
		    if (ensureRedraw)
		    {
				try
				{
					mProjectElement.actualise(); //Project element needs new state
				} 
				catch (ValidationUserException e)
				{
					sLog.warning("Failed to actualize project element.");
					sLog.severe(Swinger.getStackTraceString(e));
					throw new PsiException(PsiException.XML_SCHEMA_ERROR);
				}
		    }
		}
	}

	/**
	 * Returns true only when a value differed from the element's current one and was stored; an
	 * unchanged value returns false.
	 */
	@Override
	protected boolean synchronizeProperty(Element propertyTree) throws PsiException
	{
		String projectElementPropertyName = null;
		String projectElementPropertyIndex = null;

		// The index attribute is read in both modes but only appears in the log message below.
		if (mGenericXml)
		{
			//if generic, use name attribute as name and index attribute as index directly
			projectElementPropertyName = propertyTree.attributeValue("name");
			projectElementPropertyIndex = propertyTree.attributeValue("index");
		}
		else
		{
			projectElementPropertyIndex = propertyTree.attributeValue("index");
			PropertyMapping propertyMap = getPropertyMapping(propertyTree.getName());
			// An unmapped element is skipped with a warning, whereas an unknown property name
			// below aborts with an exception.
			if (propertyMap == null)
			{
				sLog.warning("Element " + propertyTree.getName() + " not synchronized: not in property mapping.");
				return false;
			}
			projectElementPropertyName = propertyMap.getPropertyName();
		}

		TableProperty tP = getTableProperty(projectElementPropertyName);
		if (tP == null)
		{
			sLog.info("Error: property " + projectElementPropertyName + " (index: " +
				projectElementPropertyIndex + ") not found in project element " +
				getElementName() + ".");
			throw new PsiException(PsiException.PROPERTY_MAPPING_ERROR);
		}

		switch (tP.getType())
		{
		case 0: //integer
		{
			Integer newValueI;
			try
			{
				// The text is parsed as is, so surrounding whitespace such as " 5" fails and is
				// reported as an XML schema error.
				newValueI = new Integer(propertyTree.getText());
			}
			catch (NumberFormatException e)
			{
				sLog.info("Error reading integer value of " + projectElementPropertyName + " of element " +
						getElementName() + ": bad number format.");
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
			if (mProjectElement.getInt(projectElementPropertyName) != newValueI)
			{
				mProjectElement.setInt(projectElementPropertyName, newValueI);
				return true;
			}
			break;
		}
		case 1: //float
		{
			Float newValueF;
			try
			{
				newValueF = new Float(propertyTree.getText());
			}
			catch (NumberFormatException e)
			{
				sLog.info("Error reading float value of " + projectElementPropertyName + " of element " +
						getElementName() + ": bad number format.");
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
			if (mProjectElement.getFloatBaseUnit(projectElementPropertyName) != newValueF)
			{
				mProjectElement.setFloatBaseUnit(projectElementPropertyName, newValueF);
				return true;
			}
			break;
		}
		case 2: //string
		{
			// Text is compared exactly, so a difference only in whitespace counts as a change.
			if (!mProjectElement.getString(projectElementPropertyName).equals(propertyTree.getText()))
			{
				mProjectElement.setString(projectElementPropertyName, propertyTree.getText());
				return true;
			}
			break;
		}
		case 3: //catalog ID
		{
			Long newValueL;
			try
			{
				newValueL = new Long(propertyTree.getText());
			}
			catch (NumberFormatException e)
			{
				sLog.info("Error reading catalog ID of " + projectElementPropertyName + " of element " +
						getElementName() + ": bad number format.");
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
			// The current ID is read from "<full name>.Id" while the new one is stored under the
			// full name itself.
			if (mProjectElement.getLong(tP.getFullName() + ".Id") != newValueL)
			{
				mProjectElement.setLong(tP.getFullName(), newValueL);
				return true;
			}
			break;
		}
		default:
		{
			sLog.info("Error: unknown type of property " + projectElementPropertyName + " of element " +
					getElementName() + ".");
			throw new PsiException(PsiException.PROPERTY_MAPPING_ERROR);
		}
		}
		return false; //it wasn't changed
	}

	/**
	 * Builds the element named getElementName with one child per written property, plus a Profile
	 * child in the unmapped case.
	 */
	@Override
	public Element getXmlTree() throws PsiException
	{
		Element propertyTree = new DefaultElement(getElementName());

		if (mGenericXml)
		{
			//use catalog as type and string form as name
			propertyTree.addAttribute("type", mProjectElement.getCatalog());
			propertyTree.addAttribute("name", mProjectElement.toString());
		    // Export mode adds the element's UUID, its drawing bounding box when it is a drawn GUI
		    // element, and the flow factor.
		    if (PolysunConnection.isXmlExportMode())
		    {
		    	propertyTree.addAttribute("id", ""+mProjectElement.getUUID().toString());
		    	if(mProjectElement instanceof GuiElement) {
		    		UIElement uie = findUIElement((GuiElement) mProjectElement);
		    		if(uie != null) {
		    			float dpiFactor = 1;
		    			float xOffset =20;
		    			// With x position 100, width 50, y position 30 and height 40 this gives x1
		    			// 80, x2 130, y1 30, y2 70: only x is shifted by the offset.
		    			float x1 = dpiFactor * uie.getXPosition() - xOffset;
		    			float x2 = x1 + dpiFactor * uie.getWidth();
		    			float y1 = dpiFactor * uie.getYPosition();
		    			float y2 = y1 + dpiFactor * uie.getHeight();
		    			propertyTree.addAttribute("bboxX1", new Float(x1).toString());
				    	propertyTree.addAttribute("bboxX2", new Float(x2).toString());
				    	propertyTree.addAttribute("bboxY1", new Float(y1).toString());
				    	propertyTree.addAttribute("bboxY2", new Float(y2).toString());
		    		}
		    	}
		    	if(mFlowFactor > 1)
		    	{
		    		propertyTree.addAttribute("factor", (new Integer(mFlowFactor)).toString());
		    	}
		    }
		}
		
		List<TableProperty> tablePropertyList = (List<TableProperty>) mProjectElement.getTablePropertyList();
		PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();

		// With no mappings every property is written and profiles are added; with mappings only
		// the mapped properties are written and no Profile child is produced.
		if (mPropertyMappingList.size() == 0)
		{
			//normal case: write out all properties to tree.
			for (TableProperty tableProperty : tablePropertyList)
			{
				if (mGenericXml)
				{
					// In generic mode properties disabled for this catalog are left out; in mapped
					// mode isEnabled filters by element name instead.
					if (!psiAppearance.isTablePropertyEnabled(mProjectElement.getCatalog(), tableProperty.getName()))
					{
						continue;
					}
				}
				// The child takes the shared generic name in generic mode, else the property's own
				// name.
				WrappedTableProperty wP = new WrappedTableProperty(mGenericXml?mGenericPropertyName:tableProperty.getName(), tableProperty, mGenericXml);
				propertyTree.add(wP.getXmlTree());
			}
			if (mProjectElement instanceof ThermalDemand)
			{
				ThermalDemand tD = (ThermalDemand)mProjectElement;
				PsiProfile psiProfile = new PsiProfile(
					tD.getFloatBaseUnit("NominalInletTemperature"),
					tD.getFloatBaseUnit("NominalOutletTemperature")
				);
				try
				{
					// the profile the element simulates with (the one sent), else the catalog's
					Profile profile = tD.getProfile();
					if (profile == null)
					{
						profile = new Profile(
							tD.getLong("Profile.Id"),
							tD.getString("Profile.ProfileFileName"),
							tD.getLong("Profile.Checksum"),
							Profile.ProfileType.UserDefined.ordinal(),
							0.0f
						);
					}
					psiProfile.setProfile(profile);
					propertyTree.add(psiProfile.getXmlTree());
				}
				catch (ValidationUserException e)
				{
					// On failure the Profile child is omitted but the rest of the tree is still
					// returned.
					sLog.warning("Reading power profile data failed.");
				}
			}
			// A hot water profile goes out only when the element has one (HasProfile 1): the one it
			// simulates with, that is the profile sent, or else the catalog's scaled to the annual amount.
			if (mProjectElement instanceof DomesticHotWater && mProjectElement.getInt("HasProfile") == 1)
			{
				DomesticHotWater hW = (DomesticHotWater)mProjectElement;
				PsiProfile psiProfile = new PsiProfile();
				try
				{
					Profile profile = hW.getProfile();
					if (profile == null)
					{
						profile = new Profile(
							hW.getLong("Profile.Id"),
							hW.getString("Profile.ProfileFileName"),
							hW.getLong("Profile.Checksum"),
							Profile.ProfileType.HotwaterAmount.ordinal(),
							hW.getFloatBaseUnit("AnnuallyHotWaterDemand")
						);
					}
					psiProfile.setProfile(profile);
					propertyTree.add(psiProfile.getXmlTree());
				}
				catch (ValidationUserException e)
				{
					// As above, only the Profile child is dropped.
					sLog.warning("Reading hot water volume profile data failed.");
				}
			}
		}
		else
		{
			for (int propertyMapIndex = 0; propertyMapIndex < mPropertyMappingList.size(); propertyMapIndex++)
			{
				PropertyMapping propertyMap = mPropertyMappingList.get(propertyMapIndex);
				if (isEnabled(propertyMap.getElementName()))
				{
					// The mapping supplies both the XML element name and the property it reads.
					WrappedTableProperty wP = new WrappedTableProperty(
							mGenericXml?mGenericPropertyName:propertyMap.getElementName(),
							getTableProperty(propertyMap.getPropertyName()),
							mGenericXml
					);
					propertyTree.add(wP.getXmlTree());
				}
			}
		}

		return propertyTree;
	}

	/**
	 * Searches the designer draw area's components linearly for the one holding this exact GUI
	 * element (identity, not equals); returns null when none holds it.
	 */
	private UIElement findUIElement(GuiElement ge) {
		DesignerGui designerGui = (DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui();
		Iterator<UIElement> it = designerGui.getDrawArea().getComponentListIterator();
		while(it.hasNext()) {
			UIElement uie = it.next();
			if(uie.getGuiElement() == ge) {
				return uie;
			}
		}
		return null;
	}

	/**
	 * Affects only the "factor" attribute written by getXmlTree in export mode.
	 */
	public void setFlowFactor(int factor) {
		this.mFlowFactor = factor;
	}
	
}
