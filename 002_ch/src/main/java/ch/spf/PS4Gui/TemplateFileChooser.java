/*
 * Configures a Swing file chooser for one of ten fixed dialog kinds, picked by an integer code.
 * That code steers three things: the start directory and extension filter set up in the
 * constructor, the display names shown for template files, and the settings key updated on
 * approval. The start directory comes from the caller, or else from a stored user path with a
 * relative fallback. approveSelection writes the directory back, so the next chooser of the same
 * kind opens there. Template names are read from a small serialized header at the start of each
 * .pst file, through a stream that refuses class lookups.
 */
package ch.spf.PS4Gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.swing.JFileChooser;

public class TemplateFileChooser extends javax.swing.JFileChooser
{
	/**
	 * Dialog kind codes passed to the constructor; any other value takes the default branch, which
	 * only hides the all-files filter and leaves the directory and filter unset.
	 */
	public static final int LOAD_TEMPLATE        = 0;
    public static final int SAVE_TEMPLATE        = 1;
    public static final int LOAD_PROJECT         = 2;
    public static final int SAVE_PROJECT         = 3;
    public static final int SAVE_REPORT_AS_PDF   = 4;
    public static final int SAVE_REPORT_AS_DOC   = 5;
    public static final int SAVE_REPORT_AS_PPT   = 6;
    public static final int SAVE_REPORT_AS_XLS   = 7;
    public static final int SAVE_REPORT_AS_HTML  = 8;
    public static final int SAVE_VARIANT_AS_XML  = 9;

    /**
     * Parent directory of the templates root as an absolute path, computed on the first template
     * getName call and reused afterwards; files outside it keep their plain names.
     */
    private String mTemplatePath;
    /**
     * Dialog kind, fixed at construction and consulted again by getName and approveSelection to
     * pick their branch.
     */
    private int    mType;

