/*
 * Holds a category record: id, display number, a name translation key and a set of int attributes
 * with plain getters and setters. The display name comes from Trans.v of the key, and toString
 * shows it as "number: name". Preview images are classpath resources named after the id, loaded
 * with the system class loader. When there is no such image, a "CategoryNotFound.jpg" fallback is
 * used.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.Trans;

import java.net.URL;

import javax.swing.ImageIcon;

public class Category {
    /**
     * Primitive fields behind Long accessors: setId and setNumber unbox, so passing null throws
     * NullPointerException.
     */
    private long mId;
    private long mNumber;
    private String mNameKey;
    private int mHotWater;
    private int mBuilding;
    private int mPool;
    private int mProcessHeat;
    private int mCooling;
    private int mSolarThermal;
    private int mAirWaterHeatPump;
    private int mWaterWaterHeatPump;
    private int mBoiler;
    private int mBorehole;
    private int mPV;

    public Category() {
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public Long getNumber() {
        return mNumber;
    }

    public void setNumber(Long number) {
        this.mNumber = number;
    }

    public String getNameKey() {
        return mNameKey;
    }

    public void setNameKey(String name) {
        mNameKey = name;
    }


    public int getHotWater() {
        return mHotWater;
    }

    public void setHotWater(int hotWater) {
        this.mHotWater = hotWater;
    }

    public int getBuilding() {
        return mBuilding;
    }

    public void setBuilding(int building) {
        this.mBuilding = building;
    }

    public int getPool() {
        return mPool;
    }

    public void setPool(int pool) {
        this.mPool = pool;
    }

    public int getProcessHeat() {
        return mProcessHeat;
    }

    public void setProcessHeat(int processHeat) {
        this.mProcessHeat = processHeat;
    }

    public int getCooling() {
        return mCooling;
    }

    public void setCooling(int cooling) {
        this.mCooling = cooling;
    }

    public int getSolarThermal() {
        return mSolarThermal;
    }

    public void setSolarThermal(int solarThermal) {
        this.mSolarThermal = solarThermal;
    }

    public int getAirWaterHeatPump() {
        return mAirWaterHeatPump;
    }

    public void setAirWaterHeatPump(int airWaterHeatPump) {
        this.mAirWaterHeatPump = airWaterHeatPump;
    }

    public int getWaterWaterHeatPump() {
        return mWaterWaterHeatPump;
    }

    public void setWaterWaterHeatPump(int waterWaterHeatPump) {
        this.mWaterWaterHeatPump = waterWaterHeatPump;
    }

    public int getBoiler() {
        return mBoiler;
    }

    public void setBoiler(int boiler) {
        this.mBoiler = boiler;
    }

    public int getBorehole() {
        return mBorehole;
    }

    public void setBorehole(int borehole) {
        this.mBorehole = borehole;
    }

    public int getPV() {
        return mPV;
    }

    public void setPV(int pV) {
        this.mPV = pV;
    }

    public String getName() {
        return Trans.v(this.mNameKey);
    }

    @Override
    public String toString() {
        // Example: number 3 with a name key that translates to "Pool" gives "3: Pool".
        return "" + getNumber() + ": " + this.getName();
    }

    public ImageIcon getPreview() {
        URL previewURL = getPreviewURL();
        // A missing category image falls back to the shared not-found image; null is returned only
        // when that image is missing too.
        if (previewURL != null) {
            return new ImageIcon(previewURL);
        } else {
            // return custom "not found icon" if none is found
            URL url = ClassLoader.getSystemResource("CategoryNotFound.jpg");
            return url != null ? new ImageIcon(url) : null;
        }
    }

    public boolean hasPreview() {
        // Looks only for the id-based image, so it returns false even when the fallback image
        // exists.
        return getPreviewURL() != null;
    }

    private String getPreviewFileName() {
        return getPreviewFileName(this.mId);
    }

    private URL getPreviewURL() {
        return ClassLoader.getSystemResource(getPreviewFileName());
    }

    private static String getPreviewFileName(long id) {
        // Example: id 4 gives "4.png", looked up at the classpath root.
        return id + ".png";
    }
} /*
 * END class Category
 */
