/*
 * Pairs a RefID with a CustomerID and gives the pair value equality, so a HashSet of these keeps
 * each pair once.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

public class LimitPromoCustomer {
    private String RefID;
    private String CustomerID;

    public LimitPromoCustomer() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LimitPromoCustomer object = (LimitPromoCustomer) obj;
        // TextUtils.equals counts two nulls as equal, so two objects whose fields are both null
        // are equal.
        return TextUtils.equals(RefID, object.RefID) &&
                TextUtils.equals(CustomerID, object.CustomerID);
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null field into "null" before hashing, so equal objects, null
        // fields included, get the same hash. Both fields can still be set, and changing one while
        // the object sits in a HashSet leaves it under its old hash.
        int result = String.valueOf(RefID).hashCode();
        result = 31 * result + String.valueOf(CustomerID).hashCode();
        return result;
    }

    public LimitPromoCustomer(String refID, String customerID) {
        RefID = refID;
        CustomerID = customerID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }
}