    public TemplateFileChooser(int    in_type, 
    						   File   in_baseDirectory)
    {
        this.mType = in_type;
        // Hidden files and folders stay visible in the list.
        setFileHidingEnabled(false);
        switch (this.mType)
        {
            default:
                setAcceptAllFileFilterUsed(false);
                break;

            case LOAD_TEMPLATE:
            {
                // Captions for the three header strings the preview lists, in the order they are
                // stored in the file.
                String[] labels = new String[] {Trans.translate("Name") + ": ", Trans.translate("SPF-Index") + ": ", Trans.translate("Kommentar") + ": "};
                // Only the template-loading dialog gets the side preview of the selected file's
                // header.
                setAccessory(new TextPreviewAccessory(this, labels));
                // The same directory listener is added for SAVE_TEMPLATE; project, report and
                // variant dialogs add none.
                addPropertyChangeListener(new PropertyChangeListener()
                { 
                	public void propertyChange(PropertyChangeEvent in_evt) 
                	{ 
                		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(in_evt.getPropertyName())) 
                		{ 
                			((JFileChooser)in_evt.getSource()).setCurrentDirectory((java.io.File)in_evt.getNewValue()); 
                		} 
                	} 
                });
                // The caller's directory wins; without it the stored template path is used, with
                // the relative templates/ folder as the fallback argument.
                File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Template", "templates/"));
                this.setCurrentDirectory(baseFile);
                // Disabling the all-files entry leaves the .pst filter as the only choice in the
                // type list.
                setAcceptAllFileFilterUsed(false);
                setFileFilter(new FileChooserFilter("pst", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Vorlagen") + " (*.pst)"));
                break;
            }

            case SAVE_TEMPLATE:
            {
                addPropertyChangeListener(new PropertyChangeListener() 
                { 
                	public void propertyChange(PropertyChangeEvent in_evt) 
                	{ 
                		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(in_evt.getPropertyName())) 
                		{ 
                			 ((JFileChooser)in_evt.getSource()).setCurrentDirectory((java.io.File)in_evt.getNewValue()); 
                		} 
                	} 
                });
                File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Template", "templates/"));
                setCurrentDirectory(baseFile);
                setAcceptAllFileFilterUsed(false);
                setFileFilter(new FileChooserFilter("pst", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Vorlagen") + " (*.pst)"));
                break;
            }

            case LOAD_PROJECT:
            {
            	File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(
		                		PS4Gui.getUserSettings().getPath("Path.Project", "examples/"));
                this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                // Opening accepts both .psp and .pse projects, while SAVE_PROJECT offers only
                // .pse.
                this.setFileFilter(new FileChooserFilter(new String[] 
                       {"psp", "pse"},
                       PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Projekte") + " (*.psp)" + " (*.pse)"));
                break;
            }

            case SAVE_PROJECT:
            {
            	File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "examples/"));
                this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("pse", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Projekte") + " (*.pse)"));
                break;
            }

            case SAVE_REPORT_AS_PDF:
            {
            	// Report dialogs read the Path.Project setting, with the relative myReports/
            	// folder as the fallback argument.
            	File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"));
                this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("pdf", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Report") + " (*.pdf)"));
                break;
            }

            case SAVE_REPORT_AS_DOC:
            {
            	File baseFile;
                if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"));
                this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("doc", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Report") + " (*.doc)"));
                break;
            }

            case SAVE_REPORT_AS_PPT:
            {
            	File baseFile;
            	if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"));
            	this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("ppt", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Report") + " (*.ppt)"));
                break;
            }

            case SAVE_REPORT_AS_XLS:
            {
            	File baseFile;
            	if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"));
            	this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("xls", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Report") + " (*.xls)"));
                break;
            }

            case SAVE_REPORT_AS_HTML:
            {
            	File baseFile;
            	if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	                baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"));
            	this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("html", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("Report") + " (*.html)"));
                break;
            }

            case SAVE_VARIANT_AS_XML:
            {
            	File baseFile;
            	// Variant XML export starts from the project setting with examples/ as its
            	// fallback.
            	if (in_baseDirectory != null)
	                baseFile = in_baseDirectory;
                else
	               baseFile = new java.io.File(PS4Gui.getUserSettings().getPath("Path.Project", "examples/"));
            	this.setCurrentDirectory(baseFile);
                this.setAcceptAllFileFilterUsed(false);
                this.setFileFilter(new FileChooserFilter("xml", PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.translate("VariantXmlExport") + " (*.xml)"));
                break;
            }
        }

    }

    /**
     * Returns the label shown for a file in the list; in template dialogs it may come from the
     * file's header instead of its file name, while other kinds defer to the Swing default.
     */
    public String getName(File in_file)
    {
        String s = "";
        String abs = in_file.getAbsolutePath();
        switch (mType)
        {
            default:
            {
                s = super.getName(in_file);
                break;
            }

            case LOAD_TEMPLATE:
            case SAVE_TEMPLATE:
            {
                // Computed lazily so the templates root is looked up only once per chooser.
                if (this.mTemplatePath == null)
	                mTemplatePath = 
	                	new File(PS4Gui.getRootPathTemplates()).
	                		getParentFile().getAbsolutePath();
                // Example: if the templates root were /opt/app/templates, mTemplatePath is
                // /opt/app, so /opt/app/templates/a.pst has its header read while /home/u/a.pst
                // shows as a.pst; other entries inside the tree, such as folders, show their
                // translated file name.
                if (abs.length() < mTemplatePath.length() || !abs.startsWith(mTemplatePath))
	                s = super.getName(in_file);
                else
                if (abs.toLowerCase().endsWith(".pst"))
                    try (FileInputStream fis =  new FileInputStream(in_file))
                    {
                		// Header layout is a long followed by the name string; the long is
                		// skipped, and any read or cast failure falls back to the plain file name.
                		ObjectInputStream ois = openHeaderStream(fis);
                		ois.readLong();
                        s = Trans.translate((String)ois.readObject()) ;
                        ois.close();
                        fis.close();
                    }
                    catch (Exception e) { s = super.getName(in_file); }
                else
                s = Trans.translate(super.getName(in_file)); 
                break;
            }
        }
        return s;
    }

    /**
     * Returns an object stream whose class and proxy lookups always throw InvalidClassException,
     * so only primitive values and strings can be read. Any serialized object that needs its class
     * resolved aborts the read, and getName's catch shows the file name instead.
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

    /*
     * On Approve
     * (non-Javadoc)
     * @see javax.swing.JFileChooser#approveSelection()
     */
    public void approveSelection()
    {
        // Stores the current directory under the key matching the dialog kind: template kinds
        // write Path.Template, project kinds Path.Project, and PDF and HTML reports Path.Report.
        // DOC, PPT, XLS and variant XML dialogs store nothing.
        switch (mType)
        {
            default:
                break;

            case LOAD_TEMPLATE:
            case SAVE_TEMPLATE:
            	PS4Gui.getUserSettings().setPath("Path.Template", getCurrentDirectory().getAbsolutePath());
            	break;

            case LOAD_PROJECT:
            case SAVE_PROJECT:
            	PS4Gui.getUserSettings().setPath("Path.Project", getCurrentDirectory().getAbsolutePath());
            	break;

            case SAVE_REPORT_AS_PDF:
            case SAVE_REPORT_AS_HTML:
            	PS4Gui.getUserSettings().setPath("Path.Report", getCurrentDirectory().getAbsolutePath());
            	break;
        }
        // Runs after the path is stored, so the setting is updated before the dialog closes and
        // reports approval.
        super.approveSelection();
    }
}
