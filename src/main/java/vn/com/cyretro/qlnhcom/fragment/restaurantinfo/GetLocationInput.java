package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

/**
 * Tham số lấy danh sách địa danh con của một địa danh theo cấp địa danh (Kind value).
 */
public class GetLocationInput extends CommonParamStarter {
    private String LocationID;
    private int Kind;

    public GetLocationInput(String locationID, int kind) {
        this.LocationID = locationID;
        this.Kind = kind;
    }
}
