package com.telralix.commons.photovoltaic.model.ports;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class that holds a list of ports / U,I pairs.
 */
public abstract class MultiPort implements ElectricComponentInterface {
    private List<ElectricPortInterface> mPortList;

    public MultiPort() {
        mPortList = new ArrayList<>();
    }

    @Override
    public List<ElectricPortInterface> getPortList() {
        // Returns the live list, not a copy. Adding or removing ports here changes this component.
        return mPortList;
    }

}
