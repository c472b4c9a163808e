package ch.spf.PS4Project;

import ch.spf.PS4Component.ACPowerProducer;
import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Component.BuildingZone;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.CoGenerator;
import ch.spf.PS4Component.ColdWaterSupply;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.ExteriorZone;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.InteriorZone;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Designer.Elements.UILabel;
import ch.spf.PS4Designer.Elements.UIMultiLabel;
import ch.spf.PS4Designer.GuiPriorities;
import ch.spf.PS4Designer.GuiPriority;
import ch.spf.PS4Designer.UIConnection;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.NodeConnection;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationComponent;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.fluid.PhaseChangeElement;
import ch.spf.PS4Project.fluid.SolverSettings;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.FloatProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;
import ch.spf.util.Triple;

import com.Ostermiller.util.StringHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * A variant holds components, controllers, their connections and the drawing data, all of which
 * are serialised. The transient simulation lists are filled by build() and emptied by unbuild().
 */
public class Variant extends ProjectElement implements Serializable {

 static final String VERSION = "@(#) $Revision$";

/** Seriennummer */
  static final long serialVersionUID = 42L;
  
  /**
   * Source of the 1-based indexes given to generator fields by putGeneratorField.
   */
  private int mGeneratorFieldCounter = 0;

/**
 * Anzahl Elementearten in der abgespeicherten Datei.
 */
  private final static int ELEMENT_TYPES = 30;

/**
 * Beschreibung der Variante.
 */
  private String mComment = "";

/**
 * Name der Variantenvorlage, von welcher diese Variante abstammt.
 */
  private String mTemplateBasisName = null;

/**
 * SPF-Index der Variantenvorlage, von welcher diese Variante abstammt.
 */
  private int mTemplateSpfIndex = 0;

/**
 * Id der Variantenvorlage in der Datenbank.
 */
  private Long mTemplateId = null;

/**
 * Dateiname der Variantenvorlage, von welcher diese Variante abstammt.
 */
  private File mTemplateFile = null;

/**
 * Projekt, in welchem die Variante verwendet wird.
 */
  private Project mProject = null;

/**
 * Gibt an, ob die Variante Referenzvariante für das Projekt ist.
 */
  private boolean mReference = false;

/**
 * Gibt an, ob die Namen und technischen Daten der Elemente im Gerätebild
 * beschriftet sind.
 */
  private Boolean mShowLabels = new Boolean(true);

/**
 * Gibt an, ob die Variante Vorlage ist.
 */
  private boolean mTemplate = false;

  /**
 * Zeitstempel der Simulation.
 */
  private float mSimulationTimestamp = 0.0f;

/**
 * Gibt an, ob die Variantenvorlage gespeichert ist.
 */
  private boolean mTemplateSaved = false;

/**
 * Gibt an, ob eine Änderung an der Komponentenzusammenstellung oder der
 * Verschaltung vorgenommen wurde.
 */
  private boolean mDesignChanged = false; 
  
/**
 * Ausseraum. Eine Instanz dieser Klasse.
 */
  private ExteriorZone mExteriorZone;

/**
 * Innenraum. Eine Instanz dieser Klasse.
 */
  private InteriorZone mInteriorZone;

/**
 * Steuervorrichtungen.
 */
  private List<Controller> mControllerList = new ArrayList<Controller>();

/**
 * Komponenten.
 */
  private List<VariantElement> mVariantElementList = new ArrayList<VariantElement>();

/**
 * Fluid- und Wärmeflusskopplungen zwischen den Komponenten.
 */
  private List<VariantElementConnection> mVariantElementConnectionList =
      new ArrayList<VariantElementConnection>();

  /**
   * Read only to seed GuiPriorities when a loaded file has none.
   */
  private List<UIElement> mUIElementList = new ArrayList<UIElement>();
/**
 * UIConnection-Daten.
 */
  private List<UIConnection> mUIConnectionList = new ArrayList<UIConnection>();

/**
 * Fluid loops.
 * A new list is filled during build.
 */
  private List<FluidLoop> mFluidLoopList = new ArrayList<FluidLoop>();

/**
 * Zoom des Bilds.
 */
  private float mZoom = 1.0f;

/**
 * Rasterabstand des Bilds.
 */
  private int mGrid = 10;

/**
 * Namen der in der Variante enthaltenen Elementtypen. Dienen der Vergabe
 * einer eindeutigen Beschreibung für die Elemente.
 */
  private String[] mElementName = new String[ELEMENT_TYPES];

/**
 * Anzahl eingefügter Elemente des entsprechenden Typs.
 */
  private int[] mElementCount = new int[ELEMENT_TYPES];

/**
 * Je eine Referenz auf das erste Element eines bestimmten Typs.
 * Hat dieses keinen Namen (Description = "") und wird ein weiteres Elemente des
 * selben Typs eingefügt, so wird das erste Element mit Namen "1" versehen.
 */
  private GuiElement[] mFirstElement = new GuiElement[ELEMENT_TYPES];

  /**
   * Marker, ob build() der Simulationsgrundlagen erfolgreich war.
   */
  private boolean mBuildSuccessful = false;
  
  /**
   * Die simulationsspezifische Liste der FluidLoopVariantElements.
   */
  private transient ArrayList<FluidLoopVariantElement> mFluidLoopVariantElementList;

  /**
   * Die simulationsspezifische Liste der AC-Elemente (Photovoltaik und Batterien).
   */
  private transient ArrayList<VariantElement> mACVariantElementList;

  /**
   * Die simulationsspezifische Liste der Fluidelemente.
   */
  private transient ArrayList<FluidElement> mFluidElementList;

  /**
   * Die simulationsspezifische Liste der Wärmeelemente.
   */
  private transient ArrayList<PhaseChangeElement> mHeatElementList;

  /**
   * Die simulationsspezifische Liste der Fluidfluss-Schnittstellen.
   */
  private transient ArrayList<FluidFlowInterface> mFluidFlowInterfaceList;

  /**
   * Die simulationsspezifische Liste der Basisschnittstellen.
   */
  private transient ArrayList<NodeConnection> mBasicInterfaceList;

  /**
   * Die simulationsspezifische Liste mit Referenzen auf die Domains in der Anlage.
   */
  private transient ArrayList<FluidDomain> mFluidDomainList;

  /**
   * Domain that should calculate next.
   */
  private transient FluidDomain mNextDomain = null;

  /**
   * Die Liste der aufgezeichneten Zeitschritte.
   */
  private transient List<Integer> mTimesteps = null;

  /**
   * Marker, ob die Simulation abgebrochen werden soll.
   */
  private transient boolean mAbortSimulation = false;
  
  /**
   * Warnungen, die aus Simulationsergebnissen resultieren oder mit Simulationsablauf zusammenhängen.
   */
  private transient Set<SimulationUserWarning> mSimulationWarnings = new TreeSet<SimulationUserWarning>();
  
  /**
   * Number of iterations performed in domain looping.
   */
  private transient int mNumberOfIterations = 0;
  
  /**
   * Number of broken iterations in domain looping.
   */
  private transient int mNumberOfBrokenIterations = 0;

  /**
   * Flag if hourly values are valid.
   */
  private transient boolean mHourlyValuesValid = false;

  /**
   * Flag if timestep values are valid.
   */
  private transient boolean mTimestepValuesValid = false;

  /**
   * Index of most recently calculated domain during repeated domain calculation in a timestep.
   */
  private transient int mDomainIndex = 0;

  /**
   * Number of domains calculated in timestep.
   */
  private transient int mDomainCount = 0;
  
  /**
   * Die Energieflüsse der Anlage.
   */
  private transient EcoDataBean mEcoDataBean;
  
  private UUID mLastInsertedGeneratorFieldKey = null;

/**
 * Marker, ob Ergebnisse (monatliche und Gesamtergebnisse) ausgewiesen werden
 * sollen.
 */
  private boolean mResultsShown = false;

/**
 * Objekt mit den Projekt-Resultaten.
 */
  private VariantResultSummary mVariantResultSummary;

/**
 * Marker, ob die VariantResultSummary gültige Monatswerte enthält.
 */
  private boolean mMonthlyValuesValid = false;
  
  /**
   * Matrix solver data, set to null by unbuild().
   */
  public float[][] mFluidFlowMatrix = (float[][])null; /* Lösungsmatrix */
  public float[] mFluidFlowRHS = null;
  public float[] mFluidFlowRates = null;

  private int mNumberOfEquations = 0;
  private int mNumberOfVariables = 0;

  public ArrayList<Triple<Integer, Integer, Float>> mUpdatedEntries = null;

/**
 * Simulations-state.
 */
  private int mInitSimulationProgress;
  private String mInitSimulationText;
  
  private VariantType mVariantType = null;
  
  private String mEtot;
 
  /**
   * Prerun length in days; build() converts it to seconds.
   */
  private Long mSimPrerun = new Long(7);
  
  private EconomyyPV mEconomyyPV = null;
  private EconomyySolar mEconomyySolar = null;
  private EconomyyHeatPump mEconomyyHeatPump = null;
  private EconomyyBoiler mEconomyyBoiler = null;
  private HeatpumpSpfVdi mHeatpumpSpfVdi = null;
  private GuiPriorities mGuiPriorities = new GuiPriorities();
  
  private float mGridVoltage = 230;
  
  private boolean mInCopyMode = false;
  
  /**
   * Insertion order gives the positions used by getGeneratorFieldEntryAt and
   * getGeneratorFieldKeyAt.
   */
  private Map<UUID, GeneratorField> mGeneratorFieldMap = null;
  
  /**
   * Erzeugt das Projektelement.
   * <ul>
   * <li>Die Superklasse erzeugt das Attribut Beschreibung.</li>
   * <li>Die Vorlagenbeschreibung wird als Element-Description zugewiesen.</li>
   * <li>Die Komponenten Innenraum und Aussenbereich werden erzeugt und der
   * Variante als GuiElements zugewiesen.</li>
   * </ul>
   * 
   * @param description		Beschreibung des Projektelements..
   * 
   * @throws CatalogUserException 
   */
  public Variant(String description) throws CatalogUserException {
    // The zones are added first so they sit at indexes 0 and 1 of mVariantElementList, which
    // build() relies on. mProject is still null, so adding them does not mark a design change.
    super("", "", "Variant");
    setString("Description", description);

/*
 * Erzeugen von ExteriorZone und InteriorZone.
 */
	addGuiElement(mExteriorZone = new ExteriorZone());
	addGuiElement(mInteriorZone = new InteriorZone());
  mVariantType = new VariantType();
  mEconomyyPV = new EconomyyPV(this);
  mEconomyySolar = new EconomyySolar(this);
  mEconomyyHeatPump = new EconomyyHeatPump(this);
  mEconomyyBoiler = new EconomyyBoiler(this);
  mHeatpumpSpfVdi = new HeatpumpSpfVdi(this);
  mGeneratorFieldMap = new LinkedHashMap<UUID, GeneratorField>();
    
  }

  public HeatpumpSpfVdi getHeatpumpSpfVdi() {
    return mHeatpumpSpfVdi;
  }

  public EconomyyBoiler getEconomyBoiler() {
    return mEconomyyBoiler;
  }
  
