/*
 * Holds one booking record as mutable fields with plain getters and setters and no computation.
 * BookingID carries both the primary-key and ref-ID annotations, and BookingDetailBase marks its
 * own BookingID with the same ref-ID annotation. EditMode carries the IEditMode annotation from
 * libraries.sqlite; it is a bare int that defaults to 0, and no range is enforced here.
 * IsArrangedTable has two accessor pairs that read and write the same field.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class BookingBase {
    /**
     * EditMode is linked to no other field. Changing a value elsewhere does not update it, so it
     * must be set on its own.
     */
    @IEditMode()
    private int EditMode;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String BookingID;
    private String BookingNo;
    private String BranchID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    /**
     * TableList, DinningList and TableName are free strings. The class neither parses them nor
     * checks that TableName matches an entry of TableList.
     */
    private String TableList;
    /**
     * FromTime and ToTime are not ordered here, so a ToTime earlier than FromTime is stored as
     * given. Both setters keep the caller's Date reference.
     */
    private Date FromTime;
    private Date ToTime;
    /**
     * NumberOfPeople accepts any int, including 0 or a negative count.
     */
    private int NumberOfPeople;
    private String DinningList;
    private String EmployeeID;
    private String TimeSlotID;
    private String RequestMeal;
    private String RequestKitchenBar;
    private String RequestOther;
    private String TableName;
    /**
     * DepositAmount and TotalAmount are independent. A deposit of 200.0 on a total of 150.0 is
     * stored unchanged, and no balance is derived from them.
     */
    private double DepositAmount;
    private double TotalAmount;
    private String CashierEmployeeID;
    private String PaymentDescription;
    private boolean IsArrangedTable;
    /**
     * DepositRefID and DepositRefType are set separately, and nothing keeps the type in step with
     * the id.
     */
    private String DepositRefID;
    private int DepositRefType;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CancelReasonID;
    /**
     * The class does not interpret BookingStatus, and an unset booking reports 0. CancelReasonID
     * and CancelDescription keep whatever was set, whatever the status holds.
     */
    private int BookingStatus;
    private String CancelDescription;
    private boolean InventoryItemUnitPriceIncludedVAT;
    private Date BookingDate;
    /**
     * HistoryDeposit is one string that is not parsed here. It is not updated when DepositAmount
     * changes.
     */
    private String HistoryDeposit;
    private boolean IsChangeInforOrder;
    private boolean IsOrderFood;


    public BookingBase() {
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getBookingNo() {
        return BookingNo;
    }

    public void setBookingNo(String bookingNo) {
        BookingNo = bookingNo;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        DinningList = dinningList;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public void setRequestKitchenBar(String requestKitchenBar) {
        RequestKitchenBar = requestKitchenBar;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public void setRequestOther(String requestOther) {
        RequestOther = requestOther;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        CashierEmployeeID = cashierEmployeeID;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    /**
     * isIsArrangedTable/setIsArrangedTable and isArrangedTable/setArrangedTable at the end of the
     * class all reach IsArrangedTable. Under JavaBeans naming they expose two property names,
     * isArrangedTable and arrangedTable, for one value.
     */
    public boolean isIsArrangedTable() {
        return IsArrangedTable;
    }

    public void setIsArrangedTable(boolean isArrangedTable) {
        IsArrangedTable = isArrangedTable;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String depositRefID) {
        DepositRefID = depositRefID;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        DepositRefType = depositRefType;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public String getCancelDescription() {
        return CancelDescription;
    }

    public void setCancelDescription(String cancelDescription) {
        CancelDescription = cancelDescription;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public Date getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    public String getHistoryDeposit() {
        return HistoryDeposit;
    }

    public void setHistoryDeposit(String historyDeposit) {
        HistoryDeposit = historyDeposit;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * This pair drops the "Is" prefix, while isIsOrderFood/setIsOrderFood below keep it, so the
     * two flags follow different naming styles.
     */
    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean changeInforOrder) {
        IsChangeInforOrder = changeInforOrder;
    }

    public boolean isIsOrderFood() {
        return IsOrderFood;
    }

    public void setIsOrderFood(boolean isOrderFood) {
        IsOrderFood = isOrderFood;
    }

    /**
     * This is the second accessor pair for IsArrangedTable. Calling setArrangedTable(true) makes
     * isIsArrangedTable() return true as well.
     */
    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public void setArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }
}
