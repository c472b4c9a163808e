package ch.spf.estimator.selector;

/**
 * The implemented selectors are specific to the SPF-collectors.
 */
public class SelectorFactory
{
    /**
     * Returns a burner selector specific to flat plate collectors.
     */
    public static BurnerSelectable getBurnerSelector()
    {
        // Each call builds a new instance. The selectors keep their tables in static fields, so
        // instances are interchangeable.
        return new SchweizerBurnerSelector();
    }

    /**
     * Returns a tube selector specific to flat plate collectors.
     */
    public static SolarSelectable getTubeSelector()
    {
        // The returned tube selector looks only at module area.
        return new SchweizerTubeSelector();
    }

    /**
     * Returns a solar heat exchanger selector specific to flat plate collectors.
     */
    public static SolarSelectable getSolarPlateHeatExchangerSelector()
    {
        return new SchweizerPlateHeatExchangerSelector();
    }

    /**
     * Returns a pool plate heat exchanger specific to flat plate collectors.
     */
    public static SolarSelectable getPoolPlateHeatExchangerSelector()
    {
        return new SchweizerPoolPlateHeatExchangerSelector();
    }
}