  public EconomyyPV getEconomyPV() {
    return mEconomyyPV;
  }

  public EconomyySolar getEconomySolar() {
    return mEconomyySolar;
  }

  public EconomyyHeatPump getEconomyHeatPump() {
    return mEconomyyHeatPump;
  }

  public float getGridVoltage() {
    return mGridVoltage;
  }
  
  public void setGridVoltage(float voltage) {
    mGridVoltage = voltage;
  }
  
  public VariantType getVariantType() {
    return mVariantType;
  }
/**
 * Liefert den Namen der Vorlage, aus der die Variante abstammt.
 * 
 * @return	Name der Vorlage, aus der die Variante abstammt. 
 */
  public String getTemplateBasisName() {
	  return mTemplateBasisName;
  }

/**
 * Liefert den SPF-Index der Vorlage, aus der die Variante abstammt.
 * 
 * @return	SPF-Index der Vorlage, aus der die Variante abstammt.
 */
  public int getTemplateSpfIndex() {
	  return mTemplateSpfIndex;
  }

/**
 * Legt den SPF-Index der Vorlage fest.
 * 
 * @param index SPF-Index der Vorlage.
 */
  public void setTemplateSpfIndex(int index) {
	  mTemplateSpfIndex = index;
  }

/**
 * Liefert die Id der Vorlage, aus der die Variante abstammt.
 * Kann NULL sein.
 * 
 * @return	Id der Vorlage, aus der die Variante abstammt. 
 */
  public Long getTemplateId() {
	  return mTemplateId;
  }

/**
 * Legt die Id der Vorlage fest, aus der die Variante abstammt.
 * 
 * @param templateId Id der Vorlage
 */
  public void setTemplateId(Long templateId) {
	  mTemplateId = templateId;
  }

/**
 * Liefert den Inhalt des Attributs mTemplateFile, d.h. den Dateinamen der Vorlage, aus der
 * die Variante abstammt.
 * 
 * @return	Name der Datei mit der Vorlage, aus der die Variante abstammt. 
 */
  public File getTemplateFile() {
	  return mTemplateFile;
  }

/**
 * Legt den Inhalt des Attributs mTemplateFile, d.h. den Dateinamen der Vorlage, aus der
 * die Variante abstammt, fest.
 * 
 * @param templateFile Name der Vorlagendatei.
 */
  public void setTemplateFile(File templateFile) {
	  mTemplateFile = templateFile;
  }

  public String getComment() {
	  return mComment;
  }

  public boolean getReference() {
	  // The reference flag only counts while the appearance allows marking a reference.
	  return mReference && AppearanceFactory.getInstance().getAppearanceCharacteristic().isSetAsReferenceEnabled();
  }

  public void setReference(boolean reference) {
	  mReference = reference;
  }

  public boolean getShowLabels() {
	  return mShowLabels.booleanValue();
  }

  public void setShowLabels(boolean showLabels) {
	  mShowLabels = new Boolean(showLabels);
	  // Changing the setting also shows or hides every label already placed.
	  setLabelsVisible(showLabels);
  }

  public boolean getTemplate() {
	  return mTemplate;
  }
  public void setTemplate(boolean value) {
    mTemplate = value;
  }
  public ExteriorZone getExteriorZone() {
	  return mExteriorZone;
  }

  public InteriorZone getInteriorZone() {
	  return mInteriorZone;
  }

  public boolean getBuildSuccessful() {
    return mBuildSuccessful;
  }

  public boolean getAbortSimulation() {
    return mAbortSimulation;
  }

  public boolean getTimestepValuesValid() {
    return mTimestepValuesValid;
  }
  public boolean getHourlyValuesValid() {
    return mHourlyValuesValid;
  }
  public boolean getMonthlyValuesValid() {
    return mMonthlyValuesValid;
  }

  public boolean getTemplateSaved() {
    return mTemplateSaved;
  }

  public float getZoom() {
    return mZoom;
  }

  public void setZoom(float zoom) {
    mZoom = zoom;
  }

  public int getGrid() {
    return mGrid;
  }

  public void setGrid(int grid) {
    mGrid = grid;
  }

  public ArrayList<FluidLoopVariantElement> getFluidLoopVariantElementList() {
    return mFluidLoopVariantElementList;
  }

  public List<VariantElementConnection> getVariantElementConnectionList() {
    return mVariantElementConnectionList;
  }

  public ArrayList<FluidElement> getFluidElementList() {
    return mFluidElementList;
  }

  public ArrayList<PhaseChangeElement> getHeatElementList() {
    return mHeatElementList;
  }

  public ArrayList<FluidFlowInterface> getFluidFlowInterfaceList() {
    return mFluidFlowInterfaceList;
  }

  public ArrayList<NodeConnection> getBasicInterfaceList() {
    return mBasicInterfaceList;
  }

  public boolean getResultsShown() {
    return mResultsShown;
  }
  public float getSimulationTimeStamp() {
    return mSimulationTimestamp;
  }

  public void setResultsShown(boolean flag) {
    mResultsShown = flag;
  }

  public ArrayList<FluidDomain> getFluidDomainList() {
    return mFluidDomainList;
  }

	public List<VariantElement> getVariantElementList() {
		return mVariantElementList;
	}
  
  public Project getProject() {
	return mProject;
  }

	public void setProject(Project project) {
	  mProject = project;
	}

  public List<Controller> getControllerList() {
    return mControllerList;
  }
  
  public List<UIConnection> getUIConnectionList() {
    return mUIConnectionList;
  }
  
  public VariantResultSummary getVariantResultSummary() {
    return mVariantResultSummary;
  }

  public EcoDataBean getEcoDataBean() {
    return mEcoDataBean;
  }

  public Iterator<UIElement> getUIElementListIterator() {
    return getUIElementList().iterator();
  }
  
  public List<UIElement> getUIElementList() {
    // A new list is built on each call, in priority order. Changing it does not change the
    // drawing.
    List<UIElement> elements = new ArrayList<UIElement>();
    List<GuiPriority> priorities = mGuiPriorities.getPriorities();
    Iterator<GuiPriority> priorityIterator = priorities.iterator();

    while(priorityIterator.hasNext()) {
      GuiPriority priority = priorityIterator.next();
      elements.addAll(priority.getElements());
    }
    
    return elements;
  }
 
  public void addUIElement(UIElement element) {
    mGuiPriorities.bringToFront(element);
  }

  public GuiPriorities getGuiPriorities() {
    return mGuiPriorities;
  }
  
  private void setLabelsVisible(boolean visible) {
    Iterator<UIElement> elementIterator = getUIElementListIterator();

    while (elementIterator.hasNext()) {
      UIElement element = elementIterator.next();

      if (element instanceof UILabel) {
        UILabel label  = (UILabel) element;
        label.setVisible(visible);
      }

      if(element instanceof UIMultiLabel) {
        UIMultiLabel multiLabel = (UIMultiLabel) element;
        multiLabel.setVisible(visible);
      }

    }

  }

  public List<InternalHeater> getInternalHeaters() { 
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<InternalHeater> result = new LinkedList<InternalHeater>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      // Only heaters contained in a Tank are returned. Names are compared case-insensitively with
      // the simple class names.
      if ( element.getName().equalsIgnoreCase(Tank.class.getSimpleName()) ) {
       Iterator<VariantElement> containedIterator = element.getContainedVariantElementList().iterator();
       
       while (containedIterator.hasNext()) {
        VariantElement contained = containedIterator.next();
        
        if ( contained.getName().equalsIgnoreCase(InternalHeater.class.getSimpleName()) ) {
          InternalHeater heater = (InternalHeater)contained;
          result.add(heater);
        }
       }
      }
    }
    
