/*
 * Extends CommonParamRegister with a single LocationID string, null until set.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class StarterGetLocationParam extends CommonParamRegister {
    private String LocationID;

    public String getLocationID() {
        return this.LocationID;
    }

    public void setLocationID(String locationID) {
        this.LocationID = locationID;
    }
}
