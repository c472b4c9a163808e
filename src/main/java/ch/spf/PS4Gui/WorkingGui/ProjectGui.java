/*
 * Shows a project's information page: its picture, an editable project description, the created
 * and modified timestamps, the variant count, and a variant list whose selection drives a
 * read-only variant comment and template name. The constructor builds the widgets, wires
 * listeners, places them on the inherited working panel and fills in the texts. It then registers
 * the page as an observer of the locale subject and the project info, so either notification
 * rewrites all texts. Edits only raise the project info's changed flag, and saveValues copies the
 * description and picture path back when that flag is set. destroy removes both observer
 * registrations.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedJListRendererForNimbus;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.PicturePreviewAccessory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Observes two subjects, the locale subject and the current project's info, and answers both in
 * the same way through update.
 */
public class ProjectGui extends WorkingGui implements Observer {

	private static final long serialVersionUID = -6304750971446763005L;
	// Left side, image
	private JLabel mLblProjectImage;
	/**
	 * Its tooltip text also holds the current picture path, which the mouse handlers, loadImage
	 * and saveValues all read.
	 */
	private ImagePanel mImagePanel;
	private JButton mBtnLoadProjectImage;
	// Right side, projekt and variant info
	private JLabel mLblProjectComment;
	private JScrollPane mScpProjectComment;
	private JTextArea mTarProjectComment;
	private JLabel mLblTextCreatedOn;
	private JLabel mLblTextModifiedOn;
	private JLabel mLblTextVariantCount;
	private JLabel mLblValueCreatedOn;
	private JLabel mLblValueModifiedOn;
	private JLabel mLblValueVariantCount;
	private JLabel mLblVariants;
	private JScrollPane mScpVariants;
	private JList mLstVariants;
	private JLabel mLblVariantComment;
	private JScrollPane mScpVariantComment;
	private JTextArea mTarVariantComment;
	private JLabel mLblTextTemplate;
	private JLabel mLblValueTemplate;

	/**
	 * Supplies the title, description, dates, count and changed flag, while the variant list and
	 * comment read PS4Gui.getProject() instead.
	 */
	private Project mProject = null;

	/**
	 * Creates a ProjectGui for the given project.
	 * 
	 * @param p the project.
	 */
	public ProjectGui(Project p) {
		super();
		mProject = p;
		// Components must exist before listeners attach to them, and both must exist before layout
		// and texts refer to them.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
		// Clears the flag once setup is done, so a freshly opened page counts as unedited until a
		// key press or picture change sets it again.
		mProject.getProjectInfo().setHasChanged(false);
		LocaleSubject.getInstance().addObserver(this);
		// Registers with the same project info that destroy later unregisters from, and only while
		// a project is present.
		PS4Gui.getProject().getProjectInfo().addObserver(this);
	}

	/**
	 * Initializes the components.
	 */
	private void initializeComponents() {
		mLblProjectImage = new JLabel();
		mLblProjectImage.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblProjectImage.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());

		mImagePanel = new ImagePanel();
		mImagePanel.setScaled(true);
		mImagePanel.setBackground(Color.WHITE);
		mImagePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		mImagePanel.setName("ImagePanel");
		mImagePanel.setToolTipText(mProject.getProjectInfo().getProjectPicturePath());
		// With no stored path, no image is requested and the panel stays blank.
		if (mImagePanel.getToolTipText() != null) {
			mImagePanel.setImage(Toolkit.getDefaultToolkit().getImage(mImagePanel.getToolTipText()));
		}