    return result;
  }
  
  public List<Burner> getBurnersAirHeatpumps() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Burner> result = new LinkedList<Burner>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      // Elements named HeatPump or BurnerAdvanced must be Burner instances, or the cast throws
      // ClassCastException.
      if ( element.getName().equalsIgnoreCase(Burner.class.getSimpleName()) || element.getName().equalsIgnoreCase("HeatPump") 
        || element.getName().equalsIgnoreCase("BurnerAdvanced") ) {
       Burner burner = (Burner)element;
       result.add(burner);
      }
    }
    
    return result;
  }

  public List<Burner> getAirHeatpumps() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Burner> result = new LinkedList<Burner>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase("HeatPump") ) {
       Burner burner = (Burner)element;
       result.add(burner);
      }
    }
    
    return result;
  }  
  
  public List<Convector> getConvectors() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Convector> result = new LinkedList<Convector>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      // Matches the name only. getAllConvectors below matches by type and also finds subclasses.
      if ( element.getName().equalsIgnoreCase(Convector.class.getSimpleName()) ) {
       Convector convector = (Convector)element;
       result.add(convector);
      }
    }
    
    return result;
  }

  public List<Convector> getAllConvectors() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Convector> result = new LinkedList<Convector>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof Convector ) {
       Convector convector = (Convector)element;
       result.add(convector);
      }
    }
    
    return result;
  }

  public List<BuildingZoneEnhanced> getBuildingZoneEnhanced() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<BuildingZoneEnhanced> result = new LinkedList<BuildingZoneEnhanced>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof BuildingZoneEnhanced ) {
       BuildingZoneEnhanced zone = (BuildingZoneEnhanced)element;
       result.add(zone);
      }
    }
    
    return result;
  }
  
  public List<DomesticHotWater> getHotWater() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<DomesticHotWater> result = new LinkedList<DomesticHotWater>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof DomesticHotWater ) {
       DomesticHotWater hotWater = (DomesticHotWater)element;
       result.add(hotWater);
      }
    }
    
    return result;
  }
  
  public List<Pool> getPools() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Pool> result = new LinkedList<Pool>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(Pool.class.getSimpleName()) ) {
       Pool pool = (Pool)element;
       result.add(pool);
      }
    }
    
    return result;
  }
  
  public List<ThermalDemand> getThermalDemands() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<ThermalDemand> result = new LinkedList<ThermalDemand>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(ThermalDemand.class.getSimpleName()) ) {
       ThermalDemand demand = (ThermalDemand)element;
       result.add(demand);
      }
    }
    
    return result;
  }
  
  public List<WWHeatPump> getWaterHeatpumps() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<WWHeatPump> result = new LinkedList<WWHeatPump>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(WWHeatPump.class.getSimpleName()) ) {
       WWHeatPump heatPump = (WWHeatPump)element;
       result.add(heatPump);
      }
    }
    
    return result;
  }
  
  public List<Borehole> getBoreholes() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Borehole> result = new LinkedList<Borehole>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(Borehole.class.getSimpleName()) ) {
       Borehole borehole = (Borehole)element;
       result.add(borehole);
      }
    }
    
    return result;
  }
  
  public List<HeatDrivenChiller> getHeatDrivenChillers() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<HeatDrivenChiller> result = new LinkedList<HeatDrivenChiller>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof HeatDrivenChiller ) {
       HeatDrivenChiller chiller = (HeatDrivenChiller)element;
       result.add(chiller);
      }
    }
    
    return result;
  }
  
  public List<ACPowerProducer> getACPowerProducers() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<ACPowerProducer> result = new LinkedList<ACPowerProducer>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof ACPowerProducer ) {
       ACPowerProducer producer = (ACPowerProducer)element;
       result.add(producer);
      }
    }
    
    return result;
  }

  public List<Photovoltaic> getPhotovoltaics() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Photovoltaic> result = new LinkedList<Photovoltaic>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(Photovoltaic.class.getSimpleName()) ) {
       Photovoltaic photovoltaic = (Photovoltaic)element;
       result.add(photovoltaic);
      }
    }
    
    return result;
  }

  public List<Collector> getCollectors() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Collector> result = new LinkedList<Collector>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();

      // The Ashrae and China variants must be Collector instances for the cast to succeed.
      if ( element.getName().equalsIgnoreCase(Collector.class.getSimpleName()) || element.getName().equalsIgnoreCase("CollectorAshrae") || 
          element.getName().equalsIgnoreCase("CollectorChina") ) {
       Collector collector = (Collector)element;
       result.add(collector);
      }
    }
    
    return result;
  }

  public List<PVTCollector> getPVTCollectors() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<PVTCollector> result = new LinkedList<PVTCollector>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();

      // The Ashrae variant must be a PVTCollector instance for the cast to succeed.
      if ( element.getName().equalsIgnoreCase(PVTCollector.class.getSimpleName()) || element.getName().equalsIgnoreCase("PVTCollectorAshrae") ) {
       PVTCollector collector = (PVTCollector)element;
       result.add(collector);
      }
    }
    
    return result;
  }

  public List<Battery> getBatteries() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Battery> result = new LinkedList<Battery>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(Battery.class.getSimpleName()) ) {
       Battery battery = (Battery)element;
       result.add(battery);
      }
    }
    
    return result;
  }
  
  public List<Battery> getInternalGrid() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Battery> result = new LinkedList<Battery>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(Battery.class.getSimpleName()) ) {
       Battery battery = (Battery)element;
       result.add(battery);
      }
    }
    
    return result;
  }

  public List<CoGenerator> getCoGenerators() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<CoGenerator> result = new LinkedList<CoGenerator>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element.getName().equalsIgnoreCase(CoGenerator.class.getSimpleName()) ) {
       CoGenerator coGenerator = (CoGenerator)element;
       result.add(coGenerator);
      }
    }
    
    return result;
  }
  
  public List<Pump> getPumps() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<Pump> result = new LinkedList<Pump>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof Pump ) {
       Pump pump = (Pump)element;
       result.add(pump);
      }
    }
    
    return result;
  }

  public List<GroundWaterProbe> getGroundWaterProbes() {
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    List<GroundWaterProbe> result = new LinkedList<GroundWaterProbe>();
    
    while (elementIterator.hasNext()) {
      VariantElement element = elementIterator.next();
      
      if ( element instanceof GroundWaterProbe ) {
       GroundWaterProbe probe = (GroundWaterProbe)element;
       result.add(probe);
      }
    }
    
    return result;
  }  
  
  public String getEtot() {
    return(mEtot);
  }
  
  public List<FluidLoop> getFluidLoopList() {
    return(mFluidLoopList);
  }
  
  public FluidDomain getNextDomain() {
    return(mNextDomain);
  }
  
  public void setNextDomain(FluidDomain domain) {
    mNextDomain = domain;
  }
 
  @Override
  public String[] getReportTranslatedValue(String modType, int reportPart) {
    String[] retVal = super.getReportTranslatedValue(modType, reportPart);
    
    // ElementName is answered for every report part. The other names depend on reportPart.
    if (modType.equals("ElementName")) retVal = new String[]{modType, mName};
    
    switch(reportPart) {
    case 1:
      if (modType.equals("TemplateName")) {
        String templateName = getTemplateBasisName();
        if(null != templateName && templateName.length() > 0) {
          retVal = new String[]{Trans.v("Name_der_Vorlage"), templateName};
        }
      }
      
      if (modType.equals("Comment")) {
        String comment = getTranslatedComment();
        if(null != comment && comment.length() > 0) {
          retVal = new String[]{Trans.v("Varianten_Kommentar"), comment};
        }
      }
    break;
    case 2:
      // mVariantResultSummary must exist for part 2. If several properties share the name, the
      // last one wins.
      Iterator<DisplayProperty> propertyIterator = mVariantResultSummary.getVariantDisplayPropertyListThermie().iterator();

      while (propertyIterator.hasNext()) {
        DisplayProperty prop = propertyIterator.next();
          
        if (modType.equals(prop.getName())) {
          retVal = prop.getTranslatedResultArray();
        }
      }
    break;
    }
    return retVal;
  }

 /**
 * Erzeugt eine Liste der DisplayProperties aller Komponenten und ihrer
 * enthaltenen Unterelemente.
 * 
 * @return Liste aller Eigenschaften (DisplayProperty)
 */
 public ArrayList<DisplayProperty> generateDisplayPropertyList(String porter, Boolean parents, Boolean elemPropTypes,
			Boolean filterPropTypes, Boolean filterElemPropNames) {
  ArrayList<DisplayProperty> dp = new ArrayList<DisplayProperty>();

  // Jedes GuiElement
  Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
  while (elementIterator.hasNext()) {
    // Eigenschaften des Elements ...
    GuiElement guiElement = elementIterator.next();		
    dp.addAll(guiElement.generateDisplayPropertyList(Boolean.TRUE, porter, parents, elemPropTypes, filterPropTypes, filterElemPropNames));
    // ... und der enthaltenen Unterelemente
    if ( guiElement instanceof VariantElement ) {
      if (((VariantElement)guiElement).getContainedVariantElementList().size() > 1) {
        // Erstes enthaltenes Element ist das Element selbst, die weiteren sind Unterelemente
        Iterator<VariantElement> containedIterator = ((VariantElement)guiElement).getContainedVariantElementList().iterator();
        // Skips the first contained entry, which is the element itself and whose properties were
        // already added above.
        containedIterator.next();
        while (containedIterator.hasNext()) {
          dp.addAll(containedIterator.next().generateDisplayPropertyList(Boolean.TRUE, porter, parents, elemPropTypes, filterPropTypes, 
            filterElemPropNames));
        }
      }
    }
  }

  return dp;
 }


  /**
* Erzeugt eine Liste der DisplayProperties aller Controller und ihrer
* enthaltenen Unterelemente.
* 
* @return Liste aller Eigenschaften (DisplayProperty)
 */
  public ArrayList<DisplayProperty> generateDisplayPropertyListForController(String porter, Boolean parents,
		  Boolean elemPropTypes, Boolean filterPropTypes, Boolean filterElemPropNames) {
	  ArrayList<DisplayProperty> dp = new ArrayList<DisplayProperty>();

	  // Jedes GuiElement
	  Iterator<Controller> controllerIterator = mControllerList.iterator();
	  while (controllerIterator.hasNext()) {
		  // Eigenschaften des Elements ...
		  GuiElement guiElement = controllerIterator.next();
		  dp.addAll(guiElement.generateDisplayPropertyList(Boolean.TRUE, porter, parents, elemPropTypes, filterPropTypes,
				  filterElemPropNames));
		  // ... und der enthaltenen Unterelemente
		  if (guiElement instanceof VariantElement) {
			  if (((VariantElement) guiElement).getContainedVariantElementList().size() > 1) {
				  // Erstes enthaltenes Element ist das Element selbst, die weiteren sind Unterelemente
				  Iterator<VariantElement> containedIterator = ((VariantElement) guiElement)
						  .getContainedVariantElementList().iterator();
				  // Skips the first contained entry, which is the controller itself.
				  containedIterator.next();
				  while (containedIterator.hasNext())
					  dp.addAll(containedIterator.next().generateDisplayPropertyList(Boolean.TRUE,
							  porter, parents, elemPropTypes, filterPropTypes, filterElemPropNames));
			  }
		  }
	  }
	  return dp;
  }

/**
 * Bindet eine Variante an ein Projekt.
 * 
 * @param project	Projekt, welches die Variante empfängt.
 * @param keepResults Flag ob die Monatsresultate beibehalten werden sollen.
 */
  public boolean attachToProject(Project project, boolean keepResults) {
  // Projektverweis zuweisen.
    mProject = project;

  // Falls die Variante eine Vorlage ist, den Namen der Vorlage festhalten. 
    if (mTemplate) {
      // A template that is attached to a project becomes a plain variant. It keeps its description
      // as the template name.
      mTemplateBasisName = getString("Description");
      mTemplate = false;
    }

    // Keeping results keeps the monthly values valid and invalidates only the hourly and timestep
    // values.
    if(keepResults) {
      setHourlyValuesValid(false);
      setTimestepValuesValid(false);
    } else {
      setVariantValuesValid(false,false,false);
      // Resetting the timestamp to 0 makes any changed element count as newer in checkTimestamp().
      mSimulationTimestamp = 0.0f;
    }

    // Reset after the steps above, so attaching itself does not count as a design change.
    mDesignChanged = false;
    
    updateEconomyFuelData();
    loadUserDefinedEconomyInfo();
    
    mHeatpumpSpfVdi.setLoadDefaultValues(true);
    actualiseComponents();
    
    return true;
  }
  
  private void updateEconomyFuelData() {
    mEconomyyPV.updateFuelData();
    mEconomyySolar.updateFuelData();
    mEconomyyHeatPump.updateFuelData();
    mEconomyyBoiler.updateFuelData();
  }

  private void loadUserDefinedEconomyInfo() {
    mEconomyyPV.loadUserDefinedEconomyInfo();
    mEconomyySolar.loadUserDefinedEconomyInfo();
    mEconomyyHeatPump.loadUserDefinedEconomyInfo();
    mEconomyyBoiler.loadUserDefinedEconomyInfo();
  }

  private void actualiseComponents() {
    /*Nach attachToProject müssen verschiedene Charakteristika der Elemente aktualisiert werden. Dazu
    * wird zuerst die Anlage gebaut*/
    try {      
      // A failed build is only logged. The DomesticHotWater elements are still actualised, and
      // attachToProject always returns true.
      build();
    } catch ( Exception e ) {
      sLog.info("Couldn't build variant after attaching to project.");
    }
    
    Iterator<VariantElement> elementIterator = this.mVariantElementList.iterator();
    while ( elementIterator.hasNext() ) {
      VariantElement element = elementIterator.next();
      if ( element instanceof DomesticHotWater ) {
        try {      
          element.actualise();
        } catch ( Exception e ) {
          sLog.info("Couldn't actualise DomesticHotWater after attaching to project.");
        }
      } 
    }    
  }

/**
 * Sets the valid flags of the timestep, hourly and monthly values.
 * 
 * @param timestep Flag if timestep values are valid.
 * @param hourly Flag if hourly values are valid.
 * @param monthly Flag if monthly values are valid.
 */
  public void setVariantValuesValid(boolean timestep, boolean hourly, boolean monthly) {
    // Each setter notifies the observers, so this sends three notifications.
    setTimestepValuesValid(timestep);
    setHourlyValuesValid(hourly);
    setMonthlyValuesValid(monthly);
  }
  
