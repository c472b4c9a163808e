/*
 * Reads locations from the catalogue database and turns them into XML elements for the interface.
 * getLocations selects every row of one country that passes the version condition, and getLocation
 * selects a single row by id; both map rows to objects through the shared private row mapper.
 * getXmlTree writes the stored fields and, unless the level of detail is 1, first computes min,
 * mean and max temperatures from meteo data for the location id.
 */
package ch.spf.PS4Interface.Interface.Components.Location;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.ElementTextType;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PsiLocation implements PsiToXml {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Components.Location.PsiCountry");
    /**
     * Flips the lowest bit of the Version column (even values gain one, odd values lose one) and
     * keeps a row when the result shares any bit with the bound parameter. With a parameter of 1,
     * a row with Version 4 is kept (4 becomes 5, 5 AND 1 is 1) and one with Version 5 is dropped
     * (5 becomes 4, 4 AND 1 is 0).
     */
    protected static final String SQL_BOOL_VERSION_EXPR = " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

    /**
     * Level 1 writes only Id, Name and Postcode; any other value, including the default 0, writes
     * the full element.
     */
    private int mLevelOfDetail;
    private Long mId;
    private String mName;
    private String mPostcode;
    private Float mLatitude;
    private Float mLongitude;
    private Float mAltitude;
    /**
     * Min, mean and max temperatures are not loaded from the row; computeMeteoData fills them each
     * time the full XML tree is built.
     */
    private Float mNormAmbientTemperature;
    private Float mMinTemperature;
    private Float mMeanTemperature;
    private Float mMaxTemperature;
    private String mSnowLoadZone;
    private String mWindLoadZone;

    /**
     * Requires mId to be set, since its text is written unconditionally. An optional element is
     * still added when its value is null, just left empty and without the range and unit
     * attributes.
     */
    @Override
    public Element getXmlTree() {
        Element elementLocation = new DefaultElement("Location");

        Element elementID = elementLocation.addElement("Id");
        elementID.addText(mId.toString());

        Element elementName = elementLocation.addElement("Name");
        elementName.addText(mName);

        Element elementPostcode = elementLocation.addElement("Postcode");
        if (mPostcode != null) {
            elementPostcode.addText(mPostcode);
            XmlUtil.addStandardAttributes(elementPostcode, ElementTextType.STRING);
        }

        switch (getLevelOfDetail()) {
            case 1:
                break;

            default:
                Element elementLatitude = elementLocation.addElement("Latitude");
                if (mLatitude != null) {
                    elementLatitude.addText(mLatitude.toString());
                    XmlUtil.addStandardAttributes(elementLatitude, -90, 90, "°");
                }

                Element elementLongitude = elementLocation.addElement("Longitude");
                if (mLongitude != null) {
                    elementLongitude.addText(mLongitude.toString());
                    XmlUtil.addStandardAttributes(elementLongitude, -180, 180, "°");
                }

                Element elementAltitude = elementLocation.addElement("Altitude");
                if (mAltitude != null) {
                    elementAltitude.addText(mAltitude.toString());
                    XmlUtil.addStandardAttributes(elementAltitude, -100, 9000, "m");
                }

                Element elementAmbientTemperature = elementLocation.addElement("NormAmbientTemperature");
                if (mNormAmbientTemperature != null) {
                    elementAmbientTemperature.addText(mNormAmbientTemperature.toString());
                    XmlUtil.addStandardAttributes(elementAmbientTemperature, -60, 60, "°C");
                }

                // Runs on every full serialisation, so each call loads meteo data again; after a
                // logged failure some or all temperatures keep their earlier values, null if none
                // were computed before.
                computeMeteoData();

                Element elementMinTemperature = elementLocation.addElement("MinTemperature");
                if (mMinTemperature != null) {
                    elementMinTemperature.setText(mMinTemperature.toString());
                    XmlUtil.addStandardAttributes(elementMinTemperature, -60, 60, "°C");
                }

                Element elementMeanTemperature = elementLocation.addElement("MeanTemperature");
                if (mMeanTemperature != null) {
                    elementMeanTemperature.setText(mMeanTemperature.toString());
                    XmlUtil.addStandardAttributes(elementMeanTemperature, -60, 60, "°C");
                }

                Element elementMaxTemperature = elementLocation.addElement("MaxTemperature");
                if (mMaxTemperature != null) {
                    elementMaxTemperature.setText(mMaxTemperature.toString());
                    XmlUtil.addStandardAttributes(elementMaxTemperature, -60, 60, "°C");
                }

                Element elementSnowLoadZone = elementLocation.addElement("SnowLoadZone");
                if (mSnowLoadZone != null)
                    elementSnowLoadZone.setText(mSnowLoadZone);

                Element elementWindLoadZone = elementLocation.addElement("WindLoadZone");
                if (mWindLoadZone != null)
                    elementWindLoadZone.setText(mWindLoadZone);

                break;
        }
        return elementLocation;
    }

    public static PsiLocation[] getLocations (PsiCountry psiCountry) throws PsiException {
        return getLocations (psiCountry.getId());
    }

    /**
     * Parameters are bound in placeholder order: the country id first, then the user's version
     * code for the version condition. No matching rows give an empty array, not null.
     */
    public static PsiLocation[] getLocations (long countryId) throws PsiException {
        final String SQL_SELECT_REQUEST = "select * from Location where country = ? " +
                " and " + SQL_BOOL_VERSION_EXPR;

        try {
            PreparedStatement preparedStatement = HSQLDatabaseConnector.getInstance().prepareStatement(SQL_SELECT_REQUEST);
            int i = 1;
            preparedStatement.setLong(i++, countryId);
            preparedStatement.setLong(i++, getVersion().getCode());
            ResultSet resultSet = preparedStatement.executeQuery();
            ArrayList<PsiLocation> psiLocations = new ArrayList<PsiLocation>();
            while (resultSet.next()) {
                psiLocations.add(getLocation(resultSet));
            }
            resultSet.close();
            return psiLocations.toArray(new PsiLocation[0]);
        } catch (SQLException e) {
            sLog.severe(Swinger.getStackTraceString(e));
            throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
        }
    }

    /**
     * Columns are read by name. getFloat returns 0 for a SQL NULL, so the coordinate and norm
     * temperature fields hold 0 rather than null after loading, and their XML elements are always
     * filled.
     */
    private static PsiLocation getLocation (ResultSet resultSet) throws PsiException {
        PsiLocation location = new PsiLocation();
        try {
            location.setId(resultSet.getLong("id"));
            location.setName(resultSet.getString("name"));

            location.setPostcode(resultSet.getString("Postcode"));
            location.setLatitude(resultSet.getFloat("Latitude"));
            location.setLongitude(resultSet.getFloat("Longitude"));
            location.setAltitude(resultSet.getFloat("Altitude"));
            location.setNormAmbientTemperature(resultSet.getFloat("NormAmbientTemperature"));
            location.setSnowLoadZone(resultSet.getString("SnowLoadZone"));
            location.setWindLoadZone(resultSet.getString("WindLoadZone"));
        } catch (SQLException e) {
            sLog.severe(Swinger.getStackTraceString(e));
            throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
        }
        return location;
    }

    /**
     * Returns null when no row has this id; only the first row is mapped.
     */
    public static PsiLocation getLocation (long locationId) throws PsiException {
        final String SQL_SELECT_REQUEST = "select * from Location where id = ?";

        try {
            PreparedStatement preparedStatement = HSQLDatabaseConnector.getInstance().prepareStatement(SQL_SELECT_REQUEST);
            int i = 1;
            preparedStatement.setLong(i++, locationId);
            ResultSet resultSet = preparedStatement.executeQuery();
            PsiLocation psiLocation = null;
            if (resultSet.next()) {
                psiLocation = getLocation (resultSet);
            }
            resultSet.close();
            return psiLocation;
        } catch (SQLException e) {
            sLog.severe(Swinger.getStackTraceString(e));
            throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
        }
    }

    /**
     * Builds a fresh Location from mId and computes its meteo data with true as the argument;
     * catalogue and meteo errors are logged and leave the temperatures as they were.
     */
    private void computeMeteoData() {
        try {
            ExteriorEnvironment exteriorEnvironment = new Location(mId).getExteriorEnvironment();
            exteriorEnvironment.computeMeteodata(true);
            mMinTemperature = exteriorEnvironment.getMeteoMinTemperature();
            mMaxTemperature = exteriorEnvironment.getMeteoMaxTemperature();
            mMeanTemperature = exteriorEnvironment.getMeteoMeanTemperature();
        } catch (CatalogUserException e) {
            sLog.warning("Initialization of location failed.");
        } catch (MeteoUserException | ValidationUserException e) {
            sLog.warning("Meteo data calculation for location failed.");
        }
    }

    public Float getAltitude() {
        return mAltitude;
    }

    public void setAltitude(Float altitude) {
        mAltitude = altitude;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Float latitude) {
        mLatitude = latitude;
    }

    @Override
    public int getLevelOfDetail() {
        return mLevelOfDetail;
    }

    @Override
    public void setLevelOfDetail(int levelOfDetail) {
        mLevelOfDetail = levelOfDetail;
    }

    public Float getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Float longitude) {
        mLongitude = longitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        mPostcode = postcode;
    }

    public Float getNormAmbientTemperature() {
        return mNormAmbientTemperature;
    }

    public void setNormAmbientTemperature(Float normAmbientTemperature) {
        mNormAmbientTemperature = normAmbientTemperature;
    }

    public String getSnowLoadZone() {
        return mSnowLoadZone;
    }

    public void setSnowLoadZone(String snowLoadZone) {
        mSnowLoadZone = snowLoadZone;
    }

    public String getWindLoadZone() {
        return mWindLoadZone;
    }

    public void setWindLoadZone(String windLoadZone) {
        mWindLoadZone = windLoadZone;
    }

    /**
     * The user's version from the GUI; its code is the mask bound into the version condition.
     */
    protected static Version getVersion() {
        return PS4Gui.getUserVersion();
    }
}
