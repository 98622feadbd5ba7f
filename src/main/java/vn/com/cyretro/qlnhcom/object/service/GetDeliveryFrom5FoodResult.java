package vn.com.cyretro.qlnhcom.object.service;

/**
 * Kết quả lấy / cập nhật đơn giao hàng từ 5Food; Data là chuỗi JSON, Page và TokenPage dùng để
 * lấy trang kế tiếp.
 */
public class GetDeliveryFrom5FoodResult {
    private boolean Success;
    private String Data;
    private int Page;
    private String TokenPage;

    public boolean isSuccess() {
        return Success;
    }

    public String getData() {
        return Data;
    }

    public int getPage() {
        return Page;
    }

    public String getTokenPage() {
        return TokenPage;
    }
}
