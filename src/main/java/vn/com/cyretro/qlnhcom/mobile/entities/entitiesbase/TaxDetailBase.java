/*
 * Pairs a TaxID with an InventoryItemID and three service-type flags, delivery,
 * serve-at-restaurant and take-away, in a mutable bean of plain get/set pairs with no validation
 * or lookup of either ID.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;

public class TaxDetailBase {
    /**
     * TaxDetailID carries the primary-key marker without an explicit isPrimaryKey argument, so the
     * annotation's declared default applies.
     */
    @IPrimaryKeyAnnotation
    private String TaxDetailID;
    private String TaxID;
    private String InventoryItemID;
    /**
     * The three flags are independent and all start false. Nothing prevents all three being true
     * or all being false. Their is/set accessors expose them as the bean properties delivery,
     * serveAtRestaurant and takeAway, not under their field names.
     */
    private boolean IsDelivery;
    private boolean IsServeAtRestaurant;
    private boolean IsTakeAway;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public boolean isDelivery() {
        return IsDelivery;
    }

    public void setDelivery(boolean delivery) {
        IsDelivery = delivery;
    }

    public boolean isServeAtRestaurant() {
        return IsServeAtRestaurant;
    }

    public void setServeAtRestaurant(boolean serveAtRestaurant) {
        IsServeAtRestaurant = serveAtRestaurant;
    }

    public boolean isTakeAway() {
        return IsTakeAway;
    }

    public void setTakeAway(boolean takeAway) {
        IsTakeAway = takeAway;
    }

    public String getTaxDetailID() {
        return TaxDetailID;
    }

    public void setTaxDetailID(String taxDetailID) {
        TaxDetailID = taxDetailID;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }
}
