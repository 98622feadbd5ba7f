/*
 * Holds a category record with an id, name, parent id and sort order, whose kind is an int code
 * viewed through the nested ECategoryType, built on first use and cached. Only setECategoryType
 * changes the code, writing both the enum and the int.
 */
package vn.com.cyretro.qlnhcom.object;

public class RestaurantType {
    private String RestaurantTypeID;

    public String getRestaurantTypeID() {
        return RestaurantTypeID;
    }

    private String RestaurantTypeName;
    private String ParentID;
    private int CategoryType;
    private ECategoryType eCategoryType;

    public ECategoryType getECategoryType() {
        if (eCategoryType == null){
            // A new object has code 0, so this resolves to RESTAURANT_TYPE.
            eCategoryType = ECategoryType.getCategoryType(CategoryType);
        }
        return eCategoryType;
    }

    public void setECategoryType(ECategoryType eCategoryType) {
        this.eCategoryType = eCategoryType;
        // A null argument throws NullPointerException here, after the cache has already been set
        // to null.
        this.CategoryType = eCategoryType.getValue();
    }

    /**
     * Sets only the name. There is no no-argument constructor, so every instance is created with a
     * name.
     */
    public RestaurantType(String RestaurantTypeName) {
        this.RestaurantTypeName = RestaurantTypeName;
    }

    public int getCategoryType() {
        return CategoryType;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getRestaurantTypeName() {
        return RestaurantTypeName;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setRestaurantTypeID(String restaurantTypeID) {
        RestaurantTypeID = restaurantTypeID;
    }

    public void setRestaurantTypeName(String RestaurantTypeName) {
        this.RestaurantTypeName = RestaurantTypeName;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    private int SortOrder;

    public enum ECategoryType {
        RESTAURANT_TYPE(1),
        MENU_STYLE(2);

        private int value;

        ECategoryType(int value) {
            this.value = value;
        }

        public static ECategoryType getCategoryType(int categoryType) {
            switch (categoryType) {
                case 1:
                    return RESTAURANT_TYPE;
                case 2:
                    return MENU_STYLE;
                // Unknown codes fall back to RESTAURANT_TYPE instead of failing, so both 0 and 7
                // give RESTAURANT_TYPE.
                default:
                    return RESTAURANT_TYPE;
            }
        }

        public int getValue() {
            return value;
        }
    }
}
