/*
 * Holds one project's data (project info, location, users and a list of variants) and stores it
 * with Java object serialization. Saving writes a version number, three preview strings (name,
 * location, variant summary) and then the whole project. loadVariant reads the same header layout,
 * skips the three strings and expects a Variant as the fourth object. Adding a variant attaches
 * it, turns its HotWaterDemand elements into DomesticHotWater objects built from the users' hot
 * water data, and marks the project info as changed. Most mutators call
 * mProjectInfo.markAsChanged, so mProjectInfo must exist before any of them runs.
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

/**
 * <p>
 * Diese Klasse nimmt sämtliche Informationen einer Vela - Anlage auf. <br />
 * Sobald das entsprechende Projekt geöffnet wurde, existiert ein Objekt dieser
 * Klasse.
 * <p/>
 */

public class Project extends ProjectElement implements Serializable {

	static final String VERSION = "@(#) $Revision$";

	/**
	 * Changing this value makes previously saved projects fail to deserialize with
	 * InvalidClassException, which loadVariant reports as error code 2.
	 */
	static final long serialVersionUID = 42l;

	private ProjectInfo mProjectInfo;
	private Location mLocation;
	private Users mUsers;
	/**
	 * Stays null until getGraphicRange first asks for it; if setGraphicRange stores null, the next
	 * get creates a fresh default.
	 */
	private GraphicRange mGraphicRange = null;
	private List<Variant> mVariantList = new ArrayList<Variant>();

	/**
	 * Static counter shared by every Project in the running JVM and not serialized; it only
	 * supplies a fallback description.
	 */
	static int sId = 0;

	/**
	 * Construit un objet projet avec le nom rentré en paramètre.
	 * 
	 * @param description
	 *            String
	 * @throws CatalogUserException
	 */
	public Project(String description) throws CatalogUserException {
		super("", "", "Project");

		// ----------------------------------------------------------------------------------------------------
		// direct elements
		// ----------------------------------------------------------------------------------------------------
		mElementList.add(mProjectInfo = new ProjectInfo(this));

		// mElementList gets these three direct elements in the order info, location, users; save
		// clears the changed flag of every entry in this list.
		mElementList.add(mLocation = new Location(this));

		mElementList.add(mUsers = new Users(this));

		// ----------------------------------------------------------------------------------------------------
		// continue
		// ----------------------------------------------------------------------------------------------------

		sId++;
		// setDescription calls mProjectInfo.markAsChanged, so it can only run after the info
		// object exists. Example: the third Project built with "" gets the description "3".
		setDescription(description.equals("") ? "" + sId : description);
	}

	// =========================================================
	// getter, setter
	// ---------------------------------------------------------

	public List<Variant> getVariantList() {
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
		if (mGraphicRange == null) {
			mGraphicRange = new GraphicRange();
		}
		return mGraphicRange;
	}

	public void setGraphicRange(GraphicRange graphicRange) {
		mGraphicRange = graphicRange;
	}

	
	// ////////////////////////////////////////////////////////////
	// Flux management :
	// ----------------------------------------------------------

	public static Variant loadVariant(Template template) throws CatalogUserException, PersistanceUserException {
		// The variant's stored comment and description are overwritten with the template's keys
		// before applyPropertiesChange runs.
		Variant variant = loadVariant(template.getTemplateFile());
		variant.setComment(template.getCommentKey());
		variant.setDescription(template.getNameKey());
		variant.applyPropertiesChange();
		return variant;
	}

