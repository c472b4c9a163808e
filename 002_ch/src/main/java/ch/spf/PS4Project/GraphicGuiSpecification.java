/*
 * Holds the chart styling for one display property: whether it is visible, which y-axis it uses, a
 * line-style index and a color code. The constructor picks these from the property's name, its
 * unit and its owning element. Each style value exists twice: a stored copy and a transient GUI
 * copy. copyValuesToGuiValues and copyGuiValuesToValues move values between the two copies. Colors
 * and strokes come from static tables shared by all instances. The first call to
 * copyValuesToGuiValues fills those tables, and indices only resolve to real objects after that.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.BatchPile;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

public class GraphicGuiSpecification implements Serializable 
{
    static final long serialVersionUID = 42;
    
    /**
     * Shared by every instance and filled by copyValuesToGuiValues; the entry for shade digits r,
     * g, b sits at 36*r + 6*g + b.
     */
    public static transient Color[] sCOLOR_LIST = new Color[216];
    /**
     * Nine strokes: 0–2 solid with widths 1–3, 3–5 evenly dashed, and 6–8 short marks with long
     * gaps; the first copyValuesToGuiValues call replaces this array.
     */
    public static transient BasicStroke[] sLINE_TYPES = new BasicStroke[9];
    
    private boolean mVisible = true;
    private boolean mLeftAxis = true;
    /**
     * Only the non-transient fields are serialized, so after deserialization the GUI copies hold
     * 0/false until copyValuesToGuiValues runs.
     */
    private transient boolean mGuiLeftAxis;
    
    /**
     * Three-digit color code: the hundreds, tens and units digits pick the red, green and blue
     * shades in steps of 51, so 552 means RGB 255, 255, 102. Code 0 (black) also marks "not chosen
     * yet" in the constructor.
     */
    private int mColorIndex = 0;
    private transient int mGuiColorIndex = 0;
    private int mLineIndex = 0;
    private transient int mGuiLineIndex;
    
    /**
     * Styling is chosen in two stages. First comes a fixed table keyed by property name. Only if
     * the color code is still 0 after that, a fallback works from the unit, the name and the
     * owning element. Later matching blocks override earlier ones, so for ReynoldsNumber the
     * second block's 303 is the value kept.
     */
    public GraphicGuiSpecification(DisplayProperty tableProperty)
    {
        String propertyName = tableProperty.getName();
        
        if(propertyName.equals("MeteoTemperature"))
        {
            mLineIndex = 0;
            mLeftAxis = true;
            mColorIndex = 40;
        }
        
        if(propertyName.equals("GlobalIrradiance"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 550;
        }
        
        if(propertyName.equals("DiffuseIrradiance"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 441;
        }
        
        if(propertyName.equals("LongwaveIrradiance"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 332;
        }
        
        if(propertyName.equals("WindSpeed"))
        {
            mLineIndex = 3;
            mLeftAxis = true;
            mColorIndex = 225;
        }
        
        if(propertyName.equals("Humidity"))
        {
            mLineIndex = 6;
            mLeftAxis = true;
            mColorIndex = 112;
        }
        
        if(propertyName.equals("InternalLosses"))
        {
            mLineIndex = 6;
            mLeftAxis = true;
            mColorIndex = 232;
        }
        
        if(propertyName.equals("DesignTemperature"))
        {
            mLineIndex = 3;
            mLeftAxis = true;
            mColorIndex = 200;
        }
        
        if(propertyName.equals("DesignFlowrate"))
        {
            mLineIndex = 5;
            mLeftAxis = true;
            mColorIndex = 200;
        }
        
        if(propertyName.equals("RadiationGain"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 520;
        }
        
        if(propertyName.equals("TransmissionLoss"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 123;
        }
        
        if(propertyName.equals("VentilationLoss"))
        {
            mLineIndex = 1;
            mLeftAxis = false;
            mColorIndex = 123;
        }
        
        if(propertyName.equals("SupplyTemperature"))
        {
            mLineIndex = 0;
            mLeftAxis = true;
            mColorIndex = 250;
        }
        
        if(propertyName.equals("ReturnTemperature"))
        {
            mLineIndex = 0;
            mLeftAxis = true;
            mColorIndex = 42;
        }
        
        if(propertyName.equals("ReynoldsNumber"))
        {
            mLineIndex = 6;
            mLeftAxis = false;
            mColorIndex = 404;
        }
        
        if(propertyName.equals("UpperTemperature"))
        {
            mLineIndex = 0;
            mLeftAxis = true;
            mColorIndex = 522;
        }
        
        if(propertyName.equals("LowerTemperature"))
        {
            mLineIndex = 0;
            mLeftAxis = true;
            mColorIndex = 225;
        }
        
        if(propertyName.equals("ReynoldsNumber")) {
            mLineIndex = 6;
            mLeftAxis = false;
            mColorIndex = 303;
        }
        
        if(propertyName.equals("ReleaseHeight")) {
            mLineIndex = 1;
            mLeftAxis = true;
            mColorIndex = 552;
        }
        
        if(propertyName.equals("ValvePosition")) {
            mLineIndex = 1;
            mLeftAxis = true;
            mColorIndex = 505;
        }
        
        if(propertyName.equals("BottomLayer")){
            // Tank layers draw solid (index 0); any other owner gets the dashed index 3.
            mLineIndex = tableProperty.getGuiElement() instanceof Tank ? 0 : 3;
            mLeftAxis = true;
            mColorIndex = 5;
        }
        
        if(propertyName.equals("TopLayer")){
            mLineIndex = tableProperty.getGuiElement() instanceof Tank ? 0 : 3;
            mLeftAxis = true;
            mColorIndex = 500;
        }
        
        int teil = 0;
        // Every named block above sets a nonzero color, so this fallback runs only for names none
        // of them listed; line index 0 and the left axis stay as defaults unless a group sets
        // them.
        if(mColorIndex == 0)
        {
             // -1: no group matched, the color stays unset
             teil = -1;
            
            //
            // group 1: Temperaturen
            //
                //linke Achse
            
            if(tableProperty.getFloatProperty().getUnit().equals("°C") )
            {
                mLineIndex = 0;
                mLeftAxis = true;
                teil = 0;
            }


            //
            // group 2: Durchflüsse
            //
            if(tableProperty.getFloatProperty().getUnit().equals("l/h"))
            {
                mLineIndex = 3;
                mLeftAxis = true;
                teil = 1;
            }

            // Name checks follow the unit checks, so a matching name overrides a °C or l/h group;
            // the unit-less check further down overrides all of them.
            if(tableProperty.getName().equals("EnergyDeficit"))
            {
                mLineIndex = 2;
                mLeftAxis = true;
                teil = 2;
            }

            if(tableProperty.getName().equals("HeatLoss"))
            {
                mLineIndex = 6;
                mLeftAxis = true;
                teil = 2;
            }

            if(tableProperty.getName().equals("EnergyDemand"))
            {
                mLineIndex = 8;
                mLeftAxis = false;
                teil = 3;
            }

            if(tableProperty.getName().equals("EndEnergy"))
            {
                mLineIndex = 6;
                mLeftAxis = false;
                teil = 3;
            }

            if(tableProperty.getName().equals("EnergyFlow"))
            {
                mLineIndex = 2;
                mLeftAxis = false;
                teil = 3;
            }

            if(tableProperty.getName().equals("ReleasedEnergy"))
            {
                mLineIndex = 1;
                mLeftAxis = false;
                teil = 4;
            }




            //
            // group 4: Ventillagen
            //
            if(tableProperty.getFloatProperty().getUnit().equals(""))
            {
                // Group index 5 exists only in the six-entry lists below; shorter lists leave such
                // properties at color 0.
                mLineIndex = 4;
                mLeftAxis = true;
                teil = 5;
            }

            
            // color per component, indexed by the group above
            String className = tableProperty.getGuiElement().getName();
            
            // className is the element's getName(), compared against fixed names; an unlisted name
            // leaves colorList null and the color at 0.
            int[] colorList = null;
            
            if(className.equals("ExteriorZone")) 
                colorList = new int[]{40};
                
            if(className.equals("InteriorZone")) 
                colorList = new int[]{252};
            
            if(className.equals("ColdWater")) 
                colorList = new int[]{21,21};
            
            if(className.equals("HotWater")) 
                colorList = new int[]{530,530,430,430,430,321};
            
            if(className.equals("DomesticHotWater")) 
                colorList = new int[]{530,530,430,430,430,321};
            

            if(className.equals("Building")) 
                colorList = new int[]{420,420,320,320,320, 322};

            if(className.equals("Convector")) 
                colorList = new int[]{420,420,320,320,320, 322};

            if(className.equals("Pool")) 
                colorList = new int[]{320,320,310,310,310, 312};
            
            
            if(className.equals("InflowMultiplier")) 
                colorList = new int[]{320,320,310,310,310, 312};
            
            if(className.equals("OutflowMultiplier")) 
                colorList = new int[]{320,320,310,310,310, 312};

            

           
            if(className.equals("Collector")) 
                colorList = new int[]{552,552,552,551,550, 552};

            if(className.equals("CollectorAshrae")) 
                colorList = new int[]{552,552,552,551,550, 552};
            
            if(className.equals("PVTCollector")) 
                colorList = new int[]{552,552,552,551,550, 552};
            
            if(className.equals("PVTCollectorAshrae")) 
                colorList = new int[]{552,552,552,551,550, 552};

            if(className.equals("Photovoltaic")) 
                colorList = new int[]{444,443,442,441,440, 551};


            if(className.equals("PelletBurner")) 
                colorList = new int[]{420,420,420,420,420, 531};

            if(className.equals("WoodBurner")) 
                colorList = new int[]{310,310,310,310,310, 421};

            if(className.equals("Burner")) 
                colorList = new int[]{210,210,210,210,210, 321};


            if(className.equals("InternalHeater")) 
                colorList = new int[]{113,113,113,113,113, 224};

            if(className.equals("HeatPump")) 
                colorList = new int[]{210,250,290,320,360, 390};
            
            if(className.equals("WWHeatPump")) 
                colorList = new int[]{210,250,290,320,360, 390};
            
            if(className.equals("Pump")) 
                colorList = new int[]{124,124,124,124,124, 235};

            
            if(className.equals("CoilHeatExchanger")) 
                colorList = new int[]{314,314,314,314};
            
            if(className.equals("PlateHeatExchanger")) 
                colorList = new int[]{213,213,213,213};
            
            if(className.equals("Stratifier")) 
                colorList = new int[]{203,203,203,203};
            
            if(className.equals("Flange")) 
                colorList = new int[]{102,102,102,102};
            
            
            //Tank
            if(className.equals("Tank")) 
                colorList = new int[]{5,5,5};
            
            
            //Rohre
            if(className.equals("Pipe")) 
                colorList = new int[]{333,333,333};
            
            //Ventile und Verbindungen
            if(className.equals("ThreeWayJoin")) 
                colorList = new int[]{234,234};
            
            if(className.equals("ThreeWayValve")) 
                colorList = new int[]{123,123};
            
            if(className.equals("TwoWayValve")) 
                colorList = new int[]{345,345};

            
            


            if(colorList != null && teil > -1 && teil < colorList.length)
                mColorIndex = colorList[teil];


            // Layer i of a Tank gets color 100*((i/2)%6) + 5 - ((i-1)/2)%6 with integer division: layer 1
            // gives 5, 2 gives 105, 3 gives 104, 4 gives 204. Only Layer_1 up to
            // Layer_(getNumLayers()-1) match, and this overrides the component color.
            if(tableProperty.getGuiElement() instanceof Tank) {
                // A matching layer name also sets the line and axis, replacing whatever the group
                // stage chose.
                for(int i = 1; i < ((Tank)tableProperty.getGuiElement()).getNumLayers(); ++i)
                    if(tableProperty.getName().equals("Layer_" + i)) {
                        mLineIndex = 0;
                        mLeftAxis = true;
                        mColorIndex = 100 * ((i / 2) % 6) + (5 - ((i - 1) / 2) % 6);
                    }
            }
            
            // BatchPile layers get the same colors as Tank layers but the dashed line index 3.
            if(tableProperty.getGuiElement() instanceof BatchPile) {
                for(int i = 1; i < ((Tank)tableProperty.getGuiElement()).getNumLayers(); ++i)
                    if(tableProperty.getName().equals("Layer_" + i)) {
                        mLineIndex = 3;
                        mLeftAxis = true;
                        mColorIndex = 100 * ((i / 2) % 6) + (5 - ((i - 1) / 2) % 6);
                    }
            }
        }
        // Mirrors the chosen values into the GUI copy; on the first construction in the process it
        // also builds the shared color and stroke tables.
        this.copyValuesToGuiValues();
    }

    public boolean getVisible() 
    {
        return mVisible;
    }

    public void setVisible(boolean visible) 
    {
        this.mVisible = visible;
    }

    public boolean getGuiLeftAxis() 
    {
        return mGuiLeftAxis;
    }

    public void setGuiLeftAxis(boolean leftAxis) 
    {
        this.mGuiLeftAxis = leftAxis;
    }

    /**
     * Resets the GUI copy to the stored values, then builds the static tables. The non-null first
     * color entry is the guard, so the tables are built once by whichever instance calls first and
     * reused afterwards.
     */
    public void copyValuesToGuiValues() {
        this.mGuiLeftAxis = this.mLeftAxis;
        this.mGuiLineIndex = this.mLineIndex;
        this.mGuiColorIndex = this.mColorIndex;
        
        if(sCOLOR_LIST[0] != null) return;
        
        for(int i = 0; i < 6; ++i)
            for(int j = 0; j < 6; ++j)
                for(int k = 0; k < 6; ++k) {
                    // The code is split back into its digits, so the color is (51i, 51j, 51k);
                    // i=5, j=5, k=2 gives (255, 255, 102), stored at position 212.
                    int code = 100 * i + 10 * j + k;
                    sCOLOR_LIST[(6 * 6) * i + 6 * j + k] = 
                            new Color(51 * (code / 100), 51 * ((code % 100) / 10), 51 * (code % 10));
                }
        
        sLINE_TYPES = new BasicStroke[9];
        sLINE_TYPES[0] = new BasicStroke(1);
        sLINE_TYPES[1] = new BasicStroke(2);
        sLINE_TYPES[2] = new BasicStroke(3);
        // Dash arrays give on/off lengths in user-space units; 3 to 5 alternate equal on and off
        // lengths of 4, 6 and 8.
        sLINE_TYPES[3] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{4, 4}, 0);
        sLINE_TYPES[4] = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{6, 6}, 0);
        sLINE_TYPES[5] = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{8, 8}, 0);
        // 6 to 8 draw short marks with long gaps, such as 1 on and 7 off.
        sLINE_TYPES[6] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{1, 7}, 0);
        sLINE_TYPES[7] = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{2, 8}, 0);
        sLINE_TYPES[8] = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, 
                new float[]{3, 9}, 0);
    }

    /**
     * Commits the GUI edits to the stored fields, leaving the GUI copy as is;
     * copyValuesToGuiValues goes the other way and discards GUI changes.
     */
    public void copyGuiValuesToValues() {
        this.mLeftAxis = mGuiLeftAxis;
        this.mLineIndex = mGuiLineIndex;
        this.mColorIndex = mGuiColorIndex;
    }

    /**
     * Reads the stored index, not the GUI one; it returns null until the stroke table has been
     * built.
     */
    public BasicStroke getLine()
    {
        return sLINE_TYPES[mLineIndex];
    }

    /**
     * Matches through BasicStroke.equals, which compares width, cap, join, miter limit, dash array
     * and phase. With no match the index stays 0 (solid, width 1), and if several entries match
     * the last one wins.
     */
    public void setLine(BasicStroke line)
    {
        this.mLineIndex = 0;
        for(int i = 0; i < sLINE_TYPES.length; ++i)
            if(sLINE_TYPES[i].equals(line)) mLineIndex = i;
    }

    public BasicStroke getGuiLine()
    {
        return sLINE_TYPES[mGuiLineIndex];
    }

    public void setGuiLine(BasicStroke line)
    {
        this.mGuiLineIndex = 0;
        for(int i = 0; i < sLINE_TYPES.length; ++i)
            if(sLINE_TYPES[i].equals(line)) mGuiLineIndex = i;
    }

    public int getGuiLineIndex()
    {
        return mGuiLineIndex;
    }

    /**
     * 0 stands for the left axis, 1 for the right.
     */
    public int getGuiAxisIndex()
    {
        return mGuiLeftAxis ? 0 : 1;
    }
    
    /**
     * Resolves the GUI color code through getArrayIndex, so it reflects unsaved GUI edits.
     */
    public Color getGuiColor()
    {
        return sCOLOR_LIST[getArrayIndex()];
    }

    /**
     * An unknown color gives code 0, the same as black.
     */
    public void setColorIndex(Color color)
    {
        this.mColorIndex = getWebColorIndex(color);
    }

    public void setGuiColorIndex(Color color)
    {
        this.mGuiColorIndex = getWebColorIndex(color);
    }

    /**
     * Inverse of getArrayIndex: table position 212 gives 100*5 + 10*5 + 2 = 552. It scans the
     * shared table, so it depends on copyValuesToGuiValues having run; a color that is not among
     * the 216 returns 0.
     */
    private int getWebColorIndex(Color color) 
    {
        for(int i = 0; i < sCOLOR_LIST.length; ++i)
            if(sCOLOR_LIST[i].equals(color)) 
                return 100 * (i / (6 * 6)) + 10 * ((i % (6 * 6)) / 6) + (i % 6);
            
        return 0;
    }

    public int getArrayIndex()
    {
        // Turns the GUI color code into a table position: 441 gives 36*4 + 6*4 + 1 = 169.
        return (6 * 6) * (mGuiColorIndex / 100) + 6 * ((mGuiColorIndex % 100) / 10) + (mGuiColorIndex % 10);
    }
}
