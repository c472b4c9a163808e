package ch.spf.PS4Interface.Interface.Components;

import ch.spf.PS4Interface.Interface.Properties.WrappedProjectElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

/**
 * Base class for all Polysun components meant to be associated with a project schema site
 */

public abstract class PsiComponent extends WrappedProjectElement
{
	/**
	 * The name and project element are passed unchanged to WrappedProjectElement.
	 */
	public PsiComponent(String name, ProjectElement projectElement)
	{
		super(name, projectElement);
	}

}
