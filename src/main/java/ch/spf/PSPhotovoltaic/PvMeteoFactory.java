/*
 * Returns a PvMeteo backed by the given exterior environment; the constructor only stores the
 * environment, so nothing is computed or validated here.
 */
package ch.spf.PSPhotovoltaic;

import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

public class PvMeteoFactory
{
  public static PvMeteo getInstance(ExteriorEnvironment exteriorEnvironment) throws ValidationUserException
  {
    return new PvMeteoImpl(exteriorEnvironment);
  }
}
