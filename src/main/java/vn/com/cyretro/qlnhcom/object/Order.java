/*
 * Holds one restaurant order as a mutable bean of IDs, amounts, dates and status codes, and lets
 * it travel between Android components as a Parcelable. Several status codes are stored as ints
 * and exposed through lazily cached enum views. Change detection works by snapshot: cloneObject
 * records two JSON baselines, printOrderChanged (built from stored order history or from the
 * current state) and objectClone (built from the current state). Later, isChanged and
 * isPrintOrderChanged serialize the edited order the same way and compare strings. So cloneObject
 * has to run before the edits that should be detected, and the normalization applied to a baseline
 * and to the current copy has to match on both sides. The snapshot fields and several other fields
 * are left out of parceling, so a parceled copy loses them.
 */
package vn.com.cyretro.qlnhcom.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import libraries.sqlite.IIgnoreAnnotation;
import libraries.sqlite.ITimeAnnotation;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PowerGsonHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;

/**
 * A no-arg instance starts with objectClone set to an empty string, and a parceled one starts with
 * it null. In both states isChanged reports a change until cloneObject has been called, because
 * neither value can equal a JSON snapshot.
 */
public class Order implements Parcelable {
    private String OrderID;
    /**
     * Raw order type code. getEOrderType caches the matching enum the first time it is read, and
     * after that only setEOrderType keeps the int and the cache in step; setOrderType updates the
     * int alone.
     */
    private int OrderType;
    private String WaitingNumber;
    private String DishDescription;
    private String OrderNo;
    private String WaiterEmployeeName;
    /**
     * Raw status code mirrored lazily by EOrderStatus. As with OrderType, setOrderStatus does not
     * touch the cached enum, while setEOrderStatus updates both.
     */
    private int OrderStatus;
    private int DepositType;
    private String RequestMeal;
    private String RequestOther;
    private boolean IsServedAll;
    private String TableName;
    private String TableList;
    private String BookingNo;
    /**
     * Raw booking status code behind getEBookingStatus. Writing it through setBookingStatus leaves
     * any enum already cached by getEBookingStatus unchanged.
     */
    private int BookingStatus;
    private String CustomerID;
    private String CustomerTel;
    private String ListDinningTableID;
    private String MealID;
    private String OrderStatusName;
    private boolean IsArrangedTable;
    private boolean IsOrderFood;
    private double TotalMoney;
    private String CustomerName;
    private String EmployeeName;
    private String Tel;
    private String MealName;
    private String DepositRefID;
    private int DepositRefType;
    private boolean IsChangeInforOrder;
    private String DinningTableID;
    private String MemberLevelName;
    private String MemberCardNo;
    private String AreaID;
    private String AreaName;
    private String ShippingAddress;
    private double DeliveryAmount;
    private double DepositAmount;
    private String DeliveryEmployeeName;
    private String EmployeeID;
    private String CashierEmployeeID;
    private int NumberOfPeople;
    private String RequestDescription;
    private String PaymentNote;
    private String PaymentNoteDetail;
    private String BranchID;
    private String CancelReasonID;
    private String CancelReasonName;
    private double TotalAmount;
    private double RemainAmount;
    private String SAInvoiceRefID;
    private String SAInvoiceRefNo;
    private String SAInvoiceRefNoCam;
    private String BookingID;
    private String BeforeBookingID;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    private String TimeSlotID;
    private String TableDescription;
    private int Priority;
    private int EnableSendKitchen;
    private String EditVersion;
    /**
     * Stored flag read by IsBooking() and written by setIsBooking and setBooking. isBooking()
     * ignores it and derives its answer from BookingID instead, so the two readers can return
     * different values for the same order.
     */
    private boolean IsBooking;
    private String DeviceID;
    private String PaymentDescription;
    private double InvoiceRemainAmount;
    private boolean isNotSavePrepay;// khong luu doi tuong prepay neu la true
    private boolean IsEditSAInvoice;
    private String ListItemName;
    private String ListItemCode;
    private String ListItemNameNonUnicode;
    private String CreatedBy;
    private String ModifiedBy;
    private String Address;
    private boolean IsSplitOrder;  // don tach thua
    private String LastChangeInfo;
    private long MemberShipID;// ID hang thanh vien
    private String MemberShipCode;//ma hang
    private boolean InventoryItemUnitPriceIncludedVAT; //don gia bao gom VAT
    private String CreatedEmployeeID; //nhan vien phuc vu
    private String TableNote;// ghi chu ban
    private String SelfOrderID;// moi lien ket tu don tu goi id don tong
    /**
     * State of an order the guest placed through the QR code, as the server reports it; see
     * OrderStatusOfQR.
     */
    private int StatusOrderOfQR;
    private String DinningList;// Danh sach ban da dat truoc (luu chuoi)
    /**
     * These three flags are written to and read from the parcel as bytes. isNeedUpdateModifiedDate
     * alone starts as true on a new instance.
     */
    @IIgnoreAnnotation
    private boolean isAllowStoreDinningInOrderTemp;// co the luu ban dat truoc trong temp
    @IIgnoreAnnotation
    private boolean isResetCustomerInfoChildOrderWhenSplit;//reset lai thong tin khach hang cho don con khi tach thua
    @IIgnoreAnnotation
    private boolean isNeedUpdateModifiedDate = true;//co can update lai ngay sua
    private String CouponCode;//Ma coupon
    private int GuestCheckTurn = 0;
    private String BookingDeliveryID;//id booking cua san
    private String OrderOnlineID;//ID don hang dung dong bo don delivery
    private int DeliveryProviderStatus;
    private String DeliveryForm;
    private String ServiceType;
    private double PartnerDeliveryFee;//Phi delivery lay ve tu partner
    private String DeliveryNote;
    private String BillNo;
    private String DeliveryAddressID;
    private String ProvinceOrCity;//Tinh thanh pho
    private String District;//Quan Huyen
    private String WardOrCommune;
    private String DeliveryPartnerID;//Hang van chuyen
    private String OrderPartnerCode;//Ma don
    private int NumberOfPWD;
    private int NumberOfStudent;
    private int PaymentTypeOrderOnline;
    private int PaymentStatusOrderOnline;
    private int CardTypeOrderOnline;
    private String CardIDOrderOnline;
    private String CardNameOrderOnline;
    private double PaymentAmountOrderOnline;
    private double VoucherAmountOrderOnline;
    private String VoucherCodeOrderOnline;
    private String BankAccountIDOrderOnline;
    /**
     * Promotion IDs held as a single string. isContainPromotionID searches it with a plain
     * substring test, and neither this list nor the temporary list below is written to the parcel.
     */
    private String ListPromotionIDOrderOnline;
    private String ListPromotionIDOrderOnlineTemporary;
    private String FoodOrderDeliveryID;//ID don san ve Grab
    private String PartnerOrderID;//Ma don
    private String ShortOrderNumber;//Ma don rut gon
    private double PromotionFromPartner;//Giam gia
    private String PartnerOrderState;
    private double OldAmountFromPartner;//Tong tien tu partner
    private double TotalFood;
    /**
     * Transient, so Java serialization skips it. It is also absent from the parcel, and
     * isLoadOnServer and isIsLoadOnServer both read this one field.
     */
    private transient boolean IsLoadOnServer;
    private String ShiftRecordID;//ca lam viec hien tai
    private boolean IsPrintTemporary;//in tam tinh
    /**
     * Each Date field below is parceled through writeValue and readValue, so a null date survives
     * the round trip as null.
     */
    @ITimeAnnotation(isDateTime = true)
    private Date OrderDate;
    private Date BookingDate;
    private Date FromTime;
    private Date ToTime;
    private Date LastSendKitchen;
    private Date ShippingDueDate;
    private Date RequestCheckoutTime;
    /**
     * Marked transient but still written to and read from the parcel, because parceling uses
     * explicit calls rather than the modifier.
     */
    private transient Date CreatedDate;
    private Date ModifiedDate;
    private Date ShippingDate;
    private transient boolean IsSelected;
    private int DeliveryPartnerType;
    private String DeliveryPartnerName;
    /**
     * Int form of the edit mode. initDefaultPrintOrderChanged compares it with the ADD value to
     * decide whether to record a baseline. It is not parceled, so an unparceled order carries 0
     * here.
     */
    private transient int EditMode;
    /**
     * Enum caches filled lazily from the int fields by the getE... accessors. They are not
     * parceled, so an unparceled copy rebuilds each one from its int on first read.
     */
    private transient OrderStatus EOrderStatus;
    private transient OrderType EOrderType;
    private transient EditMode EEditMode;
    private transient BookingStatus EBookingStatus;
    /**
     * JSON baseline for isPrintOrderChanged, set by cloneObject or by the init methods. While it
     * is null, both JSON comparisons in isPrintOrderChanged are skipped.
     */
    private transient String printOrderChanged;
    /**
     * JSON baseline for isChanged, set by cloneObject. It is empty after the no-arg constructor
     * and null after unparceling; either way it never matches a fresh snapshot.
     */
    private transient String objectClone;
    private double PLTAmount;
    private double VATPLTAmount;
    private int NumberSplitInvoiceEquallyPaid;
    /**
     * CustomerCamID, CustomerNameKhmer and IsApplyCustomerCamInfo move together through
     * setCustomerCam and updateCustomerCamFromInvoice. None of the three is written to the parcel.
     */
    private String CustomerCamID;
    private String CustomerNameKhmer;
    private boolean IsApplyCustomerCamInfo;
    private int PaymentMethodBillType;

