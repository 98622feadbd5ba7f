package vn.com.cyretro.qlnhcom.object;

/**
 * Each constant's int code is fixed: BOOKING is 1 and DONE is 7. Reordering the constants does not
 * change the codes that getType returns.
 */
public enum EBookingDeliveryStatus {
	// Đơn chờ: Khách đặt
	// Đơn chờ: Chấp nhận
	// Đơn chờ: Từ chối
	// Đơn chờ: Hủy
	// Đơn chờ: Chờ giao - chờ ng tới lấy
	// Đơn chờ: Đang giao
	BOOKING(1), ACCEPTION(2), REJECTION(3), CANCEL_BOOKING(4), PENDING_DELIVERY(
			5), DELIVERING(6), DONE(7);
	/**
	 * Holds the int code passed to the constructor; it is never changed afterwards.
	 */
	private int type;

	private EBookingDeliveryStatus(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	
}
