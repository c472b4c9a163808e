/*
 * Sizes an expansion vessel for the fluid loop of one pump. The constructor finds the pump's
 * variant, the PumpController that displays this pump, and the pump's first fluid loop. Only when
 * isValid passes does it build the input and result properties and fill the inputs taken from the
 * variant. calculateResults refreshes those inputs, resets the pressure defaults when the pump
 * position has changed, then computes minimum operating pressure, final pressure, installation
 * volume, nominal volume and filling pressure in that order, throwing ValidationUserException at a
 * limit. readObject rebuilds the properties from their stored values after default
 * deserialization.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Controller.PumpController;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.A.H;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Hilfsklasse, die die Daten für die Expansionstank Berechnung hält
 * und die Berechnung durchführt
 */
public class ExpansionTankModel implements Serializable 
{
    /**
     * Saved instances deserialize only while this value matches the one they were written with, as
     * standard Java serialization requires.
     */
    static final long serialVersionUID = 42;

    // Temperatur-Stützstellen für die Tabellenwerte
    private float[] temp = 
    {
        0f, 10f, 20f, 30f, 40f, 50f, 60f, 70f, 80f, 90f, 100f, 105f, 110f, 120f, 130f, 140f, 150f, 160f
    };
    /**
     * Every value table has the same 18 entries as temp and is read by index. A lookup uses the
     * index of the largest support point not above the given temperature.
     */
    private float[] expansion0 = 
    {
        0f, 0f, .13f, .37f, .72f, 1.15f, 1.66f, 2.24f, 2.88f, 3.58f, 4.34f, 4.74f, 5.15f, 6.03f, 6.96f, 7.96f, 9.03f, 10.20f            
    };
    /**
     * Returned as bar by calculateEvaporationPressure. Negative entries lower the minimum
     * operating pressure, because calculateResults adds this value to the other pressures.
     */
    private float[] evaporation0 = 
    {
        0f, -.99f, -.98f, -.96f, -.93f, -.88f, -.80f, -.69f, -.53f, -.30f, .01f, .21f, .43f, .98f, 1.70f, 2.61f, 3.76f, 5.18f            
    };
    /**
     * Chosen for fluids whose number is not 1 when the concentration is below 32 percent.
     */
    private float[] expansion20 = 
    {
        .07f, .26f, .54f, .90f, 1.33f, 1.83f, 2.37f, 2.95f, 3.57f, 4.23f, 4.92f, 5.23f, 5.64f, 6.4f, 7.19f, 8.02f, 8.89f, 9.79f            
    };
    private float[] evaporation20 = 
    {
        0f, 0f, 0f, 0f, 0f, -.90f, -.80f, -.70f, -.60f, -.40f, -.10f, .10f, .33f, .85f, 1.52f, 2.38f, 3.47f, 4.38f            
    };   
    /**
     * Chosen for fluids whose number is not 1 when the concentration is 32 percent or more.
     */
    private float[] expansion33 = 
    {
        .35f, .66f, 1.04f, 1.49f, 1.99f, 2.53f, 3.11f, 3.71f, 4.35f, 5.01f, 5.68f, 6.0f, 6.39f, 7.11f, 7.85f, 8.62f, 9.41f, 10.2f            
    };    
    private float[] evaporation33 = 
    {
        0f, 0f, 0f, 0f, 0f, -.90f, -.80f, -.70f, -.60f, -.40f, -.10f, .10f, .23f, .70f, 1.33f, 2.13f, 3.15f, 4.41f            
    };
    // Daten, die vom Benutzer eingegeben werden dürfen
    private TableProperty collectorVolume;
    private TableProperty maxCollectorTemp;
    private TableProperty expansionPercentage;
    private TableProperty evaporationPressure;
    private TableProperty volumeFluidLoop;
    private TableProperty staticPressure;
    /**
     * This one is not created by this class but is taken from the pump's ExpansionVesselPosition
     * property. Edits made on the pump therefore reach calculateResults, and the value 1 selects
     * the boiler-side defaults.
     */
    private TableProperty pumpPosition;
    private TableProperty differenceAtPump;
    private TableProperty valvePressure;
    private TableProperty otherVolumes;
    // Resultate
    private TableProperty nominalVolume;
    private TableProperty minOperatingPressure;
    private TableProperty finalPressure;
    private TableProperty installationVolume;
    private TableProperty fillingPressure;

