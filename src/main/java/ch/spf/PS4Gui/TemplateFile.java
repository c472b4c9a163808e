/*
 * Extends File so that a template file carries metadata read from its own header when it is
 * constructed. For names ending in .pst, case ignored, the constructor reads a long and then three
 * serialized String objects: name key, index and comment. Getters return the keys raw or
 * translated through Trans.v, and toString picks what lists display.
 */
package ch.spf.PS4Gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Contains template.
 */
public class TemplateFile extends File
{
  	/** Version identifier. */
  	static final String VERSION = "@(#) $Revision$";
	
	static final long serialVersionUID = 5807830796846145170L;
	
	private String mTemplateName;
	
	private String mTemplateIndex;
	
	private String mTemplateComment;
	
	
	/**
	 * Class constructor.
	 * 
	 * @param parent  file dir.
	 * @param child   file name.
	 */
	public TemplateFile(File parent, String child)
	{
		super(parent,child);
	
		if (getName().toLowerCase().endsWith(".pst"))
		{
			try
			{
				FileInputStream fis = new FileInputStream(this);
				// Restricts deserialization to String: any other class, and any proxy class, is
				// refused before loading, so a header holding other objects fails instead.
				ObjectInputStream ois = new ObjectInputStream(fis)
				{
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						if (!String.class.getName().equals(desc.getName()))
						{
							throw new InvalidClassException(desc.getName(), "unexpected class in template header");
						}
						return super.resolveClass(desc);
					}

					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
					{
						throw new InvalidClassException("unexpected proxy class in template header");
					}
				};
				// The leading long is read and discarded.
				ois.readLong();
				mTemplateName 		 = (String)(ois.readObject());	
				mTemplateIndex		 = (String)(ois.readObject());
				mTemplateComment 	 = (String)(ois.readObject());
				ois.close();		 fis.close();
			}
			
			catch(Exception e)
			{
				// Any failure, including a missing file or a non-String entry, clears all three
				// fields, even ones already read.
				mTemplateName    = null;
				mTemplateIndex   = null;
				mTemplateComment = null;
			}
		}	
	}
	
	
	public String getTemplateName()
    {
        return Trans.v(mTemplateName);
    }
	
	public String getTemplateKey()
    {
        return mTemplateName;
    }
	
	public String getTemplateIndex()
    {
        return mTemplateIndex;
    }
	
	 public String getTemplateComment()
    {
        return Trans.v(mTemplateComment);
    }
	
	public String getTemplateCommentKey()
    {
        return mTemplateComment;
    }
	
	
	public boolean hasPreviewFile()
	{
		File previewFile = getPreviewFile();
		return (previewFile != null) && (previewFile.exists());
	}
	
	
	/**
	 * Hilfsmethode. Zu diesem File existiert evtl. noch ein entsprechendes Preview-File im JPG-Format.
	 * Fuer Nicht-Vorlagen (.pst) wird null zurückgeliefert.
	 */
	public File getPreviewFile()
	{
		File file = null;
		
		if (getName().toLowerCase().endsWith(".pst"))
		{
			// Replaces the trailing "pst" with "jpg" inside a Preview subfolder; for example,
			// dir/Demo.pst gives dir/Preview/Demo.jpg.
			file = new File(getParent() + File.separatorChar + "Preview" + File.separatorChar + getName().substring(0, getName().length()-"pst".length()) + "jpg");
		}
		
		return file;
	}
	
	
	public String toString()
	{
		// Directories show their translated name, and files without a header name show the plain
		// file name.
		return ((isDirectory())) ? Trans.v(getName()) : mTemplateName==null?getName():Trans.v(mTemplateName);
	}
	
}
