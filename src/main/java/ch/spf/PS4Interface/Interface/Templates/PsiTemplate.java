/*
 * Holds a template's numeric id and exposes it through a read-only getter.
 */
package ch.spf.PS4Interface.Interface.Templates;

public class PsiTemplate
{
    private long mId;

    public long getId()
    {
        return mId;
    }

}
