/*
 * Keeps every base-class default and only names the version with its prefix and license level.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

public class Inside extends AbstractAppearanceCharacteristic {

	public Inside(Level level) {
		super(level);
	}

	@Override
	public String getVersionLevelName() {
		return "Polysun Inside - " + getLevel().name();
	}

}