    /**
     * The initializer also runs before the parcel constructor body, so an unparceled order gets
     * true here even though the field is never parceled.
     */
    private transient boolean IsRefreshSAInvoice = true;

    private double RoundingAmount;//so tien lam tron
    private double PromotionRate;//ti le khuyen mai tong

    private boolean IsApplyForNoPromotion;

    private String SaleChanelID;

    /**
     * Held separately from CancelReasonID and CancelReasonName. setCancelReason does not update
     * those two strings, and this object is not parceled.
     */
    private transient CancelReason cancelReason;

    private String MACAddress;

    /**
     * Not transient but also not parceled, so an order rebuilt from a parcel has a null event
     * type.
     */
    private EnumEventType.EnumOrderEventType eventType;

    /**
     * Converts the BookingStatus int once and keeps the result. A later setBookingStatus changes
     * only the int, so this keeps returning the old enum until setEBookingStatus replaces it.
     */
    public BookingStatus getEBookingStatus() {
        if (EBookingStatus == null) {
            EBookingStatus = vn.com.cyretro.qlnhcom.enums.BookingStatus.getBookingStatus(BookingStatus);
        }
        return EBookingStatus;
    }

    /**
     * Sets the cache and the int together. A null argument clears the cache and then throws
     * NullPointerException on getValue, which leaves the int unchanged.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        this.BookingStatus = EBookingStatus.getValue();
    }

    public boolean isNeedUpdateModifiedDate() {
        return isNeedUpdateModifiedDate;
    }

    public void setNeedUpdateModifiedDate(boolean needUpdateModifiedDate) {
        isNeedUpdateModifiedDate = needUpdateModifiedDate;
    }

    public String getTableNote() {
        return TableNote;
    }

    /**
     * Returns the stored code only while OrderType equals the DELIVERY value, and null for every
     * other type. writeToParcel writes the field directly, so the code survives a type change and
     * reappears if the type is set back to delivery.
     */
    public String getOrderPartnerCode() {
        return OrderType == vn.com.cyretro.qlnhcom.enums.OrderType.DELIVERY.getValue() ? OrderPartnerCode : null;
    }

    /**
     * Maps both null and empty input to null (for example, "" becomes null), so a null check is
     * enough to test for no note. Whitespace-only text is stored as given.
     */
    public void setTableNote(String tableNote) {
        if (tableNote == null || tableNote.isEmpty()) {
            TableNote = null;
        } else {
            TableNote = tableNote;
        }
    }

    /**
     * Returns the stored IsBooking flag as set by setIsBooking or setBooking, without looking at
     * BookingID.
     */
    public boolean IsBooking() {
        return IsBooking;
    }

    /**
     * True whenever BookingID holds a value that MISACommon.isNullOrEmpty does not count as empty;
     * the IsBooking flag plays no part.
     */
    public boolean isBooking() {
        return !MISACommon.isNullOrEmpty(BookingID);
    }

    public int getEnableSendKitchen() {
        return EnableSendKitchen;
    }

    public void setEnableSendKitchen(int enableSendKitchen) {
        EnableSendKitchen = enableSendKitchen;
    }

    public void setCreatedEmployeeID(String createdEmployeeID) {
        CreatedEmployeeID = createdEmployeeID;
    }

    public String getCreatedEmployeeID() {
        return CreatedEmployeeID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    /**
     * Int edit mode. A later setEditMode does not refresh an enum already cached by getEEditMode.
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * Writes only the int. If getEEditMode has already cached an enum, that stale value is still
     * returned until setEEditMode is called.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * Reads the same field as getIsArrangedTable, and setArrangedTable writes the same field as
     * setIsArrangedTable.
     */
    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public void setArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }

    public boolean getIsArrangedTable() {
        return IsArrangedTable;
    }

