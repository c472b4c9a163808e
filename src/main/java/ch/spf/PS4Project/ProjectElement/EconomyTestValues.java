/*
 * Carries no fields or behaviour beyond ProjectElement, registered under its own element name.
 */
package ch.spf.PS4Project.ProjectElement;

import java.io.Serializable;

public class EconomyTestValues extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;

	public EconomyTestValues()
	{
		super("", "", "EconomyTestValues");
	}
}
