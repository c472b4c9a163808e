package ch.spf.PS4Project.exchange;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.DecompressibleInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.sql.SQLException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Creates a {@link Project} out of a ZipFile
 * 
 * @see Project
 */
public class ProjectImporter {
	/** Revision keyword */
	static final String VERSION = "@(#) $Revision: 15191 $";
	/** log */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.exchange.ProjectImporter");
	/** the classes a saved project or template holds; an object of any other class is refused */
	public static final ObjectInputFilter PROJECT_CLASSES = ObjectInputFilter.Config.createFilter(
			"ch.spf.**;com.telralix.**;ch.belvotro.**;java.**;javax.**;org.jfree.data.Range;!*");
	/** the ZipFile */
	private File mImportFile;
	/** the folder where images are */
	private String mImageFolderPath;
	/** the project we create while importing */
	private Project mProject;
	
	/**
	 * Constructor
	 * 
	 * @param pProject the project
	 * @param pImportFile (m) the zip file to import
	 * @param pImageFolder (m) the folder where the image will be saved
	 */
	public ProjectImporter(Project pProject, File pImportFile, String pImageFolder){
		mProject = pProject;
		mImportFile = pImportFile;
		mImageFolderPath = pImageFolder;
	}
	
	/**
	 * Imports a {@link Project} out of a Zip-File
	 * 
	 * @return (m) a Project out of a Zip-File
	 * @throws PersistanceUserException (m) Wrong File or something else happened
	 */
	public Project importProject() throws PersistanceUserException {
		//open a file to open this file!
		ZipInputStream oZipInputStream = null;
		//the entries
		boolean oGeneralFound = false;
		boolean oCatalogFound = false;
		boolean oProjectFound = false;
		boolean projectImportFullEnabled = false; 

		HSQLDatabaseConnector connector = HSQLDatabaseConnector.getInstance();

		try{
			projectImportFullEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectImportFullEnabled();

			//open the file
			oZipInputStream = new ZipInputStream(new FileInputStream(mImportFile));

			ZipEntry oZipEntry = null;
			while((oZipEntry = oZipInputStream.getNextEntry()) != null){

				//proof each possible Entry
				if(oZipEntry.getName().equalsIgnoreCase("general")){
					oGeneralFound = true;
					readGeneralInfo(oZipInputStream);
				}
				else if (oZipEntry.getName().equalsIgnoreCase("catalog")){
					oCatalogFound = readCatalogEntries(oZipInputStream);
					if (oCatalogFound && !projectImportFullEnabled) {
						sLog.severe("Error on importing the projectfile: "
								+ "project file contains user defined components and they are not allowed with this license");
						throw new PersistanceUserException(31);
					}
				}
				else if (oZipEntry.getName().equalsIgnoreCase("project")){
					oProjectFound = true;
					readProjectData(oZipInputStream);
				}
				else if (oZipEntry.getName().equalsIgnoreCase("image") && mProject != null && mProject.getProjectInfo().getProjectPicturePath() != null){
					readImageData(oZipInputStream);
				}
				else{
					oZipInputStream.closeEntry();
				}
			}

			// close the input stream and read the file again for the profiles
			oZipInputStream.close();

			oZipInputStream = new ZipInputStream(new FileInputStream(mImportFile));
			oZipEntry = null;
		
			while((oZipEntry = oZipInputStream.getNextEntry()) != null){
				//look for csv-files
				if(oZipEntry.getName().endsWith(".csv")){
					if (projectImportFullEnabled) {
						readProfile(oZipEntry, oZipInputStream);
					} else {
						sLog.severe("Error on importing the projectfile: "
								+ "project file contains user defined components and they are not allowed with this license");
						throw new PersistanceUserException(31);
					}
				}
			}

			//they all should be found!
			if (!oGeneralFound){
				sLog.severe("Error reading importfile: entry 'general' does not exist");
				throw new PersistanceUserException(10);
			}
			if (!oProjectFound){
				sLog.severe("Error reading importfile: entry 'project' does not exist");
				mProject = null;
				throw new PersistanceUserException(10);
			}
			
			// commit in any case, if exception, rollback in catch !!
			connector.commit();
			oZipInputStream.close();
		}
		catch(PersistanceUserException e){
			sLog.severe("Error occured while importing a project: " + Swinger.getStackTraceString(e));
			throw e;
		}
		catch(Exception e){
			sLog.severe("Error occured while importing a project: " + Swinger.getStackTraceString(e));
			throw new PersistanceUserException(10);
		}
		finally{
			//shut down the system we have open befor!!!!!!
			try{ if (oZipInputStream != null){oZipInputStream.close();}}
			catch(Exception e){sLog.severe("Could not close ZipInputStream: " + Swinger.getStackTraceString(e));}
			// if ok, nothing happens but if exception, rollback
			try{connector.rollback();}
			catch(Exception e){sLog.severe("Could not rollback database: " + Swinger.getStackTraceString(e));}
		}
		//we have all data in our project, no need to look for external resources (locations)
		mProject.getLocation().getExteriorEnvironment().computeSunTrajectory();
		
		return mProject;
	}


