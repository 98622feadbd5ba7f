/*
 * Carries one delivery partner record as mutable fields, each with a getter and a setter, with no
 * logic and no link between fields. No field has a serialization annotation, so a field-name-based
 * mapper sees the capitalised names as they stand. Values start at Java defaults: null for strings
 * and dates, 0 for numbers and false for flags.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class DeliveryPartner {
	private String BranchID;
	private String CreatedBy;
	/**
	 * CreatedDate and ModifiedDate hold java.util.Date references. The getters return the stored
	 * object and the setters keep the one passed in, so mutating that Date elsewhere also changes
	 * this record.
	 */
	private Date CreatedDate;
	private String DeliveryPartnerCode;
	private String DeliveryPartnerID;
	private String DeliveryPartnerName;
	/**
	 * DeliveryPartnerType and PartnerType below are two separate ints, and nothing here relates
	 * them or limits their range.
	 */
	private int DeliveryPartnerType;
	/**
	 * DeliveryPromotionType and DeliveryPromotionValue are stored exactly as given. This class
	 * applies no promotion and does not check the value against the type.
	 */
	private int DeliveryPromotionType;
	private double DeliveryPromotionValue;
	private boolean Inactive;
	private boolean IsReceiveCashWithPromotion;
	private boolean IsSystem;
	private String ModifiedBy;
	private Date ModifiedDate;
	private int PartnerType;

	public String getBranchID() {
		return BranchID;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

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

	public int getPartnerType() {
		return PartnerType;
	}

	public boolean isInactive() {
		return Inactive;
	}

	/**
	 * Reads IsReceiveCashWithPromotion. This getter and setReceiveCashWithPromotion drop the Is
	 * prefix, as do isSystem and setSystem for IsSystem.
	 */
	public boolean isReceiveCashWithPromotion() {
		return IsReceiveCashWithPromotion;
	}

	public boolean isSystem() {
		return IsSystem;
	}

	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public void setCreatedDate(Date date) {
		this.CreatedDate = date;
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

	public void setModifiedDate(Date date) {
		ModifiedDate = date;
	}

	public void setPartnerType(int partnerType) {
		PartnerType = partnerType;
	}

	public void setReceiveCashWithPromotion(boolean receiveCashWithPromotion) {
		IsReceiveCashWithPromotion = receiveCashWithPromotion;
	}

	public void setSystem(boolean system) {
		IsSystem = system;
	}
}
