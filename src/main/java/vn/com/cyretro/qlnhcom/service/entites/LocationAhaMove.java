/*
 * Holds a location record that Gson maps field for field onto JSON keys of the same names. It
 * holds string district, province and ward ids, three numeric ids with GHN and VTP prefixes, and
 * latitude and longitude.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class LocationAhaMove {
    @SerializedName("DistrictId")
    private String DistrictId;
    /**
     * The long fields become 0 and the String ones null when their key is missing, so code reading
     * them cannot tell a missing key from a sent 0.
     */
    @SerializedName("GHNProvinceId")
    private long GHNProvinceId;
    @SerializedName("GHNWardId")
    private long GHNWardId;
    @SerializedName("Latitude")
    private long Latitude;
    @SerializedName("Longitude")
    private long Longitude;
    @SerializedName("ProvinceId")
    private String ProvinceId;
    @SerializedName("VTPProvinceId")
    private long VTPProvinceId;
    @SerializedName("WardId")
    private String WardId;

    public String getDistrictId() {
        return DistrictId;
    }

    public long getGHNProvinceId() {
        return GHNProvinceId;
    }

    public long getGHNWardId() {
        return GHNWardId;
    }

    public long getLatitude() {
        return Latitude;
    }

    public long getLongitude() {
        return Longitude;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public long getVTPProvinceId() {
        return VTPProvinceId;
    }

    public String getWardId() {
        return WardId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public void setGHNProvinceId(long GHNProvinceId) {
        this.GHNProvinceId = GHNProvinceId;
    }

    public void setGHNWardId(long GHNWardId) {
        this.GHNWardId = GHNWardId;
    }

    public void setLatitude(long latitude) {
        Latitude = latitude;
    }

    public void setLongitude(long longitude) {
        Longitude = longitude;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public void setVTPProvinceId(long VTPProvinceId) {
        this.VTPProvinceId = VTPProvinceId;
    }

    public void setWardId(String wardId) {
        WardId = wardId;
    }
}
