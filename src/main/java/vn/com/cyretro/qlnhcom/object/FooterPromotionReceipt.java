/*
 * Describes one promotion line for a receipt footer: a promotion count, ID and name, plus a
 * receipt type that can be held as an enum, as an int code, or as both. Each getter for the type
 * fills in its missing form from the other, so a caller only needs to set one of them.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.PromotionReceiptType;

public class FooterPromotionReceipt {
    /**
     * The enum and int forms of the same type; the getters below keep them in step lazily rather
     * than on set.
     */
    private PromotionReceiptType EFooterPromotionReceiptType;
    private int footerPromotionReceiptType;
    private int numPromotion;
    private String promotionID;
    private String promotionName;

    public PromotionReceiptType getEFooterPromotionReceiptType() {
        // The enum is derived once from the int code and then cached, so changing the int later
        // through setFooterPromotionReceiptType does not update an enum that was already resolved.
        if (EFooterPromotionReceiptType == null) {
            EFooterPromotionReceiptType = PromotionReceiptType.getFooterPromotionReceiptType(footerPromotionReceiptType);
        }
        return EFooterPromotionReceiptType;
    }

    public int getFooterPromotionReceiptType() {
        // Zero counts as unset, so a code of 0 is always replaced by the enum's getValue result.
        if (footerPromotionReceiptType == 0) {
            footerPromotionReceiptType = EFooterPromotionReceiptType.getValue();
        }
        return footerPromotionReceiptType;
    }

    public FooterPromotionReceipt(){}

    /**
     * Leaves the receipt type unset, so it must be supplied through one of the setters.
     */
    public FooterPromotionReceipt(int numPromotion, String promotionID, String promotionName) {
        this.numPromotion = numPromotion;
        this.promotionID = promotionID;
        this.promotionName = promotionName;
    }

    public int getNumPromotion() {
        return numPromotion;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setEFooterPromotionReceiptType(PromotionReceiptType EFooterPromotionReceiptType) {
        this.EFooterPromotionReceiptType = EFooterPromotionReceiptType;
    }

    public void setFooterPromotionReceiptType(int footerPromotionReceiptType) {
        this.footerPromotionReceiptType = footerPromotionReceiptType;
    }

    public void setNumPromotion(int numPromotion) {
        this.numPromotion = numPromotion;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }


}
