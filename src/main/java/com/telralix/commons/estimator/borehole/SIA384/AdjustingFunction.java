package com.telralix.commons.estimator.borehole.SIA384;

import com.telralix.commons.estimator.borehole.BoreholeArrangement;

/**
 * Class that contains the functionality read out of the SIA Flyer for the corection factors
 * for deviating operation times, meanThermalConductivityVDI and Probespacing.
 * Based on the tables two quadratic functions where set up to simulate the trend of the table. (2nd step: make derivatives of this functions to approximate values between the given)
 * The given operation time from Flyer 4 was used to adjust the factors. 2220 h was used instead of 2200.
 */
public class AdjustingFunction {
    /*
     * general Variables. Given from the SIA Flyer
    */
    private static double[] distances = {5.0d, 7.5d, 10.0d};
    private static double[] conductivities = {2.0d, 2.5d, 3.0d};

    /**
     * Evaluates the quadratic a*t^2 + b*t + c at opTime for each of the three conductivities. It
     * then interpolates over probe spacing and finally over conductivity, so the result is a
     * fraction that calcBoreholeLength adds to 1. Example: OneProbe, opTime 2000, conductivity 2.0
     * gives 0.000053763441*2000 - 0.0988172043 = about 0.0087.
     */
    public double getCorrectionFactor(BoreholeArrangement arrangement, float opTime, float meanThermalConductivityVDI, float probeSpacing) {
        double correctionFactor = 0.0d;
        int i, j;
        // contains the results of the conductivity function for the 3 conductivities to interpolate between them
        double[] resultsForConductivities = new double[3];
        // (1st = conductivities , 2nd = distances, 3rd = coefficients: quadratic factor, linear factor, summand)
        double[][][] parameterMatrix = getFunctionParams(arrangement, opTime);
        for (i = 0; i < conductivities.length; i++) {
            double[] calculatedValuesForDistances = new double[3];
            // OneProbe keeps its coefficients in the first distance slot only and the other slots
            // are zero, so probeSpacing has no effect for this arrangement.
            if (arrangement.equals(BoreholeArrangement.OneProbe)) {      // insert the matrix items for the One Probe correction instead of a distance
                calculatedValuesForDistances[0] = (parameterMatrix[i][0][0] * (Math.pow(opTime, 2.0d)) + (parameterMatrix[i][0][1] * opTime) + parameterMatrix[i][0][2]);
                resultsForConductivities[i] = calculatedValuesForDistances[0];         // only one correctionvalue in the arrangement, so there is no need for interpolating
            } else {
                for (j = 0; j < distances.length; j++) {        // for each of the 3 distances create a distanceRelated Value
                    // Row j belongs to distances[j], so the coefficient rows must stay in the same
                    // order as the distances array.
                    calculatedValuesForDistances[j] = (parameterMatrix[i][j][0] * (Math.pow(opTime, 2.0d)) + (parameterMatrix[i][j][1] * opTime) + parameterMatrix[i][j][2]);
                }   // now interpolate the correctionvalue with the given probe spacing and the 3 related values of the distances
                resultsForConductivities[i] = linearInterpolate(distances, calculatedValuesForDistances, probeSpacing);
            }
        }// now interpolate the correctionvalue between the 3 correction values for the different conductivities
        // Both interpolations clamp to the table edges, so a conductivity below 2.0 or above 3.0
        // uses the 2.0 or 3.0 values.
        correctionFactor = linearInterpolate(conductivities, resultsForConductivities, meanThermalConductivityVDI);
        // Coefficient sets can give negative values at short operation times, and these are cut to
        // 0 so they never shorten the borehole.
        if (correctionFactor < 0) {
            correctionFactor = 0.0d;     // not lower than 0
        }
        return correctionFactor;
    }

