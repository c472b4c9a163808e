/*
 * Finds the UTC offset in hours for a latitude and longitude. Construction first stores a rough
 * value based on the longitude alone. It then queries the GeoNames timezone service on a separate
 * thread and waits up to two seconds. A reply that arrives overwrites the estimate with the
 * service's GMT offset, clamped to -12 to 12; a failed or empty reply leaves the estimate in
 * place.
 */
package com.telralix.commons.location;

import org.geonames.Timezone;
import org.geonames.WebService;

public class LocationCalculator {

	private float mTimeZone=0f;
	
	public LocationCalculator(float aLatitude,float aLongitude) {
		
		updateDataFromServers(aLatitude, aLongitude);
		
	}

	public float getTimezone() {
		return mTimeZone;
	}
	public static void main(String[] args) {
		LocationCalculator calc = new LocationCalculator(46, 8);
		System.out.println("timezone = "+calc.getTimezone());
	}

	private void updateDataFromServers(float aLatitude,float aLongitude) {
		calculateTimeZone(aLatitude, aLongitude);
	}
	
	private void calculateTimeZone(final float aLatitude,final float aLongitude) {

		mTimeZone=estimateTimezone(aLongitude);
		Thread t = new Thread(new Runnable(){
			public void run() {
				Timezone tz=null;
				try {
					tz = WebService.timezone(aLatitude, aLongitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(tz!=null){
					mTimeZone = (float) tz.getGmtOffset();
					if(mTimeZone>12f){
						mTimeZone=12f;
					}
					else if(mTimeZone<-12f){
						mTimeZone=-12f;
					}
				}
			}
		});
		t.start();
		try {
			t.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts the longitude into 15 degree bands around multiples of 15, and the cast truncates
	 * toward zero. For example, 8 gives band 0, and because 8 lies beyond 0 + 7.5 the result
	 * becomes 1; -8 ends at -1.
	 */
	public static float estimateTimezone(float aLongitude){
		int timezone = (int)( (aLongitude)/15f);
		int centralMeridian = timezone*15;
		if(aLongitude< (centralMeridian-7.5f) ){
			timezone--;
		}else if(aLongitude> (centralMeridian+7.5f) ){
			timezone++;
		}
		return timezone;
	}
}
