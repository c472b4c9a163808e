package ch.belvotro.MNJava;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads grids of 4-byte big-endian ints into a shared static array, and reads single values from
 * random access files.
 */
public class BinFileInput {

	public static int[][] sFileOutputInt;
	
	/**
	 * Fills sFileOutputInt; switchCase picks the grid size (1: 72 x 45, 2: 720 x 360, 3: 42 x 11)
	 * and any other value leaves the array as it was. A short file gives code 2, other I/O errors
	 * code 3. Example: case 1 needs 72 * 45 * 4 = 12960 bytes.
	 */
	public static void main(String fileName, int switchCase) throws MeteonormException {
		
		//*******************************************
		//******IMPORT FILE in ARRAY sFileOutputInt[][]
		//******the grid size is selected by switchCase
			
			try  {
				
				FileInputStream xStream = new FileInputStream(fileName);  	
				DataInputStream binInput = new DataInputStream(xStream);
				try {
				int iCnt = 0;
				
				switch (switchCase) {
				
					case 1: {
						int height = 45;
						int width = 72;
						int i;
						int j;
						// Stored as [column][row] while the file holds full rows, so the inner
						// loop over i must stay innermost to keep that order.
						sFileOutputInt = new int[width][height];
						for (j = 0; j < height; ++j) {
							for (i=0; i<width; ++i) {
								iCnt++;
								sFileOutputInt[i][j] = binInput.readInt();
							}
						}
						break;
					}
					case 2: {
						int height = 360;
						int width = 720; 
						sFileOutputInt = new int[width][height];
						int i;
						int j; 
						for (j = 0; j < height; ++j) {
							for (i=0; i<width; ++i) {
								iCnt++;
								sFileOutputInt[i][j] = binInput.readInt();
							}
						}
						break;
					}
					case 3: {
						int height = 11;
						int width = 42;
						sFileOutputInt = new int[width][height];
						int i;
						int j; 
						for (j = 0; j < height; ++j) {
							for (i=0; i<width; ++i) {
								iCnt++;
								sFileOutputInt[i][j] = binInput.readInt();
							}
						}						
						break;
					}
					default:
				}
				} finally {
					binInput.close();
				}
				
				
				
			}catch (java.io.EOFException e) {throw new MeteonormException(2,"##5910");}
			catch (java.io.IOException e) {throw new MeteonormException(3,"##5910");}

	}
//	END OF read file into sFileOutputInt[]

//	start read Random Acces Files Integer
	public static int readRandomAccesFilesInt(String fileName, long filePosition) throws MeteonormException {
	int returnvalue = 0;
	try {
		// The file is opened for every call and filePosition is a byte offset.
		RandomAccessFile source = new RandomAccessFile(fileName, "r");
		source.seek(filePosition);
		returnvalue = source.readInt();
		source.close();                                 
	} catch (java.io.EOFException e) {throw new MeteonormException(2,"##5911");}
	catch (java.io.IOException e) {throw new MeteonormException(3,"##5911");}
	return returnvalue;
	}
 //	end of Random acces file integer
	 
//	Beginn of Random Access File Long
	public static long readRandomAccesFilesLong(RandomAccessFile source, long filePosition) throws MeteonormException {
		// The caller opens and closes source; this reads 8 big-endian bytes at the byte offset,
		// and end of file gives code 2.
		long returnvalue = 0;
		try {
//			with this we do not have to reopen and close the file the whole time
//			but we have to hand over and close the file in the calling program!!!!
			source.seek(filePosition);
			returnvalue = source.readLong();
		} catch (java.io.EOFException e) {throw new MeteonormException(2,"##5912");}
			catch (java.io.IOException e) {throw new MeteonormException(3,"##5912");}
		return returnvalue;
	}
//	End of Random Acess File Long

}
