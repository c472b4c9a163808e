package ch.spf.photovoltaic.model.components.module;

/**
 * PV module technology types
 */
public enum PvModuleType {

    mc_Si_a_Si,
    Apex,
    a_Si1(true),
    a_Si2(true),
    a_Si3(true),
    CdTe(true),
    CIGS,
    CIS(true),
    CSG,
    EFG,
    HIT,
    mono,
    mono_LGBC,
    poly,
    ribbon,
    unknown;

    /**
     * Set once in a constructor. Only a_Si1, a_Si2, a_Si3, CdTe and CIS pass true; every other
     * constant uses the no-argument constructor and reports false.
     */
    private boolean mIsThinFilm;

    /**
     * Constructor
     */
    PvModuleType() {
        mIsThinFilm = false;
    }

    /**
     * Constructor
     *
     * @param isThinFilm for a thin film module
     */
    PvModuleType(boolean isThinFilm) {
        mIsThinFilm = isThinFilm;
    }

    /**
     * Is this a thin film module?
     *
     * @return if this is a thin film module
     */
    public boolean isThinFilm() {
        return (mIsThinFilm);
    }
}
