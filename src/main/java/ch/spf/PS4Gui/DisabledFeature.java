/*
 * A listener that tells the user a feature needs a higher licence level. Buttons reach it through
 * actionPerformed and other components through mousePressed. Both events lead to showMessage,
 * which builds a translated title and HTML text with the level name substituted for #1. When
 * licence info exists for the current user id, the dialog also offers an upgrade button; otherwise
 * it shows a plain message.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseCheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * Shows a message that a feature is not available in the current level.
 */
public class DisabledFeature implements MouseListener, ActionListener {
    /**
     * DESIGNER is the default when the no-argument constructor is used.
     */
    private Level mEnabledLevel = Level.DESIGNER;

    public DisabledFeature() {
    }

    public DisabledFeature(Level enabledLevel) {
        this.mEnabledLevel = enabledLevel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        this.showMessage();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.showMessage();
    }

    public void showMessage() {
        // Only the ordinal is checked: the level with ordinal 1 is named Professional, and any
        // other level is named Designer.
        String userLevel = this.mEnabledLevel.ordinal() == 1 ? "Professional"
                : "Designer";
        String title = Swinger.replaceString(Trans.v("DisabledFeatureMessage_Title"), "#1",
                Trans.v(userLevel));
        String message = "<html>"
                + Swinger.replaceString(Trans.v("DisabledFeatureMessage_Text") + "</html>",
                        "#1", Trans.v(userLevel));
        // The user id is turned into a String by concatenating it with an empty string before the
        // lookup.
        if (LicenseCheck.getLicenseInfo("" + PS4Gui.getUserId()) != null) {
            Swinger.showMessage(PS4Gui.getMainframe(), message, title,
                    new JButton[]{Swinger.getUpgradeButton()}, 1,
                    "Abbrechen");
        } else {
            Swinger.showMessage(PS4Gui.getMainframe(), message, title, 1);
        }
    }
}
