/*
 * Holds one sales invoice as a bean of stored fields. It carries Gson annotations, and its recipe
 * list is transient, so Java serialization and Gson's default settings both skip that list. Three
 * coded ints, EditMode, OrderType and PaymentStatus, each have an enum mirror: the enum getter
 * resolves the enum on first use and caches it, and the enum setter writes both the enum and the
 * int. A handful of methods compute values instead of returning stored ones: the total before tip,
 * the amount before VAT, the two negative-invoice tests, whether edit or cancel is allowed, and
 * whether an e-invoice can still be released. Some of these also read app-wide switches from
 * PermissionManager and MainActivity on every call.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoiceBillType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;

/**
 * There is no constructor, so numbers start at zero, booleans at false and objects at null until a
 * setter or deserialization fills them. The computed getters take those defaults as real values,
 * so a blank invoice has a pre-tip total of 0 and canReleaseEInvoice returns false for it.
 */
public class SAInvoice {
    /**
     * A positive value here, or in AvailablePoint, is one of the two conditions
     * isVisiblePointInfoPaymentFooter checks.
     */
    private int AddPoint;
    private String Address;
    /**
     * This is the starting value of getTotalAmountBeforeVAT when unit prices exclude VAT. A
     * negative value here triggers isInvoiceNegative but not isNegativeInvoiceAmount, which tests
     * TotalAmount instead.
     */
    private double Amount;
    private double AmountAfterTax;
    private int ApplyVATType;
    private String AreaID;
    private String AreaName;
    private int AutoNumber;
    private int AvailablePoint;
    private String BankName;
    private String BranchID;
    private String CancelBy;
    private String CancelReason;
    //Kiểu hủy Hóa đơn
    private Integer CancelType;
    private String CouponCode;
    private String CouponID;
    private String CreateInvoiceDate;//ngày tạo hóa đơn
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerCamID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerNameKhmer;
    private String CustomerTel;
    /**
     * This is added into getTotalAmountBeforeVAT only when prices exclude VAT and
     * MainActivity.isVatForShip() returns true.
     */
    private double DeliveryAmount;
    private double DeliveryAmountOfPWD;
    private String DeliveryEmployeeID;
    private String DeliveryEmployeeName;
    private String DeliveryPartnerID;
    private int DeliveryPartnerType;
    private double DeliveryPromotionAmount;
    private int DeliveryPromotionType;
    private double DeliveryPromotionValue;
    /**
     * This is boxed, so an unset rate stays null rather than 0, and unboxing it into a double
     * throws NullPointerException.
     */
    private Double DeliveryTaxRate;
    private double DepositAmount;
    private String DepositRefID;
    private int DepositRefType;
    private double DetailTipPresentAmount;
    private String DeviceID;
    private String DeviceSupplier;
    /**
     * A negative discount triggers both negative-invoice tests, as long as ReferenceRefID is
     * non-empty.
     */
    private double DiscountAmount;
    private double DiscountOfPWD;
    private double DiscountOfStudent;
    private int DiscountType;
    /**
     * This is the coded form of EEditMode. getEEditMode reads it only while the cached enum is
     * still null.
     */
    private int EditMode;
    /**
     * This caches the enum for the OrderType int. It stays null until getEOrderType or
     * setEOrderType fills it.
     */
    private OrderType EOrderType;
    private String EmployeeID;
    private boolean ExistsOrder;
    private String FullName;
    /**
     * The annotation keeps the JSON key capitalized while the Java field name starts in lower
     * case.
     */
    @SerializedName("FullReceiptNo")
    private String fullReceiptNo;
    /**
     * While this is true, allowEditOrCancelInvoice returns false whatever the other fields hold.
     */
    private boolean HasReference;
    private boolean IsApplyCustomerCamInfo;
    private boolean IsApplyForNoPromotion;
    private boolean IsApplyServiceFeeWhenRequire;
    private boolean IsApplyTaxWhenRequire;
    /**
     * When true, this passes both negative-invoice tests on its own, provided ReferenceRefID is
     * non-empty.
     */
    private boolean IsCancelInvoice;
    private boolean IsCreatedInvoiceMemo;
    private boolean IsEditSAInvoice;
    private boolean IsReceiveCashWithPromotion;
    private boolean IsRefreshSAInvoice;
    private boolean IsRequestEinvoice;
    private boolean IsTakeAwayItem;
    private boolean IsTaxForServiceEachInventoryItem;
    private String JournalMemo;
    private String MACAddress;
    private String MINCode;
    private String MemberCard;
    private String MemberShipCardName;
    private String MemberShipCode;
    private long MemberShipID;
    private String MemberLevelName;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int NumberOfPWD;
    private int NumberOfPeople;
    private int NumberOfStudent;
    /**
     * This is boxed, so an invoice without this coupon keeps null here, and unboxing it into a
     * long would throw.
     */
    private Long OpenAPICouponId;
    private Date OrderDate;
    private String OrderID;
    private String OrderNo;
    private String OrderPartnerCode;
    //Trạng thái đơn hàng
    private int OrderStatus;
    /**
     * This is the coded form of EOrderType. getEOrderType reads it only while the cached enum is
     * still null.
     */
    private int OrderType;
    private double PLTAmount;
    private double PaymentAmount;
    private String PaymentNote;
    private String PaymentNoteDetail;
    //Trạng thai thanh toán
    private int PaymentStatus;
    private double PreTaxDeliveryAmount;
    private double PreTaxServiceAmount;
    /**
     * increasePrintCount raises this by one, and setPrintCount overwrites it.
     */
    private int PrintCount;
    private String PromotionID;
    private String PromotionName;
    private double PromotionRate;
    private double ReceiveAmount;
    private Date RefDate;
    private String RefID;
    //Ma HD
    private String RefNo;
    private String RefNoCam;
    private int RefType;
    private double RemainAmount;
    private String RequestDescription;
    private double ReturnAmount;
    //Làm tròn
    private double RoundingAmount;
    private String SADescription;
    private double SaleAmount;
    private String SaleChanelID;
    private int SalePolicyType;
    private int UsedPoint;
    private String SerialNumber;
    /**
     * This is added into getTotalAmountBeforeVAT only when prices exclude VAT and
     * PermissionManager reports that tax is calculated on service.
     */
    private double ServiceAmount;
    private double ServiceAmountOfPWD;
    private String ServiceEmployeeName;
    private double ServiceRate;
    /**
     * This is boxed like DeliveryTaxRate, so a missing rate is null and must be checked before
     * unboxing.
     */
    private Double ServiceTaxRate;
    private String ShiftRecordID;
    private String ShippingAddress;
    private Date ShippingDate;
    private Date ShippingDueDate;
    private String TableList;
    private String TableName;
    private double TaxDeduction;
    private String Tel;
    private String TimeSlotID;
    /**
     * getTotalAmountPreTip subtracts this from TotalAmount, and the VAT-exclusive branch of
     * getTotalAmountBeforeVAT subtracts it from Amount.
     */
    private double TipAmount;
    /**
     * This is the base for getTotalAmountPreTip, for the VAT-inclusive branch of
     * getTotalAmountBeforeVAT, and for the sign test in isNegativeInvoiceAmount.
     */
    private double TotalAmount;
    private double TotalAmountExemptTax;
    private double TotalAmountForTax;
    private double TotalItemAmount;
    private double TotalItemAmountAfterTax;
    private double TotalVoucherAmount;
    /**
     * The VAT-inclusive branch of getTotalAmountBeforeVAT subtracts this from TotalAmount.
     */
    private double VATAmount;
    private double VATPLTAmount;
    private String VATREGTINCode;
    private double VATRate;
    private String WaiterEmployeeID;
    private String WaiterEmployeeName;
    private String WaitingNumber;
    private double ZeroRatedSales;
    /**
     * This caches the enum for the EditMode int. It stays null until getEEditMode or setEEditMode
     * fills it.
     */
    private EditMode EEditMode;
    /**
     * This caches the enum for the PaymentStatus int. setPaymentStatus nulls it, so the next
     * getEPaymentStatus call resolves it again from the int.
     */
    private InvoicePaymentStatus EPaymentStatus;
    private double TotalTaxNotPWD;
    /**
     * The VAT-exclusive branch of getTotalAmountBeforeVAT adds this to PromotionAmount and
     * subtracts the sum from Amount.
     */
    private double PromotionItemsAmount;
    private String SourceEditDeleteRefNo;
    /**
     * Null means no release status is stored, and canReleaseEInvoice then returns false.
     */
    private Integer StatusReleaseEInvoice;
    /**
     * Both negative-invoice tests require this to be non-null and non-empty before any trigger
     * counts.
     */
    private String ReferenceRefID;
    private String ReferenceRefNo;
    private double TaxAmountOfPWD;
    /**
     * The annotation maps the JSON key IsHasVATInfo onto this lower-case field.
     */
    @SerializedName("IsHasVATInfo")
    private boolean isHasVATInfo;

