package ch.belvotro.MNJava;

// insert missing data

public class CloudIndex extends HourlyProperty {

	/**
	 * Fills missing temperatures (below -998) in place. Leading gaps copy the first valid value,
	 * inner gaps are linear between their neighbours (1, -999, -999, 4 becomes 1, 2, 3, 4) and
	 * trailing gaps copy the last valid value. An all-missing series ends as code 4.
	 */
	@Override
	public void computeHourlyValues() throws MeteonormException {
		
// just insert the missing data (values below -998 count as missing)
		double[] dummyTemp = Meteo.getUniqueInstance().mAmbientTemperature.getNN();
		
			try {

				int jStart = 0;
				int jEnd = 0;
				
//	first loop over all values so that no empty numer is in the very beginning of value		
				
				while (dummyTemp[jStart] < -998 ) {++jStart;}
				for (int j = 0; j < jStart; ++j) {
					dummyTemp[j] = dummyTemp[jStart];
				}
//				now we loop over the values to fill them in (interpolation)
				for (int j = 1; j< 8760; ++j) {
					double data1 = 0;
					double data2 = 0;
					if (dummyTemp[j] <= -998.0) {
						data1 = dummyTemp[j-1];
						jStart = j-1;
						while ((dummyTemp[j] < -998 ) & (j<8759)) ++j;
						data2 = dummyTemp[j];
						jEnd = j;
						
//						now we can interpolate
						if (dummyTemp[j] >= -998) {
							for (int k = jStart + 1; k< jEnd; ++k) {
								if (jEnd-jStart > 0) {
									dummyTemp[k] = data1 + (k - jStart)*((data2 - data1)/(jEnd-jStart));							
								}	else dummyTemp[k] = data1;
							}
						}
					}
				}
	
// 			searching for values from the end of the line
//		     	e.g. 1 1.54 -999 -999 2 2;  1 1.45 -999 
				int help0 = 1;
				while (dummyTemp[8760-help0] < -998) {help0++;}
				for (int j=1; j< help0; ++j) {
					dummyTemp[8760-j] = dummyTemp[8760-help0];
				}
				
			}catch(ArrayIndexOutOfBoundsException e){throw new MeteonormException(4,"##5920");}
		
	}

}
