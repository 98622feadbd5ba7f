package vn.com.cyretro.qlnhcom.enums;

/**
 * Has no numeric codes; code relies only on the constant identity.
 */
public enum PriceConflictType 
{
	/**
	 * Không gây xung đột
	 */
	NO_CONFLICT, 
	
	/**
	 * Đơn đang được tính giá cho 2 khu vực ăn khác nhau. Đề nghị chỉ chọn 1 khu ăn để tính giá.
	 */
	ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER,
	
	
	/**
	 * Xác nhận nếu muốn cập nhật giá theo "Khu vực ăn" và "Bảng giá" cho đơn hàng hay để giữ nguyên như lúc lưu đơn.
	 */
	CONFIRM_UPDATE_PRICE_ORDER_BY_AREA

}
