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

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Holds the single current project and loads, imports and exports it. mProject is null until a
 * project is created or loaded, and again after removeProject or a rejected import.
 */
public class ProjectManager {

	static final String VERSION = "@(#) $Revision$";
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ProjectManager");

	
	/****************************************************************************
	 * project attributes
	 ***************************************************************************/
	/** Separator char for exchanged values in textfiles <code>: ';' </code> */
	public static final char EXCHANGE_VALUE_SEPARATOR = ';';
	
	/** The actual project. */
	private Project mProject = null;
	

	
	/****************************************************************************
	 * getters and setters
	 ***************************************************************************/
	public Project getProject() {
		return mProject;
	}

	public void setProject( Project project) {
		mProject = project;
	}
	
	
	
	/****************************************************************************
	 * project functions
	 ***************************************************************************/
	/**
	 * Creates a new project.
	 */
	public void newProject( String name) throws CatalogUserException {
		// generate a new project
		mProject = new Project( name);
	}
	
	/**
	 * Loads the project file.
	 * @param aFile the project file to load.
	 * @return <code>true</code> if the the project file is successfully loaded.
	 */
	public boolean loadProject( File aFile) throws CatalogUserException, PersistanceUserException {
		// Uses false for connectElements, which the two-argument overload ignores anyway.
		return loadProject( aFile, false);
	}
	
	/**
	 * Loads the project file <code>aFile</code> by importing it, using the path of the examples.
	 * @param aFile the project file to load.
	 * @param connectElements not used
	 * @return <code>true</code> if the the project file is successfully loaded.
	 */
	public boolean loadProject( File aFile, boolean connectElements) throws CatalogUserException, PersistanceUserException  {
		// connectElements has no effect; loading is always an import that resolves against the
		// examples path.
		return importProject( aFile, PS4Gui.getPathExamples());
	}
	
	/**
	 * Close the current project regardless of being saved.
	 */
	public void removeProject() {
		mProject = null;
	}

	
	/****************************************************************************
	 * Checks if loading the given project file is permitted.
	 * 
	 * The project file is rejected if saved with the educational edition and loading
	 * such projects is not enabled.
	 * The project is rejected if it contains components not available in the actual PS4 version.
	 * 
	 * @return <code>true</code> if the project is loadable
	 */
	private boolean isProjectLoadingAllowed() {

		/* Reject the project file if saved with the educational version
		 *	and loading of educational projects is not permitted.
		 */
		if( mProject.getProjectInfo().isProjectSavedByEduVersion()) {
			// The appearance setting is read only for projects flagged as saved by the educational
			// edition.
			boolean isLoadingEduProjectEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLoadingEduProjectEnabled();
			if( isLoadingEduProjectEnabled == false) {
				// In batch mode no message appears, but the project is still rejected.
				showErrorMessage( null, new GuiUserException( 18), 
						"##2280");
				return false;
			}
		}
	
		/*
		 * Collect the names of the unavailable components from the variants.
		 * Remove elements whose image has no valid size (checked until the first such element is found).
		 */
		boolean imageNameCollected = false;
		// The names are sorted and compared ignoring case, so "Pump" and "pump" appear only once
		// in the message.
		Set nameSet = new TreeSet( new Comparator() {
			public int compare( Object o1, Object o2) {
				String s1 = (String)o1;
				String s2 = (String)o2;
				return s1.compareToIgnoreCase( s2);
			}
		});
		ArrayList defectiveElementList = new ArrayList();
		Iterator iter = mProject.getVariantList().iterator();
		Variant variant;
		while( iter.hasNext()) {
			// The list is cleared for each variant, so a variant removes only elements found in
			// its own list.
			defectiveElementList.clear();
			variant = (Variant)iter.next();
			
			// collect the names of unavailable components
			Iterator iterElement = variant.getVariantElementList().iterator();
			VariantElement element;
			while( iterElement.hasNext()) {
				element = (VariantElement)iterElement.next();

				// Unavailable names are collected from every variant, even after a defective image
				// has been found.
				if( !element.isUsableWithCurrentVersion())
					nameSet.add( element.getName());
				
				// detect elements with a defective image
				if( !imageNameCollected) {
					// Pipe elements are never checked for an image.
					if( element instanceof Pipe == false) {
						/* try loading the image. If it has no valid size, add the element to a list of elements to remove
						 * from the defective variant.
						 */
						try {
							// If loading throws or returns null, the element is kept and checking
							// continues.
							Image img = Swinger.loadImage( ((VariantElement)element).getImageName());
							if( img != null) {
								// Image.getWidth and getHeight return -1 while the size is not yet
								// known, so an image without a known size also counts as
								// defective.
								if( (img.getWidth( null) <= 0) || (img.getHeight( null) <= 0)) {
									defectiveElementList.add( element);
									// stop checking further images
									imageNameCollected = true;
								}
							}
						} catch( Exception e) {}
					}
				}
			}
			
			/*
			 * For each defective variant, remove all the image-defective elements and
			 * all connected UI elements. Each defective variant is repaired individually.
			 */
			if( !defectiveElementList.isEmpty())
				removeNonexistentElements( variant, defectiveElementList);
		}

		/*
		 * Return from the loading status. Inform the user if objects were removed or not loaded.
		 */
		if( nameSet.isEmpty()) {
			// elements with defective images were removed
			if( imageNameCollected)
				showErrorMessage( null, new GuiUserException( 
						19), "##2282");
			// A project with defective images is still accepted after those elements are removed;
			// the user is only informed.
			return true;
		} else {
			// convert the nameSet collection to a string for message generation
			String tableCode = null;
			String nameList = Swinger.generateHtmlList( nameSet);
			tableCode = "##2281";
			showErrorMessage( null, new GuiUserException( 17,
					nameList), tableCode);
			// One unavailable component rejects the whole project, even after defective images
			// have been removed from it.
			return false;
		}			
	}
	