    private boolean isPrintEntertainment;

    private String RegisterNumber;

    private double returnMoneyConvertedAmount;
    /**
     * isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain compares this against two fixed currency
     * codes, with case sensitivity.
     */
    private String returnMoneyCurrencyConvertCode;

    /**
     * This is one of the two promotion parts subtracted in the VAT-exclusive branch of
     * getTotalAmountBeforeVAT. PromotionAmountBeforeTax and OtherPromotionAmount are not used
     * there.
     */
    private double PromotionAmount;
    private double PromotionAmountBeforeTax;
    private double OtherPromotionAmount;
    /**
     * This flag is separate from InventoryItemUnitPriceIncludedVAT, and getTotalAmountBeforeVAT
     * never reads it.
     */
    private boolean IsInventoryItemUnitPriceAfterTax;
    private boolean isSelected;
    /**
     * Being transient, this list is not restored from JSON and stays null on a deserialized
     * invoice until setOrderDetailRecipesList is called.
     */
    private transient List<OrderDetail> orderDetailRecipesList;

    private double percentOfPWDBeforePromotionInvoice;
    private double percentOfPWDAfterPromotionInvoice;
    private double percentOfStudentBeforePromotionInvoice;
    private double percentOfStudentAfterPromotionInvoice;

    /**
     * This flag alone chooses which formula getTotalAmountBeforeVAT uses.
     */
    private boolean InventoryItemUnitPriceIncludedVAT;
    /**
     * This pair is kept apart from the long MemberShipID and from MemberShipCode above. Setting
     * one pair leaves the other unchanged.
     */
    private String MembershipId;
    private String MembershipCode;

