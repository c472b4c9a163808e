package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Die Klasse <code>PlateHeatExchanger</code> modelliert einen Plattenwärmetauscher.
 */
public class PlateHeatExchanger extends TransferVariantElement
                                implements Serializable {
  /**
   * Version String f&uuml;r's Objekt-Archiv.
   */
  static final String VERSION = "@(#) $Revision$";
  //parameters for serialization of an object.
//~ Static Attributes
  static final long serialVersionUID = 42L;
//~ Instance Attributes
  /**
   * Temperaturproperty in der Bedarfsleitung.
   */
  private DisplayProperty mDemandTemperature;

  /**
   * Flowrateproperty in der Bedarfsleitung.
   */
  private DisplayProperty mDemandFlowrate;

  /**
   * Wärmetauscherwirkungsgrad.
   */
  private DisplayProperty mExchangeEfficiency;

  /**
   * Das Produkt K*A des Plattenwärmetauschers.
   */
  private DisplayProperty mKaExchanger;

  /**
   * K*A des Plattenwärmetauschers.
   */
  private transient float mKtimesA;

  /**
   * Wirkungsgrad des Plattenwärmetauschers.
   */
  private transient float mEfficiency;

  /**
   * Übertragene Leistung des Plattenwärmetauschers.
   */
  private transient float mExchangePower;

  /**
   * Kennzahl aus den Port-Paritäten, die zusammen mit den
   * Interface-Paritäten die Stromführung des Plattenwärmetauschers bestimmt.
   */
  private transient int mHeatExchangerParity;

  /**
   * Diese Kennzeichnung sagt aus, ob die nächste Fluiddomäne bereits
   * gesetzt worden ist.
   */
  private transient boolean mPlateHeatExchangerReady;

  /**
   * Diese Flag markiert die Richtung des Wärmestroms im Plattenwärmetauscher.
   * Der Wert ist 1, wenn die Seite 0 mindestens so warm ist wie die Seite 1,
   * sonst -1.
   */
  private transient float mSignOfEnergyFlow;
//~ Constructors
/**
 * Konstruktor von <code>PlateHeatExchanger</code>.
 */
 public PlateHeatExchanger() {
   super("",
         "PlateHeatExchanger",
         "PlateHeatExchanger",
         0);
   // The inherited properties are renamed so that they describe one side of the exchanger.
   mTemperature.setName("TemperatureDemandSide");
   mFlowrate.setName("FlowrateDemandSide");
   mDemandTemperature = new DisplayProperty("TemperatureSupplySide",
                                            "°C",
                                            this);
   mDemandFlowrate    = new DisplayProperty("FlowrateSupplySide",
                                            "l/h",
                                            this);
   mDemandFlowrate.setInput(false);
   mDemandFlowrate.setNonZero(true);
   mExchangeEfficiency = new DisplayProperty("ExchangeEfficiency",
                                             "%",
                                             this);
   mExchangeEfficiency.setInput(false);
   mExchangeEfficiency.setNonZero(true);
   mExchangeEfficiency.setControllable(false);
   mKaExchanger = new DisplayProperty("KaExchanger",
                                      "W/K",
                                      this);
   mKaExchanger.setNonZero(true);
 } // Konstruktor PlateHeatExchanger ()
//~ Methods
  /**
   * Diese Methode baut die Verbindungen der Anschluesse
   * (<code>Port</code>) auf interne Fluidelemente auf (=
   * verschachtelte Aufrufreihenfolge der Kirchhoffchen Regeln).
   */
  @Override
  public void build() {
    build (2,
           false,
           false,
           new int[] {0, 1});
    attachPort (0,
                new int[] {0, 1});
    attachPort (1,
                new int[] {2, 3});
    float sectorLength = getFloatBaseUnit ("PlateHeatExchanger.SectorLength");
     // Länge der Platte im Sektor
    float width        = getFloatBaseUnit ("PlateHeatExchanger.Width");
     // Breite der Platte
    float height       = getFloatBaseUnit ("PlateHeatExchanger.Height");
     // Höhe der Platte
    float zeta1        = getFloatBaseUnit ("PlateHeatExchanger.Zeta1");
     // nullter Formverlustbeiwert
    float zeta2        = getFloatBaseUnit ("PlateHeatExchanger.Zeta2");
     // erster Formverlustbeiwert
    int   pathCount    = getInt ("PlateHeatExchanger.NumberOfPaths");
     // Anzahl der Durchströmungskanäle je Seite
    float flowArea  = height * width / (2 * pathCount);
    float wettedPerimeter = (float)2 *
                          (height * getFloatBaseUnit ("PlateHeatExchanger.WallFactor") +
                           width  / (2 * pathCount));
    // The sum of three face areas. For example, 0.1, 0.2 and 0.5 give 0.02 + 0.1 + 0.05 = 0.17.
    float surfaceArea     = sectorLength * width  +
                            width        * height +
                            height       * sectorLength;
    float ktoAmbient  = getFloatBaseUnit ("PlateHeatExchanger.KtoAmbient");
    // Kept outside the property because the efficiency and power formulas read it on every
    // iteration.
    mKtimesA = getFloatBaseUnit ("PlateHeatExchanger.KtimesA");
    mFluidElement[0].initGeometry (sectorLength,
                        flowArea / wettedPerimeter /4,
                        pathCount);
    mFluidElement[0].getGeometry().setArea (flowArea);
    mFluidElement[0].getGeometry().setCircumference (wettedPerimeter);
    mFluidElement[0].getGeometry().setFrictionParameters (zeta1, zeta2, 1.e-4f);
    mFluidElement[0].setVolume (sectorLength *
                              (width - pathCount*5e-4f) *
                              height / 2);
    mFluidElement[0].setCapacity (surfaceArea);
    mLossHeatFlowInterface[0].setBurner (surfaceArea * ktoAmbient,
                                         null);
    // Side 1 is set up with exactly the same geometry as side 0, so both channels stay symmetric.
    mFluidElement[1].initGeometry (sectorLength,
                        flowArea / wettedPerimeter /4,
                        pathCount);
    mFluidElement[1].getGeometry().setArea (flowArea);
    mFluidElement[1].getGeometry().setCircumference (wettedPerimeter);
    mFluidElement[1].getGeometry().setFrictionParameters (zeta1, zeta2, 1.e-4f);
    mFluidElement[1].setVolume (sectorLength *
                              (width - pathCount*5e-4f) *
                              height / 2);
    mFluidElement[1].setCapacity (surfaceArea);
    mLossHeatFlowInterface[1].setBurner (surfaceArea * ktoAmbient,
                                         null);
  } // Methode build ()
  
  
  /**
   * Diese Methode initialisiert das Element für die Netzwerksimulation.
   * 
   * @param isFirst wird an die Oberklasse und den Energiestrom weitergegeben
   */
  @Override
  public void initialiseSimulation(boolean isFirst) throws SimulationUserException {
    super.initialiseSimulation(isFirst);
    mDemandTemperature.setFloatBaseUnit (mFluidElement[1].temperature);
    // The sign of this product, times both interface parities, selects the counterflow or
    // parallel-flow formula below. A negative result is logged but does not stop initialisation.
    mHeatExchangerParity = getPortParity (0,0) *
                           getPortParity (1,2);
    if (mHeatExchangerParity *
        getInterfaceParity (0) *
        getInterfaceParity (1)  < 0) {
      sLog.severe(("Plattenwärmetauscher " + toString() + " ist im GSB"));
    }
    mEnergyFlow.setTimestepValues (isFirst);
  } // Methode initialiseSimulation ()

  /**
   * Diese Methode initialisiert den Zeitschritt vor der Iterationsschleife.
   * Wird überschrieben, um die Property K*A zu setzen und die
   * übertragene Leistung sowie die Richtung des Wärmestroms zurückzusetzen.
   */
  @Override
  public void initialiseTimestep() {
    // Copies the value read in build into the displayed property at every timestep.
    mKaExchanger.setFloatBaseUnit (mKtimesA);
    // Resetting power and direction makes a timestep without any power calculation report zero
    // transferred energy.
    mExchangePower  = (float)0;
    mSignOfEnergyFlow = (float)1;
  } // Methode initialiseTimestep ()

  /**
   * Diese Methode initialisiert den Beginn der Iteration.
   * Wird überschrieben, um weitere Flags für das Element 
   * zurückzusetzen.
   */
  @Override
  public void initialisePreliminary() {
    // Clearing this flag makes the next computePreliminaryPower call set the domain again instead
    // of computing power.
    mPlateHeatExchangerReady = false;
    mFluidElement[0].setForcedPreliminary (false);
    mFluidElement[1].setForcedPreliminary (false);
  } // Methode initialisePreliminary ()

  /**
   * Beim ersten Aufruf wird die Fluiddomäne der Gegenseite als nächste
   * Domäne gesetzt. Danach wird die übertragene Leistung berechnet und
   * auf beide Fluidelemente verteilt.
   * 
   * @param supplySideElement das vorgeschaltete Element
   */
  @Override
  public void computePreliminaryPower (FluidElement supplySideElement) {
    // The first call of each iteration only sets the next domain. Power is computed from the
    // second call on.
    if (!mPlateHeatExchangerReady) {
      // Any element other than element 0 selects element 0's domain, not only element 1.
      mVariant.setNextDomain (mFluidElement[supplySideElement == mFluidElement[0] ? 1 : 0].getFluid().getFluidDomain());
      mPlateHeatExchangerReady  = true;
    } else if (!mFluidElement[0].isForcedPreliminary() ||
               !mFluidElement[1].isForcedPreliminary()) {
      float supplyTemperature    = mFluidElement[0].computeMixedTemperature();
      float demandTemperature    = mFluidElement[1].computeMixedTemperature();
      float supplyQKappa         = mFluidElement[0].computeFlowCapacity (supplyTemperature);
      float demandQKappa         = mFluidElement[1].computeFlowCapacity (demandTemperature);
      float minStateTemperature  = Math.min (supplyTemperature, demandTemperature);
      float maxStateTemperature  = Math.max (supplyTemperature, demandTemperature);
      float exponent;
      if (supplyQKappa == (float)0 ||
          demandQKappa == (float)0)
      {
        // Ersatzleitwerte, wenn auf einer Seite kein Durchfluss vorhanden ist
        float supplyConductance = supplyQKappa == (float)0 ?
                                  (float)5 * mFluidElement[0].getGeometry().getHeatTransferCoefficient() :
                                  (float)3 * mKtimesA;
        float demandConductance = demandQKappa == (float)0 ?
                                  (float)5 * mFluidElement[1].getGeometry().getHeatTransferCoefficient() :
                                  (float)3 * mKtimesA;
        mEfficiency = (float)0;
        // Power across three conductances in series. For example, a difference of 20 across 500,
        // 300 and 300 gives 20/(0.002 + 0.00333 + 0.00333) ≈ 2308. Efficiency stays 0 on this
        // path.
        exponent        = (maxStateTemperature - minStateTemperature) /
                          (1 / supplyConductance +
                           1 / mKtimesA / 3 +
                           1 / demandConductance);
      } else {
        // "min" and "max" name the colder and warmer side here, not the smaller and larger value.
        float minQKappa =
              supplyTemperature < demandTemperature ?
              supplyQKappa :
              demandQKappa;
        float maxQKappa =
              supplyTemperature < demandTemperature ?
              demandQKappa :
              supplyQKappa;
        if (mHeatExchangerParity *
            getInterfaceParity (0) *
            getInterfaceParity (1) > 0) {
          // When both sides have equal values, the general formula becomes 0/0. The limit
          // KA/(KA+q) is used instead; for example, KA 100 and q 100 give 0.5.
          if (1 / minQKappa - 1 / maxQKappa == 0){
           mEfficiency = mKtimesA / (mKtimesA + minQKappa);
          }
          else{
            // The counterflow effectiveness-NTU relation, taken relative to the warmer side's
            // value. The exponent is KA·(1/cold − 1/warm), so efficiency times warm-side value
            // times the temperature difference gives the power.
            mEfficiency = (float)((1 - Math.exp (  mKtimesA * (1 / minQKappa - 1 / maxQKappa)) )
                                                    /
                                   ( 1 - (double)maxQKappa / minQKappa
                                        * Math.exp( mKtimesA * (1 / minQKappa - 1 / maxQKappa) )
                                   )
            );
          }
        } else {
          // The parallel-flow relation, used whenever the parity product is not positive, zero
          // included: (1 − exp(−KA·(1/warm + 1/cold))) / (1 + warm/cold).
          mEfficiency = (float) ((float) 1 /
                                 (1 + maxQKappa / minQKappa) *
                                 (1 - Math.exp (-mKtimesA *
                                                (1 / minQKappa +
                                                 1 / maxQKappa))));
        }
        // Despite its name, exponent holds the transferred power. For example, efficiency 0.5,
        // warm-side value 100 and a difference of 20 give 1000.
        exponent = mEfficiency * maxQKappa *
                   (maxStateTemperature - minStateTemperature);
      } // if demand or supply with 0 Kg/h
      mExchangePower = exponent;
      // Equal temperatures count as side 0 being warmer. The power itself is then 0 on either
      // path.
      mSignOfEnergyFlow = supplyTemperature >= demandTemperature ?
                          (float) 1 :
                          (float)-1;
      // Side 0 gets the negated signed power and side 1 the positive, so the two amounts always
      // cancel.
      mFluidElement[0].addEnergyInflow (- mSignOfEnergyFlow *  mExchangePower);
      mFluidElement[1].addEnergyInflow (+ mSignOfEnergyFlow *  mExchangePower);
      mFluidElement[0].setForcedPreliminary (true);
      mFluidElement[1].setForcedPreliminary (true);
    }
  } // Methode computePreliminaryPower (H)
  
  /**
   * Diese Methode wird überschrieben, um die DisplayProperties (Ausgänge)
   * auf die berechneten Werte zu setzen.
   * 
   */
  @Override
  public void terminateTimestep() {
    super.terminateTimestep();
    mDemandTemperature.  writeValue (mFluidElement[1].temperature);
    // Scaled by 3600000 for the l/h display. For example, 1e-4 becomes 360.
    mDemandFlowrate.     writeValue (mFluidElement[1].getScaledFlowRate() * 3600000);
    mExchangeEfficiency.writeValue (mEfficiency);
    // Signed output, positive when side 0 is at least as warm as side 1.
    mEnergyFlow.         writeValue( mSignOfEnergyFlow * mExchangePower );
  } // Methode terminateTimestep ()


  /**
   * Diese Methode sammelt den Energiestrom für die Anzeige im
   * Analyse-Fenster.
   * 
   * @param precision Anzahl der Nachkommastellen
   *
   * @return gesammelte Daten
   */
  @Override
  public List<LabelData> collectAnalyseSimulationData (int precision) {
    List<LabelData> list = new ArrayList<LabelData>();
    list.add (new LabelData (5,
                             35,
                             mEnergyFlow,
                             precision));
    return list;
  } // Methode collectAnalyseSimulationData (int)
  
  
/**
 * Diese überschriebene Methode definiert das Lesen von Objekten aus einem
 * Stream.
 * 
 * @param in Der Eingabestream
 *
 * @exception IOException Falls beim Lesen ein Fehler aufgetreten ist
 * @exception ClassNotFoundException Falls beim Lesen der Objektdaten ein
 *                                   Fehler aufgetreten ist
 */
  private void readObject (ObjectInputStream in) throws IOException,
                                                        ClassNotFoundException {
    in.defaultReadObject();
    // A null field marks a stream written before the demand-side properties existed. They are
    // rebuilt here and the inherited properties get their new names.
    if (mDemandTemperature == null) {
      mDemandTemperature = new DisplayProperty("TemperatureSupplySide",
                                               "°C",
                                               this);
      mDemandFlowrate    = new DisplayProperty("FlowrateSupplySide",
                                               "l/h",
                                               this);
      mDemandFlowrate.setInput(false);
      mDemandFlowrate.setNonZero(true);
      // abwärtskompatibel setzen
      mTemperature.setName("TemperatureDemandSide");
      mFlowrate.   setName("FlowrateDemandSide");
    }
    // This runs for every loaded object, old or new, so after loading both flowrates are inputs
    // regardless of the constructor's setting.
    mFlowrate.setInput(true);
    mDemandFlowrate.setInput(true);
  } // Methode readObject (ObjectInputStream)
  
  
  /**
   * Diese Methode identifiziert die Benutzbarkeit der Komponente bei der 
   * aktuellen <b>Gui-Version</b>.
   *
   * @return <code>true</code>, wenn der <code>PlateHeatExchanger</code> benutzbar
   *         ist
   */
  @Override
  public boolean isUsableWithCurrentVersion() {
    // Availability depends only on the current appearance characteristic, not on the element's own
    // state.
    return AppearanceFactory.getInstance()
                            .getAppearanceCharacteristic()
                            .isPlateHeatExchangerEnabled();
  } //Methode isUsableWithCurrentVersion()

} // Klasse PlateHeatExchanger