	/**
	 * Remove all graphical elements that refer at least to one missing 
	 * {@link VariantElement VariantElement} from <code>aVariant</code>. 
	 */
	private void removeNonexistentElements( Variant aVariant, ArrayList aRemovalList) {
		// The element is removed from the variant first; the UI cleanup below then clears labels,
		// UI elements and connections that still refer to it.
		aVariant.removeGuiElements( aRemovalList);

		// remove all ui componenents tied with a removed property to the removal list
		ArrayList uiLabelElementRemovalList = new ArrayList();
		// Matching labels are collected first and destroyed in a second pass, so destroy() is not
		// called while this list is being iterated.
		Iterator iterUi = aVariant.getUIElementList().iterator();
		while( iterUi.hasNext()) {
			UIElement uiElement = (UIElement)iterUi.next();
			if( uiElement instanceof UILabel) {
				UILabel uiLabel = (UILabel)uiElement;
				TableProperty tableProperty = uiLabel.getTableProperty();
				if( tableProperty != null) {
					if( aRemovalList.contains( tableProperty.getProjectElement()))
						uiLabelElementRemovalList.add( uiElement);
				}
			}
		}
		// remove the ui elements from the set of labels of the variant
		Iterator iterRemove = uiLabelElementRemovalList.iterator();
		while( iterRemove.hasNext())
			((UIElement)iterRemove.next()).destroy();
		
		// remove each occurence of an unused element 
		Iterator iterRemovalList = aRemovalList.iterator();
		while( iterRemovalList.hasNext()) {
			GuiElement guiElement = (GuiElement)iterRemovalList.next();
			Iterator iterElement = aVariant.getUIElementList().iterator();
			while( iterElement.hasNext()) {
				UIElement uiElement = (UIElement)iterElement.next();
				// Identity comparison: only the exact removed instance matches, not an equal copy.
				if( uiElement.getGuiElement() == guiElement)
					uiElement.destroy();
			}
		}
		
		// search all connections with a missing endpoint element
		ArrayList removalList = new ArrayList();
		Iterator iterElement = aVariant.getUIConnectionList().iterator();
		while( iterElement.hasNext()) {
			UIConnection conn = (UIConnection)iterElement.next();
			// A port without a UI element marks a connection that has lost an endpoint, so it is
			// removed.
			if( (conn.getUIPort1().getUIElement() == null) || (conn.getUIPort2().getUIElement() == null))
				removalList.add( conn);
		}
		// remove the connections from the variant
		Iterator iterRemoval = removalList.iterator();
		while( iterRemoval.hasNext()) {
			UIConnection conn = (UIConnection)iterRemoval.next();
			// destroy() is followed by an explicit removal from the variant's connection list.
			conn.destroy();
			aVariant.getUIConnectionList().remove( conn);
		}
	}
	
	
	/**
	 * Display <code>aUserException</code> invoking <code>Swinger.showErrorMessage</code>
	 * if the batch mode is not activated.
	 */
	private void showErrorMessage( Component aParent, UserException aUserException, String aTableCode) {
		// Only the dialog is suppressed in batch mode; callers still see the same return value or
		// result.
		if( !PS4Gui.isInBatchMode())
			Swinger.showErrorMessage( aParent, aUserException, aTableCode);
	}
	

	/****************************************************************************
	 * Overwriten toString method
	 ***************************************************************************/
	public String toString() {
		// Returns the translated label, not the project name.
		return Trans.v("Project");
	}

	
	
