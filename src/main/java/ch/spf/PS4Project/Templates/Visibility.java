/*
 * Shared contract for records that expose an id and an enabled flag.
 */
package ch.spf.PS4Project.Templates;

public interface Visibility {
    Long getId();
    boolean isEnabled();
    void setEnabled(boolean enabled);
}
