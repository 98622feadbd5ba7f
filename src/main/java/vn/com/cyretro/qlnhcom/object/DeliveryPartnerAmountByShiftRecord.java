package vn.com.cyretro.qlnhcom.object;

/**
 * One row pairs a delivery partner's name with that partner's delivery amount for a shift.
 */
public class DeliveryPartnerAmountByShiftRecord {
	// biến DeliveryPartnerName lưu tên của đối tác giao hàng
	private String DeliveryPartnerName;
	// biến DeliveryAmountByPartner lưu tổng tiền giao hàng của đối tác giao
	// hàng
	private double DeliveryAmountByPartner;

	/**
	 * The no-argument constructor leaves the name null and the amount 0.
	 */
	public DeliveryPartnerAmountByShiftRecord() {
	}

	public DeliveryPartnerAmountByShiftRecord(String deliveryPartnerName, double deliveryAmountByPartner) {
		DeliveryPartnerName = deliveryPartnerName;
		DeliveryAmountByPartner = deliveryAmountByPartner;
	}

	public double getDeliveryAmountByPartner() {
		return DeliveryAmountByPartner;
	}

	public String getDeliveryPartnerName() {
		return DeliveryPartnerName;
	}

	public void setDeliveryAmountByPartner(double deliveryAmountByPartner) {
		DeliveryAmountByPartner = deliveryAmountByPartner;
	}

	public void setDeliveryPartnerName(String deliveryPartnerName) {
		DeliveryPartnerName = deliveryPartnerName;
	}
}
