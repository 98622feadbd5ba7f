/*
 * Carries RestaurantType as a plain String, not an instance of this package's RestaurantType
 * class, on top of CommonParamRegister.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class StarterUpdateRestaurantTypeParam extends CommonParamRegister {
    private String RestaurantType;

    public String getRestaurantType() {
        return this.RestaurantType;
    }

    public void setRestaurantType(String restaurantType) {
        this.RestaurantType = restaurantType;
    }
}
