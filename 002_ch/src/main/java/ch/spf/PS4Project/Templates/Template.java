/*
 * Describes one template: its numeric id, the ids of its company and category, translation keys
 * for its name and comment, and an optional slash-separated special path. The template file is
 * stored under the template root as "<id>.pst", and its preview as "Preview/<id>.jpg". Display
 * text comes from Trans.v lookups of the keys. Sorting uses company, translated special path,
 * category and short name, while equality looks only at the id.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;

import java.io.File;
import java.util.Objects;

public class Template implements Visibility, Comparable<Template> {
    /**
     * Stored as a primitive, so setId unboxes its argument and a null id throws
     * NullPointerException.
     */
    private long mId;
    private Long mCompanyId;
    private Long mCategoryId;
    private String mShortName;
    private String mNameKey;
    private String mCommentKey;
    private String mSpecialPath;
    /**
     * Enabled by default; setEnabled is part of the Visibility contract shared with Company.
     */
    private boolean mEnabled = true;

    public Template() {
    }

    // -----------------------------------------------------------------------------
    // Getter/setter methods
    // -----------------------------------------------------------------------------
    @Override
    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public Long getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }

    public String getNameKey() {
        return mNameKey;
    }

    public void setNameKey(String nameKey) {
        this.mNameKey = nameKey;
    }

    public String getName() {
        return Trans.v(this.mNameKey);
    }

    public String getCommentKey() {
        return mCommentKey;
    }

    public void setCommentKey(String commentKey) {
        this.mCommentKey = commentKey;
    }

    public String getComment() {
        return Trans.v(this.mCommentKey);
    }

    public Long getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(Long companyId) {
        this.mCompanyId = companyId;
    }

    public String getSpecialPath() {
        return mSpecialPath;
    }

    public void setSpecialPath(String specialPath) {
        this.mSpecialPath = specialPath;
    }

    protected String getTranslatedSpecialPath() {
        // A null or empty special path gives null instead of a translated string.
        if (getSpecialPath() == null || getSpecialPath().length() == 0) {
            return null;
        }

        String value = "";
        // Each segment is translated on its own and the slashes are kept; "a/b" becomes
        // Trans.v("a") + "/" + Trans.v("b").
        String[] valueParts = getSpecialPath().split("/");
        for (int i = 0; i < valueParts.length; i++) {
            if (i > 0) {
                value += "/";
            }
            value += Trans.v(valueParts[i]);
        }
        return value;
    }

    @Override
    public boolean isEnabled() {
        return this.mEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    // -----------------------------------------------------------------------------
    // miscellaneous methods
    // -----------------------------------------------------------------------------
    public String getTemplatePath() {
        return getTemplatePath(mId);
    }

    public String getPreviewPath() {
        return getPreviewPath(mId);
    }

    public File getTemplateFile() {
        return new File(getTemplatePath());
    }

    public File getPreviewFile() {
        return new File(getPreviewPath());
    }

    public boolean hasPreviewFile() {
        File previewFile = this.getPreviewFile();
        return previewFile != null && previewFile.exists();
    }

    public static String getTemplatePath(long id) {
        // Example: id 17 gives the templates root, a separator, then "17.pst".
        return PS4Gui.getRootPathTemplates() + File.separatorChar + id + "." + "pst";
    }

    public static String getPreviewPath(long id) {
        // Previews live in a "Preview" subfolder of the same root, for example "Preview/17.jpg"
        // for id 17.
        return PS4Gui.getRootPathTemplates() + File.separatorChar + "Preview" + File.separatorChar + id + ".jpg";
    }

    // -----------------------------------------------------------------------------
    // interface Comparable
    // -----------------------------------------------------------------------------
    /**
     * Compares this Template with the specified Template to determine sorting
     * order. Templates are ordered by company id, then by translated special
     * path, then (for company id 1) by category id and finally by short name.
     *
     * @param template the Template to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     *         is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(Template template) {
        // A null argument sorts before any template.
        if (template == null) {
            return 1;
        }

        // if comparing templates belonging to different companies, compare these
        // companies
        if (getCompanyId() != null && template.getCompanyId() != null) {
            if (getCompanyId() > template.getCompanyId()) {
                return 1;
            }
            if (getCompanyId() < template.getCompanyId()) {
                return -1;
            }

        }

        // check special path
        if (getSpecialPath() == null && template.getSpecialPath() != null) {
            return 1;
        }
        if (getSpecialPath() != null && template.getSpecialPath() == null) {
            return -1;
        }
        if (getSpecialPath() != null && template.getSpecialPath() != null) {
            // compare translated special path
            int result = Objects.toString(getTranslatedSpecialPath(), "")
                    .compareToIgnoreCase(Objects.toString(template.getTranslatedSpecialPath(), ""));
            if (result != 0)
                return result;
        }
        // if we are dealing with system templates, compare category
        if (getCompanyId() != null && getCompanyId() == 1 && getCategoryId() != null && template.getCategoryId() != null) {
            if (getCategoryId() > template.getCategoryId()) {
                return 1;
            }
            if (getCategoryId() < template.getCategoryId()) {
                return -1;
            }

        }
        // A template with no short name sorts before one that has a short name, the reverse of the
        // special-path rule.
        if (getShortName() != null && template.getShortName() == null) {
            return 1;
        }
        if (getShortName() == null && template.getShortName() != null) {
            return -1;
        }
        if (getShortName() != null && template.getShortName() != null) {
            return getShortName().compareToIgnoreCase(template.getShortName());
        }
        // Templates that are equal on every key, including those with all keys null, compare as 0.
        return 0;
    }

    // -----------------------------------------------------------------------------
    // method equals
    // -----------------------------------------------------------------------------

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the template id.
        return mId == ((Template) object).getId();
    }


} /*
 * END class Template
 */
