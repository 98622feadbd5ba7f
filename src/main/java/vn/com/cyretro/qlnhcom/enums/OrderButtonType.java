package vn.com.cyretro.qlnhcom.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

/**
 * Các loại nút chức năng trên phiếu order
 */
public enum OrderButtonType {
    /**
     * A new constant also needs a case in getButtonType, or its code reads back as NONE.
     */
    CALCULATE_MONEY(1),// nút tính tiền của booking
    DELIVERY(2),// là loại nút giao hàng, không được hỗ trợ trong ứng dụng
    CHECK_OUT_ITEM(4),// là loại nút checkout đồ - nút khóa đồ
    RECEIVE_TABLE(11),// nút nhận bàn
    ARRAGE_TABLE(12),// nút xếp bàn
    CALL_DISH_FOR_BOOKING(5),// nút gọi món cho booking
    SEND_TO_KITCHEN_BAR(6),
    REQUEST_CHECK_OUT(13),// Yêu cầu thanh toán
    REQUEST_CHECK_OUT_NOTE(14),// Yêu cầu thanh toán +  ghi chú
    CANCEL_ORDER(10),// nút Loại bỏ
    MERGER_ORDER(8),// gộp order
    FORWARD_TABLE(7),// chuyển bàn
    DETAIL_ORDER(15),// nút chi tiết
    SPLIT_ORDER(16),// nút tách hóa đơn
    REQUEST_DRAFT_BILL_5FOOD(17),// Gui phieu tam tinh 5food
    PRINT_ITEM_CHECKING(9),//SỰ kiện in bồi rồi
    RE_PRINT_CHECK_ITEM(18),
    RE_PRINT_SEND_KITCHEN(19),
    MORE(20), // Hiển thị một ô thêm nhiều chức năng
    NONE(0);

    /**
     * Codes are not in declaration order, so compare by getValue() and never by ordinal().
     */
    private final int value; // Giá trị mã loại ấn phần tử .
    OrderButtonType(int value) {
        this.value = value;
    }

    /**
     * tên của các nút
     */
    public String getName(Context context) {
        // MORE, NONE and DELIVERY have no string resource and fall to the default, which returns
        // an empty string instead of null.
        switch (this) {
            case CALCULATE_MONEY:
                return context.getString(R.string.order_list_btn_take_bill);
            case CHECK_OUT_ITEM:
                return  context.getString(R.string.order_list_btn_check_out_item);
            case RECEIVE_TABLE:
                return context.getString(R.string.order_list_btn_receive_table);
            case ARRAGE_TABLE:
                return context.getString(R.string.order_list_btn_arrange_table);
            case CALL_DISH_FOR_BOOKING:
                return context.getString(R.string.order_list_btn_dish_for_booking);
            case SEND_TO_KITCHEN_BAR:
                return context.getString(R.string.order_list_btn_send_to_kitchen_bar);
            case REQUEST_CHECK_OUT:
                return context.getString(R.string.order_list_btn_request_payment);
            case REQUEST_CHECK_OUT_NOTE:
                return context.getString(R.string.order_list_btn_request_payment_with_note);
            case CANCEL_ORDER:
                return context.getString(R.string.order_list_btn_delete_order);
            case MERGER_ORDER:
                return context.getString(R.string.order_list_btn_combine_order);
            case FORWARD_TABLE:
                return context.getString(R.string.order_list_btn_move_table);
            case DETAIL_ORDER:
                return context.getString(R.string.order_list_btn_serve);
            case SPLIT_ORDER:
                return context.getString(R.string.order_list_btn_split_order);
            case REQUEST_DRAFT_BILL_5FOOD:
                return context.getString(R.string.order_list_btn_send_request_draft_bill_5food);
            case PRINT_ITEM_CHECKING:
                return context.getString(R.string.order_list_btn_print_item_checking);
            case RE_PRINT_CHECK_ITEM:
                return context.getString(R.string.label_re_print_check_item);
            case RE_PRINT_SEND_KITCHEN:
                return context.getString(R.string.label_re_print_send_kitchen);
            default: return "";
        }
    }

    /**
     * Maps a stored code to its button type. Codes 2 and 3 and any unknown code give NONE, so
     * DELIVERY is never returned even though its value is 2.
     */
    public static OrderButtonType getButtonType(int buttonType) {
        switch (buttonType) {
            case 1:
                return OrderButtonType.CALCULATE_MONEY;
            case 2:
                return OrderButtonType.NONE;
            case 3:
                return OrderButtonType.NONE;
            case 4:
                return OrderButtonType.CHECK_OUT_ITEM;
            case 5:
                return OrderButtonType.CALL_DISH_FOR_BOOKING;
            case 6:
                return OrderButtonType.SEND_TO_KITCHEN_BAR;
            case 7:
                return  OrderButtonType.FORWARD_TABLE;
            case 8:
                return OrderButtonType.MERGER_ORDER;
            case 9:
                return OrderButtonType.PRINT_ITEM_CHECKING;
            case 10:
                return OrderButtonType.CANCEL_ORDER;
            case 11:
                return OrderButtonType.RECEIVE_TABLE;
            case 12:
                return OrderButtonType.ARRAGE_TABLE;
            case 13:
                return OrderButtonType.REQUEST_CHECK_OUT;
            case 14:
                return OrderButtonType.REQUEST_CHECK_OUT_NOTE;
            case 15:
                return OrderButtonType.DETAIL_ORDER;
            case 16:
                return OrderButtonType.SPLIT_ORDER;
            case 17:
                return OrderButtonType.REQUEST_DRAFT_BILL_5FOOD;
            case 18:
                return OrderButtonType.RE_PRINT_CHECK_ITEM;
            case 19:
                return OrderButtonType.RE_PRINT_SEND_KITCHEN;
            case 20:
                return OrderButtonType.MORE;
            default:
                return OrderButtonType.NONE;
        }
    }

    /**
     * This is the code that getButtonType reads back. It round-trips for every constant except
     * DELIVERY.
     */
    public int getValue() {
        return this.value;
    }
}
