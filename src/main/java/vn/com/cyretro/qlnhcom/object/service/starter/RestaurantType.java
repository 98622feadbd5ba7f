/*
 * Describes one restaurant type with an ID, name, description and two flags, IsFood and isCheck,
 * both false on a new instance.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class RestaurantType {
    private String Description;
    private boolean IsFood;
    private String Name;
    private String RestaurantTypeID;
    /**
     * The field and its getter share the name isCheck, which Java allows because fields and
     * methods have separate namespaces; its setter is setCheck.
     */
    private boolean isCheck;

    public String getDescription() {
        return this.Description;
    }

    public String getName() {
        return this.Name;
    }

    public String getRestaurantTypeID() {
        return this.RestaurantTypeID;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public boolean isFood() {
        return this.IsFood;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setFood(boolean food) {
        this.IsFood = food;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setRestaurantTypeID(String restaurantTypeID) {
        this.RestaurantTypeID = restaurantTypeID;
    }
}
