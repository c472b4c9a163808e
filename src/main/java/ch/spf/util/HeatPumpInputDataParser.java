/*
 * Reads a text file of heat pump operating points into three two-dimensional data sets for
 * heating, electrical and cooling power. The constructor opens the file. readData then fills the
 * sets, and the getters return those same set objects. Lines starting with "#" are skipped. Read
 * errors and non-numeric values both become ValidationUserException 49.
 */
package ch.spf.util;

import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.util.FileAccess.InputFileReader;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class HeatPumpInputDataParser
{

	private static Logger sLog = Logger.getLogger("ch.spf.util.HeatPumpInputDataParser");

	private transient BufferedReader reader;

	private transient DataSet<NDimensionalPoint> mHeatingPower = new DataSet<NDimensionalPoint>(2);

	private transient DataSet<NDimensionalPoint> mElectricalPower = new DataSet<NDimensionalPoint>(2);

	private transient DataSet<NDimensionalPoint> mCoolingPower = new DataSet<NDimensionalPoint>(2);

	public HeatPumpInputDataParser(String fileName) throws ValidationUserException
	{
		try
		{
			reader = InputFileReader.readInputFile(fileName);
			// A missing file can show up as a null reader or as FileNotFoundException, and both
			// end in the same exception.
			if (reader == null)
			{
				sLog.info("File not found in folder called profile " + fileName);
				throw new ValidationUserException(49);
			}
		}
		catch (FileNotFoundException e)
		{
			sLog.info("File not found in folder called profile " + fileName);
			throw new ValidationUserException(49);
		}
	}

	public void readData() throws ValidationUserException
	{
		String curLine = null;
		try
		{
			// An empty line is not skipped, so it reaches processLine and fails as a non-number.
			while ((curLine = reader.readLine()) != null)
			{
				if (!curLine.startsWith("#"))
				{
					processLine(curLine);
				}
			}
		}
		catch (IOException e)
		{
			sLog.info("Reading file caused an IO error");
			throw new ValidationUserException(49);
		}
		catch (NumberFormatException e)
		{
			sLog.info("Line holds a value that is not a number: " + curLine);
			throw new ValidationUserException(49);
		}
	}

	private void processLine(String aCurLine)
	{
		// Each ';', space or tab is a separator on its own, so two in a row yield an empty field
		// that Double.valueOf rejects. A line needs at least five fields. For example,
		// "5;35;10.2;2.5;0" gives point (5, 35), heating 10.2, electric 2.5 and no cooling entry.
		String[] data = Pattern.compile("[; \t]").split(aCurLine);

		double[] point = { Double.valueOf(data[0]), Double.valueOf(data[1]) };

		// Only strictly positive values are stored, so a zero or negative value leaves that set
		// without this point.
		if (Double.valueOf(data[2]) > 0.0)
		{
			NDimensionalPoint heatingPowerPoint = new NDimensionalPoint(point, Double.valueOf(data[2]), "heating");
			mHeatingPower.addDataPoint(heatingPowerPoint);
		}

		if (Double.valueOf(data[3]) > 0.0)
		{
			NDimensionalPoint elecPowPoint = new NDimensionalPoint(point, Double.valueOf(data[3]), "electric");
			mElectricalPower.addDataPoint(elecPowPoint);
		}

		if (Double.valueOf(data[4]) > 0.0)
		{
			NDimensionalPoint coolingPowerPoint = new NDimensionalPoint(point, Double.valueOf(data[4]), "cooling");
			mCoolingPower.addDataPoint(coolingPowerPoint);
		}
	}

	public DataSet<NDimensionalPoint> getHeatingPower()
	{
		return mHeatingPower;
	}

	public DataSet<NDimensionalPoint> getElectricalPower()
	{
		return mElectricalPower;
	}

	public DataSet<NDimensionalPoint> getCoolingPower()
	{
		return mCoolingPower;
	}

}
