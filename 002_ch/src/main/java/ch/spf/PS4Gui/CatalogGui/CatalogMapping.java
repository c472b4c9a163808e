/*
 * Maps each catalog kind to the two strings that identify it: a catalog name and a list of the
 * parent element classes whose entries, subclasses included, belong to the catalog. A caller picks
 * the kind with a CatalogEnum constant. The constructor resolves both strings once through a
 * switch, and the two getters only hand them back, so an instance never changes after
 * construction. CatalogModel reads getName() for its own catalog name and passes the whole mapping
 * on to Catalog. The parent-class string is one of two constants: the project element class alone,
 * or that class plus the fluid loop variant element class.
 */
package ch.spf.PS4Gui.CatalogGui;

/**
 * 
 * CatalogMapping is used in order to identify the different project catalogs
 * The choice of the suitable catalog is made by passing an enum 
 * to the CatalogMapping constructor
 *
 */

public class CatalogMapping
{
   /**
    * Enum for CatalogMapping class
    */
   public static enum CatalogEnum
   {
      /**
       * Every constant has its own case in the constructor's switch. A constant added without a
       * case falls to the default branch and leaves both the name and the parent classes null.
       */
      Tank,
      BatchPile,
      Flange,
      CoilHeatExchanger,
      CoatHeatExchanger,
      Stratifier,
      InternalHeater,
      Fluid,
      Pipe,
      Collector,
      CollectorAshrae,
      CollectorChina,
      PVTCollector,
      PVTCollectorAshrae,
      Pump,
      Burner,
      BurnerAdvanced,
      Backfill,
      LayerOfEarth,
      GFunction,
      Pool,
      PlateHeatExchanger,
      Fuel,
      Material,
      /**
       * TimePeriods and the later TimePeriod are separate constants with separate catalog names,
       * one with and one without the trailing s. Both map to the project element class only.
       */
      TimePeriods,
      DayVolumeProfile,
      ColdWater,
      BuildingZoneEnhanced,
      Convector,
      Profile,
      HeatPump,
      Borehole,
      WWHeatPump,
      Photovoltaic,
      Inverter,
      Cable,
      Location,
      Currency,
      Country,
      SimpleFluid,
      Producer,
      Layout,
      Unit,
      TimePeriod,
      PumpLevel,
      IamData,
      IamType,
      WetRecooler,
      FanCoil,
      AbsorptionChiller,
      AdsorptionChiller,
      WWHeatPumpCooling,
      Building,
      BuildingInsulation,
      BuildingService,
      InflowMultiplier,
      OutflowMultiplier,
      ThreeWayJoin,
      ThreeWayValve,
      Glass,
      /**
       * Although this constant is declared last, its case sits next to the chillers in the
       * constructor. A switch matches by constant, so the order of the cases and the order of the
       * declarations need not agree.
       */
      GeneralSorptionCoolingMachine
   }
   
   /**
    * The object name of the catalog
    */
   private String mCatalogName;
   
   /**
    * String for the project element classes and/or fluid loop variant element classes
    * of this catalog type.
    */
   private String mCatalogParentClasses;
   
