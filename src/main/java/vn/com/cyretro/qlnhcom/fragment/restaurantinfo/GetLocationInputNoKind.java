package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

/**
 * Tham số lấy danh sách địa danh con của một địa danh, không theo cấp.
 */
public class GetLocationInputNoKind extends CommonParamStarter {
    private String LocationID;

    public GetLocationInputNoKind(String locationID) {
        this.LocationID = locationID;
    }
}
