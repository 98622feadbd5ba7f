/*
 * Describes one delivery partner: code, name, branch, audit fields, type and promotion settings,
 * and an inactive flag, each read and written through its own getter and setter.
 * DeliveryPromotionType is an int and DeliveryPromotionValue a double kept side by side, and
 * nothing here applies the value or checks it against the type. Setters store any input as given,
 * including null strings, negative numbers or a null Date.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class DeliveryPartnerBase {
    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Date getters and setters hand over the same Date reference, so changing a returned Date
     * changes this object's state.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeliveryPartnerCode() {
        return DeliveryPartnerCode;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * The getter drops the Is prefix that the field IsReceiveCashWithPromotion keeps, so the bean
     * property name differs from the field name.
     */
    public boolean isReceiveCashWithPromotion() {
        return IsReceiveCashWithPromotion;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryPartnerCode(String deliveryPartnerCode) {
        DeliveryPartnerCode = deliveryPartnerCode;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public void setDeliveryPartnerName(String deliveryPartnerName) {
        DeliveryPartnerName = deliveryPartnerName;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    public void setDeliveryPromotionType(int deliveryPromotionType) {
        DeliveryPromotionType = deliveryPromotionType;
    }

    public void setDeliveryPromotionValue(double deliveryPromotionValue) {
        DeliveryPromotionValue = deliveryPromotionValue;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setReceiveCashWithPromotion(boolean receiveCashWithPromotion) {
        IsReceiveCashWithPromotion = receiveCashWithPromotion;
    }

    /**
     * DeliveryPartnerID is the field marked with the primary-key annotation.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DeliveryPartnerID;

    private String DeliveryPartnerCode;

    private String DeliveryPartnerName;

    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int PartnerType;

    private int DeliveryPartnerType;

    private int DeliveryPromotionType;

    /**
     * A double that starts at 0.0; no range is enforced, so a negative value is stored unchanged.
     */
    private double DeliveryPromotionValue;

    private boolean IsSystem;

    private boolean IsReceiveCashWithPromotion;

    /**
     * Inactive starts at false, so a new partner reads as not inactive until setInactive(true) is
     * called.
     */
    private boolean Inactive;
}
