/*
 * Shows a read-only text preview of a template file's header beside a file chooser. The
 * constructor registers a listener on the chooser. Each time the selected file changes, it reads
 * one string per caption from the file's header and lists each caption with its translated value.
 * When reading fails, it clears the text instead.
 */
package ch.spf.PS4Gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

@SuppressWarnings("serial")
public class TextPreviewAccessory extends javax.swing.JTextArea
{
	/**
	 * Captions, one per header string; their count fixes how many strings are read.
	 */
	private String[] mLabels;

    /**
    * Constructor TextPreviewAccessory
    * @param in_chooser JFileChooser
    * @param in_labels labelstring
    */
    public TextPreviewAccessory(javax.swing.JFileChooser in_chooser, String[] in_labels)
    {
        this.mLabels = in_labels;
        // A fixed preferred size keeps the accessory from resizing with its text.
        this.setPreferredSize(new java.awt.Dimension(130, 220));
        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        this.setEditable(false);
        in_chooser.addPropertyChangeListener(new PropertyChangeListener()
        {
        	public void propertyChange(PropertyChangeEvent in_evt)
        	{
        		// This name equals JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.
        		if ("SelectedFileChangedProperty".equals(in_evt.getPropertyName()))
 		        {
        			java.io.File paramFile = (java.io.File)in_evt.getNewValue();
        			String tmp;
        			try 
        			{
        				tmp="";
        				FileInputStream fis =  new FileInputStream(paramFile);
        				try
        				{
        				ObjectInputStream ois = openHeaderStream(fis);
        				// The leading long is skipped; the strings follow in caption order.
        				ois.readLong();
        				for (int i=0;i<mLabels.length;++i)
        				{
        					String label = (String)ois.readObject();
        					// Example: caption "Name: " and value A add "Name: ", a newline, A and
        					// a newline; an empty or null caption adds only A and a newline.
        					if (mLabels[i]!=null && mLabels[i].length()>0)
        						tmp += mLabels[i]+"\n"+Trans.translate(label)+"\n";
        					else
        						tmp += Trans.translate(label)+"\n";
        				}
        				ois.close();
        				fis.close();
        				setText(tmp);
        				}
        				finally
        				{
        					fis.close();
        				}
        			} 
	                catch (Exception e) 
	                { 
	                	// Any failure clears the preview, e.g. a cleared selection with a null
	                	// file, a folder, a non-template file, or fewer strings than captions.
	                	setText(""); 	
	                }
        			repaint();
 		        }
        	}
        });
    }

    /**
     * Same restricted reader as the chooser uses: class and proxy lookups throw, so only
     * primitives and strings can be read.
     */
    private static ObjectInputStream openHeaderStream(InputStream in_stream) throws IOException
    {
        return new ObjectInputStream(in_stream)
        {
            protected Class<?> resolveClass(ObjectStreamClass in_desc) throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException(in_desc.getName(), "unexpected class in template header");
            }

            protected Class<?> resolveProxyClass(String[] in_interfaces) throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException("unexpected proxy class in template header");
            }
        };
    }

}