    public void setIsArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }

    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        IsSplitOrder = splitOrder;
    }

    public boolean isServedAll() {
        return IsServedAll;
    }

    public void setServedAll(boolean servedAll) {
        IsServedAll = servedAll;
    }

    /**
     * Same field as isIsLoadOnServer; setLoadOnServer and setIsLoadOnServer are interchangeable.
     */
    public boolean isLoadOnServer() {
        return IsLoadOnServer;
    }

    public void setLoadOnServer(boolean loadOnServer) {
        IsLoadOnServer = loadOnServer;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        IsApplyForNoPromotion = applyForNoPromotion;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        SaleChanelID = saleChanelID;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public String getListPromotionIDOrderOnlineTemporary() {
        return ListPromotionIDOrderOnlineTemporary;
    }

    public void setListPromotionIDOrderOnlineTemporary(String listPromotionIDOrderOnlineTemporary) {
        ListPromotionIDOrderOnlineTemporary = listPromotionIDOrderOnlineTemporary;
    }

    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean changeInforOrder) {
        IsChangeInforOrder = changeInforOrder;
    }

    /**
     * Keeps the int and the cached enum in step. A null argument nulls the cache and then throws
     * on getValue, leaving the int unchanged.
     */
    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        this.OrderType = EOrderType.getValue();
    }

    /**
     * Resolves the cached enum from OrderType on first use. A later setOrderType does not
     * invalidate it, so call setEOrderType to keep the two in agreement.
     */
    public OrderType getEOrderType() {
        if (this.EOrderType == null) {
            this.EOrderType = vn.com.cyretro.qlnhcom.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    public void setEditVersion(String EditVersion) {
        this.EditVersion = EditVersion;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    /**
     * Sets both the cached enum and the int that initDefaultPrintOrderChanged tests. A null
     * argument throws after the cache has been cleared.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    /**
     * Lazily maps the EditMode int to its enum and then keeps returning that same instance.
     */
    public EditMode getEEditMode() {
        if (this.EEditMode == null) {
            this.EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
        }
        return EEditMode;
    }

    /**
     * Updates the cached enum and the OrderStatus int together. A null argument clears the cache
     * and then throws, leaving the int unchanged.
     */
    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        this.OrderStatus = EOrderStatus.getValue();
    }

    /**
     * Changes only the int. If getEOrderType has already run, its cached enum still holds the
     * previous type.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    /**
     * Maps OrderStatus to its enum once. Later calls return the cached value even if
     * setOrderStatus has changed the int since.
     */
    public OrderStatus getEOrderStatus() {
        if (this.EOrderStatus == null) {
            this.EOrderStatus = vn.com.cyretro.qlnhcom.enums.OrderStatus.getOrderStatus(OrderStatus);
        }
        return EOrderStatus;
    }

    public boolean isIsLoadOnServer() {
        return IsLoadOnServer;
    }

    public void setIsLoadOnServer(boolean loadOnServer) {
        IsLoadOnServer = loadOnServer;
    }

    public void setPrintOrderChanged(String printOrderChanged) {
        this.printOrderChanged = printOrderChanged;
    }

    public String getPrintOrderChanged() {
        return printOrderChanged;
    }

    public void setObjectClone(String objectClone) {
        this.objectClone = objectClone;
    }

    public String getObjectClone() {
        return objectClone;
    }

    public void setIsBooking(boolean booking) {
        IsBooking = booking;
    }

    /**
     * Both setIsBooking and setBooking write the IsBooking flag, and neither changes BookingID,
     * which is what isBooking() reads.
     */
    public void setBooking(boolean booking) {
        IsBooking = booking;
    }

    /**
     * isIsSelected and isSelected read the same transient flag, which is not parceled.
     */
    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean selected) {
        IsSelected = selected;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    public String getOrderID() {
        return OrderID;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public void setPLTAmount(double PLTAmount) {
        this.PLTAmount = PLTAmount;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public void setVATPLTAmount(double VATPLTAmount) {
        this.VATPLTAmount = VATPLTAmount;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String WaitingNumber) {
        this.WaitingNumber = WaitingNumber;
    }

    public String getDishDescription() {
        return DishDescription;
    }

    public void setDishDescription(String dishDescription) {
        this.DishDescription = dishDescription;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public void setWaiterEmployeeName(String waiterEmployeeName) {
        WaiterEmployeeName = waiterEmployeeName;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Writes only the int, so any status enum already cached by getEOrderStatus is not refreshed.
     */
    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getDepositType() {
        return DepositType;
    }

    public void setDepositType(int depositType) {
        DepositType = depositType;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    public String getListPromotionIDOrderOnline() {
        return ListPromotionIDOrderOnline;
    }

    public void setListPromotionIDOrderOnline(String listPromotionIDOrderOnline) {
        ListPromotionIDOrderOnline = listPromotionIDOrderOnline;
    }

    /**
     * Returns false when the list is null or empty. Otherwise the result is String.contains over
     * the whole stored string, with no splitting into separate IDs, and a null promotionID then
     * throws NullPointerException.
     */
    public boolean isContainPromotionID(String promotionID) {
        if (!MISACommon.isNullOrEmpty(ListPromotionIDOrderOnline)) {
            return ListPromotionIDOrderOnline.contains(promotionID);
        }
        return false;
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

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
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

    /**
     * Writes only the int. getEBookingStatus keeps its cached enum until setEBookingStatus is
     * called.
     */
    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public String getListDinningTableID() {
        return ListDinningTableID;
    }

    public void setListDinningTableID(String listDinningTableID) {
        ListDinningTableID = listDinningTableID;
    }

    public String getMealID() {
        return MealID;
    }

    public void setMealID(String mealID) {
        MealID = mealID;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }


    public double getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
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

    public String getDinningTableID() {
        return DinningTableID;
    }

    public void setDinningTableID(String dinningTableID) {
        DinningTableID = dinningTableID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        MemberCardNo = memberCardNo;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public void setDeliveryEmployeeName(String deliveryEmployeeName) {
        DeliveryEmployeeName = deliveryEmployeeName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        CashierEmployeeID = cashierEmployeeID;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public void setPaymentNote(String paymentNote) {
        PaymentNote = paymentNote;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        PaymentNoteDetail = paymentNoteDetail;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * Returns the transient CancelReason object, which is independent of the CancelReasonID and
     * CancelReasonName strings that are parceled.
     */
    public CancelReason getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(CancelReason cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public String getSAInvoiceRefID() {
        return SAInvoiceRefID;
    }

    public void setSAInvoiceRefID(String SAInvoiceRefID) {
        this.SAInvoiceRefID = SAInvoiceRefID;
    }

    public String getSAInvoiceRefNo() {
        return SAInvoiceRefNo;
    }

    public void setSAInvoiceRefNo(String SAInvoiceRefNo) {
        this.SAInvoiceRefNo = SAInvoiceRefNo;
    }

    public String getSAInvoiceRefNoCam() {
        return SAInvoiceRefNoCam;
    }

    public void setSAInvoiceRefNoCam(String SAInvoiceRefNoCam) {
        this.SAInvoiceRefNoCam = SAInvoiceRefNoCam;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getBeforeBookingID() {
        return BeforeBookingID;
    }

    public void setBeforeBookingID(String beforeBookingID) {
        BeforeBookingID = beforeBookingID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public String getTableDescription() {
        return TableDescription;
    }

    public void setTableDescription(String tableDescription) {
        TableDescription = tableDescription;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    public double getInvoiceRemainAmount() {
        return InvoiceRemainAmount;
    }

    public void setInvoiceRemainAmount(double invoiceRemainAmount) {
        InvoiceRemainAmount = invoiceRemainAmount;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        IsEditSAInvoice = editSAInvoice;
    }

    public String getListItemName() {
        return ListItemName;
    }

    public void setListItemName(String listItemName) {
        ListItemName = listItemName;
    }

    public String getListItemCode() {
        return ListItemCode;
    }

    public void setListItemCode(String listItemCode) {
        ListItemCode = listItemCode;
    }

    public String getListItemNameNonUnicode() {
        return ListItemNameNonUnicode;
    }

    public void setListItemNameNonUnicode(String listItemNameNonUnicode) {
        ListItemNameNonUnicode = listItemNameNonUnicode;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public double getOldAmountFromPartner() {
        return OldAmountFromPartner;
    }

    public void setOldAmountFromPartner(double oldAmountFromPartner) {
        OldAmountFromPartner = oldAmountFromPartner;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public boolean isNotSavePrepay() {
        return isNotSavePrepay;
    }

    public void setNotSavePrepay(boolean notSavePrepay) {
        isNotSavePrepay = notSavePrepay;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(long memberShipID) {
        MemberShipID = memberShipID;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String memberShipCode) {
        MemberShipCode = memberShipCode;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }

    public int getStatusOrderOfQR() {
        return StatusOrderOfQR;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        DinningList = dinningList;
    }

    public boolean isAllowStoreDinningInOrderTemp() {
        return isAllowStoreDinningInOrderTemp;
    }

    public void setAllowStoreDinningInOrderTemp(boolean allowStoreDinningInOrderTemp) {
        isAllowStoreDinningInOrderTemp = allowStoreDinningInOrderTemp;
    }

    public boolean isResetCustomerInfoChildOrderWhenSplit() {
        return isResetCustomerInfoChildOrderWhenSplit;
    }

    public void setResetCustomerInfoChildOrderWhenSplit(boolean resetCustomerInfoChildOrderWhenSplit) {
        isResetCustomerInfoChildOrderWhenSplit = resetCustomerInfoChildOrderWhenSplit;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        OrderOnlineID = orderOnlineID;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setDeliveryProviderStatus(int deliveryProviderStatus) {
        DeliveryProviderStatus = deliveryProviderStatus;
    }

    public int getDeliveryProviderStatus() {
        return DeliveryProviderStatus;
    }

    public String getDeliveryForm() {
        return DeliveryForm;
    }

    public void setDeliveryForm(String deliveryForm) {
        DeliveryForm = deliveryForm;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public double getPartnerDeliveryFee() {
        return PartnerDeliveryFee;
    }

    public void setPartnerDeliveryFee(double partnerDeliveryFee) {
        PartnerDeliveryFee = partnerDeliveryFee;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getDeliveryAddressID() {
        return DeliveryAddressID;
    }

    public void setDeliveryAddressID(String deliveryAddressID) {
        DeliveryAddressID = deliveryAddressID;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String wardOrCommune) {
        WardOrCommune = wardOrCommune;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public void setOrderPartnerCode(String orderPartnerCode) {
        OrderPartnerCode = orderPartnerCode;
    }

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public void setNumberOfPWD(int numberOfPWD) {
        NumberOfPWD = numberOfPWD;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        NumberOfStudent = numberOfStudent;
    }

    /**
     * Returns null for both a null and an empty TableName, so an empty name is shown the same way
     * as a missing one.
     */
    public String getTableNameShowed() {
        return !TextUtils.isEmpty(TableName) ? TableName : null;
    }

    public int getPaymentTypeOrderOnline() {
        return PaymentTypeOrderOnline;
    }

    public void setPaymentTypeOrderOnline(int paymentTypeOrderOnline) {
        PaymentTypeOrderOnline = paymentTypeOrderOnline;
    }

    public int getPaymentStatusOrderOnline() {
        return PaymentStatusOrderOnline;
    }

    public void setPaymentStatusOrderOnline(int paymentStatusOrderOnline) {
        PaymentStatusOrderOnline = paymentStatusOrderOnline;
    }

    public int getCardTypeOrderOnline() {
        return CardTypeOrderOnline;
    }

    public void setCardTypeOrderOnline(int cardTypeOrderOnline) {
        CardTypeOrderOnline = cardTypeOrderOnline;
    }

    public String getCardIDOrderOnline() {
        return CardIDOrderOnline;
    }

    public void setCardIDOrderOnline(String cardIDOrderOnline) {
        CardIDOrderOnline = cardIDOrderOnline;
    }

    public String getCardNameOrderOnline() {
        return CardNameOrderOnline;
    }

    public void setCardNameOrderOnline(String cardNameOrderOnline) {
        CardNameOrderOnline = cardNameOrderOnline;
    }

    public double getPaymentAmountOrderOnline() {
        return PaymentAmountOrderOnline;
    }

    public void setPaymentAmountOrderOnline(double paymentAmountOrderOnline) {
        PaymentAmountOrderOnline = paymentAmountOrderOnline;
    }

    public double getVoucherAmountOrderOnline() {
        return VoucherAmountOrderOnline;
    }

    public void setVoucherAmountOrderOnline(double voucherAmountOrderOnline) {
        VoucherAmountOrderOnline = voucherAmountOrderOnline;
    }

    public String getVoucherCodeOrderOnline() {
        return VoucherCodeOrderOnline;
    }

    public void setVoucherCodeOrderOnline(String voucherCodeOrderOnline) {
        VoucherCodeOrderOnline = voucherCodeOrderOnline;
    }

    public String getBankAccountIDOrderOnline() {
        return BankAccountIDOrderOnline;
    }

    public void setBankAccountIDOrderOnline(String bankAccountIDOrderOnline) {
        BankAccountIDOrderOnline = bankAccountIDOrderOnline;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setOrderFood(boolean orderFood) {
        IsOrderFood = orderFood;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    public void setPartnerOrderID(String partnerOrderID) {
        PartnerOrderID = partnerOrderID;
    }

    public String getShortOrderNumber() {
        return ShortOrderNumber;
    }

    public void setShortOrderNumber(String shortOrderNumber) {
        ShortOrderNumber = shortOrderNumber;
    }

    public double getPromotionFromPartner() {
        return PromotionFromPartner;
    }

    public void setPromotionFromPartner(double promotionFromPartner) {
        PromotionFromPartner = promotionFromPartner;
    }

    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public void setPartnerOrderState(String partnerOrderState) {
        PartnerOrderState = partnerOrderState;
    }

    /**
     * Two setter overloads exist. The int one widens its argument into the double field, so
     * setTotalFood(3) and setTotalFood(3.0) store the same value.
     */
    public double getTotalFood() {
        return TotalFood;
    }

    public void setTotalFood(int totalFood) {
        TotalFood = totalFood;
    }

    public void setTotalFood(double totalFood) {
        TotalFood = totalFood;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public boolean isPrintTemporary() {
        return IsPrintTemporary;
    }

    public void setPrintTemporary(boolean printTemporary) {
        IsPrintTemporary = printTemporary;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public Date getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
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

    public Date getLastSendKitchen() {
        return LastSendKitchen;
    }

    public void setLastSendKitchen(Date lastSendKitchen) {
        LastSendKitchen = lastSendKitchen;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public Date getRequestCheckoutTime() {
        return RequestCheckoutTime;
    }

    public void setRequestCheckoutTime(Date requestCheckoutTime) {
        RequestCheckoutTime = requestCheckoutTime;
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

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        IsRefreshSAInvoice = refreshSAInvoice;
    }

    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public Date getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        ShippingDate = shippingDate;
    }

    public String getCustomerCamID() {
        return CustomerCamID;
    }

    public void setCustomerCamID(String customerCamID) {
        CustomerCamID = customerCamID;
    }

    public String getCustomerNameKhmer() {
        return CustomerNameKhmer;
    }

    public void setCustomerNameKhmer(String customerNameKhmer) {
        CustomerNameKhmer = customerNameKhmer;
    }

    public boolean isApplyCustomerCamInfo() {
        return IsApplyCustomerCamInfo;
    }

    public void setApplyCustomerCamInfo(boolean applyCustomerCamInfo) {
        IsApplyCustomerCamInfo = applyCustomerCamInfo;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public void setDeliveryPartnerName(String deliveryPartnerName) {
        DeliveryPartnerName = deliveryPartnerName;
    }

    public int getNumberSplitInvoiceEquallyPaid() {
        return NumberSplitInvoiceEquallyPaid;
    }

    /**
     * True once at least one equal-split share has been paid. For example, 2 gives true, while 0
     * or a negative count gives false.
     */
    public boolean isEditSplitEqually() {
        return getNumberSplitInvoiceEquallyPaid() > 0;
    }

    public void setNumberSplitInvoiceEquallyPaid(int numberSplitInvoiceEquallyPaid) {
        NumberSplitInvoiceEquallyPaid = numberSplitInvoiceEquallyPaid;
    }

    public int getGuestCheckTurn() {
        return GuestCheckTurn;
    }

    public void setGuestCheckTurn(int guestCheckTurn) {
        GuestCheckTurn = guestCheckTurn;
    }

    /**
     * Delegates to setCustomerCam(null), which clears the ID and the Khmer name and sets the apply
     * flag to false.
     */
    public void clearCustomerCam() {
        setCustomerCam(null);
    }

    /**
     * Sets all three customer fields as one unit. A null argument clears them, and a non-null
     * argument copies ID and name and always marks the info as applied, whatever its fields
     * contain.
     */
    public void setCustomerCam(CustomerCam customerCam) {
        if (customerCam == null) {
            setCustomerCamID(null);
            setCustomerNameKhmer(null);
            setApplyCustomerCamInfo(false);
        } else {
            setCustomerCamID(customerCam.getCustomerCamID());
            setCustomerNameKhmer(customerCam.getCustomerNameKhmer());
            setApplyCustomerCamInfo(true);
        }
    }

    /**
     * Returns false when the ID is null or empty or equals the all-zero GUID literal below, so
     * that placeholder is treated like no ID at all.
     */
    public boolean hasCustomerCam() {
        return MISACommon.isNullOrEmpty(getCustomerCamID()) == false && !Objects.equals(getCustomerCamID(), "00000000-0000-0000-0000-000000000000");
    }

    /**
     * Copies the three customer fields from the invoice, taking the apply flag from the invoice
     * rather than forcing it to true. A null invoice throws NullPointerException.
     */
    public void updateCustomerCamFromInvoice(SAInvoice saInvoice) {
        setCustomerCamID(saInvoice.getCustomerCamID());
        setCustomerNameKhmer(saInvoice.getCustomerNameKhmer());
        setApplyCustomerCamInfo(saInvoice.isApplyCustomerCamInfo());
    }

    public int getPaymentMethodBillType() {
        return PaymentMethodBillType;
    }

    public void setPaymentMethodBillType(int paymentMethodBillType) {
        PaymentMethodBillType = paymentMethodBillType;
    }

    /**
     * Reports whether the order differs from the printOrderChanged baseline in the fields that
     * matter for a change print. Customer details, head count and employee ID are blanked on the
     * current copy, so edits to those alone do not count. Any exception is logged and the method
     * returns false.
     */
    public boolean isPrintOrderChanged() {
        try {
            // The device branch builds an OrderChangedHistory and serializes it with its own Gson
            // setup. It must match the format that cloneObject stores through
            // OrderChangedHistoryBusiness.buildHistoryJsonForOrder on that same branch.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                //tạo lịch sử thay đổi từ Order
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.createHistoryFromOrder(this);
                // Blanking these fields on the current copy means changes to employee, customer or
                // number of people never make the comparison below differ.
                orderChangedHistory.setEmployeeName(null);
                orderChangedHistory.setEmployeeID(null);

                orderChangedHistory.setCustomerTel(null);
                orderChangedHistory.setNumberOfPeople(0);
                orderChangedHistory.setCustomerID(null);
                orderChangedHistory.setCustomerName(null);

                // The builder is configured with excludeWithoutExpose, so the JSON written here
                // follows that exposure setting rather than GsonHelper's defaults.
                PowerGsonHelper gsonHelper = new PowerGsonHelper.GsonBuilderConfig()
                        .excludeWithoutExpose(true)
                        .build();

                orderChangedHistory.setEmployeeName(null);
                // loại 4 được so sánh như loại 1
                if (orderChangedHistory.getRefType() == vn.com.cyretro.qlnhcom.enums.OrderType.BOOKING.getValue()) {
                    orderChangedHistory.setRefType(vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue());
                }
                // table_name rỗng thì để null
                if (TextUtils.isEmpty(orderChangedHistory.getTableName())) {
                    orderChangedHistory.setTableName(null);
                }

                if (TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
                    orderChangedHistory.setRequestDescription(null);
                }

                // Drops milliseconds from the due date before serializing. For example,
                // 10:30:15.450 becomes 10:30:15.000, so a sub-second difference between the stored
                // and current dates is ignored.
                Date shippingDueDate = orderChangedHistory.getShippingDueDate();
                if (shippingDueDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(shippingDueDate);
                    calendar.set(Calendar.MILLISECOND, 0);
                    shippingDueDate = calendar.getTime();

                    orderChangedHistory.setShippingDueDate(shippingDueDate);
                }

                // With a null baseline this test is skipped and the device branch falls through to
                // return false.
                if (printOrderChanged != null && !printOrderChanged.equals(gsonHelper.getGson().toJson(orderChangedHistory))) {
                    return true;
                }
            } else {
                // The other branch compares against a ComparisonOrder snapshot, which is the
                // format produced by initPrintOrderChanged and initDefaultPrintOrderChanged.
                ComparisonOrder comparisonOrder = new ComparisonOrder();
                EntityMapper.copyProperties(comparisonOrder, this);

                // This branch also blanks ShippingAddress, matching the blanking those init
                // methods apply to their baselines. The device branch above does not blank it.
                comparisonOrder.setShippingAddress(null);
                comparisonOrder.setEmployeeID(null);
                comparisonOrder.setCustomerTel(null);
                comparisonOrder.setNumberOfPeople(0);
                comparisonOrder.setCustomerID(null);
                comparisonOrder.setCustomerName(null);

                if (TextUtils.isEmpty(comparisonOrder.getTableName())) {
                    comparisonOrder.setTableName(null);
                }

                if (TextUtils.isEmpty(comparisonOrder.getRequestDescription())) {
                    comparisonOrder.setRequestDescription(null);
                }

                //TH xử lý sửa đổi đơn khách hàng
                if (!TextUtils.isEmpty(printOrderChanged)) {
                    // Parses the baseline back into a ComparisonOrder to check whether only
                    // customer data changed. This check runs before the type mapping and date
                    // truncation below, so it sees the current order's raw OrderType and
                    // ShippingDueDate.
                    ComparisonOrder oldChangeOrder = GsonHelper.getGson().fromJson(printOrderChanged, ComparisonOrder.class);
                    // When only customer data differs, the result depends solely on whether merge
                    // or transfer history exists, and the JSON comparison below is never reached.
                    if (oldChangeOrder != null && comparisonOrder.isOnlyChangedCustomer(oldChangeOrder)) {
                        return isChangeOrderWhenMergeAndExchange();
                    }
                }

                // loại đơn 4 được so sánh như loại 1
                if (comparisonOrder.getOrderType() == vn.com.cyretro.qlnhcom.enums.OrderType.BOOKING.getValue()) {
                    comparisonOrder.setOrderType(vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue());
                }
                Date shippingDueDate = comparisonOrder.getShippingDueDate();
                if (shippingDueDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(shippingDueDate);
                    calendar.set(Calendar.MILLISECOND, 0);
                    shippingDueDate = calendar.getTime();
                    comparisonOrder.setShippingDueDate(shippingDueDate);
                }
                // The baseline and current copy have had the same fields blanked and normalized,
                // so any remaining JSON difference counts as a printable change.
                if (printOrderChanged != null && !printOrderChanged.equals(GsonHelper.getGson().toJson(comparisonOrder))) {
                    return true;
                }
                // Even when the JSON matches, or there is no baseline, recorded merge or transfer
                // history still makes the order count as changed.
                if (isChangeOrderWhenMergeAndExchange()) {
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Returns true when the local history store holds at least one merge or transfer record for
     * this OrderID. A null or empty result, or any exception (which is logged), gives false.
     */
    private boolean isChangeOrderWhenMergeAndExchange() {
        try {
            List<OrderHistory> orderHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(getOrderID());
            if (orderHistories != null && !orderHistories.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Records the current state as the print baseline when no usable history exists. For an order
     * in ADD mode nothing is written, so printOrderChanged keeps its earlier value, which is null
     * on a fresh instance.
     */
    private void initDefaultPrintOrderChanged() {
        try {
            if (EditMode != vn.com.cyretro.qlnhcom.enums.EditMode.ADD.getValue()) {
                ComparisonOrder oldComparisonOrder = new ComparisonOrder();
                // The steps below apply the same normalization that isPrintOrderChanged applies to
                // the current copy, so an untouched order serializes to the same string as this
                // baseline.
                EntityMapper.copyProperties(oldComparisonOrder, this);

                // table_name rỗng thì để null
                if (TextUtils.isEmpty(oldComparisonOrder.getTableName())) {
                    oldComparisonOrder.setTableName(null);
                }

                if (TextUtils.isEmpty(oldComparisonOrder.getRequestDescription())) {
                    oldComparisonOrder.setRequestDescription(null);
                }

                // loại đơn 4 được so sánh như loại 1
                if (oldComparisonOrder.getOrderType() == vn.com.cyretro.qlnhcom.enums.OrderType.BOOKING.getValue()) {
                    oldComparisonOrder.setOrderType(vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue());
                }
                Date shippingDueDate = oldComparisonOrder.getShippingDueDate();
                if (shippingDueDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(shippingDueDate);
                    calendar.set(Calendar.MILLISECOND, 0);
                    shippingDueDate = calendar.getTime();
                    oldComparisonOrder.setShippingDueDate(shippingDueDate);
                }

                // These fields are blanked so that edits limited to them never make
                // isPrintOrderChanged report a difference.
                oldComparisonOrder.setShippingAddress(null);
                oldComparisonOrder.setEmployeeID(null);
                oldComparisonOrder.setCustomerTel(null);
                oldComparisonOrder.setNumberOfPeople(0);
                oldComparisonOrder.setCustomerID(null);
                oldComparisonOrder.setCustomerName(null);

                printOrderChanged = GsonHelper.getGson().toJson(oldComparisonOrder);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the print baseline from the last stored history entry for this order. If no entry
     * exists for OrderID, it falls back to the entry stored under BookingID when one is set.
     */
    private void initPrintOrderChanged() {
        try {
            OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(getOrderID());
            if (orderHistory == null && !TextUtils.isEmpty(BookingID)) {
                orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(BookingID);
            }
            // If there is no history row, or the row has no content, the current state becomes the
            // baseline instead.
            if (orderHistory == null || orderHistory.getDataContent() == null) {
                initDefaultPrintOrderChanged();
                return;
            }
            // The stored content is JSON holding either an order master or a booking master, and
            // each is turned into a ComparisonOrder differently.
            DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
            if (dataContent != null) {
                // An order master is copied field by field and then normalized exactly like the
                // current copy in isPrintOrderChanged.
                if (dataContent.getOrderMaster() != null) {
                    ComparisonOrder oldComparisonOrder = new ComparisonOrder();
                    EntityMapper.copyProperties(oldComparisonOrder, dataContent.getOrderMaster());

                    // table_name rỗng thì để null
                    if (TextUtils.isEmpty(oldComparisonOrder.getTableName())) {
                        oldComparisonOrder.setTableName(null);
                    }

                    if (TextUtils.isEmpty(oldComparisonOrder.getRequestDescription())) {
                        oldComparisonOrder.setRequestDescription(null);
                    }

                    // loại đơn 4 được so sánh như loại 1
                    if (oldComparisonOrder.getOrderType() == vn.com.cyretro.qlnhcom.enums.OrderType.BOOKING.getValue()) {
                        oldComparisonOrder.setOrderType(vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue());
                    }
                    Date shippingDueDate = oldComparisonOrder.getShippingDueDate();
                    if (shippingDueDate != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(shippingDueDate);
                        calendar.set(Calendar.MILLISECOND, 0);
                        shippingDueDate = calendar.getTime();
                        oldComparisonOrder.setShippingDueDate(shippingDueDate);
                    }

                    oldComparisonOrder.setShippingAddress(null);
                    oldComparisonOrder.setEmployeeID(null);
                    oldComparisonOrder.setCustomerTel(null);
                    oldComparisonOrder.setNumberOfPeople(0);
                    oldComparisonOrder.setCustomerID(null);
                    oldComparisonOrder.setCustomerName(null);
                    printOrderChanged = GsonHelper.getGson().toJson(oldComparisonOrder);
                } else if (!TextUtils.isEmpty(this.BookingID)) {
                    if (dataContent.getBookingMaster() != null) {
                        // PrintOrderChangeBusiness.createComparisonOrder builds the baseline from
                        // the booking, using this order's own type. This branch applies only the
                        // type mapping and field blanking; table name, request description and due
                        // date stay as the builder returns them.
                        ComparisonOrder oldComparisonOrder = PrintOrderChangeBusiness.createComparisonOrder(dataContent.getBookingMaster(), this.OrderType);
                        // loại đơn 4 được so sánh như loại 1
                        if (oldComparisonOrder.getOrderType() == vn.com.cyretro.qlnhcom.enums.OrderType.BOOKING.getValue()) {
                            oldComparisonOrder.setOrderType(vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue());
                        }

                        oldComparisonOrder.setShippingAddress(null);
                        oldComparisonOrder.setEmployeeID(null);
                        oldComparisonOrder.setCustomerTel(null);
                        oldComparisonOrder.setNumberOfPeople(0);
                        oldComparisonOrder.setCustomerID(null);
                        oldComparisonOrder.setCustomerName(null);

                        printOrderChanged = GsonHelper.getGson().toJson(oldComparisonOrder);
                    }
                }
            } else {
                // A history row whose content parses to null is treated like a missing row, and
                // the current state becomes the baseline.
                initDefaultPrintOrderChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Records both baselines and must be called before the edits that isChanged or
     * isPrintOrderChanged should detect. Calling it again resets both checks to no change.
     * Exceptions are printed, and any baseline already written by then stays.
     */
    public void cloneObject() {
        try {
            // The print baseline format follows the same canUseOnDevice switch that
            // isPrintOrderChanged uses. Changing one side without the other would make every
            // comparison differ.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                printOrderChanged = OrderChangedHistoryBusiness.buildHistoryJsonForOrder(this);
            } else {
                initPrintOrderChanged();
            }

            // The change-check snapshot uses the OrderCheckChanged shape, so only properties
            // copied into that type affect isChanged.
            OrderCheckChanged tempOrder = new OrderCheckChanged();

            EntityMapper.copyProperties(tempOrder, this);

            // table_name rỗng thì để null
            if (TextUtils.isEmpty(tempOrder.getTableName())) {
                tempOrder.setTableName(null);
            }

            if (TextUtils.isEmpty(tempOrder.getRequestDescription())) {
                tempOrder.setRequestDescription(null);
            }

            // Stored as the baseline string that isChanged compares against. The empty-to-null
            // steps above are repeated there so both strings are built identically.
            objectClone = GsonHelper.getGson().toJson(tempOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares orders by OrderID only. Because this overloads rather than overrides Object.equals,
     * collections and other callers that use equals(Object) still compare by identity. A null
     * OrderID or a null argument throws NullPointerException.
     */
    public boolean equals(Order order) {
        return OrderID.equals(order.getOrderID());
    }

    /**
     * Rebuilds the same OrderCheckChanged snapshot as cloneObject and compares strings. It returns
     * false only when a baseline exists and matches exactly, and any exception is logged and also
     * gives false.
     */
    public boolean isChanged() {
        try {
            OrderCheckChanged tempOrder = new OrderCheckChanged();

            EntityMapper.copyProperties(tempOrder, this);

            // table_name rỗng thì để null
            if (TextUtils.isEmpty(tempOrder.getTableName())) {
                tempOrder.setTableName(null);
            }

            if (TextUtils.isEmpty(tempOrder.getRequestDescription())) {
                tempOrder.setRequestDescription(null);
            }

            // An empty baseline from the no-arg constructor, or a null one after unparceling, can
            // never match, so the method returns true until cloneObject has run.
            if (getObjectClone() != null && getObjectClone().equals(GsonHelper.getGson().toJson(tempOrder)))
                return false;
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    public void setEventType(EnumEventType.EnumOrderEventType eventType) {
        this.eventType = eventType;
    }

    public EnumEventType.EnumOrderEventType getEventType() {
        return eventType;
    }

    /**
     * True only for a delivery order that has a DeliveryPartnerID and a DeliveryForm other than
     * "AHM". StringUtils.equals is null-safe, so a null DeliveryForm still passes the last test.
     */
    public boolean isUsingDeliveryPartner() {
        return getOrderType() == vn.com.cyretro.qlnhcom.enums.OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(getDeliveryPartnerID())
                && !StringUtils.equals("AHM", getDeliveryForm());
    }

    /**
     * All three conditions must hold: PermissionManager reports the connection,
     * FoodOrderDeliveryID is set, and DeliveryForm equals the literal below. A null DeliveryForm
     * fails the null-safe comparison.
     */
    public boolean isJalbeVia() {
        return PermissionManager.getInstance().isGrabConnected()
                && !MISACommon.isNullOrEmpty(getFoodOrderDeliveryID())
                && StringUtils.equals(getDeliveryForm(), "Grab");
    }

    /**
     * Copies this order's properties into a new OrderBase through EntityMapper. The result is null
     * if the copy throws, so callers must check for null.
     */
    public OrderBase buildOrderBase() {
        try {
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, this);
            return orderBase;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Zero because the parcel carries only strings, numbers and serializable dates, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format. The Parcel constructor must read the same fields
     * in the same order with the same types, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OrderID);
        dest.writeInt(this.OrderType);
        dest.writeString(this.WaitingNumber);
        dest.writeString(this.DishDescription);
        dest.writeString(this.OrderNo);
        dest.writeString(this.WaiterEmployeeName);
        dest.writeInt(this.OrderStatus);
        dest.writeInt(this.DepositType);
        dest.writeString(this.RequestMeal);
        dest.writeString(this.RequestOther);
        // Booleans travel as one byte, 1 for true and 0 for false, and the constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.IsServedAll ? (byte) 1 : (byte) 0);
        dest.writeString(this.TableName);
        dest.writeString(this.TableList);
        dest.writeString(this.BookingNo);
        dest.writeInt(this.BookingStatus);
        dest.writeString(this.CustomerID);
        dest.writeString(this.CustomerTel);
        dest.writeString(this.ListDinningTableID);
        dest.writeString(this.MealID);
        dest.writeString(this.OrderStatusName);
        dest.writeByte(this.IsArrangedTable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsOrderFood ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.TotalMoney);
        dest.writeString(this.CustomerName);
        dest.writeString(this.EmployeeName);
        dest.writeString(this.Tel);
        dest.writeString(this.MealName);
        dest.writeString(this.DepositRefID);
        dest.writeInt(this.DepositRefType);
        dest.writeByte(this.IsChangeInforOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.DinningTableID);
        dest.writeString(this.MemberLevelName);
        dest.writeString(this.MemberCardNo);
        dest.writeString(this.AreaID);
        dest.writeString(this.AreaName);
        dest.writeString(this.ShippingAddress);
        dest.writeDouble(this.DeliveryAmount);
        dest.writeDouble(this.DepositAmount);
        dest.writeString(this.DeliveryEmployeeName);
        dest.writeString(this.EmployeeID);
        dest.writeString(this.CashierEmployeeID);
        dest.writeInt(this.NumberOfPeople);
        dest.writeString(this.RequestDescription);
        dest.writeString(this.PaymentNote);
        dest.writeString(this.PaymentNoteDetail);
        dest.writeString(this.BranchID);
        dest.writeString(this.CancelReasonID);
        dest.writeString(this.CancelReasonName);
        dest.writeDouble(this.TotalAmount);
        dest.writeDouble(this.RemainAmount);
        dest.writeString(this.SAInvoiceRefID);
        dest.writeString(this.SAInvoiceRefNo);
        dest.writeString(this.SAInvoiceRefNoCam);
        dest.writeString(this.BookingID);
        dest.writeString(this.BeforeBookingID);
        dest.writeString(this.CancelEmployeeID);
        dest.writeString(this.CancelEmployeeName);
        dest.writeString(this.TimeSlotID);
        dest.writeString(this.TableDescription);
        dest.writeInt(this.Priority);
        dest.writeInt(this.EnableSendKitchen);
        dest.writeString(this.EditVersion);
        dest.writeByte(this.IsBooking ? (byte) 1 : (byte) 0);
        dest.writeString(this.DeviceID);
        dest.writeString(this.PaymentDescription);
        dest.writeDouble(this.InvoiceRemainAmount);
        dest.writeByte(this.isNotSavePrepay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsEditSAInvoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.ListItemName);
        dest.writeString(this.ListItemCode);
        dest.writeString(this.ListItemNameNonUnicode);
        dest.writeString(this.CreatedBy);
        dest.writeString(this.ModifiedBy);
        dest.writeString(this.Address);
        dest.writeByte(this.IsSplitOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.LastChangeInfo);
        dest.writeLong(this.MemberShipID);
        dest.writeString(this.MemberShipCode);
        dest.writeByte(this.InventoryItemUnitPriceIncludedVAT ? (byte) 1 : (byte) 0);
        dest.writeString(this.CreatedEmployeeID);
        dest.writeString(this.TableNote);
        dest.writeString(this.SelfOrderID);
        dest.writeString(this.DinningList);
        dest.writeByte(this.isAllowStoreDinningInOrderTemp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isResetCustomerInfoChildOrderWhenSplit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedUpdateModifiedDate ? (byte) 1 : (byte) 0);
        dest.writeString(this.CouponCode);
        dest.writeInt(this.GuestCheckTurn);
        dest.writeString(this.BookingDeliveryID);
        dest.writeString(this.OrderOnlineID);
        dest.writeInt(this.DeliveryProviderStatus);
        dest.writeString(this.DeliveryForm);
        dest.writeString(this.ServiceType);
        dest.writeDouble(this.PartnerDeliveryFee);
        dest.writeString(this.DeliveryNote);
        dest.writeString(this.BillNo);
        dest.writeString(this.DeliveryAddressID);
        dest.writeString(this.ProvinceOrCity);
        dest.writeString(this.District);
        dest.writeString(this.WardOrCommune);
        dest.writeString(this.DeliveryPartnerID);
        dest.writeString(this.OrderPartnerCode);
        dest.writeInt(this.NumberOfPWD);
        dest.writeInt(this.NumberOfStudent);
        dest.writeInt(this.PaymentTypeOrderOnline);
        dest.writeInt(this.PaymentStatusOrderOnline);
        dest.writeInt(this.CardTypeOrderOnline);
        dest.writeString(this.CardIDOrderOnline);
        dest.writeString(this.CardNameOrderOnline);
        dest.writeDouble(this.PaymentAmountOrderOnline);
        dest.writeDouble(this.VoucherAmountOrderOnline);
        dest.writeString(this.VoucherCodeOrderOnline);
        dest.writeString(this.BankAccountIDOrderOnline);
        dest.writeString(this.FoodOrderDeliveryID);
        dest.writeString(this.PartnerOrderID);
        dest.writeString(this.ShortOrderNumber);
        dest.writeDouble(this.PromotionFromPartner);
        dest.writeString(this.PartnerOrderState);
        dest.writeDouble(this.OldAmountFromPartner);
        dest.writeDouble(this.TotalFood);
        dest.writeString(this.ShiftRecordID);
        dest.writeByte(this.IsPrintTemporary ? (byte) 1 : (byte) 0);
        // writeValue handles null and writes a Date as a serializable value, which is why the
        // constructor reads these with readValue and casts back to Date.
        dest.writeValue(this.OrderDate);
        dest.writeValue(this.BookingDate);
        dest.writeValue(this.FromTime);
        dest.writeValue(this.ToTime);
        dest.writeValue(this.LastSendKitchen);
        dest.writeValue(this.ShippingDueDate);
        dest.writeValue(this.RequestCheckoutTime);
        dest.writeValue(this.CreatedDate);
        dest.writeValue(this.ModifiedDate);
        dest.writeValue(this.ShippingDate);
        // The final five values must stay in this order to match the last five reads in the Parcel
        // constructor.
        dest.writeInt(this.DeliveryPartnerType);
        dest.writeDouble(this.PLTAmount);
        dest.writeDouble(this.VATPLTAmount);
        dest.writeInt(this.NumberSplitInvoiceEquallyPaid);
        dest.writeInt(this.PaymentMethodBillType);
    }

    /**
     * Sets objectClone to an empty string so that isChanged reports true until cloneObject records
     * a real snapshot.
     */
    public Order() {
        objectClone = "";
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them. Fields that were never
     * written keep their initializer or Java default, and objectClone stays null.
     */
    protected Order(Parcel in) {
        this.OrderID = in.readString();
        this.OrderType = in.readInt();
        this.WaitingNumber = in.readString();
        this.DishDescription = in.readString();
        this.OrderNo = in.readString();
        this.WaiterEmployeeName = in.readString();
        this.OrderStatus = in.readInt();
        this.DepositType = in.readInt();
        this.RequestMeal = in.readString();
        this.RequestOther = in.readString();
        // Any nonzero byte becomes true, which matches the 1 or 0 written by writeToParcel.
        this.IsServedAll = in.readByte() != 0;
        this.TableName = in.readString();
        this.TableList = in.readString();
        this.BookingNo = in.readString();
        this.BookingStatus = in.readInt();
        this.CustomerID = in.readString();
        this.CustomerTel = in.readString();
        this.ListDinningTableID = in.readString();
        this.MealID = in.readString();
        this.OrderStatusName = in.readString();
        this.IsArrangedTable = in.readByte() != 0;
        this.IsOrderFood = in.readByte() != 0;
        this.TotalMoney = in.readDouble();
        this.CustomerName = in.readString();
        this.EmployeeName = in.readString();
        this.Tel = in.readString();
        this.MealName = in.readString();
        this.DepositRefID = in.readString();
        this.DepositRefType = in.readInt();
        this.IsChangeInforOrder = in.readByte() != 0;
        this.DinningTableID = in.readString();
        this.MemberLevelName = in.readString();
        this.MemberCardNo = in.readString();
        this.AreaID = in.readString();
        this.AreaName = in.readString();
        this.ShippingAddress = in.readString();
        this.DeliveryAmount = in.readDouble();
        this.DepositAmount = in.readDouble();
        this.DeliveryEmployeeName = in.readString();
        this.EmployeeID = in.readString();
        this.CashierEmployeeID = in.readString();
        this.NumberOfPeople = in.readInt();
        this.RequestDescription = in.readString();
        this.PaymentNote = in.readString();
        this.PaymentNoteDetail = in.readString();
        this.BranchID = in.readString();
        this.CancelReasonID = in.readString();
        this.CancelReasonName = in.readString();
        this.TotalAmount = in.readDouble();
        this.RemainAmount = in.readDouble();
        this.SAInvoiceRefID = in.readString();
        this.SAInvoiceRefNo = in.readString();
        this.SAInvoiceRefNoCam = in.readString();
        this.BookingID = in.readString();
        this.BeforeBookingID = in.readString();
        this.CancelEmployeeID = in.readString();
        this.CancelEmployeeName = in.readString();
        this.TimeSlotID = in.readString();
        this.TableDescription = in.readString();
        this.Priority = in.readInt();
        this.EnableSendKitchen = in.readInt();
        this.EditVersion = in.readString();
        this.IsBooking = in.readByte() != 0;
        this.DeviceID = in.readString();
        this.PaymentDescription = in.readString();
        this.InvoiceRemainAmount = in.readDouble();
        this.isNotSavePrepay = in.readByte() != 0;
        this.IsEditSAInvoice = in.readByte() != 0;
        this.ListItemName = in.readString();
        this.ListItemCode = in.readString();
        this.ListItemNameNonUnicode = in.readString();
        this.CreatedBy = in.readString();
        this.ModifiedBy = in.readString();
        this.Address = in.readString();
        this.IsSplitOrder = in.readByte() != 0;
        this.LastChangeInfo = in.readString();
        this.MemberShipID = in.readLong();
        this.MemberShipCode = in.readString();
        this.InventoryItemUnitPriceIncludedVAT = in.readByte() != 0;
        this.CreatedEmployeeID = in.readString();
        this.TableNote = in.readString();
        this.SelfOrderID = in.readString();
        this.DinningList = in.readString();
        this.isAllowStoreDinningInOrderTemp = in.readByte() != 0;
        this.isResetCustomerInfoChildOrderWhenSplit = in.readByte() != 0;
        this.isNeedUpdateModifiedDate = in.readByte() != 0;
        this.CouponCode = in.readString();
        this.GuestCheckTurn = in.readInt();
        this.BookingDeliveryID = in.readString();
        this.OrderOnlineID = in.readString();
        this.DeliveryProviderStatus = in.readInt();
        this.DeliveryForm = in.readString();
        this.ServiceType = in.readString();
        this.PartnerDeliveryFee = in.readDouble();
        this.DeliveryNote = in.readString();
        this.BillNo = in.readString();
        this.DeliveryAddressID = in.readString();
        this.ProvinceOrCity = in.readString();
        this.District = in.readString();
        this.WardOrCommune = in.readString();
        this.DeliveryPartnerID = in.readString();
        this.OrderPartnerCode = in.readString();
        this.NumberOfPWD = in.readInt();
        this.NumberOfStudent = in.readInt();
        this.PaymentTypeOrderOnline = in.readInt();
        this.PaymentStatusOrderOnline = in.readInt();
        this.CardTypeOrderOnline = in.readInt();
        this.CardIDOrderOnline = in.readString();
        this.CardNameOrderOnline = in.readString();
        this.PaymentAmountOrderOnline = in.readDouble();
        this.VoucherAmountOrderOnline = in.readDouble();
        this.VoucherCodeOrderOnline = in.readString();
        this.BankAccountIDOrderOnline = in.readString();
        this.FoodOrderDeliveryID = in.readString();
        this.PartnerOrderID = in.readString();
        this.ShortOrderNumber = in.readString();
        this.PromotionFromPartner = in.readDouble();
        this.PartnerOrderState = in.readString();
        this.OldAmountFromPartner = in.readDouble();
        this.TotalFood = in.readDouble();
        this.ShiftRecordID = in.readString();
        this.IsPrintTemporary = in.readByte() != 0;
        // The cast relies on writeToParcel having stored a Date or null at this position; a
        // reordered write would throw ClassCastException here.
        this.OrderDate = (Date) in.readValue(Date.class.getClassLoader());
        this.BookingDate = (Date) in.readValue(Date.class.getClassLoader());
        this.FromTime = (Date) in.readValue(Date.class.getClassLoader());
        this.ToTime = (Date) in.readValue(Date.class.getClassLoader());
        this.LastSendKitchen = (Date) in.readValue(Date.class.getClassLoader());
        this.ShippingDueDate = (Date) in.readValue(Date.class.getClassLoader());
        this.RequestCheckoutTime = (Date) in.readValue(Date.class.getClassLoader());
        this.CreatedDate = (Date) in.readValue(Date.class.getClassLoader());
        this.ModifiedDate = (Date) in.readValue(Date.class.getClassLoader());
        this.ShippingDate = (Date) in.readValue(Date.class.getClassLoader());
        this.DeliveryPartnerType = in.readInt();
        this.PLTAmount = in.readDouble();
        this.VATPLTAmount = in.readDouble();
        this.NumberSplitInvoiceEquallyPaid = in.readInt();
        this.PaymentMethodBillType = in.readInt();
    }

    /**
     * Android's Parcelable machinery uses CREATOR to rebuild Order instances through the Parcel
     * constructor, and newArray supplies typed arrays for array reads.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
