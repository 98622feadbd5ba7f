/*
 * Event bundling a list of RestaurantType choices, the chosen entry, a RegisterBranchInfo and a
 * token string. The single constructor stores all four by reference in public fields.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.object.service.starter.RestaurantType;

public class OnRestaurantTypeChange {
    public List<RestaurantType> data;
    public RestaurantType selectedData;
    public RegisterBranchInfo registerBranchInfo;
    public String token;

    public OnRestaurantTypeChange(List<RestaurantType> data, RestaurantType selectedData, RegisterBranchInfo registerBranchInfo, String token) {
        this.data = data;
        this.selectedData = selectedData;
        this.registerBranchInfo = registerBranchInfo;
        this.token = token;
    }
}
