package vn.com.cyretro.qlnhcom.enums;

/**
 * Each constant holds the setting key string that getValue returns. The name and the key can
 * differ, for example PRINT_DIRECT_VIA_PC maps to "PrintDirectViaPCNew".
 */
public enum FeatureSetting {
    /**
     * Người dùng khi nhận thanh toán thì tự động hệ thống sẽ cộng thuế của từng món
     */
    TAX_FOR_INVENTORY_ITEM("TaxForInventoryItem"),

    /**
     * Người dùng khi nhận thanh toán thì tính thêm thuế vào tiền dịch vụ
     */
    APPLY_TAX_TO_SERVICE_FEE("CalTaxForService"),

    /**
     * Hiển thị thêm ghi chú chi tiêu ở phiếu
     */
    ENTERTAINMENT_NOTE("EntertainmentNote"),

    /**
     * 	được chốt sổ trong ứng dụng hay không
     */
    CLOSE_BOOK("CloseBook"),

    /**
     * tính năng bàn giao phiếu
     */
    ORDER_HAND_OVER_FEATURE("OrderHandoverFeature"),

    /**
     * mã bưu chính của nhà hàng
     */
    POSTAL_CODE("PostalCodeRestaurant"),

    /**
     * Chỉ được sử dụng duy nhất một type khi thanh toán
     */
    ACCEPT_ONLY_ONE_PAYMENT_TYPE("AcceptOnlyOnePaymentType"),

    /**
     * Tự động tạo hoá đơn bán lẻ khi sửa sau khi phiếu thanh toán
     */
    CREATE_SA_INVOICE_WHEN_EDIT("CreateSAInvoiceWhenEdit"),

    /**
     * The key string is what getValue returns, so changing it changes which setting is read.
     */
    PAYMENT_PARTICULAR("PaymentParticular"),

    /**
     * The key here is "UsingContinuousSAInvoiceRefNo", which does not match the constant name.
     */
    USING_CONTINUOUS_INVOICE_REF_NO("UsingContinuousSAInvoiceRefNo"),

    /**
     * Hiển thị mã pin của hoá đơn khi hoá đơn là EInvoice
     */
    DISPLAY_PIN_CODE("DisplayPinCode"),

    /**
     * Có áp dụng chính sách EU hay không
     */
    IS_POLICY_EU("IsPolicyEU"),

    /**
     * Cho phép điều chỉnh giá của vật tư hàng hoá vừa order xong
     */
    ALLOW_ADJUST_PRICE("AllowAdjustPrice"),

    /**
     * Số lần gửi bếp của 1 order
     */
    TIMES_TO_SEND_KITCHEN_IN_ORDER("TimesToSendKitchenInOrder"),

    /**
     * In trực tiếp qua PC
     */
    PRINT_DIRECT_VIA_PC("PrintDirectViaPCNew"),

    /**
     * Cho hiển thị màn hình thêm vật tư hàng hoá khi ấn icon add của nhóm vật tư hàng hoá
     */
    IS_AUTO_SHOW_INVENTORY_ITEM_ADDITION("IsAutoShowInventoryItemAdditionFeature"),

    /**
     * Tạo hoá đơn bán lẻ khi sửa và hủy hóa đơn
     */
    CREATE_SAINVOICE_WHEN_EDIT_AND_CANCEL("CreateSAInvoiceWhenEditAndCancel"),

    /**
     * setting tắt để người dùng không sửa được giá bán trong ứng dụng
     */
    IS_ALLOW_UPDATE_SALE_PRICE("IsAllowUpdateSalePrice"),

    /**
     * setting bật để in hóa đơn trực tiếp qua PC
     */
    PRINT_INVOICE_DIRECT_VIA_PC("PrintInvoiceDirectViaPC"),

    /**
     * setting bật khi chỉ cho người dùng order online
     */
    ONLY_ORDER_ONLINE("OnlyOrderOnline"),

    /**
     * setting tự động đăng xuất khi hoàn thành
     */
    AUTO_LOGOUT_WHEN_COMPLETED("AutoLogoutWhenCompleted"),

    /**
     * setting xuất thẻ cho khách hàng
     */
    ISSUE_VOUCHER_CARD("IssueVoucherCard"),

    /**
     * The trailing semicolon lets new constants be added above it without editing the line before.
     */
    ;

    /**
     * The setting key string returned by getValue.
     */
    private String value;

    FeatureSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


}
