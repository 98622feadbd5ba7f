package vn.com.cyretro.qlnhcom.enums;

/**
 * Push notification kinds, matched on their int value.
 */
public enum NotificationEntryType {
    /**post chuẩn bị hàng từ mac*/
    ISMAC(1),
    /**những noitication cần show dialog*/
    REQUEST_PAYMENT(2),
    /**thông báo item hết hàng trong kho*/
    IS_OUT_OF_STOCK(3),
    /**thông báo item còn hàng trở lại trong kho*/
    IS_REMAIN(4),
    /*----FIVE FOOD----*/
    /**Sự kiện hủy yêu cầu lên hóa đơn từ fivefood*/
    FIVEFOOD_DENY_REQUEST_DRAFT_BILL(5),
    /**fivefood đã xác nhận thanh toán tiền mặt*/
    FIVEFOOD_ACCEPT_PAYMENT_CASH(6),
    /**fivefood đã xác nhận thanh toán tiền thẻ*/
    FIVEFOOD_ACCEPT_PAYMENT_CARD(7),
    /**fivefood đã xác nhận thanh toán bằng ZaloPay*/
    FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY(8),
    /**fivefood xác nhận thanh toán sai số tiền*/
    FIVEFOOD_INCORRECT_PAYMENT(9),
    /**sự kiện gọi món*/
    FIVEFOOD_CALL_ITEMS(10),
    /**sự kiện hủy món */
    FIVEFOOD_CANCEL_ITEMS(11),
    /**fivefood yeu cau thanh toan */
    FIVEFOOD_REQUEST_PAYMENT(12),


    /*------------cukCuk------------*/
    /**ứng dụng chuẩn bị xong hàng cho cuk cuk*/
    CUKCUK_ISMAC(13),

    /*------------Cân hàng-----------*/

    /** nhận 1 stick để cân sản phẩm */
    REQUIRE_WEIGHING(15),
    /** Thông báo cho CukCuk ghi nhận sp đã cân */
    WEIGHED(16),
    /** Nhận 1 stick để cân lại sản phâm */
    REWEIGH(17),
    /** Báo sự kiện hết hàng khi cân */
    OUT_OF_STOCK_WHEN_WEIGHING(18),
    /**
     * Code 14 is unused; numbering goes from 13 straight to 15.
     */
    CONFIRM_WEIGHING(19),



    /**thông báo booking delivery*/
    BOOKING_DELIVERY(20),
    /**thông báo hủy booking delivery*/
    CANCEL_BOOKING_DELIVERY(21),
    /**thông báo đơn online chưa xác nhận*/
    ORDER_ONLINE_UN_CONFIRM(22),
    /**thông báo đơn online bị hủy*/
    ORDER_ONLINE_CANCEL(23),
    /**thông đơn hàng nâng cấp AHAMOVE*/
    AHAMOVE_ORDER(24),
    /**thông đơn hàng nâng cấp GRAP*/
    GRAB_ORDER(25),
    /**thông đơn hàng KH tự book AHAMOVE*/
    SELF_BOOKING(26);

    private int value;

    NotificationEntryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values, including 14, map to ISMAC instead of null. An unrecognised code is
     * therefore handled as a mac preparation notice, so new codes must be added here.
     */
    public static NotificationEntryType getNotificationType(int value) {
        switch (value) {
            case 1:
                return ISMAC;
            case 2:
                return REQUEST_PAYMENT;
            case 3:
                return IS_OUT_OF_STOCK;
            case 4:
                return IS_REMAIN;
            case 5:
                return FIVEFOOD_DENY_REQUEST_DRAFT_BILL;
            case 6:
                return FIVEFOOD_ACCEPT_PAYMENT_CASH;
            case 7:
                return FIVEFOOD_ACCEPT_PAYMENT_CARD;
            case 8:
                return FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY;
            case 9:
                return FIVEFOOD_INCORRECT_PAYMENT;
            case 10:
                return FIVEFOOD_CALL_ITEMS;
            case 11:
                return FIVEFOOD_CANCEL_ITEMS;
            case 12:
                return FIVEFOOD_REQUEST_PAYMENT;
            case 13:
                return CUKCUK_ISMAC;
            case 15:
                return REQUIRE_WEIGHING;
            case 16:
                return WEIGHED;
            case 17:
                return REWEIGH;
            case 18:
                return OUT_OF_STOCK_WHEN_WEIGHING;

            case 19:
                return CONFIRM_WEIGHING;
            case 20:
                return BOOKING_DELIVERY;
            case 21:
                return CANCEL_BOOKING_DELIVERY;
            case 22:
                return ORDER_ONLINE_UN_CONFIRM;
            case 23:
                return ORDER_ONLINE_CANCEL;
            case 24:
                return AHAMOVE_ORDER;
            case 25:
                return GRAB_ORDER;
            case 26:
                return SELF_BOOKING;
            default:
                return ISMAC;
        }
    }
}
