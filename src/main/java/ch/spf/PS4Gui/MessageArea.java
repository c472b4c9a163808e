package ch.spf.PS4Gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class MessageArea extends JTextArea {
   /**
    * Class to display messages from the calculations.
    */

   /**
    * Parameterless constructor of MessageArea
    */
   public MessageArea() {
      setName("MessageArea");
      setEditable(false);
      setMinimumSize(new Dimension(100, 20));

      // Add a keyListener to clear the messages
      addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
               clearMessages();
            }
         }
      });
      // Create a mouse listener to open the context menu
      addMouseListener(new MouseAdapter() {
         // Platforms differ on whether the popup trigger arrives on press or on release, so both
         // handlers check isPopupTrigger.
         public void mousePressed(MouseEvent me) {
            if (me.isPopupTrigger()) {
               createPopup().show(me.getComponent(), me.getX(), me.getY());
            }
         }

         public void mouseReleased(MouseEvent me) {
            if (me.isPopupTrigger()) {
               createPopup().show(me.getComponent(), me.getX(), me.getY());
            }
         }
      });
   }

   /**
    * Method to add a new message
    * 
    * @param message   Message to add
    */
   public void addMessage(final String message) {
      // The whole text is rebuilt on each call. Every message ends with a newline, so the next one
      // starts on its own line.
      setText(getText() + message + '\n');
      // Make sure last message is always visible
      setCaretPosition(getDocument().getLength());
   }

   /**
    * Method to copy the messages to the clipboard
    */
   public void copyMessages() {
      // The copy covers every message, not just the user's current selection.
      selectAll();
      copy();
      // Clears the selection made for copying so the text is not left highlighted.
      select(0, 0);
   }

   /**
    * Method to clear the messages
    */
   public void clearMessages() {
      setText("");
   }

   /**
    * Create the popup menu
    * @return Created JPopupMenu
    */
   public JPopupMenu createPopup() {
      // A fresh menu is built on every popup trigger, so the item labels are translated each time
      // it opens.
      JPopupMenu popup = new JPopupMenu();

      // Create the menu item to copy all messages
      JMenuItem mniCopy = new JMenuItem(Trans.translate("Meldungen_kopieren"));

      mniCopy.setName("mniCopy");
      popup.add(mniCopy);
      mniCopy.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            copyMessages();
         }
      }
      );

      // Create the menu item to clear all messages
      JMenuItem mniClear = new JMenuItem(Trans.translate("Meldungen_loeschen"));

      mniClear.setName("mniClear");
      popup.add(mniClear);
      mniClear.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            clearMessages();
         }
      }
      );

      return popup;
   }
}
