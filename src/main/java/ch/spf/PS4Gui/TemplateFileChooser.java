/*
 * Sets up a JFileChooser from a type code fixed at construction: a start directory (the given one,
 * or a path from user settings with a fallback) and a single extension filter, with the accept-all
 * filter removed. For the two template types, getName shows a display name read from each .pst
 * file under the templates area. It reads the file with an ObjectInputStream that refuses every
 * class descriptor, and falls back to the plain file name on any error. approveSelection writes
 * the current directory back to user settings for some types before approving. Under Nimbus, the
 * constructor searches its own component tree and wraps the renderer of the first JList it finds.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** zum Anzeigen von Vorlagendaten.
 * Ueberdeckt das Auswahlteil.
 */
public class TemplateFileChooser
	extends JFileChooser
{
	private static final long	serialVersionUID	= -5245740258169108862L;
	/**
	 * Type codes passed as pType. The constructor, getName and approveSelection each switch on
	 * them. A value not listed in a switch takes that switch's default branch, or no branch at all
	 * in approveSelection.
	 */
	public static final int	LOAD_TEMPLATE	= 0;
	public static final int	SAVE_TEMPLATE	= 1;
	public static final int	LOAD_PROJECT	= 2;
	public static final int	SAVE_PROJECT	= 3;
	public static final int	SAVE_REPORT_AS_PDF	= 4;
	public static final int	SAVE_REPORT_AS_DOC	= 5;
	public static final int	SAVE_REPORT_AS_PPT	= 6;
	public static final int	SAVE_REPORT_AS_XLS	= 7;
	public static final int	SAVE_REPORT_AS_HTML	= 8;
	public static final int	SAVE_VARIANT_AS_XML	= 9;

	/**
	 * Set once in the constructor and read by getName and approveSelection.
	 */
	private int	mType;
	/**
	 * Cached on the first getName call for a template type, then reused. It holds the absolute
	 * path of the parent directory of the templates root.
	 */
	private String	mTemplatePath;

	/** Ueberdecktes Auswahlteil.
	 * @param pType Zur Auswahl: LOAD_TEMPLATE, SAVE_TEMPLATE, LOAD_PROJECT, SAVE_PROJECT.
	 * @param pDirectory Verzeichnis, welches standardmaessig als erstes angezeigt wird.
	 */
	public TemplateFileChooser(final int pType,
		final File pDirectory)
	{
		super();
		this.mType = pType;
		// Hidden files are listed as well.
		this.setFileHidingEnabled(false);

		// super() has already built the chooser's child components, so the search below can find
		// its file list before the accessory and filter are set.
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			this.handleJListForNimbus(this);
		}

		switch (this.mType) {
			case LOAD_TEMPLATE:
				// Only LOAD_TEMPLATE gets a preview accessory, given three captions for the fields
				// it shows.
				this.setAccessory(new TextPreviewAccessory(this, new String[] {
					Trans.v("Name") + ": ",
					Trans.v("SPF-Index") + ": ",
					Trans.v("Kommentar") + ": " }));
				// When a "directoryChanged" property event arrives, the listener sets the
				// chooser's current directory to the event's new value.
				this.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(final PropertyChangeEvent pEvent) {
						if ("directoryChanged".equals(pEvent.getPropertyName())) {
							((JFileChooser)pEvent.getSource()).setCurrentDirectory((File)pEvent.getNewValue());
						}
					}

				});

				// Without a given directory, the start directory comes from the "Path.Template"
				// setting, falling back to the relative path "templates/".
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Template", "templates/"))));

				// With accept-all off and this as the only filter, only .pst files are offered.
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("pst", PS4Gui.getApplicationNameVersion(true, true, false) + " "
						+ Trans.v("Vorlagen") + " (*." + "pst" + ")"));
				break;

			case SAVE_TEMPLATE:
				this.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(final PropertyChangeEvent pEvent) {
						if ("directoryChanged".equals(pEvent.getPropertyName())) {
							((JFileChooser)pEvent.getSource()).setCurrentDirectory((File)pEvent.getNewValue());
						}
					}

				});

				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Template", "templates/"))));

				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("pst", PS4Gui.getApplicationNameVersion(true, true, false) + " "
						+ Trans.v("Vorlagen") + " (*." + "pst" + ")"));
				break;

			case LOAD_PROJECT:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "examples/"))));

				this.setAcceptAllFileFilterUsed(false);
				// Loading accepts both psp and pse files, while saving a project (below) offers
				// only pse.
				this.setFileFilter(new FileChooserFilter(new String[] { "psp",
						"pse" },
					PS4Gui.getApplicationNameVersion(true, true, false) + " " + Trans.v("Projekte") + " (*."
						+ "psp" + ")" + " (*." + "pse" + ")"));
				break;

			case SAVE_PROJECT:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "examples/"))));

				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("pse", PS4Gui.getApplicationNameVersion(true, true,
					false) + " " + Trans.v("Projekte") + " (*." + "pse" + ")"));
				break;

			case SAVE_REPORT_AS_PDF:
				// Report start directories are read from the "Path.Project" setting, falling back
				// to "myReports/".
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("pdf", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("Report") + " (*." + "pdf" + ")"));
				break;

			case SAVE_REPORT_AS_DOC:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("doc", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("Report") + " (*." + "doc" + ")"));
				break;

			case SAVE_REPORT_AS_PPT:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("ppt", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("Report") + " (*." + "ppt" + ")"));
				break;

			case SAVE_REPORT_AS_XLS:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("xls", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("Report") + " (*." + "xls" + ")"));
				break;

			case SAVE_REPORT_AS_HTML:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "myReports/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("html", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("Report") + " (*." + "html" + ")"));
				break;

			case SAVE_VARIANT_AS_XML:
				this.setCurrentDirectory((pDirectory != null ? pDirectory :
						new File(PS4Gui.getUserSettings().getPath("Path.Project", "examples/"))));
				this.setAcceptAllFileFilterUsed(false);
				this.setFileFilter(new FileChooserFilter("xml", PS4Gui.getApplicationNameVersion(true, true, false) + " "
					+ Trans.v("VariantXmlExport") + " (*." + "xml" + ")"));
				break;

			// An unknown type removes the accept-all filter without adding any other, and keeps
			// JFileChooser's default directory.
			default:
				this.setAcceptAllFileFilterUsed(false);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see javax.swing.filechooser.FileSystemView#getSystemDisplayName(java.io.File)
	 * @see javax.swing.filechooser.FileView#getName(java.io.File)
	 */
	@Override
	public String getName(final File pFile) {
		final int lPdPathLen;
		final String lPdPathlowerCase;
		final String lPdPath = pFile.getAbsolutePath();
		String returnCommentString = "";
		String lReturnString = "";

		switch (this.mType) {
			case LOAD_TEMPLATE:
			case SAVE_TEMPLATE:
				/* Liegt die Datei unterhalb des Template-Verzeichnisses, wird bei .pst-Dateien der in der Datei
				   gespeicherte Name angezeigt, sonst der uebersetzte Dateiname. Ausserhalb des
				   Template-Verzeichnisses wird der normale Dateiname angezeigt.*/
				if (this.mTemplatePath == null) {
					// For example, a templates root of "/app/templates/std" gives "/app/templates"
					// here.
					this.mTemplatePath = new File(PS4Gui.getRootPathTemplates()).getParentFile().getAbsolutePath();
				}
				lPdPathLen = lPdPath.length();
				lPdPathlowerCase = lPdPath.toLowerCase();
				// This is a plain, case-sensitive string prefix test on absolute paths. With
				// "/app/templates", both "/app/templates/std/a.pst" and "/app/templates2/b.pst"
				// pass. The extension test below lowercases first, so "A.PST" counts as .pst.
				if (lPdPathLen >= this.mTemplatePath.length() && lPdPath.startsWith(this.mTemplatePath)) {
					if (lPdPathlowerCase.endsWith(".pst")) {
						// Each call opens and reads the file. try-with-resources closes the
						// FileInputStream even when reading fails.
						try (final FileInputStream lFis = new FileInputStream(pFile)) {
							// Both resolve hooks throw, so reading any serialized class or proxy
							// object fails. Only data that needs no class lookup, such as a long
							// and a String, can be read.
							final ObjectInputStream lOis = new ObjectInputStream(lFis) {
								@Override
								protected Class<?> resolveClass(final ObjectStreamClass pDesc)
									throws IOException, ClassNotFoundException {
									throw new InvalidClassException(pDesc.getName(), "Vorlagenname erwartet");
								}

								@Override
								protected Class<?> resolveProxyClass(final String[] pInterfaces)
									throws IOException, ClassNotFoundException {
									throw new InvalidClassException("Vorlagenname erwartet");
								}
							};
							// The expected layout is a long, which is skipped, followed by a
							// String that holds the display name.
							lOis.readLong();
							returnCommentString = (String)lOis.readObject();
							lReturnString = Trans.v(returnCommentString);
							lOis.close();
							lFis.close();
						}
						catch (final Exception e) {
							lReturnString = super.getName(pFile);
						}
					}
					else {
						// Other entries under the templates area, including directories, show
						// their plain name passed through Trans.v.
						lReturnString = Trans.v(super.getName(pFile));
					}
				}
				else {
					// Outside the templates area the name is left unchanged.
					lReturnString = super.getName(pFile);
				}
				break;

			default:
				lReturnString = super.getName(pFile);
				break;
		}
		return lReturnString;
	}

	/** Speichert das aktuelle Verzeichnis in den Benutzereinstellungen und uebernimmt die Auswahl.
	 */
	@Override
	public void approveSelection() {
		// Saves the directory currently shown, not the selected file's path, under a settings key
		// chosen by the type.
		switch (this.mType) {
			case LOAD_TEMPLATE:
			case SAVE_TEMPLATE:
				PS4Gui.getUserSettings().setPath("Path.Template", this.getCurrentDirectory().getAbsolutePath());
				break;

			case LOAD_PROJECT:
			case SAVE_PROJECT:
				PS4Gui.getUserSettings().setPath("Path.Project", this.getCurrentDirectory().getAbsolutePath());
				break;

			// Only the PDF and HTML report types store a directory, under "Path.Report". DOC, PPT,
			// XLS and the XML variant export store nothing.
			case SAVE_REPORT_AS_PDF:
			case SAVE_REPORT_AS_HTML:
				PS4Gui.getUserSettings().setPath("Path.Report", this.getCurrentDirectory().getAbsolutePath());
		}
		// Must run last. The parent call performs the actual approval and ends the dialog, so
		// leaving it out would keep the chooser open.
		super.approveSelection();
	}

	/** Suche nach der JList im FileChooser und Ersetzen ihres Renderers fuer Nimbus.
	 * @param pContainer Container.
	 * @return True, wenn erfolgreich.
	 */
	public boolean handleJListForNimbus(final Container pContainer) {
		// Depth-first search that stops at the first JList it finds, so at most one list gets its
		// renderer wrapped. Returns false if the tree holds no JList.
		Container container;
		JList<?> jList;
		boolean foundList = false;

		for (final Component con : pContainer.getComponents()) {
			// The JList test comes before the Container test because a JList is itself a
			// Container.
			if (con instanceof JList) {
				jList = (JList<?>)con;
				this.modifyJList(jList);
				foundList = true;
				break;
			}
			else if (con instanceof Container) {
				container = (Container)con;
				// Passing the recursive result up lets every enclosing loop stop once a list has
				// been handled.
				foundList = this.handleJListForNimbus(container);
				if (foundList) {
					break;
				}
			}
		}
		return foundList;
	}

	/**
	 * @param pList JList.
	 */
	private void modifyJList(final JList<?> pList) {
		// The list's current renderer is handed to the wrapper, so calling this twice on one list
		// would wrap the renderer twice.
		final ListCellRenderer cellRenderer = pList.getCellRenderer();

		pList.setCellRenderer(new ExtendedJListRendererForNimbusFileChooser(cellRenderer));
	}

}
