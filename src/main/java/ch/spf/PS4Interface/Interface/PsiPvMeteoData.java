/*
 * Produces photovoltaic weather data for a project sent as XML. The constructor synchronizes the
 * connection's shared project with the document's Project element, keeps the resulting location
 * and holds a clone of the document. getXmlTree then builds an exterior environment from that
 * location. It computes the PV weather for the inclination, orientation and tracking given under
 * Configuration. It returns the MeteoPv element with a newly generated MeteoDataPv child that
 * holds hourly series and yearly extremes.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;

import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class PsiPvMeteoData {
	Location mLocation = null;
	Document pvMeteoDataDocument;

	public PsiPvMeteoData(PolysunConnection mPolysunConnection, Document psiPvMeteoDataDocument) throws PsiException {
		// Synchronizing changes the connection's shared PsiProject, including the GUI user fields
		// it sets, not just this object.
		Node lProjectElement = psiPvMeteoDataDocument.selectSingleNode("//Project");
		if (lProjectElement != null && lProjectElement instanceof Element) {
			mPolysunConnection.getPsiProject().synchronize((Element) lProjectElement);
			mLocation = mPolysunConnection.getPsiProject().getWrappedLocation().getLocation();
			// Later detach and add operations act on the clone, not on the document passed in.
			pvMeteoDataDocument = (Document) psiPvMeteoDataDocument.clone();
		} else {
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		}
	}

	public Element getXmlTree() throws PsiException {
		// The first MeteoDataPv found, whether from the input or from an earlier call, is detached
		// before a new one is computed.
		Node meteoPvElement = pvMeteoDataDocument.selectSingleNode("//MeteoPv");
		Node meteoDataPvElement = pvMeteoDataDocument.selectSingleNode("//MeteoDataPv");
		if (meteoDataPvElement != null) {
			meteoDataPvElement.detach();
			meteoDataPvElement = null;
		}
		attachMeteoDataPvElementTo((Element) meteoPvElement);
		// Clearing the parent reference lets the caller add the returned element to another tree,
		// which dom4j refuses for a node that still has a parent.
		meteoPvElement.setParent(null);
		return (Element) meteoPvElement;
	}

	private void attachMeteoDataPvElementTo(Element meteoPvElement) throws PsiException {
		try {
			ExteriorEnvironment environment = new ExteriorEnvironment(mLocation);
			environment.build();
			PvMeteo meteo = PvMeteoFactory.getInstance(environment);
			// Inclination and orientation are read as floats and tracking as an integer. A missing
			// entry raises an XML schema error, and a non-numeric one raises a
			// NumberFormatException that is not converted.
			meteo.compute(getFloatConfigurationValueFor("Inclination"), getFloatConfigurationValueFor("Orientation"), getIntegerConfigurationValueFor("Tracking"));
			// Parameters are appended in a fixed order: irradiance, ambient temperature, wind
			// speed, then the four single values.
			Element meteoDataPvElement = meteoPvElement.addElement("MeteoDataPv");
			Element meteoParameterListHolder = meteoDataPvElement.addElement("MeteoParameterList");
			addIrradiancePerQmParameterElement(meteo, meteoParameterListHolder);
			addAmbientTemperatureMeteoParameterElement(meteo, meteoParameterListHolder);
			addWindSpeedParamterElement(meteo, meteoParameterListHolder);
			addMaxIrradiationParameterElement(meteo, meteoParameterListHolder);
			addMinAmbientTemperatureParameterElement(meteo, meteoParameterListHolder);
			addMaxAmbientTemperatureParameterElement(meteo, meteoParameterListHolder);
			addAmbientTemperatureAtMaxIrradiation(meteo, meteoParameterListHolder);
		} catch (ValidationUserException e) {
			e.printStackTrace();
			throw new PsiException(PsiException.XML_SCHEMA_ERROR, e.getLocalizedMessage());
		} catch (MeteoUserException e) {
			throw new PsiException(PsiException.POLYSUN_METEO_ERROR, e.getLocalizedMessage());
		} catch (CatalogUserException e) {
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR, e.getLocalizedMessage());
		}
	}

	private void addWindSpeedParamterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "WindSpeed", "m/s");
		StringBuffer parameterList = new StringBuffer();
		// Samples 8760 hours of a 365-day year: the time runs from 0 to 31,532,400 seconds in
		// steps of 3600, which stays well inside int range.
		for (int hoursInSec = 0; hoursInSec < (365 * 24 * 60 * 60); hoursInSec += (60 * 60) ) {
			parameterList.append(meteo.getWindSpeed(hoursInSec) + ";");
		}
		shrinkList(parameterList);
		meteoParameterElement.addText(parameterList.toString());
	}

	private void addAmbientTemperatureMeteoParameterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "AmbientTemperature", "\u00b0C");
		StringBuffer parameterList = new StringBuffer();
		for (int hoursInSec = 0; hoursInSec < (365 * 24 * 60 * 60); hoursInSec += (60 * 60) ) {
			parameterList.append(meteo.getAmbientTemperature(hoursInSec) + ";");
		}
		shrinkList(parameterList);
		meteoParameterElement.addText(parameterList.toString());
	}

	/**
	 * Drops the last character, the trailing separator, unless the text starts with a semicolon;
	 * e.g. "1.0;2.0;" becomes "1.0;2.0".
	 */
	private void shrinkList(StringBuffer parameterList) {
		if (!(parameterList.indexOf(";") == 0)) {
			parameterList.replace(parameterList.length() - 1, parameterList.length(), "");
		}
	}

	private void addIrradiancePerQmParameterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "IrradiancePerQm", "W/m2");
		StringBuffer parameterList = new StringBuffer();
		// Writes one entry per value returned by the meteo object; unlike the hourly loops, the
		// count is not fixed here.
		for (float irradiance: meteo.getIrradiancePerQm()) {
			parameterList.append(irradiance + ";");
		}
		shrinkList(parameterList);
		meteoParameterElement.addText(parameterList.toString());
	}

	private void addMaxIrradiationParameterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "MaxIrradiation", "W/m2");
		// Single values are written with String.valueOf, so a float appears in Java's default
		// textual form.
		meteoParameterElement.addText(String.valueOf(meteo.getMaxIrradiation()));
	}

	private void addMinAmbientTemperatureParameterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "MinAmbientTemperature", "\u00b0C");
		meteoParameterElement.addText(String.valueOf(meteo.getMinAmbientTemperature()));
	}

	private void addMaxAmbientTemperatureParameterElement(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "MaxAmbientTemperature", "\u00b0C");
		meteoParameterElement.addText(String.valueOf(meteo.getMaxAmbientTemperature()));
	}

	private void addAmbientTemperatureAtMaxIrradiation(PvMeteo meteo, Element meteoParameterListHolder) {
		Element meteoParameterElement = getNewParameterElementFor(meteoParameterListHolder, "AmbientTemperatureAtMaxIrradiation", "\u00b0C");
		meteoParameterElement.addText(String.valueOf(meteo.getAmbientTemperatureAtMaxIrradiation()));
	}


	/**
	 * Every parameter is a MeteoParameter child carrying name and unit attributes; the caller adds
	 * its text.
	 */
	private Element getNewParameterElementFor(Element meteoParameterListHolder, String name, String unit) {
		Element meteoParameterElement = meteoParameterListHolder.addElement("MeteoParameter");
		meteoParameterElement.addAttribute("name", name);
		meteoParameterElement.addAttribute("unit", unit);
		return meteoParameterElement;
	}

	float getFloatConfigurationValueFor(String key) throws PsiException {
		return Float.valueOf(getConfigurationNodeFor(key).getText());
	}

	int getIntegerConfigurationValueFor(String key) throws PsiException {
		return Integer.valueOf(getConfigurationNodeFor(key).getText());
	}

	private Node getConfigurationNodeFor(String key) throws PsiException {
		// The path starts with //, so the Configuration element is searched anywhere in the held
		// document clone.
		Node node = pvMeteoDataDocument.selectSingleNode("//Configuration/" + key);
		if (node == null) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		return node;
	}
}
