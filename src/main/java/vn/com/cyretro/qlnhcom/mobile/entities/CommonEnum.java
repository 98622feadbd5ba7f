package vn.com.cyretro.qlnhcom.mobile.entities;

public class CommonEnum {

    /**
     * Edit mode
     */
    public enum EditMode {
        /**
         * Thêm = 1
         */
        Add(1),
        /**
         * Sửa = 2
         */
        Edit(2),
        /**
         * Xóa = 3
         */
        Delete(3);

        /**
         * Stores the code returned by getValue; Add is 1, Edit is 2, Delete is 3.
         */
        EditMode(int value) {
            this.value = value;
        }

        /**
         * Package-private and not final, so code in this package could change a constant's value
         * at runtime.
         */
        int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * enum loại báo cáo của cài đặt báo cáo ở trao đổi dữ liệu
     */
    public enum SettingReportType {
        /**
         * đồng bộ theo khung thời gian
         */
        TIME,
        /**
         * đồng bộ theo số khách
         */
        GUEST,
        /**
         * đồng bộ thông tin ứng dụng
         */
        INFO_APP,
        /**
         * phản hồi
         */
        FEED_BACK,
        /**
         * Has no descriptive comment, unlike its neighbours.
         */
        PASS_CODE,
        /**
         * thông tin công ty
         */
        COMPANY
    }

    /**
     * @enum MenuItemType
     * <p>
     * Enum khai báo loại menu ở left menu
     */
    public enum MenuItemType {
        /**
         * menu GĐ nhanh
         */
        QUICK_SERVICE,
        /**
         * menu danh sách hóa đơn
         */
        LIST_INVOICE,
        /**
         * menu sổ đặt bàn
         */
        BOOKING_NOTE,
        /**
         * menu sổ giao hàng
         */
        DELIVERY_NOTE,
        /**
         * menu công nợ
         */
        DEBIT,
        /**
         * menu Báo cáo thanh toán
         */
        CASH_PAYMENT,

        /**
         * menu báo cáo hoạt động trong ca
         */
        REPORT_ACTION_IN_SHIFT_RECORD,

        /**
         * menu Hủy hóa đơn
         */
        CANCEL_INVOICE,
        /**
         * kết nối bộ nhớ
         */
        CONNECTION_MEMORY,
        /**
         * đặt món
         */
        ORDER,
        /**
         * menu sơ đồ bàn
         */
        MAP,
        /**
         * Giới thiệu
         */
        ABOUT,
        /**
         * Đăng xuất
         */
        LOGOUT,
        /**
         * Giới thiệu ứng dụng cho bạn bè
         */
        INVITE_FRIEND,
        /**
         * Đánh giá ứng dụng
         */
        RATING_APP,
        /**
         * gửi phản hồi
         */
        FEED_BACK,
        /**
         * trung tâm hướng dẫn
         */
        HELP,
        /**
         * thay đổi ngôn ngữ
         */
        CHANGE_LANGUAGE,
        /**
         * thông báo
         */
        NOTIFICATION,
        /**
         * thay đổi mật khẩu
         */
        CHANGE_PASS,
        /**
         * Has no descriptive comment, unlike the surrounding menu entries.
         */
        SERVE,
        /**
         * trao đổi dữ liệu
         */
        SYNC,
        /**
         * hình ảnh món ăn
         */
        IMAGE_FOOD,
        /**
         * Cài đặt
         */
        SETTINGS,
        /**
         * Mua ngay
         */
        BUY_NOW,
        /**
         * Gói dịch vụ
         */
        SUBSCRIBER,
        /**
         * Báo cáo
         */
        REPORTINCOME,
        /**
         * Spelled as it stands; no comment describes it.
         */
        REVERSATION,
        /**
         * Hóa đơn bổ sung
         */
        SAINVOICE,
        /**
         * Hình ảnh thực đơn
         */
        IMAGE_ORDER,
        /**
         * Hàng hóa
         */
        INVENTORY_ITEM,
        /**
         * Nhóm hàng hóa
         */
        INVENTORY_ITEM_CATEGORY,
        /**
         * Cập nhật sơ đồ bàn
         */
        MAP_SETTING,
        /**
         * Gọi đồ nhanh
         */
        QS_ADD_ORDER,
        /**
         * Lịch sử gửi bếp
         */
        SEND_KITCHEN_BAR_HISTORY,
        /**
         * Gửi báo lỗi
         */
        SEND_ERROR,
        /**
         * Gợi ý thiết bị
         */
        DEVICE_SUGGEST,
        /**
         * Chốt ca
         */
        CLOSE_SHIFT_PAYMENT,

