/*
 * Pairs a Version with a Level as one selectable license option. Its toString asks
 * AppearanceFactory for the display name, which the choice window's combo box shows. compareTo
 * returns 0 only when both version and level are equal, orders by version name otherwise, and
 * returns -1 when the version names match but the levels differ.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

//##############################################################################
public class LicenseVersionLevel implements Comparable<LicenseVersionLevel>
//##############################################################################
{

  private Level   mLevel   = null;
  private Version mVersion = null;

  public LicenseVersionLevel(Version pVersion, Level pLevel)
  {
    mVersion = pVersion;
    mLevel = pLevel;
  }

  /**
   * @return {@link Level}
   */
  public Level getLevel()
  {
    return mLevel;
  }

  public void setLevel(Level level)
  {
    this.mLevel = level;
  }

  public Version getVersion()
  {
    return mVersion;
  }

  public void setVersion(Version version)
  {
    this.mVersion = version;
  }

  @Override
  public int compareTo(LicenseVersionLevel o1)
  {
    if(mVersion.compareTo(o1.mVersion) == 0 && mLevel.compareTo(o1.mLevel) == 0)
      return 0;
    else if(mVersion.name().compareTo(o1.mVersion.name()) != 0)
      return mVersion.name().compareTo(o1.mVersion.name());
    else
      return -1;
  }
  
  @Override
  public String toString()
  {
    return AppearanceFactory.getInstance().getVersionLevelName(this);
  }

}
