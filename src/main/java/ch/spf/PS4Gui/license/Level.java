package ch.spf.PS4Gui.license;

//#############################################################################
/*
 * !! The order of levels is important !!
 */ 
//#############################################################################
public enum Level
{
  /**
   * compareTo follows this declaration order, so moving an entry changes every comparison between
   * levels.
   */
  NO_LICENSE,
  LIGHT, 
  PROFESSIONAL, 
  DESIGNER, 
  DEVELOPER;
}
