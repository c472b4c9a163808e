/*
 * Holds the plot settings for one property (visibility, left or right axis, a line-style index and
 * a colour code) and maps them onto shared static palettes of 216 colours and 9 strokes. The
 * constructor fills the palettes if they are empty and picks defaults from the property name. If
 * that leaves the colour code at 0, it falls back on the unit, the property name and the owning
 * element, then mirrors the result into transient working copies. A graphic dialog edits only
 * those copies; copyGuiValuesToValues commits them and copyValuesToGuiValues resets them.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.BatchPile;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

/**
 * Class contains properties of a property for graphical representation
 * like color, line type, ...
 */
public class GraphicGuiSpecification implements Serializable {
    final static long serialVersionUID = 42L;

    /**
     * Palette in slot order i*36+j*6+k, where each of i, j and k runs 0..5 and becomes a channel
     * value of digit*51. It is filled once by initColorsAndLinesArray, so its entries stay null
     * until the first instance is built.
     */
    public static transient Color[] sCOLOR_LIST = new Color[216];
    /**
     * Nine strokes: slots 0–2 are solid, 3–5 are evenly dashed and 6–8 have short dashes with long
     * gaps, each group at widths 1, 2 and 3.
     */
    public static transient BasicStroke[] sLINE_TYPES = new BasicStroke[9];

    private boolean mVisible = true; // true: property is added to list in graphic dialog
    private boolean mLeftAxis = true; // visualize property on left or right axis
    /**
     * The transient Gui fields are the working copies edited in the graphic dialog; after
     * deserialization they hold Java defaults until copyValuesToGuiValues runs.
     */
    private transient boolean mGuiLeftAxis; // visualize property on left or right axis
    /**
     * Colour code written as three decimal digits for red, green and blue, each 0..5; a value of 0
     * after the name checks triggers the unit and element fallback in the constructor.
     */
    private int mColorIndex = 0; // index to Web 216 Colors (aka "save colors")
    private transient int mGuiColorIndex = 0; // index to Web 216 Colors (aka "save colors")
    private int mLineIndex = 0; // index to line types like solid line, ...
    private transient int mGuiLineIndex; // index to line types like solid line, ...

