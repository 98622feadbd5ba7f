/*
 * Pairs a promotion name with the list of item strings tied to it.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.ArrayList;
import java.util.List;

public class ConflictedInvoiceDetail {
    private String promotionName;
    /**
     * Starts as an empty list, so reads are non-null until a setter passes null.
     */
    private List<String> itemList = new ArrayList<>();

    public List<String> getItemList() {
        return itemList;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