	public static Variant loadVariant(File file) throws CatalogUserException, PersistanceUserException {
		Variant variant = null;

		try {

			// ----------------------------------------------------------------------------------------------------
			// Input
			// ----------------------------------------------------------------------------------------------------
			FileInputStream fileInputStream = new FileInputStream(file);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);
			// The filter limits which classes may be deserialized; a rejected class raises
			// InvalidClassException, reported as code 2.
			objectInputStream.setObjectInputFilter(ProjectImporter.PROJECT_CLASSES);

			// The version is checked before any object is read; a PersistanceUserException raised
			// anywhere in this block is logged and rethrown unchanged.
			VersionNumber.checkVersionNumber(objectInputStream.readLong());
			// These three reads skip the preview strings, in the same order that save writes them.
			objectInputStream.readObject(); // name
			objectInputStream.readObject(); // location
			objectInputStream.readObject(); // variant list
			variant = (Variant) objectInputStream.readObject(); // variant

			objectInputStream.close();
			fileInputStream.close();
			// Only reached on success: the variant is flagged as a saved template and remembers
			// the file it came from.
			variant.setTemplateSaved(true);
			variant.setTemplateFile(file);

		} catch (ClassNotFoundException classNotFoundException) {
			sLog.severe(Swinger.getStackTraceString(classNotFoundException));
			throw new PersistanceUserException(2, file.getAbsolutePath());
		} catch (InvalidClassException invalidClassException) {
			sLog.severe(Swinger.getStackTraceString(invalidClassException));
			throw new PersistanceUserException(2, file.getAbsolutePath());
		} catch (FileNotFoundException fileNotFoundException) {
			sLog.severe(Swinger.getStackTraceString(fileNotFoundException));
			// Separates a missing file (code 4) from one that exists but cannot be opened, such as
			// a directory or a file without read permission (code 3).
			if (!file.exists()) {
				throw new PersistanceUserException(4, file.getAbsolutePath());
			} else {
				throw new PersistanceUserException(3, file.getAbsolutePath());
			}
		} catch (StreamCorruptedException streamCorruptedException) {
			sLog.severe(Swinger.getStackTraceString(streamCorruptedException));
			throw new PersistanceUserException(5, file.getAbsolutePath());
		} catch (PersistanceUserException persistanceUserException) {
			sLog.severe(Swinger.getStackTraceString(persistanceUserException));
			throw persistanceUserException;
		} catch (Exception exception) {
			// Any other failure becomes code 1, including a ClassCastException when the fourth
			// object is not a Variant.
			sLog.severe(Swinger.getStackTraceString(exception));
			throw new PersistanceUserException(1, file.getAbsolutePath());
		}
		return variant;
	}

	public boolean addVariant(Variant variant, boolean newVariant) {

		// The variant is attached before conversion. Wrapping it in a one-element list lets
		// convertVariants be reused. The returned value is the ArrayList add result, which is
		// true.
		variant.attachToProject(this, newVariant);
		List<Variant> list = new ArrayList<Variant>();
		list.add(variant);
		convertVariants(list);
		getProjectInfo().markAsChanged();
		return mVariantList.add(variant);

	}

	public Variant copyVariant(Variant copiedVariant, String newDescription) throws CatalogUserException, PersistanceUserException {

		// copy
		Variant copy = copiedVariant.copy();
		// The copy goes through addVariant as a new variant; after that, its reference flag is
		// cleared and it is renamed.
		addVariant(copy, true);
		copy.setReference(false);
		copy.setDescription(newDescription);

		return copy;
	}

	public void removeVariant(Variant variant) {
		// With an empty list nothing happens, and the variant is neither detached nor removed.
		if (!mVariantList.isEmpty()) {
			mVariantList.remove(variant);
			variant.setProject(null);
			variant.remove();
			mProjectInfo.markAsChanged();
		}
	}

	/**
	 * This function converts all hotWaterDemand to DomesticHotWater by replacing them
	 * in the variantElementList of the variant.
	 * 
	 * @param variantList
	 */
	void convertVariants(List<Variant> variantList) {
		// Replacements are collected first and the list is changed only after iteration, because
		// changing it mid-loop would throw ConcurrentModificationException. New elements are
		// appended, so [A, H, B] with H a HotWaterDemand becomes [A, B, DomesticHotWater(H)].
		for (Variant variant : variantList) {
			List<VariantElement> toRemove = new LinkedList<VariantElement>();
			List<VariantElement> toAdd = new LinkedList<VariantElement>();
			for (VariantElement variantElement : variant.getVariantElementList()) {
				if (variantElement instanceof HotWaterDemand) {
					toAdd.add(new DomesticHotWater(getUsers().getHotWater(), (HotWaterDemand) variantElement, variant));
					toRemove.add(variantElement);
				}
			}
			variant.getVariantElementList().removeAll(toRemove);
			variant.getVariantElementList().addAll(toAdd);
		}
	}

	public void save(File file) throws PersistanceUserException {
		File chosenFile = null;
		ObjectOutputStream objectOutputStream;

		if (file == null) {
			// A null argument saves to the project's current file.
			chosenFile = mProjectInfo.getProjectFile();
		} else {
			chosenFile = file;
		}

		try {
			// Records whether the first user version is EDU; with no user versions, next() throws
			// and the catch-all reports code 1.
			mProjectInfo.setProjectSavedByEduVersion(PS4Gui.getUserVersions().iterator().next().equals(Version.EDU));

			// ----------------------------------------------------------------------------------------------------
			// flags
			// ----------------------------------------------------------------------------------------------------
			for (int i = 0; i < mElementList.size(); i++) {
				// Flags are cleared before writing, so the serialized project stores every direct
				// element as unchanged.
				mElementList.get(i).setHasChanged(false);
			}

			// ----------------------------------------------------------------------------------------------------
			// Output
			// ----------------------------------------------------------------------------------------------------
			FileOutputStream fileOutputStream = new FileOutputStream(chosenFile);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			objectOutputStream = new ObjectOutputStream(bufferedOutputStream);

			String[] preview = createProjectPreview();

			// Header layout: a long version number, then three strings a reader can show without
			// deserializing the project, then the project itself.
			objectOutputStream.writeLong(VersionNumber.getCurrentVersionNumber());
			objectOutputStream.writeObject(preview[0]); // name
			objectOutputStream.writeObject(preview[1]); // location
			objectOutputStream.writeObject(preview[2]); // variant list
			objectOutputStream.writeObject(this);
			objectOutputStream.close();

			fileOutputStream.close();

			// File and saved state are updated only after the write succeeds; on any exception
			// they keep their old values.
			mProjectInfo.setProjectFile(chosenFile);
			mProjectInfo.setProjectSaved(true);

		} catch (FileNotFoundException fileNotFoundException) {
			sLog.severe(Swinger.getStackTraceString(fileNotFoundException));
			throw new PersistanceUserException(6, chosenFile.getAbsolutePath());
		} catch (NotSerializableException notSerializableException) {
			sLog.severe(Swinger.getStackTraceString(notSerializableException));
			throw new PersistanceUserException(7, chosenFile.getAbsolutePath());
		} catch (IOException iOException) {
			sLog.severe(Swinger.getStackTraceString(iOException));
			throw new PersistanceUserException(8, chosenFile.getAbsolutePath());
		} catch (Exception exception) {
			sLog.severe(Swinger.getStackTraceString(exception));
			throw new PersistanceUserException(1, chosenFile.getAbsolutePath());
		}
	}

	public Variant getReferenceVariant() {
		Variant reference = null;
		// The loop stops at the first variant flagged as reference; it returns null when none is
		// flagged.
		for (Iterator<Variant> iterator = mVariantList.iterator(); iterator.hasNext() && reference == null;) {
			Variant variant = iterator.next();
			if (variant.getReference()) {
				reference = variant;
			}
		}
		return reference;
	}

	public void setReferenceVariant(Variant referenceVariant, boolean newValue) {
		for (Iterator<Variant> iterator = mVariantList.iterator(); iterator.hasNext();) {
			Variant variant = iterator.next();
			// At most one variant ends up flagged. Passing newValue false clears the flag on every
			// variant, including referenceVariant.
			variant.setReference(variant == referenceVariant && newValue);
		}
		mProjectInfo.markAsChanged();
	}

	/**
	 * Cascade the request to all variants that are in the variantList.
	 * @param considerReferences
	 * @param log
	 */
	public void setVariantValuesValid(boolean considerReferences, boolean log) {
		for (Iterator<Variant> iterator = mVariantList.iterator(); iterator.hasNext();) {
			Variant variant = iterator.next();
			// Every variant is called with false as its first argument, whatever the caller
			// passes.
			variant.setVariantValuesValid(false, considerReferences, log);
		}
	}

	// -------------------------------- description ---------------------------------

	public void setDescription(String description) {
		setString("Description", description);
		mProjectInfo.markAsChanged();
	}

	public String getDescription() {
		return getString("Description");
	}

	public String[] createProjectPreview() {
		// At most 10 variants are listed, one "- " line each, joined by newlines with none after
		// the last. Example: 12 variants give 10 lines; no variants give "".
		int maxNumberOfVariant = 10;

		String[] preview = new String[3];

		// This uses mName from ProjectElement, not the Description string that setDescription
		// stores.
		preview[0] = mName;
		preview[1] = mLocation.getString("Location.Name");
		preview[2] = "";
		for (int i = 0; i < mVariantList.size() && i < maxNumberOfVariant; i++) {
			preview[2] += "- " + mVariantList.get(i).toString();
			if (i < mVariantList.size() - 1 && i < maxNumberOfVariant - 1) {
				preview[2] += "\n";
			}
		}

		return preview;
	}

	// ////////////////////////////////////////////////////////////
	// helper methods
	// ----------------------------------------------------------

	public void reattachUnsavedObjects() {
		// Marks the project as saved and calls setVariantValuesValid(false, false, false) on every
		// variant.
		mProjectInfo.setProjectSaved(true);
		for (Variant variant : mVariantList) {
			variant.setVariantValuesValid(false, false, false);
		}
	}

	// ////////////////////////////////////////////////////////////
	// Output :
	// ----------------------------------------------------------

	/**
	 * The Overrider of the function get from ProjectElement. Return a String corresponding to name and value
	 * 
	 * @param name
	 * @param unit
	 * @return
	 */
	@Override
	public String[] getReportTranslatedValue(String name, int unit) {
		String[] values = super.getReportTranslatedValue(name, unit);
		// Only for unit 0 and the name "ElementName" is the inherited result replaced, with mName
		// and a single space.
		if ((unit == 0) && name.equals("ElementName")) {
			values = new String[] { mName, " " };
		}
		return values;
	}

	public ElectricGrid getElectricGrid() {
		// Delegates to the location, so the grid belongs to mLocation and not to the project
		// itself.
		return mLocation.getElectricGrid();
	}
}
