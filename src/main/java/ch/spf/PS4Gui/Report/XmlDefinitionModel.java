/*
 * Builds the plant-definition part of a report for one variant as dom4j XML: a weather table, a
 * consumer table and a solar-system component table, all appended in the constructor through the
 * inherited addTable, addRow, addValue and addRowWithAmount helpers. The user versions reported by
 * PS4Gui decide whether pools are listed and which component kinds are scanned. In the component
 * table a running counter limits per-element rows to twenty, while a kind with many elements in a
 * large variant is folded into one row holding a summed value.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.ProjectElement.Building;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class XmlDefinitionModel extends AbstractXmlModel {

    public XmlDefinitionModel(Element xml, Variant variant, boolean detail) {
        // The detail flag only picks the translated name attribute; the tables built below are the
        // same in both cases.
        xml.addAttribute("name", Trans.v(detail ? "Detaillierte_Anlagedefinition" : "Uebersicht_Anlagedefinition"));

        Element network = null;
        Element table = null;

        // Meteodaten
        table = addTable(xml, "Meteodaten",
                new String[]{"Eigenschaften", "Wert,_Einheit", "Eigenschaften", "Wert,_Einheit"});
        // Weather properties are laid out two per row across four columns: i=0 opens a row and
        // fills columns 0 and 1, i=1 fills columns 2 and 3 of the same row, and i=2 opens the next
        // row. network holds the current row between iterations; an empty list leaves only the
        // header.
        for (int i = 0; i < variant.getExteriorZone().getDisplayPropertyList().size(); i++) {
            if (i % 2 == 0) {
                network = addRow(table);
            }
            DisplayProperty property = variant.getExteriorZone().getDisplayPropertyList().get(i);
            addValue(network, (i * 2) % 4, property.toString());
            addValue(network, (i * 2 + 1) % 4, property.getReportValueUnit());
        }

        // Definition der Verbraucher
        table = addTable(xml, "Definition_der_Verbraucher",
                new String[]{"Verbraucher", "Cat-Nr", "Bezeichnung", "Description",
                    "DesignTemperature", "Quse"});

        // presence
        ProjectElement presence = variant.getProject().getUsers().getPresence();
        // Requires report group 1 of the presence element to hold at least one property; only that
        // first one is shown, and the remaining two cells are dashes.
        TableProperty property = presence.getReportProperty(1).get(0);
        addRow(table, presence, new String[]{property.getReportString(), "-", "-"});

        // hotWater
        Iterator<DomesticHotWater> iter1 = variant.getHotWater().iterator();
        if (iter1.hasNext()) {
            while (iter1.hasNext()) {
                DomesticHotWater hw = iter1.next();
                addRow(table, hw,
                        new String[]{hw.getDisplayProperty("WithdrawVolume").getTranslatedMonthlyValue(0, 0)
                            + " " + hw.getDisplayProperty("WithdrawVolume").getTranslatedMonthlyUnit(0),
                            hw.getDisplayProperty("DesignTemperature").getTranslatedAnnualValue(),
                            hw.getDisplayProperty("EnergyDemand").getTranslatedAnnualValue()});
            }
        }

        // building
        Iterator<BuildingZoneEnhanced> iter2 = variant.getBuildingZoneEnhanced().iterator();
        // Enhanced building zones take precedence; only when there are none does the else branch
        // list the plain building.
        if (iter2.hasNext()) {
            while (iter2.hasNext()) {
                BuildingZoneEnhanced bd = iter2.next();
                addRow(table, bd,
                        new String[]{bd.getTableProperty("HeatedLivingArea").getReportString(),
                            bd.getDisplayProperty("Indoor_Setpoint_Temperature").getTranslatedAnnualValue(),
                            bd.getDisplayProperty("Energy_From_Convector").getTranslatedAnnualValue()});
            }
        } else {
            BuildingDemand bd = null;
            Building building = null;
            if (variant.getProject().getUsers().getBuilding() != null) {
                building = variant.getProject().getUsers().getBuilding();
                List<ProjectElement> buildingList = variant.getProjectElement("BuildingDemand");
                // The plain building is listed only if it is enabled and at least one
                // BuildingDemand element exists; the temperature and energy come from the first
                // BuildingDemand only.
                if (building.getBoolean("IsEnabled") && buildingList.size() > 0) {
                    bd = (BuildingDemand) buildingList.get(0);
                    addRow(table, building,
                            new String[]{building.getReportProperty(1).get(0).getReportString(),
                                bd.getDisplayProperty("DesignSpaceTemperature").getTranslatedAnnualValue(),
                                bd.getDisplayProperty("EnergyDemand").getTranslatedAnnualValue()});
                }
            }
        }

        // pool
        if (!PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)) {
            // Pools are left out entirely for the SONNENKRAFT version.
            List<ProjectElement> poolList = variant.getProjectElement("Pool");
            if (poolList.size() > 0) {
                // The double cast turns the ProjectElement list into a Pool list; an element of
                // another type would fail here with a ClassCastException.
                for (Pool pool : (List<Pool>) ((List<?>) poolList)) {
                    // The first cell joins the first one or two group-1 properties with a space;
                    // the temperature cell is built from the table property's value and display
                    // unit.
                    addRow(table, pool,
                            new String[]{pool.getReportProperty(1).get(0).getReportString()
                                + (pool.getReportProperty(1).size() > 1 ? " " + pool.getReportProperty(1).get(1).getReportString() : ""),
                                pool.getTableProperty("DesignTemperature").getTranslatedValue() + " " + pool.getTableProperty("DesignTemperature").getDisplayUnit(),
                                pool.getDisplayProperty("ReleasedEnergy").getTranslatedAnnualValue()});
                }
            }
        }


        // Definition der Solaranlage
        table = addTable(xml, "Definition_der_Solaranlage",
                new String[]{"Element", "Cat-Nr", "Bezeichnung", Trans.v("Eigenschaften") + ", " + Trans.v("Wert,_Einheit")});

        // Components
        String[] componentsArray = null;
        // The array order is the row order of the component table; HOVAL adds Pump and drops
        // Controller, and HELIODYNE lists collectors only.
        if (PS4Gui.getUserVersions().contains(Version.HOVAL)) {
            componentsArray = new String[]{"Collector", "CollectorAshrae", "Burner", "HeatPump",
                        "WWHeatPump", "Borehole", "Pump",
                        "Pipe", "PlateHeatExchanger", "Tank"};

        } else if (PS4Gui.getUserVersions().contains(Version.HELIODYNE)) {
            componentsArray = new String[]{"Collector", "CollectorAshrae"};
        } else {
            componentsArray = new String[]{"Collector", "CollectorAshrae", "Burner", "HeatPump",
                        "WWHeatPump", "Borehole", "Pipe",
                        "PlateHeatExchanger", "Tank", "Controller"};
        }
        ArrayList<ProjectElement> componentList = new ArrayList<ProjectElement>();
        String[] properties = null;
        ArrayList<TableProperty> exp = null;
        ProjectElement eqp = null;
        TableProperty property2 = null;

        // Shared across all component kinds; the per-element branch stops once it reaches 20,
        // while rows from the summary branch and expansion-vessel rows also add to it.
        int count = 0;

        for (int i = 0; i < componentsArray.length; i++) {
            componentList.clear();
            componentList = variant.getProjectElement(componentsArray[i]);
            Iterator<ProjectElement> iter3 = componentList.iterator();

            // Outside HOVAL, a kind with more than 8 elements in a variant with more than 25
            // elements gets a single row whose value is the sum of each element's first group-1
            // property in base units.
            if (!PS4Gui.getUserVersions().contains(Version.HOVAL) && componentList.size() > 8 && variant.getVariantElementList().size() > 25) {
                float exph = 0.0f;
                // one line for all components of the same kind
                while (iter3.hasNext()) {
                    eqp = (ProjectElement) iter3.next();
                    exp = eqp.getReportProperty(1);
                    if (exp.size() > 0) {
                        property2 = (TableProperty) exp.get(0);
                        // For example three elements with 2.5 each give exph = 7.5; property2 ends
                        // up as the property of the last element that had one.
                        exph = exph + property2.getFloatBaseUnit();
                    }
                }
                String value = "-";
                // A sum of zero, or no group-1 property on any element, leaves the cell as "-".
                if (exph > 0.0f) {
                    try {
                        // The sum is formatted through the last seen property; on failure the
                        // names are printed and the cell is left empty.
                        value = property2.getReportString(exph);
                    } catch (Exception e) {
                        System.out.println("Component: " + eqp.getName());
                        System.out.println("Property: " + property2.getName());
                        e.printStackTrace();
                        value = "";
                    }
                }

                // The summary row is attached to the last element of the kind, and for collectors
                // the amount is that element's NumberOfModules as an int.
                if (componentsArray[i].equalsIgnoreCase("Collector") || componentsArray[i].equalsIgnoreCase("CollectorAshrae")) {
                    addRowWithAmount(table, eqp, new String[]{value}, eqp.getTableProperty("NumberOfModules").getInt());
                } else {
                    addRow(table, eqp, new String[]{value});
                }
                count++;

            } else {
                // not more than 20 rows in the whole table
                while (iter3.hasNext() && count < 20) {
                    // A new one-element array per element so each row gets its own cell text.
                    properties = new String[]{""};
                    eqp = (ProjectElement) iter3.next();
                    // show only certain pipes
                    if (eqp instanceof Pipe && eqp.getInt("ShowInReport") != 1) {
                        continue;
                    }
                    exp = eqp.getReportProperty(1);
                    if (exp.size() > 0) {
                        // The cell becomes the first group-1 property followed by every group-2
                        // property, comma separated; with "A" and then "B", "C" it reads "A, B,
                        // C", and with no group-1 property the length check avoids a leading
                        // comma.
                        properties[0] = exp.get(0).getReportString();
                    }
                    exp = eqp.getReportProperty(2);
                    for (TableProperty prop : exp) {
                        properties[0] = properties[0] + (properties[0].length() > 0 ? ", " : "") + prop.getReportString();
                    }

                    // List of pump properties for report
                    if (eqp instanceof Pump) {
                        // When the expansion-tank feature is on and the pump has a tank with a
                        // non-zero pump position, a separate vessel row with four
                        // newline-separated values is added before the pump's own row and counted,
                        // so one iteration can add two rows.
                        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isExpansionTankEnabled()) {
                            ExpansionTankModel tank = ((Pump) eqp).getExpansionTankModel();
                            if (tank != null && tank.getPumpPosition().getInt() != 0) {
                                addRow(table, eqp.toString(), null, Trans.v("ExpansionVessel"), new String[]{
                                            tank.getMinOperatingPressure().getReportString() + "\n"
                                            + tank.getInstallationVolume().getReportString() + "\n"
                                            + tank.getNominalVolume().getReportString() + "\n"
                                            + tank.getFillingPressure().getReportString()
                                        });
                                count++;
                            }
                        }
                        Object pProperty = ((Pump) eqp).getDisplayProperty("Flowrate");
                        // Flow rate and loop pressure drop are appended as "name: value unit",
                        // separated by a comma, directly after the existing cell text.
                        properties[0] += pProperty.toString() + ": " + ((DisplayProperty) pProperty).getTranslatedMonthlyValue(0, 0) + " "
                                + ((DisplayProperty) pProperty).getTranslatedMonthlyUnit(0) + ", ";
                        pProperty = ((Pump) eqp).getDisplayProperty("LoopPressureDrop");
                        properties[0] += pProperty.toString() + ": " + ((DisplayProperty) pProperty).getTranslatedMonthlyValue(0, 0)
                                + " " + ((DisplayProperty) pProperty).getTranslatedMonthlyUnit(0);
                    }
                    if (componentsArray[i].equalsIgnoreCase("Collector") || componentsArray[i].equalsIgnoreCase("CollectorAshrae")) {
                        // Collectors are added with their module count as the amount, read here as
                        // a float base-unit value.
                        addRowWithAmount(table, eqp, properties, eqp.getTableProperty("NumberOfModules").getFloatBaseUnit());
                    } else {
                        addRow(table, eqp, properties);
                    }

                    count++;
                }
            }
        }
    }
}
