package ch.spf.PS4Gui.Settings;

/**
 * Abbildung von Settings, die auf jeden Datenverzeichnis gültig sind.
 */
public class SystemSettings extends Settings	{
	
}
