package ch.spf.PS4Gui;

import java.awt.Color;

import javax.swing.JToolTip;

public class MultiLineToolTip extends JToolTip {

   /**
    * MultiLineToolTip ist ein ToolTipText, der mehrzeilig sein kann.
    *  javax.swing.JToolTip|MultiLineToolTip|ToolTip
    */
   private static final String UI_CLASS_ID = "ToolTipUI";
   /**
    * Columns and fixed width exclude each other: each setter zeroes the other field. The default
    * is a fixed width of 250 pixels with no column count.
    */
   protected int mColumns = 0;
   protected int mFixedwidth = 250;
   private static final int MARGIN = 3;

   // Colors for ToolTipUI
   private static final Color START_COLOR = Color.white;
   private static final Color END_COLOR = new Color(214, 217, 236);


   /**
    * Ctor. 
    */
   public MultiLineToolTip() {
      // Installs the shared MultiLineToolTipUI instead of the look-and-feel tool tip UI.
      updateUI();
   }


   /**
    * Ctor. 
    */
   public MultiLineToolTip(final String text) {
      setTipText(text);
      updateUI();
   }


   /**
    * Returns the suffix used to construct the name of the look and feel class
    * used to render this component.
    * The ToolTipUI class for ToolTip objects has a different name than a 
    * standard ToolTip
    * 
    * @return The String "ToolTipUI".
    * @see JComponent#getUIClassID
    * @see UIDefaults#getUI
    */
   public static String getUiClassID() {
      return UI_CLASS_ID;
   }


   /**
    * Overridden so a look-and-feel change keeps the multi-line UI.
    */
   public void updateUI() {
      setUI(MultiLineToolTipUI.createUI(this));
   }


   /**
    * Returns the total numbers of columns of the JTextArea displayed in the 
    * MultiLineToolTip popup window.
    */
   public int getColumns() {
      return mColumns;
   }


   /**
    * Sets the total numbers of columns of the JTextArea displayed in the 
    * MultiLineToolTip popup window.
    * 
    * @param newColumns
    */
   public void setColumns(final int newColumns) {
      // Zeroing the fixed width means the UI sizes by columns only.
      mColumns = newColumns;
      mFixedwidth = 0;
   }


   /**
    * Returns the fixed pixel width of the JTextArea displayed in the 
    * MultiLineToolTip popup window. Does not have an effect if the number of 
    * columns is set for this MultiLineToolTip.
    */
   public int getFixedwidth() {
      return mFixedwidth;
   }


   /**
    * Sets the fixed pixel width of the JTextArea displayed in the MultiLineToolTip popup window. 
    * Does not have an effect if the number of columns is set for this MultiLineToolTip.
    * 
    * @param newFixedWidth
    */
   public void setFixedwidth(final int newFixedWidth) {
      mFixedwidth = newFixedWidth;
      mColumns = 0;
   }


   /**
    * Sets the text of this tool tip.
    * 
    * @param tipText - the string to display
    */
   public void setTipText(final String tipText) {
      super.setTipText(tipText);
   }
}
