package vn.com.cyretro.qlnhcom.enums;

/**
 * Kiểu
 * <ul>
 * <li>CUSTOMER : Khách hàng</li>
 * <li>STUDENT : Học sinh</li>
 * <li>HANDICAP : Khuyết tật</li>
 * </ul>
 */
public enum CustomerType {

    CUSTOMER, // Khách hàng
    STUDENT, // Học sinh
    HANDICAP // Khuyết tật
}
