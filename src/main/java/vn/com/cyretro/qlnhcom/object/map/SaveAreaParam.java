/*
 * Request body for saving an area. It extends CommonParamStarter with one Area, which Gson writes
 * and reads under the JSON key "Data"; the constructor requires the Area up front.
 */
package vn.com.cyretro.qlnhcom.object.map;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

/**
 * Param cho api save area page quản lý
 */
public class SaveAreaParam extends CommonParamStarter {

    @SerializedName("Data")
    private Area data;

    public SaveAreaParam(Area data) {
        this.data = data;
    }

    public Area getData() {
        return data;
    }

    public void setData(Area data) {
        this.data = data;
    }

}
