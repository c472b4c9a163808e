/*
 * Holds one template's catalog data and derives its file locations from the id. The data covers
 * ids, short name, translation keys for name and comment, an optional slash-separated special
 * path, and enabled and favorite flags. Display text comes from passing the keys through Trans.v.
 * compareTo orders templates by company, then special path, then category, then short name, while
 * equals and hashCode depend on the id alone.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;

import java.io.File;

public class Template implements Visibility, Comparable<Template> {
	public Template() {
	}

	// /////////// Attributes
	private long mId;
	private Long mCompanyId;
	private Long mCategoryId;
	private String mShortName;

	private String mNameKey;
	private String mCommentKey;
	/**
	 * Slash-separated keys, each part translated separately by getTranslatedSpecialPath; null or
	 * empty means the template has no special path.
	 */
	private String mSpecialPath;

	private boolean mEnabled = true;
	private boolean mIsFavorite = false;

	// //////// Set/Get
	@Override
	public Long getId() {
		return mId;
	}

	/**
	 * pId is unboxed into the primitive field, so passing null throws NullPointerException.
	 */
	public void setId(Long pId) {
		mId = pId;
	}

	public Long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(Long pCategoryId) {
		mCategoryId = pCategoryId;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String pShortName) {
		mShortName = pShortName;
	}

	public String getNameKey() {
		return mNameKey;
	}

	public void setNameKey(String pNameKey) {
		mNameKey = pNameKey;
	}

	public String getName() {
		return Trans.v(mNameKey);
	}

	public String getCommentKey() {
		return mCommentKey;
	}

	public void setCommentKey(String pCommentKey) {
		mCommentKey = pCommentKey;
	}

	public String getComment() {
		return Trans.v(mCommentKey);
	}

	public Long getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(Long pCompanyId) {
		mCompanyId = pCompanyId;
	}

	public String getSpecialPath() {
		return mSpecialPath;
	}

	public void setSpecialPath(String pSpecialPath) {
		mSpecialPath = pSpecialPath;
	}

	/**
	 * Translate every part of special path.
	 *
	 * @return the translated path, or null if there is no special path
	 */
	protected String getTranslatedSpecialPath() {
		// Null and empty both yield null, which compareTo treats as having no special path and
		// sorts last.
		if (getSpecialPath() == null || getSpecialPath().length() == 0) {
			return null;
		}
		String specialTranslated = "";
		// Each segment is translated on its own and rejoined with "/", so "A/B" becomes
		// Trans.v("A") + "/" + Trans.v("B"); String.split drops trailing empty segments, so "A/B/"
		// gives the same two parts.
		String[] parts = getSpecialPath().split("/");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				specialTranslated += "/";
			}
			specialTranslated += Trans.v(parts[i]);
		}
		return specialTranslated;
	}

	// //////// Visibility
	@Override
	public boolean isEnabled() {
		return mEnabled;
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean isFavorite() {
		return mIsFavorite;
	}

	public void setFavorite(boolean pIsFavorite) {
		mIsFavorite = pIsFavorite;
	}

	// //////////// Methods
	@Override
	public String toString() {
		return getName();
	}

	// ///// Pathes

	public String getTemplatePath() {
		return Template.getTemplatePath(mId);
	}

	public String getPreviewPath() {
		return Template.getPreviewPath(mId);
	}

	public File getTemplateFile() {
		return new File(getTemplatePath());
	}

	public File getPreviewFile() {
		return new File(getPreviewPath());
	}

	public boolean hasPreviewFile() {
		File previewFile = getPreviewFile();
		// Checks the disk on each call; getPreviewFile builds the path from the id whether or not
		// the file exists.
		return previewFile != null && previewFile.exists();
	}

	// ///// Static methods

	public static String getTemplatePath(long pId) {
		// For id 42 this gives the templates root, a separator and "42.pst".
		return PS4Gui.getRootPathTemplates() + File.separatorChar + pId + "." + "pst";
	}

	public static String getPreviewPath(long pId) {
		// Previews sit in a Preview subfolder, so id 42 maps to root/Preview/42.jpg.
		return PS4Gui.getRootPathTemplates() + File.separatorChar + "Preview" + File.separatorChar + pId + ".jpg";
	}

	@Override
	public int compareTo(Template t2) {
		Template t1 = this;

		if (t2 == null) {
			return 1;
		}

		// First sort: Company

		if (t1.getCompanyId() != null && t2.getCompanyId() != null) {
			if (t1.getCompanyId().longValue() > t2.getCompanyId().longValue()) {
				return 1;
			}
			if (t1.getCompanyId().longValue() < t2.getCompanyId().longValue()) {
				return -1;
			}
		}

		// Second sort: Special path (templates without path last)

		if (t1.getTranslatedSpecialPath() == null && t2.getTranslatedSpecialPath() != null) {
			return 1;
		}
		if (t1.getTranslatedSpecialPath() != null && t2.getTranslatedSpecialPath() == null) {
			return -1;
		}
		if (t1.getTranslatedSpecialPath() != null && t2.getTranslatedSpecialPath() != null) {
			// Paths are compared after translation and ignoring case, so the order follows the
			// displayed text.
			int result = getTranslatedSpecialPath().compareToIgnoreCase(t2.getTranslatedSpecialPath());
			if (result != 0) {
				return result;
			}
		}

		// Third: Category (only for company 1)

		if (t1.getCompanyId() != null && t1.getCompanyId() == 1) {
			if (t1.getCategoryId() != null && t2.getCategoryId() != null) {
				if (t1.getCategoryId().longValue() > t2.getCategoryId().longValue()) {
					return 1;
				}
				if (t1.getCategoryId().longValue() < t2.getCategoryId().longValue()) {
					return -1;
				}
			}
		}

		// 4. Short name

		if (t1.getShortName() != null && t2.getShortName() == null) {
			return 1;
		}
		if (t1.getShortName() == null && t2.getShortName() != null) {
			return -1;
		}
		if (t1.getShortName() != null && t2.getShortName() != null) {
			return t1.getShortName().compareToIgnoreCase(t2.getShortName());
		}

		return 0;
	}

	@Override
	public boolean equals(Object object) {
		// Equality depends on the id alone, which keeps it consistent with hashCode.
		return object instanceof Template && mId == ((Template) object).getId().longValue();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its high and low halves.
		return (int) (mId ^ (mId >>> 32));
	}
}
