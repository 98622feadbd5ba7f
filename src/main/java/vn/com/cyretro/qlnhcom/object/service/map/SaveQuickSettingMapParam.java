/*
 * Bundles one FormListParam with a list of AreaQuickSetting items, under those same two keys, on
 * top of the fields inherited from CommonParamStarter.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

public class SaveQuickSettingMapParam  extends CommonParamStarter {
    @SerializedName("FormListParam")
    private FormListParam formListParam;

    @SerializedName("AreaQuickSetting")
    private List<AreaQuickSetting> areaQuickSetting;

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * request.
     */
    public SaveQuickSettingMapParam(FormListParam formListParam, List<AreaQuickSetting> areaQuickSetting) {
        this.formListParam = formListParam;
        this.areaQuickSetting = areaQuickSetting;
    }

}
