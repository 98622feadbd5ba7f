/*
 * Holds plain values for one report row: each field starts at the Java default (null, 0 or false),
 * is filled only through its setter, and is read back unchanged by its getter. Most changes are
 * stored as a triple of Strings, a Title label plus an Old and a New value, so callers format
 * dates, quantities and phone numbers before setting them. Some values also exist as a Date or int
 * beside their String forms, and nothing keeps the two in step. Setters may be called in any
 * order.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Object báo cáo lịch sử tạo, thay đổi đặt hàng
 */
public class ReportChangeOrderBooking {
    /**
     * Returns null until setCustomerMobile is called. This number is stored apart from
     * CustomerTelOld and CustomerTelNew, and setting one never updates the others.
     */
    public String getCustomerMobile() {
        return CustomerMobile;
    }
    public String getCustomerName() {
        return CustomerName;
    }
    /**
     * CustomerNameNew, CustomerNameOld and CustomerNameTitle are three unlinked fields, and none
     * is derived from CustomerName. A row that shows a name change needs the caller to set the Old
     * value, the New value and the label; any one left unset reads back as null.
     */
    public String getCustomerNameNew() {
        return CustomerNameNew;
    }
    public String getCustomerNameOld() {
        return CustomerNameOld;
    }
    public String getCustomerNameTitle() {
        return CustomerNameTitle;
    }
    /**
     * CustomerNew and CustomerOld are separate from the name and phone pairs, and filling one pair
     * does not fill the other.
     */
    public String getCustomerNew() {
        return CustomerNew;
    }
    public String getCustomerOld() {
        return CustomerOld;
    }
    public String getCustomerTelNew() {
        return CustomerTelNew;
    }
    public String getCustomerTelOld() {
        return CustomerTelOld;
    }
    public String getCustomerTelTitle() {
        return CustomerTelTitle;
    }
    public String getCustomerTitle() {
        return CustomerTitle;
    }
    /**
     * Description, DescriptionByItemCode and DescriptionByItemCodeAndName are independent Strings.
     * The two ByItemCode variants are not built here from InventoryItemCode or InventoryItemName,
     * so each must be set to its finished text.
     */
    public String getDescription() {
        return Description;
    }
    public String getDescriptionByItemCode() {
        return DescriptionByItemCode;
    }
    public String getDescriptionByItemCodeAndName() {
        return DescriptionByItemCodeAndName;
    }
    public String getDescriptionNew() {
        return DescriptionNew;
    }
    public String getDescriptionOld() {
        return DescriptionOld;
    }
    public String getDescriptionTitle() {
        return DescriptionTitle;
    }
    /**
     * Returns the stored Date instance, not a copy, so changing it through this reference also
     * changes what this row holds. FromTimeNew and FromTimeOld are Strings and are not produced
     * from this Date.
     */
    public Date getFromTime() {
        return FromTime;
    }
    public String getFromTimeNew() {
        return FromTimeNew;
    }
    public String getFromTimeOld() {
        return FromTimeOld;
    }
    public String getFromTimeTitle() {
        return FromTimeTitle;
    }
    public String getFullName() {
        return FullName;
    }
    public String getFullNameNew() {
        return FullNameNew;
    }
    public String getFullNameOld() {
        return FullNameOld;
    }
    public String getFullNameTitle() {
        return FullNameTitle;
    }
    public String getInventoryItemCode() {
        return InventoryItemCode;
    }
    public String getInventoryItemName() {
        return InventoryItemName;
    }
    /**
     * Returns 0 until set. The int values this field can take are not defined in this class, and 0
     * is also what an unset row reports.
     */
    public int getInventoryItemType() {
        return InventoryItemType;
    }
    public String getKitchenName() {
        return KitchenName;
    }
    public String getMergeNew() {
        return MergeNew;
    }
    public String getMergeOld() {
        return MergeOld;
    }
    public String getMergeTitle() {
        return MergeTitle;
    }
    /**
     * An unset row and a row set to zero people both return 0, so a caller cannot tell the two
     * apart from this getter alone.
     */
    public int getNumberOfPeople() {
        return NumberOfPeople;
    }
    public Date getOrderDate() {
        return OrderDate;
    }
    public String getOrderDetailID() {
        return OrderDetailID;
    }
    public String getOrderInfor() {
        return OrderInfor;
    }
    public String getOrderNo() {
        return OrderNo;
    }
    public String getOrderRefID() {
        return OrderRefID;
    }
    public int getOrderType() {
        return OrderType;
    }
    public String getOrderTypeNew() {
        return OrderTypeNew;
    }
    public String getOrderTypeOld() {
        return OrderTypeOld;
    }
    public String getOrderTypeTitle() {
        return OrderTypeTitle;
    }
    public String getParentID() {
        return ParentID;
    }
    /**
     * Quantity and its Old and New forms are Strings, so no number check or rounding happens here.
     * Comparing QuantityOld with QuantityNew by equals compares text, and by that test 2 and 2.0
     * differ.
     */
    public String getQuantity() {
        return Quantity;
    }
    public String getQuantityNew() {
        return QuantityNew;
    }
    public String getQuantityOld() {
        return QuantityOld;
    }
    public String getQuantityTitle() {
        return QuantityTitle;
    }
    /**
     * ReprintCount is stored apart from IsReprint. Setting a count above 0 does not set the flag,
     * and setting the flag does not change the count.
     */
    public int getReprintCount() {
        return ReprintCount;
    }
    public String getRequestDescription() {
        return RequestDescription;
    }
    public String getResenderName() {
        return ResenderName;
    }
    public Date getSendDate() {
        return SendDate;
    }
    public String getSenderName() {
        return SenderName;
    }
    /**
     * Like getFromTime, this returns the stored Date itself. The label for a shipping date change
     * is ShippingTitle, and ShippingDueDateNew and ShippingDueDateOld are Strings kept apart from
     * this Date.
     */
    public Date getShippingDueDate() {
        return ShippingDueDate;
    }
    public String getShippingDueDateNew() {
        return ShippingDueDateNew;
    }
    public String getShippingDueDateOld() {
        return ShippingDueDateOld;
    }
    public String getShippingTitle() {
        return ShippingTitle;
    }
    public int getSortOrder() {
        return SortOrder;
    }
    public String getTableNew() {
        return TableNew;
    }
    public String getTableOld() {
        return TableOld;
    }
    /**
     * TableSelected is a fourth table field beside TableOld, TableNew and TableTitle, and none of
     * the four is set from another.
     */
    public String getTableSelected() {
        return TableSelected;
    }
    public String getTableTitle() {
        return TableTitle;
    }
    /**
     * The Tranfer triple is spelled this way in every getter, setter and field, so callers must
     * use that spelling.
     */
    public String getTranferNew() {
        return TranferNew;
    }
    public String getTranferOld() {
        return TranferOld;
    }
    public String getTranferTitle() {
        return TranferTitle;
    }
    public String getUnitName() {
        return UnitName;
    }
    public String getWaitingNumber() {
        return WaitingNumber;
    }
    /**
     * Under JavaBeans naming, the property behind isAddition and setAddition is addition while the
     * field is IsAddition. The same holds for the other four boolean pairs, so binding by field
     * name and binding by accessor name see different keys.
     */
    public boolean isAddition() {
        return IsAddition;
    }
    public boolean isChild() {
        return IsChild;
    }
    public boolean isReprint() {
        return IsReprint;
    }
    public boolean isShowFromTime() {
        return IsShowFromTime;
    }
    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }
    /**
     * Each setter assigns its argument as given, with no null check, trimming or range check, so
     * null or empty text is stored and read back as is.
     */
    public void setAddition(boolean isAddition) {
        IsAddition = isAddition;
    }
    public void setChild(boolean isChild) {
        IsChild = isChild;
    }
    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
    public void setCustomerNameNew(String customerNameNew) {
        CustomerNameNew = customerNameNew;
    }
    public void setCustomerNameOld(String customerNameOld) {
        CustomerNameOld = customerNameOld;
    }
    public void setCustomerNameTitle(String customerNameTitle) {
        CustomerNameTitle = customerNameTitle;
    }
    public void setCustomerNew(String customerNew) {
        CustomerNew = customerNew;
    }
    public void setCustomerOld(String customerOld) {
        CustomerOld = customerOld;
    }
    public void setCustomerTelNew(String customerTelNew) {
        CustomerTelNew = customerTelNew;
    }
    public void setCustomerTelOld(String customerTelOld) {
        CustomerTelOld = customerTelOld;
    }
    public void setCustomerTelTitle(String customerTelTitle) {
        CustomerTelTitle = customerTelTitle;
    }
    public void setCustomerTitle(String customerTitle) {
        CustomerTitle = customerTitle;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public void setDescriptionByItemCode(String descriptionByItemCode) {
        DescriptionByItemCode = descriptionByItemCode;
    }
    public void setDescriptionByItemCodeAndName(String descriptionByItemCodeAndName) {
        DescriptionByItemCodeAndName = descriptionByItemCodeAndName;
    }
    public void setDescriptionNew(String descriptionNew) {
        DescriptionNew = descriptionNew;
    }
    public void setDescriptionOld(String descriptionOld) {
        DescriptionOld = descriptionOld;
    }
    public void setDescriptionTitle(String descriptionTitle) {
        DescriptionTitle = descriptionTitle;
    }
    /**
     * Stores the caller's Date reference, so a later change the caller makes to that Date object
     * shows up in this row.
     */
    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }
    public void setFromTimeNew(String fromTimeNew) {
        FromTimeNew = fromTimeNew;
    }
    public void setFromTimeOld(String fromTimeOld) {
        FromTimeOld = fromTimeOld;
    }
    public void setFromTimeTitle(String fromTimeTitle) {
        FromTimeTitle = fromTimeTitle;
    }
    public void setFullName(String fullName) {
        FullName = fullName;
    }
    public void setFullNameNew(String fullNameNew) {
        FullNameNew = fullNameNew;
    }
    public void setFullNameOld(String fullNameOld) {
        FullNameOld = fullNameOld;
    }
    public void setFullNameTitle(String fullNameTitle) {
        FullNameTitle = fullNameTitle;
    }
    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }
    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }
    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }
    public void setMergeNew(String mergeNew) {
        MergeNew = mergeNew;
    }
    public void setMergeOld(String mergeOld) {
        MergeOld = mergeOld;
    }
    public void setMergeTitle(String mergeTitle) {
        MergeTitle = mergeTitle;
    }
    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }
    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }
    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }
    public void setOrderInfor(String orderInfor) {
        OrderInfor = orderInfor;
    }
    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
    public void setOrderRefID(String orderRefID) {
        OrderRefID = orderRefID;
    }
    /**
     * OrderType is an int, while OrderTypeOld and OrderTypeNew are Strings. Setting this does not
     * fill them, so the text shown for a change of service type comes only from those setters.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }
    public void setOrderTypeNew(String orderTypeNew) {
        OrderTypeNew = orderTypeNew;
    }
    public void setOrderTypeOld(String orderTypeOld) {
        OrderTypeOld = orderTypeOld;
    }
    public void setOrderTypeTitle(String orderTypeTitle) {
        OrderTypeTitle = orderTypeTitle;
    }
    public void setParentID(String parentID) {
        ParentID = parentID;
    }
    public void setQuantity(String quantity) {
        Quantity = quantity;
    }
    public void setQuantityNew(String quantityNew) {
        QuantityNew = quantityNew;
    }
    public void setQuantityOld(String quantityOld) {
        QuantityOld = quantityOld;
    }
    public void setQuantityTitle(String quantityTitle) {
        QuantityTitle = quantityTitle;
    }
    /**
     * Sets only the IsReprint flag. ReprintCount keeps its value and must be set separately.
     */
    public void setReprint(boolean isReprint) {
        IsReprint = isReprint;
    }
    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }
    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }
    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }
    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }
    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }
    public void setShippingDueDateNew(String shippingDueDateNew) {
        ShippingDueDateNew = shippingDueDateNew;
    }
    public void setShippingDueDateOld(String shippingDueDateOld) {
        ShippingDueDateOld = shippingDueDateOld;
    }
    public void setShippingTitle(String shippingTitle) {
        ShippingTitle = shippingTitle;
    }
    /**
     * The flag is only stored; no getter here hides or clears FromTime or FromTimeTitle when it is
     * false.
     */
    public void setShowFromTime(boolean isShowFromTime) {
        IsShowFromTime = isShowFromTime;
    }
    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
    public void setTableNew(String tableNew) {
        TableNew = tableNew;
    }
    public void setTableOld(String tableOld) {
        TableOld = tableOld;
    }
    public void setTableSelected(String tableSelected) {
        TableSelected = tableSelected;
    }
    public void setTableTitle(String tableTitle) {
        TableTitle = tableTitle;
    }
    public void setTakeAwayItem(boolean isTakeAwayItem) {
        IsTakeAwayItem = isTakeAwayItem;
    }
    public void setTranferNew(String tranferNew) {
        TranferNew = tranferNew;
    }
    public void setTranferOld(String tranferOld) {
        TranferOld = tranferOld;
    }
    public void setTranferTitle(String tranferTitle) {
        TranferTitle = tranferTitle;
    }
    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }
    ////region public properties
    private String OrderRefID;// Id của đơn đặt
    /**
     * The three ID fields are plain Strings with no link enforced between them, and ParentID is
     * not checked against any OrderDetailID.
     */
    private String OrderDetailID;// Id của chi tiết
    private String ParentID;// Id của chi tiết cha
    /**
     * These title fields hold the label text for each kind of change, and each starts as null.
     */
    private String DescriptionTitle;//Tiêu đề ghi chú
    private String TableTitle;//Tiêu đề bàn ăn
    private String CustomerTitle;//Tiêu đề khách hàng
    private String QuantityTitle;//Tiêu đề số lượng
    private String MergeTitle;//Tiêu đề gộp/tách đơn
    private String ShippingTitle;//Tiêu đề giao hàng
    private String CustomerNameTitle;//Tiêu đề tên khách hàng
    private String OrderTypeTitle;//Tiêu đề loại hình phục vụ
    private String CustomerTelTitle;//Tiêu đề điện thoại
    private String FullNameTitle;//Tiêu đề HostSS
    private String TranferTitle;//Tiêu đề chuyển đơn
    private String FromTimeTitle;//Tiêu đề thời gian
    private String DescriptionByItemCode;//format mô tả ngắn
    private String DescriptionByItemCodeAndName;//format mô tả ngắn
    private String InventoryItemName;//Tên món ăn
    private String InventoryItemCode;//Mã món ăn
    private String OrderInfor;//1 chuỗi định dạng hiển thị khách hàng
    /**
     * From here on, each kind of change keeps its before and after values in separate Old and New
     * Strings, filled independently of the matching Title field.
     */
    private String TableOld;//bàn cũ
    private String TableNew;//bàn mới
    private String TableSelected;//bàn đã chọn
    private String MergeOld;//gộp đơn
    private String MergeNew;//tách đơn
    private String CustomerOld;//khách cũ
    private String CustomerNew;//khách mới
    private String CustomerNameOld;//tên khách cũ
    private String CustomerNameNew;//tên khách mới
    private String CustomerTelOld;//sdt khách cũ
    private String CustomerTelNew;//sdt khách mới
    private String FullNameOld;//hostss cũ
    private String FullNameNew;//hostss mới
    private String DescriptionOld;//ghi chú cũ
    private String DescriptionNew;//ghi chú mới
    private String OrderTypeOld;//loại hình phục vụ cũ
    private String OrderTypeNew;//loại hình phục vụ mới
    private String ShippingDueDateOld;//ngày giao hang cũ
    private String ShippingDueDateNew;//ngày giao hang mới
    private String FromTimeOld;//thời gian đặt cũ
    private String FromTimeNew;//thời gian đặt mới
    private String TranferOld;//chuyển đơn cũ ( điện thoại - tên khách cũ - tên khách mới )
    private String TranferNew;//chuyển đơn mới
    private String QuantityOld;//số lượng cũ
    private String QuantityNew;//số lượng mới
    private String WaitingNumber;//vị trí trong hàng chờ
    /**
     * The int fields below start at 0 until set, and the Date fields start at null.
     */
    private int InventoryItemType;//Kiểu của Item : Vật tư, thành phẩm....
    private Date OrderDate;//Ngày hóa đơn
    private int OrderType;//Loại đơn
    private int SortOrder;//thứ tự sắp xếp

    private int NumberOfPeople;//số người ăn
    private String RequestDescription;//Ghi chú của món ăn
    private String UnitName;//Đơn vị
    private String CustomerName;//Tên khách hàng
    private String CustomerMobile;//SDT khách hàng
    private String KitchenName;//Bếp
    private Date FromTime;//từ giờ
    private Date ShippingDueDate;// thời gian ship
    private String FullName;//Host SS
    private String OrderNo;
    /**
     * Quantity is the String form of the ordered amount; this class has no numeric field for it.
     */
    private String Quantity;// số lượng đặt
    private String Description;// Mô tả
    private String ResenderName;//người sửa
    private String SenderName;//người gửi
    private Date SendDate;//Ngày gửi
    /**
     * ReprintCount and the boolean flags that follow start at 0 and false.
     */
    private int ReprintCount;//Số lần in
    private boolean IsChild;//Kiểm tra item có phải là item con không
    private boolean IsReprint;//Kiểm tra xem là in lại order, phiếu trả, hay phiếu hủy, phiếu sửa, phiếu chuyển bàn, phiếu tách bàn
    private boolean IsAddition;//Kiểm tra item thêm mới
    private boolean IsTakeAwayItem;//Item mua về
    private boolean IsShowFromTime;//Có hiển thị thời gian hay không

    /**
     * This getter and setter sit after the field block but work like the others, returning and
     * storing OrderTitleDescription unchanged.
     */
    public String getOrderTitleDescription() {
        return OrderTitleDescription;
    }

    public void setOrderTitleDescription(String orderTitleDescription) {
        OrderTitleDescription = orderTitleDescription;
    }

    /**
     * Starts as null like the other String fields.
     */
    private String OrderTitleDescription;//tiêu đề hiển thị

}
