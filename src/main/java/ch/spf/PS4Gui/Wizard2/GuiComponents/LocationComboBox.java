/*
 * Combo box for choosing a location, backed by a LocationComboBoxModel built from a catalog name
 * and a relational table name. The constructor stores both names, then builds the model, passing
 * the placeholder flag and the required and initial values through unchanged. updatePanel later
 * reloads that same model instance with a new selected and required value, and getComboBoxModel
 * exposes it.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.WorkingGui.LocationComboBoxModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Selektion von einem Standort.
 * 
 */

public class LocationComboBox extends JComboBox
{
	/** Version string */
	static final String				VERSION			= "@(#) $Revision: 4418 $";

	/** Model */
	private LocationComboBoxModel	mComboBoxModel	= null;
	/**
	 * Name des Catalogs
	 */
	private String					mCatalogName	= null;
	/**
	 * Name der Tabelle
	 */
	private String					mRelationalTable	= null;

	/********************************************************************************************************************************************************************************************************************************
	 * Konstruktor
	 * 
	 * @param relationalCatalogName
	 * @param relationalTable
	 * @param fillInitialPlaceholder
	 * @param requiredValue
	 * @param initialValue
	 */
	public LocationComboBox(String relationalCatalogName, String relationalTable, boolean fillInitialPlaceholder,
			long requiredValue, long initialValue)
	{
		// Both names must be set before initializeComponent, which reads them to build the model.
		mCatalogName = relationalCatalogName;
		mRelationalTable = relationalTable;

		initializeComponent(fillInitialPlaceholder, requiredValue, initialValue);
	}

	/********************************************************************************************************************************************************************************************************************************
	 * 
	 * initializeComponent
	 * 
	 * Setzt den Model der ComboBox.
	 */
	private void initializeComponent(boolean fillInitialPlaceholder, long requiredValue, long initialValue)
	{
		// Bezug des Modeler.
		mComboBoxModel = new LocationComboBoxModel(mCatalogName, mRelationalTable, fillInitialPlaceholder,
				requiredValue, initialValue);

		setModel(mComboBoxModel);

		// MAX anzahl einträge gleichzeit.
		setMaximumRowCount(16);

		// Interesse an eventueller Selektion
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireActionEvent();
			}
		});
		
		// Background comes from the current appearance theme, read once at construction.
		this.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getComboBoxColor());

	}

	/********************************************************************************************************************************************************************************************************************************
	 * updatePanel
	 * Laedt den Model neu.
	 */
	public void updatePanel(long selectedIdx, long requiredIdx)
	{
		// Reloads the existing model rather than replacing it, so getComboBoxModel keeps returning
		// the same instance.
		mComboBoxModel.reloadModel(selectedIdx, requiredIdx);
	}

	public LocationComboBoxModel getComboBoxModel()
	{
		return mComboBoxModel;
	}
}
