/*
 * Records a snapshot of an order's header data: reference, customer, staff, party size, times,
 * table, request text, and merge and transfer flags, plus audit and branch fields. The fields
 * marked with Gson's @Expose are the only ones a Gson instance writes and reads when it is built
 * to require that annotation; IDs, display names, audit data and branch are left out in that mode.
 * isOnlyChangedCustomerForRestaurant compares two snapshots to find a change of customer alone on
 * an at-restaurant order.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;

public class OrderChangedHistory {
    /**
     * Mã lịch sử thay đổi đơn bán hàng
     */
    private String OrderChangedHistoryID;
    /**
     * Mã đối tượng tham chiếu
     */
    private String RefID;

    /**
     * Loại tham chiếu
     */
    @Expose
    private int RefType;

    /**
     * Mã khách hàng
     */
    @Expose
    private String CustomerID;

    /**
     * Tên khách hàng
     */
    private String CustomerName;

    /**
     * Số điện thoại khách hàng
     */
    @Expose
    private String CustomerTel;

    /**
     * Mã nhân viên
     */
    @Expose
    private String EmployeeID;

    /**
     * Tên nhân viên
     */
    private String EmployeeName;

    /**
     * Số lượng người
     */
    @Expose
    private int NumberOfPeople;

    /**
     * Giờ nhận hàng
     */
    @Expose
    private Date FromTime;

    /**
     * Thời gian nhận hàng
     */
    @Expose
    private Date ShippingDueDate;

    /**
     * Tên bàn
     */
    @Expose
    private String TableName;

    /**
     * Yêu cầu khách hàng
     */
    @Expose
    private String RequestDescription;

    /**
     * Là gộp đơn
     */
    @Expose
    private boolean IsMergeOrder;
    /**
     * Là chuyển món
     */
    @Expose
    private boolean IsTranferItem;
    /**
     * Người tạo
     */
    private String CreatedBy;

    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;

    /**
     * Mã chi nhánh
     */
    private String BranchID;

    /**
     * Trạng thái dữ liệu
     */
    @IEditMode
    private int EditMode;

    /**
     * Returns true only when both snapshots are at-restaurant orders with matching request text,
     * party size, table name and employee name, but different CustomerIDs. Strings are compared
     * with TextUtils.equals, which treats two nulls as equal. Example: both at restaurant, table
     * "B1", 4 people, same employee, CustomerID "C1" vs "C2" gives true. The same pair with party
     * size 4 vs 5, or with both CustomerIDs null, gives false.
     */
    public boolean isOnlyChangedCustomerForRestaurant(OrderChangedHistory orderChangedHistory){
        try {
            // The first clause makes the two RefTypes equal and the second ties this object's
            // RefType to the at-restaurant value, so both objects must be of that type.
            if (orderChangedHistory.getRefType() == RefType && RefType == OrderType.AT_RESTAURANT.getValue()){
                // On the customer side only CustomerID is compared; CustomerName and CustomerTel
                // are ignored. Staff is matched by EmployeeName, not EmployeeID.
                if (TextUtils.equals(RequestDescription,orderChangedHistory.getRequestDescription())
                        && NumberOfPeople == orderChangedHistory.getNumberOfPeople()
                        && TextUtils.equals(TableName,orderChangedHistory.getTableName())
                        && TextUtils.equals(EmployeeName,orderChangedHistory.getEmployeeName())
                        && !TextUtils.equals(CustomerID,orderChangedHistory.getCustomerID())){
                    return true;
                }
            }

        }catch (Exception e){
            // A null argument throws on getRefType(). The exception is logged here and the method
            // falls through to false.
            MISACommon.logException(e);
        }
        return false;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderChangedHistoryID() {
        return OrderChangedHistoryID;
    }

    public String getRefID() {
        return RefID;
    }

    /**
     * Raw order-type code. isOnlyChangedCustomerForRestaurant compares it against
     * OrderType.AT_RESTAURANT.getValue().
     */
    public int getRefType() {
        return RefType;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public boolean isMergeOrder() {
        return IsMergeOrder;
    }

    public boolean isTranferItem() {
        return IsTranferItem;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setMergeOrder(boolean mergeOrder) {
        IsMergeOrder = mergeOrder;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderChangedHistoryID(String orderChangedHistoryID) {
        OrderChangedHistoryID = orderChangedHistoryID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTranferItem(boolean tranferItem) {
        IsTranferItem = tranferItem;
    }
}
