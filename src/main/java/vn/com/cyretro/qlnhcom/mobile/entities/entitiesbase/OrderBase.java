package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnhcom.anotation.MISATable;

/**
 * Function: bảng hóa đơn
 */
@MISATable(name = "Order")
public class OrderBase implements IObjectBaseDAO {
    private String BillNo;

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public int getGuestCheckTurn() {
        return GuestCheckTurn;
    }

    public void setGuestCheckTurn(int guestCheckTurn) {
        GuestCheckTurn = guestCheckTurn;
    }
    /**
     * Defaults to 0, so a new order starts at turn zero until something assigns a turn.
     */
    private int GuestCheckTurn = 0;

    //region Primary key
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String OrderID; // mã master

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID=orderID;
    }
    //endregion

    /**
     * edit version của bảng
     */
    private String EditVersion;

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    //region Mã chi nhánh
    private String BranchID;// mã chi nhánh
    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
    //endregion

    private String OrderNo;
    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
    //region Mã phiếu đặt phòng
    private String BookingID;//mã phiếu đặt phòng

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }
    //endregion

    //region Mã nhân viên thu ngân
    private String CashierEmployeeID;//mã nhân viên thu ngân

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        CashierEmployeeID = cashierEmployeeID;
    }
    //endregion

    //region Mã ca làm việc
    private String ShiftRecordID;

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }
    //endregion

    /***
     * mã order ID bên order Online.
     */
    private String OrderOnlineID;

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        OrderOnlineID = orderOnlineID;
    }

    //region phiếu delivery của đơn bán hàng
    /***
     * mã booking delivery bên Order Online
     */

    private String BookingDeliveryID;

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public void setBookingDeliveryID(String BookingDeliveryID) {
        this.BookingDeliveryID = BookingDeliveryID;
    }
    //endregion

    //region yêu cầu gọi thanh toán
    /***
     * thời gian và mô tả yêu cầu gọi thanh toán
     */
    private Date RequestCheckoutTime;
    private String RequestDescription;

    public Date getRequestCheckoutTime() {
        return RequestCheckoutTime;
    }

    public void setRequestCheckoutTime(Date requestCheckoutTime) {
        RequestCheckoutTime = requestCheckoutTime;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    //endregion

    //region Số bàn trong bàn gộp
    /***
     * Danh sách bàn trong 1 bàn gộp
     */
    private String DinningList;

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        DinningList = dinningList;
    }

    //endregion


    //region tổng số người trong 1 order
    private int NumberOfPeople;//tổng số người

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }


    //endregion
    private int NumberOfPWD;//số người khuyết tật

    private int NumberOfStudent;

    //region Số lần chia đều hóa đơn tối đa
    /**
     * số phần hóa đơn được chia
     */
    private int NumberSplitInvoiceEquallyPaid;

    public int getNumberSplitInvoiceEquallyPaid() {
        return NumberSplitInvoiceEquallyPaid;
    }

    public void setNumberSplitInvoiceEquallyPaid(int numberSplitInvoiceEquallyPaid) {
        NumberSplitInvoiceEquallyPaid = numberSplitInvoiceEquallyPaid;
    }

    //endregion
    private String TableList;
    private String TableName;

    //region Loại sale chanel mà order sử dụng để tạo đơn
    /**
     * loại sale chanel mà order sử dụng để tạo đơn
     */
    private String SaleChanelID;

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        SaleChanelID = saleChanelID;
    }

    //endregion


    private double DeliveryAmount;//tiền thu theo đơn

    private String DeliveryNote;

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    private String DeliveryForm;

    public String getDeliveryForm() {
        return DeliveryForm;
    }

    public void setDeliveryForm(String deliveryForm) {
        DeliveryForm = deliveryForm;
    }

    private String CouponCode;//mã coupon

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    private String TimeSlotID;

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    //region Loại đối tác giao hàng
    /**
     * Loại đối tác giao hàng
     */
    private int DeliveryPartnerType;

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    //endregion

    //region Mã đại chỉ giao hàng
    /**
     * Mã đại chỉ giao hàng
     */
    private String DeliveryAddressID;

    public String getDeliveryAddressID() {
        return DeliveryAddressID;
    }

    public void setDeliveryAddressID(String deliveryAddressID) {
        DeliveryAddressID = deliveryAddressID;
    }

    //endregion


    //region mã nhân viên phục vụ
    private String EmployeeID; // mã nhân viên phục vụ
    private String EmployeeName; // tên nhân viên phục vụ

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }
    //endregion

    /**
     * Mã khách hàng
     */
    private String CustomerID;
    private String CustomerCamID;
    private String CustomerName; // Tên khách hàng
    private String CustomerTel; // Điện thoại khách hàng
    /**
     * IIgnoreAnnotation keeps FromTime out of the stored columns. It lives only in memory and is
     * lost on a reload from the database.
     */
    @IIgnoreAnnotation
    private Date FromTime; // Thời gian vào
    /**
     * Mã đối tác giao hàng
     */
    private String DeliveryPartnerID;
    private String TableDescription; // Tên bàn
    private String MACAddress; // Ghi nhận người tạo đơn

    public String getMACAddress() {
        return MACAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    private String DeviceID;

    private int OrderType;
    private int OrderStatus;
    private Date CreatedDate;
    private String CreatedBy;

    /**
     * Thời gian chỉnh sửa
     */
    private Date ModifiedDate;

    /**
     * Nhân viên chỉnh sửa
     */
    private String ModifiedBy;
    /***
     * Gán master có phải là kiểu insert luôn hay ko.
     */
    @IIgnoreAnnotation
    private boolean isAlwaysInsert;

    /**
     * Tổng tiền hàng Bill
     */
    private double TotalAmount;

    /**
     * tổng tiền dvu
     */
    private double PLTAmount;
    /**
     * tổng tiền giao hàng đối tác
     */
    private double PartnerDeliveryFee;

    //region VATPLTAmount
    private double VATPLTAmount;

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public void setVATPLTAmount(double VATPLTAmount) {
        this.VATPLTAmount = VATPLTAmount;
    }

    //endregion


    //region tiền đặt cọc
    /**
     * tiền đặt cọc
     */
    private double DepositAmount;

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    //endregion

    //region Mã chứng từ tham chiếu đến Deposit
    private String DepositRefID;

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String depositRefID) {
        DepositRefID = depositRefID;
    }

    //endregion

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        DepositRefType = depositRefType;
    }

    //region loại chứng từ tham chiếu đến Deposit
    private int DepositRefType;


    //endregion

    private String LastChangeInfo;

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    /**
     * This flag says whether item unit prices already include VAT. Amount calculations that read
     * it must agree on which side of tax the prices are.
     */
    private boolean InventoryItemUnitPriceIncludedVAT;

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    private boolean IsEditSAInvoice;

    //region editmod
    @IEditMode
    private int EditMode;

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }
    //endregion end

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }

    private String WaitingNumber; //STT

    private String ShortOrderNumber;

    //region địa chỉ giao hàng
    /**
     * địa chỉ giao hàng (Order online)
     */
    private String ShippingAddress;


    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    //endregion

    public int getDeliveryProviderStatus() {
        return DeliveryProviderStatus;
    }

    public void setDeliveryProviderStatus(int deliveryProviderStatus) {
        DeliveryProviderStatus = deliveryProviderStatus;
    }

    /**
     * DeliveryProviderStatus is declared after its accessors. Position in the class does not
     * affect the mapping, only the field name does.
     */
    private int DeliveryProviderStatus;

    /**
     * tổng tiền
     */
    private double OldAmountFromPartner;

    /**
     * tổng tiền giảm giá sp
     */
    private double PromotionFromPartner;

    /**
     * mã đối tác hàng(Order Online)
     */
    private String PartnerOrderID;

    /**
     * Trạng thái trạng thái đơn của đối tác
     */
    private String PartnerOrderState;

    private String WardOrCommune;
    private String District;
    private String ProvinceOrCity;
    /**
     * IsSplitOrder uses isSplitOrder and setSplitOrder, so the bean property is "splitOrder".
     */
    private boolean IsSplitOrder;
    /**
     * true: cập nhật đơn cha
     * false: không cập nhật
     */
    private boolean IsRefreshSAInvoice;

    /**
     * PaymentMethodBillType is an int whose meaning is not fixed in this class.
     */
    private int PaymentMethodBillType;

    /**
     * tổng tiền thanh toán OrderOnline
     */
    private double PaymentAmountOrderOnline;

    /**
     * mã voucher OrderOnline
     */
    private String VoucherCodeOrderOnline;

    /**
     * tổng tiền voucher  OrderOnline
     */
    private double VoucherAmountOrderOnline;

    /**
     * danh sách mã khuyến mại OrderOnline
     */
    private String ListPromotionIDOrderOnline;

    /**
     * id customer Payment  OrderOnline
     */
    private String CardIDOrderOnline;

    /**
     * tên customer  OrderOnline
     */
    private String CardNameOrderOnline;

    /**
     * loại thẻ OrderOnline
     */
    private int CardTypeOrderOnline;

    /**
     * mã tài khoản ngân hàng OrderOnline
     */
    private String BankAccountIDOrderOnline;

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

    public int getCardTypeOrderOnline() {
        return CardTypeOrderOnline;
    }

    public void setCardTypeOrderOnline(int cardTypeOrderOnline) {
        CardTypeOrderOnline = cardTypeOrderOnline;
    }

    public String getBankAccountIDOrderOnline() {
        return BankAccountIDOrderOnline;
    }

    public void setBankAccountIDOrderOnline(String bankAccountIDOrderOnline) {
        BankAccountIDOrderOnline = bankAccountIDOrderOnline;
    }

    /**
     * Ghi nhận người tạo
     */
    private String CreatedEmployeeID;

    /**
     * 0 thanh toán thành công
     * 1 thanh toán lỗi
     * 2 đang chờ thanh toán
     */
    private int PaymentStatusOrderOnline;
    /**
     * 1: thanh toán online
     * 2: Ví hoặc credit
     * 3: Thẻ cào
     * 4: Loyalty
     */
    private int PaymentTypeOrderOnline;

    public int getPaymentStatusOrderOnline() {
        return PaymentStatusOrderOnline;
    }

    public void setPaymentStatusOrderOnline(int paymentStatusOrderOnline) {
        PaymentStatusOrderOnline = paymentStatusOrderOnline;
    }

    public int getPaymentTypeOrderOnline() {
        return PaymentTypeOrderOnline;
    }

    public void setPaymentTypeOrderOnline(int paymentTypeOrderOnline) {
        PaymentTypeOrderOnline = paymentTypeOrderOnline;
    }

    /**
     * tiền làm tròn
     */
    private double RoundingAmount;

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    /**
     * OrderPartnerCode has no accessors in this class.
     */
    private String OrderPartnerCode;

    //region Mã nhân viên hủy đơn
    /***
     Mã nhân viên hủy đơn
     */
    private String CancelEmployeeID;
    //endregion

    //region tên nhân viên hủy đơn
    /***
     tên nhân viên hủy đơn
     */
    private String CancelEmployeeName;
    //endregion

    //region Ghi chú thanh toán
    private String PaymentNote;

    public String getPaymentNote() {
        return PaymentNote;
    }

    public void setPaymentNote(String paymentNote) {
        PaymentNote = paymentNote;
    }
    //endregion
    //region Ghi chú chi tiết thanh toan
    private String PaymentNoteDetail;


    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }


    public void setPaymentNoteDetail(String paymentNoteDetail) {
        PaymentNoteDetail = paymentNoteDetail;
    }
    //endregion
    //region Mô tả thanh toán
    private String PaymentDescription;


    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }
    //endregion
    //region Biến trạng thái đã thay đổi info
    /**
     * đã thay đổi thông tin  order so với lúc đầu
     *
     */
    private boolean IsChangeInforOrder;

    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean changeInforOrder) {
        IsChangeInforOrder = changeInforOrder;
    }
    // endregion

    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        IsEditSAInvoice = editSAInvoice;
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

    public String getCreatedEmployeeID() {
        return CreatedEmployeeID;
    }

    public void setCreatedEmployeeID(String createdEmployeeID) {
        CreatedEmployeeID = createdEmployeeID;
    }

    public void setListPromotionIDOrderOnline(String listPromotionIDOrderOnline) {
        ListPromotionIDOrderOnline = listPromotionIDOrderOnline;
    }

    //region FoodOrderDeliveryID
    /***
     * mã food order delivery(api order online)
     */
    private String FoodOrderDeliveryID;


    //endregion


    //region CancelReasonName
    /***
     * lý do hủy(api order online)
     */
    private String CancelReasonName;
    //endregion end

    //region CancelReasonID
    /***
     * ID lý do hủy(api order online)
     */
    private String CancelReasonID;
    //endregion end

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    /**
     * The audit getters and setters override IObjectBaseDAO, so the shared storage code can stamp
     * the created and modified values on any entity that implements it.
     */
    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getTableDescription() {
        return TableDescription;
    }

    public void setTableDescription(String tableDescription) {
        TableDescription = tableDescription;
    }


    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    /**
     * ShippingDueDate is declared further down the class. Field order has no effect on these
     * accessors.
     */
    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {

        CustomerName = customerName;

    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    /**
     * Function: Lấy kiểu đơn hàng
     */


    public int getOrderType() {
        return OrderType;
    }

    /**
     * Function: Set kiểu đơn hàng
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    /**
     * Function: Gán DeviceID
     */
    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public boolean isAlwaysInsert() {
        return isAlwaysInsert;
    }

    /***
     * Set isAlwaysInsert
     */
    public void setAlwaysInsert(boolean alwaysInsert) {
        isAlwaysInsert = alwaysInsert;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    private Date ShippingDueDate;//Ngày giao hàng

    //region Mã khách hàng
    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerCamID() {
        return CustomerCamID;
    }

    public void setCustomerCamID(String customerCamID) {
        CustomerCamID = customerCamID;
    }

    //endregion

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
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

    public double getPartnerDeliveryFee() {
        return PartnerDeliveryFee;
    }

    public void setPartnerDeliveryFee(double partnerDeliveryFee) {
        PartnerDeliveryFee = partnerDeliveryFee;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public void setPLTAmount(double PLTAmount) {
        this.PLTAmount = PLTAmount;
    }

    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        IsSplitOrder = splitOrder;
    }

    public boolean isIsRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setIsRefreshSAInvoice(boolean isRefreshSAInvoice) {
        IsRefreshSAInvoice = isRefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvooice) {
        IsRefreshSAInvoice = refreshSAInvooice;
    }

    public int getPaymentMethodBillType() {
        return PaymentMethodBillType;
    }

    public void setPaymentMethodBillType(int paymentMethodBillType) {
        PaymentMethodBillType = paymentMethodBillType;
    }

    public double getPaymentAmountOrderOnline() {
        return PaymentAmountOrderOnline;
    }

    public void setPaymentAmountOrderOnline(double paymentAmountOrderOnline) {
        PaymentAmountOrderOnline = paymentAmountOrderOnline;
    }

    public String getVoucherCodeOrderOnline() {
        return VoucherCodeOrderOnline;
    }

    public void setVoucherCodeOrderOnline(String voucherCodeOrderOnline) {
        VoucherCodeOrderOnline = voucherCodeOrderOnline;
    }

    public double getVoucherAmountOrderOnline() {
        return VoucherAmountOrderOnline;
    }

    public void setVoucherAmountOrderOnline(double voucherAmountOrderOnline) {
        VoucherAmountOrderOnline = voucherAmountOrderOnline;
    }

    public String getListPromotionIDOrderOnline() {
        return ListPromotionIDOrderOnline;
    }

    public String getCustomerNameKhmer() {
        return CustomerNameKhmer;
    }

    public void setCustomerNameKhmer(String customerNameKhmer) {
        CustomerNameKhmer = customerNameKhmer;
    }

    /**
     * CustomerNameKhmer is declared after its accessors and is stored like the other plain fields.
     */
    private String CustomerNameKhmer;
    /**
     * mã phiếu order SAInvoiceRef
     */
    private String SAInvoiceRefNo;

    public String getSAInvoiceRefNo() {
        return SAInvoiceRefNo;
    }

    public void setSAInvoiceRefNo(String SAInvoiceRefNo) {
        this.SAInvoiceRefNo = SAInvoiceRefNo;
    }

    /**
     * mã phiếu order từ SelfOrder
     */
    private String SelfOrderID;

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    /**
     * Ngày đơn hàng
     */
    private Date OrderDate;

    /**
     * ServiceType is a String with no values checked here. Its setter sits after the OrderDate
     * block and still writes this field.
     */
    private String ServiceType;// loại dịch vụ

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public boolean isApplyCustomerCamInfo() {
        return IsApplyCustomerCamInfo;
    }


    public void setApplyCustomerCamInfo(boolean applyCustomerCamInfo) {
        IsApplyCustomerCamInfo = applyCustomerCamInfo;
    }

    /**
     * IsApplyCustomerCamInfo uses isApplyCustomerCamInfo and setApplyCustomerCamInfo, so the bean
     * property is "applyCustomerCamInfo".
     */
    private boolean IsApplyCustomerCamInfo;

    private String SAInvoiceRefNoCam;

    public String getSAInvoiceRefNoCam() {
        return SAInvoiceRefNoCam;
    }

    public void setSAInvoiceRefNoCam(String SAInvoiceRefNoCam) {
        this.SAInvoiceRefNoCam = SAInvoiceRefNoCam;
    }

    public String getSAInvoiceRefID() {
        return SAInvoiceRefID;
    }

    public void setSAInvoiceRefID(String SAInvoiceRefID) {
        this.SAInvoiceRefID = SAInvoiceRefID;
    }

    /**
     * SAInvoiceRefID, SAInvoiceRefNo and SAInvoiceRefNoCam are independent strings. Setting one
     * leaves the others as they were.
     */
    private String SAInvoiceRefID;
}
