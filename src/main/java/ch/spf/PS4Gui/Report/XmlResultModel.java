/*
 * Builds the results part of a report for one variant as dom4j XML: a monthly results table,
 * graphs of the overall solar fraction and of solar and auxiliary energy, a hot-water and building
 * fraction table with graph, a daily maximum collector temperature graph and, when a pool is
 * found, a pool temperature graph. All values come from the variant's result summary and from the
 * display properties of its collector and pool elements.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantResultSummary;

import org.dom4j.Element;

public class XmlResultModel extends AbstractXmlModel {

    public XmlResultModel(Element xml, Variant variant, boolean detail) {
        xml.addAttribute("name", Trans.v(detail ? "Detaillierte_Resultate" : "Uebersicht_Resultate"));
        VariantResultSummary result = variant.getVariantResultSummary();
        Element table;
        // A single buffer is passed to every addRow call and to both legends and is never reset
        // between the two tables.
        StringBuffer footNote = new StringBuffer("");

        String title = "SFn";
        // SONNENKRAFT and PROSOLAR use a translated overall-fraction title instead of the default
        // SFn key.
        if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)
                || PS4Gui.getUserVersions().contains(Version.PROSOLAR)) {
            title = "Solarer_Deckungsgrad_gesamt";
        }

        // Results-Table
        table = addTable(xml, title, new String[]{"Symbol", "Einheit", "Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"});
        addRow(table, result.getSFn(), footNote);
        addRow(table, result.getQsol()[8], footNote);
        // When SFi is valid the row shows Qxfr[2], otherwise Qaux[8]; the energy graph below makes
        // the same choice.
        addRow(table, result.getSFi().getIsValid() ? result.getQxfr()[2] : result.getQaux()[8], footNote);
        addRow(table, result.getQdem(), footNote);
        addRow(table, result.getQdef(), footNote);
        // The pool energy row is added only for variant types that contain a pool.
        if (variant.getVariantType().containsPool()) {
            addRow(table, result.getPoolReleasedEnergy(), footNote);
        }
        addLegend(table, footNote.toString());

        // Diagram: Solar-Deckungsgrad: SFn
        table = addTable(xml, Trans.v(title) + " [" + result.getSFn().getReportUnit() + "]", null);
        addOneGraph(table, result.getSFn(), true);

        // Diagram: Solar-Energie von der Solaranlage
        table = addTable(xml, Trans.v("Solarertrag_und_Zusatzenergie") + " [" + result.getQxfr()[2].getTranslatedMonthlyUnit(0) + "]", null);
        addTwoGraphs(table,
                result.getSFi().getIsValid() ? result.getQxfr()[2] : result.getQaux()[8],
                result.getSFi().getIsValid() ? result.getSsol() : result.getQsol()[8],
                false);

        // Diagram: Solar-Deckungsgrad: SFi
        table = addTable(xml, Trans.v("Solarer_Deckungsgrad_Warmwasser-Heizung") + " [" + result.getSFi().getReportUnit() + "]",
                new String[]{"Symbol", "Einheit", "Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"});

        DisplayProperty sFnHotwater = result.getSFnHotwater();
        DisplayProperty sFnBuilding = result.getSFnBuilding();
        // A fraction row is shown only when the first entry of its monthly base-unit array, times
        // 100, is above 1; for example 0.005 gives 0.5 and the row is left out.
        if (sFnHotwater.getMonthlyFloatBaseUnit()[0] * 100 > 1) {
            addRow(table, sFnHotwater, footNote);
        }
        if (sFnBuilding.getMonthlyFloatBaseUnit()[0] * 100 > 1) {
            addRow(table, sFnBuilding, footNote);
        }
        addLegend(table, footNote.toString());
        table = addTable(xml, Trans.v("Solarer_Deckungsgrad_Warmwasser-Heizung") + " [" + result.getSFnHotwater().getReportUnit() + "]", new String[]{Trans.v("Warmwasser"), Trans.v("Gebaeude")});
        addTwoGraphsWithYearValue(table, result.getSFnHotwater(), result.getSFnBuilding());

        // Diagram: daily maximum temperature in the collector
        float[] temperature = null;
        DisplayProperty collectorTemperature = null;
        DisplayProperty poolTemperature = null;

        // If several collectors or pools exist, the last one in the element list wins; with no
        // collector, temperature stays null and the unit stays empty.
        for (VariantElement eqp : variant.getVariantElementList()) {
            if (eqp instanceof Collector) {
                collectorTemperature = ((Collector) eqp).getDisplayProperty("MeanTemperature");
                temperature = collectorTemperature.getHighestDaylyFloatsDisplayUnit();
            } else if (eqp instanceof Pool) {
                poolTemperature = ((Pool) eqp).getDisplayProperty("Temperature");
            }
        }

        String unitTemp = "";
        if (collectorTemperature != null) {
            unitTemp = collectorTemperature.getReportUnit();
        }

        table = addTable(xml, Trans.v("Taegliche_Maximaltemperatur_im_Kollektor") + " [" + unitTemp + "]", null);
        // The collector graph is added even when no collector was found and temperature is null.
        addOneGraphDaylyValues(table, temperature);

        // Diagram: Pool temperature
        if (poolTemperature != null) {
            table = addTable(xml, Trans.v("Monthly_average_Pool-Temperature") + " [" + poolTemperature.getReportUnit() + "]", null);
            addOneGraph(table, poolTemperature, false);
        }
    }
}
