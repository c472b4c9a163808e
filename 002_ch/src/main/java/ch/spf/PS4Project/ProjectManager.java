/*
 * Holds the current Project and moves it between memory and files. loadProject reads the native
 * stream layout written by Project.save, while importProject and exportProject go through
 * ProjectImporter and ProjectExporter. After both kinds of load, isProjectLoadingAllowed decides
 * whether the project may be used: it rejects projects saved by the edu version when that is not
 * enabled, rejects projects with elements unusable in the current version, and strips an element
 * whose image has no size. Accepted projects get their file set, are reattached via
 * reattachUnsavedObjects and are built. Error dialogs are suppressed in batch mode.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Designer.Elements.UILabel;
import ch.spf.PS4Designer.UIConnection;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.UserException;
import ch.spf.PS4Project.exchange.ProjectExporter;
import ch.spf.PS4Project.exchange.ProjectImporter;
import ch.spf.util.DecompressibleInputStream;

import java.awt.Component;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

public class ProjectManager {

    final static String VERSION = "@(#) $Revision$";

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ProjectManager");

    public final static char EXCHANGE_VALUE_SEPARATOR = ';';

    /**
     * The one project this manager works on; null until a project is created, loaded or imported,
     * and reset by removeProject.
     */
    private Project mProject = null;


    public Project getProject() {
	return mProject;
    }
    public void setProject(Project aProject) {
	mProject = aProject;
    }

    public void newProject(String aDescription) throws CatalogUserException {
	mProject = new Project(aDescription);
    }

    public boolean loadProject(File aFile) throws CatalogUserException, PersistanceUserException {
	return loadProject(aFile, false);
    }

    /** @param aFromExamples indicates if the file has to be loaded from the examples directory. */
    public boolean loadProject(File aFile, boolean aFromExamples) throws CatalogUserException, PersistanceUserException {
	FileInputStream theFileInputStream = null;
	BufferedInputStream theBufferedInputStream;
	DecompressibleInputStream theObjectInputStream;

	try {
	    if (aFromExamples) {
		// Example files go through the importer with the examples path as resource name, not
		// through the native stream.
		importProject(aFile, PS4Gui.getPathExamples());
		return true;
	    }
	    else {
		theFileInputStream = new FileInputStream(aFile);
		theBufferedInputStream = new BufferedInputStream(theFileInputStream);
		// Same layout as Project.save: version check, three preview strings skipped, then the
		// Project object.
		theObjectInputStream = new DecompressibleInputStream(theBufferedInputStream);
		theObjectInputStream.setObjectInputFilter(ProjectImporter.PROJECT_CLASSES);

		VersionNumber.checkVersionNumber(theObjectInputStream.readLong());

		//reading the project preview
		theObjectInputStream.readObject();
		theObjectInputStream.readObject();
		theObjectInputStream.readObject();

		//reading the project
		mProject = (Project) theObjectInputStream.readObject();
                // Older HotWaterDemand elements are converted before the load check, which then
                // inspects the converted element lists.
                mProject.convertVariants(mProject.getVariantList());

		theObjectInputStream.close();
		theFileInputStream.close();

		// If the check refuses the project, the method falls through and returns false without
		// setting the file or building.
		if (isProjectLoadingAllowed()) {
		    mProject.getProjectInfo().setProjectFile(aFile);
		    mProject.reattachUnsavedObjects();
		    mProject.build();

		    return true;
		}
	    }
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
	catch (FileNotFoundException e) {
	    sLog.severe(Swinger.getStackTraceString(e));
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
	    throw e;
	}
	catch (Exception e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(1,
			 aFile.getAbsolutePath());
	}

	return false;
    }

    /**
     * removes all the project information
     */
    public void removeProject() {
	mProject = null;
    }

    /**
     * @return boolean telling if the loaded project may be used
     */
    private boolean isProjectLoadingAllowed() {
	// The edu check comes first; if it refuses, the element and image checks are not run.
	if (mProject.getProjectInfo().isProjectSavedByEduVersion() &&
			!AppearanceFactory.getInstance().getAppearanceCharacteristic().isLoadingEduProjectEnabled()) {
	    showErrorMessage(null, new GuiUserException(18), "##2280");
	    return false;
	}

	// The case-insensitive comparator makes names that differ only by case count once, so the
	// error list shows each element name once, sorted.
	Set<String> theErrorElementSet = new TreeSet<String>(new Comparator<String>() {
	    public int compare(String aElement0, String aElement1) {
		return aElement0.compareToIgnoreCase(aElement1);
	    }
	});
	boolean theImageErrorFound = false;
	for (Iterator<Variant> theVariantIterator = mProject.getVariantList().iterator(); theVariantIterator.hasNext();) {
	    ArrayList<GuiElement> theToRemoveElementList = new ArrayList<GuiElement>();
	    Variant theVariant = (Variant) theVariantIterator.next();
	    for (Iterator<VariantElement> theElementIterator = theVariant.getVariantElementList().iterator(); theElementIterator.hasNext();) {
		VariantElement theElement = theElementIterator.next();
		// Unusable elements are only collected here; they are reported together after every
		// variant has been scanned.
		if (!theElement.isUsableWithCurrentVersion()) {
		    theErrorElementSet.add(theElement.getName());
		}

		// check whether image file is missing
		// several occurences of one and the same missing file must result in only 1 message
		if (!theImageErrorFound && !(theElement instanceof Pipe)) {
		    try {
			Image theImage = Swinger.loadImage(theElement.getImageName());
			// An image that loads with a non-positive width or height marks its element for
			// removal; a null image or an exception while loading leaves the element in place.
			// Once one is found, no further element is checked, in this or later variants, so at
			// most one element is removed per load.
			if (theImage != null && (theImage.getWidth(null) <= 0 || theImage.getHeight(null) <= 0)) {
			    theToRemoveElementList.add(theElement);
			    theImageErrorFound = true;
			}
		    }
		    catch (Exception e) {
		    }
		}
	    }
	    // Removal happens per variant and before the unusable-element verdict, so it also takes
	    // place when the project is then refused.
	    if (!theToRemoveElementList.isEmpty()) {
		removeNonexistentElements(theVariant, theToRemoveElementList);
	    }
	}
	// Unusable elements refuse the project with a list of their names; an image problem alone only
	// shows a message and still returns true.
	if (!theErrorElementSet.isEmpty()) {
	    String theErrorMessage = Swinger.generateHtmlList(theErrorElementSet);
	    showErrorMessage(null, new GuiUserException(17, theErrorMessage), "##2281");
	    return false;
	}
	if (theImageErrorFound) {
            showErrorMessage(null, new GuiUserException(19), "##2282");
	}
	return true;
    }

    /**
     * Removes elements in layers: first on GuiElement level, then UILabels whose table property
     * belongs to a removed element, then the remaining UIElements of those elements, and finally
     * connections left with a port without a UIElement.
     */
    private void removeNonexistentElements(Variant aVariant, ArrayList<GuiElement> aToRemoveElementList) {
	// complete removal on GuiElement level
	aVariant.removeGuiElements(aToRemoveElementList);

	// then all UI stuff
	// remove UILabels and their elements
	ArrayList<UIElement> theRemoveElementList = new ArrayList<UIElement>();
	// Labels are collected first and destroyed in a second loop, so the UI element list is not
	// changed while it is being iterated.
	for (Iterator<UIElement> theUiElementIterator = aVariant.getUIElementList().iterator(); theUiElementIterator.hasNext();) {
	    UIElement theUiElement = theUiElementIterator.next();
	    if (theUiElement instanceof UILabel) {
		TableProperty theTableProperty = ((UILabel)theUiElement).getTableProperty();
                if (theTableProperty != null && aToRemoveElementList.contains(theTableProperty.getProjectElement())) {
		    theRemoveElementList.add(theUiElement);
		}
	    }
	}
	for (Iterator<UIElement> theRemoveElementListIterator = theRemoveElementList.iterator(); theRemoveElementListIterator.hasNext();) {
	    UIElement theUiLabel = theRemoveElementListIterator.next();
	    theUiLabel.destroy();
	}
	// then the rest
	for (Iterator<GuiElement> theRemoveIterator = aToRemoveElementList.iterator(); theRemoveIterator.hasNext();) {
	    GuiElement theElement = (GuiElement) theRemoveIterator.next();
	    for (Iterator<UIElement> theUiElementIterator = aVariant.getUIElementList().iterator(); theUiElementIterator.hasNext();) {
		UIElement theUiElement = theUiElementIterator.next();
		if (theUiElement.getGuiElement() == theElement) {
		    // removal from list not possible, because this interferes with list iteration
		    theUiElement.destroy();
		}
	    }
	}

	ArrayList<UIConnection> theToRemoveConnectionList = new ArrayList<UIConnection>();
	for (Iterator<UIConnection> theConnectionIterator = aVariant.getUIConnectionList().iterator(); theConnectionIterator.hasNext();) {
	    UIConnection theUiConnection = theConnectionIterator.next();
	    // A connection is dropped when either of its two ports has no UIElement.
	    if (theUiConnection.getUIPort1().getUIElement() == null || theUiConnection.getUIPort2().getUIElement() == null) {
		theToRemoveConnectionList.add(theUiConnection);
	    }
	}
	// Collected beforehand so that removing from the connection list does not disturb its
	// iteration.
	for (Iterator<UIConnection> theRemoveConnectionIterator = theToRemoveConnectionList.iterator(); theRemoveConnectionIterator.hasNext();) {
	    UIConnection theUiConnection = theRemoveConnectionIterator.next();
	    theUiConnection.destroy();
	    aVariant.getUIConnectionList().remove(theUiConnection);
	}
    }

    private void showErrorMessage(Component aSourceComponent, UserException aUserException, String aErrorId) {
	// In batch mode no dialog is shown; the calling check still returns its result.
	if (!PS4Gui.isInBatchMode()) {
	    Swinger.showErrorMessage(aSourceComponent, aUserException, aErrorId);
	}
    }

    @Override
    public String toString() {
	return Trans.translate("Project");
    }

    /**
     * imports a project file
     * @throws PersistanceUserException 
     */
    public boolean importProject(File file, String aResourceName) throws PersistanceUserException {
	try {
            // The importer receives the current project and its result replaces it.
            mProject = new ProjectImporter(mProject, file, aResourceName).importProject();
            mProject.convertVariants(mProject.getVariantList());
            // A refused import clears the project, so no rejected project stays current.
            if (!isProjectLoadingAllowed()) {
        	removeProject();
        	return false;
            }
            mProject.getProjectInfo().setProjectFile(file);
            mProject.reattachUnsavedObjects();
	}
        catch(PersistanceUserException pue) {
            // On a persistence error the current project is cleared and the exception passed on.
            removeProject();
            throw pue;
	}
	try {
	    mProject.build();
	}
	catch (Exception e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    // A build failure after a successful import is logged and shown, but the project stays and
	    // the method still returns true.
	    Swinger.showMessage(null,	new PersistanceUserException(10),
				  		Help.Chapter.Support, "#9192", 2);
	}

	return true;
    }

    public void exportProject(File aFile) throws PersistanceUserException {
	// A null argument exports to the project's current file.
	File theFile = (aFile == null) ? mProject.getProjectInfo().getProjectFile() : aFile;

	File theExportFile = null;
	if (!theFile.getName().endsWith("psp")) {
    	    theExportFile = theFile;
	}
	else {
    	    // A name ending in "psp" is cut at its last ".psp" and given ".pse", e.g.
    	    // /dir/house.psp becomes /dir/house.pse; any other name is exported to itself.
    	    theExportFile = new File(theFile.getAbsolutePath().substring
    				(0, theFile.getAbsolutePath().lastIndexOf(".psp")) +
    				"." + "pse");
	}
	// First save the temporary project, and then rename.
	String theFilePath;
	try {
    	    // The temporary file sits next to the target, e.g. /dir/house.pse.tmp; if the
    	    // canonical path cannot be found, only the name is used, which resolves against the
    	    // working directory.
    	    theFilePath = theExportFile.getCanonicalPath() + ".tmp";
	} 
	catch (IOException e1) {
    	    theFilePath = theExportFile.getName() + ".tmp";
	}
	File theTmpFile = new File(theFilePath);

	mProject.getProjectInfo().setProjectSavedByEduVersion(PS4Gui.getUserVersions().iterator().next().equals(Version.EDU));
	// The edu flag is set just before writing, so the exported file records the current user
	// version.
	new ProjectExporter(mProject).exportProject(theTmpFile);

	try {
	    // The project is rebuilt after export; a failure here gives code 9 and leaves the target
	    // file untouched, since the rename has not happened yet.
	    mProject.build();
	} 
	catch (Exception e) {
	    sLog.severe(Swinger.getStackTraceString(e));
	    throw new PersistanceUserException(9);
	}
	// The target is deleted first so the rename can take its place; a failed rename gives code 28.
	theExportFile.delete();
	if (!theTmpFile.renameTo(theExportFile)) {
	    sLog.severe("could not rename " + theTmpFile.getAbsolutePath() + " to " + theExportFile.getAbsolutePath());
	    throw new PersistanceUserException(28, theExportFile.getAbsolutePath());
	}
	// Saved state and project file are updated only after the rename succeeded, so the project now
	// points at the .pse file.
	mProject.getProjectInfo().setProjectSaved(true);
	// set project file to the one which was saved
	mProject.getProjectInfo().setProjectFile(theExportFile);
	// an old .psp file is replaced by the exported file
	if (theFile.getName().endsWith("psp")) {
	    // Once the .pse file is in place, the former .psp file is deleted.
	    theFile.delete();
	}
    }
}
