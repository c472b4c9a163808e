package ch.spf.PS4Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**  * Class to manage the recent files of a project    */
public class RecentFileList {
   /**
    * Newest file first, holding at most MAX_ITEMS entries. Index i of this list matches menu item
    * i.
    */
   private ArrayList<File> mRecentList = new ArrayList<File>();
   private ArrayList<ActionListener> mActionListerList = new ArrayList<ActionListener>();
   private ArrayList<JMenuItem> mMenuItemList = new ArrayList<JMenuItem>();
   /**
    * Stays -1 until a menu item has been chosen.
    */
   private int mSelectedItem = -1;
   public static final int MAX_WIDTH = 150;
   public static final int MAX_ITEMS = 10;

   /**
    * Parameterless constructor of RecentFileList
    */
   public RecentFileList() {
      // Create the MenuItems.
      for (int i = 0; i < MAX_ITEMS; i++) {
         JMenuItem menuItem = new JMenuItem();
         menuItem.setName("MniRecentFileList" + i);
         // The action command carries the item index, which is parsed back when the item is
         // clicked.
         menuItem.setActionCommand("" + i);
         mMenuItemList.add(menuItem);
         menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
               mSelectedItem = Integer.parseInt(e.getActionCommand());
               // There's a new selected item in the list. Send all actionlisteners the new selected item
               for (int i = 0; i < mActionListerList.size(); i++) {
                  ActionListener eachListener = (ActionListener) mActionListerList.get(i);
                  // The event id is the selected index. The source is this anonymous listener, not
                  // the RecentFileList. Listeners fetch the file with getSelectedFile.
                  eachListener.actionPerformed(new ActionEvent(this, mSelectedItem, ""));
               }
            }
         }
         );
      }

      // Add the existing recent files to the list. 
      for (int i = 0; i < MAX_ITEMS; i++) {
         // Settings keys run from Path.RecentFile0 to Path.RecentFile9, and "*" marks an empty
         // slot.
         String sPath = PS4Gui.getUserSettings().getPath("Path.RecentFile" + i, "*");

         if (!sPath.equals("*")) {
            File file = new File(sPath);
            // Files that no longer exist are skipped, so later entries move up. The stored slots
            // are rewritten on the next add.
            if (file.exists()) {
               mRecentList.add(file);
            }
         }
      }
   }

   /**
    * Add a new file to the list
    * 
    * @param fileToAdd      File to add
    */
   public void add(final File fileToAdd) {
      // See if the file is already in the list
      if (mRecentList.contains(fileToAdd)) {
         // Just remove the file. It will be added again at the beginning.
         mRecentList.remove(fileToAdd);
      }

      // Add the file at position 0
      mRecentList.add(0, fileToAdd);

      // Remove the file from the other side if there are more than MAX_ITEMS.
      if (MAX_ITEMS < mRecentList.size()) {
         // A file already in the list was removed above, so it moves to the front without being
         // duplicated. With 10 entries, adding a new one makes 11 and the oldest at the end is
         // dropped.
         mRecentList.remove(mRecentList.size() - 1);
      }

      // Now update the menu item labels that contain the file names
      createFileLabels();

      // Store the new list in the user settings
      for (int i = 0; i < MAX_ITEMS; i++) {
         // All MAX_ITEMS slots are rewritten; slots past the end of the list are stored as "*".
         String sPath = "*";

         if (i < mRecentList.size()) {
            sPath = ((File) mRecentList.get(i)).getAbsolutePath();
         }
         PS4Gui.getUserSettings().setPath("Path.RecentFile" + i, sPath);
      }
   }

   /**
    * Add an actionListerListener that will be called when a file has been selected.
    * 
    * @param listenerToAdd      Listener to add
    */
   public void addActionListener(final ActionListener listenerToAdd) {
      mActionListerList.add(listenerToAdd);
   }

   /**
    * Remove an actionListerListener.
    * 
    * @param listenerToRemove      Listener to remove
    */
   public void removeActionListener(final ActionListener listenerToRemove) {
      mActionListerList.remove(listenerToRemove);
   }

   /**
    * Clear the complete list
    */
   void clearListe() {
      mRecentList.clear();
      createFileLabels();
      // Delete all files from the user settings
      for (int i = 0; i < MAX_ITEMS; i++) {
         PS4Gui.getUserSettings().setPath("Path.RecentFile" + i, "*");
      }
   }
   /**
    * Enable or disable the menu items
    * 
    * @param enable
    */
   public void setEnableMenu(final boolean enable) {
      for (int i = 0; i < MAX_ITEMS; i++) {
         JMenuItem item = (JMenuItem) mMenuItemList.get(i);
         item.setEnabled(enable);
      }
   }

   /**
    * Method to add the list to the menu
    * 
    * @param menu
    */
   public void addToMenu(final JMenu menu) {
      for (int i = 0; i < MAX_ITEMS; i++) {
         menu.add((JMenuItem) mMenuItemList.get(i));
      }
      createFileLabels();
   }

   /**
    * Returns the selected file
    * 
    * @return The selected file
    */
   public File getSelectedFile() {
      // Valid only after a menu item has been chosen. With -1 the list lookup throws
      // IndexOutOfBoundsException.
      return (File) mRecentList.get(mSelectedItem);
   }

   /**
    * Method to create the file labels of the files to open
    */
   private void createFileLabels() {
      for (int i = 0; i < MAX_ITEMS; i++) {
         if (i < mRecentList.size()) {
            // Visible
            JMenuItem item = (JMenuItem) mMenuItemList.get(i);
            item.setVisible(true);
            // The absolute path is shortened to MAX_WIDTH (150) using this item's font metrics.
            String sFile = Swinger.shortenString(((File) mRecentList.get(i)).getAbsolutePath(),
                                                 MAX_WIDTH, item.getFontMetrics(item.getFont()));
            mMenuItemList.get(i).setText(sFile);
         } else {
            // Unsichtbar
            mMenuItemList.get(i).setVisible(false);
         }
      }
   }
   
   /**
    * Get the most recent file
    *
    * @return The current file
    */
   public File getRecentFile() {
      File returnFile=null;
      // Returns null when the list is empty.
      if( mRecentList.size()>0) {
         returnFile = mRecentList.get(0);
      }
      return returnFile;
   }

   
}
