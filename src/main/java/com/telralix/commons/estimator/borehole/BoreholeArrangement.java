/*
 * Lists probe field layouts, each with a probe count, an external id and a short label such as
 * 2x3, and marks which layouts count as SIA ones. getSIAArrangements walks the constants in
 * declaration order, so its result keeps that order.
 */
package com.telralix.commons.estimator.borehole;

import java.util.ArrayList;

public enum BoreholeArrangement {
    OneProbe(1,1,"1"),
    TwoProbes(2,2,"2"),
    ThreeProbes(3,5,"3"),
    FourProbes(4,8,"4"),
    /**
     * Has the same probe count as FourProbes but is its own entry; both are SIA layouts.
     */
    TwoXTwoProbes(4,13,"2x2"),
    TwoPlusThree(5,42,"2+3"),
    SixProbes(6,11,"6"),
    TwoXThree(6,17,"2x3"),
    ThreePlusFour(7,43,"3+4"),
    EightProbes(8,47,"8"),
    TwoXFour(8,44,"2x4"),
    ThreeXThree(9, 34,"3x3"),
    FourPlusFive(9,45,"4+5"),
    TwoXFive(10,46,"2x5"),
    TenProbes(10,48,"10"),
    TwoXSix(12,38,"2x6"),
    ThreeXFive(15,40,"3x5"),
    TwoXEight(16,20,"2x8"),
    FourXFour(16,36,"4x4"),
    ThreeXSix(18,21,"3x6"),
    TwoXTenProbes(20,49,"2x10"),
    ThreeXTenProbes(30,50,"3x10"),
    FourXTenProbes(40,51,"4x10"),
    FiveXTenProbes(50,23,"5x10"),
    SixXTenProbes(60,52,"6x10"),
    SevenXTenProbes(70,53,"7x10"),
    EightXTenProbes(80,54,"8x10"),
    NineXTenProbes(90,55,"9x10"),
    TenXTenProbes(100,25,"10x10");

    /**
     * The fields are package-private and non-final, so code in this package can change them on the
     * shared constants.
     */
    long polysunId;
    int numberOfProbes;
    String textualRepresentation;

    /**
     * Arguments come in the order count, id, label, which differs from the field order.
     */
    BoreholeArrangement(int numberOfProbes, long polysunId, String textualRepresentation){
        this.polysunId = polysunId;
        this.numberOfProbes = numberOfProbes;
        this.textualRepresentation = textualRepresentation;
    }

    public long getPolysunId(){
        return polysunId;
    }

    public int getNumberOfProbes(){
        return numberOfProbes;
    }

    public String getTextualRepresentation() {
        return textualRepresentation;
    }

    /**
     * Only the first five constants, with up to four probes, are SIA; TwoPlusThree and all later
     * ones return false.
     */
    public boolean isSIAArrangement() {
        switch (this) {
            case OneProbe:
            case TwoProbes:
            case ThreeProbes:
            case FourProbes:
            case TwoXTwoProbes:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a new list on each call; values() returns a fresh array copy each time it is called
     * in the loop.
     */
    public static ArrayList<BoreholeArrangement> getSIAArrangements() {
        ArrayList<BoreholeArrangement> arrangements = new ArrayList<>();
        for (int i = 0; i < BoreholeArrangement.values().length; i++) {
            if (BoreholeArrangement.values()[i].isSIAArrangement()) {
                arrangements.add(BoreholeArrangement.values()[i]);
            }
        }
        return arrangements;
    }
}