/**
 * Fügt ein Element in die Liste der Elemente des Projekts ein.
 * 
 * @param element	GuiElement, welches eingefügt werden soll.
 * 
 * @return	true, falls das Einfügen erfolgreich war.
 * 
 * @throws CatalogUserException 
 */
  public boolean addGuiElement(GuiElement element) throws CatalogUserException {
    boolean retVal = false;

    element.setVariant(this);
    int typeIndex;
    // Finds the slot for this element's name, or the first empty slot for a new name. The arrays
    // hold at most ELEMENT_TYPES (30) distinct names; a 31st name would run past the end and throw
    // ArrayIndexOutOfBoundsException.
    for (typeIndex=0; mElementName[typeIndex]!=null && !mElementName[typeIndex].equals(element.getName()); typeIndex++);
    mElementCount[typeIndex]++;
    if (mElementName[typeIndex]==null) {
        mElementName[typeIndex] = element.getName();
        mFirstElement[typeIndex] = element;
    }
    else {
        // Every element after the first of its name is numbered by the running count. For example,
        // the first Tank keeps its description, the second becomes "2" and the third "3". If the
        // first Tank's description was still empty when the second arrived, the first is renamed
        // "1".
        element.setString("Description", "" + mElementCount[typeIndex]);
        if (mElementCount[typeIndex] == 2 && mFirstElement[typeIndex] != null
            && mFirstElement[typeIndex].getString("Description").equals(""))
        {
            mFirstElement[typeIndex].setString("Description", "1");
        }
    }

    // Fluid elements are numbered and bound to the variant but not put into any list, and the
    // method returns false for them. Any other element returns true and marks the design as
    // changed.
    if (!(element instanceof Fluid)) {
    if (element instanceof VariantElement) mVariantElementList.add((VariantElement) element);
    if (element instanceof Controller) mControllerList.add((Controller) element);
    retVal = true; setDesignChanged();
    }

    return retVal;
  }
  
/**
 * Entfernt selektierte Elemente aus der Liste der Elemente des Projekts.
 * 
 * @param elements Liste der zu entfernenden Elemente.
 */
  public void removeGuiElements(List<GuiElement> elements) {
	Iterator<GuiElement> elementIterator = elements.iterator();
	while (elementIterator.hasNext()) {
	    GuiElement element = elementIterator.next();

	    // Clearing the first-element slot stops a later second element from renaming an element
	    // that is already gone. mElementCount is not lowered here, so numbering continues from the
	    // highest count reached.
	    for (int i=0; i<mFirstElement.length; i++) {
	        if (mFirstElement[i]==element) mFirstElement[i]=null;
	    }
      
      /* Element an sich aus der Liste entfernen. */
	    mVariantElementList.remove(element);

	    element.remove();
	    element = null;
	}
    setDesignChanged();
  }

/**
 * Erzeugt eine Fluid- oder Wärmeflusskopplung zwischen zwei Komponenten innerhalb
 * der Variante.
 * 
 * @param fluidLoopVariantElement1   Die erste Komponente.
 * @param fluidPortNo1 Index des ersten Ports im GuiElement.
 * @param fluidLoopVariantElement2   Die zweite Komponente.
 * @param fluidPortNo2 Index des zweiten Ports im GuiElement.
 */
  public void connectVariantElements(FluidLoopVariantElement fluidLoopVariantElement1, int fluidPortNo1, FluidLoopVariantElement fluidLoopVariantElement2, int fluidPortNo2) {
    // Both port indexes must exist. List.get throws IndexOutOfBoundsException otherwise.
    mVariantElementConnectionList.add(new VariantElementConnection(((VariantElementPort)(fluidLoopVariantElement1.getVariantElementPortList().get(fluidPortNo1))), ((VariantElementPort)(fluidLoopVariantElement2.getVariantElementPortList().get(fluidPortNo2)))));
    setDesignChanged();
  }

/**
 * Löst die Fluid- oder Wärmeflusskopplung zwischen zwei Komponenten innerhalb der Variante.
 * 
 * @param fluidLoopVariantElement   Die erste Komponente.
 * @param fluidPortNo Index des ersten Ports im GuiElement.
 */
  public void disconnectVariantElements(FluidLoopVariantElement fluidLoopVariantElement, int fluidPortNo) {  
    removeVariantElementConnection(getVariantElementConnection(fluidLoopVariantElement, fluidPortNo));
    setDesignChanged();
  }

/**
 * Entfernt die Variantenelementkopplung von der Liste der VariantElementConnections und löscht sie.
 * 
 * @param variantElementConnection Die zu löschende VariantElementConnection.
 */
  public void removeVariantElementConnection(VariantElementConnection variantElementConnection) {
    mVariantElementConnectionList.remove(variantElementConnection);
    // The connection must not be null.
    variantElementConnection.remove();
    variantElementConnection = null;
  }

/**
 * Liefert die VariantElementConnection am Port mit dem angegebenen Index des Elements.
 * Falls kein solcher Port oder keine Verbindung existiert, wird null zurückgegeben.
 * 
 * @param fluidLoopVariantElement Element, dessen Verbindung zurückgegeben werden soll.
 * @param fluidPortNo Index des Ports im GuiElement.
 * @return		Die VariantElementConnection am angegebenen Port oder null.	
 */
  public VariantElementConnection getVariantElementConnection(FluidLoopVariantElement fluidLoopVariantElement, int fluidPortNo) {
    VariantElementConnection variantElementConnection = null;

    try {
      // Unlike connectVariantElements, a missing port index yields null here instead of an
      // exception.
      variantElementConnection = getVariantElementConnection((VariantElementPort)fluidLoopVariantElement.getVariantElementPortList().get(fluidPortNo));
    } catch(IndexOutOfBoundsException e) {
      variantElementConnection = null;
    }

    return variantElementConnection;
  }

/**
 * Liefert diejenige Variantenelementkopplung, welche mit dem angegebenen Port verbunden ist,
 * oder null, falls keine existiert.
 * 
 * @param port Port, dessen Kopplung gesucht wird.	
 * @return		Variantenelementkopplung, welche mit dem Port verbunden ist.
 */
  public VariantElementConnection getVariantElementConnection(VariantElementPort port) {
    VariantElementConnection variantElementConnection = null;
    boolean found = false;
    Iterator<VariantElementConnection> connectionIterator = mVariantElementConnectionList.iterator();
    while (connectionIterator.hasNext() && !found) {
      variantElementConnection = connectionIterator.next();
      // Ports are matched by identity. The first connection found for the port is returned.
      found = variantElementConnection.getVariantElementPort1() == port || variantElementConnection.getVariantElementPort2() == port;
    }

    return found ? variantElementConnection : null;
  }

  public String getTranslatedComment() {
    return Trans.v(mComment);
  }

/**
 * Prüft, ob die Simulationsresultate aktualisiert werden müssen.
 * 
 * @throws CatalogUserException 
 */
  public void checkTimestamp() throws CatalogUserException {
    float timestamp = 0.0f;
    ArrayList<ProjectElement> fullElementList = new ArrayList<ProjectElement>();
    mProject.getFullElementList(fullElementList);
    Iterator<ProjectElement> elementIterator = fullElementList.iterator();

    // Stops at the first changed element newer than the last simulation; one is enough to
    // invalidate all results. Elements that report no change are skipped.
    while(elementIterator.hasNext() && timestamp <= mSimulationTimestamp){
      ProjectElement element = elementIterator.next();
      if(element.hasChanged()) {
        timestamp = Math.max(timestamp, element.getTimestamp());
      }
    }

// Resultate sind veraltet.
    if(timestamp > mSimulationTimestamp) {
      setVariantValuesValid(false, false, false);
    }
  }

