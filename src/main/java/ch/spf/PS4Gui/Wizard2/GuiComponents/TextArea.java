/*
 * A read-only, borderless text area that wraps at word boundaries. Under Nimbus, it overrides its
 * own TextArea.background through the Nimbus.Overrides client property with the theme's panel
 * background colour.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;

public class TextArea extends JTextArea {

    public TextArea(String text) {
        setText(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
            UIDefaults textAreaDefaults = new UIDefaults();
            textAreaDefaults.put("TextArea.background", AppearanceFactory.getInstance().getAppearanceTheme().getPanelsBackgroundColor());
            this.putClientProperty("Nimbus.Overrides", textAreaDefaults);
        }
    }
}
