/*
 * Checks a table of strings, with row 0 taken as the structure sample, against fixed rules.
 * validateEWSFileStructure looks only at the column count of the first row. validateEWSFileContent
 * checks that every required property name appears somewhere in column index 4. Each missing name
 * goes into mMissingProperties, which is logged as one line when the check fails. Rows shorter
 * than five columns make the content check throw ArrayIndexOutOfBoundsException to the caller.
 */
package ch.spf.util;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Logger;

public class EWSFileValidation {
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.UserException.SimulationUserException");
	
	/**
	 * Indexed by row, then column; column index 4 holds the property names searched for.
	 */
	String mEWSFile[][];
	/**
	 * Only ever appended to, so entries stay for the object's lifetime across repeated content
	 * checks.
	 */
	ArrayList<String> mMissingProperties;

	/**
	 * Constructor
	 * @param ews
	 * The EWS-File to be validated	
	 */
	public EWSFileValidation(String ews[][]) {
		this.mEWSFile = ews;
		mMissingProperties = new ArrayList<String>();
	}

	// checks basic structure of the ews-file. Especially, must not have 
	// more than 10 coloumns
	public boolean validateEWSFileStructure(){
		// Only row 0 is measured: for example 5 columns passes and 11 fails. An empty outer array
		// throws ArrayIndexOutOfBoundsException here instead of returning false.
		if(mEWSFile[0].length < 1 || mEWSFile[0].length > 10)
			return false;
		return true;
	}
	