    /**
     *
     * @param property Property which the GraphicSpecification belongs to
     */
    public GraphicGuiSpecification(DisplayProperty property) {
        // initialize colors/line arrays
        initColorsAndLinesArray();

        // initialize property graphic settings by name
        String name = property.getName();
        if (name.equals("MeteoTemperature")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = 40;}
        if (name.equals("GlobalIrradiance")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 550;}
        if (name.equals("DiffuseIrradiance")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 441;}
        if (name.equals("LongwaveIrradiance")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 332;}
        if (name.equals("WindSpeed")) {mLineIndex = 3; mLeftAxis = true; mColorIndex = 225;}
        if (name.equals("Humidity")) {mLineIndex = 6; mLeftAxis = true; mColorIndex = 112;}
        if (name.equals("InternalLosses")) {mLineIndex = 6; mLeftAxis = true; mColorIndex = 232;}
        if (name.equals("DesignTemperature")) {mLineIndex = 3; mLeftAxis = true; mColorIndex = 200;}
        if (name.equals("DesignFlowrate")) {mLineIndex = 5; mLeftAxis = true; mColorIndex = 200;}
        if (name.equals("RadiationGain")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 520;}
        if (name.equals("TransmissionLoss")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 123;}
        if (name.equals("VentilationLoss")) {mLineIndex = 1; mLeftAxis = false; mColorIndex = 123;}
        if (name.equals("SupplyTemperature")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = 250;}
        if (name.equals("ReturnTemperature")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = 42;}
        if (name.equals("ReynoldsNumber")) {mLineIndex = 6; mLeftAxis = false; mColorIndex = 404;}
        if (name.equals("UpperTemperature")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = 522;}
        if (name.equals("LowerTemperature")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = 225;}
        if (name.equals("ReynoldsNumber")) {mLineIndex = 6; mLeftAxis = false; mColorIndex = 303;}
        if (name.equals("ReleaseHeight")) {mLineIndex = 1; mLeftAxis = true; mColorIndex = 552;}
        if (name.equals("ValvePosition")) {mLineIndex = 1; mLeftAxis = true; mColorIndex = 505;}
        // Both layer names differ only in colour; the line is solid when the owning element is a
        // Tank and uses stroke 3 otherwise.
        if (name.equals("BottomLayer")) {
            mLineIndex = (property.getGuiElement() instanceof Tank) ? 0 : 3;
            mLeftAxis = true;
            mColorIndex = 5;
        }
        if (name.equals("TopLayer")) {
            mLineIndex = (property.getGuiElement() instanceof Tank) ? 0 : 3;
            mLeftAxis = true;
            mColorIndex = 500;
        }
        // These colours are looked up from RGB values, which needs the palette filled at the top
        // of the constructor; for example Color(0,0,255) sits in slot 5 and yields code 5.
        if (name.equals("BatTransfer")) {mLineIndex = 6; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 0, 255));}
        if (name.equals("BatCharging")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 0, 255));}
        if (name.equals("BatDischarging")) {mLineIndex = 3; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 0, 255));}
        if (name.equals("BatTotalCharge")) {mLineIndex = 0; mLeftAxis = false; mColorIndex = getWebColorIndex(new Color(0, 0, 102));}
        if (name.equals("BatSOC")) {mLineIndex = 6; mLeftAxis = false; mColorIndex = getWebColorIndex(new Color(0, 0, 102));}
        if (name.equals("OwnACProduction")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 153, 0));}
        if (name.equals("OwnPower")) {mLineIndex = 3; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 153, 0));}
        if (name.equals("ACConsumption")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(255, 0, 0));}
        if (name.equals("Enet")) {mLineIndex = 8; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(204, 0, 0));}
        if (name.equals("OwnConsumption")) {mLineIndex = 2; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(204, 0, 0));}
        if (name.equals("OwnConsumptionRatio")) {mLineIndex = 6; mLeftAxis = false; mColorIndex = getWebColorIndex(new Color(204, 0, 0));}
        if (name.equals("ToExtGrid")) {mLineIndex = 0; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 204, 153));}
        if (name.equals("FromExtGrid")) {mLineIndex = 3; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 204, 153));}
        if (name.equals("ExtGridTransfer")) {mLineIndex = 6; mLeftAxis = true; mColorIndex = getWebColorIndex(new Color(0, 204, 153));}

        // if name does not lead us to a color...
        if (mColorIndex == 0) {

            // ...  depending on unit and name of property initialize property graphic settings
            int unitIndex = -1;

            // The checks run in order and later matches override earlier ones, so an empty unit
            // (unitIndex 5) beats every name test above it. unitIndex selects a column in the
            // per-element table below and stays -1 when nothing matches.
            if (property.getFloatProperty().getUnit().equals("°C")) {mLineIndex = 0; mLeftAxis = true; unitIndex = 0;}
            if (property.getFloatProperty().getUnit().equals("l/h")) {mLineIndex = 3; mLeftAxis = true; unitIndex = 1;}
            if (property.getName().equals("EnergyDeficit")) {mLineIndex = 2; mLeftAxis = true; unitIndex = 2;}
            if (property.getName().equals("HeatLoss")) {mLineIndex = 6; mLeftAxis = true; unitIndex = 2;}
            if (property.getName().equals("EnergyDemand")) {mLineIndex = 8; mLeftAxis = false; unitIndex = 3;}
            if (property.getName().equals("EndEnergy")) {mLineIndex = 6; mLeftAxis = false; unitIndex = 3;}
            if (property.getName().equals("EnergyFlow")) {mLineIndex = 2; mLeftAxis = false; unitIndex = 3;}
            if (property.getName().equals("ReleasedEnergy")) {mLineIndex = 1; mLeftAxis = false; unitIndex = 4;}
            if (property.getFloatProperty().getUnit().equals("")) {mLineIndex = 4; mLeftAxis = true; unitIndex = 5;}

            int[] colorIndicesUnit1 = null;

            // Tables are keyed by the owning element's name and indexed by unitIndex; for example
            // a °C property of a "Pool" element takes entry 0, code 320.
            String name2 = property.getGuiElement().getName();

            if (name2.equals("ExteriorZone")) colorIndicesUnit1 = new int[]{40};
            if (name2.equals("InteriorZone")) colorIndicesUnit1 = new int[]{252};

            if (name2.equals("ColdWater")) colorIndicesUnit1 = new int[]{21, 21};
            if (name2.equals("HotWater")) colorIndicesUnit1 = new int[]{530, 530, 430, 430, 430, 321};
            if (name2.equals("DomesticHotWater")) colorIndicesUnit1 = new int[]{530, 530, 430, 430, 430, 321};
            if (name2.equals("Building")) colorIndicesUnit1 = new int[]{420, 420, 320, 320, 320, 322};
            if (name2.equals("Convector")) colorIndicesUnit1 = new int[]{420, 420, 320, 320, 320, 322};
            if (name2.equals("Pool")) colorIndicesUnit1 = new int[]{320, 320, 310, 310, 310, 312};
            if (name2.equals("InflowMultiplier")) colorIndicesUnit1 = new int[]{320, 320, 310, 310, 310, 312};
            if (name2.equals("OutflowMultiplier")) colorIndicesUnit1 = new int[]{320, 320, 310, 310, 310, 312};

            if (name2.equals("Collector")) colorIndicesUnit1 = new int[]{552, 552, 552, 551, 550, 552};
            if (name2.equals("CollectorAshrae")) colorIndicesUnit1 = new int[]{552, 552, 552, 551, 550, 552};
            if (name2.equals("PVTCollector")) colorIndicesUnit1 = new int[]{552, 552, 552, 551, 550, 552};
            if (name2.equals("PVTCollectorAshrae")) colorIndicesUnit1 = new int[]{552, 552, 552, 551, 550, 552};
            if (name2.equals("Photovoltaic")) colorIndicesUnit1 = new int[]{444, 443, 442, 441, 440, 551};

            if (name2.equals("PelletBurner")) colorIndicesUnit1 = new int[]{420, 420, 420, 420, 420, 531};
            if (name2.equals("WoodBurner")) colorIndicesUnit1 = new int[]{310, 310, 310, 310, 310, 421};
            if (name2.equals("Burner")) colorIndicesUnit1 = new int[]{210, 210, 210, 210, 210, 321};
            if (name2.equals("InternalHeater")) colorIndicesUnit1 = new int[]{113, 113, 113, 113, 113, 224};
            if (name2.equals("HeatPump")) colorIndicesUnit1 = new int[]{210, 250, 290, 320, 360, 390};
            if (name2.equals("WWHeatPump")) colorIndicesUnit1 = new int[]{210, 250, 290, 320, 360, 390};

            if (name2.equals("Pump")) colorIndicesUnit1 = new int[]{124, 124, 124, 124, 124, 235};
            if (name2.equals("CoilHeatExchanger")) colorIndicesUnit1 = new int[]{314, 314, 314, 314};
            if (name2.equals("PlateHeatExchanger")) colorIndicesUnit1 = new int[]{213, 213, 213, 213};
            if (name2.equals("Stratifier")) colorIndicesUnit1 = new int[]{203, 203, 203, 203};
            if (name2.equals("Flange")) colorIndicesUnit1 = new int[]{102, 102, 102, 102};
            if (name2.equals("Tank")) colorIndicesUnit1 = new int[]{5, 5, 5};
            if (name2.equals("Pipe")) colorIndicesUnit1 = new int[]{333, 333, 333};
            if (name2.equals("ThreeWayJoin")) colorIndicesUnit1 = new int[]{234, 234};
            if (name2.equals("ThreeWayValve")) colorIndicesUnit1 = new int[]{123, 123};
            if (name2.equals("TwoWayValve")) colorIndicesUnit1 = new int[]{345, 345};

            // The bounds check covers an unmatched unit (-1) and short tables such as ThreeWayJoin
            // with two entries, where unitIndex 2..5 leaves the colour at 0.
            if (colorIndicesUnit1 != null && -1 < unitIndex && unitIndex < colorIndicesUnit1.length)
                mColorIndex = colorIndicesUnit1[unitIndex];

            // Layer_i for i from 1 to numLayers-1 gets a colour that shifts with depth. For
            // example, i=1 gives 5, which is Color(0,0,255), and i=3 gives 100*1 + (5-1) = 104,
            // which is Color(51,0,204). Layer_0 is not matched by this loop.
            if (property.getGuiElement() instanceof Tank) {
                for (int i = 1; i < ((Tank) property.getGuiElement()).getNumLayers(); i++) {
                    if (property.getName().equals("Layer_" + i)) {
                        mLineIndex = 0;
                        mLeftAxis = true;
                        mColorIndex = 100 * (i / 2) + (5 - ((i - 1) / 2));
                    }
                }
            }

            // The same layer colour rule as for tanks, but drawn with dashed stroke 3.
            if (property.getGuiElement() instanceof BatchPile) {
                for (int i = 1; i < ((Tank) property.getGuiElement()).getNumLayers(); i++) {
                    if (property.getName().equals("Layer_" + i)) {
                        mLineIndex = 3;
                        mLeftAxis = true;
                        mColorIndex = 100 * (i / 2) + (5 - ((i - 1) / 2));
                    }
                }
            }
        }

        // copy values to GUI Value for graphic properties dialog
        copyValuesToGuiValues();
    }

    /**
     * returns if property should be visualized in graphic
     *
     * @return status
     */
    public boolean getVisible() {
        return mVisible;
    }

    /**
     * determines if property should be visualized in graphic
     *
     * @param show conditional value
     */
    public void setVisible(boolean show) {
        mVisible = show;
    }

    /**
     * returns if property should be visualized on left axis
     *
     * @return status
     */
    public boolean getGuiLeftAxis() {
        return mGuiLeftAxis;
    }

    /**
     * determines if property should be visualized on left axis
     *
     * @param guiLeftAxis conditional value
     */
    public void setGuiLeftAxis(boolean guiLeftAxis) {
        mGuiLeftAxis = guiLeftAxis;
    }

    /**
     * copy values to GUI Value for graphic properties dialog
     */
    public void copyValuesToGuiValues() {
        // Resets the dialog's working copies to the committed values, discarding any unsaved
        // edits.
        mGuiLeftAxis = mLeftAxis;
        mGuiLineIndex = mLineIndex;
        mGuiColorIndex = mColorIndex;

        // initialize color/line arrays
        initColorsAndLinesArray();
    }

    /**
     * Builds both static palettes together on first use; sCOLOR_LIST[0] being null is the only
     * guard, so later calls change nothing.
     */
    void initColorsAndLinesArray() {
        if (sCOLOR_LIST[0] == null) {
            // Colors
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 6; j++) {
                    for (int k = 0; k < 6; k++) {
                        // index is the three-digit colour code and i*36+j*6+k is its slot; for
                        // example i=5, j=5, k=0 gives code 550 in slot 210 with Color(255,255,0).
                        int index = i * 100 + j * 10 + k;
                        sCOLOR_LIST[i * 36 + j * 6 + k] = new Color((index / 100) * 51, ((index % 100) / 10) * 51, (index % 10) * 51);
                    }
                }
            }

            // Line Types
            sLINE_TYPES = new BasicStroke[9];
            sLINE_TYPES[0] = new BasicStroke(1);
            sLINE_TYPES[1] = new BasicStroke(2);
            sLINE_TYPES[2] = new BasicStroke(3);
            // Dash arrays alternate dash and gap lengths; these three use equal dash and gap
            // lengths that grow with the width.
            sLINE_TYPES[3] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{4.0f, 4.0f}, 0);
            sLINE_TYPES[4] = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{6.0f, 6.0f}, 0);
            sLINE_TYPES[5] = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{8.0f, 8.0f}, 0);

            // Short dashes with long gaps give dotted-looking lines.
            sLINE_TYPES[6] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{1.0f, 7.0f}, 0);
            sLINE_TYPES[7] = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{2.0f, 8.0f}, 0);
            sLINE_TYPES[8] = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[]{3.0f, 9.0f}, 0);
        }
    }

    /**
     * copy GUI Value for graphic properties dialog to values
     */
    public void copyGuiValuesToValues() {
        // Commits the dialog edits; mVisible has no working copy and is changed directly through
        // setVisible.
        mLeftAxis = mGuiLeftAxis;
        mLineIndex = mGuiLineIndex;
        mColorIndex = mGuiColorIndex;
    }

    /**
     * returns line type
     *
     * @return line type
     */
    public BasicStroke getLine() {
        // Uses the committed index, unlike getGuiLine, which reads the dialog copy.
        return sLINE_TYPES[mLineIndex];
    }

    /**
     * determines line type
     *
     * @param line line type
     */
    public void setLine(BasicStroke line) {
        // Starts at 0, so a stroke not in the list selects the thin solid line. BasicStroke.equals
        // compares width, cap, join, miter limit and dash pattern, so an equivalent new stroke
        // also matches.
        mLineIndex = 0;
        for (int i = 0; i < sLINE_TYPES.length; i++)
            if (sLINE_TYPES[i].equals(line))
                mLineIndex = i;
    }

    /**
     * returns line type
     *
     * @return line type
     */
    public BasicStroke getGuiLine() {
        return sLINE_TYPES[mGuiLineIndex];
    }

    /**
     * determines line type
     *
     * @param line line type
     */
    public void setGuiLine(BasicStroke line) {
        mGuiLineIndex = 0;
        for (int i = 0; i < sLINE_TYPES.length; i++)
            if (sLINE_TYPES[i].equals(line))
                mGuiLineIndex = i;
    }

    /**
     * returns line type index
     *
     * @return line type index
     */
    public int getGuiLineIndex() {
        return mGuiLineIndex;
    }

    /**
     * determines the index of the left (0) o right (1) axis for plotting
     *
     * @return left (0) o right (1) axis
     */
    public int getGuiAxisIndex() {
        // Maps the dialog's axis flag to 0 for left and 1 for right.
        return mGuiLeftAxis ? 0 : 1;
    }

    /**
     * returns color
     *
     * @return color
     */
    public Color getGuiColor() {
        // The colour comes from the dialog copy, converted from colour code to palette slot.
        return sCOLOR_LIST[getArrayIndex()];
    }

    /**
     * determines color index corresponding to color
     *
     * @param color color
     */
    public void setColorIndex(Color color) {
        mColorIndex = getWebColorIndex(color);
    }

    /**
     * determines gui color index corresponding to color
     *
     * @param color color
     */
    public void setGuiColorIndex(Color color) {
        mGuiColorIndex = getWebColorIndex(color);
    }

    /**
     * returns color index corresponding to color
     *
     * @param color color
     * @return color index
     */
    private int getWebColorIndex(Color color) {
        // Linear search of the palette that turns the slot back into a code (slot/36 as hundreds,
        // slot%36/6 as tens, slot%6 as units), the inverse of getArrayIndex. A colour not in the
        // palette returns 0, the same code as black.
        for (int i = 0; i < sCOLOR_LIST.length; i++)
            if (sCOLOR_LIST[i].equals(color))
                return (i / 36) * 100 + (((i % 36) / 6) * 10) + (i % 6);
        return 0;
    }

    /**
     * returns color index in color array
     *
     * @return color array index
     */
    public int getArrayIndex() {
        // Splits the code into its three digits; for example 420 gives 4*36 + 2*6 + 0 = 156, which
        // is Color(204,102,0).
        return (mGuiColorIndex / 100) * 36 + (((mGuiColorIndex % 100) / 10) * 6) + mGuiColorIndex % 10;
    }
}
