/*
 * Holds the text and values for one printed label. PrintLabelView creates one per physical label,
 * fills it through these setters and reads the package-private fields directly when binding them
 * to its text views.
 */
package printlabel;

import java.util.Date;

/**
 * Dữ liệu text của từng label |
 * Đây chỉ là dữ liệu 1 label
 */
public class PrintLabelContent {

    String restaurantName;
    String orderInfo;
    String position;
    String itemName;
    String childItemName;
    /**
     * A null price hides the price line on the label. Component labels of combos set it to null.
     */
    Double price;
    Date date;

    public void setChildItemName(String childItemName) {
        this.childItemName = childItemName;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
