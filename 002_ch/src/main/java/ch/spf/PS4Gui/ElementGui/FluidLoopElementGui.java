/*
 * Shows a dialog that lists the elements of a Fluid's fluid domain, so the constructor requires
 * the GuiElement to be a Fluid. Double-clicking an entry opens that element's own GUI wrapper and
 * then reloads the list. Layout and the cancel button come from the ElementGui base class, and
 * this class fills its custom panel with a title label and the scrolling list.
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
{	private JLabel mLblTitle;
	private JScrollPane mScpElements;
	private JList mLstElements;
	// Loggen
	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Gui.ElementGui.FluidLoopElementGui");

	public FluidLoopElementGui(GuiElement guiElement)
	{	super(guiElement);
		// The settings name includes the element's name, so each element gets its own key.
		mSettingsName = "Gui.FluidLoopElementGui." + mGuiElement.getName();

		// Controls initialisieren
		mLblTitle = new JLabel();
		mLblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());

		mScpElements = new JScrollPane();
		mScpElements.setName("ScpElements");
		mScpElements.setBorder(BorderFactory.createEmptyBorder());

		// The list holds an array snapshot of the domain's elements, so later changes show only
		// after setListData is called again.
		mLstElements = new JList(((Fluid) mGuiElement).getFluidDomain().getElements().toArray());
		mLstElements.setName("LstElements");
		mLstElements.setSelectionBackground(AppearanceFactory.getInstance().getAppearanceTheme().getSelectionColor());
		mLstElements.addMouseListener(new MouseAdapter()
		{	public void mouseClicked(MouseEvent e)
			{	if (e.getClickCount() == 2 && mLstElements.getSelectedValue() != null)
				{	try
					{	((GuiElement) mLstElements.getSelectedValue()).createGuiWrapper().setVisible(true);
					}
					catch (ValidationUserException vue)
					{	Swinger.showErrorMessage(null, vue, "##1080");
					}
					catch (Exception ex)
					{	sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
						// Any other exception is logged with its stack trace and shown to the user
						// as a generic GuiUserException.
						Swinger.showErrorMessage(null, new GuiUserException(2), "##2040");
					}
					// The list is reloaded after every open attempt, whether it succeeded or
					// failed, so edits made in the opened GUI can show up.
					mLstElements.setListData(((Fluid) mGuiElement).getFluidDomain().getElements().toArray());
				}
			}
		});

		// Components einhängen
		CellConstraints stdCellConstraint = new CellConstraints();
		mPnlCustom.add(mLblTitle, stdCellConstraint.xy(1, 1));
		mPnlCustom.add(mScpElements, stdCellConstraint.xy(1, 3, "fill, fill"));
		mScpElements.getViewport().add(mLstElements);

		// Standardinitialisierung
		setTitle(guiElement.toString());
		mLblTitle.setText(Trans.translate("Komponenten_in_diesem_Fluidbereich"));
		this.setName("FluidLoopElementGui");
		this.pack();
		loadBounds();
		mBtnCancel.requestFocus();

		// setSize runs last, so the 700 by 400 size replaces the packed size and any size set
		// earlier.
		setSize(new Dimension(700, 400));
	}
}
