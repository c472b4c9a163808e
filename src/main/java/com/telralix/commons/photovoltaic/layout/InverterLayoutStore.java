/*
 * Indexes inverter layouts four ways: by producer, by inverter id, by module total per inverter,
 * and by module total together with producer. addLayout appends the same object to one list in
 * each map, creating each list on first use, and it does not drop duplicates. Lookups return array
 * copies of those lists, or an empty array for an unknown key.
 */
package com.telralix.commons.photovoltaic.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A InverterLayoutStore organizes InverterLayout objects in several store map.
 * <ul>
 * <li>producer map </li>
 * <li>number of modules per inverter map </li>
 * <li>producer and number of modules per inverter map</li>
 * <li>inverter map </li>
 * </ul>
 */
public class InverterLayoutStore {
	
	private Map<String, List<InverterLayout>> mProducerMap=new HashMap<String, List<InverterLayout>>();
	private Map<Long, List<InverterLayout>> mInverterMap=new HashMap<Long, List<InverterLayout>>();
	private Map<Integer, List<InverterLayout>> mNumberOfModulesMap=new HashMap<Integer, List<InverterLayout>>();
	/**
	 * Keys join the module total and the producer with '@', e.g. 20 modules of producer P give
	 * "20@P". A null producer becomes the text "null".
	 */
	private Map<String, List<InverterLayout>> mProducerNumberOfModulesMap=new HashMap<String, List<InverterLayout>>();
	
	public InverterLayoutStore(){}

	/**
	 * The module total is read once here, so changing a layout's module counts after adding it
	 * leaves the layout under its old keys in both module maps.
	 */
	public void addLayout(InverterLayout aLayout){
		List<InverterLayout> producerList=null;
		if(!mProducerMap.containsKey(aLayout.getInverterProducerName())){
			producerList = new ArrayList<InverterLayout>();
			mProducerMap.put(aLayout.getInverterProducerName(), producerList);
		}
		else{
			producerList=mProducerMap.get(aLayout.getInverterProducerName());
		}
		producerList.add(aLayout);

		List<InverterLayout> inverterList=null;
		if(!mInverterMap.containsKey(aLayout.getInverterId())){
			inverterList = new ArrayList<InverterLayout>();;
			mInverterMap.put(aLayout.getInverterId(), inverterList);
		}
		else{
			inverterList=mInverterMap.get(aLayout.getInverterId());
		}
		inverterList.add(aLayout);
		
		List<InverterLayout> nbrOfModulesList=null;
		if(!mNumberOfModulesMap.containsKey(aLayout.getNumberOfModulesPerInverter())){
			nbrOfModulesList = new ArrayList<InverterLayout>();
			mNumberOfModulesMap.put(aLayout.getNumberOfModulesPerInverter(),nbrOfModulesList);
		}
		else{
			nbrOfModulesList=mNumberOfModulesMap.get(aLayout.getNumberOfModulesPerInverter());
		}
		nbrOfModulesList.add(aLayout);
		
		List<InverterLayout> producerAndModulesList=null;
		// The key is built the same way as in hasLayouts and getLayouts(int, String), and those
		// must stay in step with it.
		if(!mProducerNumberOfModulesMap.containsKey(""+aLayout.getNumberOfModulesPerInverter()+"@"+aLayout.getInverterProducerName())){
			producerAndModulesList = new ArrayList<InverterLayout>();
			mProducerNumberOfModulesMap.put(""+aLayout.getNumberOfModulesPerInverter()+"@"+aLayout.getInverterProducerName(), producerAndModulesList);
		}
		else{
			producerAndModulesList=mProducerNumberOfModulesMap.get(""+aLayout.getNumberOfModulesPerInverter()+"@"+aLayout.getInverterProducerName());
		}
		producerAndModulesList.add(aLayout);
	}

	public InverterLayout[] getLayouts(Long aInverterId){
		if(!mInverterMap.containsKey(aInverterId)){
			return new InverterLayout[0];
		}
		// toArray makes a new array, so callers may change it freely, but its elements are the
		// stored layout objects.
		return mInverterMap.get(aInverterId).toArray(new InverterLayout[0]);
	}

	public InverterLayout[] getLayouts(String aProducerName){
		if(!mProducerMap.containsKey(aProducerName)){
			return new InverterLayout[0];
		}
		return mProducerMap.get(aProducerName).toArray(new InverterLayout[0]);
	}

	public InverterLayout[] getLayouts(int aNumberOfModules){
		if(!mNumberOfModulesMap.containsKey(aNumberOfModules)){
			return new InverterLayout[0];
		}
		return mNumberOfModulesMap.get(aNumberOfModules).toArray(new InverterLayout[0]);
	}

	public boolean hasLayouts(int aNumberOfModules){
		return mNumberOfModulesMap.containsKey(aNumberOfModules);
	}
	
	public boolean hasLayouts(int aNumberOfModules, String aProducerName){
		return mProducerNumberOfModulesMap.containsKey(aNumberOfModules+"@"+aProducerName);
	}

	public InverterLayout[] getLayouts(int aNumberOfModules, String aProducerName){
		if(!mProducerNumberOfModulesMap.containsKey(aNumberOfModules+"@"+aProducerName)){
			return new InverterLayout[0];
		}
		return  mProducerNumberOfModulesMap.get(aNumberOfModules+"@"+aProducerName).toArray(new InverterLayout[0]);
	}

	public Set<Integer> getNumberOfModules(){
		// Returns the map's live key view. It reflects later additions, and removing elements from
		// it removes entries from the map.
		return mNumberOfModulesMap.keySet();
	}
	
	public List<Integer> getOrderedNumberOfModules(){
		// Copies the keys before sorting so the store's map is left untouched; the result is in
		// ascending order.
		ArrayList<Integer> result= new ArrayList<Integer>(getNumberOfModules());
		Collections.sort(result);
		return result;
	}
}
