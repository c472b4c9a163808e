/*
 * Holds the settings for choosing inverters as a mutable bean with one getter and setter per
 * setting. The Float, Integer, Boolean and String settings start as null until set, except
 * maxLayouts, which starts at 100, while the primitive boolean flags start as false. Producers are
 * kept in a list that can be replaced as a whole or extended one name at a time.
 */
package ch.spf.photovoltaic.layout;

import java.util.ArrayList;

public class InverterSelectionFilter
{
	private Float		minPowerRatio;
	private Float		maxPowerRatio;
	private ArrayList<String>	producerList;
    private Long[]      inverters;
    private String      producerNameFragment;
	private Boolean		withFuse;
	private Boolean		withTransformer;
	private Boolean		indoorAssembling;
	private Boolean		outdoorAssembling;
	private String		dataSource;
	private Integer		maxCombine;
	/**
	 * Only this boxed setting has a non-null default; setMaxLayouts(null) can still clear it.
	 */
	private Integer		maxLayouts = 100;
	private Integer		maxMppTrackers = null;
	private boolean		unbalancedUnequalSuppressed = false;
	private boolean		balancedUnequalSuppressed = false;
	private boolean		withHistoricInverters = false;
	private boolean		withUnavailableInverters = false;
    private boolean     thinFilmWithoutTransformer = false;

	/**
	 * Creating the list here means a new filter's getProducers returns an empty array, and
	 * addProducer and setProducers can be called at once.
	 */
	public InverterSelectionFilter()
	{
		producerList = new ArrayList<>();
	}

	/**
	 * Returns the stored array itself, so a caller that edits its elements changes this filter
	 * too.
	 */
	public Long[] getInverters()
	{
		return inverters;
	}
	public void setInverters(Long[] inverters)
	{
		this.inverters = inverters;
	}
	public Float getMaxPowerRatio()
	{
		return maxPowerRatio;
	}
	public void setMaxPowerRatio(Float maxPowerRatio)
	{
		this.maxPowerRatio = maxPowerRatio;
	}
	public Float getMinPowerRatio()
	{
		return minPowerRatio;
	}
	public void setMinPowerRatio(Float minPowerRatio)
	{
		this.minPowerRatio = minPowerRatio;
	}
	/**
	 * Copies the list into a new array on each call, so editing the result leaves the filter's
	 * producers unchanged.
	 */
	public String[] getProducers()
	{
		if(producerList == null)
		{
			return null;
		}

		return producerList.toArray(new String[0]);
	}
	/**
	 * Clears first, so the call replaces the earlier producers instead of appending to them; order
	 * and duplicates of the given array are kept, and a null array throws NullPointerException
	 * after the old list is already cleared.
	 */
	public void setProducers(String[] producers)
	{
		producerList.clear();
		for(int i = 0; i < producers.length; i++)
		{
			producerList.add(producers[i]);
		}
	}

    /**
     * Appends without checking for duplicates or null, so setProducers({"A"}) followed by
     * addProducer("A") makes getProducers return {"A", "A"}.
     */
    public void addProducer(String producer)
    {
        producerList.add(producer);
    }


	public Boolean getWithFuse()
	{
		return withFuse;
	}
	public void setWithFuse(Boolean withFuse)
	{
		this.withFuse = withFuse;
	}
	public Boolean getWithTransformer()
	{
		return withTransformer;
	}
	public void setWithTransformer(Boolean withTransformer)
	{
		this.withTransformer = withTransformer;
	}
	public String getDataSource()
	{
		return dataSource;
	}
	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}
	public Boolean getIndoorAssembling()
	{
		return indoorAssembling;
	}
	public void setIndoorAssembling(Boolean indoorAssembling)
	{
		this.indoorAssembling = indoorAssembling;
	}
	public Boolean getOutdoorAssembling()
	{
		return outdoorAssembling;
	}
	public void setOutdoorAssembling(Boolean outdoorAssembling)
	{
		this.outdoorAssembling = outdoorAssembling;
	}
	public Integer getMaxCombine()
	{
		return maxCombine;
	}
	public void setMaxCombine(Integer maxCombine)
	{
		this.maxCombine = maxCombine;
	}
	public Integer getMaxLayouts()
	{
		return maxLayouts;
	}
	public void setMaxLayouts(Integer maxLayouts)
	{
		this.maxLayouts = maxLayouts;
	}
	public Integer getMaxMppTrackers()
	{
		return maxMppTrackers;
	}
	/**
	 * Accepts null, which restores the initial value of this setting.
	 */
	public void setMaxMppTrackers(Integer maxMppTrackers)
	{
		this.maxMppTrackers = maxMppTrackers;
	}

	public boolean isUnbalancedUnequalSuppressed()
	{
		return unbalancedUnequalSuppressed;
	}

	public void setUnbalancedUnequalSuppressed(boolean unbalancedUnequalSuppressed)
	{
		this.unbalancedUnequalSuppressed = unbalancedUnequalSuppressed;
	}

	public boolean isBalancedUnequalSuppressed()
	{
		return balancedUnequalSuppressed;
	}

	public void setBalancedUnequalSuppressed(boolean balancedUnequalSuppressed)
	{
		this.balancedUnequalSuppressed = balancedUnequalSuppressed;
	}

	public boolean isWithHistoricInverters()
	{
		return withHistoricInverters;
	}

	public void setWithHistoricInverters(boolean withHistoricInverters)
	{
		this.withHistoricInverters = withHistoricInverters;
	}

	public boolean isWithUnavailableInverters()
	{
		return withUnavailableInverters;
	}

	public void setWithUnavailableInverters(boolean withUnavailableInverters)
	{
		this.withUnavailableInverters = withUnavailableInverters;
	}

    public boolean isThinFilmWithoutTransformer()
    {
        return thinFilmWithoutTransformer;
    }

    public void setThinFilmWithoutTransformer(boolean thinFilmWithoutTransformer)
    {
        this.thinFilmWithoutTransformer = thinFilmWithoutTransformer;
    }

    public String getProducerNameFragment()
    {
        return producerNameFragment;
    }

    public void setProducerNameFragment(String producerNameFragment)
    {
        this.producerNameFragment = producerNameFragment;
    }

}
