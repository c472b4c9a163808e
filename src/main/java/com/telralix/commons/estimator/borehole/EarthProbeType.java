/*
 * Enumerates four borehole probe types, each with an external id and a translation key, and offers
 * lookup by id.
 */
package com.telralix.commons.estimator.borehole;

import java.util.ArrayList;

public enum EarthProbeType {
    Duplex32mm(2,"32_mm_doppel-U-Sonde"),
    Duplex40mm(3,"40_mm_doppel-U-Sonde"),
    Simplex32mm(8,"32_mm_einfach-U-Sonde"),
    Simplex40mm(9,"40_mm_einfach-U-Sonde");

    long polysunId;
    String translationKey;

    EarthProbeType(long polysunId, String translationKey){
        this.polysunId = polysunId;
        this.translationKey = translationKey;
    }

    /**
     * Linear search that returns null when no type has the id, so callers must check the result.
     */
    public static EarthProbeType getTypeForPsId(long dropDID) {
        for (EarthProbeType type : EarthProbeType.values()) {
            if (type.getPolysunId() == dropDID) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the ids of all constants in declaration order (2, 3, 8, 9); the 5 is only the
     * initial capacity.
     */
    public static ArrayList<Long> getAllSIA384ProbeTypePsIds(){
        ArrayList<Long> psIds = new ArrayList<>(5);
        for (EarthProbeType type:EarthProbeType.values()){
            psIds.add(type.getPolysunId());
        }
        return psIds;
    }

    public long getPolysunId(){
        return polysunId;
    }

    public String getTranslationKey(){
        return translationKey;
    }

}