    // notwendige Referenzen
    private Pump mPump = null;
    private Variant mVariant = null;
    /**
     * Set to the PumpController whose display list holds a property whose GUI element equals
     * mPump. It supplies MaxTemperatureCollector.
     */
    private PumpController mController = null;
    /**
     * Filled by isValid with the pump's first fluid loop. Every later read of the loop depends on
     * that call having happened.
     */
    private FluidLoop mFluidLoop = null;
    // Variablen für das Aktualisieren, falls sich die Pumpenposition ändert
    private int mPumpPositionLastValue = 0;

    /**
     * Konstruktor
     * @param pump die Pumpe, für die der Expansionstank ausgelegt werden soll
     */
    public ExpansionTankModel(Pump pump)
    {
        mPump = pump;
        // Any exception during the lookup is swallowed and leaves mVariant or mController null.
        // isValid then reports false.
        try
        {
            // Variante auslesen
            mVariant = pump.getVariant();
            // Suche den Pumpenregler raus
            List list = mVariant.getControllerList();
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                Controller controller = (Controller)iter.next();
                if (controller instanceof PumpController)
                {
                    // Pumpenregler, wird jetzt auf die Pumpe getestet
                    for (ControllerDisplayProperty property : ((PumpController)controller).getControllerDisplayList())
                    {
                        // Display entries with a null property are skipped. If several controllers
                        // refer to this pump, the last one in list order wins.
                        if (property.getDisplayProperty() != null && property.getDisplayProperty().getGuiElement().equals(mPump))
                            mController = (PumpController)controller;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // alles klar, dann ist die Variante eben nicht gesetzt, braucht uns nicht zu beschäftigen
        }
        // jetzt müssen wir noch die Daten in den Regler und die Variante prüfen
        boolean valid = isValid();
        // When validation fails, no TableProperty is created. The getters then return null, and
        // calculateResults cannot run on such an instance.
        if (valid)
        {
            createUserDataAndResults(); // hier werden die Informationen zu den einzelnen Komponenten gesetzt
            calculateValuesFromVariant();
        }        
    }
    
    /**
     * Überprüft, ob für die Berechnung die notwendigen Daten vorhanden sind
     * @return Boolean, wenn true die Daten im Regler und in der Variante sind vorhanden, fals false müssen diese im Regler nachgetragen werden
     */
    public boolean isValid()
    {
        // Besides checking, this sets mFluidLoop as a side effect and only ever looks at the first
        // loop. The constructor calls it before any other use of the loop.
        if (!mPump.getFluidLoopList().isEmpty())
            mFluidLoop = (FluidLoop)mPump.getFluidLoopList().get(0);
        if (mVariant == null || mPump == null || mController == null || mFluidLoop == null)
            return false; // fatal error
        // Kollektoren und Pumpen zählen
        int cntCollectors = 0;
        int cntPumps = 0;
        List list = mFluidLoop.getVariantElementList();
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof Collector)
                cntCollectors++;
            else
                if (obj instanceof Pump)
                 cntPumps++;            
        }
        // Needs at least one collector and at most one pump among the loop's elements. For
        // example, 2 collectors and 0 pumps pass, while 1 collector and 2 pumps fail.
        if (cntCollectors < 1 || cntPumps > 1)
            return false;
        // The first fluid element must give a non-null á(). The table lookups and
        // calculateValuesFromVariant read Fluid.SpfNr, Concentration and DomainVolume from it.
        if (mFluidLoop.getFluidElementList() == null || mFluidLoop.getFluidElementList().isEmpty() || ((H)mFluidLoop.getFluidElementList().get(0)).á() == null)
            return false;
        return true; // alles klar, valid        
    }
    