	/****************************************************************************
	 * I/O functions
	 ***************************************************************************/
	/**
	 * Imports the file <code>aFile</code>, replacing the actual project.<p>
	 * Removes the project if the file is not loadable and rethrows the
	 * exception containing the encountered error.
	 * @param aFile file being imported.
	 * @param aPathExamples the path of the examples
	 * @return <code>true</code> if the <code>aFile</code> was successfully opened.
	 * @throws PersistanceUserException 
	 */
	public boolean importProject( File aFile, String aPathExamples) throws PersistanceUserException {
		// import the project from the file
		try {
			// The importer receives the current project, and its result replaces mProject even if
			// the checks below reject it.
			mProject = new ProjectImporter( mProject, aFile, aPathExamples).importProject();
			// Variants are converted before the loading check, so the check and any repair work on
			// converted variants.
			mProject.convertVariants( mProject.getVariantList());

			// A rejected project is removed, leaving mProject null, and the method returns false
			// instead of throwing.
			if( !isProjectLoadingAllowed()) {
				removeProject();
				return false;
			}
			// The project file is recorded only for accepted projects.
			mProject.getProjectInfo().setProjectFile( aFile);

			mProject.reattachUnsavedObjects();
		} catch( PersistanceUserException e) {
			// After a persistence error no project remains loaded.
			removeProject();
			throw e;
		}
		
		// A build failure does not fail the import: it is logged and reported, and the method
		// still returns true.
		try {
			mProject.build();
		} catch( Exception e) {
			sLog.severe( Swinger.getStackTraceString( e) );
			Swinger.showMessage( null, new PersistanceUserException( 10),
					Help.Chapter.Support, "#9192", 2   );
		}

		return true;
	}
	
	/**
	 * Serialize the project and saves it into the file <code>aFile</code>. 
	 * A file with the extension <code>"psp"</code> is saved with the same base
	 * file name and the extension <code>"pse"</code>, and the <code>"psp"</code> file is deleted.
	 * @param aFile null or file where the project is exported. If the
	 * <code>aFile</code> is null, the stored file name in the project info is taken.
	 * @throws PersistanceUserException 
	 */
	public void exportProject( File aFile) throws PersistanceUserException {
		// determine the file to be saved
		File zipFile = aFile;
		// With aFile null, the project info must already hold a file; mProject must be set in
		// either case.
		if( aFile == null)
			zipFile = mProject.getProjectInfo().getProjectFile();

		File tmpFile = null;
		File targetFile = null;
		
		// replace the psp file extension by the pse file extension
		if( zipFile.getName().endsWith( "psp")) {
			String pspPath = zipFile.getAbsolutePath();
			// Example: "/data/plant.psp" becomes "/data/plant.pse".
			String plainPath = pspPath.substring( 0, pspPath.lastIndexOf( ".psp"));
			String pseFilename = plainPath + "."+ "pse";
			targetFile = new File( pseFilename);
		} else {
			targetFile = zipFile;
		}

		/*
		 * Write to a tmp-file first. Delete the targetFile when the file is completely written
		 * and rename the tmp-file to the targetFile.
		 */
		String tmpFilename;
		try {
			// Example: target "/data/plant.pse" gives "/data/plant.pse.tmp". If the canonical path
			// fails, only the bare name is used, which resolves against the working directory.
			tmpFilename = targetFile.getCanonicalPath() + ".tmp";
		} catch( IOException e) {
			tmpFilename = targetFile.getName() + ".tmp";
		}
		tmpFile = new File( tmpFilename);

		// mark the project as saved by the educational version if the user version is educational
		if( PS4Gui.getUserVersions().iterator().next().equals( Version.EDU))
			mProject.getProjectInfo().setProjectSavedByEduVersion( true);
		else
			mProject.getProjectInfo().setProjectSavedByEduVersion( false);
		
		// perform the export function
		ProjectExporter exporter = new ProjectExporter( mProject);
		// Only the tmp file is written here; the target file is untouched until the build below
		// succeeds.
		exporter.exportProject( tmpFile);

		try {
			// A build failure throws before the target is replaced. The old file survives, the tmp
			// file is left behind and the project is not marked saved.
			mProject.build();
		} catch( Exception e) {
			sLog.severe( Swinger.getStackTraceString( e) );
			throw new PersistanceUserException( 9);
		}

		/*
		 * The file was written without exceptions if this source line is reached.
		 */
		targetFile.delete();
		// The old target is deleted before renaming. A failed rename keeps the tmp file and the
		// psp file and leaves the project unsaved.
		if( !tmpFile.renameTo( targetFile)) {
			sLog.severe( "could not rename " + tmpFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
			throw new PersistanceUserException( 28, targetFile.getAbsolutePath());
		}

		// The project file now points to the written file, so a later export with a null file
		// writes the .pse file.
		mProject.getProjectInfo().setProjectSaved( true);
		mProject.getProjectInfo().setProjectFile( targetFile);

		// delete the psp file with former extension if present
		if( zipFile.getName().endsWith( "psp"))
			zipFile.delete();
	}
}
