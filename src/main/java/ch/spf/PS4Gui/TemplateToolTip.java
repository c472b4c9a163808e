package ch.spf.PS4Gui;

/**
* Used to create a ToolTip with the Template's UI
*/
public class TemplateToolTip extends javax.swing.JToolTip
{
//===================================== Attributes ===============================================
    public static final long serialVersionUID = 42L; // serial version UID
	private static final String UI_CLASS_ID = "ToolTipUI";

	/**
	 * Columns and fixed width are exclusive; each setter zeroes the other. By default the fixed
	 * width of 250 px applies.
	 */
	protected int mColumns       = 0;
	
	protected int mFixedwidth = 250;
//===================================== Methods ==================================================	
	/**
	* Constructor
	*/
	public TemplateToolTip()
	{
		// Installs the shared TemplateToolTipUI instead of the look-and-feel tooltip UI.
		updateUI();
	}
	
	/**
	* Constructor 
	* @param in_tipText tip text
	*/
	public TemplateToolTip(String in_tipText)
	{
		this.setToolTipText(in_tipText);
		updateUI();
	}
	
	/**
	* @return the UI class id
	*/
	public static String getUiClassID() 
	{
	    return UI_CLASS_ID;
	}
	
	public void updateUI() 
    {
        setUI(TemplateToolTipUI.createUI(this));
    }
	
	/**
	* @return number of columns 
	*/
	public int getColumns() { return mColumns; }
	
	/**
	* Sets the number of columns.
	* When Number of columns is set the fixed width is reset to 0.
	* @param in_columns 
	*/
	public void setColumns(int in_columns)
	{
	    this.mColumns = in_columns;
	    this.mFixedwidth = 0;
	}
	
	/**
	* @return the fixed width in pixels
	*/
	public int getFixedwidth() { return mFixedwidth; }
	
	/**
	* Sets the fixed width in pixels
	* When Fixed Width is set the Number of Columns is set to 0.
	* @param in_fixedwidth
	*/
	public void setFixedwidth(int in_fixedwidth)
	{
	    this.mFixedwidth = in_fixedwidth;
	    this.mColumns = 0;
	}
}
