/*
 * Holds a company record with an id, a name, a template directory name and an enabled flag from
 * Visibility. Its display text prefers the directory name and falls back to the company name,
 * translated through Trans.v.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.Trans;

public class Company implements Visibility {
    /**
     * Primitive storage, so setId(null) throws NullPointerException when the Long is unboxed.
     */
    private long mId;
    private String mName;
    private String mTemplateDirName;
    private boolean mEnabled = true;

    public Company() {
    }

    @Override
    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public boolean isEnabled() {
        return this.mEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public String getTemplateDirName() {
        return mTemplateDirName;
    }

    public void setTemplateDirName(String templateDirName) {
        this.mTemplateDirName = templateDirName;
    }

    @Override
    public String toString() {
        // try to use template dir name - if not found, use company name
        String returnValue = getTemplateDirName();
        // A null or empty directory name falls back to the company name, and either one is passed
        // through Trans.v.
        if (returnValue == null || returnValue.length() == 0) {
            returnValue = this.getName();
        }
        return Trans.v(returnValue);
    }
} /*
 * END class Company
 */
