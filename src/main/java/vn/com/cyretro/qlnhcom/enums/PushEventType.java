package vn.com.cyretro.qlnhcom.enums;

/**
 * Has no numeric codes, so any serialized form depends on name() or ordinal(). Renaming a constant
 * breaks name-based matching, and inserting one breaks ordinal-based matching. The entries cover
 * two kinds of signal: events pushed to clients, such as order, invoice, employee and branch
 * changes, and error outcomes at the end, such as ORDER_IS_PAID,
 * ORDER_NOT_EXIST_OR_MERGED_BY_OTHER and UNKNOWN_EXCEPTION. They share one enum, so a handler
 * switching on it may see either kind. The documented server-state constants, such as INACTION,
 * BRANCH_STOP and EMPLOYEE_QUIT, tie to blocking order creation or logging out, so a new value
 * should be checked against every switch that handles this type. Constant names such as
 * STARTER_NOT_INFOMATION and RESTAURENT_TYPE_FAST_FOOD must keep their exact spelling if names are
 * compared.
 */
public enum PushEventType
{
    ORDER_JOIN_PAID,
    ORDER_DELIVERY,
    ORDER_CANCEL,
    ORDER_DELETE,
    ORDER_STATUS,
    ORDER_CHANGE,
    ORDER_JOIN_CANCEL,
    ORDER_JOIN_DELETE,
    /// <summary>
    /// sự kiện xóa đơn hàng do máy khác gọi đưa qua
    /// </summary>
    ORDER_DELETE_BY_OTHER,
    /// <summary>
    /// Sự kiện thanh toán hóa đơn bởi máy khác gửi qua
    /// </summary>
    ORDER_PAID_BY_OTHER,
    /// <summary>
    /// sự kiện thay đổi định danh sever, xác định bởi máy nào được chọn là server của nhà hàng
    /// </summary>
    CHANGE_SERVER_DEVICE_ID,
    /// <summary>
    /// sự kiện liên quan đến token, token đăng nhập không hợp lệ, 
    /// sự kiện này tạo ra khi token đăng nhập ở trên server chưa đăng nhập mới nhất của token phía client
    /// </summary>
    TOKEN_INVALID,
    /// <summary>
    /// sự kiện thay đổi service guid, đổi server nhưng vẫn giữ lại dữ liệu, 
    /// sự kiện này được tạo ra khi trên điện thoại có chứa mã branchID đã tồn tại trước đây mà máy chủ này có ServerGuidService khác với chính máy chủ này lúc trước
    /// </summary>
    CHANGE_SERVER_DEVICE_ID_LOGIN,
    /// <summary>
    /// sự kiện đăng nhập gây ra thay đổi phiên bản của database phục vụ việc truyền tải dữ liệu
    /// </summary>
    RESET_VERSION_LOGIN,
    /// <summary>
    /// sự kiện tạo ra khi trên server tạo tài khoản mới, client dùng để cập nhật lại thông tin của các brand bởi của account này
    /// </summary>
    NEW_BRAND,
    /// <summary>
    ///             sự kiện tạo ra khi trên server kiểm tra thấy dữ liệu báo là không chính xác, client dùng để push OfflineOutSyncVersion cho toàn bộ lịch sử offline sau đó
    /// </summary>
    OFFLINE_OUT_SYNC,
    /// <summary>
    ///             sự kiện cho biết sever cần reser phiên bản, dữ liệu giữa các máy đã thay đổi
    /// </summary>
    RESET_VERSION,
    /// <summary>
    ///             sự kiện hủy tách/gộp bàn dùng chung
    /// </summary>
    CHANGE_TABLE_CANCEL,
    /// <summary>
    ///             sự kiện xóa hóa đơn bằng tách/gộp bàn dùng chung
    /// </summary>
    CHANGE_TABLE_DELETE,
    /// <summary>
    ///             sự kiện thanh toán bằng tách/ gộp bàn dùng chung
    /// </summary>
    CHANGE_TABLE_PAID,
    /// <summary>
    ///             sự kiện xóa hóa đơn
    /// </summary>
    INVOICE_DELETE,
    /// <summary>
    ///         sự kiện thanh toán hóa đơn
    /// </summary>
    INVOICE_PAID,
    /// <summary>
    ///            sự kiện thay đổi hóa đơn
    /// </summary>
    INVOICE_CHANGED,
    /// <summary>
    ///           sự kiện hủy hóa đơn
    /// </summary>
    INVOICE_CANCEL,
    /// <summary>
    ///           đóng ca
    /// </summary>
    CLOSED_SHIFT,
    /// <summary>
    ///         dữ liệu của nhà hàng không hoạt động nữa không được phép tạo đơn
    /// </summary>
    INACTION,
    /// <summary>
    ///         nhà hàng chưa được super admin cấu hình xong, không tạo đơn được
    /// </summary>
    STARTER_NOT_INFOMATION,
    /// <summary>
    ///            nhà hàng chưa được phép tạo đơn
    /// </summary>
    ALLOW_USE_SOFTWARE,
    /// <summary>
    ///         xóa nhân viên
    /// </summary>
    EMPLOYEE_DELETE,
    /// <summary>
    ///             nhân viên đã nghỉ -> đóng dữ liệu offline và không cho tạo đơn
    /// </summary>
    EMPLOYEE_QUIT,
    /// <summary>
    ///             Thay đổi dữ liệu nhân viên. Kéo dữ liệu về
    /// </summary>
    EMPLOYEE_CHANGED,
    /// <summary>
    ///             nhân viên đổi mật khẩu
    /// </summary>
    EMPLOYEE_CHANGE_PASS,
    /// <summary>
    ///             nhân viên thay đổi vai trò, tạo offline yêu cầu thay đổi version của tất cả người trong nhà hàng về thông tin vai trò
    /// </summary>
    EMPLOYEE_CHANGE_ROLE,
    /// <summary>
    ///             bắt buộc thay đổi phiên bản android
    /// </summary>
    FORCE_VERSION,
    /// <summary>
    ///             tình huống sevIP thay đổi, bắn ra về các máy khách
    /// </summary>
    SERVER_VERSION,
    /// <summary>
    ///             sự kiện tạo ra khi server push về máy khách biết trái nhà hàng này đến hạn thanh toán
    /// </summary>
    SERVER_INACTIVE,
    /// <summary>
    ///             sự kiện reset database khi sever push về máy khách khi đã đến hạn quyền sử dụng của gói dùng thử
    /// </summary>
    RESET_TRIAL_DB,
    /// <summary>
    ///             sự kiện chi nhánh hết hạn khi server login phát hiện ra mà không cho đăng nhập
    /// </summary>
    BRANCH_INACTIVE,
    /// <summary>
    ///             sự kiện chi hanh bị ngừng hoạt động khi server login phát hiện ra mà ko cho đăng nhập
    /// </summary>
    BRANCH_STOP,
    /// <summary>
    ///             nhà hàng chọn loại fas food thì không cho chạy phần bàn, chỉ cho bán mang về
    /// </summary>
    RESTAURENT_TYPE_FAST_FOOD,
    /// <summary>
    ///             thay đổy dữ liệu của tất cả máy cùng lúc
    /// </summary>
    DATA_CHANGE,
    /// <summary>
    ///             đây là case 1 đơn hàng khi gửi bếp nó sẽ có 2 trường hợp, gửi chỉ bếp, chỉ quầy bar hoặc cả 2
    /// </summary>
    NOT_USE_KITCHEN_BAR,
    /// <summary>
    ///             sự kiện xóa công ty tạo ra khi kích hoạt tài khoản đã có dữ liệu
    /// </summary>
    DATA_USER_DELETED,
    /// <summary>
    ///             domain đã bị thay đổi khi kích hoạt tài khoản đã có dữ liệu cảnh báo đến các máy PoS phải thay đổi domian mới
    /// </summary>
    DOMAIN_CHANGED,
    /// <summary>
    ///             sự kiện xóa máy cho phép 1 tài khoản đăng xuất khỏi các máy đang chạy còn lại trong cùng tài khoản
    /// </summary>
    DEVICE_DELETE,
    /// <summary>
    ///             sự kiện khi mua kích hoạt gói dùng thử đăng nhập số điện thoại có 10 số không thể tạo mới đc
    /// </summary>
    LOGIN_NEW_PHONE_NUMBER_10,
    /// <summary>
    ///             lỗi đến từ phía server exception
    /// </summary>
    SERVER_EXCEPTION,
    /// <summary>
    ///             đơn hàng đã thanh toán
    /// </summary>
    ORDER_IS_PAID,
    /// <summary>
    ///             đơn hàng đã hủy
    /// </summary>
    ORDER_IS_CANCEL,
    /// <summary>
    ///             đơn hàng không tồn tại (đã gộp bởi máy khác/ xóa do máy khác)
    /// </summary>
    ORDER_NOT_EXIST_OR_MERGED_BY_OTHER,
    /// <summary>
    ///             đơn hàng bị thay đổi khi thanh toán
    /// </summary>
    ORDER_CHANGE_WHEN_PAYMENT,
    /// <summary>
    ///             cac lỗi khác không thống kê
    /// </summary>
    UNKNOWN_EXCEPTION
}
