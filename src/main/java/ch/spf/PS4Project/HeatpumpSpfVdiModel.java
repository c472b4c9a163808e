package ch.spf.PS4Project;

/**
 * Annual performance factors (JAZ) of brine heat pumps from the rated COP at B0/W35 and tabulated
 * correction factors.
 */
public class HeatpumpSpfVdiModel
{
    
    //Diese Methode fasst die Berechnungen der JAZ für Erdwärme zusammen (Heizung).
   public float calcSpfSpaceheatingBorehole( 	
   		  float pW0W35h, //heating power WP 0/35
          float pW0W35 ,  // electrical power WP 0/35
          float dTAtB0W35,  			// Spreizung brein Auslegepunkt B0 W35
          float dTHeat, 				//Spreizung Heizung im Auslegepunkt A-15 W35
       	  float tVl, 				//Vorlauftemperatur Hzg. im Auslegepunkt A-15W35
          float minTemperatureBrineEvaporation,  	//minimale Soletemperatur am WP-Eintritt
          float pVAR ) {				// Leistungsaufnahme Pumpe 
        // JAZ = COP * fK5 * fK7 / (1 + pVAR / pW0W35). With 10 kW heating, 2.5 kW electrical, both
        // factors 1 and pVAR 0.25 kW: 4 / 1.1 = 3.64. pVAR must use the unit of pW0W35.
        float fK5 = getCorrectionFactorForDeviatingTemperatureDifferencesAtTheCondensor(dTAtB0W35, dTHeat);

        float fK7 = getCorrectionFactorForGroundsourceHeatpumpsSpaceheating(tVl, minTemperatureBrineEvaporation);

        // Berechnung der JAZ für die Heizung
        return ((pW0W35h/pW0W35) * fK5 * fK7) / (1+ pVAR / pW0W35);
    }
    
    
    //Diese Methode fasst die Berechnungen der JAZ für Erdwärme zusammen (Warmwasser).
    public float calcSpfHotwaterBorehole( 	float pW0W35h, //heating power WP 0/35
           float pW0W35 ,  // electrical power WP 0/35
           float dTAtB0W35,  			// Spreizung brein Auslegepunkt B0 W35
           float minTemperatureBrineEvaporation,  	//minimale Soletemperatur am WP-Eintritt
           float pVAR   			// Leistungsaufnahme Pumpe 
     		 ) {
        // Warmwasserbereitung Erdsonde, Spreizung am Kondensator fest 10 K
        float fK5 = getCorrectionFactorForDeviatingTemperatureDifferencesAtTheCondensor(dTAtB0W35, 10);

        // Depends on the brine temperature only; its values equal the last column of the space
        // heating table.
        float fK7 = getCorrectionFactorForGroundsourceHeatpumpsHotwater(minTemperatureBrineEvaporation);

        // Berechnung der JAZ für die Warmwasserbereitung
        return ((pW0W35h/pW0W35) * fK5 * fK7) / (1+ pVAR / pW0W35);
    }
    
    //fracSpaceheating: Anteil der Heizung an der Energieversorgung (0..1), Warmwasser = 1 - fracSpaceheating
    public float calcSpfOverallMonovalentOperation(float spfSh, float spfTww, float fracSpaceheating) {
    	 // Weighted harmonic mean: spfSh 4, spfTww 3 and fraction 0.7 give 1 / (0.175 + 0.1) =
    	 // 3.64. A zero factor makes its term infinite and the result 0.
    	 return 1 / ((fracSpaceheating / spfSh) + ((1-fracSpaceheating) / spfTww));

    	 }
    
    
    
    /**
     * Row from the second argument (the system's condenser spread), column from dTb, both rounded
     * to whole kelvin. Each must lie in 3..10, otherwise ArrayIndexOutOfBoundsException. Equal
     * spreads give 1.0; dTb 5 with 10 gives row 7, column 2, so 1.051.
     */
    private float getCorrectionFactorForDeviatingTemperatureDifferencesAtTheCondensor(float dTb, float tVl)
    {
        float fK5tab[][] = 
          {{1.0f,    0.99f,  0.98f,  0.969f,  0.959f,  0.949f,  0.939f,  0.928f },
           {1.01f,     1.0f,   0.99f,   0.98f,  0.969f,  0.959f,  0.949f,  0.939f},
           {1.02f,    1.01f,    1.0f,   0.99f,   0.98f,  0.969f,  0.959f,  0.949f},
           {1.031f,   1.02f,  1.01f,     1.0f,   0.99f,   0.98f,  0.969f,  0.959f},
           {1.041f,  1.031f,  1.02f,   1.01f,    1.0f,    0.99f,   0.98f,  0.969f},
           {1.051f,  1.041f, 1.031f,   1.02f,  1.01f,      1.0f,   0.99f,   0.98f},
           {1.061f,  1.051f, 1.041f,  1.031f,  1.02f,    1.01f,     1.0f,   0.99f},
           {1.072f,  1.061f, 1.051f,  1.041f, 1.031f,    1.02f,   1.01f,     1.0f}};

        int n1 = 3;
        int n2 = 3;
        int x1 = Math.round(tVl);
        int y1 = Math.round(dTb);
        int x = x1-n1 ;
        int y = y1-n2 ;

        return fK5tab[x][y];
    }
    

    private float getCorrectionFactorForGroundsourceHeatpumpsSpaceheating(float tVl, float tSo) {
    // GroundsourceHeatpumpsSpaceheating
        float fK7tab[][] = 
        {{1.198f,  1.150f,  1.102f,  1.053f,   1.005f,  0.956f},
        {1.185f,   1.137f,   1.090f,  1.041f,   0.992f,  0.943f},
        {1.173f,   1.125f,   1.077f,  1.028f,   0.979f,  0.930f},
        {1.161f,   1.113f,   1.065f,  1.016f,   0.967f,  0.917f},
        {1.148f,   1.100f,   1.052f,  1.003f,   0.954f,  0.904f},
        {1.135f,   1.087f,   1.039f,  0.990f,   0.940f,  0.890f},
        {1.122f,   1.074f,   1.026f,  0.977f,   0.927f,  0.877f},
        {1.110f,   1.062f,   1.014f,  0.965f,   0.915f,  0.864f},
        {1.099f,   1.051f,   1.002f,  0.953f,   0.903f,  0.852f}};

        // Column round(tVl / 5) - 6, so supply temperatures 30..55 map to columns 0..5, e.g. 35 to
        // 1.
        int x = (int) (Math.round(tVl / 5.0) * 5) / 5 - 6;
        // Row 5 - round(tSo), so brine temperatures 5 down to -3 map to rows 0..8; tVl 35 with tSo
        // 0 gives 1.087. Other values throw.
        int y = 5 -  Math.round(tSo);

        return fK7tab[y][x];
    }

    private float getCorrectionFactorForGroundsourceHeatpumpsHotwater(float tSo) {
        // GroundsourceHeatpumpsHotwater
        	float fK7tab[] = 
        		{0.956f,  0.943f, 0.930f,  0.917f, 0.904f,  0.890f,  0.877f,  0.864f,  0.852f};
              
        
        	// Same brine range 5 down to -3; tSo 0 gives index 5, so 0.890.
        	int x = 5 -  Math.round(tSo);

        	return fK7tab[x];
    }

    		
}