    /**
     * Returns coefficients indexed [conductivity][distance][quadratic, linear, constant]. The 2210
     * threshold lies midway between 2200 and 2220, so each opTime selects the nearer of the two
     * fitted sets.
     */
    private double[][][] getFunctionParams(BoreholeArrangement arrangement, float opTime) {
        switch (arrangement) {
            case OneProbe:
                if (opTime <= 2210) {
                    return new double[][][]{
                            {{0.0d, 0.000053763441d, -0.0988172043d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                            {{0.0d, 0.000118279570d, -0.2173978495d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                            {{0.0d, 0.000182795699d, -0.3359784946d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}}
                    };
                } else {    // for 2220
                    return new double[][][]{
                            {{-0.000000027435d, 0.000306587161d, -0.523197160026d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                            {{-0.000000022284d, 0.000270600600d, -0.445513190832d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                            {{-0.000000016565d, 0.000230836722d, -0.361164843284d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}}
                    };
                }
            case TwoProbes:
                if (opTime <= 2210) {
                    return new double[][][]{
                            {{-0.000000033211d, 0.000399159915d, -0.583195327156d}, {-0.000000039017d, 0.000417755472d, -0.617311870384d}, {-0.000000037090d, 0.000402287815d, -0.608921019057d}},
                            {{-0.000000042461d, 0.000434890862d, -0.595596261227d}, {-0.000000036791d, 0.000398700032d, -0.572087843862d}, {-0.000000035395d, 0.000388361010d, -0.570787593001d}},
                            {{0.0d, 0.000301134572d, -0.474805298610d}, {-0.000000034301d, 0.000377908792d, -0.523947844235d}, {-0.000000037090d, 0.000402287815d, -0.608921019057d}}
                    };
                } else {    // for2220
                    return new double[][][]{
                            {{-0.000000033211d, 0.000399159915d, -0.583195327156d}, {-0.000000039017d, 0.000417755472d, -0.617311870384d}, {-0.000000037090d, 0.000402287815d, -0.608921019057d}},
                            {{-0.000000042461d, 0.000434890862d, -0.595596261227d}, {-0.000000036791d, 0.000398700032d, -0.572087843862d}, {-0.000000035395d, 0.000388361010d, -0.570787593001d}},
                            {{0.0d, 0.000177384894d, -0.200986984149d}, {-0.000000034301d, 0.000377908792d, -0.523947844235d}, {-0.000000037090d, 0.000402287815d, -0.608921019057d}}
                    };
                }
            case ThreeProbes:
                if (opTime <= 2210) {
                    return new double[][][]{
                            {{0.0d, 0.00035256451271114d, -0.535495836415811d}, {0.0d, 0.000299256659507458d, -0.474002865432083d}, {0.0d, 0.000297725097009467d, -0.499536288626388d}},
                            {{0.0d, 0.000334067190090572d, -0.489830497445299d}, {0.0d, 0.000284798224671109d, -0.432506473493807d}, {0.0d, 0.000286628307723253d, -0.461582106109748d}},
                            {{0.0d, 0.000315004473153012d, -0.442878655010222d}, {0.0d, 0.000269627357823274d, -0.389280957836971d}, {0.0d, 0.000274769431376652d, -0.421628651899995d}}
                    };
                } else {    // for2220
                    return new double[][][]{
                            {{-0.000000021408d, 0.000367791037d, -0.464589433588d}, {-0.000000033411d, 0.000417426361d, -0.571975175245d}, {-0.000000028890d, 0.000373538448d, -0.525979754925d}},
                            {{-0.000000036264d, 0.000453385918d, -0.576406824410d}, {-0.000000037497d, 0.000436125305d, -0.583802025720d}, {-0.000000026162d, 0.000352577669d, -0.479553354753d}},
                            {{-0.000000051501d, 0.000541137469d, -0.691096674164d}, {-0.000000041639d, 0.000455030952d, -0.595655161978d}, {-0.000000023251d, 0.000330389909d, -0.430988446429d}}
                    };
                }
            case FourProbes:
                if (opTime <= 2210) {
                    return new double[][][]{
                            {{0.0d, 0.00036284617965889d, -0.494831280869813d}, {0.0d, 0.000316609466458899d, -0.459376720762203d}, {0.0d, 0.000290331909959869d, -0.446398067509588d}},
                            {{0.0d, 0.000390422483390922d, -0.548622618413292d}, {0.0d, 0.000310479124537322d, -0.436402226928389d}, {0.0d, 0.000277691608282933d, -0.408215249048598d}},
                            {{0.0d, 0.000418166225131954d, -0.602705287825226d}, {0.0d, 0.000304073581166843d, -0.412675159851515d}, {0.0d, 0.000264407154082936d, -0.368431608775891d}}
                    };
                } else {    // for2220
                    return new double[][][]{
                            {{-0.000000048330d, 0.000565533433d, -0.706723184500d}, {-0.000000038864d, 0.000481558582d, -0.634099216183d}, {-0.000000043270d, 0.000489007986d, -0.674136596621d}},
                            {{-0.000000058955d, 0.000619552805d, -0.769509314792d}, {-0.000000038433d, 0.000469703934d, -0.599639566456d}, {-0.000000029854d, 0.000405347122d, -0.542770145478d}},
                            {{-0.000000046179d, 0.000541028392d, -0.648686259037d}, {-0.000000046860d, 0.000507880579d, -0.634217988397d}, {-0.000000032896d, 0.000414728183d, -0.539974420703d}}
                    };
                }
            case TwoXTwoProbes:
                if (opTime <= 2210) {
                    return new double[][][]{
                            {{0.0d, 0.000380126754819712d, -0.477777767228905d}, {0.0d, 0.000342136733431871d, -0.468139447254428d}, {0.0d, 0.000326283419969243d, -0.475916069587465d}},
                            {{0.0d, 0.000436800288662027d, -0.597382840613052d}, {0.0d, 0.000335627920226100d, -0.445983995819654d}, {0.0d, 0.000326127148626581d, -0.465771217326525d}},
                            {{0.0d, 0.000492563471400812d, -0.714929086869843d}, {0.0d, 0.000328887271796368d, -0.423221847833627d}, {0.0d, 0.000325919802072093d, -0.455358021265719d}}
                    };
                } else {    // for2220
                    return new double[][][]{
                            {{-0.000000045358d, 0.000570512923d, -0.6752519161d}, {-0.000000030827d, 0.000462644621d, -0.585002343547d}, {-0.000000036130d, 0.000465878580d, -0.609672370636d}},
                            {{-0.000000079635d, 0.000757721360d, -0.918044239546d}, {-0.000000035523d, 0.000478152939d, -0.587795104952d}, {-0.000000031963d, 0.000440666250d, -0.566617151009d}},
                            {{-0.000000102525d, 0.000880362463d, -1.071222863849d}, {-0.000000042280d, 0.000505265849d, -0.606519077551d}, {0.0d, 0.000257936650d, -0.305184488995d}}
                    };
                }
            // An all-zero matrix makes getCorrectionFactor return 0 for any arrangement not listed
            // here.
            default:        // no adjusting for unknown arrangement
                return new double[][][]{
                        {{0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                        {{0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}},
                        {{0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}, {0.0d, 0.0d, 0.0d}}
                };
        }
    }

    /**
     * linear interpolate the new values corresponding to the disference from the old ones.
     *
     * @param x the table with the values given
     * @param y corresponding values related to distances
     * @param z value that is to be inserted in the conversionfunction
     * @return the result of the conversion to the new value
     */
    public static double linearInterpolate(double x[], double y[], double z) {
        // x must be strictly ascending with at least two entries, and y must have the same length.
        // Clamping here means values outside the table take the edge y value and are never
        // extrapolated.
        if (z < x[0]) {                    // constrain the values of distances to the table of distances
            z = x[0];
        } else if (z > x[x.length - 1]) {
            z = x[x.length - 1];
        }
        // Without this early return, the search below would stop at i = 0 and x[i - 1] would be
        // out of bounds.
        if (z == x[0]) {    // no interpolation, if z lies exactly on the first x value
            return y[0];
        }
        // find surrounding points - walk along the array to find boundaries
        int i = 0;
        // After clamping, z lies in (x[0], x[last]], so the loop always stops at an i between 1
        // and x.length - 1.
        while (i < x.length) {
            if (z <= x[i]) {
                break;    // break at first low and high point
            }
            i++;
        }
        double lx = x[i - 1];    // lower and high x values for interpolation
        double hx = x[i];
        // lower and high y-values for interpolation
        double ly = y[i - 1];
        double hy = y[i];
        // Equal neighbouring x values would divide by zero here.
        double slope = (hy - ly) / (hx - lx);
        // Example: x = {5, 7.5, 10}, z = 6 gives i = 1 and result = y[0] + (y[1] - y[0]) * 0.4.
        double result = ly + slope * (z - lx);    // calculate the y-value for z with slope and the difference between the new and the lower x-Value
        return result;
    }

    /**
     * Prints sample correction factors for two arrangements.
     */
    public static void main(String[] args) {
        AdjustingFunction af = new AdjustingFunction();  // create a new Instance of this class

        System.out.println("corfactor" + af.getCorrectionFactor(BoreholeArrangement.ThreeProbes, 1999, 2.48f, 5));
        System.out.println("corfactor" + af.getCorrectionFactor(BoreholeArrangement.TwoProbes, 2220, 2.47f, 10));

    }
}
