package vn.com.cyretro.qlnhcom.object.service;

/**
 * Kết quả kiểm tra tổng số thiết bị; Data là chuỗi JSON số thiết bị của chi nhánh.
 */
public class CheckTotalDeviceResponse {
    private boolean Success;
    private String Data;

    public boolean isSuccess() {
        return Success;
    }

    public String getData() {
        return Data;
    }
}