    /**
     * Diese Methode extrahiert die notwendigen Angaben aus den Varianten-Eigenschaften
     */
    private void calculateValuesFromVariant()
    {
        // Overwrites the five variant-derived inputs: collector volume, maximum temperature,
        // expansion percentage, evaporation pressure and fluid-loop volume.
        List list = mFluidLoop.getVariantElementList();
        Iterator iter = list.iterator();
        // 1. Summe der Kollektor-Volumen bilden
        float valueSum = 0f;
        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof Collector)
                valueSum += ((Collector)obj).getVolume();
        }
        // Example: two collectors of 0.0015 each sum to 0.003, which gives 3 l.
        collectorVolume.setFloatBaseUnit(valueSum * 1000); // wird in Blaupause als m³ angegeben, brauche aber l, darum *1000
        // 2. maximale Kollektortemperatur einlesen
        maxCollectorTemp.setFloatBaseUnit(mController.getFloatBaseUnit("MaxTemperatureCollector"));
        // 3. Expansion und Verdampfungsdruck bestimmen -> wird automatisch gerechnet
        if (mFluidLoop.getFluidElementList() == null || mFluidLoop.getFluidElementList().isEmpty() || ((H)mFluidLoop.getFluidElementList().get(0)).á() == null)
            return; // ungültig!
        // Multiplied by 100 so that the lookups can compare it with 32. For example, a stored 0.33
        // becomes 33 and selects the expansion33 and evaporation33 tables.
        float concentration = ((H)mFluidLoop.getFluidElementList().get(0)).á().getFloatBaseUnit("Concentration") * 100;
        // This local shadows the temperature array field within this method only.
        float temp = maxCollectorTemp.getFloatBaseUnit();
        expansionPercentage.setFloatBaseUnit(calculateExpansionPerc(temp, concentration));
        evaporationPressure.setFloatBaseUnit(calculateEvaporationPressure(temp, concentration));
        // 4. DomainVolume auslesen
        if (mFluidLoop.getFluidElementList() == null || mFluidLoop.getFluidElementList().isEmpty() || ((H)mFluidLoop.getFluidElementList().get(0)).á() == null)
            return; // ungültig!
        // A failing actualise() is ignored, so DomainVolume is read as whatever the element
        // currently holds.
        try
        {
            ((H)mFluidLoop.getFluidElementList().get(0)).á().actualise();
        }
        catch (Exception e)
        {            
        }
        valueSum = ((H)mFluidLoop.getFluidElementList().get(0)).á().getFloatBaseUnit("DomainVolume");        
        volumeFluidLoop.setFloatBaseUnit(valueSum);
    }
    
    /**
     * Diese Methode initialisiert alle Daten mit den Standardwerten resp. mit den Werten aus der Variante
     */
    private void createUserDataAndResults()
    {
        // Fresh properties for every input and result. The five variant-derived ones are
        // overwritten right after by calculateValuesFromVariant in the constructor.
        collectorVolume = new TableProperty("", "XT_CollectorVolume", 1, "", "0", 0f, 1000000f, "l", 0, 0);
        maxCollectorTemp = new TableProperty("", "XT_MaxCollectorTemp", 1, "", "120", -100f, 1000f, "°C", 0, 0);
        expansionPercentage = new TableProperty("", "XT_ExpansionPercentage", 1, "", "6.39", 0f, 100f, "%", 0, 2);
        evaporationPressure = new TableProperty("", "XT_EvaporationPressure", 1, "", "0.23", -10f, 20f, "bar", 0, 2);
        volumeFluidLoop = new TableProperty("", "XT_VolumeFluidLoop", 1, "", "0", 0f, 100000f, "l", 0, 0);
        pumpPosition = mPump.getTableProperty("ExpansionVesselPosition");
        staticPressure = new TableProperty("", "XT_StaticPressure", 1, "", "0.2", .2f, 6f, "bar", 0, 1);
        differenceAtPump = new TableProperty("", "XT_DifferenceAtPump", 1, "", "0", 0f, 6.8f, "bar", 0, 1);
        valvePressure = new TableProperty("", "XT_ValvePressure", 1, "", "6", 3f, 10f, "bar", 0, 2);
        otherVolumes = new TableProperty("", "XT_OtherVolumes", 1, "", "0", 0f, 100000f, "l", 0, 0);
        // Resultate
        nominalVolume = new TableProperty("", "XT_NominalVolume", 1, "", "0", 0f, 100000f, "l", 0, 0);
        minOperatingPressure = new TableProperty("", "XT_MinOperatingPressure", 1, "", "0", 0f, 1000f, "bar", 0, 1);
        finalPressure = new TableProperty("", "XT_FinalPressure", 1, "", "0", 0f, 1000f, "bar", 0, 1);
        installationVolume = new TableProperty("", "XT_InstallationVolume", 1, "", "0", 0f, 100000f, "l", 0, 0);
        fillingPressure = new TableProperty("", "XT_FillingPressure", 1, "", "0", 0f, 1000f, "bar", 0, 1);
        // Records the starting position so that calculateResults can detect a later change.
        // Position 1 gives 0.2 bar static pressure and 0 bar difference; any other value gives 1
        // bar and 0.4 bar.
        mPumpPositionLastValue = pumpPosition.getInt();
        if (pumpPosition.getInt() == 1)
        {
            // Pumpe am Kessel
            staticPressure.setFloatBaseUnit(.2f);
            differenceAtPump.setFloatBaseUnit(0f);
        }
        else
        {
            // Pumpe am Kollektor
            staticPressure.setFloatBaseUnit(1f);
            differenceAtPump.setFloatBaseUnit(.4f);
        }
    }
    
    /**
     * Diese Methode berechnet die Resultate und setzt somit alle Werte, die nicht direkt ausgelesen werden können
     * @throws ch.spf.PS4Project.UserException.ValidationUserException wenn ein nicht zu behebender Fehler vorhanden ist, funktioniert die Berechnung nicht
     */
    public void calculateResults() throws ValidationUserException
    {
        // Runs first, so manual edits to the variant-derived inputs are replaced. It returns early
        // without touching the later inputs if the fluid element is missing.
        calculateValuesFromVariant();
        // bei geänderter Pumpenposition die Standardwerte neu setzen
        if (mPumpPositionLastValue != pumpPosition.getInt())
        {
            if (pumpPosition.getInt() == 1)
            {
                // Pumpe am Kessel
                staticPressure.setFloatBaseUnit(.2f);
                differenceAtPump.setFloatBaseUnit(0f);
            }
            else
            {
                // Pumpe am Kollektor
                staticPressure.setFloatBaseUnit(1f);
                differenceAtPump.setFloatBaseUnit(.4f);
            }
            mPumpPositionLastValue = pumpPosition.getInt();
        }
        
        // 2.2
        TableProperty maxDifferenceAtPump = new TableProperty("", "", 1, "", "6.8", 0f, 1000f, "bar", 0, 2);
        // Static pressure plus pump difference may not exceed 6.8 bar. The allowed difference
        // reported is 6.8 minus the static pressure; for example, a static pressure of 1 bar
        // allows 5.8 bar.
        if ((staticPressure.getFloatBaseUnit()+differenceAtPump.getFloatBaseUnit()) > 6.8f)
        {
            // der Druck beim Kollektor ist total überhöht                                
            // maximal zulässiger Druck
            maxDifferenceAtPump.setFloatBaseUnit(maxDifferenceAtPump.getFloatBaseUnit() - staticPressure.getFloatBaseUnit());                              
            throw new ValidationUserException(2, differenceAtPump.getTranslatedValue(), maxDifferenceAtPump.getTranslatedValue(), Trans.v("XT_DifferenceAtPump"));
        }
        // 2.3
        float minOperatingP =  staticPressure.getFloatBaseUnit() + differenceAtPump.getFloatBaseUnit()+evaporationPressure.getFloatBaseUnit();
        minOperatingPressure.setFloatBaseUnit(minOperatingP);
        // 2.4
        float machineSafetyValveP = valvePressure.getFloatBaseUnit();
        // 2.4.1
        float tmp;
        // The valve needs a margin of 1.5 bar above the minimum operating pressure up to 5 bar,
        // and 2 bar above that. For example, a valve of 6 bar with a minimum of 2.1 bar needs at
        // least 4.1 bar, so it passes.
        if (machineSafetyValveP <= 5)
            tmp = minOperatingP + 1.5f;
        else
            tmp = minOperatingP + 2;
        if (machineSafetyValveP < tmp)
        {
            // The exception reports the required valve pressure tmp, built as a temporary property
            // so that it is translated like the others.
            TableProperty maxSvP = new TableProperty("", "", 1, "", tmp+"", 0f, 1000f, "bar", 0, 2);
            throw new ValidationUserException(3, valvePressure.getTranslatedValue(), maxSvP.getTranslatedValue(), Trans.v("XT_ValvePressure"));
        }
        // 2.5
        float finalP;
        // Up to 5 bar the final pressure is the valve pressure minus 0.5; above that it is 90
        // percent of the valve pressure, so 6 bar gives 5.4. After the check at 2.4.1, this keeps
        // finalP at least 1 bar above minOperatingP for valves up to 10 bar, so the divisor at
        // step 3 stays positive.
        if (machineSafetyValveP <= 5)
            tmp = machineSafetyValveP - .5f;
        else
            tmp = machineSafetyValveP - machineSafetyValveP*0.1f;
        finalPressure.setFloatBaseUnit(tmp);
        finalP = tmp;
        // 2.6
        float volumeSum = collectorVolume.getFloatBaseUnit() + volumeFluidLoop.getFloatBaseUnit() + otherVolumes.getFloatBaseUnit();
        installationVolume.setFloatBaseUnit(volumeSum);
        // 3
        float flsat = expansionPercentage.getFloatBaseUnit()/100*volumeSum;
        // Reserve of 0.5 percent, raised to at least 3 l. For example, 43 × 0.005 = 0.215, which
        // becomes 3.
        float flerg = volumeSum * .005f;
        if (flerg < 3)
            flerg = 3;        
        // With the numbers above: (3.06 + 3 + 3) × 6.4 / (5.4 − 2.1) ≈ 17.6 l.
        float vnom = (flsat + flerg + collectorVolume.getFloatBaseUnit())*(finalP+1)/(finalP-minOperatingP);
        nominalVolume.setFloatBaseUnit(vnom);        
        // 4
        if (nominalVolume.getFloatBaseUnit() < 15)
            flerg = 0.2f * nominalVolume.getFloatBaseUnit();
        // 4.1
        tmp = (finalP+1)/((flsat + collectorVolume.getFloatBaseUnit())*(finalP+1)/(nominalVolume.getFloatBaseUnit()*(minOperatingP+1))+1) - 1;
        if (tmp < minOperatingP + 0.3f)
        {
            // The int cast truncates to whole litres. The next check only ever raises the nominal
            // volume, never lowers it.
            int minVolume = (int)((minOperatingP+1.3f)*(flsat + collectorVolume.getFloatBaseUnit())*(finalP+1)/((minOperatingP+1)*(finalP - minOperatingP - 0.3f)));
            if (nominalVolume.getFloatBaseUnit() < minVolume)
                nominalVolume.setFloatBaseUnit(minVolume);
        }
                
        // 5
        float fillingPress = nominalVolume.getFloatBaseUnit()*((minOperatingP+1)/(nominalVolume.getFloatBaseUnit()-volumeSum * 0.01f * expansionPercentage.getFloatBaseUnit() - flerg)) - 1;
        // Both checks compare against the raw bounds of fillingPressure. The result is stored only
        // when it lies within them.
        if (fillingPress < fillingPressure.getRawMinValue())
        {
            throw new ValidationUserException(3, fillingPressure.getTranslatedValue(), fillingPressure.getTranslatedValue(), Trans.v("XT_FillingPressure"));
        }            
        if (fillingPress > fillingPressure.getRawMaxValue())
        {
            throw new ValidationUserException(3, fillingPressure.getTranslatedValue(), fillingPressure.getTranslatedValue(), Trans.v("XT_FillingPressure"));
        }
        fillingPressure.setFloatBaseUnit(fillingPress);        
    }
    
    /**
     * Rechnet den Volumenausdehnungsfaktor aus
     * @param temperature Temperatur
     * @param concentration Konzentration
     * @return der Expansionsfaktor in %
     */
    private float calculateExpansionPerc(float temperature, float concentration)
    {
        // Fluid number 1 is treated as water by the code's own comment and ignores the
        // concentration.
        long nr = ((H)mFluidLoop.getFluidElementList().get(0)).á().getLong("Fluid.SpfNr");
        int idx = 0;
        // Step lookup without interpolation. For example, 115 °C uses the entry for 110 °C (index
        // 12), a value below 0 °C stays at index 0, and anything above 160 °C takes the last
        // entry.
        for (int i = 0; i < temp.length; i++)
        {
            if (temp[i] <= temperature)
            {
                idx = i;
            }
        }
        if (nr == 1)
            // Wasser
            return expansion0[idx];
        if (concentration < 32)
            // AWZ 
            return expansion20[idx];
        // TFZ 
        return expansion33[idx];        
    }
    
    /**
     * Rechnet den Verdampfungsdruck aus
     * @param temperature Temperatur
     * @param concentration Konzentration
     * @return der Verdampfungsdruck in bar
     */
    private float calculateEvaporationPressure(float temperature, float concentration)
    {
        // Same fluid choice and step lookup as calculateExpansionPerc, but reading the evaporation
        // tables.
        long nr = ((H)mFluidLoop.getFluidElementList().get(0)).á().getLong("Fluid.SpfNr");
        int idx = 0;
        for (int i = 0; i < temp.length; i++)
        {
            if (temp[i] <= temperature)
            {
                idx = i;
            }
        }
        if (nr == 1)
            // Wasser
            return evaporation0[idx];
        if (concentration < 32)
            // AWZ 
            return evaporation20[idx];
        // TFZ 
        return evaporation33[idx];        
    }
    
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException 
    {
        //always perform the default de-serialization first
        aInputStream.defaultReadObject();

        // Each property is rebuilt with its deserialized base-unit value as the text default. This
        // requires every one of these fields to have been non-null when the object was written.
        collectorVolume = new TableProperty("", "XT_CollectorVolume", 1, "", collectorVolume.getFloatBaseUnit()+"", 0f, 1000000f, "l", 0, 0);
        maxCollectorTemp = new TableProperty("", "XT_MaxCollectorTemp", 1, "", maxCollectorTemp.getFloatBaseUnit()+"", -100f, 1000f, "°C", 0, 0);
        expansionPercentage = new TableProperty("", "XT_ExpansionPercentage", 1, "", expansionPercentage.getFloatBaseUnit()+"", 0f, 100f, "%", 0, 2);
        evaporationPressure = new TableProperty("", "XT_EvaporationPressure", 1, "", evaporationPressure.getFloatBaseUnit()+"", -10f, 20f, "bar", 0, 2);
        volumeFluidLoop = new TableProperty("", "XT_VolumeFluidLoop", 1, "", volumeFluidLoop.getFloatBaseUnit()+"", 0f, 100000f, "l", 0, 0);
        staticPressure = new TableProperty("", "XT_StaticPressure", 1, "", staticPressure.getFloatBaseUnit()+"", .2f, 6f, "bar", 0, 1);
        differenceAtPump = new TableProperty("", "XT_DifferenceAtPump", 1, "", differenceAtPump.getFloatBaseUnit()+"", 0f, 6.8f, "bar", 0, 1);
        valvePressure = new TableProperty("", "XT_ValvePressure", 1, "", valvePressure.getFloatBaseUnit()+"", 3f, 10f, "bar", 0, 1);
        otherVolumes = new TableProperty("", "XT_OtherVolumes", 1, "", otherVolumes.getFloatBaseUnit()+"", 0f, 100000f, "l", 0, 0);
        // Resultate
        nominalVolume = new TableProperty("", "XT_NominalVolume", 1, "", nominalVolume.getFloatBaseUnit()+"", 0f, 100000f, "l", 0, 0);
        minOperatingPressure = new TableProperty("", "XT_MinOperatingPressure", 1, "", minOperatingPressure.getFloatBaseUnit()+"", 0f, 1000f, "bar", 0, 1);
        finalPressure = new TableProperty("", "XT_FinalPressure", 1, "", finalPressure.getFloatBaseUnit()+"", 0f, 1000f, "bar", 0, 1);
        installationVolume = new TableProperty("", "XT_InstallationVolume", 1, "", installationVolume.getFloatBaseUnit()+"", 0f, 100000f, "l", 0, 0);
        fillingPressure = new TableProperty("", "XT_FillingPressure", 1, "", fillingPressure.getFloatBaseUnit()+"", 0f, 1000f, "bar", 0, 1);
    }

    /**
     * @return the collectorVolume
     */
    public TableProperty getCollectorVolume() {
        // The getters hand out the live properties, so GUI edits made through them feed the next
        // calculateResults.
        return collectorVolume;
    }

    /**
     * @return the maxCollectorTemp
     */
    public TableProperty getMaxCollectorTemp() {
        return maxCollectorTemp;
    }

    /**
     * @return the expansionPercentage
     */
    public TableProperty getExpansionPercentage() {
        return expansionPercentage;
    }

    /**
     * @return the evaporationPressure
     */
    public TableProperty getEvaporationPressure() {
        return evaporationPressure;
    }

    /**
     * @return the volumeFluidLoop
     */
    public TableProperty getVolumeFluidLoop() {
        return volumeFluidLoop;
    }

    /**
     * @return the staticPressure
     */
    public TableProperty getStaticPressure() {
        return staticPressure;
    }

    /**
     * @return the pumpPosition
     */
    public TableProperty getPumpPosition() {
        // Returns the pump's own property, not a copy made by this class.
        return pumpPosition;
    }

    /**
     * @return the differenceAtPump
     */
    public TableProperty getDifferenceAtPump() {
        return differenceAtPump;
    }

    /**
     * @return the valvePressure
     */
    public TableProperty getValvePressure() {
        return valvePressure;
    }

    /**
     * @return the otherVolumes
     */
    public TableProperty getOtherVolumes() {
        return otherVolumes;
    }

    /**
     * @return the nominalVolume
     */
    public TableProperty getNominalVolume() {
        // Holds whatever the last calculateResults run wrote, including a run that later stopped
        // with an exception.
        return nominalVolume;
    }

    /**
     * @return the minOperatingPressure
     */
    public TableProperty getMinOperatingPressure() {
        return minOperatingPressure;
    }

    /**
     * @return the finalPressure
     */
    public TableProperty getFinalPressure() {
        return finalPressure;
    }

    /**
     * @return the installationVolume
     */
    public TableProperty getInstallationVolume() {
        return installationVolume;
    }

    /**
     * @return the fillingPressure
     */
    public TableProperty getFillingPressure() {
        return fillingPressure;
    }

}