/**
 * Baut die Simulationslisten auf und koppelt die Komponenten, damit
 * die Instanzen zur Simulation bereitstehen.
 * 
 * @throws ValidationUserException 
 * @throws CatalogUserException 
 * @throws LicenseUserException 
 * @throws MeteoUserException 
 * @throws SimulationUserException 
 */
  @Override
  public void build() throws LicenseUserException, CatalogUserException, ValidationUserException,
      SimulationUserException, MeteoUserException {
    boolean included = false;
    mBuildSuccessful = false;
    // Converts prerun days to seconds. The default of 7 days gives 604800 s.
    SimulationTime.warmupDays = mSimPrerun * 86400L; // 86400 s pro Tag

    try {
  // Lizenzen der Komponenten und Controller prüfen.
      SolverSettings.setSolver(SolverSettings.SolverType.LoopSolver);
      VariantElement[] variantElement = mVariantElementList.toArray(new VariantElement[mVariantElementList.size()]);

      Iterator<Controller> controllerIterator = mControllerList.iterator();
      while (controllerIterator.hasNext()) {
          Controller controller = controllerIterator.next();
          // Licences are checked before mProject.build(). A failure here leaves included false, so
          // the catch blocks do not call unbuild().
          if (!controller.getIsLicensed()) throw new LicenseUserException(6, new File(PS4Gui.getPathLicense()).getAbsolutePath());
      }

      for (int i=0; i<variantElement.length; i++) {
          if (!variantElement[i].getIsLicensed()) throw new LicenseUserException(6, new File(PS4Gui.getPathLicense()).getAbsolutePath());
      }

      mProject.build();
      // From here on a failure must undo the build. Every catch block below calls unbuild() only
      // when this flag is set.
      included = true;

  /* FluidLoopVariantElement-Liste */
	  mFluidLoopVariantElementList = new ArrayList<FluidLoopVariantElement>();
  
  /* FluidElement-Liste */
      mFluidElementList = new ArrayList<FluidElement>();
      
  /* HeatElement-Liste */
      mHeatElementList = new ArrayList<PhaseChangeElement>();
    
  /* FluidFlowInterface-Liste */
      mFluidFlowInterfaceList = new ArrayList<FluidFlowInterface>();

  /* BasicInterface-Liste*/
      mBasicInterfaceList = new ArrayList<NodeConnection>();
    
  /* Aussen- und Innenraum bauen. */
      mExteriorZone.build();
      mInteriorZone.build();

  /* Die build-Methoden aller übrigen Komponenten ausführen, vor den Controllern. */  
      for (int i=2; i<variantElement.length; i++) {
        // The contained list starts with the element itself, so this loop builds the element and
        // then its sub-elements.
        Iterator<VariantElement> containedIterator = variantElement[i].getContainedVariantElementList().iterator();
        while (containedIterator.hasNext()) containedIterator.next().build();
      }

  /* Die build-Methoden der Controller ausführen. */
      Iterator<Controller> buildControllerIterator = mControllerList.iterator();
      while (buildControllerIterator.hasNext()) buildControllerIterator.next().build();

  /* Fluidfluss-Schnittstellen für Verbindungen mit Port-Typ 0 erzeugen. */
      for (VariantElementConnection variantElementConnection: mVariantElementConnectionList) {
        if (variantElementConnection.getVariantElementPort1().getPortType() == 0 || variantElementConnection.getVariantElementPort2().getPortType() == 0) new FluidFlowInterface(variantElementConnection.getVariantElementPort1(), variantElementConnection.getVariantElementPort2());
      }
      
      // Loop result summaries are carried over by position, not by identity. The n-th old summary
      // goes to the n-th new loop, and pairing stops at the shorter list, so changing the loop
      // order changes which loop shows which summary.
      List<LoopResultSummary> loopResultSummaryListToRestore = new ArrayList<LoopResultSummary>();
      Iterator<FluidLoop> oldLoopIterator = mFluidLoopList.iterator();
      while (oldLoopIterator.hasNext()) {
        FluidLoop oldLoop = oldLoopIterator.next();
        loopResultSummaryListToRestore.add(oldLoop.getLoopResultSummary());
        oldLoop.remove();
      }
      mFluidLoopList.clear();
      
      // Needs mFluidElementList, which the element and controller build() calls above fill.
      identifyDomainsAndLoops();

/* Übernahme errechneter Loops */
      Iterator<FluidDomain> domainIterator = mFluidDomainList.iterator();
      while (domainIterator.hasNext()) {
        FluidDomain domain = domainIterator.next();
        mFluidLoopList.addAll(domain.getFluidLoops());
      }

/* Wiederherstellen der LoopResultSummary für die Anzeige im Loop-Panel  */      
      Iterator<FluidLoop> newLoopIterator = mFluidLoopList.iterator();
      Iterator<LoopResultSummary> summaryIterator = loopResultSummaryListToRestore.iterator();
      while (newLoopIterator.hasNext() && summaryIterator.hasNext()) {
        FluidLoop newLoop = newLoopIterator.next();
        LoopResultSummary summary = summaryIterator.next();
        newLoop.setLoopResultSummary(summary);
      }
      
  /* buildMatrix aufrufen, damit die Matrix aufgespannt wird. */
      if(SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver) {
        Iterator<FluidDomain> domainEnumeration = mFluidDomainList.iterator();
        while (domainEnumeration.hasNext()) {
          domainEnumeration.next().assembleMatrix();
        }
      }
      
      // Photovoltaic elements are listed before batteries. This order is the order in which the AC
      // elements are initialised and terminated in simulate().
      mACVariantElementList = new ArrayList<VariantElement>();
      for (int i=2; i<variantElement.length; i++) {
        if (variantElement[i] instanceof Photovoltaic) {
          mACVariantElementList.add(variantElement[i]);
        }
      }     
      for (int i=2; i<variantElement.length; i++) {
        if (variantElement[i] instanceof Battery) {
          mACVariantElementList.add(variantElement[i]);
        }
      } 
    
    // Liste der Zeitschritte initialisieren.
      mTimesteps = new LinkedList<Integer>();
      mNextDomain = null;
      mBuildSuccessful = true;
    } catch(LicenseUserException e) {
      if(included) 
        unbuild();
      // Rethrown as a new exception that keeps only the error code.
      throw new LicenseUserException(e.getErrorCode());
    } catch(MeteoUserException e) {
      if(included) 
          unbuild();        
        throw e;
    } catch(CatalogUserException pE) {
        if(included) 
            unbuild();
        throw new CatalogUserException(pE.getErrorCode(), pE.getInfo1(), pE.getInfo2(), pE.getInfo3());
    } catch(ValidationUserException pE) {
        if(included) 
            unbuild();
        throw new ValidationUserException(pE.getErrorCode(), pE.getInfo1(), pE.getInfo2(), pE.getInfo3());
    } catch(Exception e) {
        sLog.severe(Swinger.getStackTraceString(e));
    if (included) unbuild();
      throw new SimulationUserException(1);
    }
  }
  
  /**
   * Identifies fluid domains and loops.
   *
   * @throws CatalogUserException 
   * @throws ValidationUserException 
   * @throws LicenseUserException 
   * @throws SimulationUserException 
   */
  public void identifyDomainsAndLoops() throws CatalogUserException, ValidationUserException, LicenseUserException, SimulationUserException {
  // Initialize flags
      for (FluidElement fluidElement: mFluidElementList) {
        fluidElement.setVisited(false);
      }

  // Build domains
      mFluidDomainList = new ArrayList<FluidDomain>();
      for (FluidElement startElement: mFluidElementList) {
        // Only non-ignored elements start a domain.
        if (!startElement.isVisited()) {
          ArrayList<FluidLoopVariantElement> fluidLoopVariantElementList = new ArrayList<FluidLoopVariantElement>();

         // Domain mit allen zusammenhängenden Elementen zusammensetzen.
          ArrayList<FluidElement> fluidElementList = identifyDomain(startElement);

         // Liste der Einheiten generieren, welche die Fluidinstanzen enthalten.
          Iterator<FluidElement> domainElementIterator = fluidElementList.iterator();
          while (domainElementIterator.hasNext()) {
            FluidLoopVariantElement fluidLoopVariantElement = domainElementIterator.next().getElement();

            // Several fluid elements can belong to one variant element, so each variant element is
            // listed once per domain.
            if (!fluidLoopVariantElementList.contains(fluidLoopVariantElement)) fluidLoopVariantElementList.add(fluidLoopVariantElement);
          }

          mFluidDomainList.add(new FluidDomain(fluidElementList, fluidLoopVariantElementList, this));
        }
      }

      // Two domains with equal fluid instances, compared with contains and so by equals, are only
      // logged and do not stop the build.
      ArrayList<Object> tempFluidInstanceList = new ArrayList<Object>();
      for (FluidDomain domain: mFluidDomainList) {
        if (tempFluidInstanceList.contains(domain.getFluid())) {
          sLog.severe("Equal fluid instances in " + toString() + " (" + mTemplateFile + ")");
        } else {
          tempFluidInstanceList.add(domain.getFluid());
        }
      }
  }

/**
 * Identifies a fluid domain.
 *
 * @param fluidElement start element of the domain
 * @return the list of interconnected FluidElements
 * @throws CatalogUserException 
 */
  public ArrayList<FluidElement> identifyDomain(FluidElement fluidElement) throws CatalogUserException {
      FluidElement startElement = fluidElement;
      ArrayList<FluidElement> stack = new ArrayList<FluidElement>();	// Stack of elements to be processed
      ArrayList<FluidElement> fluidElementList = new ArrayList<FluidElement>();

      // Walks the connection graph. The first connected element is processed next and the rest
      // wait in a list taken from the front. No visited set is kept here, so the walk ends only
      // when getConnectedElements stops yielding further elements.
      while (startElement != null) {
        if (!startElement.isVisited()) {
          fluidElementList.add(startElement);
        }
        ArrayList<FluidElement> connectedElements = startElement.getUnvisitedNeighbours();
        if (connectedElements.size() > 0) {
          // Removes from the list that getConnectedElements returned, so that list must be one
          // this method may change.
          startElement = connectedElements.remove(0);
          stack.addAll(connectedElements);
        } else {
          startElement = stack.isEmpty() ? null : stack.remove(0);
        }
      }

      return fluidElementList;
  }