		mBtnLoadProjectImage = new JButton();
		// Dispatches to the working GUI the navigator currently shows, cast to ProjectGui, rather
		// than calling this instance directly.
		mBtnLoadProjectImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				((ProjectGui) PS4Gui.getMainframe().getNavigator().getWorkingGui()).loadImage(true);
			}
		});

		mLblProjectComment = new JLabel();
		mLblProjectComment.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblProjectComment.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());

		mScpProjectComment = new JScrollPane();
		mScpProjectComment.setName("ScpProjectComment");
		mTarProjectComment = new JTextArea();
		mTarProjectComment.setName("TarProjectComment");
		// The translated description is shown here, and saveValues writes the edited text back
		// under the "Description" key.
		mTarProjectComment.setText(mProject.getProjectInfo().getTranslatedDescription());

		mLblTextCreatedOn = new JLabel();
		mLblTextModifiedOn = new JLabel();
		mLblTextVariantCount = new JLabel();
		mLblValueCreatedOn = new JLabel();
		mLblValueModifiedOn = new JLabel();
		mLblValueVariantCount = new JLabel();

		mLblVariants = new JLabel();
		mLblVariants.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblVariants.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());

		mScpVariants = new JScrollPane();
		mScpVariants.setName("ScpVariants");
		mLstVariants = new JList();
		mLstVariants.setName("LstVariants");
		mLstVariants.setCellRenderer(new ExtendedJListRendererForNimbus());
		// The selection listener is not registered yet, so selecting index 0 here does not fill
		// the variant comment. That happens in prepare or on a later change.
		mLstVariants.setListData(PS4Gui.getProject().getVariantList().toArray());
		if (mLstVariants.getModel().getSize() > 0) {
			mLstVariants.setSelectedIndex(0);
		}
		mLstVariants.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		mLblVariantComment = new JLabel();
		mLblVariantComment.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblVariantComment.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());

		mScpVariantComment = new JScrollPane();
		mScpVariantComment.setName("ScpVariantComment");
		mTarVariantComment = new JTextArea();
		mTarVariantComment.setName("TarVariantComment");
		// Only the project comment is editable; variant comments are display-only.
		mTarVariantComment.setEditable(false);
		mLblTextTemplate = new JLabel();
		// A single space, matching the default that writeVariantTexts uses when no variant is
		// selected.
		mLblValueTemplate = new JLabel(" ");
	}

	/**
	 * Adds listeners to the components.
	 */
	private void registerListeners() {
		// Listen for changes in Project Description
		mTarProjectComment.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Any key press, navigation keys included, marks the project as changed. The text
				// itself is copied only in saveValues.
				mProject.getProjectInfo().setHasChanged(true);
			}
		});

		// Listen for changes in Variant List
		mLstVariants.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Runs on every selection change, including the one prepare triggers, to show the
				// newly selected variant's comment and template.
				writeVariantTexts();
			}
		});

		// Listen for clicks on the picture to either load or remove it.
		mImagePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Popup triggers are platform dependent, so the release event is checked here as
				// well as the click handler below.
				if (e.isPopupTrigger()) {
					// True when there is no usable picture (null or empty path, or a file missing
					// from disk), so the popup offers loading; otherwise it offers removal.
					boolean b = (mImagePanel.getToolTipText() == null || mImagePanel.getToolTipText().length() == 0 || !new File(mImagePanel
							.getToolTipText()).exists());
					createPopup(b).show(e.getComponent(), e.getX(), e.getY());
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Any click with any button opens the same load-or-remove popup.
				boolean b = (mImagePanel.getToolTipText() == null || mImagePanel.getToolTipText().length() == 0 || !new File(mImagePanel.getToolTipText())
						.exists());
				createPopup(b).show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * Builds the containers and layout.
	 */
	private void buildLayout() {
		CellConstraints cc = new CellConstraints();
		// Columns are a 12px margin, a 400px image column, an 80px gap, two 160px info columns and
		// a 12px margin. Rows pair each title with a fixed-height area and separate the text rows
		// with 5px gaps.
		FormLayout layout = new FormLayout("12PX, 400PX, 80PX, 160PX, 160PX, 12PX",
				"21PX, pref, 11PX, 201PX, 11PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 21PX, pref, 11PX, 82PX, 11PX, pref, 5PX, pref, 11PX");
		getWorkingPanel().setLayout(layout);

		getWorkingPanel().add(mLblProjectImage, cc.xy(2, 2));
		// Spans rows 4 to 10, which is 201px plus the three created, modified and count rows and
		// their gaps, so the image lines up with the comment and info block.
		getWorkingPanel().add(mImagePanel, cc.xywh(2, 4, 1, 7, "fill, fill"));
		getWorkingPanel().add(mBtnLoadProjectImage, cc.xy(2, 12, CellConstraints.RIGHT, CellConstraints.CENTER));

		// Spans both 160px info columns, giving 320px for the title and the comment area below it.
		getWorkingPanel().add(mLblProjectComment, cc.xywh(4, 2, 2, 1));
		getWorkingPanel().add(mScpProjectComment, cc.xywh(4, 4, 2, 1, "fill, fill"));
		getWorkingPanel().add(mLblTextCreatedOn, cc.xy(4, 6));
		getWorkingPanel().add(mLblValueCreatedOn, cc.xy(5, 6));
		getWorkingPanel().add(mLblTextModifiedOn, cc.xy(4, 8));
		getWorkingPanel().add(mLblValueModifiedOn, cc.xy(5, 8));
		getWorkingPanel().add(mLblTextVariantCount, cc.xy(4, 10));
		getWorkingPanel().add(mLblValueVariantCount, cc.xy(5, 10));

		getWorkingPanel().add(mLblVariants, cc.xy(2, 14));
		// Spans rows 16 to 20 so the list ends level with the template value row.
		getWorkingPanel().add(mScpVariants, cc.xywh(2, 16, 1, 5, "fill, fill"));
		getWorkingPanel().add(mLblVariantComment, cc.xywh(4, 14, 2, 1));
		getWorkingPanel().add(mScpVariantComment, cc.xywh(4, 16, 2, 1, "fill, fill"));
		getWorkingPanel().add(mLblTextTemplate, cc.xy(4, 18));
		// Spans the two info columns plus the right margin so long template names have room.
		getWorkingPanel().add(mLblValueTemplate, cc.xyw(4, 20, 3));

		// Views are put into their scroll panes after the panes are placed; the order of these
		// steps does not depend on layout.
		mScpProjectComment.getViewport().add(mTarProjectComment);
		mScpVariants.getViewport().add(mLstVariants);
		mScpVariantComment.getViewport().add(mTarVariantComment);
	}

	/**
	 * Writes the texts for the buttons, labels and such into the components.
	 */
	private void writeTexts() {
		mLblTitle.setText(mProject.toString() + " - " + Trans.v("ProjectInfo"));
		mLblProjectImage.setText(Trans.v("Fotografie_des_Objektes"));
		mBtnLoadProjectImage.setText(Trans.v("Fotografie_des_Objektes_laden"));
		mLblProjectComment.setText(Trans.v("Bemerkungen_zum_Projekt"));
		mLblTextCreatedOn.setText(Trans.v("Erstellt_am") + ":");
		mLblTextModifiedOn.setText(Trans.v("Geaendert_am") + ":");
		mLblTextVariantCount.setText(Trans.v("Anzahl_Varianten") + ":");
		mLblValueVariantCount.setText(mProject.getVariantList().size() + "");
		// Date and time are each formatted in the default locale's short style and joined by two
		// spaces, so a locale change followed by update reformats them.
		mLblValueCreatedOn.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(mProject.getProjectInfo().getProjectCreated()) + "  "
				+ DateFormat.getTimeInstance(DateFormat.SHORT).format(mProject.getProjectInfo().getProjectCreated()));
		// The changed timestamp goes through SimulationTime.getInstance().toEpochMillis before it is turned into a Date.
		mLblValueModifiedOn.setText(DateFormat.getDateInstance(DateFormat.SHORT).format((new Date(SimulationTime.getInstance().toEpochMillis(mProject.getProjectInfo().getProjectChanged()))))
				+ "  "
				+ DateFormat.getTimeInstance(DateFormat.SHORT).format((new Date(SimulationTime.getInstance().toEpochMillis(mProject.getProjectInfo().getProjectChanged())))));
		mLblVariants.setText(Trans.v("Varianten"));
		mLblVariantComment.setText(Trans.v("Kommentar_zur_Variante"));
		mLblTextTemplate.setText(Trans.v("Urspruengliche_Vorlage") + ":");
	}

	/**
	 * This writes all the texts in the variants frame.
	 * 
	 */
	private void writeVariantTexts() {
		// These defaults apply when nothing is selected (index -1) or the index is beyond the
		// project's list.
		String comment = "";
		String temp = " ";
		int selectedIndex = mLstVariants.getSelectedIndex();
		List<Variant> list = PS4Gui.getProject().getVariantList();
		if ((0 <= selectedIndex) && (selectedIndex < list.size())) {
			Variant var = list.get(selectedIndex);
			comment = var.getTranslatedComment();
			// The template basis name is used as a translation key, so the label shows its
			// translated form.
			temp = Trans.v(var.getTemplateBasisName());
		}
		mTarVariantComment.setText(comment);
		mLblValueTemplate.setText(temp);
		// Setting the text normally moves the caret to the end, so the view is reset to the
		// top-left and the caret to 0 to show the comment from its start.
		mScpVariantComment.scrollRectToVisible(new Rectangle(0, 0, 5, 5));
		mTarVariantComment.setCaretPosition(0);
	}

	/**
	 * Sets values for JPanel container.
	 */
	private void parametrizeContainer() {
		setBackground(java.awt.Color.WHITE);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Relabels for a new locale and refreshes dates, count and variant texts. The description
		// area and the variant list data are not reloaded here.
		writeTexts();
		writeVariantTexts();
	}

	@Override
	public void prepare() {
		// Reloads the variants each time the page is shown. setListData replaces the model and
		// clears the selection, and selecting index 0 then fires the listener that fills the
		// variant comment.
		mLstVariants.setListData(PS4Gui.getProject().getVariantList().toArray());
		if (mLstVariants.getModel().getSize() > 0) {
			mLstVariants.setSelectedIndex(0);
		}
	}

	@Override
	public void saveValues() {
		// Nothing is copied unless an edit raised the flag. Resetting it afterwards makes repeat
		// calls do nothing until the next edit.
		if (mProject.getProjectInfo().getHasChanged()) {
			// The picture path comes from the tooltip, so after a removal a null path is written.
			mProject.getProjectInfo().setString("Description", mTarProjectComment.getText());
			mProject.getProjectInfo().setProjectPicturePath(mImagePanel.getToolTipText());
			mProject.getProjectInfo().markAsChanged();
			mProject.getProjectInfo().setHasChanged(false);
		}
	}

	@Override
	public void destroy() {
		// Clears any default button so it does not stay bound to the main frame after this page is
		// gone.
		PS4Gui.getMainframe().getRootPane().setDefaultButton(null);
		// The project may already be closed, so the info observer is removed only when one exists.
		if (PS4Gui.getProject() != null) {
			PS4Gui.getProject().getProjectInfo().deleteObserver(this);
		}
		LocaleSubject.getInstance().deleteObserver(this);
	}

	/**
	 * Loads an image chosen by the user into the image-panel, or removes the current one.
	 * 
	 * @param loadFromDisk true for loading from Harddisk; otherwise it will get removed.
	 */
	public void loadImage(boolean loadFromDisk) {
		if (loadFromDisk) {
			JFileChooser fc = new JFileChooser();
			fc.setFileHidingEnabled(false);
			fc.setAccessory(new PicturePreviewAccessory(fc));
			// The title gives the panel size as height x width; a panel 300 tall and 400 wide
			// shows "(300x400" followed by the translated pixel text.
			fc.setDialogTitle(mProject.toString() + " - " + Trans.v("Fotografie_des_Objektes_laden") + " (" + mImagePanel.getHeight() + "x" + mImagePanel.getWidth()
					+ Trans.v("Pixel") + ")");
			// Without a current picture, the chooser starts at the last path remembered under
			// "Path.ProjectPicture" (empty if none). Otherwise it starts at the current picture.
			if ((mImagePanel.getToolTipText() == null) || (mImagePanel.getToolTipText().length() == 0)) {
				fc.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.ProjectPicture", "")));
			} else {
				fc.setSelectedFile((new File(mImagePanel.getToolTipText())).getAbsoluteFile());
			}
			// Only jpg, gif and png files can be picked, because the accept-all filter is switched
			// off.
			fc.setAcceptAllFileFilterUsed(false);
			FileChooserFilter filter = new FileChooserFilter(new String[] { "jpg", "gif", "png" }, Trans.v("Bilder") + " (*.jpg, *.gif, *.png)");
			fc.setFileFilter(filter);
			if (fc.showOpenDialog(PS4Gui.getMainframe().getMainmenu()) == JFileChooser.APPROVE_OPTION) {
				// A picked file is stored in the panel tooltip, in the project info and in the
				// user settings. The settings entry becomes the chooser's next start when no
				// picture is set.
				mImagePanel.setToolTipText(fc.getSelectedFile().getPath());
				mImagePanel.setImage(Toolkit.getDefaultToolkit().getImage(mImagePanel.getToolTipText()));
				mImagePanel.repaint();
				mProject.getProjectInfo().setProjectPicturePath(fc.getSelectedFile().getAbsolutePath());
				mProject.getProjectInfo().setHasChanged(true);
				PS4Gui.getUserSettings().setPath("Path.ProjectPicture", fc.getSelectedFile().getAbsolutePath());
			}
		} else {
			// Removal only clears the panel and raises the flag; the project info's path changes
			// later in saveValues.
			mImagePanel.setToolTipText(null);
			mImagePanel.setImage(null);
			mImagePanel.repaint();
			mProject.getProjectInfo().setHasChanged(true);
		}
	}

	/**
	 * @param load true if it shall build a popupMenu with an item to load, false to build it with an item to remove.
	 */
	private JPopupMenu createPopup(boolean load) {
		// Each call builds a fresh popup holding exactly one item.
		JPopupMenu popup = new JPopupMenu();
		if (load) {
			// The load item copies the main menu item's text so both show the same current
			// wording.
			JMenuItem mniLoadProjectImage = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniLoadProjectImage().getText());
			mniLoadProjectImage.setName("mniLoad");
			popup.add(mniLoadProjectImage);
			mniLoadProjectImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadImage(true);
				}
			});
		} else {
			JMenuItem mniRemoveProjectImage = new JMenuItem(Trans.v("Fotografie_des_Objektes_entfernen"));
			mniRemoveProjectImage.setName("mniRemove");
			popup.add(mniRemoveProjectImage);
			mniRemoveProjectImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadImage(false);
				}
			});
		}
		return popup;
	}
}
