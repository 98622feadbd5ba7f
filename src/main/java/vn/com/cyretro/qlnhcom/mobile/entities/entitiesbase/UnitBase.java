/*
 * Holds one unit record: its ID, name, description and inactive flag. The fields are private and
 * are reached only through getters and setters that store and return values unchanged. A new
 * instance has null strings and Inactive set to false.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class UnitBase {
    private String Description;
    private boolean Inactive;
    private String UnitID;
    private String UnitName;

    public String getDescription() {
        return this.Description;
    }

    public String getUnitID() {
        return this.UnitID;
    }

    public String getUnitName() {
        return this.UnitName;
    }

    public boolean isInactive() {
        return this.Inactive;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }
}
