package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;

/**
 * Data holder for one print or reprint record; it can carry either an order with its details or a
 * booking with its details.
 */
public class ReprintHistory {
    public Order getOrder() {
        return order;
    }
    public void setOrder(Order order) {
        this.order = order;
    }
    /**
     * This overload sets isOrder, not the order object, so setOrder(true) and setOrder(order)
     * change different fields despite sharing a name.
     */
    public void setOrder(boolean order) {
        isOrder = order;
    }
    public Booking getBooking() {
        return booking;
    }
    public List<BookingDetail> getBookingDetailList() {
        return bookingDetailList;
    }
    public String getBranchID() {
        return BranchID;
    }
    public Date getCancelDate() {
        return CancelDate;
    }
    public String getCancelName() {
        return CancelName;
    }
    public String getCreatedBy() {
        return CreatedBy;
    }
    public Date getCreatedDate() {
        return CreatedDate;
    }
    /**
     * The raw DataContent string and DataContentObj are stored independently; setting one never
     * updates the other, so callers must keep them in step.
     */
    public String getDataContent() {
        return DataContent;
    }
    public DataContent getDataContentObj() {
        return DataContentObj;
    }
    public String getDeviceID() {
        return DeviceID;
    }
    public int getEditMode() {
        return EditMode;
    }
    public String getItemName() {
        return ItemName;
    }
    public String getMasterKitchenBarID() {
        return MasterKitchenBarID;
    }
    public String getModifiedBy() {
        return ModifiedBy;
    }
    public Date getModifiedDate() {
        return ModifiedDate;
    }
    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }
    public int getPrintType() {
        return PrintType;
    }
    public String getRefDetailID() {
        return RefDetailID;
    }
    public String getRefID() {
        return RefID;
    }
    public String getRefParentID() {
        return RefParentID;
    }
    public int getReprintCount() {
        return ReprintCount;
    }
    public String getReprintHistoryID() {
        return ReprintHistoryID;
    }
    public Date getResendDate() {
        return ResendDate;
    }
    public String getResenderName() {
        return ResenderName;
    }
    public Date getSendDate() {
        return SendDate;
    }
    public String getSendGroupID() {
        return SendGroupID;
    }
    public int getSendType() {
        return SendType;
    }
    public String getSenderName() {
        return SenderName;
    }
    /**
     * When false the record is for a booking; the booking fields then apply and the order fields
     * may stay null.
     */
    public boolean isOrder() {
        return isOrder;
    }
    public boolean isParentOfComboOrMaterial() {
        return isParentOfComboOrMaterial;
    }
    public boolean isReprint() {
        return IsReprint;
    }
    public void setBooking(Booking booking) {
        this.booking = booking;
    }
    public void setBookingDetailList(List<BookingDetail> bookingDetailList) {
        this.bookingDetailList = bookingDetailList;
    }
    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }
    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }
    public void setDataContent(String dataContent) {
        DataContent = dataContent;
    }
    public void setDataContentObj(DataContent dataContentObj) {
        DataContentObj = dataContentObj;
    }
    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }
    public void setItemName(String itemName) {
        ItemName = itemName;
    }
    public void setMasterKitchenBarID(String masterKitchenBarID) {
        MasterKitchenBarID = masterKitchenBarID;
    }
    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
    /**
     * Setter drops the is prefix, giving the bean property name parentOfComboOrMaterial.
     */
    public void setParentOfComboOrMaterial(boolean parentOfComboOrMaterial) {
        isParentOfComboOrMaterial = parentOfComboOrMaterial;
    }
    public void setPrintType(int printType) {
        PrintType = printType;
    }
    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }
    public void setRefID(String refID) {
        RefID = refID;
    }
    public void setRefParentID(String refParentID) {
        RefParentID = refParentID;
    }
    /**
     * Setter and getter for IsReprint use reprint as the property name, separate from
     * ReprintCount, which is not updated by it.
     */
    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }
    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }
    public void setReprintHistoryID(String reprintHistoryID) {
        ReprintHistoryID = reprintHistoryID;
    }
    public void setResendDate(Date resendDate) {
        ResendDate = resendDate;
    }
    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }
    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }
    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }
    public void setSendType(int sendType) {
        SendType = sendType;
    }
    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
    ////region public properties
    /**
     * ID của dữ liệu in lại
     */
    private String ReprintHistoryID;

    /**
     * Số lần in lại
     */
    private int ReprintCount;

    /**
     * Ngày in lại
     */
    private Date ModifiedDate;

    /**
     * ID của máy in lại
     */
    private String DeviceID;

    /**
     * ID của nhóm gửi của lần in đầu tiên
     */
    private String SendGroupID;

    /**
     * Tên nhóm gửi của lần in đầu tiên
     */
    private String SenderName;

    /**
     * ID của chứng từ sử dụng in gần nhất
     */
    private String RefID;

    /**
     * ID của chi tiết sử dụng in gần nhất
     */
    private String RefDetailID;

    /**
     * Kiểu chứng từ: booking hay order
     */
    private int EditMode;

    /**
     * Ngày gửi lần đầu tiên
     */
    private Date SendDate;

    /**
     * Người gửi lần đầu tiên
     */
    private String CreatedBy;

    /**
     * CreatedDate is kept next to SendDate, yet neither is set from the other here.
     */
    private Date CreatedDate;

    /**
     * Ngày gửi gần nhất
     */
    private Date ResendDate;

    /**
     * Người gửi lại gần nhất
     */
    private String ResenderName;

    /**
     * Người in lại cuối cùng
     */
    private String ModifiedBy;

    private String ItemName;
    /**
     * Data content order
     */
    private String DataContent;
    /**
     * Kiểu in: là in sheet: kiểu 1, in danh sách bên bếp: kiểu 2
     */
    private int PrintType;
    /**
     * ID của chi tiết cha sử dụng in gần nhất
     */
    private String RefParentID;
    private String BranchID;
    /**
     * Có phải là in lại hay không
     */
    private boolean IsReprint;
    /**
     * Là đang in với data là 1 order
     */
    private boolean isOrder; // nếu là false thì sẽ là để in cho booking

    /**
     * Kiểu gửi đang in danh sách bên bếp: lần đầu tiên, thay đổi, hủy...
     * Thêm mới thì để = 0
     */
    private int SendType;

    /**
     * The booking pair and the order pair are both present on every instance; nothing clears the
     * unused pair when isOrder changes.
     */
    private Booking booking; // đặt bàn đang in
    private List<BookingDetail> bookingDetailList;// danh sách chi tiết đặt bàn đang in

    private Order order; // order đang in
    private boolean isParentOfComboOrMaterial; // có phải là chi tiết cha của cái trong danh sách in lại không
    private List<OrderDetail> orderDetailList; // chi tiết order đang in

    /**
     * ID của nhóm bếp bar
     */
    private String MasterKitchenBarID;
    private String CancelName; // Người in hủy
    private Date CancelDate;
    private DataContent DataContentObj; // đối tượng của cái source datacontent
}
