/*
 * Ties a presence element to the project's users; it keeps only that reference and adds no build
 * step or values beyond those ProjectElement provides.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Project.Users;

import java.io.Serializable;

/**
 * Project element for the presence of the users, read from the "Presence" catalog; the report
 * lists it among the consumers.
 */
public class Presence extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;

	private Users mUsers;

	public Presence(Users users)
	{
		super("", "Presence", "Presence");
		mUsers = users;
	}

	public Users getUsers()
	{
		return mUsers;
	}
}