/**
 * Startet die Hauptschleife der Simulation.
 * 
 * @param keepSetpoints Wird an initialiseSimulation() weitergegeben und bestimmt die Gültigkeit der Zeitschrittwerte.
 * 
 * @throws MeteoUserException 
 * @throws ValidationUserException 
 * @throws SimulationUserException 
 */
  public void simulate(boolean keepSetpoints) throws MeteoUserException, ValidationUserException, SimulationUserException {
    mSimulationWarnings = new TreeSet<SimulationUserWarning>();
    try {
    // Unnötige Observers bei wiederholten Simulationen entfernen. 
      removeObservers();
    // Prepare call of initialiseSimulation() in zones.
      List<SimulationComponent> firstInit = new ArrayList<SimulationComponent>();
      firstInit.add(mExteriorZone);
      firstInit.add(mInteriorZone);
      firstInit.addAll(mFluidLoopVariantElementList);
      
      Iterator<VariantElement> besideZoneIter = getVariantElementList().iterator();
      while(besideZoneIter.hasNext()) {
        VariantElement element = besideZoneIter.next();
        // Building zones are inserted at the front and therefore initialise before the exterior
        // zone. When there are several, the last one found comes first.
        if ((element instanceof BuildingZone) || (element instanceof BuildingZoneEnhanced)) {
          firstInit.add(0, element);
        }
      }
      
    /*
     * Prepare call of initialiseSimulation() in all elements.
     */
      List<SimulationComponent> initSim = new ArrayList<SimulationComponent>();
      // Initialisation order: time stepper, domains, zones, fluid elements, heat elements, AC
      // elements, controllers. Per-timestep initialisation below uses a different order that
      // starts with the heat elements.
      initSim.add(SimulationTime.getInstance());
      initSim.addAll(mFluidDomainList);
      initSim.addAll(firstInit);
      initSim.addAll(mFluidElementList);
      initSim.addAll(mHeatElementList);
      initSim.addAll(mACVariantElementList);
      initSim.addAll(mControllerList);
    // Initialize timestep
      List<SimulationComponent> preliminaryInitSim = new ArrayList<SimulationComponent>();
      preliminaryInitSim.addAll(mHeatElementList); 
      preliminaryInitSim.addAll(mFluidElementList); 
      preliminaryInitSim.addAll(mControllerList);
      preliminaryInitSim.addAll(firstInit);
      preliminaryInitSim.addAll(mFluidDomainList);
      preliminaryInitSim.addAll(mBasicInterfaceList);
      preliminaryInitSim.addAll(mACVariantElementList);
      SimulationComponent[] simulationElement = preliminaryInitSim.toArray(new SimulationComponent[preliminaryInitSim.size()]);
      
    // Evaluate preliminary
      List<SimulationComponent> evaluatePreliminarySim = new ArrayList<SimulationComponent>();
      evaluatePreliminarySim.addAll(mHeatElementList); 
      evaluatePreliminarySim.addAll(mFluidElementList); 
      evaluatePreliminarySim.addAll(firstInit);
      SimulationComponent[] evaluatePreliminary = evaluatePreliminarySim.toArray(new SimulationComponent[evaluatePreliminarySim.size()]);   
    // Elements to be terminated at the end of the timestep
      List<SimulationComponent> termTimestep = new ArrayList<SimulationComponent>();
      termTimestep.add(SimulationTime.getInstance());
      termTimestep.addAll(mHeatElementList);
      termTimestep.addAll(mFluidElementList); 
      termTimestep.addAll(mACVariantElementList);
      termTimestep.addAll(mControllerList);
      // Adds firstInit in reverse. For [zone B, zone A, exterior, interior, loops...] the end of
      // the timestep runs the loops, then interior, exterior, zone A and zone B.
      for (int i=1; i<=firstInit.size();i++) {
        termTimestep.add(firstInit.get(firstInit.size()-i));
      }
    // Elements to be terminated at the end of the simulation
      List<SimulationComponent> termSim = new ArrayList<SimulationComponent>();
      termSim.addAll(firstInit);
      termSim.addAll(mFluidDomainList);
      termSim.addAll(mACVariantElementList);
      
    // Project state change
      mProject.getProjectInfo().setProjectSaved(false);
      mAbortSimulation = false;

  // Compute climate data for simulation
      mProject.getLocation().getExteriorEnvironment().computeMeteodata(true);
      
    // Initialise elements
      Iterator<SimulationComponent> initIterator = initSim.iterator();
      Iterator<FluidDomain> domainIterator = mFluidDomainList.iterator();
      while (initIterator.hasNext()) {
        // Progress 0 is reported before each element initialises. The -1 after the loop marks the
        // end of initialisation.
        setInitaliseSimulationState(0, "");
        initIterator.next().initialiseSimulation(keepSetpoints);
      }
      setInitaliseSimulationState(-1, "");
      if (SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver) {
        for (FluidDomain domain : mFluidDomainList) {
          domain.solveSystem(true);
        }
      }
      // Used only to turn the total energy into its display unit and value.
      FloatProperty property = new FloatProperty("J", Float.MIN_VALUE, Float.MAX_VALUE, 6, 0);
      String unitStringEtot = property.getDisplayUnit();
      mNumberOfBrokenIterations = 0;
      do {
        SimulationTime.getInstance().beginTimestep(mProject.getLocation().getExteriorEnvironment().isDayLight());
        if (SimulationTime.reportProgress) {
            // Once per day (86400 s)
            if (SimulationTime.getSecondOfYear() % 86400 == 0) {
              mEtot = StringHelper.prepad("" + (int)property.translateValue(VariantResultSummary.calculateEtot(mVariantElementList)), 5) + " " + unitStringEtot;
            }
          setChanged();
        notifyObservers(Boolean.FALSE);
        }
    // Initialise timestep
      for (int i=0; i<simulationElement.length; i++) {
        simulationElement[i].initialiseTimestep();
      }
    // Preliminary timestep of the domains, then evaluate preliminary.
      // Stays 0; a non-zero value enables debug output.
      int domainCounter = 0;
      do { 
        if (domainCounter != 0) {
          sLog.severe("Start domain looping:");
        }
        // Initialize domains
        List<FluidDomain> currentFluidDomains = new ArrayList<FluidDomain>();
        currentFluidDomains.addAll(mFluidDomainList);
        // The empty check protects get(mDomainIndex) below from an empty domain list.
        if (!currentFluidDomains.isEmpty() && !mAbortSimulation) {
          Iterator<FluidDomain> fluidDomains = currentFluidDomains.iterator();
          while (fluidDomains.hasNext()) {
            FluidDomain fluidDomain = fluidDomains.next();
            fluidDomain.initialisePreliminary();
          }
          
          // Call the preliminary timestep on the domains.
          mDomainIndex = 0;
          mDomainCount = 0;
          FluidDomain fluidDomain1 = mFluidDomainList.get(mDomainIndex);
          // mDomainCount rises only through incrementDomainCount(). If no domain calls it, this
          // loop ends only on abort.
          while (mDomainCount < mFluidDomainList.size() && !mAbortSimulation) {
            if (domainCounter != 0) {
              sLog.severe("Domain [" + mFluidDomainList.indexOf(fluidDomain1) + "]: preliminaryTimestep()");
            }
            fluidDomain1.preliminaryTimestep();
            // A domain may request which domain calculates next.
            if (mNextDomain == null) {
              // Round-robin over the domains. With 3 domains the index goes 1, 2, 3, and 3 % 3 = 0
              // wraps back to the first domain.
              fluidDomain1 = mFluidDomainList.get(++mDomainIndex % mFluidDomainList.size());
            } else {
              // A requested next domain is used once and then cleared. mDomainIndex is not moved,
              // so round-robin later resumes from the previous position.
              fluidDomain1 = mNextDomain;
              mNextDomain = null;
            }
          }
        }
        // Evaluate preliminary
        for (int i=0; i<evaluatePreliminary.length && !mAbortSimulation; i++) {
          evaluatePreliminary[i].evaluatePreliminary();
        }
      } while (!SimulationTime.getInstance().preliminaryTimestep() && !mAbortSimulation);
    // Aufrufen sämtlicher terminateTimestep-Methoden
      Iterator<SimulationComponent> termTimestepIterator = termTimestep.iterator();

      // Counts timesteps for the convergence statistics. This counter is not reset at the start of
      // simulate(), unlike mNumberOfBrokenIterations.
      mNumberOfIterations++;
      ArrayList<FluidElement> brokenIterations = new ArrayList<FluidElement>();
      int n = mFluidElementList.size();
      for (int i=0; i<n; i++) {
        FluidElement fluidElement = mFluidElementList.get(i);
        if (domainCounter != 0) fluidElement.printDebugInfo();
        if (!fluidElement.isPreliminaryComplete()) {
          // A ColdWaterSupply that has not converged never marks the timestep as broken.
          if (!(fluidElement.getElement() instanceof ColdWaterSupply)) {
            brokenIterations.add(fluidElement);
          }
        }
      }
      boolean brokenIteration = !brokenIterations.isEmpty();
      // With SimulationTime.checkBrokenIterations off, every element is committed, converged or not.
      brokenIteration = brokenIteration && SimulationTime.checkBrokenIterations;
      if (brokenIteration) {
        mNumberOfBrokenIterations++;
      if (domainCounter != 0) sLog.severe("*********> Timestep aborted");
        int fluidElementSize = brokenIterations.size();
          // On a broken step only the elements that did not converge are rolled back. The
          // converged ones are neither rolled back nor committed.
          if (fluidElementSize > 0) for (int i = 0; i < fluidElementSize; i++) brokenIterations.get(i).restoreState();
      } else {
        for (int i = 0; i < n; i++) mFluidElementList.get(i).saveState();
      }
      while (termTimestepIterator.hasNext() && !mAbortSimulation) termTimestepIterator.next().terminateTimestep();
        if (SimulationTime.recordTimesteps)
          mTimesteps.add(SimulationTime.getSecondOfYear());
    } while (!SimulationTime.isFinalStep && !mAbortSimulation);
    
      // The time stepper is always terminated. The elements in termSim are terminated only when
      // the run was not aborted.
      SimulationTime.getInstance().terminateSimulation();
    setChanged();
    notifyObservers();
    
    if (!mAbortSimulation) {
      if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
        printFluidElementsDebugInfo();
        printFluidLoopVariantElementsDebugInfo();
        analyzeIterationStatistics();
      }
      
      Iterator<SimulationComponent> termSimIterator = termSim.iterator();
      while (termSimIterator.hasNext()) termSimIterator.next().terminateSimulation();
      mVariantType.reload(mVariantElementList);
      // The result summary is built after the elements have terminated their simulation.
      mVariantResultSummary = new VariantResultSummary(mFluidLoopVariantElementList, this);
      
      // The EcoDataBean takes the new summary, and the summary is then refreshed from it, so these
      // two lines must stay in this order.
      mEcoDataBean = new EcoDataBean(getBurnersAirHeatpumps(), getWaterHeatpumps(), getInternalHeaters(), getPhotovoltaics(), getPVTCollectors(), getCollectors(), mVariantResultSummary);
      mVariantResultSummary.refreshCalculationsFromEcoDataBean();
      
      // checkTimestamp() compares element timestamps against this value.
      mSimulationTimestamp = SimulationTime.getInstance().getCurrentTimeDays();
      // Timestep values count as valid only when the setpoints were kept.
      setVariantValuesValid(keepSetpoints, true, true);
    }

    if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
      Iterator<FluidLoopVariantElement> loopIterator = mFluidLoopVariantElementList.iterator();
      while(loopIterator.hasNext()) {
        loopIterator.next().checkTimeDefining();
      }
    }
    } catch (MeteoUserException e){
      sLog.severe(Swinger.getStackTraceString(e));
      throw e;
    } catch (SimulationUserException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw e;
    } catch (ValidationUserException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw e;
    } catch(Exception e){
      sLog.severe(Swinger.getStackTraceString(e));
      throw new SimulationUserException(1);
    } finally {
      // Runs on success, abort and failure alike. The unbuild() that follows means every new
      // simulate() needs a fresh build().
      Iterator<FluidLoopVariantElement> loopIterator = mFluidLoopVariantElementList.iterator();
      while(loopIterator.hasNext()) {
        FluidLoopVariantElement variantElement = loopIterator.next();
        if( variantElement instanceof BuildingDemand ) {
          BuildingDemand buildingDemand = (BuildingDemand) variantElement;
          buildingDemand.closeSimulation();
        }
      }
      unbuild();
    }
  }
  
  public void setInitaliseSimulationState(int progress, String text) {
    mInitSimulationText = text;
    mInitSimulationProgress = progress;
    setChanged();
      notifyObservers(Boolean.FALSE);
  }
  
  public String getInitSimulationText() {
    return mInitSimulationText;
  }

  public int getInitSimulationProgess() {
      return mInitSimulationProgress;
  }
  
  public void incrementDomainCount() {
    mDomainCount++;
  }
  
/**
 * Entfernt die Array-Einträge von allen Listen, die von der Verarbeitung in build() herrühren.
 */
  @Override
  public void unbuild() {
    // The null checks let unbuild() run more than once and after a failed build(). Afterwards the
    // simulation list getters return null until the next build().
    if (mFluidFlowInterfaceList != null) {
      Iterator<FluidFlowInterface> interfaceIterator = mFluidFlowInterfaceList.iterator();
      while (interfaceIterator.hasNext())
        interfaceIterator.next().unbuild();
      mFluidFlowInterfaceList.clear();
      mFluidFlowInterfaceList = null;
    }
    
    if (mBasicInterfaceList != null) {
      Iterator<NodeConnection> interfaceIterator = mBasicInterfaceList.iterator();
      while (interfaceIterator.hasNext())
        interfaceIterator.next().unbuild();
      mBasicInterfaceList.clear();
      mBasicInterfaceList = null;
    }
    
    if (mFluidElementList != null) {
      Iterator<FluidElement> elementIterator = mFluidElementList.iterator();
      while (elementIterator.hasNext())
        elementIterator.next().unbuild();
      mFluidElementList.clear();
      mFluidElementList = null;
    }
    
    if (mHeatElementList != null) {
      Iterator<PhaseChangeElement> elementIterator = mHeatElementList.iterator();
      while (elementIterator.hasNext())
        elementIterator.next().unbuild();
      mHeatElementList.clear();
      mHeatElementList = null;
    }
    
    if (mFluidDomainList != null) {
      Iterator<FluidDomain> domainIterator = mFluidDomainList.iterator();
      while (domainIterator.hasNext())
        domainIterator.next().unbuild();
      mFluidDomainList.clear();
      mFluidDomainList = null;
    }
    
    if (mFluidLoopVariantElementList != null) {
      mFluidLoopVariantElementList.clear();
      mFluidLoopVariantElementList = null;
    }

    // The flow matrix data belongs to one build and is dropped with it.
    mFluidFlowMatrix = null;
    mFluidFlowRHS = null;
    mFluidFlowRates = null;
    mNumberOfEquations = 0;
    mNumberOfVariables = 0;
    if(mUpdatedEntries != null) {
      mUpdatedEntries.clear();
      mUpdatedEntries = null;
    }

    if (mACVariantElementList != null) {
      mACVariantElementList.clear();
      mACVariantElementList = null;
    }
    
    mNextDomain = null;
  }
  
