package vn.com.cyretro.qlnhcom.object.service.starter;

public class RestaurantType {
    private String Description;
    /**
     * IsFood is read through isFood() and written through setFood(), so the accessor names do not
     * match the field name.
     */
    private boolean IsFood;
    private String Name;
    private String RestaurantTypeID;
    /**
     * Unlike the capitalized fields, this one is named isCheck, so serializing by field name gives
     * the key "isCheck", and its getter is isCheck().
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

    public void setCheck(boolean z) {
        this.isCheck = z;
    }

    public void setDescription(String str) {
        this.Description = str;
    }

    public void setFood(boolean z) {
        this.IsFood = z;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void setRestaurantTypeID(String str) {
        this.RestaurantTypeID = str;
    }
}