    /**
     * This selection flag is independent of isSelected, and neither setter touches the other.
     */
    private boolean isReleaseSelected;
    private InvoiceData invoiceData;

    /**
     * On the first call this resolves the enum from the EditMode int and caches it. Later calls
     * return the cached enum without reading the int again, and only setEEditMode replaces it.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * This works the same way as getEEditMode: the enum is resolved once from the OrderType int
     * and then reused until setEOrderType replaces it.
     */
    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnhcom.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    /**
     * This writes the enum and then copies its code into the int, keeping the two in step. Passing
     * null throws NullPointerException from getValue, which leaves the cache null and the int
     * unchanged.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode = this.EEditMode.getValue();
    }

    /**
     * This sets both forms of the order type in the same order as setEEditMode, and passing null
     * fails the same way.
     */
    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        OrderType = this.EOrderType.getValue();
    }

    /**
     * Returns null, not an empty string, when TableName is null or empty, since TextUtils.isEmpty
     * covers both cases. Otherwise it returns TableName with the string from getEmptyString2
     * placed in front.
     */
    public String getTableNameShowed() {
        if (!TextUtils.isEmpty(TableName)) {
            return MISACommon.getEmptyString2() + TableName;
        }
        return null;
    }

    /**
     * This needs some points, added or available, and any payment status other than NOT_PAY. For
     * example, AddPoint 0 and AvailablePoint 5 give true on a paid invoice and false on a NOT_PAY
     * one.
     */
    public boolean isVisiblePointInfoPaymentFooter(){
        return (AddPoint > 0 || AvailablePoint > 0)
                && getPaymentStatus() != InvoicePaymentStatus.NOT_PAY.getValue();
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    /**
     * Clearing the cache here keeps getEPaymentStatus in step with the new int. Without this, the
     * previously resolved enum would still be returned.
     */
    public void setPaymentStatus(int paymentStatus) {
        PaymentStatus = paymentStatus;
        EPaymentStatus = null;
    }

    /**
     * Lazily resolves and caches the enum from the int PaymentStatus. setPaymentStatus(int)
     * resets this cache.
     */
    public InvoicePaymentStatus getEPaymentStatus() {
        if (EPaymentStatus == null) {
            EPaymentStatus = InvoicePaymentStatus.getPaymentStatus(PaymentStatus);
        }
        return EPaymentStatus;
    }

    /**
     * This writes the enum and its code together. Passing null throws NullPointerException after
     * the cache has already been set to null.
     */
    public void setEPaymentStatus(InvoicePaymentStatus EPaymentStatus) {
        this.EPaymentStatus = EPaymentStatus;
        PaymentStatus = this.EPaymentStatus.getValue();
    }

    public int getAddPoint() {
        return AddPoint;
    }

    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getAmountAfterTax() {
        return AmountAfterTax;
    }

    public void setAmountAfterTax(double amountAfterTax) {
        AmountAfterTax = amountAfterTax;
    }

    public int getApplyVATType() {
        return ApplyVATType;
    }

    public void setApplyVATType(int applyVATType) {
        ApplyVATType = applyVATType;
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

    public int getAutoNumber() {
        return AutoNumber;
    }

    public void setAutoNumber(int autoNumber) {
        AutoNumber = autoNumber;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        AvailablePoint = availablePoint;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCancelBy() {
        return CancelBy;
    }

    public void setCancelBy(String cancelBy) {
        CancelBy = cancelBy;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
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

    public String getCustomerCamID() {
        return CustomerCamID;
    }

    public void setCustomerCamID(String customerCamID) {
        CustomerCamID = customerCamID;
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

    public String getCustomerNameKhmer() {
        return CustomerNameKhmer;
    }

    public void setCustomerNameKhmer(String customerNameKhmer) {
        CustomerNameKhmer = customerNameKhmer;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public String getDeliveryEmployeeID() {
        return DeliveryEmployeeID;
    }

    public void setDeliveryEmployeeID(String deliveryEmployeeID) {
        DeliveryEmployeeID = deliveryEmployeeID;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public void setDeliveryEmployeeName(String deliveryEmployeeName) {
        DeliveryEmployeeName = deliveryEmployeeName;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    public double getDeliveryPromotionAmount() {
        return DeliveryPromotionAmount;
    }

    public void setDeliveryPromotionAmount(double deliveryPromotionAmount) {
        DeliveryPromotionAmount = deliveryPromotionAmount;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public void setDeliveryPromotionType(int deliveryPromotionType) {
        DeliveryPromotionType = deliveryPromotionType;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public void setDeliveryPromotionValue(double deliveryPromotionValue) {
        DeliveryPromotionValue = deliveryPromotionValue;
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

    public double getDetailTipPresentAmount() {
        return DetailTipPresentAmount;
    }

    public void setDetailTipPresentAmount(double detailTipPresentAmount) {
        DetailTipPresentAmount = detailTipPresentAmount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        DeviceSupplier = deviceSupplier;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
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

    public boolean isExistsOrder() {
        return ExistsOrder;
    }

    public void setExistsOrder(boolean existsOrder) {
        ExistsOrder = existsOrder;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public boolean isHasReference() {
        return HasReference;
    }

    public void setHasReference(boolean hasReference) {
        HasReference = hasReference;
    }

    public boolean isApplyCustomerCamInfo() {
        return IsApplyCustomerCamInfo;
    }

    public void setApplyCustomerCamInfo(boolean applyCustomerCamInfo) {
        IsApplyCustomerCamInfo = applyCustomerCamInfo;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        IsApplyForNoPromotion = applyForNoPromotion;
    }

    public boolean isApplyServiceFeeWhenRequire() {
        return IsApplyServiceFeeWhenRequire;
    }

    public void setApplyServiceFeeWhenRequire(boolean applyServiceFeeWhenRequire) {
        IsApplyServiceFeeWhenRequire = applyServiceFeeWhenRequire;
    }

    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    public void setApplyTaxWhenRequire(boolean applyTaxWhenRequire) {
        IsApplyTaxWhenRequire = applyTaxWhenRequire;
    }

    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }

    public void setCancelInvoice(boolean cancelInvoice) {
        IsCancelInvoice = cancelInvoice;
    }

    public boolean isCreatedInvoiceMemo() {
        return IsCreatedInvoiceMemo;
    }

    public void setCreatedInvoiceMemo(boolean createdInvoiceMemo) {
        IsCreatedInvoiceMemo = createdInvoiceMemo;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        IsEditSAInvoice = editSAInvoice;
    }

    public boolean isReceiveCashWithPromotion() {
        return IsReceiveCashWithPromotion;
    }

    public void setReceiveCashWithPromotion(boolean receiveCashWithPromotion) {
        IsReceiveCashWithPromotion = receiveCashWithPromotion;
    }

    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        IsRefreshSAInvoice = refreshSAInvoice;
    }

    public boolean isRequestEinvoice() {
        return IsRequestEinvoice;
    }

    public void setRequestEinvoice(boolean requestEinvoice) {
        IsRequestEinvoice = requestEinvoice;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public boolean isTaxForServiceEachInventoryItem() {
        return IsTaxForServiceEachInventoryItem;
    }

    public void setTaxForServiceEachInventoryItem(boolean taxForServiceEachInventoryItem) {
        IsTaxForServiceEachInventoryItem = taxForServiceEachInventoryItem;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public void setJournalMemo(String journalMemo) {
        JournalMemo = journalMemo;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String MINCode) {
        this.MINCode = MINCode;
    }

    public String getMemberCard() {
        return MemberCard;
    }

    public void setMemberCard(String memberCard) {
        MemberCard = memberCard;
    }

    public String getMemberShipCardName() {
        return MemberShipCardName;
    }

    public void setMemberShipCardName(String memberShipCardName) {
        MemberShipCardName = memberShipCardName;
    }

    public void setMemberShipCode(String memberShipCode) {
        MemberShipCode = memberShipCode;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(long memberShipID) {
        MemberShipID = memberShipID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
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

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public void setNumberOfPWD(int numberOfPWD) {
        NumberOfPWD = numberOfPWD;
    }

    /**
     * Each call adds one, and nothing caps the count, so the int would wrap past
     * Integer.MAX_VALUE.
     */
    public void increasePrintCount() {
        PrintCount++;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        NumberOfStudent = numberOfStudent;
    }

    public Long getOpenAPICouponId() {
        return OpenAPICouponId;
    }

    public void setOpenAPICouponId(Long openAPICouponId) {
        OpenAPICouponId = openAPICouponId;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public void setOrderPartnerCode(String orderPartnerCode) {
        OrderPartnerCode = orderPartnerCode;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public void setPLTAmount(double PLTAmount) {
        this.PLTAmount = PLTAmount;
    }

    /**
     * Sets both PLT fields in one call. setPLTAmount alone leaves VATPLTAmount as it was.
     */
    public void setPLTAmountInfo(double PLTAmount, double vatPLTAmount) {
        this.PLTAmount = PLTAmount;
        this.VATPLTAmount = vatPLTAmount;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        PaymentAmount = paymentAmount;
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

    public double getPreTaxDeliveryAmount() {
        return PreTaxDeliveryAmount;
    }

    public void setPreTaxDeliveryAmount(double preTaxDeliveryAmount) {
        PreTaxDeliveryAmount = preTaxDeliveryAmount;
    }

    public double getPreTaxServiceAmount() {
        return PreTaxServiceAmount;
    }

    public void setPreTaxServiceAmount(double preTaxServiceAmount) {
        PreTaxServiceAmount = preTaxServiceAmount;
    }

    public int getPrintCount() {
        return PrintCount;
    }

    public void setPrintCount(int printCount) {
        PrintCount = printCount;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public double getReceiveAmount() {
        return ReceiveAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        ReceiveAmount = receiveAmount;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public String getRefNoCam() {
        return RefNoCam;
    }

    public void setRefNoCam(String refNoCam) {
        RefNoCam = refNoCam;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    /**
     * Reads the status through getEPaymentStatus(), so it follows the int status even when the
     * enum has not yet been resolved.
     */
    public int getRefTypeWithPaymentStatus() {
        // NOT_PAY maps to the draft bill type. Every other result, including CANCELLED, DEBIT and
        // a null enum, maps to the payment type.
        if (getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY) {
            return InvoiceBillType.INVOICE_DRAFT_BILL_TYPE.getValue();
        } else {
            return InvoiceBillType.INVOICE_PAYMENT_TYPE.getValue();
        }

    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public void setRoundingAmount(double roundingAmount) {
        RoundingAmount = roundingAmount;
    }

    public String getSADescription() {
        return SADescription;
    }

    public void setSADescription(String SADescription) {
        this.SADescription = SADescription;
    }

    public double getSaleAmount() {
        return SaleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        SaleAmount = saleAmount;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        SaleChanelID = saleChanelID;
    }

    public int getSalePolicyType() {
        return SalePolicyType;
    }

    public void setSalePolicyType(int salePolicyType) {
        SalePolicyType = salePolicyType;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public String getServiceEmployeeName() {
        return ServiceEmployeeName;
    }

    public void setServiceEmployeeName(String serviceEmployeeName) {
        ServiceEmployeeName = serviceEmployeeName;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public void setServiceTaxRate(Double serviceTaxRate) {
        ServiceTaxRate = serviceTaxRate;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public Date getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        ShippingDate = shippingDate;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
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

    public double getTaxDeduction() {
        return TaxDeduction;
    }

    public void setTaxDeduction(double taxDeduction) {
        TaxDeduction = taxDeduction;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(double tipAmount) {
        TipAmount = tipAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * This is computed on every call with plain double subtraction. For example, TotalAmount
     * 110000 and TipAmount 10000 give 100000.
     */
    public double getTotalAmountPreTip() {
        return TotalAmount - TipAmount;
    }

    public double getTotalAmountExemptTax() {
        return TotalAmountExemptTax;
    }

    public void setTotalAmountExemptTax(double totalAmountExemptTax) {
        TotalAmountExemptTax = totalAmountExemptTax;
    }

    public double getTotalAmountForTax() {
        return TotalAmountForTax;
    }

    /**
     * Only TotalAmountForTax is written here. Despite the parameter's name, TotalAmount is not
     * touched.
     */
    public void setTotalAmountForTax(double totalAmount) {
        TotalAmountForTax = totalAmount;
    }

    /**
     * InventoryItemUnitPriceIncludedVAT picks one of two formulas. The VAT-exclusive formula also
     * reads two app-wide switches on every call, so the result can change when those settings
     * change even if this invoice does not.
     */
    public double getTotalAmountBeforeVAT() {
        // VAT-inclusive example: TotalAmount 110500, RoundingAmount 500 and VATAmount 10000 give
        // 100000. PreciseNumber carries out the two subtractions.
        if (InventoryItemUnitPriceIncludedVAT) {
            // Đơn giá đã gồm VAT: lấy tổng tiền trừ làm tròn và tiền thuế
            return PreciseNumber.of(TotalAmount).minus(RoundingAmount).minus(VATAmount).getValue();
        } else {
            // Item promotions and the invoice promotion are added together and then removed as one
            // sum.
            double totalPromotion = PromotionItemsAmount + PromotionAmount;
            double totalAmountBeforeTax;
            // Worked case: Amount 120000, TipAmount 5000 and a promotion total of 15000 give
            // 100000 before the optional additions below.
            totalAmountBeforeTax = Amount - TipAmount - totalPromotion;
            // Service charge joins the taxable base only under this permission. For example,
            // ServiceAmount 8000 turns 100000 into 108000.
            if(PermissionManager.getInstance().isCalcTaxForService()){
                totalAmountBeforeTax += ServiceAmount;
            }
            // Delivery joins the base only when MainActivity.isVatForShip() is true. This step is
            // independent of the service step above, so either, both or neither may apply.
            if(MainActivity.isVatForShip()){
                totalAmountBeforeTax += DeliveryAmount;
            }
            return totalAmountBeforeTax;
        }
    }

    public double getTotalItemAmount() {
        return TotalItemAmount;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        TotalItemAmount = totalItemAmount;
    }

    public double getTotalItemAmountAfterTax() {
        return TotalItemAmountAfterTax;
    }

    public void setTotalItemAmountAfterTax(double totalItemAmountAfterTax) {
        TotalItemAmountAfterTax = totalItemAmountAfterTax;
    }

    public double getTotalVoucherAmount() {
        return TotalVoucherAmount;
    }

    public void setTotalVoucherAmount(double totalVoucherAmount) {
        TotalVoucherAmount = totalVoucherAmount;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public void setVATPLTAmount(double vATPLTAmount) {
        this.VATPLTAmount = vATPLTAmount;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public void setVATREGTINCode(String VATREGTINCode) {
        this.VATREGTINCode = VATREGTINCode;
    }

    public double getVATRate() {
        return VATRate;
    }

    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    public String getWaiterEmployeeID() {
        return WaiterEmployeeID;
    }

    public void setWaiterEmployeeID(String waiterEmployeeID) {
        WaiterEmployeeID = waiterEmployeeID;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public void setWaiterEmployeeName(String waiterEmployeeName) {
        WaiterEmployeeName = waiterEmployeeName;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }

    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    public void setZeroRatedSales(double zeroRatedSales) {
        ZeroRatedSales = zeroRatedSales;
    }

    public String getCreateInvoiceDate() {
        return CreateInvoiceDate;
    }

    public void setCreateInvoiceDate(String createInvoiceDate) {
        CreateInvoiceDate = createInvoiceDate;
    }

    public double getTotalTaxNotPWD() {
        return TotalTaxNotPWD;
    }

    public void setTotalTaxNotPWD(double totalTaxNotPWD) {
        TotalTaxNotPWD = totalTaxNotPWD;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }

    public void setPromotionItemsAmount(double promotionItemsAmount) {
        PromotionItemsAmount = promotionItemsAmount;
    }

    public String getSourceEditDeleteRefNo() {
        return SourceEditDeleteRefNo;
    }

    public void setSourceEditDeleteRefNo(String sourceEditDeleteRefNo) {
        SourceEditDeleteRefNo = sourceEditDeleteRefNo;
    }

    public Integer getStatusReleaseEInvoice() {
        return StatusReleaseEInvoice;
    }

    public void setStatusReleaseEInvoice(Integer statusReleaseEInvoice) {
        StatusReleaseEInvoice = statusReleaseEInvoice;
    }

    public Integer getCancelType() {
        return CancelType;
    }

    public void setCancelType(Integer cancelType) {
        CancelType = cancelType;
    }

    public String getReferenceRefID() {
        return ReferenceRefID;
    }

    public void setReferenceRefID(String referenceRefID) {
        ReferenceRefID = referenceRefID;
    }

    /**
     * Any one of the three triggers is enough, but only when ReferenceRefID is non-empty, so a
     * cancelled invoice with no reference returns false. The only difference from
     * isNegativeInvoiceAmount is that this method tests Amount.
     */
    public boolean isInvoiceNegative() {
        return (IsCancelInvoice || Amount < 0 || DiscountAmount < 0)
                && !MISACommon.isNullOrEmpty(ReferenceRefID);
    }

    /**
     * This applies the same rule but tests TotalAmount. For example, with a reference set, Amount
     * 0 and TotalAmount -50000 give true here and false in isInvoiceNegative, unless another
     * trigger holds.
     */
    public boolean isNegativeInvoiceAmount() {
        return (IsCancelInvoice || TotalAmount < 0 || DiscountAmount < 0)
                && !MISACommon.isNullOrEmpty(ReferenceRefID);
    }

    public double getDiscountOfPWD() {
        return DiscountOfPWD;
    }

    public void setDiscountOfPWD(double discountOfPWD) {
        DiscountOfPWD = discountOfPWD;
    }

    public double getDiscountOfStudent() {
        return DiscountOfStudent;
    }

    public void setDiscountOfStudent(double discountOfStudent) {
        DiscountOfStudent = discountOfStudent;
    }

    public String getReferenceRefNo() {
        return ReferenceRefNo;
    }

    public void setReferenceRefNo(String referenceRefNo) {
        ReferenceRefNo = referenceRefNo;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public double getServiceAmountOfPWD() {
        return ServiceAmountOfPWD;
    }

    public void setServiceAmountOfPWD(double serviceAmountOfPWD) {
        ServiceAmountOfPWD = serviceAmountOfPWD;
    }

    public double getDeliveryAmountOfPWD() {
        return DeliveryAmountOfPWD;
    }

    public void setDeliveryAmountOfPWD(double deliveryAmountOfPWD) {
        DeliveryAmountOfPWD = deliveryAmountOfPWD;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        TaxAmountOfPWD = taxAmountOfPWD;
    }

    public String getFullReceiptNo() {
        return fullReceiptNo;
    }

    public void setFullReceiptNo(String fullReceiptNo) {
        this.fullReceiptNo = fullReceiptNo;
    }

    public boolean isHasVATInfo() {
        return isHasVATInfo;
    }

    public void setHasVATInfo(boolean hasVATInfo) {
        isHasVATInfo = hasVATInfo;
    }

    /**
     * This goes through setCustomerCam(null), so the ID, the Khmer name and the apply flag are
     * reset together.
     */
    public void clearCustomerCam(){
        setCustomerCam(null);
    }
    /**
     * An ID counts as absent when it is null, empty, or equal to the fixed GUID string compared
     * here. Only other values make this return true.
     */
    public boolean hasCustomerCam() {
        return !MISACommon.isNullOrEmpty(CustomerCamID) && !Objects.equals(CustomerCamID, "00000000-0000-0000-0000-000000000000");
    }
    /**
     * Only the ID and the Khmer name are copied from the given CustomerCam, and the apply flag
     * follows whether one was given. CustomerName and the other customer fields are left alone in
     * both branches.
     */
    public void setCustomerCam(CustomerCam customerCam) {
        if(customerCam != null){
            setCustomerCamID(customerCam.getCustomerCamID());
            setCustomerNameKhmer(customerCam.getCustomerNameKhmer());
            setApplyCustomerCamInfo(true);
        }else {
            setCustomerCamID(null);
            setCustomerNameKhmer(null);
            setApplyCustomerCamInfo(false);
        }
    }

    public boolean isPrintEntertainment() {
        return isPrintEntertainment;
    }

    public void setPrintEntertainment(boolean printEntertainment) {
        isPrintEntertainment = printEntertainment;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public double getReturnMoneyConvertedAmount() {
        return returnMoneyConvertedAmount;
    }

    public void setReturnMoneyConvertedAmount(double returnMoneyConvertedAmount) {
        this.returnMoneyConvertedAmount = returnMoneyConvertedAmount;
    }

    public String getReturnMoneyCurrencyConvertCode() {
        return returnMoneyCurrencyConvertCode;
    }

    public void setReturnMoneyCurrencyConvertCode(String returnMoneyCurrencyConvertCode) {
        this.returnMoneyCurrencyConvertCode = returnMoneyCurrencyConvertCode;
    }

    /**
     * This is null-safe and matches case-sensitively against exactly two literals. Lower-case
     * codes, null, or any other code give false.
     */
    public boolean isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain() {
        return returnMoneyCurrencyConvertCode != null
                && (returnMoneyCurrencyConvertCode.equals("LAK") || returnMoneyCurrencyConvertCode.equals("KHR"));
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public double getPromotionAmountBeforeTax() {
        return PromotionAmountBeforeTax;
    }

    public void setPromotionAmountBeforeTax(double promotionAmountBeforeTax) {
        this.PromotionAmountBeforeTax = promotionAmountBeforeTax;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public void setOtherPromotionAmount(double otherPromotionAmount) {
        OtherPromotionAmount = otherPromotionAmount;
    }

    public boolean isInventoryItemUnitPriceAfterTax() {
        return IsInventoryItemUnitPriceAfterTax;
    }

    public void setInventoryItemUnitPriceAfterTax(boolean inventoryItemUnitPriceAfterTax) {
        IsInventoryItemUnitPriceAfterTax = inventoryItemUnitPriceAfterTax;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the stored reference itself, not a copy, and null until a list has been set.
     */
    public List<OrderDetail> getOrderDetailRecipesList() {
        return orderDetailRecipesList;
    }

    /**
     * Stores the caller's list object, so later changes made through either reference are seen by
     * both.
     */
    public void setOrderDetailRecipesList(List<OrderDetail> orderDetailRecipesList) {
        this.orderDetailRecipesList = orderDetailRecipesList;
    }

    public double getPercentOfPWDBeforePromotionInvoice() {
        return percentOfPWDBeforePromotionInvoice;
    }

    public void setPercentOfPWDBeforePromotionInvoice(double percentOfPWDBeforePromotionInvoice) {
        this.percentOfPWDBeforePromotionInvoice = percentOfPWDBeforePromotionInvoice;
    }

    public double getPercentOfPWDAfterPromotionInvoice() {
        return percentOfPWDAfterPromotionInvoice;
    }

    public void setPercentOfPWDAfterPromotionInvoice(double percentOfPWDAfterPromotionInvoice) {
        this.percentOfPWDAfterPromotionInvoice = percentOfPWDAfterPromotionInvoice;
    }

    public double getPercentOfStudentBeforePromotionInvoice() {
        return percentOfStudentBeforePromotionInvoice;
    }

    public void setPercentOfStudentBeforePromotionInvoice(double percentOfStudentBeforePromotionInvoice) {
        this.percentOfStudentBeforePromotionInvoice = percentOfStudentBeforePromotionInvoice;
    }

    public double getPercentOfStudentAfterPromotionInvoice() {
        return percentOfStudentAfterPromotionInvoice;
    }

    public void setPercentOfStudentAfterPromotionInvoice(double percentOfStudentAfterPromotionInvoice) {
        this.percentOfStudentAfterPromotionInvoice = percentOfStudentAfterPromotionInvoice;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(String membershipId) {
        MembershipId = membershipId;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }

    /**
     * All four conditions must hold: HasReference is false, isInvoiceNegative is false, and the
     * int status is neither CANCELLED nor DEBIT. Because it compares the raw int, it does not
     * depend on the enum cache.
     */
    public boolean allowEditOrCancelInvoice() {
        return !HasReference
                && !isInvoiceNegative()
                && PaymentStatus != InvoicePaymentStatus.CANCELLED.getValue()
                && PaymentStatus != InvoicePaymentStatus.DEBIT.getValue();
    }

    public boolean isReleaseSelected() {
        return isReleaseSelected;
    }

    public void setReleaseSelected(boolean releaseSelected) {
        isReleaseSelected = releaseSelected;
    }

    /**
     * Three conditions must all hold: the Vietnam publishing-machine permission, a PAID or DEBIT
     * status, and a non-null release code. Only then does it ask the release-status enum whether
     * that state counts as released. For example, a PAID invoice whose code maps to an unreleased
     * state returns true, and any failed condition returns false before the release code is
     * resolved.
     */
    public boolean canReleaseEInvoice() {
        if (PermissionManager.getInstance().isMachinePublishingForVietnam()
                && (getEPaymentStatus() == InvoicePaymentStatus.PAID || getEPaymentStatus() == InvoicePaymentStatus.DEBIT)
                && getStatusReleaseEInvoice() != null) {
            // This line is reached only with a non-null release code, because the third condition
            // above filters out null.
            EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(getStatusReleaseEInvoice());
            return !status.isReleasedState();
        }
        return false;
    }

    public InvoiceData getInvoiceData() {
        return invoiceData;
    }

    public void setInvoiceData(InvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }
}
