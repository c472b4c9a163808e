/*
 * Builds the plant-definition section of a report into the given dom4j element. It sets a
 * translated title attribute on the root, then adds three tables through the inherited table, row
 * and value helpers: weather data, consumers, and solar-system components. The data comes from the
 * Variant and its project: exterior-zone display properties, user presence, hot water, building
 * zones or building demand, pools, and component lists fetched by type name. The user version set
 * from PS4Gui decides which consumer rows and component types appear. Components appear either as
 * one summed row per type in large variants or as individual rows, with all types sharing one row
 * cap.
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

/**
 * The XML definition class
 */
public class XmlDefinitionModel extends AbstractXmlModel {
  /**
   * Constructs a definition
   * @param root the xml root element
   * @param variant the variant
   * @param detailed true to use the detailed report title
   */
  public XmlDefinitionModel( Element root, Variant variant, boolean detailed )
  {
    super();

    // The title key depends on the detailed flag and is translated before it is stored on the
    // root.
    String title = detailed ? "Detaillierte_Anlagedefinition" : "Uebersicht_Anlagedefinition";
    root.addAttribute( "name", Trans.translate( title ) );

    // tr must outlive each loop iteration, because two weather properties share one row.
    Element table = null;
    Element tr = null;

    /* General data */
    table = addTable( root, "Meteodaten", new String[] { "Eigenschaften", "Wert,_Einheit", "Eigenschaften", "Wert,_Einheit" } );

    /* Property name */
    for( int i = 0; i < variant.getExteriorZone().getDisplayPropertyList().size(); i++ )
    {
      // Two properties go in each row, each taking a label column and a value column. For example,
      // i=0 starts a row and fills columns 0 and 1; i=1 fills columns 2 and 3 of the same row; i=2
      // starts a new row at column 4%4=0.
      if( i % 2 == 0 )
        tr = addRow( table );

      DisplayProperty displayproperty = (DisplayProperty)variant.getExteriorZone().getDisplayPropertyList().get( i );

      addValue( tr, (2 * i) % 4, displayproperty.toString() );
      addValue( tr, (2 * i + 1) % 4, displayproperty.getReportValueUnit() );
    }

    /* Consumers definition */
    table = addTable( root, "Definition_der_Verbraucher", new String[] { "Verbraucher", "Cat-Nr",
        "Bezeichnung", "Description", "DesignTemperature", "Quse" } );

    /* Users present */
    ProjectElement presence = variant.getProject().getUsers().getPresence();
    // Takes the first level-1 report property of the presence element and casts it to
    // TableProperty, so that list must not be empty.
    TableProperty property = (TableProperty)presence.getReportProperty( 1 ).get( 0 );
    // The presence row has only a report string; its design-temperature and energy cells are
    // dashes.
    addRow( table, presence, new String[] { property.getReportString(), "-", "-" } );

    /* Hot water consumer present */
    Iterator it = variant.getHotWater().iterator();

    if( it.hasNext() )
    {
      while( it.hasNext() )
      {
        // Adds one row per hot-water consumer: withdraw volume with its unit at monthly index 0,
        // then the annual design temperature and annual energy demand.
        DomesticHotWater hotwater = (DomesticHotWater)it.next();
        addRow( table, hotwater, new String[] {
            hotwater.getDisplayProperty( "WithdrawVolume" ).getTranslatedMonthlyValue( 0, 0 ) + " " + hotwater.getDisplayProperty( "WithdrawVolume" ).getTranslatedMonthlyUnit( 0 ),
            hotwater.getDisplayProperty( "DesignTemperature" ).getTranslatedAnnualValue(),
            hotwater.getDisplayProperty( "EnergyDemand" ).getTranslatedAnnualValue() } );
      }
    }

    /* Building present */
    Building building;

    it = variant.getBuildingZoneEnhanced().iterator();

    // Enhanced building zones take precedence. The project's building is only looked at when the
    // variant has none.
    if( it.hasNext() )
    {
      while( it.hasNext() )
      {
        BuildingZoneEnhanced zone = (BuildingZoneEnhanced)it.next();
        addRow( table, zone, new String[] { zone.getTableProperty( "HeatedLivingArea" ).getReportString(),
            zone.getDisplayProperty( "Indoor_Setpoint_Temperature" ).getTranslatedAnnualValue(),
            zone.getDisplayProperty( "Energy_From_Convector" ).getTranslatedAnnualValue() } );
      }
    }
    else
      if( (building = variant.getProject().getUsers().getBuilding()) != null )
      {
        List buildings = variant.getProjectElement( "BuildingDemand" );

        // Adds a row only if the building is enabled and at least one BuildingDemand exists. Only
        // the first demand supplies the temperature and energy cells.
        if( building.getBoolean( "IsEnabled" ) && buildings.size() > 0 )
        {
          BuildingDemand buildingDemand = (BuildingDemand)buildings.get( 0 );
          addRow( table, building, new String[] {
              ((TableProperty)building.getReportProperty( 1 ).get( 0 )).getReportString(),
              buildingDemand.getDisplayProperty( "DesignSpaceTemperature" ).getTranslatedAnnualValue(),
              buildingDemand.getDisplayProperty( "EnergyDemand" ).getTranslatedAnnualValue() } );
        }
      }

    /* Pool consumer present */
    if( !PS4Gui.getUserVersions().contains( Version.SONNENKRAFT ) )
    {
      // This block is skipped for users with the SONNENKRAFT version, so pools then add no rows.
      List pools = variant.getProjectElement( "Pool" );

      if( pools.size() > 0 )
      {
        Iterator it0 = pools.iterator();

        Pool pool = null;

        while( it0.hasNext() )
        {
          pool = (Pool)it0.next();
          // The description cell joins the first level-1 report property with the second one,
          // separated by a space, only when more than one exists.
          addRow( table, pool, new String[] {
              ((TableProperty)pool.getReportProperty( 1 ).get( 0 )).getReportString() + ((pool.getReportProperty( 1 ).size() > 1) ? " " + ((TableProperty)pool.getReportProperty( 1 ).get( 1 )).getReportString() : ""),
              pool.getTableProperty( "DesignTemperature" ).getTranslatedValue() + " " + pool.getTableProperty( "DesignTemperature" ).getDisplayUnit(),
              pool.getDisplayProperty( "ReleasedEnergy" ).getTranslatedAnnualValue() } );
        }
      }
    }

    /* Solar system definition */
    table = addTable( root, "Definition_der_Solaranlage", new String[] { "Element",
        "Cat-Nr", "Bezeichnung", Trans.translate( "Eigenschaften" ) + ", " + Trans.translate( "Wert,_Einheit" ) } );

    /* Collector */
    String[] collectorType = null;

    // The component types depend on the version. HOVAL lists Pump but not Controller, HELIODYNE
    // lists only the two collector types, and all others list Controller but not Pump.
    if( PS4Gui.getUserVersions().contains( Version.HOVAL ) )
      collectorType = new String[] { "Collector", "CollectorAshrae", "Burner",
          "HeatPump", "WWHeatPump", "Borehole", "Pump", "Pipe", "PlateHeatExchanger", "Tank" };
    else if( PS4Gui.getUserVersions().contains( Version.HELIODYNE ) )
      collectorType = new String[] { "Collector", "CollectorAshrae" };
    else
      collectorType = new String[] { "Collector", "CollectorAshrae", "Burner",
          "HeatPump", "WWHeatPump", "Borehole", "Pipe", "PlateHeatExchanger", "Tank", "Controller" };

    TableProperty collproperty = null;

    List collectors = new ArrayList();
    List collectorsEnhanced = new ArrayList();

    String cellLink = null;
    ProjectElement collector = null;
    // printedrows is never reset between types, so the cap of 20 in the per-element branch counts
    // rows across the whole table.
    int printedrows = 0;

    for( int i = 0; i < collectorType.length; i++ )
    {
      collectors.clear();
      collectors = variant.getProjectElement( collectorType[i] );

      Iterator it0 = collectors.iterator();
      ArrayList reportProperty;
      // Summary mode applies when the user is not HOVAL, the type has more than 8 elements and the
      // variant has more than 25 elements. It emits one row per type instead of one per element.
      if( !PS4Gui.getUserVersions().contains( Version.HOVAL ) && collectors.size() > 8 && variant.getVariantElementList().size() > 25 )
      {
        float aperture = 0f;
        collectorsEnhanced.clear();

        while( it0.hasNext() )
        {
          collector = (ProjectElement)it0.next();
          reportProperty = collector.getReportProperty( 1 );
          if( reportProperty.size() > 0 )
          {
            collproperty = (TableProperty)reportProperty.get( 0 );
            // Sums the base-unit value of each element's first level-1 property. collproperty ends
            // up as the last element's property and formats the total; for example, values 2, 3
            // and 5 give 10.
            aperture += collproperty.getFloatBaseUnit();
          }
        }
        String value = "-";

        // A total of zero or less leaves the cell as "-".
        if( aperture > 0.0F )
          try
          {
            value = collproperty.getReportString( aperture );
          }
          catch( Exception e )
          {
            // If formatting fails, the last component and property names are printed with the
            // stack trace and the cell is left empty.
            System.out.println( "Component: " + collector.getName() );
            System.out.println( "Property: " + collproperty.getName() );
            e.printStackTrace();
            value = "";
          }

        // For the collector types, the module count comes from the last element iterated, not from
        // a sum over all of them.
        if( collectorType[i].equalsIgnoreCase( "Collector" ) || collectorType[i].equalsIgnoreCase( "CollectorAshrae" ) )
          addRowWithAmount( table, collector, new String[] { value }, collector.getTableProperty( "NumberOfModules" ).getInt() );
        else
          addRow( table, collector, new String[] { value } );

        // A summary row counts as one printed row toward the shared cap.
        printedrows++;
      }
      else
      {
        // Iteration stops once 20 rows have been printed, so later elements and later types may be
        // left out.
        while( it0.hasNext() && printedrows < 20 )
        {
          cellLink = "";
          collector = (ProjectElement)it0.next();

          // A pipe is listed only when its ShowInReport value is exactly 1.
          if( (collector instanceof Pipe) && (collector.getInt( "ShowInReport" ) != 1) )
            continue;

          reportProperty = collector.getReportProperty( 1 );
          if( reportProperty.size() > 0 )
          {
            collproperty = (TableProperty)reportProperty.get( 0 );
            cellLink = collproperty.getReportString();
          }

          Iterator itProperties = collector.getReportProperty( 2 ).iterator();

          for( TableProperty tp = null; itProperties.hasNext(); )
          {
            tp = (TableProperty)itProperties.next();
            // Appends each level-2 property, adding ", " only when the text is not empty; for
            // example, "A" then "B" gives "A, B", and an empty start with "B" gives "B".
            cellLink += ((cellLink.length() > 0) ? ", " : "") + tp.getReportString();
          }

          if( (collector instanceof Pump) && PS4Gui.getUserVersions().contains( Version.HOVAL ) )
          {
            if( AppearanceFactory.getInstance().getAppearanceCharacteristic().isExpansionTankEnabled() )
            {
              ExpansionTankModel expansionTankModel = ((Pump)collector).getExpansionTankModel();
              // The expansion-vessel row is added only when the pump has a model and its pump
              // position is nonzero. Its four pressure and volume values sit on separate lines,
              // and the row counts toward the cap.
              if( (expansionTankModel != null) && (expansionTankModel.getPumpPosition().getInt() != 0) )
              {
                addRow( table, collector.toString(), null, Trans.translate( "ExpansionVessel" ),
                    new String[] { expansionTankModel.getMinOperatingPressure().getReportString() + "\n"
                        + expansionTankModel.getInstallationVolume().getReportString() + "\n" + expansionTankModel.getNominalVolume().getReportString()
                        + "\n" + expansionTankModel.getFillingPressure().getReportString() } );
                printedrows++;
              }
            }

            DisplayProperty flowrate = ((Pump)collector).getDisplayProperty( "Flowrate" );
            // HOVAL pumps get their flow rate and loop pressure drop appended to the description,
            // each as name, value and unit at monthly index 0.
            cellLink += flowrate.toString() + ": " + flowrate.getTranslatedMonthlyValue( 0, 0 ) + " " + flowrate.getTranslatedMonthlyUnit( 0 ) + ", ";
            DisplayProperty initialhead = ((Pump)collector).getDisplayProperty( "LoopPressureDrop" );
            cellLink += initialhead.toString() + ": " + initialhead.getTranslatedMonthlyValue( 0, 0 ) + " "
                + initialhead.getTranslatedMonthlyUnit( 0 );
          }

          // In this branch the module count is passed as a float base-unit value, while the
          // summary branch passes an int.
          if( collectorType[i].equalsIgnoreCase( "Collector" ) || collectorType[i].equalsIgnoreCase( "CollectorAshrae" ) )
            addRowWithAmount( table, collector, new String[] { cellLink }, collector.getTableProperty( "NumberOfModules" ).getFloatBaseUnit() );
          else
            addRow( table, collector, new String[] { cellLink } );

          printedrows++;
        }
      }
    }
  }
}
