package ch.spf.PS4Component;

import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import java.io.Serializable;

/**
 * The 40 fields form two grids of the same shape: cooling electrical power and cooling COP. Each
 * grid has rows W5..W9 and columns 24, 27, 32 and 35. In each name, the number after the prefix is
 * the column and the W suffix is the row.
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {
    /**
     * All grid fields are transient, so default serialization skips them. A deserialized instance
     * holds 0.0F in every cell until they are assigned again, and both lookups then return 0.0F
     * for any input.
     */
    private transient float mCoolingElectricalPower24W5;
    private transient float mCoolingElectricalPower27W5;
    private transient float mCoolingElectricalPower32W5;
    private transient float mCoolingElectricalPower35W5;
    private transient float mCoolingElectricalPower24W6;
    private transient float mCoolingElectricalPower27W6;
    private transient float mCoolingElectricalPower32W6;
    private transient float mCoolingElectricalPower35W6;
    private transient float mCoolingElectricalPower24W7;
    private transient float mCoolingElectricalPower27W7;
    private transient float mCoolingElectricalPower32W7;
    private transient float mCoolingElectricalPower35W7;
    private transient float mCoolingElectricalPower24W8;
    private transient float mCoolingElectricalPower27W8;
    private transient float mCoolingElectricalPower32W8;
    private transient float mCoolingElectricalPower35W8;
    private transient float mCoolingElectricalPower24W9;
    private transient float mCoolingElectricalPower27W9;
    private transient float mCoolingElectricalPower32W9;
    private transient float mCoolingElectricalPower35W9;
    /**
     * Same row and column layout as the electrical-power fields above. The two grids are read by
     * separate methods and never combined.
     */
    private transient float mCoolingCOP24W5;
    private transient float mCoolingCOP27W5;
    private transient float mCoolingCOP32W5;
    private transient float mCoolingCOP35W5;
    private transient float mCoolingCOP24W6;
    private transient float mCoolingCOP27W6;
    private transient float mCoolingCOP32W6;
    private transient float mCoolingCOP35W6;
    private transient float mCoolingCOP24W7;
    private transient float mCoolingCOP27W7;
    private transient float mCoolingCOP32W7;
    private transient float mCoolingCOP35W7;
    private transient float mCoolingCOP24W8;
    private transient float mCoolingCOP27W8;
    private transient float mCoolingCOP32W8;
    private transient float mCoolingCOP35W8;
    private transient float mCoolingCOP24W9;
    private transient float mCoolingCOP27W9;
    private transient float mCoolingCOP32W9;
    private transient float mCoolingCOP35W9;

    // Table lookup: the first argument selects the W5..W9 rows, the second the 24..35 columns;
    // values between table points are interpolated linearly.
    private float heatPumpCoolingElectricalPowerResult(float chilledWaterTemp, float coolingWaterTemp, float unusedValue1, float unusedValue2) {
        // lowerValue is the value interpolated along the lower row of the current band, and
        // upperValue the value along the next row. Both are set only inside the 24..35 column
        // range.
        float lowerValue=0.0F;
        float upperValue=0.0F;
        // result stays 0.0F only when no branch matches. That happens only if either argument is
        // NaN, because every comparison with NaN is false. Every other value, including
        // infinities, falls into exactly one chilled band and one cooling range.
        float result=0.0F;
        // Below 5 only the W5 row is used, so the chilled temperature is clamped to that row and
        // not extrapolated.
        if(chilledWaterTemp < 5.0F){
            // Cooling temperatures below 24 take the 24 column as is, and above 35 (further down)
            // the 35 column. There is no extrapolation past the table.
            if(coolingWaterTemp <24.0F) result = this.mCoolingElectricalPower24W5;

            // Linear interpolation between two column points. For example, with 24W5 = 3.0 and
            // 27W5 = 3.6, a cooling temperature of 25.5 gives (3.0 - 3.6) / (24 - 27) * 1.5 + 3.0
            // = 0.2 * 1.5 + 3.0 = 3.3, halfway between the two cells.
            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingElectricalPower24W5 - this.mCoolingElectricalPower27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W5;

            // At exactly 27.0 the previous segment applies and yields exactly the 27 column value.
            // That value is also where this segment starts, so the result is continuous across
            // each column point.
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingElectricalPower27W5 - this.mCoolingElectricalPower32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W5;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingElectricalPower32W5 - this.mCoolingElectricalPower35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W5;

            if(coolingWaterTemp >35.0F) result = this.mCoolingElectricalPower35W5;
        }
        // Both ends of 5..6 belong to this band, and the bands after it exclude their lower end.
        // So 6.0 is handled here, where the fraction is 1 and the result is exactly the W6 row.
        if(chilledWaterTemp >=5.0F && chilledWaterTemp <=6.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W5 + this.mCoolingElectricalPower24W6) / 2.0F;

            // These are separate ifs, not else-ifs. They assign result at most once only because
            // the cooling ranges do not overlap. If an edit made two ranges overlap, the later
            // block would silently overwrite result.
            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W5 - this.mCoolingElectricalPower27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W5;
                upperValue = (this.mCoolingElectricalPower24W6 - this.mCoolingElectricalPower27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W6;

                // Interpolation between rows. The divisor 1.0F is the one-degree row spacing, and
                // chilledWaterTemp - 5.0F is the fraction toward the W6 row. For example, with
                // lowerValue 3.3 on W5, upperValue 3.1 on W6 and a chilled temperature of 5.25,
                // the result is (3.1 - 3.3) * 0.25 + 3.3 = 3.25.
                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W5 - this.mCoolingElectricalPower32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W5;
                upperValue = (this.mCoolingElectricalPower27W6 - this.mCoolingElectricalPower32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W5 - this.mCoolingElectricalPower35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W5;
                upperValue = (this.mCoolingElectricalPower32W6 - this.mCoolingElectricalPower35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W5 + this.mCoolingElectricalPower35W6) / 2.0F;
        }
        // From here on each band is open at its lower bound. Band N..N+1 uses row N as lowerValue,
        // row N+1 as upperValue, and chilledWaterTemp - N as the fraction.
        if(chilledWaterTemp >6.0F && chilledWaterTemp <=7.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W6 + this.mCoolingElectricalPower24W7) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W6 - this.mCoolingElectricalPower27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W6;
                upperValue = (this.mCoolingElectricalPower24W7 - this.mCoolingElectricalPower27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W6 - this.mCoolingElectricalPower32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W6;
                upperValue = (this.mCoolingElectricalPower27W7 - this.mCoolingElectricalPower32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W6 - this.mCoolingElectricalPower35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W6;
                upperValue = (this.mCoolingElectricalPower32W7 - this.mCoolingElectricalPower35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W6 + this.mCoolingElectricalPower35W7) / 2.0F;
        }
        if(chilledWaterTemp >7.0F && chilledWaterTemp <=8.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W7 + this.mCoolingElectricalPower24W8) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W7 - this.mCoolingElectricalPower27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W7;
                upperValue = (this.mCoolingElectricalPower24W8 - this.mCoolingElectricalPower27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W7 - this.mCoolingElectricalPower32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W7;
                upperValue = (this.mCoolingElectricalPower27W8 - this.mCoolingElectricalPower32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W7 - this.mCoolingElectricalPower35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W7;
                upperValue = (this.mCoolingElectricalPower32W8 - this.mCoolingElectricalPower35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W7 + this.mCoolingElectricalPower35W8) / 2.0F;
        }
        if(chilledWaterTemp >8.0F && chilledWaterTemp <=9.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W8 + this.mCoolingElectricalPower24W9) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W8 - this.mCoolingElectricalPower27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W8;
                upperValue = (this.mCoolingElectricalPower24W9 - this.mCoolingElectricalPower27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W8 - this.mCoolingElectricalPower32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W8;
                upperValue = (this.mCoolingElectricalPower27W9 - this.mCoolingElectricalPower32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W8 - this.mCoolingElectricalPower35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W8;
                upperValue = (this.mCoolingElectricalPower32W9 - this.mCoolingElectricalPower35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W8 + this.mCoolingElectricalPower35W9) / 2.0F;
        }
        // Above 9 only the W9 row is used, mirroring the clamp below 5. Exactly 9.0 still belongs
        // to the band above, with a fraction of 1, and gives the same W9 value.
        if(chilledWaterTemp >9.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingElectricalPower24W9;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingElectricalPower24W9 - this.mCoolingElectricalPower27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W9;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingElectricalPower27W9 - this.mCoolingElectricalPower32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W9;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingElectricalPower32W9 - this.mCoolingElectricalPower35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W9;

            if(coolingWaterTemp >35.0F) result = this.mCoolingElectricalPower35W9;
        }
        return result;
    }

    // Same table lookup as above, applied to the cooling COP values.
    private float heatPumpCoolingCOPResult(float chilledWaterTemp, float coolingWaterTemp, float unusedValue1, float unusedValue2){
        // lowerValue and upperValue play the same roles as in the electrical-power lookup.
        float lowerValue=0.0F;
        float upperValue=0.0F;
        // As in the electrical-power lookup, 0.0F is returned only for a NaN argument or an
        // all-zero grid.
        float result=0.0F;
        // Bands, boundary inclusivity, clamping and interpolation here match
        // heatPumpCoolingElectricalPowerResult line for line. A change to the band limits or row
        // spacing in one method needs the same change in the other, or power and COP will be read
        // at different table points for the same temperatures.
        if(chilledWaterTemp < 5.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingCOP24W5;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingCOP24W5 - this.mCoolingCOP27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W5;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingCOP27W5 - this.mCoolingCOP32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W5;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingCOP32W5 - this.mCoolingCOP35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W5;

            if(coolingWaterTemp >35.0F) result = this.mCoolingCOP35W5;
        }
        if(chilledWaterTemp >=5.0F && chilledWaterTemp <=6.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W5 + this.mCoolingCOP24W6) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W5 - this.mCoolingCOP27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W5;
                upperValue = (this.mCoolingCOP24W6 - this.mCoolingCOP27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W6;

                // Same bilinear step as the power grid, with the fraction toward the W6 row.
                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W5 - this.mCoolingCOP32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W5;
                upperValue = (this.mCoolingCOP27W6 - this.mCoolingCOP32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W5 - this.mCoolingCOP35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W5;
                upperValue = (this.mCoolingCOP32W6 - this.mCoolingCOP35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W5 + this.mCoolingCOP35W6) / 2.0F;
        }
        if(chilledWaterTemp >6.0F && chilledWaterTemp <=7.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W6 + this.mCoolingCOP24W7) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W6 - this.mCoolingCOP27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W6;
                upperValue = (this.mCoolingCOP24W7 - this.mCoolingCOP27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W6 - this.mCoolingCOP32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W6;
                upperValue = (this.mCoolingCOP27W7 - this.mCoolingCOP32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W6 - this.mCoolingCOP35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W6;
                upperValue = (this.mCoolingCOP32W7 - this.mCoolingCOP35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W6 + this.mCoolingCOP35W7) / 2.0F;
        }
        if(chilledWaterTemp >7.0F && chilledWaterTemp <=8.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W7 + this.mCoolingCOP24W8) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W7 - this.mCoolingCOP27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W7;
                upperValue = (this.mCoolingCOP24W8 - this.mCoolingCOP27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W7 - this.mCoolingCOP32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W7;
                upperValue = (this.mCoolingCOP27W8 - this.mCoolingCOP32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W7 - this.mCoolingCOP35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W7;
                upperValue = (this.mCoolingCOP32W8 - this.mCoolingCOP35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W7 + this.mCoolingCOP35W8) / 2.0F;
        }
        if(chilledWaterTemp >8.0F && chilledWaterTemp <=9.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W8 + this.mCoolingCOP24W9) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W8 - this.mCoolingCOP27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W8;
                upperValue = (this.mCoolingCOP24W9 - this.mCoolingCOP27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W8 - this.mCoolingCOP32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W8;
                upperValue = (this.mCoolingCOP27W9 - this.mCoolingCOP32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W8 - this.mCoolingCOP35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W8;
                upperValue = (this.mCoolingCOP32W9 - this.mCoolingCOP35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W8 + this.mCoolingCOP35W9) / 2.0F;
        }
        // Above 9 only the W9 COP row is used, so chilled temperatures past the table are clamped.
        if(chilledWaterTemp >9.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingCOP24W9;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingCOP24W9 - this.mCoolingCOP27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W9;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingCOP27W9 - this.mCoolingCOP32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W9;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingCOP32W9 - this.mCoolingCOP35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W9;

            if(coolingWaterTemp >35.0F) result = this.mCoolingCOP35W9;
        }
        return result;
    }

};
