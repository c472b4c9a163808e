package ch.spf.PS4Component;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import java.io.Serializable;

/**
 * Wärmepumpe mit Kennfeldern für den Heiz-COP und die Kälteleistung,
 * linear interpoliert zwischen den Stützstellen der Kennfelder.
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {
	
	/**
	 * All map values are transient floats, so default serialization skips them and a deserialized
	 * object holds 0f in each until they are set again. mHeatingCOP<a>W<w> is read as the heating
	 * COP at ambient a and water temperature w (ambient grid 2, 4, 10, 16, 21; water grid 38, 43,
	 * 49, 52). mCoolingPower<a>W<w> is read the same way (ambient grid 24, 27, 32, 35; water grid
	 * 5 to 9).
	 */
	private transient float	mCoolingPower24W5, mCoolingPower27W5, mCoolingPower32W5, mCoolingPower35W5,
							mCoolingPower24W6, mCoolingPower27W6, mCoolingPower32W6, mCoolingPower35W6,
							mCoolingPower24W7, mCoolingPower27W7, mCoolingPower32W7, mCoolingPower35W7,
							mCoolingPower24W8, mCoolingPower27W8, mCoolingPower32W8, mCoolingPower35W8,
							mCoolingPower24W9, mCoolingPower27W9, mCoolingPower32W9, mCoolingPower35W9,
							mHeatingCOP2W38, mHeatingCOP4W38, mHeatingCOP10W38, mHeatingCOP16W38, mHeatingCOP21W38,
							mHeatingCOP2W43, mHeatingCOP4W43, mHeatingCOP10W43, mHeatingCOP16W43, mHeatingCOP21W43,
							mHeatingCOP2W49, mHeatingCOP4W49, mHeatingCOP10W49, mHeatingCOP16W49, mHeatingCOP21W49,
							mHeatingCOP2W52, mHeatingCOP4W52, mHeatingCOP10W52, mHeatingCOP16W52, mHeatingCOP21W52;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// -- Berechnung des COP abhängig von der Wärmenetztemperatur (38°C, 43°C...) und der 
	//			Umgebungstemperatur
	
	private float heatPumpHeatingCOPResult(float TWWWaerme, float TUmgebung, float HeatPumpPwrHeatingMax, float HeatPumpCOPHeatingMax){
		
		// The water bands below do not overlap, so at most one of them assigns COPHeating. If
		// TWWWaerme is below 19, or either temperature is NaN, every comparison fails and the
		// method returns 0.
		float Quellwaermeleistung, COPHeating, COPCooling;
		Quellwaermeleistung = 0;
		COPHeating = 0;
		COPCooling = 0;
		
			//................................................
			// heating COP bei THV/TRV = 38°C
		if(TWWWaerme < 38	&&	TWWWaerme >= 19		){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 38		
				//Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					// From 19 up to, but not including, 38 only the 38 curve is used. The value is
					// not extrapolated towards lower water temperatures. Below 2 ambient it holds
					// the 2 °C value.
					COPHeating = mHeatingCOP2W38;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					// Every interpolation step uses the form ((a-b)/-span)*(T-T0)+a, which equals
					// a+(b-a)*(T-T0)/span. Example: COP2W38 = 3.0, COP4W38 = 3.4, TUmgebung = 3
					// gives (-0.4/-2)*1+3.0 = 3.2. The span must match the gap between the two
					// grid points, here 4-2.
					COPHeating = (((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38;
				}
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					// The boundaries belong to the lower step: 4 is handled by step 2 and 10 by
					// this step. Each step starts at the value the previous one ends with, so the
					// curve is continuous along TUmgebung.
					COPHeating = (((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38;
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = (((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38;
				}
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = (((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38;
				}
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					// Above 21 ambient the 21 °C value is held, with no extrapolation.
					COPHeating = mHeatingCOP21W38;
				}		
			}		
			//................................................
			// heating COP bei THV/TRV = 43°C
		if(TWWWaerme >= 38	&&	TWWWaerme <= 43	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 43		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					// Outside the ambient grid the band uses the plain mean of its two water
					// curves, so TWWWaerme has no effect here. At TUmgebung just below 2 the
					// result is this mean, while at 2 it follows the water-temperature weighting.
					COPHeating = (mHeatingCOP2W38+mHeatingCOP2W43)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					// Two-step interpolation. First the value at TUmgebung is found on the 38
					// curve and on the 43 curve, then the gap between them is scaled by
					// (TWWWaerme-38)/5. Example: 38 curve gives 3.2, 43 curve gives 2.7, TWWWaerme
					// = 40, so 3.2 + (2.7-3.2)/5*2 = 3.0. At TWWWaerme = 38 this equals the 38
					// curve and at 43 it equals the 43 curve, so the result joins the neighbouring
					// bands without a jump.
					COPHeating = ((((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38)
								+(	((
									(((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43
									)
									-((((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38)
									)/5	*(TWWWaerme-38));
				}
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38)
								+(	((
									(((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43
									)
									-((((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38)
									)/5	*(TWWWaerme-38));
				}			
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = ((((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38)
								+(	((
									(((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43
									)
									-((((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38)
									)/5	*(TWWWaerme-38));
				}		
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38)
								+(	((
									(((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43
									)
									-((((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38)
									)/5	*(TWWWaerme-38));
				}	
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W38+mHeatingCOP21W43)/2;
				}	
		}
			//................................................
			// heating COP bei THV/TRV = 49°C
			if(TWWWaerme > 43	&&	TWWWaerme <= 49	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 49		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = (mHeatingCOP2W43+mHeatingCOP2W49)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					// The divisor is 6 because the 43 and 49 curves lie 6 K apart. TWWWaerme = 43
					// falls in the band above, and both bands give the 43 curve there.
					COPHeating = ((((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43)
								+(	((
									(((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49
									)
									-((((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43)
									)/6	*(TWWWaerme-43));
				}			
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43)
								+(	((
									(((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49
									)
									-((((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43)
									)/6	*(TWWWaerme-43));
				}		
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = ((((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43)
								+(	((
									(((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49
									)
									-((((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43)
									)/6	*(TWWWaerme-43));
				}	
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43)
								+(	((
									(((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49
									)
									-((((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43)
									)/6	*(TWWWaerme-43));
				}			
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W43+mHeatingCOP21W49)/2;
				}		
			}
			//................................................
			// heating COP bei THV/TRV = 52°C
			if(TWWWaerme > 49	&&	TWWWaerme <= 52	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 52		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = (mHeatingCOP2W49+mHeatingCOP2W52)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					// The divisor is 3 because the 49 and 52 curves lie 3 K apart. If the grid
					// temperatures change, this divisor and the subtracted 49 must change with
					// them.
					COPHeating = ((((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49)
								+(	((
									(((mHeatingCOP2W52-mHeatingCOP4W52)/-2)*(TUmgebung-2))+mHeatingCOP2W52
									)
									-((((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49)
									)/3	*(TWWWaerme-49));
				}				
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49)
								+(	((
									(((mHeatingCOP4W52-mHeatingCOP10W52)/-6)*(TUmgebung-4))+mHeatingCOP4W52
									)
									-((((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49)
									)/3	*(TWWWaerme-49));
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = ((((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49)
								+(	((
									(((mHeatingCOP10W52-mHeatingCOP16W52)/-6)*(TUmgebung-10))+mHeatingCOP10W52
									)
									-((((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49)
									)/3	*(TWWWaerme-49));
				}			
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49)
								+(	((
									(((mHeatingCOP16W52-mHeatingCOP21W52)/-5)*(TUmgebung-16))+mHeatingCOP16W52
									)
									-((((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49)
									)/3	*(TWWWaerme-49));
				}		
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W49+mHeatingCOP21W52)/2;
				}					
			}
			//................................................
			// heating COP bei THV/TRV = 52°C
			if(TWWWaerme > 52	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 52			
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					// Above 52 only the 52 curve is used, with no extrapolation in water
					// temperature.
					COPHeating = mHeatingCOP2W52;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = (((mHeatingCOP2W52-mHeatingCOP4W52)/-2)*(TUmgebung-2))+mHeatingCOP2W52;
				}			
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = (((mHeatingCOP4W52-mHeatingCOP10W52)/-6)*(TUmgebung-4))+mHeatingCOP4W52;
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = (((mHeatingCOP10W52-mHeatingCOP16W52)/-6)*(TUmgebung-10))+mHeatingCOP10W52;
				}	
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = (((mHeatingCOP16W52-mHeatingCOP21W52)/-5)*(TUmgebung-16))+mHeatingCOP16W52;
				}		
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = mHeatingCOP21W52;
				}				
			}
		
		// The result can be 0 (see above). Callers that divide by it need to expect that.
		return COPHeating;		
	}	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// -- Berechnung der Kälteleistung abhängig von der WW-Temperatur (5°C, 6°C...) und der 
	//			Umgebungstemperatur			
	private float heatPumpCoolingResult(float TWWKälte, float TUmgebung, float HeatPumpPwrCoolingMax, float HeatPumpCOPCoolingMax){			
			
		// Cooling uses the same scheme as heating. There is no lower limit on TWWKälte: anything
		// below 5 uses the 5 curve. NaN in either input leaves the result at 0. The returned value
		// is taken from the mCoolingPower fields, even though the variable holding it is called
		// COPCooling.
		float Quellwaermeleistung, COPHeating, COPCooling;
		Quellwaermeleistung = 0;
		COPHeating = 0;
		COPCooling = 0;
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte < 5	){//	--> COP_Kälte_bei_TKälte_WWKälte = 5
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = mCoolingPower24W5;
				}				
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = (((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5;
				}
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					// Example: mCoolingPower27W5 = 10, mCoolingPower32W5 = 9, TUmgebung = 30 gives
					// (1/-5)*3+10 = 9.4. The span 5 is the gap from 27 to 32.
					COPCooling = (((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5;
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = (((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5;
				}	
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COPCooling_bei_TUmgebung = 35
					// Above 35 ambient the 35 °C value is held. Below 24 the 24 °C value is held.
					COPCooling = mCoolingPower35W5;
				}							
			}					
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte >= 5	&&	TWWKälte <= 6	){//	--> COPCooling_bei_TKälte_WWKälte = 6
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COPCooling_bei_TUmgebung = 24
					// Below 24 ambient the band uses the plain mean of its two water curves,
					// regardless of where TWWKälte lies between 5 and 6.
					COPCooling = (mCoolingPower24W5+mCoolingPower24W6)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					// The divisor is 1 because adjacent cooling curves lie 1 K apart, so the
					// weight is TWWKälte-5, between 0 and 1. Example: 5 curve gives 10.0, 6 curve
					// gives 9.0, TWWKälte = 5.5, so 10.0 + (9.0-10.0)*0.5 = 9.5.
					COPCooling = ((((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5)
								+(	((
									(((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6
									)
									-((((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5)
									)/1*(TWWKälte-5));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5)
								+(	((
									(((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6
									)
									-((((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5)
									)/1*(TWWKälte-5));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5)
								+(	((
									(((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6
									)
									-((((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5)
									)/1*(TWWKälte-5));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COPCooling_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W5+mCoolingPower35W6)/2;
				}								
			}						
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 6	&&	TWWKälte <= 7	){//	--> COP_Kälte_bei_TKälte_WWKälte = 7
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W6+mCoolingPower24W7)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					// TWWKälte = 6 belongs to the band above, and both bands give the 6 curve
					// there. Each later band repeats this pattern shifted by 1 K.
					COPCooling = ((((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6)
								+(	((
									(((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7
									)
									-((((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6)
									)/1*(TWWKälte-6));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6)
								+(	((
									(((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7
									)
									-((((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6)
									)/1*(TWWKälte-6));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6)
								+(	((
									(((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7
									)
									-((((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6)
									)/1*(TWWKälte-6));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W6+mCoolingPower35W7)/2;
				}								
			}		
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 7	&&	TWWKälte <= 8	){//	--> COP_Kälte_bei_TKälte_WWKälte = 8
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W7+mCoolingPower24W8)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = ((((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7)
								+(	((
									(((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8
									)
									-((((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7)
									)/1*(TWWKälte-7));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7)
								+(	((
									(((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8
									)
									-((((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7)
									)/1*(TWWKälte-7));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7)
								+(	((
									(((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8
									)
									-((((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7)
									)/1*(TWWKälte-7));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W7+mCoolingPower35W8)/2;
				}								
			}				
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 8	&&	TWWKälte <= 9	){//	--> TKondensator_Kälte bei TKälte_WWKälte = 9
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W8+mCoolingPower24W9)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = ((((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8)
								+(	((
									(((mCoolingPower24W9-mCoolingPower27W9)/-3)*(TUmgebung-24))+mCoolingPower24W9
									)
									-((((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8)
									)/1*(TWWKälte-8));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8)
								+(	((
									(((mCoolingPower27W9-mCoolingPower32W9)/-5)*(TUmgebung-27))+mCoolingPower27W9
									)
									-((((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8)
									)/1*(TWWKälte-8));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8)
								+(	((
									(((mCoolingPower32W9-mCoolingPower35W9)/-3)*(TUmgebung-32))+mCoolingPower32W9
									)
									-((((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8)
									)/1*(TWWKälte-8));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																// --> COP_Kälte_bei_TUmgebung=35
					COPCooling = (mCoolingPower35W8+mCoolingPower35W9)/2;
				}								
			}				
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 9	){//	--> COP_Kälte_bei_TKälte_WWKälte = 9
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																// --> COP_Kälte_bei_TUmgebung = 24
					// Above 9 only the 9 curve is used, with no extrapolation in water
					// temperature.
					COPCooling = mCoolingPower24W9;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = (((mCoolingPower24W9-mCoolingPower27W9)/-3)*(TUmgebung-24))+mCoolingPower24W9;
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = (((mCoolingPower27W9-mCoolingPower32W9)/-5)*(TUmgebung-27))+mCoolingPower27W9;
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = (((mCoolingPower32W9-mCoolingPower35W9)/-3)*(TUmgebung-32))+mCoolingPower32W9;
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = mCoolingPower35W9;
				}								
			}	
			
			// The result is 0 only for NaN inputs, because every real TWWKälte and TUmgebung falls
			// into exactly one band and one step.
			return COPCooling;
	}
}
