/*
 * Groups the sales invoice IDs and the customer pairs for one promotion ID and type. Both sets
 * start empty and are never null, and the getters return the live sets, so callers add entries to
 * them in place.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class LimitPromoInfo {
    private String PromotionID;

    private int PromotionType;

    @NonNull
    private Set<String> ListSAInvoiceID = new HashSet<>();

    @NonNull
    private Set<LimitPromoCustomer> ListCustomerInfo = new HashSet<>();

    @NonNull
    public Set<LimitPromoCustomer> getListCustomerInfo() {
        return ListCustomerInfo;
    }

    @NonNull
    public Set<String> getListSAInvoiceID() {
        return ListSAInvoiceID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    /**
     * Stores the caller's set as is, without a copy, so later changes to that set show up here.
     */
    public void setListCustomerInfo(@NonNull Set<LimitPromoCustomer> listCustomerInfo) {
        ListCustomerInfo = listCustomerInfo;
    }

    public void setListSAInvoiceID(@NonNull Set<String> listSAInvoiceID) {
        ListSAInvoiceID = listSAInvoiceID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }
}
