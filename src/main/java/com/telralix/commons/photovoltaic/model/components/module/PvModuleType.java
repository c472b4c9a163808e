package com.telralix.commons.photovoltaic.model.components.module;

/**
 * PV module technology types; some of them are marked as thin film.
 * 
 */
public enum PvModuleType {

    // pn-heterojunction solar cell with a-Si and stacked (a-Si/nc-Si) cell
    // junction
    mc_Si_a_Si,
    Apex,
    // pin-solar cell
    a_Si1(true),
    // stacked pin/pin-solar cell
    a_Si2(true),
    // a_Si stable level
    a_Si3(true),
    // PV module with CdTe cells
    CdTe(true),
    CIGS,
    // PV module with CIS cells
    CIS(true),
    CSG,
    EFG,
    // heterojunction solar cell
    HIT,
    // monocrystalline silicon modules
    mono,
    // monocrystalline silicon modules with laser grooved buried contact (LGBC)
    mono_LGBC,
    // polycrystalline silicon modules
    poly,
    ribbon,
    /**
     * Constants declared without an argument, such as Apex, CIGS, CSG, EFG, mono or unknown, use
     * the no-argument constructor and report isThinFilm() as false.
     */
    unknown;

    private boolean mIsThinFilm;

    private PvModuleType() {
        mIsThinFilm = false;
    }

    /**
     * Only constants declared with an explicit argument use this constructor; the argument alone
     * decides isThinFilm().
     */
    private PvModuleType(final boolean isThinFilm) {
        mIsThinFilm = isThinFilm;
    }

    public boolean isThinFilm() {
        return mIsThinFilm;
    }

}
