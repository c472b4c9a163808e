/*
 * Dialog for a Fluid element that lists the loop variant elements of its fluid domain. A double
 * click opens the chosen element's own GUI wrapper and shows failures in an error dialog, then
 * reloads the list from the domain. The title and list go into the parent's custom panel, and the
 * dialog size is set after the stored bounds are loaded.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class FluidLoopElementGui extends ElementGui
{

	private JLabel		mLblTitle;
	private JScrollPane	mScpElements;
	private JList		mLstElements;

	private static Logger	sLogLocal	= Logger.getLogger("ch.spf.PS4Gui.ElementGui.FluidLoopElementGui");

	public FluidLoopElementGui(GuiElement guiElement)
	{
		super(guiElement);
		// The settings name includes the element name, so elements with different names get
		// different keys.
		mSettingsName = "Gui.FluidLoopElementGui." + mGuiElement.getName();
		mLblTitle = new JLabel();
		mLblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mScpElements = new JScrollPane();
		mScpElements.setName("ScpElements");
		mScpElements.setBorder(BorderFactory.createEmptyBorder());

		// The element passed in must be a Fluid; the list shows the domain's elements as they are
		// at construction time until a double click reloads it.
		mLstElements = new JList(((Fluid) mGuiElement).getFluidDomain().getLoopVariantElements().toArray());
		mLstElements.setName("LstElements");
		mLstElements.setSelectionBackground(AppearanceFactory.getInstance().getAppearanceTheme().getSelectionColor());
		mLstElements.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Needs exactly two clicks and a selected entry; single clicks only change the
				// selection.
				if (e.getClickCount() == 2 && mLstElements.getSelectedValue() != null)
				{
					// Doppelklick auf Element in der Liste.
					try
					{
						GuiElement guiElement = (GuiElement) mLstElements.getSelectedValue();
						guiElement.createGuiWrapper().setVisible(true);
					}
					catch (ValidationUserException vue)
					{
						// Validation errors are shown as they are; any other failure is logged
						// with its stack trace and replaced by a generic dialog error.
						Swinger.showErrorMessage(
																			null,
																			vue,
																			"##1080");
					}
					catch (Exception ex)
					{
						sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
						Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2040");

					}

					// Liste nach dem Schliessen neu aufbauen
					mLstElements.setListData(((Fluid) mGuiElement).getFluidDomain().getLoopVariantElements().toArray());

				}
			}
		});

		// The title goes in cell (1,1) and the scroll pane in cell (1,3), filling that cell in
		// both directions.
		CellConstraints cc = new CellConstraints();
		mPnlCustom.add(mLblTitle, cc.xy(1, 1));
		mPnlCustom.add(mScpElements, cc.xy(1, 3, "fill, fill"));
		mScpElements.getViewport().add(mLstElements);

		setTitle(Trans.v(guiElement.toString()));
		mLblTitle.setText(Trans.v("Komponenten_in_diesem_Fluidbereich"));

		setName("FluidLoopElementGui");
		pack();
		loadBounds();
		mBtnCancel.requestFocus();
		// Called last, so the dialog ends up 700 by 400 whatever size pack or loadBounds gave it.
		setSize(new Dimension(700, 400));
	}

}