	// checks if all required properties are contained in the ews-file
	public boolean validateEWSFileContent() throws ArrayIndexOutOfBoundsException {
		// Each name is looked up independently with a full scan, so one call costs up to (number
		// of names × number of rows) comparisons. Order only affects the order of the logged list.
		searchForProperty("Sondenlaenge");
		searchForProperty("AnzahlSonden");
		searchForProperty("Bohrdurchmesser");
		searchForProperty("Sondendurchmesser");
		searchForProperty("Dicke_Sondenrohr");
		searchForProperty("Dicke_Innenrohr");
		
		searchForProperty("R1");
		searchForProperty("Ra");
		searchForProperty("Rb");
		
		searchForProperty("Jahresmitteltemp");
		searchForProperty("Bodenerwaermung");
		searchForProperty("cpErd");
		searchForProperty("rhoErd");
		searchForProperty("lambdaErd");
		searchForProperty("rhoFill");
		searchForProperty("cpFill");
		searchForProperty("lambdaFill");
		
		// Ten numbered groups follow, suffixes [1] through [10]; each must contain the same ten
		// bracketed names, matched literally including the brackets.
		searchForProperty("rhoErde[1]");
		searchForProperty("cpErde[1]");
		searchForProperty("lambdaErde[1]");
		searchForProperty("lambdaFillV[1]");
		searchForProperty("cpFillV[1]");
		searchForProperty("rhoFillV[1]");
		searchForProperty("R1V[1]");
		searchForProperty("RaV[1]");
		searchForProperty("RbV[1]");
		searchForProperty("RcV[1]");
		
		searchForProperty("rhoErde[2]");
		searchForProperty("cpErde[2]");
		searchForProperty("lambdaErde[2]");
		searchForProperty("lambdaFillV[2]");
		searchForProperty("cpFillV[2]");
		searchForProperty("rhoFillV[2]");
		searchForProperty("R1V[2]");
		searchForProperty("RaV[2]");
		searchForProperty("RbV[2]");
		searchForProperty("RcV[2]");
		
		searchForProperty("rhoErde[3]");
		searchForProperty("cpErde[3]");
		searchForProperty("lambdaErde[3]");
		searchForProperty("lambdaFillV[3]");
		searchForProperty("cpFillV[3]");
		searchForProperty("rhoFillV[3]");
		searchForProperty("R1V[3]");
		searchForProperty("RaV[3]");
		searchForProperty("RbV[3]");
		searchForProperty("RcV[3]");
		
		searchForProperty("rhoErde[4]");
		searchForProperty("cpErde[4]");
		searchForProperty("lambdaErde[4]");
		searchForProperty("lambdaFillV[4]");
		searchForProperty("cpFillV[4]");
		searchForProperty("rhoFillV[4]");
		searchForProperty("R1V[4]");
		searchForProperty("RaV[4]");
		searchForProperty("RbV[4]");
		searchForProperty("RcV[4]");
		
		searchForProperty("rhoErde[5]");
		searchForProperty("cpErde[5]");
		searchForProperty("lambdaErde[5]");
		searchForProperty("lambdaFillV[5]");
		searchForProperty("cpFillV[5]");
		searchForProperty("rhoFillV[5]");
		searchForProperty("R1V[5]");
		searchForProperty("RaV[5]");
		searchForProperty("RbV[5]");
		searchForProperty("RcV[5]");

		searchForProperty("rhoErde[6]");
		searchForProperty("cpErde[6]");
		searchForProperty("lambdaErde[6]");
		searchForProperty("lambdaFillV[6]");
		searchForProperty("cpFillV[6]");
		searchForProperty("rhoFillV[6]");
		searchForProperty("R1V[6]");
		searchForProperty("RaV[6]");
		searchForProperty("RbV[6]");
		searchForProperty("RcV[6]");
		
		searchForProperty("rhoErde[7]");
		searchForProperty("cpErde[7]");
		searchForProperty("lambdaErde[7]");
		searchForProperty("lambdaFillV[7]");
		searchForProperty("cpFillV[7]");
		searchForProperty("rhoFillV[7]");
		searchForProperty("R1V[7]");
		searchForProperty("RaV[7]");
		searchForProperty("RbV[7]");
		searchForProperty("RcV[7]");
		
		searchForProperty("rhoErde[8]");
		searchForProperty("cpErde[8]");
		searchForProperty("lambdaErde[8]");
		searchForProperty("lambdaFillV[8]");
		searchForProperty("cpFillV[8]");
		searchForProperty("rhoFillV[8]");
		searchForProperty("R1V[8]");
		searchForProperty("RaV[8]");
		searchForProperty("RbV[8]");
		searchForProperty("RcV[8]");
		
		searchForProperty("rhoErde[9]");
		searchForProperty("cpErde[9]");
		searchForProperty("lambdaErde[9]");
		searchForProperty("lambdaFillV[9]");
		searchForProperty("cpFillV[9]");
		searchForProperty("rhoFillV[9]");
		searchForProperty("R1V[9]");
		searchForProperty("RaV[9]");
		searchForProperty("RbV[9]");
		searchForProperty("RcV[9]");
		
		searchForProperty("rhoErde[10]");
		searchForProperty("cpErde[10]");
		searchForProperty("lambdaErde[10]");
		searchForProperty("lambdaFillV[10]");
		searchForProperty("cpFillV[10]");
		searchForProperty("rhoFillV[10]");
		searchForProperty("R1V[10]");
		searchForProperty("RaV[10]");
		searchForProperty("RbV[10]");
		searchForProperty("RcV[10]");
		
		searchForProperty("LastYear");
		searchForProperty("lambdaRohr");
		searchForProperty("lambdaInnenrohr");
		searchForProperty("RaKorr_einfachU");
		
		searchForProperty("KoaxialSonde");
		searchForProperty("einfachU");
		searchForProperty("g1");
		searchForProperty("g2");
		searchForProperty("g3");
		searchForProperty("g4");
		searchForProperty("g5");
		searchForProperty("Auslegungsmassenstrom");
		searchForProperty("Rc");
		searchForProperty("Gitterfaktor");
		
		searchForProperty("gfunction");
		searchForProperty("DimAxi");
		searchForProperty("DimRad");
		searchForProperty("substep_run");
		searchForProperty("substep_stop");
		searchForProperty("Sicherheit1");
		searchForProperty("Sicherheit2");
		searchForProperty("Hellstroem");
		searchForProperty("RepRandbed");
		
		searchForProperty("MonitorAxi");
		searchForProperty("MonitorRad");
		searchForProperty("Rechenradius");
		searchForProperty("FillVariabel");
		searchForProperty("Starttemp");
		searchForProperty("Sprungantwort");
		
		searchForProperty("RaKorr");
		searchForProperty("Bu");
		searchForProperty("subdt");
		searchForProperty("Innenrohrdurchmesser");
		
		searchForProperty("Sondenabstand");
		searchForProperty("g_Sondenabstand");
		
		searchForProperty("TGrad");
		searchForProperty("numrows");
		
		// Returns true only when every name was found in at least one row; duplicates in the file
		// do no harm.
		if(mMissingProperties.isEmpty())
			return true; 					// everything fine, all properties found
		else{
			String missingString = "";		// log which ones were missing
			// Builds a list such as "R1, Rb, " for two missing names; the trailing separator is
			// kept in the log line.
			ListIterator iter = mMissingProperties.listIterator();
			while(iter.hasNext())
				missingString += iter.next() + ", ";
			
			sLog.severe("The following properties could not be found: " + missingString);
			return false;					// Something went wrong! 
		}	
	}
	
	// Searches for a property in the fifth column of the EWS-File and
	// records it as missing if it is not found
	private void searchForProperty(String searchstring) throws ArrayIndexOutOfBoundsException {
		boolean found = false;
		
		// Stops at the first matching row; every row must have at least five columns, or index 4
		// throws.
		for (int i = 0; i < mEWSFile.length; i++) {
			// Null cells are skipped. The comparison is exact and case-sensitive, so "rb" or " Rb"
			// does not match "Rb".
			if ((mEWSFile[i][4] != null) && mEWSFile[i][4].equals(searchstring)) {
				found = true;
				break;
			}
		}
		if(!found)
			mMissingProperties.add(searchstring);
	}

}
