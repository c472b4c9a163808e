/*
 * Keeps every base-class default and only supplies a version name built from the restricted prefix
 * and the license level.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

public class InsideRestricted extends AbstractAppearanceCharacteristic {

	public InsideRestricted(Level level) {
		super(level);
	}

	@Override
	public String getVersionLevelName() {
		return "Polysun Inside Restricted - " + getLevel().name();
	}

}