        /**
         * Chốt sổ
         */
        CLOSE_BOOK,

        /**
         * bàn giao ca
         */
        HANDOVER_ORDER,
        /**
         * giới thiệu 5food
         */
        INTRODUCE_5FOOD,
        /**
         * hỗ trợ
         */
        MISA_SUPPORT,
        /**
         * cài đặt in
         */
        PRINT_SETTING,

        /**
         * tự đặt bàn
         */
        SELF_BOOKING_LIST,

        /**
         * yêu cầu tạo đơn cho nhân viên
         */
        REQUEST_CREATE_ORDER_5FOOD,

        /**
         * chính sách bảo mật
         */
        POLICY_PRIVACY,

        /**
         * yêu cầu cân
         */
        REQUIRE_WEIGHTING,

        /**
         * duyệt yêu cầu cân
         */
        CONFIRM_WEIGHTING,

        /**
         * danh sách giao hàng
         */
        DELIVERY_BOOK,

        /**
         * check xem thiết bị có kết nối vào server không
         */
        CHECK_SERVER,

        /**
         * danh sách giao hàng của 5food
         */
        DELIVERY_5FOOD,

        /**
         * danh sách giao hàng từ web
         */
        DELIVERY_WEB,

        /**
         * danh sách giao hàng của Grab
         */
        DELIVERY_GRAB,

        /**
         * danh sách giao hàng của Loship
         */
        DELIVERY_LOSHIP,

        /**
         * cài đặt thông tin thuế của thiết bị
         */
        DEVICE_TAX_INFO_SETTING,

        /**
         * chốt ca
         */
        CLOSE_BOOK_SHIFT,

        /**
         * chốt ngày
         */
        CLOSE_BOOK_DAY,

        /**
         * hóa đơn GTGT
         */
        VAT_SAINVOICE,

        /**
         * đăng kí lock hóa đơn
         */
        LOCK_BOOK,

        /**
         * đặt hàng
         *
         */
        SELF_BOOKING,

        /**
         * kiến thức
         */
        KNOWLEDGE,

        /**
         * bài học sử dụng app
         */
        LESSON_USE_APP,

        /**
         * bài học marketing online
         */
        LESSON_MARKETING,

        /**
         * hỗ trợ khách hàng online
         */
        LIVE_CHAT,
        /**
         * cấp voucher
         */
        ISSUE_VOUCHER,

        /**
         * menu đọc thực đơn
         */
        MENU_BOOK,
        /**
         * ca làm việc
         */
        WORK_SHIFT


    }

    /**
     * loại tham chiếu (hóa đơn, trả lại hóa đơn, đặt bàn)
     */
    public enum RefType {
        /**
         * tham chiếu tới hóa đơn
         */
        INVOICE(0),
        /**
         * tham chiếu tới trả lại hóa đơn
         */
        RETURN(1),
        /**
         * tham chiếu tới đặt bàn
         */
        ORDER(2);

        /**
         * Codes start at 0 here, unlike EditMode and QueueAction which start at 1.
         */
        int value;

        /**
         * INVOICE is 0, RETURN is 1, ORDER is 2.
         */
        RefType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Role
     */
    public enum Role {
        // Thu ngân
        Role_Saler(1),
        // Full quyền
        Role_Full(2),
        // Lễ tân
        Role_Receptionist(3),
        // Nhân viên cân
        Role_Weighting(4);
        /**
         * Codes run from 1 to 4 in declaration order; there is no lookup from an int back to a
         * Role.
         */
        int value;

        private Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Kiểu action trong queue
     */
    public enum QueueAction {
        // Thêm
        INSERT(1),
        // Sửa
        UPDATE(2),
        // Xóa
        DELETE(3);

        int value;

        /**
         * INSERT is 1, UPDATE is 2, DELETE is 3; there is no reverse lookup from a code.
         */
        QueueAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
