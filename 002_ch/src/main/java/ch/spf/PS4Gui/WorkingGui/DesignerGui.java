/*
 * Shows one variant's drawing in the working area and keeps the main frame's title and state in
 * step with that variant. The constructor wraps the variant in a DrawArea. The DrawArea is
 * editable only for non-template variants, and only when the appearance allows drawing. Template
 * variants instead get a click handler that offers to build a project or variant from them. The
 * title label is rebuilt on every resize and, through the Observer hook, on each locale change.
 * The constructor registers this panel with LocaleSubject and the main frame with the variant;
 * destroy removes both registrations.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Designer.DrawArea;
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
	private DrawArea 				mDrawArea 	= null;
	private Variant 				mVariant 	= null;

	
	public DesignerGui(Variant variant)
	{
		super();
		mVariant = variant;

		mDrawArea = new DrawArea(PS4Gui.getMainframe(), mVariant);
		// Template variants are never editable, whatever the appearance setting. The same flag
		// decides below whether the symbol bar is added and how much width the title may use.
		mDrawArea.setIsEditable(!mVariant.getTemplate() && 
			AppearanceFactory.getInstance().getAppearanceCharacteristic().isDrawingEnabled());
		setName("DesignerGui");
	
		// Clicking a template variant ==> create a new project or variant with this template
		if (mVariant.getTemplate())
		{
			mDrawArea.addMouseListener(new MouseAdapter() 
			{
				public void mouseClicked(MouseEvent event) 
				{
					askForProjectOrVariant(event);
				}
				private void askForProjectOrVariant(MouseEvent event) 
				{
					// With no open project the click offers a new project from the template. With
					// a project open it offers to add the template as a variant by firing the main
					// menu item's click.
					if (PS4Gui.getProject() == null)
					{
						int option = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), 
								Trans.v("Soll_ein_Projekt_mit_dieser_Vorlagen_erstellt_werden?"), 
								Trans.v("Projekt_erstellen"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						
						if (option == JOptionPane.YES_OPTION)
						{
							// The wizard path opens the navigator template tree's currently
							// selected template, so it depends on the tree's selection. The other
							// path hands this variant to the project wizard directly.
							if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled())
							{
								PS4Gui.getMainframe().getNavigator().getTreeTemplate().openSelectedTemplateWithWizard();
							}
							else
							{
								// show project wizard
								WizardFactory.getInstance().getProjectWizard(PS4Gui.getMainframe(), mVariant).show(true);
							}
						}
					}
					else
					{
						int option = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), 
								Trans.v("Soll_die_Vorlagen_uebernommen_werden?"), 
								Trans.v("Variante_erstellen"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						
						if (option == JOptionPane.YES_OPTION)
						{
							PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
						}
					}
				}
			});
		}
		
		if (mDrawArea.getIsEditable())
		{
			addLeftPanel(mDrawArea.getSymbolbar());
		}

		// Clearing the preferred size and all children of the inherited working panel lets the
		// draw area become the only content before the new layout is set.
		setPreferredSize(null);
		getWorkingPanel().removeAll();

		// The 12px and 11px outer tracks form a fixed margin; the grow column and row give the
		// draw area all the remaining space.
		FormLayout layout = new FormLayout(
				"12PX, pref:grow, 12PX", 	// columns
				"11PX, pref:grow, 11PX");	// rows
		
		getWorkingPanel().setLayout(layout);
		
		CellConstraints cc = new CellConstraints();

		getWorkingPanel().add(mDrawArea,		cc.xy(2, 2, "FILL ,FILL"));
		
		mDrawArea.setMinimumSize(new Dimension(850, 540));

		// Recompute the shortened title when the size changes
		addComponentListener(new ComponentAdapter() 
		{
			public void componentResized(ComponentEvent e) 
			{
				writeTexts();
			}
		});

		// Sets the first title, because the resize listener above only runs once a resize happens.
		writeTexts();
		LocaleSubject.getInstance().addObserver(this);
		// The main frame observes the variant from now on; the explicit update lets it reflect the
		// variant at once instead of waiting for the first notification.
		mVariant.addObserver(PS4Gui.getMainframe());
		PS4Gui.getMainframe().update(mVariant, null);
	}

	public DrawArea getDrawArea()
	{
		return(mDrawArea);
	}
	
	public Variant getVariant()
	{
		return(mVariant);
	}

	private void writeTexts()
	{
        // Pixel budget for the title: the main frame width minus the navigator width, minus 120
        // when the symbol bar is shown, minus 200 and 20, but never below 200. For example, a
        // 1400px frame with a 250px navigator and an editable drawing gives 1400-250-120-200-20 =
        // 810. A 500px frame gives a negative value, so 200 is used.
        int titleMaxLength = Math.max(200, PS4Gui.getMainframe().getWidth() - 
        		PS4Gui.getMainframe().getNavigator().getWidth() - 
				(mDrawArea.getIsEditable() ? 120 : 0) - 200 - 20);
        // The label's own font metrics are used, so shortening measures the text as it will
        // actually be drawn.
        FontMetrics metrics = mLblTitle.getFontMetrics(mLblTitle.getFont());

        if (!mVariant.getTemplate())
        {
			String title = Swinger.shortenString(mVariant.getProject().toString() + " - " + 
					Trans.v("Variant") + " " + mVariant.toString(), titleMaxLength, metrics);
			// The reference suffix is added after shortening, so a reference variant's label can
			// exceed titleMaxLength by the width of that suffix.
			mLblTitle.setText(title + (mVariant.getReference() ? " (" + Trans.v("Referenz") + ")" : ""));
        }
        else
        {
			// A template has no project, so its title uses a fixed prefix in place of the project
			// name.
			String title = Swinger.shortenString(Trans.v("Vorlage") + " " + 
					Trans.v("Variant") + " " + mVariant.toString(), titleMaxLength, metrics);
			mLblTitle.setText(title);
        }
	}
	
	/**
	 * Saves the drawing as png
	 */
	public void saveAsImage()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileHidingEnabled(false);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + 
				Trans.v("Anlagenschema_speichern"));
		// Starts from the path stored under Path.Designer, which is updated after each save below.
		fileChooser.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.Designer", "")));
		fileChooser.setFileFilter(new FileChooserFilter("png", Trans.v("PNG-Bild") + " (*.png)"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		int result = fileChooser.showSaveDialog(PS4Gui.getMainframe());
		if (result == JFileChooser.APPROVE_OPTION)
		{
			// The chosen file goes through checkFileExtension for png. A null result skips writing
			// and leaves the stored path unchanged.
			File imageFile = Swinger.checkFileExtension(fileChooser.getSelectedFile(), "png", false);
			if (!(imageFile == null))
			{
				try
				{
					// The cast holds only if getImage returns a RenderedImage at run time; a
					// ClassCastException is not caught here.
					ImageIO.write((RenderedImage) mDrawArea.getImage(), "png", imageFile);
				}
				catch (FileNotFoundException e)
				{
					// FileNotFoundException extends IOException, so it has to be caught first.
					// Both branches show the same user exception and differ only in the code
					// string.
					Swinger.showErrorMessage(null, new PersistanceUserException(19), "##3040");
				}
				catch (IOException e)
				{
					Swinger.showErrorMessage(null, new PersistanceUserException(19), "##3041");
				}
				// Runs after the try block, so the path is stored even when writing failed.
				PS4Gui.getUserSettings().setPath("Path.Designer", imageFile.getAbsolutePath());
			}
		}
	}

	// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	//                  I M P L E M E N T S   O B S E R V E R
	// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

	public void update(Observable objObservableTarget, Object objParam) 
	{
		// Called by LocaleSubject after a locale change. It refreshes the title, the symbol bar
		// texts and, once it exists, the draw popup.
		writeTexts();
		mDrawArea.getSymbolbar().writeTexts();
		if (mDrawArea.getDrawPopUp() != null)
		{
			mDrawArea.getDrawPopUp().writeTexts();
		}
	}

	public void destroy()
	{
		// Undoes the constructor's registrations in turn. The final update with null lets the main
		// frame react to no variant being shown.
		PS4Gui.getMainframe().getRootPane().setDefaultButton(null);
		LocaleSubject.getInstance().deleteObserver(this);
		mVariant.deleteObserver(PS4Gui.getMainframe());
		mDrawArea.destroy();
		PS4Gui.getMainframe().update(null, null);
	}

}
