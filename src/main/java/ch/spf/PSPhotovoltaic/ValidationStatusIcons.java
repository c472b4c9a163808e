/*
 * Maps each validation status to a loaded image icon: passed, warning and failed get their own
 * image, any other value yields null, and a null status throws NullPointerException at the switch.
 */
package ch.spf.PSPhotovoltaic;

import ch.spf.PS4Gui.Swinger;

import com.telralix.commons.photovoltaic.validation.ValidationStatus;

import javax.swing.Icon;

public class ValidationStatusIcons
{
  public static Icon getIcon(ValidationStatus vs)
  {
    switch (vs)
    {
    case PASSED:
      return Swinger.loadImageIcon("accepted_24.png");
    case WARNING:
      return Swinger.loadImageIcon("warning_24.png");
    case FAILED:
      return Swinger.loadImageIcon("cancel_24.png");
    default:
      return null;
    }
  }
}
