/*
 * Holds one project: the project's info, location and users sub-elements plus a list of variants,
 * and persists it to a file. Every save writes the same layout, which both loaders read back: a
 * version number, three preview strings (description, location name, variant list), then the
 * serialized object. loadVariant reads a file with this layout whose fourth object is a Variant.
 * addVariant runs each new variant through convertVariants, which swaps HotWaterDemand elements
 * for DomesticHotWater elements tied to the project's users. Most mutators call markAsChanged on
 * the project info to flag unsaved edits.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.HotWaterDemand;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.exchange.ProjectImporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Project extends ProjectElement implements Serializable {

    final static String VERSION = "@(#) $Revision$";

    /**
     * Shared by every Project in the JVM and incremented once per constructor call; used only to
     * build a default description.
     */
    static int sId = 0;
    static final long serialVersionUID = 42;

    /**
     * Variants are held here rather than in mElementList, so the setHasChanged loop in save does
     * not reach them.
     */
    private ArrayList<Variant> mVariantList = new ArrayList<Variant>();
    private ProjectInfo mProjectInfo;
    private Location mLocation;
    private Users mUsers;
    private GraphicRange mGraphicRange = null;

    public Project(String aDescription) throws CatalogUserException {
	super("", "", "Project");

	// The sub-elements must exist before setDescription runs below, because setDescription calls
	// mProjectInfo.markAsChanged().
	mElementList.add(mProjectInfo = new ProjectInfo(this));
	mElementList.add(mLocation = new Location(this));
	mElementList.add(mUsers = new Users(this));

        sId++;
        // An empty description becomes the counter value, e.g. the third project built with "" is
        // named "3".
        setDescription(aDescription.equals("") ? ""+sId : aDescription);
    }

    public ArrayList<Variant> getVariantList() {
	return mVariantList;
    }
    public ProjectInfo getProjectInfo() {
	return mProjectInfo;
    }
    public Location getLocation() {
	return mLocation;
    }
    public Users getUsers() {
	return mUsers;
    }

    public GraphicRange getGraphicRange() {
	// Created on first access, so this getter never returns null unless setGraphicRange stored
	// null afterwards.
	if (mGraphicRange == null) {
	    mGraphicRange = new GraphicRange();
	}
	return mGraphicRange;
    }

    public void setGraphicRange(GraphicRange aGraphicRange) {
	mGraphicRange = aGraphicRange;
    }

    /** @return Variant
     * @throws PersistanceUserException
     * @throws CatalogUserException 
     */
    public static Variant loadVariant(Template aTemplate) throws CatalogUserException, PersistanceUserException {
	Variant theVariant = null;

	// The template's comment and name keys overwrite those read from the file;
	// applyPropertiesChange runs last so that it sees these values.
	theVariant = loadVariant(aTemplate.getTemplateFile());
	theVariant.setComment(aTemplate.getCommentKey());
	theVariant.setDescription(aTemplate.getNameKey());
	theVariant.applyPropertiesChange();

	return theVariant;
    }

    public static Variant loadVariant(File aFile) throws CatalogUserException, PersistanceUserException {
	FileInputStream theFileInputStream = null;
	BufferedInputStream theBufferedInputStream;
	ObjectInputStream theObjectInputStream;
	Variant theVariant = null;

 	try {
 	    theFileInputStream = new FileInputStream(aFile);
 	    theBufferedInputStream = new BufferedInputStream(theFileInputStream);
 	    theObjectInputStream = new ObjectInputStream(theBufferedInputStream);
 	    // The stream reads only classes accepted by the importer's PROJECT_CLASSES filter.
 	    theObjectInputStream.setObjectInputFilter(ProjectImporter.PROJECT_CLASSES);

 	    // The version number is checked before any object is read; the three preview strings that
 	    // follow are read and discarded.
 	    VersionNumber.checkVersionNumber(theObjectInputStream.readLong());

 	    //reading the project preview
 	    theObjectInputStream.readObject();
 	    theObjectInputStream.readObject();
 	    theObjectInputStream.readObject();

 	    //reading the variant
 	    theVariant = (Variant) theObjectInputStream.readObject();

 	    theObjectInputStream.close();
	    theFileInputStream.close();

	    // The variant is flagged as saved with the file it came from.
	    theVariant.setTemplateSaved(true);
	    theVariant.setTemplateFile(aFile);
	} 
 	catch (ClassNotFoundException e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
 	    throw new PersistanceUserException(2,
 		      		aFile.getAbsolutePath());
 	} 
 	catch (InvalidClassException e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
 	    throw new PersistanceUserException(2,
 		      		aFile.getAbsolutePath());
 	} 
        catch (java.io.FileNotFoundException e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
	    // Opening failed, so the file's existence picks the code: 4 if it is missing, 3 if it
	    // exists but could not be opened.
	    if (!aFile.exists()) {
		throw new PersistanceUserException(4,
					 aFile.getAbsolutePath());
	    }
	    else {
		throw new PersistanceUserException(3,
 		      		aFile.getAbsolutePath());
	    }
 	}
 	catch (StreamCorruptedException e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(5,
				 aFile.getAbsolutePath());
	}
 	catch (PersistanceUserException e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
	    // Passed on unchanged; this catch must stay ahead of catch (Exception) or the exception
	    // would be rewrapped as code 1.
	    throw e;
	}
 	catch (Exception e) {
 	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(1,
				 aFile.getAbsolutePath());
        }

	return theVariant;
    }

    public boolean addVariant(Variant aVariant, boolean aLoadFromFile) {
	// The variant is attached first, so the conversion below runs on a variant that already
	// belongs to this project.
	aVariant.attachToProject(this, aLoadFromFile);

	List<Variant> theVariantList = new ArrayList<Variant>();
	theVariantList.add(aVariant);
	convertVariants(theVariantList);

	getProjectInfo().markAsChanged();
	// ArrayList.add always returns true, so this method always returns true.
	return mVariantList.add(aVariant);
    }

    public Variant copyVariant(Variant aVariant, String aName) throws CatalogUserException, PersistanceUserException {
	Variant theVariant = aVariant.copy();
	addVariant(theVariant, true);
	// The copy is added first and then cleared as reference and renamed.
	theVariant.setReference(false);
	theVariant.setDescription(aName);

	return theVariant;
    }

    public void removeVariant(Variant aVariant) {
	if (!mVariantList.isEmpty()) {
	    // Removal from the list comes before the variant's own remove(); an empty list skips every
	    // step, including the change mark.
	    mVariantList.remove(aVariant);
	    aVariant.setProject(null);
	    aVariant.remove();
	    mProjectInfo.markAsChanged();
	}
    }

    /**
     * DomesticHotWater replaces HotWaterDemand
     */
    void convertVariants(List<Variant> aVariantList) {
	for (Variant theVariant : aVariantList) {
	    List<VariantElement> theElementListToRemove = new LinkedList<VariantElement>();
	    List<VariantElement> theElementListToAdd = new LinkedList<VariantElement>();
	    // Matches are collected here and applied after the loop; changing the element list while
	    // iterating it would break the for-each. Replacements are appended, so they end up at the
	    // end of the list.
	    for (VariantElement theElement : theVariant.getVariantElementList()) {
		if (theElement instanceof HotWaterDemand) {
		    HotWaterDemand theOldDHW = (HotWaterDemand) theElement;
		    DomesticHotWater theNewDHW = new DomesticHotWater(getUsers().getHotWater(), theOldDHW, theVariant);

		    theElementListToAdd.add(theNewDHW);
		    theElementListToRemove.add(theElement);
		}
	    }
	    theVariant.getVariantElementList().removeAll(theElementListToRemove);
	    theVariant.getVariantElementList().addAll(theElementListToAdd);
	}
    }

    /**
     * @throws PersistanceUserException
     *  saves the project into the given file, or into the project file if none is given
     */
    public void save(File aFile) throws PersistanceUserException {
	// A null argument saves to the project's current file.
	File theFile = (aFile == null) ? mProjectInfo.getProjectFile() : aFile;

	try {
	    // records whether it was saved by the edu version
	    mProjectInfo.setProjectSavedByEduVersion(PS4Gui.getUserVersions().iterator().next().equals(Version.EDU));

	    // all elements are marked as "not changed" before they are written,
	    // so that the persisted state matches the state after saving
	    for (int i=0; i<mElementList.size(); i++) {
		mElementList.get(i).setHasChanged(false);
	    }

	    // Opening the stream can fail with FileNotFoundException, which is mapped to code 6 below.
	    FileOutputStream theFileOutputStream = new FileOutputStream(theFile);
	    BufferedOutputStream theBufferedOutputStream = new BufferedOutputStream(theFileOutputStream);
	    ObjectOutputStream theObjectOutputStream =
		new ObjectOutputStream(theBufferedOutputStream);

	    String[] theProjectPreview = createProjectPreview();

	    // Same order that loadVariant and ProjectManager.loadProject read: version, three preview
	    // strings, then the object.
	    theObjectOutputStream.writeLong(VersionNumber.getCurrentVersionNumber());

	    theObjectOutputStream.writeObject(theProjectPreview[0]);
	    theObjectOutputStream.writeObject(theProjectPreview[1]);
	    theObjectOutputStream.writeObject(theProjectPreview[2]);
	    theObjectOutputStream.writeObject(this);

	    theObjectOutputStream.close();
	    theFileOutputStream.close();

	    // only set project file and is saved if a successful save was done
	    mProjectInfo.setProjectFile(theFile);
	    mProjectInfo.setProjectSaved(true);
	}
	catch (FileNotFoundException e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(6,
				 theFile.getAbsolutePath());
	}
	catch (NotSerializableException e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    // NotSerializableException is a subclass of IOException, so this catch must stay before
	    // the IOException one to keep code 7.
	    throw new PersistanceUserException(7,
			    	         theFile.getAbsolutePath());
	}
	catch (IOException e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(8,
			    		 theFile.getAbsolutePath());
	}
	catch (Exception e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(1,
			    		 theFile.getAbsolutePath());
	}
    }

    public Variant getReferenceVariant() {
	Iterator<Variant> theIterator = mVariantList.iterator();
	Variant theReferenceVariant = null;
	Variant theVariant;
	// Stops at the first variant flagged as reference; returns null if the list is empty or none
	// is flagged.
	while(theIterator.hasNext() && theReferenceVariant == null) {
	    theVariant = theIterator.next();
	    if (theVariant.getReference()) {
		theReferenceVariant = theVariant;
	    }
	}

	return theReferenceVariant;
    }

    public void setReferenceVariant(Variant aVariant, boolean aReference) {
	for (Variant theVariant : mVariantList) {
		// With aReference true, aVariant becomes the only reference; with false, or when aVariant
		// is not in the list, every flag is cleared.
		theVariant.setReference(theVariant == aVariant && aReference);
	}
	mProjectInfo.markAsChanged();
    }

    public void setVariantValuesValid(
		boolean aSetAllUiElementsDirty, boolean aUpdateSalto) {
	Iterator<Variant> theVariantIterator = mVariantList.iterator();
	while (theVariantIterator.hasNext()) {
		Variant theVariant = theVariantIterator.next();
		// Passes false as the first flag to every variant and forwards the two given flags.
		theVariant.setVariantValuesValid(false, aSetAllUiElementsDirty, aUpdateSalto);
	}
    }

    public void setDescription(String aDescription) {
	setString("Description", aDescription);
	// Every description change, including the one made in the constructor, flags the project as
	// changed.
	mProjectInfo.markAsChanged();
    }

    public String getDescription() {
	return getString("Description");
    }
