/*
 * Turns a 19-character ID into a 12-character code of letters and digits and checks a given code
 * against it. getInstance hands out one shared object whose cipher is fetched on first use by
 * init. For each call, encrypt first builds a 24-character triple-DES key from the ID through
 * initECipher, encrypts the ID's UTF-8 bytes, and then folds the 24 cipher bytes into 12
 * characters. isValid encrypts the ID and compares the result with the given code.
 */
package ch.spf.util.offlineAuth;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class OfflineAuth {

	/**
	 * Created once by getInstance and shared by every caller afterwards.
	 */
	private static OfflineAuth mInstance = null;
	/**
	 * Stays null until init runs; encrypt and isValid call init themselves, and initECipher
	 * re-keys it on every encrypt call.
	 */
	private Cipher mEcipher;
	/**
	 * Given without a mode or padding, so Cipher.getInstance supplies the provider defaults, such
	 * as ECB with PKCS5 padding on the standard Java provider.
	 */
	private final String ALGORITHM_NAME = "DESede";
	
	
	private OfflineAuth(){
		mEcipher = null;
	}
	
	/**
	 * Get the only instance of OfflineAuth. The cipher is obtained lazily
	 * on first use.
	 * 
	 * @return the instance of OfflineAuth
	 */
	public synchronized static OfflineAuth getInstance(){
		if(mInstance == null){
			mInstance = new OfflineAuth();
		}
		
		return mInstance;
	}
	
	
	/**
	 * Obtains the Cipher for encryption with ALGORITHM_NAME.
	 * 
	 * @throws OtherEncryptionException
	 *             for any exception that can happen while the ecypher was
	 *             initializing
	 */
	public void init() throws OtherEncryptionException{
		try {
			mEcipher = Cipher.getInstance(ALGORITHM_NAME);
		} catch (Exception e) {
			// Without a Cipher object no offline authentication is possible.
			throw (new OtherEncryptionException());
		}
	}
	
	/**
	 * Returns true or false in accordance with the compatibility of the Gascad ID and the encrypted one.
	 * @param str
	 *            Gascad ID of 19
	 * @param encryptedPass
	 *            Encrypted Gascad ID
	 * @return true if correct combination else false
	 * 
	 * @throws InvalidIDException
	 *             for gascad IDs lesser or greater than 19 characters.
	 * @throws OtherEncryptionException
	 *             for any exception that can happen while the ecypher was
	 *             initializing
	 */
	public boolean isValid(String str, String encryptedPass) throws InvalidIDException, OtherEncryptionException{
		
		// Fetches the cipher lazily, so callers do not have to call init first.
		if(mEcipher == null){
			init();
		}
		
		// The comparison ignores case, so "ab12" matches "AB12"; a null encryptedPass throws
		// NullPointerException instead of returning false.
		return (encryptedPass.equalsIgnoreCase(encrypt(str)));
		
	}
	
	
	
	/**
	 * Takes in the Gascad ID and returns the encrypted String 
	 * 
	 * @param str
	 *            Gascad ID of 19 characters
	 * @return encrypted password as a string of 12 characters from "A-Z" and
	 *         "0-9"
	 * 
	 * @throws InvalidIDException
	 *             for gascad IDs lesser or greater than 19 characters.
	 * @throws OtherEncryptionException
	 *             for any exception that can happen while the ecypher was
	 *             initializing
	 */
	public String encrypt(String str) throws InvalidIDException, OtherEncryptionException {
		
		// Same lazy fetch as in isValid, so encrypt also works on its own.
		if(mEcipher == null){
			init();
		}
		
		//Initialize mEcipher with the secret Key first
		initECipher(str);
		
		try {
	        // Encode the string into bytes using utf-8
	        byte[] utf8 = str.getBytes("UTF8");

	        // Encrypt
	        byte[] enc = mEcipher.doFinal(utf8);
	        // Holds the 12 output code points, one for each pair of cipher bytes.
	        int encrypted[] = new int[12];
	        //Code for converting to an encrypted String	        
	        int accumulator;
	        // With the usual padding, 19 single-byte characters pad to three 8-byte blocks, which
	        // is 24 bytes. An ID with multi-byte UTF-8 characters gives a longer result and is
	        // rejected here.
	        if (enc.length != 24)
	        	throw new OtherEncryptionException();
	        for (int i = 0; i < 12 ; ++i) {
	        	// Shifts each signed byte into the range 0 to 255 and adds byte i to byte i+12,
	        	// which gives 0 to 510. For example, bytes -128 and 5 give 0 + 133 = 133, 133 % 36
	        	// = 25, so the character is 'Z'; a sum whose remainder is 30 gives '0' + 4, which
	        	// is '4'.
	        	accumulator = (enc[i] + 128) + (enc[i + 12] + 128);
	        	//we don't map an int to a char anymore but an int to an alphanumeric char
	        	accumulator %= 36;
	        	// 0..25 => 'A'..'Z', 26..35 => '0'..'9'
	        	if (accumulator < 26)
	        		accumulator += "A".codePointAt(0);
	        	else
	        		accumulator += "0".codePointAt(0) - 26;
	        	
	            encrypted[i] = accumulator;
	        }
       
	        // Builds the string from Unicode code points, so every one of the 12 values is either
	        // 'A' to 'Z' or '0' to '9'.
	        return new String( encrypted, 0, encrypted.length ); 
	        
		} catch (BadPaddingException e) {
			throw new OtherEncryptionException();
		} catch (IllegalBlockSizeException e) {
			throw new OtherEncryptionException();
		} catch (UnsupportedEncodingException e) {
			throw new OtherEncryptionException();
		}
	}
	
	
	/**
	 * To initialize the ecipher with the 24 character secret key. From the key the
	 * array of bytes is given through getBytes with the default encoding and ALGORITHM_NAME given out.
	 * @param str
	 *            Gascad ID of 19 characters
	 * 
	 * @throws InvalidIDException
	 *             for gascad IDs lesser or greater than 19 characters.
	 * @throws OtherEncryptionException
	 *             for any exception that can happen while initializing the ecypher
	 */
	private void initECipher(String str) throws InvalidIDException, OtherEncryptionException{
		//The following steps are to generate the primary key for encryption
		String s = str;
        // Only the length is checked; the characters themselves are not validated here.
        if (s.length() != 19) {
        	throw new InvalidIDException();
        }
        // Appends the characters at indexes 2, 4, 6, 10 and 12. All of these fall inside the first
        // 19 characters, so they all come from the original ID, and the key grows from 19 to 24
        // characters.
        s += s.charAt(2);
        s += s.charAt(4);
        s += s.charAt(6);
        s += s.charAt(10);
        s += s.charAt(12); 
        
        //just to check that there are 24 chars in the secret key
        if (s.length() != 24) {
        	throw new InvalidIDException();
        }
        
        // Prepare the parameter to the SecretKeySpec constructor
        byte[] keyAsBytes = s.getBytes();
        SecretKeySpec secretKey = new SecretKeySpec(keyAsBytes, ALGORITHM_NAME);

        // Initialize the Cipher for encryption. The key is a DESede key,
        // which allows triple-DES operation in the default
        // Electronic Code Book (ECB) mode.
        try {
			// A key with the wrong length or form raises InvalidKeyException, which is reported as
			// OtherEncryptionException.
			mEcipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} catch (InvalidKeyException e) {
			throw new OtherEncryptionException();
		}
	}
}
