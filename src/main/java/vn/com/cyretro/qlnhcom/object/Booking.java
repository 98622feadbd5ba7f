/*
 * Holds one table reservation as a flat record of IDs, customer details, times, deposit data and
 * table text, with a getter and setter for each field. Two int codes, BookingStatus and EditMode,
 * each have an enum view. The enum view is filled from the int on its first read, and the enum
 * setters write back into the int. updateHistoryDeposit appends to a JSON list kept in
 * HistoryDeposit. isBookingChanged compares this booking with a stored snapshot, and a device
 * permission check decides which table that snapshot comes from. compareTo orders bookings by
 * FromTime only.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IIgnoreAnnotation;
import libraries.sqlite.ITimeAnnotation;

import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PowerGsonHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonBooking;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;

public class Booking implements Comparable<Booking> {
    private String ListItemCode;
    private String ListItemName;

    private String DinningList;

    /**
     * Converts the int BookingStatus with getBookingStatus on the first read and caches the
     * result. setBookingStatus(int) does not clear this cache, so an int change made after that
     * first read is not seen here; setEBookingStatus updates both values.
     */
    public BookingStatus getEBookingStatus() {
        if (this.EBookingStatus == null) {
            // qualified because the int field BookingStatus hides the enum type in expressions
            this.EBookingStatus = vn.com.cyretro.qlnhcom.enums.BookingStatus.getBookingStatus(this.BookingStatus);
        }
        return this.EBookingStatus;
    }

    /**
     * Returns null, not an empty string, when TableName is null or empty. Otherwise it returns the
     * table name prefixed by whatever MISACommon.getEmptyString2() returns.
     */
    public String getTableNameShowed() {
        if (!TextUtils.isEmpty(this.TableName)) {
            return MISACommon.getEmptyString2() + this.TableName;
        }
        return null;
    }

    /**
     * Converts the int EditMode on the first read and caches it. As with the status,
     * setEditMode(int) leaves an already cached enum unchanged.
     */
    public EditMode getEEditMode() {
        if (this.EEditMode == null) {
            // qualified because the int field EditMode hides the enum type in expressions
            this.EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
        }
        return this.EEditMode;
    }

    public String getListItemCode() {
        return ListItemCode;
    }

    public void setListItemCode(String listItemCode) {
        ListItemCode = listItemCode;
    }

    public String getListItemName() {
        return ListItemName;
    }

    public void setListItemName(String listItemName) {
        ListItemName = listItemName;
    }

    public Date getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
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

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCancelDescription() {
        return CancelDescription;
    }

    public void setCancelDescription(String cancelDescription) {
        CancelDescription = cancelDescription;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        CashierEmployeeID = cashierEmployeeID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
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

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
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

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public int getEnableSendKitchen() {
        return EnableSendKitchen;
    }

    public void setEnableSendKitchen(int enableSendKitchen) {
        EnableSendKitchen = enableSendKitchen;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public String getHistoryDeposit() {
        return HistoryDeposit;
    }

    public void setHistoryDeposit(String historyDeposit) {
        HistoryDeposit = historyDeposit;
    }

    /**
     * This pair and the getIsArrangedTable/setIsArrangedTable pair below read and write the same
     * IsArrangedTable field, so a value set through one pair is seen through the other.
     */
    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public void setArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }

    /**
     * Same field as isArrangedTable; only the accessor name differs.
     */
    public boolean getIsArrangedTable() {
        return IsArrangedTable;
    }

    public void setIsArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public void setRequestOther(String requestOther) {
        RequestOther = requestOther;
    }

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setOrderFood(boolean orderFood) {
        IsOrderFood = orderFood;
    }

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public void setRequestKitchenBar(String requestKitchenBar) {
        RequestKitchenBar = requestKitchenBar;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        this.DinningList = dinningList;
    }

    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean changeInforOrder) {
        IsChangeInforOrder = changeInforOrder;
    }

    public String getListItemNameNonUnicode() {
        return ListItemNameNonUnicode;
    }

    public void setListItemNameNonUnicode(String listItemNameNonUnicode) {
        ListItemNameNonUnicode = listItemNameNonUnicode;
    }

    /**
     * Orders by FromTime ascending and ignores every other field, so two bookings starting at the
     * same moment compare as 0 even when their IDs differ. For example, a booking from 18:00
     * compared with one from 19:30 gives -1. A null argument, or a null FromTime on either side,
     * makes this throw NullPointerException, so every booking in a sorted list needs FromTime set.
     */
    @Override
    public int compareTo(Booking bookingVm) {
        Date out = this.getFromTime();
        Date in = bookingVm.getFromTime();
        // Collapses the sign of Date.compareTo to exactly -1, 0 or 1.
        if (out.compareTo(in) == 0) {
            return 0;
        } else if (out.compareTo(in) > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * BookingDate is the only Date here marked ITimeAnnotation(isDateTime = true); CreatedDate,
     * FromTime, ModifiedDate and ToTime have no annotation.
     */
    @ITimeAnnotation(isDateTime = true)
    private Date BookingDate;

    private String BookingID;

    private String BookingNo;

    /**
     * Raw status code behind getEBookingStatus; setEBookingStatus keeps it in step with the cached
     * enum.
     */
    private int BookingStatus;

    private String BranchID;

    private String CancelDescription;

    private String CancelReasonID;

    private String CashierEmployeeID;

    private String CreatedBy;

    private Date CreatedDate;

    private String CustomerID;

    private String CustomerName;

    private String CustomerTel;

    private double DepositAmount;

    private String DepositRefID;

    private int DepositRefType;

    /**
     * Raw edit-mode code behind getEEditMode; setEEditMode keeps it in step with the cached enum.
     */
    private int EditMode;

    private String EmployeeID;

    private int EnableSendKitchen;

    private Date FromTime;

    /**
     * JSON array of HistoryDeposit entries, appended to by updateHistoryDeposit. It can be null
     * before the first recorded change.
     */
    private String HistoryDeposit;

    private boolean IsArrangedTable;

    private boolean InventoryItemUnitPriceIncludedVAT;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int NumberOfPeople;

    private String OrderID;

    private String PaymentDescription;

    private String RequestKitchenBar;

    private String RequestMeal;

    private String RequestOther;

    private String TableList;

    private String TableName;

    private String TimeSlotID;

    private Date ToTime;

    private double TotalAmount;

    private boolean IsOrderFood;

    private boolean IsChangeInforOrder;

    private String ListItemNameNonUnicode;

    /**
     * The only field here marked IIgnoreAnnotation; its accessors drop the leading "is" from the
     * setter name.
     */
    @IIgnoreAnnotation
    private boolean isAllowStoreDinningInOrderTemp;

    /**
     * Cache for getEBookingStatus. It stays null until the first read or a call to
     * setEBookingStatus.
     */
    private BookingStatus EBookingStatus;

    public boolean isAllowStoreDinningInOrderTemp() {
        return isAllowStoreDinningInOrderTemp;
    }

    public void setAllowStoreDinningInOrderTemp(boolean allowStoreDinningInOrderTemp) {
        isAllowStoreDinningInOrderTemp = allowStoreDinningInOrderTemp;
    }

    /**
     * Cache for getEEditMode. It stays null until the first read or a call to setEEditMode.
     */
    private EditMode EEditMode;

    /**
     * Writes both the cached enum and the int code so that the two agree. A null argument throws
     * NullPointerException, after the cache has already been set to null.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        this.BookingStatus = EBookingStatus.getValue();
    }

    /**
     * Writes both the cached enum and the int code. A null argument throws after EEditMode has
     * been set to null.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    /**
     * Records a deposit change but does not change DepositAmount itself. The entry's old amount is
     * the current DepositAmount, so call this before setDepositAmount(newDepositAmount). For
     * example, with DepositAmount 100000 and a new amount of 150000, one entry {old 100000, new
     * 150000, current date} is added after the entries already stored.
     */
    public void updateHistoryDeposit(double newDepositAmount) {
        try {
            double oldDepositAmount = this.DepositAmount;
            List<HistoryDeposit> listHistoryDeposit = GsonHelper.getGson().fromJson(this.HistoryDeposit, new TypeToken<List<HistoryDeposit>>() {
            }.getType());
            // Parsing a null or empty history gives null, so a new list is started here.
            if (listHistoryDeposit == null) {
                listHistoryDeposit = new ArrayList<>();
            }
            HistoryDeposit history = new HistoryDeposit();
            history.setOldAmount(oldDepositAmount);
            history.setAmount(newDepositAmount);
            history.setChangeDate(MISACommon.getCurrentDate());
            listHistoryDeposit.add(history);
            String json = GsonHelper.getGson().toJson(listHistoryDeposit);
            // The history string is replaced only after serialization succeeds. Any exception is
            // logged and leaves HistoryDeposit as it was.
            this.setHistoryDeposit(json);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tells whether this booking differs from its last stored snapshot, found by BookingID.
     * Returns false when no snapshot exists, when both JSON texts match, or when any exception
     * occurs (the exception is logged). It returns true only on a JSON mismatch.
     */
    public boolean isBookingChanged() {
        try {
            // The permission check picks the source. When it passes, the snapshot comes from the
            // order-changed-history store; otherwise it comes from the order-history store and its
            // DataContent JSON.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(this.BookingID);
                if (orderChangedHistory != null) {
                    // Builds the current booking in the same OrderChangedHistory shape as the
                    // stored snapshot, so both sides serialize the same way.
                    OrderChangedHistory currentOrderHistory = OrderChangedHistoryBusiness.createHistoryFromBooking(this);
                    // Both objects go through this one Gson configured with excludeWithoutExpose.
                    // Only the fields that configuration keeps take part in the comparison.
                    Gson gson = new PowerGsonHelper
                            .GsonBuilderConfig()
                            .excludeWithoutExpose(true)
                            .build()
                            .getGson();
                    String jsonHistory = gson.toJson(orderChangedHistory);
                    String jsonCurrentOrder = gson.toJson(currentOrderHistory);
                    // Each JSON text is encoded once more as a JSON string with the shared Gson.
                    // Both sides get the same treatment before TextUtils.equals compares them.
                    jsonHistory = GsonHelper.getGson().toJson(jsonHistory);
                    jsonCurrentOrder = GsonHelper.getGson().toJson(jsonCurrentOrder);
                    if (!TextUtils.equals(jsonHistory, jsonCurrentOrder)) {
                        return true;
                    }
                }
            } else {
                OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(this.BookingID);
                if (orderHistory != null && orderHistory.getDataContent() != null) {
                    // DataContent holds the booking as it was when the history was saved. When it,
                    // or its BookingMaster, is missing, there is nothing to compare and the result
                    // stays false.
                    DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
                    if (dataContent != null && dataContent.getBookingMaster() != null) {
                        // Both the stored BookingMaster and this booking are copied into new
                        // ComparisonBooking objects. The two JSON texts therefore come from one
                        // type with one field set, whatever the source classes hold.
                        ComparisonBooking comparisonBookingFromHistory = new ComparisonBooking();
                        EntityMapper.copyProperties(comparisonBookingFromHistory, dataContent.getBookingMaster());
                        ComparisonBooking comparisonBookingFromCurrent = new ComparisonBooking();
                        EntityMapper.copyProperties(comparisonBookingFromCurrent, this);
                        String jsonHistory = GsonHelper.getGson().toJson(comparisonBookingFromHistory);
                        String jsonCurrentOrder = GsonHelper.getGson().toJson(comparisonBookingFromCurrent);
                        if (!TextUtils.equals(jsonHistory, jsonCurrentOrder)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }
}
