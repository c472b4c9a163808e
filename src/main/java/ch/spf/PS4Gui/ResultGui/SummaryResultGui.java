/*
 * Opens a summary results window for one variant and, when the project's reference variant is a
 * different object, a second tab for that reference. In that comparison mode it pairs each of the
 * variant's summary properties with the reference property of the same name, and when demand and
 * variant types allow it, appends comparison properties to the variant's list before its tab is
 * built. The window location is loaded after pack and saved on dispose under the same key.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantResultSummary;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.apache.commons.lang.WordUtils;

public class SummaryResultGui extends ResultGui {

	Variant mReferenceVariant = null;

	public SummaryResultGui(Variant theVariant)  {
		super(theVariant);
		
		setName("VariantResultGui");
		mReferenceVariant = mVariant.getProject().getReferenceVariant();
		
		Help.attachHelp(mLblHelp, Help.Chapter.ResultsSummary);

		addTabbedPane();
		mChartDimension = new Dimension(560, 170);
		setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Resultat-Uebersicht"));

		// Summary
		ArrayList selectedList = mVariant.getVariantResultSummary().getSummaryDisplayPropertyList();
		ArrayList refList = null;
		ArrayList matchingList = null;
		// matchingList is built before addComparisonProperties appends, so it holds one entry per
		// original property, null where the reference has no property of that name.
		if (inComparisonMode() && mReferenceVariant.getVariantResultSummary() != null) {
			refList = mReferenceVariant.getVariantResultSummary().getSummaryDisplayPropertyList();
			matchingList = new ArrayList();
			
			// look for matching properties
			for (DisplayProperty prop : (ArrayList<DisplayProperty>)selectedList) {
				matchingList.add(findProperty(prop.getName(), refList));
			}
			
			if (isComparable()) {
				addComparisonProperties(selectedList, mVariant);
			}
		}
		// Variant
		String title = Trans.v("Variant") + " - " + mVariant.toString();
		// E.g. an 80-character title keeps its first 70 characters plus "...", 73 in all.
		if (title.length() > 70) {
			title = title.substring(0, 70) + "...";
		}
		addResultTabOverview(title, selectedList, matchingList, false, "Result.Summary", Trans.v("SelectedVariant") + " - " + mVariant.toString());
				
		// Reference variant
		if (inComparisonMode() && refList != null) {
			String refName = mReferenceVariant.toString();
			if (refName.length() > 10) {
				// abbreviate cuts at the first space at or after index 10, capped at 15, then
				// appends "...": "Solar system large" becomes "Solar system...".
				refName = WordUtils.abbreviate(refName, 10, 15, "...");
			}
			addResultTabOverview(Trans.v("Referenz")+ " - " + refName,
			                     refList, false, "Result.Summary", Trans.v("Referenz-Variante") + " - " + mReferenceVariant.toString());
		}

		if (getResultTableList().size() > 0)
			((JTable) getResultTableList().get(0)).changeSelection(0,0,true,false);

		pack();
		loadLocation("Gui.SummaryResultGuiLocation");
		mBtnClose.requestFocus();

		this.setCursor(Cursor.getDefaultCursor());
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	}

	public void dispose() {
		saveLocation("Gui.SummaryResultGuiLocation");
		super.dispose();
	}

	/**
	 * Identity comparison: comparison mode needs a reference variant that is not this very object.
	 */
	private boolean inComparisonMode() {
		return mReferenceVariant != null && mVariant != mReferenceVariant;
	}

	private boolean isComparable() {
		if (!inComparisonMode()) {
			return false;
		}
		return isVariantTypeComparable() && mVariant.getVariantResultSummary().isDemandComparable(mReferenceVariant);
	}
	
	/**
	 * False only when both variants contain photovoltaic only.
	 */
	private boolean isVariantTypeComparable() {
		return (!mVariant.getVariantType().containsPhotovoltaicOnly() || !mReferenceVariant.getVariantType().containsPhotovoltaicOnly());
	}
	
	/**
	 * Linear search by exact name; returns null when absent, and a null name would throw.
	 */
	private static DisplayProperty findProperty(String name, ArrayList<DisplayProperty> list) {
		for (DisplayProperty prop: list) {
			if (name.equals(prop.getName())) {
				return prop;
			}
		}
		return null;
	}

	private static boolean isSolarThermal(Variant variant) {
		List cols = variant.getCollectors();
		if (cols != null && cols.size() > 0) {
			return true;
		}		
		List pvt = variant.getPVTCollectors();
		if (pvt != null && pvt.size() > 0) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Fss is added only for variants with collectors or PVT collectors; Ess and Co2s are always
	 * appended, in that order.
	 */
	private static void addComparisonProperties(ArrayList<DisplayProperty> propList, Variant variant) {
		VariantResultSummary vrs = variant.getVariantResultSummary();

		if (SummaryResultGui.isSolarThermal(variant)) {
			SummaryResultGui.addComparisonProperty(propList, vrs.getFss());
		}
		SummaryResultGui.addComparisonProperty(propList, vrs.getEss());
		SummaryResultGui.addComparisonProperty(propList, vrs.getCo2s());
	}
	
	private static void addComparisonProperty(ArrayList<DisplayProperty> propList, DisplayProperty p) {
		propList.add(p);
	}	
}