   /**
    * Parametrized constructor
    * 
    * @param catalogType input parameter for specifying the catalog type
    */
   public CatalogMapping(CatalogEnum catalogType)
   {
      // Switching on a null catalogType throws a NullPointerException before any field is set. In
      // every case the catalog name is spelled exactly as the constant. For example, Tank yields
      // the name "Tank" and the parent classes "'ProjectElement','FluidLoopVariantElement'".
      switch (catalogType)
      {
         // Tank opens a run of plant components (tanks, heat exchangers, collectors, pumps,
         // burners, ground elements) that take fluid loop variant elements as well as project
         // elements.
         case Tank:
            mCatalogName = "Tank";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case BatchPile:
            mCatalogName = "BatchPile";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Flange:
            mCatalogName = "Flange";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case CoilHeatExchanger:
            mCatalogName = "CoilHeatExchanger";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case CoatHeatExchanger:
            mCatalogName = "CoatHeatExchanger";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Stratifier:
            mCatalogName = "Stratifier";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case InternalHeater:
            mCatalogName = "InternalHeater";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         // Unlike the components around it, Fluid maps to the project element class alone, so
         // fluid loop variant elements are not part of this catalog.
         case Fluid:
            mCatalogName = "Fluid";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Pipe:
            mCatalogName = "Pipe";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Collector:
            mCatalogName = "Collector";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case CollectorAshrae:
            mCatalogName = "CollectorAshrae";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case CollectorChina:
            mCatalogName = "CollectorChina";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;            
         case PVTCollector:
            mCatalogName = "PVTCollector";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case PVTCollectorAshrae:
            mCatalogName = "PVTCollectorAshrae";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;  
         case Pump:
            mCatalogName = "Pump";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Burner:
            mCatalogName = "Burner";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case BurnerAdvanced:
            mCatalogName = "BurnerAdvanced";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Backfill:
            mCatalogName = "Backfill";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case LayerOfEarth:
            mCatalogName = "LayerOfEarth";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case GFunction:
            mCatalogName = "GFunction";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;  
         case Pool:
            mCatalogName = "Pool";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;      
         case PlateHeatExchanger:
            mCatalogName = "PlateHeatExchanger";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Fuel:
            mCatalogName = "Fuel";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         // From Material through Profile, the data catalogs use the project element class only.
         case Material:
            mCatalogName = "Material";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case TimePeriods:
            mCatalogName = "TimePeriods";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case DayVolumeProfile:
            mCatalogName = "DayVolumeProfile";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case ColdWater:
            mCatalogName = "ColdWater";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case BuildingZoneEnhanced:
            mCatalogName = "BuildingZoneEnhanced";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Convector:
            mCatalogName = "Convector";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Profile:
            mCatalogName = "Profile";
            mCatalogParentClasses = PC_PROJELEM;
            break;   
         // HeatPump, Borehole and WWHeatPump return to the wider list that also takes fluid loop
         // variant elements.
         case HeatPump:
            mCatalogName = "HeatPump";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case Borehole:
            mCatalogName = "Borehole";
            mCatalogParentClasses = PC_PROJELEMFLVE;
            break;
         case WWHeatPump:
	    mCatalogName = "WWHeatPump";
	    mCatalogParentClasses = PC_PROJELEMFLVE;
	    break;
         // The kinds from Photovoltaic through IamType all map to the project element class only.
         case Photovoltaic:
            mCatalogName = "Photovoltaic";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Inverter:
            mCatalogName = "Inverter";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Cable:
            mCatalogName = "Cable";
            mCatalogParentClasses = PC_PROJELEM;
            break;  
         case Location:
            mCatalogName = "Location";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Currency:
            mCatalogName = "Currency";
            mCatalogParentClasses = PC_PROJELEM;
            break;   
         case Country:
            mCatalogName = "Country";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case SimpleFluid:
            mCatalogName = "SimpleFluid";
            mCatalogParentClasses = PC_PROJELEM;
            break;
         case Producer:
            mCatalogName = "Producer";
            mCatalogParentClasses = PC_PROJELEM;
            break; 
         case Layout:
             mCatalogName = "Layout";
             mCatalogParentClasses = PC_PROJELEM;
             break;  
         case Unit:
             mCatalogName = "Unit";
             mCatalogParentClasses = PC_PROJELEM;
             break;
         case TimePeriod:
             mCatalogName = "TimePeriod";
             mCatalogParentClasses = PC_PROJELEM;
             break;    
         case PumpLevel:
             mCatalogName = "PumpLevel";
             mCatalogParentClasses = PC_PROJELEM;
             break;    
         case IamData:
             mCatalogName = "IamData";
             mCatalogParentClasses = PC_PROJELEM;
             break;    
         case IamType:
             mCatalogName = "IamType";
             mCatalogParentClasses = PC_PROJELEM;
             break;
         // The cooling components from WetRecooler through WWHeatPumpCooling include fluid loop
         // variant elements in their parent classes.
         case WetRecooler:
             mCatalogName = "WetRecooler";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;
         case FanCoil:
             mCatalogName = "FanCoil";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;     
         case AbsorptionChiller:
             mCatalogName = "AbsorptionChiller";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;
         case AdsorptionChiller:
             mCatalogName = "AdsorptionChiller";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;
         case GeneralSorptionCoolingMachine:
             mCatalogName = "GeneralSorptionCoolingMachine";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;
         case WWHeatPumpCooling:
             mCatalogName = "WWHeatPumpCooling";
             mCatalogParentClasses = PC_PROJELEMFLVE;
             break;             
         // The building, flow multiplier, three-way and glass kinds that close the switch use the
         // project element class only.
         case Building:
             mCatalogName = "Building";
             mCatalogParentClasses = PC_PROJELEM;
             break;     
         case BuildingInsulation:
             mCatalogName = "BuildingInsulation";
             mCatalogParentClasses = PC_PROJELEM;
             break;  
         case BuildingService:
             mCatalogName = "BuildingService";
             mCatalogParentClasses = PC_PROJELEM;
             break;     
         case InflowMultiplier:
             mCatalogName = "InflowMultiplier";
             mCatalogParentClasses = PC_PROJELEM;
             break;  
         case OutflowMultiplier:
             mCatalogName = "OutflowMultiplier";
             mCatalogParentClasses = PC_PROJELEM;
             break;     
         case ThreeWayJoin:
             mCatalogName = "ThreeWayJoin";
             mCatalogParentClasses = PC_PROJELEM;
             break;  
         case ThreeWayValve:
             mCatalogName = "ThreeWayValve";
             mCatalogParentClasses = PC_PROJELEM;
             break;      
         case Glass:
             mCatalogName = "Glass";
             mCatalogParentClasses = PC_PROJELEM;
             break;              
         // No current constant reaches this branch, because each one has a case above. A constant
         // that did reach it would leave both fields at their null defaults rather than throw.
         default:
            break;
      }
   }
   
   /**
    * Getter for the catalog name.
    * 
    * @return
    *         The name of the catalog.
    */
   public String getName()
   {
      // Returns the name fixed by the constructor. It is null only if the constant reached the
      // default branch.
      return mCatalogName;
   }

   /**
    * Getter for the string specifying
    * which classes including their subclasses belong to this catalog type.
    * @return
    *         The String containing the project element classes or/and fluid loop variant element
    *         classes.
    */
   public String getParentClasses()
   {
      // Returns one of two shared strings. Project-element-only kinds get "'ProjectElement'", and
      // kinds that also take fluid loop variant elements get
      // "'ProjectElement','FluidLoopVariantElement'". Each class name sits in single quotes, and
      // the names are joined by a bare comma. The result is null only after the default branch.
      return mCatalogParentClasses;
   }
   
    /**
    * Basic classes for project element classes (without fluid loop variant element classes)
    * These classes should include their subclasses as well
    */
   private static final String PC_PROJELEM = "'ProjectElement'"; 
   /**
    * Basic classes for project element classes and fluid loop variant element classes
    * These classes should include their subclasses as well
    */
   private static final String PC_PROJELEMFLVE = PC_PROJELEM + "," + "'FluidLoopVariantElement'";
}
