/*
 * Groups the user-side project elements. The constructor keeps the owning project and creates
 * presence, hot water and building elements, each with this object as parent, and the getters hand
 * them out. Depending on the user versions reported by PS4Gui, the building element gets a preset
 * value.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.ProjectElement.Building;
import ch.spf.PS4Project.ProjectElement.HotWater;
import ch.spf.PS4Project.ProjectElement.Presence;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.io.Serializable;

public class Users extends ProjectElement implements Serializable {
    
    static final long serialVersionUID = 42;
    
    private Project mProject;
    
    private Presence mPresence;
    private HotWater mHotWater;
    private Building mBuilding;
    
    public Users(Project project) throws CatalogUserException {
        super("", "", "Users");
        
        mProject = project;
        // Each child is stored in its own field and also appended to mElementList, in the order
        // presence, hot water, building.
        mElementList.add(mPresence = new Presence(this));
        mElementList.add(mHotWater = new HotWater(this));
        mElementList.add(mBuilding = new Building(this));
        
        // When either of two specific versions is present, the long value "Building" is set to 40.
        if (PS4Gui.getUserVersions().contains(Version.PROSOLAR) || PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)) {
            mBuilding.setLong("Building", 40);
        }
    }
    
    
    // <editor-fold>
    public Project getProject() { return mProject; }
    
    public Presence getPresence() { return mPresence; }
    public HotWater getHotWater() { return mHotWater; }
    public Building getBuilding() { return mBuilding; }
    // </editor-fold>
}
