/*
 * Listens for Swing action events but does nothing with them, because actionPerformed has an empty
 * body.
 */
package ch.spf.PS4Gui.Report.designer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steuerklasse des Report-Designers.
 * 
 */
public class DesignController implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {

    }
}