/**
 * Entfernt die Resultate.
 */
  public void removeResults() {
    setVariantValuesValid(false, false, false);
    
    unbuild();
    
    Iterator<VariantElement> elementIterator = mVariantElementList.iterator();
    while(elementIterator.hasNext()){
      VariantElement variantElement = elementIterator.next();
      if( variantElement instanceof FluidLoopVariantElement) {
        FluidLoopVariantElement actual = (FluidLoopVariantElement) variantElement;
        Iterator<FluidLoop>  loopIterator = actual.getFluidLoopList().iterator();
        while(loopIterator.hasNext())  {
            loopIterator.next().removeResults();
        }
      }
      if (variantElement instanceof Borehole) {
        Borehole b = (Borehole) variantElement;
        b.setSIA384Data(null);
      }
    }
    mVariantResultSummary = null;
    mEcoDataBean = null;
    mTimesteps = null;
  }

/**
 * Gibt die Liste der aufgezeichneten Zeitschritte zurück.
 * 
 * @return	Liste der aufgezeichneten Zeitschritte. 
 */
  public List<Integer> getTimesteps() {
    return mTimesteps;
  }

/**
 * Entfernt die Observer der Varianten- und Kreisresultate.
 */
  public void removeObservers() {
  // Variante
    if(mVariantResultSummary != null){
    	mVariantResultSummary.removeObservers();
    }
  // Kreise
    Iterator<FluidLoop> loopIterator = mFluidLoopList.iterator();
    while(loopIterator.hasNext()) {
    	LoopResultSummary loopResultSummary = loopIterator.next().getLoopResultSummary();
    	if( loopResultSummary != null )
    		loopResultSummary.removeObservers();
    }
  }

/**
 * Leert sämtliche Listen damit dieses Element verschwindet.
 */
  @Override
  public void remove() {
    if ( mFluidLoopList != null ) mFluidLoopList.clear();
    if ( mVariantElementConnectionList != null ) mVariantElementConnectionList.clear();
    if ( mVariantElementList != null ) mVariantElementList.clear();
    if ( mControllerList != null) mControllerList.clear();
  }

/**
 * Fügt die Variante, ihre Controller und ihre Komponenten in die Elementliste ein.
 * 
 * @param projectElementList	Referenz auf die Elementliste.
 */
  @Override
  public void getFullElementList(ArrayList<ProjectElement> projectElementList) {
    projectElementList.add(this);
    projectElementList.addAll(mControllerList);
    projectElementList.addAll(mVariantElementList);
  }

/**
 * Liefert eine ggfs. leere Liste mit den Projektelementen, welche den angegebenen
 * Namen besitzen.
 * 
 * @param moduleType	Name.
 * 
 * @return  Liste mit den Projektelementen, welche den angegebenen Namen besitzen. 
 */
  public ArrayList<ProjectElement> getProjectElement(String moduleType) {
    ArrayList<ProjectElement> projectElementList = new ArrayList<ProjectElement>();
    if(moduleType.equals("Variant")) {
      projectElementList.add(this);
    } else {
      Iterator<?> elementIterator;
      // Names ending in "Controller" are looked up among the controllers ("Controller" alone gives
      // all of them), and all other names among the components. For a component, only contained
      // elements whose name matches exactly are returned; the component itself is the first of
      // these.
      if(moduleType.endsWith("Controller")) {
        elementIterator = mControllerList.iterator();
      } else {
        elementIterator = mVariantElementList.iterator();
      }
      while (elementIterator.hasNext()) {
        GuiElement guiElement = (GuiElement) elementIterator.next();
        if (guiElement instanceof VariantElement) {
          Iterator<VariantElement> containedIterator = ((VariantElement) guiElement).getContainedVariantElementList().iterator();
          while (containedIterator.hasNext()) {
            VariantElement contained = containedIterator.next();
            if (contained.getName().equals(moduleType)) projectElementList.add(contained);
          }
        } else if (moduleType.equals("Controller") || guiElement.getName().equals(moduleType)) {
          projectElementList.add(guiElement);
        }
      }
    }

    return projectElementList;
  }

  /**
   * Returns simulation warnings, that occurred during/after simulation.
   * @return
   */
  public Set<SimulationUserWarning> getSimulationWarnings() {
    return mSimulationWarnings;
  }
  
  /** 
   * Returns true if
   * - no warning of type EnergyDemandNotCovered for BuildingDemand
   * OR
   * - WarningCode is different (any other warning)
   * 
   * @deprecated
   */
  @Deprecated
  public boolean getEnergyDemandBuildingCovered() {
    return !SimulationUserWarning.contains(mSimulationWarnings, SimulationUserWarning.WarningCode.EnergyDemandNotCovered, BuildingDemand.class);
  }

  /** 
   * Returns true if
   * - no warning of type EnergyDemandNotCovered for DomesticHotWater
   * OR
   * - WarningCode is different (any other warning)
   */
  public boolean getEnergyDemandHotwaterCovered() {
    return !SimulationUserWarning.contains(mSimulationWarnings, SimulationUserWarning.WarningCode.EnergyDemandNotCovered, DomesticHotWater.class);
  }
  
  /** 
   * Returns true if
   * - no warning of type SystemIsUnderSize 
   * OR
   * - WarningCode is different (any other warning)
   */
  public boolean getEnergyDemandBuildingZoneEnhancedCovered() {
    return !SimulationUserWarning.contains(mSimulationWarnings, SimulationUserWarning.WarningCode.SystemIsUnderSize, BuildingZoneEnhanced.class);
  }

  /** 
   * Returns true if
   * - no warning of type CoolingSystemIsUnderSize 
   * OR
   * - WarningCode is different (any other warning)
   */
  public boolean getCoolingEnergyDemandBuildingZoneEnhancedCovered() {
    return !SimulationUserWarning.contains(mSimulationWarnings, SimulationUserWarning.WarningCode.CoolingSystemIsUnderSize, BuildingZoneEnhanced.class);
  }

  
/**
 * Gibt der Variante die Beschreibung (Description der Superklasse ProjectElement).
 * 
 * @param value	Neue Beschreibung. 
 */
  public void setDescription(String value) {
    setString("Description", value);
    if(mTemplate) {
      setTemplateSaved(false);
    } else {
      // A non-template variant must be attached to a project here.
      mProject.getProjectInfo().markAsChanged();
    }
  }

/**
 * Gibt der Variante den Kommentar, d.h. schreibt den neuen Kommentar auf das Attribut mComment.
 * 
 * @param value	Neuer Kommentar. 
 */
  public void setComment(String value) {
    mComment = value;
    if(mTemplate) {
      setTemplateSaved(false);
    } else {
      // A non-template variant must be attached to a project here.
      mProject.getProjectInfo().markAsChanged();
    }
  }

/**
 * Setzt das Flag, ob die Simulation abgebrochen werden soll.
 * 
 * @param abortSimulation Flag
 */
  public void setAbortSimulation(boolean abortSimulation) {
    mAbortSimulation  = abortSimulation;
    setChanged();
    notifyObservers();
  }

/**
 * Sets flag, if the timestep values are valid.
 * 
 * @param value true, if the timestep values are valid.
 */
  public void setTimestepValuesValid(boolean value) {
    mTimestepValuesValid = value;
    setChanged();
    notifyObservers();
  }

/**
 * Sets flag, if the hourly values are valid.
 * 
 * @param value true, if the hourly values are valid.
 */
  public void setHourlyValuesValid(boolean value) {
    mHourlyValuesValid  = value;
    setChanged();
    notifyObservers();
  }

/**
 * Sets flag, if the monthly values are valid.
 * 
 * @param value true, if the monthly values are valid.
 */
  public void setMonthlyValuesValid(boolean value) {
    mMonthlyValuesValid  = value;
    setChanged();
    notifyObservers();
  }

/**
 * Gibt an, ob die Variante als Vorlage gespeichert wurde.
 * 
 * @param templateSaved true, falls die Variante als Vorlage gespeichert wurde.
 */
  public void setTemplateSaved(boolean templateSaved) {
    mTemplateSaved  = templateSaved;
    setChanged();
    notifyObservers();
  }

  public boolean getDesignChanged() {
    return mDesignChanged;
  }
  
  public void setSimulationPrerun(long days) {
    mSimPrerun = new Long(days);
  
    setDesignChanged();
    setChanged();
    notifyObservers();
  }
  
  public long getSimulationPrerun() {
    return mSimPrerun.longValue();
  }
    
/**
 * Markiert, dass sich das Design (Elemente oder Verbindungen) geändert hat,
 * und setzt die Resultate ungültig.
 */
  public void setDesignChanged() {
    // Without a project, as in the constructor or for a template, the results and the project are
    // not marked. Only a template loses its saved flag.
    if ( mProject != null ) {
      mDesignChanged = true;
      mProject.getProjectInfo().markAsChanged();
      setVariantValuesValid(false, false, false);
    }
    if ( this.getTemplate() ) this.setTemplateSaved(false);
  }
  
/**
 * Liefert die Beschreibung der Variante.
 * 
 * @return Beschreibung der Variante.
 */
  @Override
  public String toString()
  {
	  String name = getString("Description");
	  
	  name = Trans.v(name);
	  
	  return name;
  }

/**
 * Erzeugt eine Kopie des Projektelements durch Serialisierung.
 * 
 * @return	Kopie des Projektelements.
 * 
 * @throws PersistanceUserException 
 */
  public Variant copy() throws CatalogUserException, PersistanceUserException {
    // Copy mode is serialised too, so readObject of the copy sees isBeingCopyied() as true. It is
    // switched off on both variants afterwards, which only happens on success.
    setCopyMode(true);
    Variant copy = null;
    
    // Die Kopie wird ohne Projektverweis erstellt.
    Project projectBackup = mProject;
    // The copy is serialised without the project, so the project is not duplicated. The finally
    // block puts the reference back, even on failure.
    mProject = null;


    try {
      // Serialize the object
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      BufferedOutputStream bb = new BufferedOutputStream(bo);
      ObjectOutputStream so = new ObjectOutputStream(bb);
      so.writeObject(this);
      so.close();
      bb.close();
      bo.close();

      // Read the serialized object
      ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
      BufferedInputStream bbi = new BufferedInputStream(bi);
      ObjectInputStream si = new ObjectInputStream(bbi);

      copy = (Variant) si.readObject();

      si.close();
      bbi.close();
      bi.close();
    } catch (NotSerializableException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(7, null);
    } catch (Exception e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(1, null);
    } finally {
      mProject = projectBackup;
    }

    setCopyMode(false);
    copy.setCopyMode(false);
    
    return copy;
  }