/*
** returns an array with the information needed to create the project preview
** 0: project description
** 1: location name
** 2: variant description string
*/
    public String[] createProjectPreview() {
        String[] theArray = new String[3];
        // Slot 0 takes mName, while slot 1 comes from the location's "Location.Name" string.
        theArray[0] = mName;
        theArray[1] = mLocation.getString("Location.Name");
        theArray[2] = "";
        int MAX_NUMBER_OF_VARIANTS = 10;
        // At most ten variants are listed, each prefixed "- " and joined by newlines with no
        // trailing newline, e.g. two variants A and B give "- A\n- B"; with twelve, only the first
        // ten appear.
        for (int i = 0; i < mVariantList.size() && i < MAX_NUMBER_OF_VARIANTS; i++) {
            theArray[2] += "- " + mVariantList.get(i).toString();
            if (i < mVariantList.size() -1 && i < MAX_NUMBER_OF_VARIANTS - 1) {
            	theArray[2] += "\n";
            }
        }
       return theArray;
    }

    public void reattachUnsavedObjects() {
	// A freshly loaded project matches its file, so it is marked saved; variant values are
	// invalidated without dirtying UI elements or updating Salto.
	mProjectInfo.setProjectSaved(true);
	for (Variant theVariant : mVariantList) {
		theVariant.setVariantValuesValid(false, false, false);
	}
    }

    @Override
    public String[] getReportTranslatedValue(String aTranslationKey, int aReportType) {
	String[] theTranslatedValue = super.getReportTranslatedValue(aTranslationKey, aReportType);
	// Only report type 0 with the key "ElementName" is replaced, by mName and a single space; all
	// other requests keep the superclass result.
	if (aReportType == 0) {
	    if (aTranslationKey.equals("ElementName")) {
		theTranslatedValue = new String[] {mName, " "};
	    }
	}

	return theTranslatedValue;
    }

    public ElectricGrid getElectricGrid() {
	return mLocation.getElectricGrid();
    }
    
}
