/*
 * Computes cooling, generator and condenser/absorber power plus two solution concentrations of an
 * absorption chiller from twelve inputs, storing each in a public field that the getters return.
 * When nominalCoolPower is zero, it builds a cubic in T2 from Duehring temperature relations and
 * solves it in closed form. From T2 it derives T5, the concentrations, the solution temperatures,
 * the heat capacities and finally the three powers. A positive nominalCoolPower zeroes all three
 * powers, while a negative one zeroes only cooling and generator power and keeps the
 * condenser/absorber power and concentrations from the previous call.
 */
package ch.spf.PS4Component.chiller.model;

public class AbsorptionChillerModel implements IAbsorptionChillerModel {

    public final static String VERSION = "@(#) $Revision$";
    public final static long serialVersionUID = 42L;

    public float mCoolingPower = 0.0F;
    public float mAdsorptionCoolingCOP = 0.0F;
    public float mAdsorptionCoolingPower = 0.0F;
    public float mGeneratorPower = 0.0F;
    public float mCondenserAbsorberPower = 0.0F;
    public float mX1 = 0.0F;
    public float mX2 = 0.0F;

    @Override
    public void computeCoolingPower(int nominalCoolPower, float refrigerantAdsorbant, float strongSolutionFlowRate,
            float chilledWaterTempIn, float chilledWaterTempOut, float coolingWaterTempIn, float coolingWaterTempOut,
            float hotWaterTempIn, float hotWaterTempOut, float ambientTemp, float factor_Prozess,
            float designWeakSolutionFlowRate) {
        mCoolingPower = 0.0F;
        mGeneratorPower = 0.0F;

        if (nominalCoolPower == 0) {

            // latent heats
            float dm = 2500.0F;
            float dE = 2500.0F;
            // specific heat capacities
            float Cp = 4.2F;
            float Cpk = 1.85F;
            float CpL = 4.2F;
            // Duehring coefficients: T_solution = (D * X + E) * T + (F2 * X + G2)
            float D = 0.538F;
            float E = 0.845F;
            float F2 = 48.3F;
            float G2 = -35.6F;
            // dmcp and dECp are the hotWaterTempOut and hotWaterTempIn inputs scaled by CpL; they
            // enter as ratios in A, C, dA, dC, T5 and X2.
            float dmcp = hotWaterTempOut * CpL;
            float dECp = hotWaterTempIn * CpL;

            float A = -factor_Prozess - chilledWaterTempIn / chilledWaterTempOut * refrigerantAdsorbant * dE / dmcp;
            // B is F2/D, about 89.78 with the constants above, and it shifts ambientTemp and T5
            // wherever those appear as T + B.
            float B = F2 / D;
            float C = -factor_Prozess - dECp * coolingWaterTempIn / (dmcp * chilledWaterTempOut) * (ambientTemp + B);

            float dA = -(1.0F / (1.0F - strongSolutionFlowRate) - 1.0F + chilledWaterTempIn) * (dECp / dmcp)
                    * ((factor_Prozess - (G2 - E * F2 / D))
                            / (1.0F - dECp / (refrigerantAdsorbant * dE) * (coolingWaterTempIn / chilledWaterTempIn)
                                    * (ambientTemp + B))
                            + E * (chilledWaterTempIn / chilledWaterTempOut) * (refrigerantAdsorbant * dE) / dECp);
            float dB = strongSolutionFlowRate / (1.0F - strongSolutionFlowRate)
                    * (designWeakSolutionFlowRate - (G2 - E * B));
            float dC = -(dECp * coolingWaterTempIn) / (dmcp * chilledWaterTempOut)
                    * (chilledWaterTempIn - (1.0F / (1.0F - strongSolutionFlowRate) - 1.0F + chilledWaterTempIn)
                            / (1.0F - dECp / (refrigerantAdsorbant * dE) * (coolingWaterTempIn / chilledWaterTempIn)
                                    * (ambientTemp + B)))
                    * (factor_Prozess - (G2 - E * B));
            // This denominator scales every correction term below; a zero value makes p2, p1 and
            // p0 infinite or NaN under float arithmetic.
            float denominator = E * (strongSolutionFlowRate / (1.0F - strongSolutionFlowRate) + chilledWaterTempIn);

            // coefficients of the cubic equation
            float p2 = A + B + C - (dA + dB + dC) / denominator;
            float p1 = A * B + A * C + B * C - (dA * (B + C) + dB * (A + C) + dC * (A + B)) / denominator;
            float p0 = A * B * C - (dA * B * C + dB * A * C + dC * A * B) / denominator;

            // solution of the depressed cubic equation (Cardano)
            float depP = (float) (p1 - Math.pow(p2, 2.0) / 3.0);
            float depQ = (float) (p0 + (2.0 * Math.pow(p2, 3.0) - 9.0F * p2 * p1) / 27.0);
            // Math.cbrt gives the real cube root, also for a negative sum. A negative radicand
            // (three real roots) uses the trigonometric form of the same principal root.
            double cardanoDisc = Math.pow(depQ, 2.0) / 4.0 + Math.pow(depP, 3.0) / 27.0;
            float depT;
            // A non-negative discriminant gives one real root through cube roots; for example,
            // depP = 0 and depQ = 8 give disc 16, u = cbrt(8) = 2 and t = -2, and (-2)^3 + 8 = 0.
            if (cardanoDisc >= 0.0) {
                float cardanoU = (float) Math.cbrt(depQ / 2.0 + Math.sqrt(cardanoDisc));
                // Real Cardano root in the form t = depP/(3u) - u; for depP = 0 this is t =
                // -cbrt(depQ).
                depT = depP / (3.0F * cardanoU) - cardanoU;
            } else {
                // A negative discriminant needs depP < 0, so this square root is real; for depP =
                // -3 and depQ = 0 the disc is -1, the angle is atan2(1, 0)/3 = pi/6, and t = -2
                // cos(pi/6), about -1.732, a root of t^3 - 3t.
                depT = (float) (-2.0 * Math.sqrt(-depP / 3.0)
                        * Math.cos(Math.atan2(Math.sqrt(-cardanoDisc), depQ / 2.0) / 3.0));
            }
            // Subtracting p2/3 undoes the shift.
            float T2 = depT - p2 / 3.0F;
            // T5 follows linearly from T2 once the cubic is solved.
            float T5 = ambientTemp - dmcp * chilledWaterTempOut / (dECp * coolingWaterTempIn) * (T2 - factor_Prozess);

            // solution concentrations
            float X2 = -1.0F / D * (chilledWaterTempIn / chilledWaterTempOut)
                    * (refrigerantAdsorbant * dE / dmcp
                            / (T2 - factor_Prozess - chilledWaterTempIn / chilledWaterTempOut
                                    * (refrigerantAdsorbant * dE / dmcp)))
                    * ((factor_Prozess - G2 + E * B) / (T5 + B) - E);
            mX2 = X2;
            float X1 = X2 - chilledWaterTempIn * (X2 - (factor_Prozess - (G2 - E * B)) / (D * T5 + F2) + E / D);
            mX1 = X1;

            // solution temperatures
            float tX1AtT2 = (D * X1 + E) * T2 + (F2 * X1 + G2);
            float tX2AtT2 = (D * X2 + E) * T2 + (F2 * X2 + G2);
            float tX2AtT5 = (D * X2 + E) * T5 + (F2 * X2 + G2);
            float tX1AtT5 = (D * X1 + E) * T5 + (F2 * X1 + G2);

            // Refrigerant flow is refrigerantAdsorbant times the concentration spread relative to
            // X2; with 1.0, X1 = 0.5 and X2 = 0.6 it is 0.1 / 0.6, about 0.167.
            float refrigerantFlow = refrigerantAdsorbant * (X2 - X1) / X2;
            // coolingWaterTempOut acts as a weight: 0 gives tX2AtT2, and 1 gives tX1AtT5.
            float tExchanger = tX2AtT2 - coolingWaterTempOut * (tX2AtT2 - tX1AtT5);

            float xRef = 0.5F;
            float tRef = (D * xRef + E) * T2 + (F2 * xRef + G2);
            float factorX1 = (float) (Math.pow((tRef + tX1AtT2) / (2.0F * T2), 2.0) / (D * (X1 + xRef) / 2.0F + E));
            float factorX2 = (float) (Math.pow((tRef + tX2AtT2) / (2.0F * T2), 2.0) / (D * (X2 + xRef) / 2.0F + E));
            float cpCorrection = -0.7669148F;
            float cpSalt = 2.18F;
            // Heat capacity is blended linearly in X/xRef: at X1 = 0.5 it equals cpSalt, 2.18, and
            // at X1 = 0 it is Cp plus the factor-scaled correction.
            float cpX1 = X1 / xRef * cpSalt + (1.0F - X1 / xRef) * (Cp + (1.0F - factorX1) * cpCorrection);
            float cpX2 = X2 / xRef * cpSalt + (1.0F - X2 / xRef) * (Cp + (1.0F - factorX2) * cpCorrection);

            // Adds to tX1AtT5 a rise scaled by the remaining solution flow and by the ratio
            // cpX2/cpX1.
            float tGenerator = tX1AtT5
                    + (refrigerantAdsorbant - refrigerantFlow) * cpX2 * (tX2AtT2 - tExchanger)
                            / (refrigerantAdsorbant * cpX1);
            float factorLow = (float) (Math.pow((tX1AtT2 + tX2AtT2) / (2.0F * T2), 2.0) / (D * (X1 + X2) / 2.0F + E));
            float factorHigh = (float) (Math.pow((tX2AtT5 + tX1AtT5) / (2.0F * T5), 2.0)
                    / (D * (X1 + X2) / 2.0F + E));
            float tVapour = (tX1AtT2 + tX2AtT2) / 2.0F;

            // Generator power is the sensible heat of the solution plus the latent heat, weighted
            // by factorLow, and the vapour heat carried by the refrigerant flow.
            mGeneratorPower = refrigerantAdsorbant * cpX1 * (tX2AtT2 - tGenerator)
                    + refrigerantFlow * (factorLow * dE + Cpk * (tVapour - tX2AtT2));
            mCondenserAbsorberPower = refrigerantAdsorbant * cpX1 * (tExchanger - tX1AtT5)
                    + refrigerantFlow * (factorHigh * dm + Cpk * (T5 - tX1AtT5) - cpX2 * (tExchanger - tX2AtT5))
                    + refrigerantFlow * (dE + Cpk * (tVapour - T2));
            // Cooling power is refrigerant flow times dm less the sensible heat Cp (T2 - T5).
            mCoolingPower = refrigerantFlow * (dm - Cp * (T2 - T5));

        } else if (nominalCoolPower > 0) {
            mCoolingPower = 0.0f;
            mGeneratorPower = 0.0F;
            mCondenserAbsorberPower = 0.0F; // TODO: check if setting
                                            // to 0 is ok
        }

    }

    @Override
    public float getCoolingPower() {
        return mCoolingPower;
    }

    @Override
    public float getGeneratorPower() {
        return mGeneratorPower;
    }

    @Override
    public float getCondenserAbsorberPower() {
        return mCondenserAbsorberPower;
    }

    @Override
    public float getStrongSolutionConcentration() {
        return mX2;
    }

    @Override
    public float getWeakSolutionConcentration() {
        return mX1;
    }

}