/**
 * Speichert die Variante.
 * 
 * @param dateiObject	Dateiobjekt, in welchem die Variante gespeichert werden soll.
 * 
 * @throws PersistanceUserException 
 */
  public void save(File dateiObject) throws PersistanceUserException{
    Project fProjectBackup = mProject;
    // The project is left out of the file and restored in finally.
    mProject = null;
	File f = dateiObject;

	if(f == null){
		// With no file given, the variant is saved back to its template file.
		f = mTemplateFile;
	}
	try {
      // Serialize the object
    FileOutputStream fo = new FileOutputStream(f);
    BufferedOutputStream bo = new BufferedOutputStream(fo);
    ObjectOutputStream so = new ObjectOutputStream(bo);

      // Write the version number
    so.writeLong(VersionNumber.getCurrentVersionNumber());
    
      // Write the description, SPF index and comment
    so.writeObject(getString("Description"));
    so.writeObject("" + mTemplateSpfIndex);
    so.writeObject(mComment);

      // Write the object
    so.writeObject(this);
    so.close();
    bo.close();
    fo.close();

	// The template file and the saved flag change only after a complete write.
	mTemplateFile = f;
	setTemplateSaved(true);

    } catch (FileNotFoundException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(11, f.getAbsolutePath()); 
    } catch (NotSerializableException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(12, f.getAbsolutePath());
    } catch (IOException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(13, f.getAbsolutePath());
    } catch (Exception e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new PersistanceUserException(1, f.getAbsolutePath());
    } finally {
      mProject = fProjectBackup;
    }
  }

  /**
   * Exports the user catalog entries of all elements and controllers whose name
   * equals their catalog.
   * 
   * @param buffer Buffer in which all entries are submitted
   * @throws CatalogUserException
   * @throws SQLException 
   * @throws IOException 
   */
  @Override
  public void exportUserCatalogEntries(StringBuffer buffer) throws SQLException, CatalogUserException, IOException {

    Iterator<VariantElement> variantElements = mVariantElementList.iterator();
    while (variantElements.hasNext()) {
      VariantElement element = variantElements.next();
      
      if(element.getName().equals(element.getCatalog())) element.exportUserCatalogEntries(buffer);
    }

    Iterator<Controller> controllers = mControllerList.iterator();
    while (controllers.hasNext()) {
      Controller controller = controllers.next();
      
      if(controller.getName().equals(controller.getCatalog()))
        controller.exportUserCatalogEntries(buffer);
    }
  }


  private void writeObject(ObjectOutputStream oos) throws IOException {
    // Visualization state is saved before the default serialisation writes the generator field
    // map.
    writeSolarGeo3DVisualizationData();
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Fields absent from older files come back null and get the same defaults as in the
    // constructor: 7 prerun days and visible labels.
    stream.defaultReadObject();
    
    // Stundenwerte sind nach dem Laden ungültig.
      mHourlyValuesValid = false;

    if (mVariantType == null) mVariantType = new VariantType();
    if (mEconomyyPV == null) mEconomyyPV = new EconomyyPV(this);
    if (mEconomyySolar == null) mEconomyySolar = new EconomyySolar(this);
    if (mEconomyyHeatPump == null) mEconomyyHeatPump = new EconomyyHeatPump(this);
    if (mEconomyyBoiler == null) mEconomyyBoiler = new EconomyyBoiler(this);
    if (mHeatpumpSpfVdi == null) mHeatpumpSpfVdi = new HeatpumpSpfVdi(this);
            
    if(mShowLabels == null) mShowLabels = new Boolean(true);
    
    if(mSimPrerun == null) mSimPrerun = new Long(7);
    
    // Older files without priorities are given priorities built from the stored UI element list.
    if ( mGuiPriorities == null ) mGuiPriorities  = new GuiPriorities(mUIElementList);
    
    generatePropertyTreeSet(mParentClasses+",'"+mCatalog+"'", new ArrayList<>(), new ArrayList<>(), false, "", true);

    long fileVersionNumber = VersionNumber.getFileVersionNumber();
    if(!isBeingCopyied() && fileVersionNumber < 3009009003L) {
    }
    
    if ( mSimulationWarnings == null ) {
      mSimulationWarnings = new TreeSet<SimulationUserWarning>();
    }
    
  }
  
  private void writeSolarGeo3DVisualizationData() {
    
    if (mGeneratorFieldMap == null) {
      return;
    }
    
    GeneratorField field = null;
    Object[] fields = mGeneratorFieldMap.values().toArray();
    for (Object o : fields) {
      field = (GeneratorField) o;
      VisualizationContext context = field.getVisualizationContext();
      if (context != null) {
        context.saveVisualizationState();
      }
    }
  }
  
/**
 * Writes the states of all fluid elements to a writer.
 * 
 * @param print Writer: the output writer.
 * @param firstOutputSimulation Boolean: an initial title should be output.
 * @param timeSim Integer: the current time.
 * @param timeSteps Integer: the current timestep.
 */   
  private void outputElementQuantities(Writer print, boolean firstOutputSimulation, int timeSim, int timeSteps) throws IOException {
    String line = "";
    FluidElement elem; 
    int elements = mFluidElementList.size();
    // The header is written only for the first call. It has two time columns plus three columns
    // for each fluid element, so 2 elements give 8 columns.
    if (firstOutputSimulation) {
      line += "Time\tTimestep\t";

      for (int j=0; j<elements; j++) {
        elem = mFluidElementList.get(j);
        line += elem.getElementLabel() + "_in\t" + elem.getElementLabel() + "_out\t" + elem.getElementLabel() + "_temp\t";
      }
      line += "\n";
    }
    line += timeSim + "\t" + timeSteps + "\t";
    
    for (int j=0; j<elements; j++) {
      elem = mFluidElementList.get(j);
      line += elem.getTotalInflowEnergy() + "\t" + elem.getTotalOutflowEnergy() + "\t" + elem.getTemperature() + "\t";
    }
    
    print.write(line + "\n");
    
    print.flush();
  }

/**
 * Prints warning messages from fluid elements.
 * Only when AppearanceCharacteristic.isDebugModeEnabled() true.
 */  
  private void printFluidElementsDebugInfo() {
    boolean isPrint = false;
    String result = "\n************ Fluid element warning messages: ********************\n";
    for (FluidElement fe : mFluidElementList) {
      String messages = fe.buildEnergyBalanceReport();
      if (messages != null) {
        result += messages;
        isPrint = true;
      }
    }
    
    if (isPrint) System.err.println(result + "\n");
  }

/**
 * Prints warning messages from fluid loop variant elements.
 * Only when AppearanceCharacteristic.isDebugModeEnabled() true.
 */  
  private void printFluidLoopVariantElementsDebugInfo() {
    boolean isPrint = false;
    String result = "\n************ Fluid loop variant element warning messages: ********************\n";
    for (FluidLoopVariantElement fe : mFluidLoopVariantElementList) {
      String details = fe.printFluidLoopVariantElementDetails();
      if (details != null) {
        result += details;
        isPrint = true;
      }
    }
    
    if (isPrint) System.err.println(result + "\n");
  }

  private void analyzeIterationStatistics() {
    if (mNumberOfIterations > 0 && mNumberOfBrokenIterations > 0) {
      // Broken steps as a percentage of all steps. For example, 25 of 1000 gives 2.5, formatted as
      // "  2.5".
      float errorRate = (float)mNumberOfBrokenIterations/(float)mNumberOfIterations*100;
      String message = "Iterations: " + mNumberOfIterations + ", Broken iterations: " + mNumberOfBrokenIterations +
          ", Error rate: " + String.format("%1$5.1f", errorRate) + "%";
      
      mSimulationWarnings.add(new SimulationUserWarning(SimulationUserWarning.WarningCode.SimulationConvergenceProblem, null, message));
    }
  }
 
  public boolean containsLabels() {
    boolean containsLabels = false;
    Iterator<UIElement> elementIterator =  getUIElementListIterator();

    while (elementIterator.hasNext()) {
      UIElement element = elementIterator.next();

      if (element instanceof UILabel) {
        containsLabels = true;
        break;
      }
    }

   return containsLabels;
  }

  public boolean hasEconomySolarThermal() {
    if(getCollectors().size() + getPVTCollectors().size() > 0)
      return true;
    else
      return false;
  }
  
  public boolean hasEconomyHeatPump() {
    if(getWaterHeatpumps().size() + getAirHeatpumps().size() > 0)
      return true;
    else
      return false;
  }
  
  public boolean hasEconomyPV() {
    if(getPhotovoltaics().size() + getPVTCollectors().size() > 0)
      return true;
    else
      return false;
  }
  
  public boolean hasEconomyBoiler() {
    // Boiler muss nur dann ausgewiesen werden, wenn keine andere Erzeugung vorhanden ist
    if(getCollectors().size() + getPVTCollectors().size() + getWaterHeatpumps().size() 
        + getAirHeatpumps().size()+ getPhotovoltaics().size() + getPVTCollectors().size() == 0)
      return true;
    else
      return false;
  }
  
  public void applyPropertiesChange() {
    changeDomesticHotWater();
    changeConvectorProperties();
  }
  
  private void changeConvectorProperties() {
    Iterator<Convector> convectorIterator = getAllConvectors().iterator();
    while ( convectorIterator.hasNext() ) {
      Convector convector = convectorIterator.next();
      convector.calculateNumberOfConvectorsAutomatically(true);
    }
  }

  private void changeDomesticHotWater() {
    Iterator<DomesticHotWater> hotWaterIterator = getHotWater().iterator();
    while ( hotWaterIterator.hasNext() ) {
      DomesticHotWater hotWater = hotWaterIterator.next();
      hotWater.useAutomatedNominalFlowrateCalculation();
    }
  }

  public void setCopyMode(boolean inCopyMode) {
    mInCopyMode = inCopyMode;
  }
  
  public boolean isBeingCopyied() {
    return mInCopyMode;
  }

  public void putGeneratorField(UUID key, GeneratorField generatorField) {
    if (mGeneratorFieldMap == null) {
      mGeneratorFieldMap = new LinkedHashMap<UUID, GeneratorField>();
    }
    // Indexes start at 1 and grow with each inserted field.
    generatorField.setIndex(++mGeneratorFieldCounter);
    mGeneratorFieldMap.put(key, generatorField);
  }

  public GeneratorField getGeneratorFieldEntryAt(int index) {
    GeneratorField field = null;

    try {
      // Positions follow insertion order. An index out of range is logged and gives null. The map
      // must already exist here; only putGeneratorField creates it.
      Object[] values = mGeneratorFieldMap.values().toArray();
      field = (GeneratorField) values[index];
    } catch ( ArrayIndexOutOfBoundsException  e) {
      sLog.severe(e.getMessage());
    }

    return field;
  }

  public UUID getGeneratorFieldKeyAt(int index) {
    UUID key = null;
    
    try {
      // Positions follow insertion order. An index out of range is logged and gives null. The map
      // must already exist here.
      Object[] keys = mGeneratorFieldMap.keySet().toArray();
      key = (UUID) keys[index];
    } catch ( ArrayIndexOutOfBoundsException  e) {
      sLog.severe(e.getMessage());
    }

    return key;
  }

  public Map<UUID, GeneratorField> getGeneratorFieldMap() {
    return mGeneratorFieldMap;
  }
  
  public void removeGeneratorFieldEntry(UUID key) {
    if (mGeneratorFieldMap == null) {
      return;
    }
    mGeneratorFieldMap.remove(key);
    --mGeneratorFieldCounter;
  }

  public void setLastInsertedGeneratorField(UUID key) {
    mLastInsertedGeneratorFieldKey = key;
  }

  public UUID getLastInsertedGeneratorFieldKey() {
    return mLastInsertedGeneratorFieldKey;
  }

  public int getGeneratorFieldCounter() {
    return mGeneratorFieldCounter;
  }

  public boolean hasGeneratorArea() {
    return (mGeneratorFieldMap != null && mGeneratorFieldMap.size() > 0);
  }

}
