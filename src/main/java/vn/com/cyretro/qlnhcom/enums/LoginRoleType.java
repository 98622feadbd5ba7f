/*
 * Lists the login account kinds and permissions. Each constant stores a fixed Vietnamese
 * description, set once in the constructor and returned by getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 *Các kiểu dăng nhập trên ứng dụng
 */
public enum LoginRoleType {
    ORDER("Đăng nhập bằng tài khoản ghi order"),
    CASHIER("Đăng nhập bằng tài khoản thu ngân"),
    ADMIN("Đăng nhập bằng tài khoản quản lý"),
    ADMIN_MENU("Quyền quản lý thực đơn"),
    ORDER_PAYMENT("Quyền ghi order kiêm thu tiền"),

    RECEPTIONLIST("Quyền nhân viên lễ tân"),

    WEIGHTING_STAFF("Quyền nhân viên cân đồ");
    private String value;
    LoginRoleType(String value){
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }
}
