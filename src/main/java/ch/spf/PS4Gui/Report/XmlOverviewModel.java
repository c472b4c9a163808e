/*
 * Builds the first overview page of a variant report as a dom4j element tree under the given root.
 * The constructor reads the variant, its project location, its result summary and its ecological
 * data, and writes them as numbered rows 0 to 26 of one table, some rows holding nested tables.
 * Collector, tank, heater and pipe elements are looked up by element name and summed before their
 * rows are written. The collector totals and the last collector seen are computed first because
 * later rows divide by those totals and take units from that collector. Some labels and rows vary
 * with the user versions reported by PS4Gui, and four flags choose which report parts the contents
 * row lists.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.EcoDataBean;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantResultSummary;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Uses dom4j XML elements to render the first overview report.
 */
public class XmlOverviewModel extends AbstractXmlModel {

  static final String VERSION = "@(#) $Revision$";

  /**
   * Class-wide logger. In this class it is used only when the country-name lookup fails.
   */
  private static Logger sLog;

  static {
    sLog = Logger.getLogger(XmlOverviewModel.class.getName());
  }

  /**
   * 
   * Constructs the overview sheet, page 1, as dom4j XML elements below the given root.
   *
   */
  public XmlOverviewModel(final Element root, final Variant variant, final boolean pIsFluidDomainReport,
      final boolean pIsResultsComponentsReport, final boolean pIsResultOverviewWithEnergyFlow,
      final boolean pIsShowEcoBalance) {

    // The XML comments written here and below only mark sections in the output tree and are not
    // part of the report text.
    root.addComment("Übersichtsseite 1 - Allgemeine Daten");

    // Two user versions get an extra marker comment. The same two versions change the row 1 and
    // row 7 labels further down.
    if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)
        || PS4Gui.getUserVersions().contains(Version.PROSOLAR)) {
      root.addComment("übersichtsreport");
    }

    root.addAttribute("name", Trans.v("Uebersichts-Report"));

    ProjectElement projectElement = null;
    ArrayList<ProjectElement> heatingDevices = null;
    TableProperty installedHeatingPower = null;
    TableProperty burnerPower = null;
    TableProperty heatPumpPower = null;
    UserVariantElement demandElement = null;
    ArrayList<UserVariantElement> demandElementList = null;

    // Both the result summary and the eco data are fetched once and reused by many result rows
    // further down.
    VariantResultSummary variantResultSummary = variant.getVariantResultSummary();
    EcoDataBean ecoDataBean = variant.getEcoDataBean();

    // Stays empty when the lookup below fails, so the country column then shows an empty
    // translated name after the colon.
    String fs_country = "";

    try {
      // Looks up the country name by the numeric id stored in the location's Location.Country
      // property. The id is a long, so the concatenated SQL holds only digits. first() moves to
      // the first matching row before the name column is read.
      ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(
          "Select Name FROM Country WHERE id = " + variant.getProject().getLocation().getTableProperty("Location.Country").getLong());
      rs.first();
      fs_country = rs.getString(1);
    } catch (SQLException e) {
      // SQL failures are logged at SEVERE level with the full statement and stack trace, and
      // report building continues without the country name.
      sLog.severe("SQL-Exception occured for statement [Select Name FROM Country WHERE id = "
          + variant.getProject().getLocation().getTableProperty("Location.Country").getLong() + "]: " + Swinger.getStackTraceString(e));
    }

    // These running totals feed rows 3, 8 and 25. They are computed before any row is written
    // because the yield rows divide by them.
    float fSumCollectorArea = 0.0F;
    float fSumCollectorAreaAbsorber = 0.0F;

    ProjectElement projectElementCol = null;
    // All three collector element types are combined into one list, so every later collector total
    // and count covers all of them.
    ArrayList<ProjectElement> tmp = variant.getProjectElement("Collector");
    tmp.addAll(variant.getProjectElement("CollectorAshrae"));
    tmp.addAll(variant.getProjectElement("CollectorChina"));
    projectElement = null;
    for (Iterator<ProjectElement> it = tmp.iterator(); it.hasNext();) {
      projectElement = it.next();
      // Each collector's gross area is passed from its base unit through the property's
      // translateValue before summing. The total is later printed with the GrossTotalArea display
      // unit of projectElementCol.
      fSumCollectorArea += projectElement.getTableProperty("GrossTotalArea").getFloatProperty()
          .translateValue(projectElement.getTableProperty("GrossTotalArea").getFloatBaseUnit());
      // Ends up as the last collector in the list. Rows 3, 8 and 25 take their area display units
      // from it, and it stays null when the variant has no collectors.
      projectElementCol = projectElement;

      // Both branches add the absorber area in the same way as the gross area above.
      if (projectElement.getName().equalsIgnoreCase("Collector")) {
        fSumCollectorAreaAbsorber = fSumCollectorAreaAbsorber + projectElement.getTableProperty("AbsorberTotalArea").getFloatProperty()
            .translateValue(projectElement.getTableProperty("AbsorberTotalArea").getFloatBaseUnit());
      } else {
        fSumCollectorAreaAbsorber = fSumCollectorAreaAbsorber + projectElement.getTableProperty("AbsorberTotalArea").getFloatProperty()
            .translateValue(projectElement.getTableProperty("AbsorberTotalArea").getFloatBaseUnit());
      }
    }

    // Top-level table with no title. Each addRow call below passes the row index, from 0 to 26.
    Element table = addTable(root, null, null);

    Element row;
    {
      // Row 0 holds an empty left column and the user's details on the right: first and last name,
      // the company name from the user settings (empty if unset), and the address joined as
      // street, then zip and city, then country.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 0);
      row.addComment("Übersichtsseite 1 - Meteodaten für dieses spezifische Projekt");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "");

      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCell(row, 1);
      addPersonalities(cell, PS4Gui.getUserFirstName() + " " + PS4Gui.getUserLastName(),
          PS4Gui.getUserSettings().getString("Company.Name", ""),
          PS4Gui.getUserAddress() + ", " + PS4Gui.getUserZip() + " " + PS4Gui.getUserCity() + ", "
              + PS4Gui.getUserCountry());
    }

    {
      // Row 1 is the variant label. Two user versions get "Variant" followed by the description,
      // and a third gets the description alone.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 1);
      if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)
          || PS4Gui.getUserVersions().contains(Version.PROSOLAR)) {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Variant") + " " + variant.getString("Description"));
      } else if (PS4Gui.getUserVersions().contains(Version.HOVAL)) {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, variant.getString("Description"));
      } else {
        // The default label lists the demand types present in the variant. For example, a variant
        // with hot water and a pool but no building demand gives the translated "Variant
        // (HotWater, Pool)". Either BuildingDemand or BuildingZoneEnhanced elements add the
        // space-heating word.
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Variant") + " (" + (variantContainsElement("DomesticHotWater", variant) ? Trans.v("HotWater") : "")
            + ((variantContainsElement("BuildingDemand", variant) || variantContainsElement(BuildingZoneEnhanced.class.getSimpleName(), variant)) ? ", "
                + Trans.v("Raumheizung") : "")
            + (variantContainsElement("Pool", variant) ? ", " + Trans.v("Pool") : "") + ")");
      }
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, variant.getProject().toString());
    }

    {
      // Row 2 holds the location table, the mean outdoor temperature and the collector irradiance
      // lines.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 2);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "");

      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCell(row, 1);

      Element nestedTable = addTable(cell, Trans.v("Location"), null);
      Element nestedRow;

      // A location taken from the database reads the Location.* properties and the country name
      // from the lookup above. Any other location type reads the *Map properties and the exterior
      // environment's own name, and leaves the country column empty.
      if (variant.getProject().getLocation().getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromDB) {
        nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, variant.getProject().getLocation().getString("Location.Name"));

        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, Trans.v("Lage") + ": "
            + variant.getProject().getLocation().getTableProperty("Location.Exposure").getTranslatedValue());

        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, variant.getProject().getLocation().getTableProperty("Location.Country").toString()
            + ": " + Trans.v(fs_country));

        nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0,
            variant.getProject().getLocation().getTableProperty("Location.Longitude").getReportString());
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
            variant.getProject().getLocation().getTableProperty("Location.Latitude").getReportString());
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2,
            variant.getProject().getLocation().getTableProperty("Location.Altitude").getReportString());
      } else {
        nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, variant.getProject().getLocation().getExteriorEnvironment().getLocationName());

        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, Trans.v("Lage") + ": "
            + variant.getProject().getLocation().getTableProperty("ExposureMap").getTranslatedValue());

        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");

        nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0,
            variant.getProject().getLocation().getTableProperty("LongitudeMap").getReportString());
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
            variant.getProject().getLocation().getTableProperty("LatitudeMap").getReportString());
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2,
            variant.getProject().getLocation().getTableProperty("AltitudeMap").getReportString());
      }

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Mittlere_Aussentemperatur"));
      // The mean outdoor temperature comes from the variant's exterior zone as a translated annual
      // value.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
          variant.getExteriorZone().getDisplayProperty("MeteoTemperature").getTranslatedAnnualValue());
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");

      // Sum of radiation over all collector surfaces:
      DisplayProperty dispCol;
      float irradianceCollectorAreaValue = 0.0F;
      String irradianceCollectorAreaUnit = "";

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);

      // The collector list is rebuilt here instead of reusing tmp.
      ArrayList<ProjectElement> tmpRadiation = variant.getProjectElement("Collector");
      tmpRadiation.addAll(variant.getProjectElement("CollectorAshrae"));
      tmpRadiation.addAll(variant.getProjectElement("CollectorChina"));

      // Collectors without an IrradianceCollectorArea display property are skipped. The value at
      // month index 0, index 0 is summed, and the unit is taken from the last collector that has
      // the property.
      for (ProjectElement pe : tmpRadiation) {
        dispCol = ((GuiElement) pe).getDisplayProperty("IrradianceCollectorArea");
        if (dispCol != null) {
          irradianceCollectorAreaValue = irradianceCollectorAreaValue + dispCol.getMonthlyFloatDispUnit(0, 0);
          irradianceCollectorAreaUnit = dispCol.getTranslatedMonthlyUnit(0);
        }
      }

      // The plural label is chosen when there is more than one collector field.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0,
          Trans.v((tmpRadiation.size() > 1) ? "Einstrahlung_Kollektorfelder" : "Einstrahlung_Kollektorfeld") + ":");
      // The irradiance sum is rounded to a whole number and shown per year.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
          Math.round(irradianceCollectorAreaValue) + " " + irradianceCollectorAreaUnit + "/" + Trans.v("Jahr"));
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");

      // The index into these four names is derived from each field's orientation in base units by
      // the formula below.
      String[] orientationAngleNames = {"nach_Norden", "nach_Westen", "nach_Sueden", "nach_Osten"};

      // At most the first two collector fields get their own line.
      for (int j = 0; j < Math.min(tmpRadiation.size(), 2); j++) {
        nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
        // The index is floor((orientation + 225) / 90) % 4. A base value of 0 gives floor(2.5) =
        // 2, which is "nach_Sueden". A value of 90 gives floor(3.5) = 3, which is "nach_Osten". A
        // value of -90 gives 1, "nach_Westen", and 180 gives 4 % 4 = 0, "nach_Norden".
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Kollektorfeld") + " (" + Trans
            .v(orientationAngleNames[(int) Math.floor((tmpRadiation.get(j).getFloatBaseUnit("Orientation") + 225.0f) / 90.0f) % 4]) + ")");
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, tmpRadiation.get(j).getTableProperty("Orientation").getReportString());
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, tmpRadiation.get(j).getTableProperty("Inclination").getReportString());
      }

    }

    {
      // Row 3 describes the solar system: collector areas, tank volume, auxiliary heating power
      // and pipe length.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 3);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "");

      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, "");
      addTitleSubTitle(cell, Trans.v("Solaranlage") + " (" + Trans.v("vordefinierte_SPF-Vorlage") + ")", variant.toString());

      Element nestedTable = addTable(cell, Trans.v("Anlage"), null);
      Element nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      // The plural label and the count suffix depend on the combined collector list from the
      // start. For two fields of 6 and 6.5, the column shows 12.5, the unit, and "(2" followed by
      // the translated word for collector fields.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, (tmp.size() > 1) ? Trans.v("Kollektorflaechen") + ":"
          : Trans.v("Kollektorflaeche") + ":");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
          fSumCollectorArea + " "
              + projectElementCol.getTableProperty("GrossTotalArea").getDisplayUnit() + ((tmp.size() > 1) ? " (" + tmp.size() + " "
                  + Trans.v("Kollektorfelder") + ")" : ""));
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("AbsorberTotalArea") + ":");
      ch.spf.PS4Gui.Report.AbstractXmlModel
          .addCol(nestedRow, 1,
              fSumCollectorAreaAbsorber + " "
                  + projectElementCol.getTableProperty("AbsorberTotalArea").getDisplayUnit()
                  + ((tmp.size() > 1) ? " (" + tmp.size() + " " + Trans.v("Kollektorfelder") + ")" : ""));
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");

      // This line receives the tank volume columns only when there is at least one tank. Otherwise
      // it stays empty.
      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);

      // Speicherinformation
      // ----------------------------------------------------------------------------------
      tmp = variant.getProjectElement("Tank");
      if (tmp.size() > 0) {
        // Tank volumes are summed in base units. The last tank's Tank.Volume property then formats
        // the total through getReportString(tmpVol).
        float tmpVol = 0;
        for (Iterator<ProjectElement> it = tmp.iterator(); it.hasNext();) {
          projectElement = it.next();
          tmpVol += projectElement.getTableProperty("Tank.Volume").getFloatBaseUnit();
        }
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0,
            ((tmp.size() > 1) ? Trans.v("Speichervolumen(pl)") + ":" : Trans.v("Speichervolumen") + ":"));
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
            projectElement.getTableProperty("Tank.Volume").getReportString(tmpVol)
                + ((tmp.size() > 1) ? " (" + tmp.size() + " " + Trans.v("Speicher") + ")" : ""));
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");
      }

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      // Burner, heat pump, water heat pump and internal heater elements are merged so that their
      // powers sum into one line.
      heatingDevices = variant.getProjectElement("Burner");
      heatingDevices.addAll(variant.getProjectElement("HeatPump"));
      heatingDevices.addAll(variant.getProjectElement("WWHeatPump"));
      heatingDevices.addAll(variant.getProjectElement("InternalHeater"));

      float installedHeatingPowerFloat = 0.0F;
      burnerPower = null;
      heatPumpPower = null;
      installedHeatingPower = null;
      String installedHeatingPowerString = "";
      projectElement = null;

      // Each device sets installedHeatingPower to its own power property, which is then added to
      // the total if it is not null. The report string after the loop uses installedHeatingPower
      // as the loop left it.
      for (Iterator<ProjectElement> it = heatingDevices.iterator(); it.hasNext();) {
        projectElement = it.next();
        if (projectElement.getName().equals("Burner")) {
          burnerPower = projectElement.getTableProperty("Burner.Power");
          installedHeatingPower = burnerPower;
        } else if (projectElement.getName().equals("HeatPump")) {
          heatPumpPower = projectElement.getTableProperty("HeatPump.A2W35HeatingPower");
          installedHeatingPower = heatPumpPower;
        } else if (projectElement.getName().equals("WWHeatPump")) {
          // A water heat pump uses its B0W35 power when that is non-zero, and otherwise its W10W35
          // power when that is non-zero.
          if (projectElement.getTableProperty("HeatingPowerAtB0W35").getFloatBaseUnit() != 0.0F) {
            installedHeatingPower = projectElement.getTableProperty("HeatingPowerAtB0W35");
          } else if (projectElement.getTableProperty("HeatingPowerAtW10W35").getFloatBaseUnit() != 0.0F) {
            installedHeatingPower = projectElement.getTableProperty("HeatingPowerAtW10W35");
          }
        } else if (projectElement.getName().equals("InternalHeater")) {
          // For an internal heater, the Power property definition is read from the Property table.
          // A TableProperty is built from each returned row, so the last row wins, and it is bound
          // to the heater's catalog trunk. Any exception is ignored and leaves the previous value
          // in place.
          try {
            ResultSet rs = HSQLDatabaseConnector.getInstance()
                .executeQuery("SELECT * FROM Property WHERE Element='InternalHeater' AND Name='Power'");
            while (rs.next()) {
              installedHeatingPower = new TableProperty(projectElement.getCatalogVariable(), rs);
              installedHeatingPower.setProjectElement(((InternalHeater) projectElement).getCatalogTrunk());
            }
          } catch (Exception e) {
            // nothing happens if sth went wrong
          }
        } else {
          installedHeatingPower = null;
        }
        if (installedHeatingPower != null) {
          installedHeatingPowerFloat += installedHeatingPower.getFloatBaseUnit();
        }
      }

      // When no device supplied a power property, the line shows "-".
      if (installedHeatingPower != null) {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Leistung_Zusatzheizungen") + ":");
        // The summed power is formatted through the property's report string. The count suffix
        // appears when more than one heating device exists.
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, installedHeatingPower.getReportString(installedHeatingPowerFloat)
            + ((heatingDevices.size() > 1) ? " (" + heatingDevices.size() + " " + Trans.v("Zusatzheizungen") + ")" : ""));
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");
      } else {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Leistung_Zusatzheizungen") + ":");
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, "-");
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");
      }

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      tmp = variant.getProjectElement("Pipe");

      // Pipe lengths are summed in base units. As with tanks, the last pipe's Length property
      // formats the total, and the line stays empty without pipes.
      float fSumPipeLength = 0.0F;

      for (Iterator<ProjectElement> it = tmp.iterator(); it.hasNext();) {
        projectElement = it.next();
        fSumPipeLength += projectElement.getTableProperty("Length").getFloatBaseUnit();
      }
      if (tmp.size() > 0) {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Laenge_aller_Rohrleitungen") + ":");
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1,
            projectElement.getTableProperty("Length").getReportString(fSumPipeLength)
                + ((tmp.size() > 1) ? " (" + tmp.size() + " " + Trans.v("Rohrleitungen") + ")" : ""));
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 2, "");
      }

    }

    float fSumCollectorAreaReferenceVariant = 0.0F;

    Element nestedTable;

    {
      // Row 4 is the reference system block. Its subtitle is null when the project has no
      // reference variant.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 4);
      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "");

      addTitleSubTitle(cell, Trans.v("Referenzanlage") + " (" + Trans.v("vordefinierte_SPF-Vorlage") + ")",
          variant.getProject().getReferenceVariant() != null ? variant.getProject().getReferenceVariant().toString() : null);

      addElement(cell, "text", "", true);

      cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, "");
      // The right column is titled with the differences to the solar system. Its single nested
      // line holds "-" and an empty column.
      addElement(cell, "title", Trans.v("Unterschiede_zur_Solaranlage"), true);

      nestedTable = addElement(cell, "table", "", false);
      Element nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);

      tmp = variant.getProjectElement("Collector");
      tmp.addAll(variant.getProjectElement("CollectorAshrae"));
      tmp.addAll(variant.getProjectElement("CollectorChina"));

      for (Iterator<ProjectElement> it = tmp.iterator(); it.hasNext();) {
        projectElement = it.next();
        // The total is built from the current variant's collector list.
        fSumCollectorAreaReferenceVariant += projectElement.getTableProperty("GrossTotalArea").getFloatBaseUnit();
      }

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, "-");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, "");

    }

    {
      // Row 5 shows the reference variant's total final energy. Without a reference variant,
      // displayProperty stays null, so the annual value call throws and the catch shows "-". A
      // summary without this value ends the same way.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 5);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Endenergieverbrauch_Referenzanlage_(inkl._Hilfsenergie)");
      DisplayProperty displayProperty = null;
      String endEnergy;
      try {
        displayProperty = variant.getProject().getReferenceVariant() == null ? null
            : variant.getProject().getReferenceVariant().getVariantResultSummary().getEtot();
        endEnergy = displayProperty.getTranslatedAnnualValue();
      } catch (Exception e) {
        endEnergy = "-";
      }
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, endEnergy);
    }

    {
      // Row 6 is the same for this variant, with "-" if reading the value throws.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 6);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Endenergieverbrauch_mit_Solaranlage_(inkl._Hilfsenergie)");
      DisplayProperty displayProperty = null;
      String endEnergy;
      try {
        displayProperty = variantResultSummary.getEtot();
        endEnergy = displayProperty.getTranslatedAnnualValue();
      } catch (Exception e) {
        endEnergy = "-";
      }
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, endEnergy);
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 7);
      // Row 7 shows the overall solar fraction. Two user versions get a fixed translated label.
      DisplayProperty dispProperty = variantResultSummary.getSFn();

      if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)
          || PS4Gui.getUserVersions().contains(Version.PROSOLAR)) {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Solarer_Deckungsgrad_gesamt"));
      } else {
        // Users without SONNENKRAFT or PROSOLAR see the property's own text as the label.
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, dispProperty.toString());
      }

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, dispProperty.getTranslatedAnnualValue());
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 8);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Kollektorfeldertrag_bzgl._Bruttomodulflaeche");
      // Row 8 takes the Qsol summary entry at index 8 and divides its value at month index 0,
      // index 0 by the gross collector area, then rounds. For example, 3000 over 6.0 gives 500,
      // shown as the energy unit per area unit per year. A zero area gives Infinity, which
      // Math.round turns into Integer.MAX_VALUE.
      DisplayProperty dispProperty = variantResultSummary.getQsol()[8];
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Math.round(dispProperty.getMonthlyFloatDispUnit(0, 0) / fSumCollectorArea) + " "
          + dispProperty.getTranslatedMonthlyUnit(0) + "/"
          + projectElementCol.getTableProperty("GrossTotalArea").getDisplayUnit() + "/" + Trans.v("Jahr"));
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 9);
      String[] elementName = {"DomesticHotWater", "BuildingDemand", "Convector"};
      float availability = 0.0F;
      float energyDemand = 0.0F;
      for (int i = 0; i < elementName.length; i++) {
        // The raw cast treats the returned project elements as UserVariantElement, so the loop
        // below calls the demand accessors directly on each one.
        demandElementList = (ArrayList<UserVariantElement>) (ArrayList) variant.getProjectElement(elementName[i]);

        for (Iterator<UserVariantElement> it = demandElementList.iterator(); it.hasNext();) {
          demandElement = it.next();
          // The first monthly base value of availability times demand is summed over all demand
          // elements of the three types.
          availability += demandElement.getAvailability().getMonthlyFloatBaseUnit()[0]
              * demandElement.getEnergyDemand().getMonthlyFloatBaseUnit()[0];
          energyDemand += demandElement.getEnergyDemand().getMonthlyFloatBaseUnit()[0];
        }
      }

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Verbrauchsanforderungen");
      // Four coverage flags are read: B for building, Z for enhanced building zone, H for hot
      // water and C for zone cooling. With H true the outer test passes, and the inner test then
      // needs B, C and Z all true to print "covered"; otherwise it prints that the building is not
      // covered. With H false, the outer test passes only if B, Z and C are all true, which prints
      // that hot water is not covered. Anything else prints the general not-covered sentence.
      if ((variant.getEnergyDemandBuildingCovered() || variant.getEnergyDemandHotwaterCovered())
          && (variant.getEnergyDemandBuildingZoneEnhancedCovered() || variant.getEnergyDemandHotwaterCovered())
          && (variant.getEnergyDemandHotwaterCovered() || variant.getCoolingEnergyDemandBuildingZoneEnhancedCovered())) {
        if (variant.getEnergyDemandBuildingCovered() && variant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()
            && variant.getEnergyDemandBuildingZoneEnhancedCovered()) {
          if (!variant.getEnergyDemandHotwaterCovered()) {
            ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v("Energiebedarf_Warmwasser_nicht_gedeckt"));
          } else {
            ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v("Energiebedarf_gedeckt"));
          }
        } else {
          ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v("Energiebedarf_Gebaeude_nicht_gedeckt"));
        }
      } else {
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v(
            "Das_Heizsystem_deckt_nicht_den_gesamten_Energiebedarf_des_Gebaeudes_und_des_Warmwassers."));
      }
    }

    {
      // Row 10 counts the fluid-loop variant elements flagged as user-defined. Other variant
      // element types are not counted.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 10);
      int nUserDefinedElements = 0;

      // count the user-defined fluid loop elements of the variant
      for (VariantElement ve : variant.getVariantElementList()) {
        if (ve instanceof FluidLoopVariantElement) {
          nUserDefinedElements += ((FluidLoopVariantElement) ve).getIsUserDefined() ? 1 : 0;
        }
      }

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Benutzerdefinierte_Komponenten/Materialien");
      // Zero and one have their own sentences. For larger counts the "#1" placeholder in the
      // translated text is replaced with the count, so 3 gives "...werden_3_...".
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1,
          (nUserDefinedElements == 0) ? Trans.v("Keine._Es_werden_ausschliesslich_SPF-kontrollierte_Elemente_simuliert.")
              : (nUserDefinedElements == 1) ? Trans.v("Fuer_die_Simulation_wird_1_benutzer-definiertes_Element_verwendet.")
                  : Trans.v("Fuer_die_Simulation_werden_#1_benutzer-definierte_Elemente_verwendet.")
                      .replace("#1", "" + nUserDefinedElements));

    }
    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 11);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Nachweise_und_Energielabel");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, "-");
    }

    {
      // Row 12 names the standards applied. Only the first element of type "Collector" is checked,
      // and the row gets no value column when there is none.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 12);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Angewandte_Normen");
      if (variant.getProjectElement("Collector").size() > 0) {
        // Each standard reference is left out when the collector, or the collector's fluid, is
        // user-defined. If neither is user-defined, the text is "EN 12975, ASTM D 1177, EN ISO
        // 9488".
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1,
            (((ProjectElement) (variant.getProjectElement("Collector").get(0))).getIsUserDefined() == true ? "" : "EN 12975, ")
                + (((FluidLoopVariantElement) (variant.getProjectElement("Collector").get(0))).getFluid().getIsUserDefined() == true ? "" : "ASTM D 1177, EN ISO 9488"));
      }
    }

    {
      // Row 13 lists the report parts. The definition line adds fluid domains and loops only when
      // pIsFluidDomainReport is set.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 13);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Inhaltsuebersicht,_weitere_Dokumente");
      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCell(row, 1);

      nestedTable = addTable(cell, null, null);

      Element nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Definition") + ":");

      String outputMaterial = Trans.v("User") + ", " + Trans.v("Komponenten")
          + ((pIsFluidDomainReport == true) ? ", " + Trans.v("Fluiddomaenen") + "/" + Trans.v("Kreislaeufe") : "");

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, outputMaterial);

      nestedRow = ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(nestedTable);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 0, Trans.v("Resultate") + ":");

      // Results start with components and loops, or with the overview when the components flag is
      // off. Energy flow and eco balance are then appended when their flags are set. For example,
      // components on, energy flow off and eco on gives the translated "Komponenten, Kreislaeufe,
      // Oekobilanz".
      outputMaterial = ((pIsResultsComponentsReport == true) ? Trans.v("Komponenten") + ", "
          + Trans.v("Kreislaeufe") : Trans.v("Uebersicht"))
          + ((pIsResultOverviewWithEnergyFlow == true) ? ", " + Trans.v("Energiefluss") : "")
          + ((pIsShowEcoBalance == true) ? ", " + Trans.v("Oekobilanz") : "");

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(nestedRow, 1, outputMaterial);

    }

    {
      // Row 14 pairs two explanation keys on the left with link lines on the right, each placed by
      // its line index.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 14);
      Element cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCell(row, 0);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(cell, 0, "Erlaeuterungen");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(cell, 1, "Amtliche_Anerkennung_dieses_Dokumentes");

      cell = ch.spf.PS4Gui.Report.AbstractXmlModel.addCell(row, 1);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(cell, 0, "http://www.solarsim.example/");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addLine(cell, 1, "http://www.solarsim.example/");
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 15);
      // Row 15 shows the hot-water solar fraction only when the summary reports hot water and the
      // property is valid. Otherwise it shows "-". The label joins the property text with its
      // short name.
      DisplayProperty dispProperty = variantResultSummary.getSFnHotwater();
      String line = dispProperty.toString() + " (" + dispProperty.getShortName() + ")";
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, line);
      // hotwater coverage is valid
      if (variant.getVariantResultSummary().hasHotWater() && dispProperty.getIsValid()) {
        line = dispProperty.getTranslatedMonthlyValue(0, 0) + " " + dispProperty.getTranslatedUnit();
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, line);
      } else {
        line = "-";
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, line);
      }
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 16);
      // Row 16 applies the same rule to the building solar fraction, using hasBuilding.
      DisplayProperty dispProperty = variantResultSummary.getSFnBuilding();
      String line = dispProperty.toString() + " (" + dispProperty.getShortName() + ")";
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, line);
      if (variant.getVariantResultSummary().hasBuilding() && dispProperty.getIsValid()) {
        line = dispProperty.getTranslatedMonthlyValue(0, 0) + " " + dispProperty.getTranslatedUnit();
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, line);
      } else {
        line = "-";
        ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, line);
      }
    }

    {

      // Annual Fuel Saving

      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 17);
      // Rows 17 and 18 take their values as finished report strings from the eco data bean.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Jaehrliche_Brennstoffeinsparung"));

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, ecoDataBean.getFuelSavingReportString());
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 18);

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Jaehrlich_vermiedene_CO2-Emission"));

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, ecoDataBean.getImpededCO2ReportString());
    }

    // ----------------------------------------------------------------------------------
    // Hydraulikschema
    // ----------------------------------------------------------------------------------

    {
      // Rows 19 and 20 both show the translated name of the variant's template basis.
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 19);

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Verwendetes_Hydraulikschema"));

      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v(variant.getTemplateBasisName()));
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 20);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Verwendetes_Hydraulikschema"));
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Trans.v(variant.getTemplateBasisName()));
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 21);
      // Rows 21 to 23 label each summary property as its text followed by its name in brackets,
      // and take the value with its unit from getReportValueUnit. Qsol and Quse use their entries
      // at index 8.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0,
          variantResultSummary.getQsol()[8].toString() + " [" + variantResultSummary.getQsol()[8].getName() + "]");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, variantResultSummary.getQsol()[8].getReportValueUnit());
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 22);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0,
          variantResultSummary.getEaux().toString() + " [" + variantResultSummary.getEaux().getName() + "]");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, variantResultSummary.getEaux().getReportValueUnit());
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 23);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0,
          variantResultSummary.getQuse()[8].toString() + " [" + variantResultSummary.getQuse()[8].getName() + "]");
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, variantResultSummary.getQuse()[8].getReportValueUnit());
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 24);

      // The energy saving string also comes finished from the eco data bean.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, Trans.v("Jaehrliche_EnergySaving"));
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, ecoDataBean.getEnergySavingReportString());

    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 25);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Collector_field_yield_relating_to_aperture_area");
      DisplayProperty dispProperty = variantResultSummary.getQsol()[8];
      // Row 25 is the row 8 calculation with the absorber area total as divisor and the
      // AbsorberTotalArea display unit.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Math.round(dispProperty.getMonthlyFloatDispUnit(0, 0) / fSumCollectorAreaAbsorber) + " "
          + dispProperty.getTranslatedMonthlyUnit(0) + "/"
              + projectElementCol.getTableProperty("AbsorberTotalArea").getDisplayUnit() + "/" + Trans.v("Jahr"));
    }

    {
      row = ch.spf.PS4Gui.Report.AbstractXmlModel.addRow(table, 26);
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 0, "Collector_field_yield_collectorfields");
      DisplayProperty dispProperty = variantResultSummary.getQsol()[8];
      // Row 26 shows the undivided yield value rounded to a whole number, per year.
      ch.spf.PS4Gui.Report.AbstractXmlModel.addCol(row, 1, Math.round(dispProperty.getMonthlyFloatDispUnit(0, 0)) + " "
          + dispProperty.getTranslatedMonthlyUnit(0) + "/" + Trans.v("Jahr"));
    }

  }

  /**
   * Returns true when the variant holds at least one project element with the given name. Row 1
   * uses it to build its list of demand types.
   */
  private boolean variantContainsElement(String elementName, Variant variant) {
    boolean contained = false;
    if (variant.getProjectElement(elementName).size() > 0) {
      contained = true;
    }
    return contained;
  }

}
