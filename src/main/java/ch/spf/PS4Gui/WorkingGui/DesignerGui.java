/*
 * Shows the drawing of one Variant in the working panel, with a symbol bar on the left only when
 * drawing is allowed. A template variant is never editable; instead a click on its drawing offers
 * to create a project, or to apply the template to a variant when a project is already open. The
 * title label is rebuilt on every resize and, through the LocaleSubject observer, on every locale
 * change. The constructor registers this panel with LocaleSubject and the main frame with the
 * variant, and destroy() removes both registrations, so it must run when the panel is discarded.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard.WizardFactory;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DesignerGui extends WorkingGui implements Observer
{

	private static final long serialVersionUID = 2454625770720488234L;

	/**
	 * Created once in the constructor; getDrawArea and the listeners all use this same instance.
	 */
	private DrawArea mDrawArea = null; // reference copy
	private Variant mVariant = null;

	/**
	 * Creates new form DesignerGui
	 */
	public DesignerGui(Variant pVariant)
	{
		// Instanties the variant.
		mVariant = pVariant;

		// Creates new DrawArea with parameter for the designtool. The drawtool will be initialized.
		mDrawArea = new DrawArea(PS4Gui.getMainframe(), mVariant, new Symbolbar());
		// init runs before editability is set and before any mouse listener or layout uses the
		// draw area.
		mDrawArea.init();

		// Checks if the drawarea shall be editable.
		mDrawArea.setIsEditable(!mVariant.getTemplate() && AppearanceFactory.getInstance().getAppearanceCharacteristic().isDrawingEnabled());

		super.setName("DesignerGui");

		// If designertool is a template, then a project can be created if mouseclick.
		if (mVariant.getTemplate())
		{
			// Only template variants get this listener, so any click on a template's drawing opens
			// one of the dialogs below.
			mDrawArea.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					askForProjectOrVariant(e);
				}

				private void askForProjectOrVariant(MouseEvent e)
				{
					// Which dialog appears depends only on whether a project is currently open in
					// the main frame.
					if (PS4Gui.getProject() == null)
					{
						// Reference-Variant doesn't contain project. After that a project will be created.
						int liOption = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_ein_Projekt_mit_dieser_Vorlagen_erstellt_werden?"), Trans.v("Projekt_erstellen"), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						if (liOption == JOptionPane.YES_OPTION)
						{
							// create new project with this template.
							if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled())
							{
								// This path opens the template selected in the navigator's
								// template tree, while the other path passes mVariant to the
								// project wizard.
								PS4Gui.getMainframe().getNavigator().getTreeTemplate().openSelectedTemplateWithWizard();
							}
							else
							{
								WizardFactory.getInstance().getProjectWizard(PS4Gui.getMainframe(), mVariant).setVisible(true);
							}
						}
					}
					else
					{
						// Reference-Variant. After that a user will select a variant and overwrite him with the designer data.
						int liOption = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_die_Vorlagen_uebernommen_werden?"), Trans.v("Variante_erstellen"), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						// Yes triggers the main menu item through doClick, so exactly the same
						// handling as choosing that menu entry runs.
						if (liOption == JOptionPane.YES_OPTION)
						{
							// create new variant with this template.
							PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
						}
					}
				}
			});
		}

		// Editable requires a non-template variant, so templates never show the symbol bar.
		if (mDrawArea.getIsEditable())
		{
			// If editable the symbolbar will be added.
			super.addLeftPanel(mDrawArea.getSymbolbar());
		}

		// Adds the drawarea to the panel and the panel to this panel.
		super.setPreferredSize(null);
		// Whatever the base class placed in the working panel is cleared before the form layout is
		// installed.
		super.getWorkingPanel().removeAll();

		// Three by three grid: 12px margins left and right, 11px top and bottom, and a growing
		// centre cell (2,2) that the draw area fills in both directions.
		FormLayout layout = new FormLayout(
				"12PX, pref:grow, 12PX",
				"11PX, pref:grow, 11PX");

		getWorkingPanel().setLayout(layout);
		CellConstraints cc = new CellConstraints();
		getWorkingPanel().add(mDrawArea, cc.xy(2, 2, "FILL ,FILL"));

		// The draw area asks for at least 850 x 540 pixels, whatever the frame size.
		mDrawArea.setMinimumSize(new Dimension(850, 540));

		// The title's available width depends on the frame width, so it is shortened again
		// whenever this panel is resized.
		super.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				writeTexts();
			}
		});

		writeTexts();
		LocaleSubject.getInstance().addObserver(this);

		mVariant.addObserver(PS4Gui.getMainframe());
		// Pushes an immediate update so the main frame reflects this variant without waiting for a
		// change notification; destroy sends update(null, null) to undo it.
		PS4Gui.getMainframe().update(mVariant, null);
	}

	@Override
	public DrawArea getDrawArea()
	{
		return this.mDrawArea;
	}

	public Variant getVariant()
	{
		return this.mVariant;
	}

	/**
	 * Width left for the title is frame width minus navigator width, minus 120 when the symbol bar
	 * is shown, minus 220 more, never below 200. Example: frame 1400, navigator 250, editable
	 * gives 1400 - 250 - 120 - 200 - 20 = 810 pixels.
	 */
	private void writeTexts()
	{
		// Gets the screen width without all panels
		int liWidth = Math.max(200, PS4Gui.getMainframe().getWidth() - PS4Gui.getMainframe().getNavigator().getWidth() - (mDrawArea.getIsEditable() ? 120 : 0) - 200 - 20);
		FontMetrics lFm = mLblTitle.getFontMetrics(mLblTitle.getFont());
		String lsTitle;
		if (!mVariant.getTemplate())
		{
			// The reference suffix is appended after shortening, so it is never cut off but can
			// make the title exceed liWidth.
			lsTitle = Swinger.shortenString(mVariant.getProject().toString() + " - " + Trans.v("Variant") + " " + mVariant.toString(), liWidth, lFm);
			lsTitle += mVariant.getReference() ? " (" + Trans.v("Referenz") + ")" : "";
		}
		else
		{
			lsTitle = Swinger.shortenString(Trans.v("Vorlage") + " " + Trans.v("Variant") + " " + mVariant.toString(), liWidth, lFm);
		}
		mLblTitle.setText(lsTitle);
	}

	/**
	 * Asks for a PNG target, writes the draw area's image there and remembers the chosen path in
	 * the user settings under "Path.Designer".
	 */
	public void saveAsImage()
	{
		// To begin, provide a dialog for the image file.
		JFileChooser loFileChooser = new JFileChooser();

		loFileChooser.setFileHidingEnabled(false);
		loFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		loFileChooser.setDialogTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Anlagenschema_speichern"));
		// Starts from the last stored path; an empty default is used when none is stored.
		loFileChooser.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.Designer", "")));

		loFileChooser.setFileFilter(new FileChooserFilter("png", Trans.v("PNG-Bild") + " (*.png)"));
		loFileChooser.setAcceptAllFileFilterUsed(false);

		if (loFileChooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION)
		{
			File loFile = loFileChooser.getSelectedFile();
			// checkFileExtension may return null, in which case nothing is written and the stored
			// path is left unchanged.
			loFile = Swinger.checkFileExtension(loFile, "png", false);
			if (loFile != null)
			{
				try
				{
					ImageIO.write((RenderedImage) mDrawArea.getImage(), "png", loFile);
				}
				catch (FileNotFoundException ex)
				{
					// FileNotFoundException is a subclass of IOException and must be caught first;
					// both report a write permission error, distinguished only by their codes.
					Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR), "##3040");
				}
				catch (IOException ex)
				{
					Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR), "##3041");
				}
				// The path is stored after the attempt, whether or not the write succeeded.
				PS4Gui.getUserSettings().setPath("Path.Designer", loFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Called by LocaleSubject on a locale change: retranslates the title, the symbol bar and, if
	 * one exists, the drawing popup.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		writeTexts();
		mDrawArea.getSymbolbar().writeTexts();
		// The popup can be null, so it is only retranslated when present.
		if (mDrawArea.getDrawPopUp() != null)
		{
			mDrawArea.getDrawPopUp().writeTexts();
		}
	}

	/**
	 * Reverses the constructor's registrations and clears the frame's default button; update(null,
	 * null) tells the main frame that no variant is shown.
	 */
	@Override
	public void destroy()
	{
		PS4Gui.getMainframe().getRootPane().setDefaultButton(null);
		LocaleSubject.getInstance().deleteObserver(this);
		mVariant.deleteObserver(PS4Gui.getMainframe());
		PS4Gui.getMainframe().update(null, null);
	}
}
