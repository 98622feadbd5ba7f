/*
 * Gson-mapped location entry whose fields take their values from the SerializedName JSON keys.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

public class Country {
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    @SerializedName("CountryCode")
    String countryCode;
    @SerializedName("DisplayText")
    String displayText;
    /**
     * A plain int, so Gson leaves it at 0 when the JSON has no Kind key. The string fields stay
     * null when their key is missing.
     */
    @SerializedName("Kind")
    int kind;
    @SerializedName("LocationID")
    String locationID;
    @SerializedName("LocationName")
    String locationName;

    public String getCountryCode() {
        return countryCode;
    }


    public String getDisplayText() {
        return displayText;
    }


    public int getKind() {
        return kind;
    }


    public String getLocationID() {
        return locationID;
    }


    public String getLocationName() {
        return locationName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