	/**
	 * Writes the profile file into the profile folder and, if it had to be renamed,
	 * updates its name in the database.
	 * 
	 * @param pZipEntry
	 * @param pZipInputStream 
	 * @throws IOException 
	 * @throws SQLException 
	 */
	private void readProfile(ZipEntry pZipEntry, ZipInputStream pZipInputStream) throws IOException, SQLException {
		//the new file with it's name
		String oFileName = new File(pZipEntry.toString()).getName();
		//first save the old file name
		String oOldFileName = oFileName;
		String oNewFile = PS4Gui.getPathProfile() + oFileName;
		//open this file
		//not overwrite if the file exists, but make a copy
		if (new File(oNewFile).exists()){

			// if the old filename contains an _ , cut off the part from there to the extension
			if(oFileName.lastIndexOf( "_" ) != -1){
				String oPre_ = oFileName.substring(0, oFileName.lastIndexOf( "_" ));
				String oPost_ = oFileName.substring(oFileName.lastIndexOf( "." ), oFileName.length());
				oFileName = oPre_+oPost_;
			}
			
			// we want a new filename, otherwise if an existing profile starts with an "_" and ends with
			// the same name component then a name collision occurs
			String oFileNameTemp = oFileName.substring(0, oFileName.lastIndexOf( "." ));
			String oFileNameEnding = oFileName.substring(oFileName.lastIndexOf( "." ), oFileName.length());
			oFileNameTemp = oFileNameTemp+"_"+System.currentTimeMillis()+oFileNameEnding;
			
			//the new file gets defines
			oFileName = oFileNameTemp;
			//overwrite the path to the profile
			oNewFile = PS4Gui.getPathProfile() + oFileName;
		}

		BufferedOutputStream oBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(oNewFile));
		//i read the data step by step...
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = pZipInputStream.read(b)) > 0){oBufferedOutputStream.write(b, 0, len);}
		//now, write
		oBufferedOutputStream.close();
		//replace this profile name in the sql-database!! (quotes in the names are escaped)
		if(!oFileName.equalsIgnoreCase(oOldFileName)){		
			try {
				HSQLDatabaseConnector.getInstance().executeQuery("UPDATE PROFILE" +
						" SET PROFILEFILENAME='"+oFileName.replace("'", "''")+"'" +
						" WHERE PROFILEFILENAME ='" + oOldFileName.replace("'", "''") + 
						"' AND ID >"+1000000);
			}
			catch (SQLException e) {
				//I have to delete the file I copied
				new File(oNewFile).delete();
				throw new SQLException(e);
			}
		}
		//close this entry
		pZipInputStream.closeEntry();
	}
	
	/**
	 * reads the image data
	 * 
	 * @param pZipInputStream (m) the zipinputstream, we use to read
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void readImageData(ZipInputStream pZipInputStream) throws FileNotFoundException, IOException {
		//the new file with it's name
		String oFileName = mImageFolderPath+File.separator+new File(mProject.getProjectInfo().getProjectPicturePath()).getName();
		if (new File(oFileName).exists()){
			//not overwrite if the file exists, but make a copy
			if(oFileName.lastIndexOf( "_" ) > oFileName.lastIndexOf( File.separator )){
				String oPre_ = oFileName.substring(0, oFileName.lastIndexOf( "_" ));
				String oPost_ = oFileName.substring(oFileName.lastIndexOf( "." ), oFileName.length());
				oFileName = oPre_+oPost_;
			}
			String oFileNameTemp = oFileName.substring(0, oFileName.lastIndexOf( "." ));
			String oFileNameEnding = oFileName.substring(oFileName.lastIndexOf( "." ), oFileName.length());
			oFileNameTemp = oFileNameTemp+"_"+System.currentTimeMillis()+oFileNameEnding;
			//the new file gets defines
			oFileName = oFileNameTemp;
		}
		//open this file
		BufferedOutputStream oBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(oFileName));
		//i read the data step by step...
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = pZipInputStream.read(b)) > 0){oBufferedOutputStream.write(b, 0, len);}
		//now, write
		oBufferedOutputStream.close();
		//set the new name
		if(mProject != null){
			mProject.getProjectInfo().setProjectPicturePath(oFileName);
		}
		else{
			mProject.getProjectInfo().setProjectPicturePath(null);
		}
		//close this entry
		pZipInputStream.closeEntry();
	}
	
	/**
	 * Reads all the project-data (like layers and their data) out of the stream
	 * 
	 * @param pZipInputStream (m) the Stream, we read from
	 * @throws PersistanceUserException (m) if something goes wrong, it will be thrown on top
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws CatalogUserException 
	 */
	private void readProjectData(ZipInputStream pZipInputStream) throws IOException, PersistanceUserException, ClassNotFoundException, CatalogUserException {
		//decompress it
		BufferedInputStream oBufferedInputStream = new BufferedInputStream(pZipInputStream);
		DecompressibleInputStream oIs = new DecompressibleInputStream(oBufferedInputStream);
		oIs.setObjectInputFilter(PROJECT_CLASSES);
		//read the version number
		VersionNumber.checkVersionNumber(oIs.readLong());
		//skip the three preview informations
		oIs.readObject();
		oIs.readObject();
		oIs.readObject();
		//the mProject
		mProject = (Project)oIs.readObject();
		//the imported project is not bound to a project file
		mProject.getProjectInfo().setProjectFile(null);
		mProject.reattachUnsavedObjects();
		//close this entry
		pZipInputStream.closeEntry();
	}
	
	/**
	 * Reads all catalog entries
	 * 
	 * @param pZipInputStream (m) the stream we read
	 * @throws Exception (m) something went wrong
	 * @return true if any modifications, false otherwise
	 */
	private boolean readCatalogEntries(ZipInputStream pZipInputStream) throws Exception {
		//as we have data written by generalpurpose importer, we use this also
		@SuppressWarnings("resource")
		BufferedReader oBufferedReader = new BufferedReader(new InputStreamReader(pZipInputStream));
		CatalogImpExp oCatalogImpExp = new CatalogImpExp(oBufferedReader, false);
		String oString = oCatalogImpExp.readAndProcessData();
		if (oCatalogImpExp.hasPartialErrors()) {
			Swinger.showErrorMessage(
					null, 
					Trans.v("Catalog_import_partial_failure"), 
					Trans.v("Catalog_import_was_not_fully_successful."), 
					Trans.v("Try_to_restart_Polysun_and_import_again."), 
					"#9919");
		}
		
		//close this entry
		pZipInputStream.closeEntry();
		
		// the existance of a non empty string indicates that modifications were made
		return !oString.isEmpty();
	}
	
	/**
	 * unpacks all general information
	 * 
	 * @param pZipInputStream (m) the zip stream
	 * @throws IOException (m) something awkward happened
	 */
	private void readGeneralInfo(ZipInputStream pZipInputStream) throws IOException, PersistanceUserException {
		//read the version number
		BufferedReader oIs = new BufferedReader(new InputStreamReader(pZipInputStream));
		String v = oIs.readLine();
		if(!v.contains("Polysun")) {
			VersionNumber.checkVersionNumber(Long.parseLong(v.replaceAll("\\.", "")));
		}
		//close this entry
		pZipInputStream.closeEntry();
	}

}
