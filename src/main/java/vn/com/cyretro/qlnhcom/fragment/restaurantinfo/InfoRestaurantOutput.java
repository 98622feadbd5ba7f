package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import java.util.List;
import vn.com.cyretro.qlnhcom.object.RestaurantType;

/**
 * Thông tin nhà hàng trả về từ dịch vụ khởi tạo.
 */
public class InfoRestaurantOutput {
    private boolean IsActive;
    private Branch Branch;
    private List<RestaurantType> RestaurantTypes;

    public boolean isActive() {
        return IsActive;
    }

    public Branch getBranch() {
        return Branch;
    }

    public List<RestaurantType> getRestaurantTypes() {
        return RestaurantTypes;
    }
}
