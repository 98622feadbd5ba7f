/*
 * Stores a flat set of invoice values as a mutable bean: identifiers, audit names and dates, a
 * cancel reason and type, monetary amounts, rates, point counts and flags. Each value lives in a
 * private field and is read or written only through a public getter or setter that returns or
 * assigns it directly, with no computation, validation or cross-field checks. The fields come in
 * two parallel sets: an unprefixed set and an EC-prefixed set with matching names and types. No
 * method copies, compares or reconciles one set with the other, so callers must fill both.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No constructor, superclass or non-accessor method is declared, so the implicit no-arg
 * constructor leaves every int and double at 0, every boolean false, and every String, Date and
 * Double null until a setter runs.
 */
public class SAInvoiceEditCancelBase {
    /**
     * EditMode carries the IEditMode annotation from the sqlite library, but nothing in this class
     * reads that annotation. setEditMode accepts any int with no range check, and no mode
     * constants are defined here.
     */
    @IEditMode
    private int EditMode;
    private String BranchID;
    private String CancelBy;
    /**
     * Date fields such as CancelDate, CreatedDate, ModifiedDate and RefDate are held by reference.
     * Setters store the caller's object and getters hand back that same object, so mutating a Date
     * after setting it changes what this record holds.
     */
    private Date CancelDate;
    private String CancelReason;
    private int CancelType;
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String DeviceID;
    private String EmployeeID;
    private String EmployeeManagerID;
    /**
     * InvoiceDetailDifferent is kept as an opaque String that this class never parses, splits or
     * checks.
     */
    private String InvoiceDetailDifferent;
    /**
     * IsCancelInvoice is written only by setCancelInvoice and read only by isCancelInvoice. The
     * accessor names drop the field's Is prefix.
     */
    private boolean IsCancelInvoice;
    private String JournalMemo;
    private String MemberCard;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * NumberOfPeople has no bounds, so zero or a negative count is stored as given.
     */
    private int NumberOfPeople;
    private Date RefDate;
    /**
     * RefID carries IRefIDAnnotation with isRefID set to true. This class never reads the
     * annotation, so it has no effect on any getter or setter here.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String RefNo;
    private int RefType;
    /**
     * SAInvoiceEditCancelID is the one field marked with isPrimaryKey true. Its setter neither
     * generates nor checks a value, so it stays null until a caller assigns one.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoiceEditCancelID;
    /**
     * TableList, like InvoiceDetailDifferent, is an uninterpreted String stored exactly as passed
     * in.
     */
    private String TableList;
    /**
     * AddPoint (int) and IsAddPoint (boolean) share the setter name setAddPoint. The static type
     * of the argument decides which field changes: setAddPoint(5) writes AddPoint, while
     * setAddPoint(true) writes IsAddPoint.
     */
    private int AddPoint;
    /**
     * Monetary amounts are primitive doubles with binary floating-point rounding. For example,
     * adding stored values 0.1 and 0.2 gives 0.30000000000000004, and nothing here rounds to
     * currency precision.
     */
    private double Amount;
    private double CardAmount;
    private double CashAmount;
    private double DebitAmount;
    private double DeliveryAmount;
    /**
     * DeliveryTaxRate and ServiceTaxRate are boxed Double, unlike VATRate, ServiceRate and
     * PromotionRate, so they start as null and can be set back to null. Assigning
     * getDeliveryTaxRate() to a double while it is null throws NullPointerException during
     * unboxing.
     */
    private Double DeliveryTaxRate;
    private double DepositAmount;
    private double DiscountAmount;
    /**
     * UsedPoint and UsedPointAmount are independent: setting a point count does not update its
     * amount, and the reverse is also true.
     */
    private int UsedPoint;
    private double UsedPointAmount;
    private double VoucherAmount;
    private double OtherPromotionAmount;
    private double PromotionAmount;
    private String PromotionID;
    private double PromotionItemsAmount;
    private String PromotionName;
    private double PromotionRate;
    private double ReceiveAmount;
    private double RemainAmount;
    private double ReturnAmount;
    private double RoundingAmount;
    private double SaleAmount;
    private double ServiceAmount;
    private double ServiceRate;
    private Double ServiceTaxRate;
    private double TipAmount;
    /**
     * TotalAmount is stored, not derived. Changing SaleAmount, VATAmount, DiscountAmount or any
     * other component leaves it at whatever was last set.
     */
    private double TotalAmount;
    private double TotalItemAmount;
    private double TotalItemAmountAfterTax;
    private double VATAmount;
    private double VATRate;
    /**
     * The three boolean flags default to false. IsAddPoint can be set only through the boolean
     * overload of setAddPoint, since no setIsAddPoint exists.
     */
    private boolean IsAddPoint;
    private boolean IsApplyServiceFeeWhenRequire;
    private boolean IsApplyTaxWhenRequire;
    /**
     * From here, each EC-prefixed field mirrors an unprefixed field above with the same name and
     * type. For example, ECAmount pairs with Amount, and ECDeliveryTaxRate is a nullable Double
     * like DeliveryTaxRate. The two sets are stored separately.
     */
    private String ECCustomerID;
    private String ECCustomerName;
    private String ECCustomerTel;
    private int ECAddPoint;
    private double ECAmount;
    private double ECCardAmount;
    private double ECCashAmount;
    private double ECDebitAmount;
    private double ECDeliveryAmount;
    private Double ECDeliveryTaxRate;
    private double ECDepositAmount;
    private double ECDiscountAmount;
    private int ECUsedPoint;
    private double ECUsedPointAmount;
    private double ECVoucherAmount;
    private double ECOtherPromotionAmount;
    private double ECPromotionAmount;
    private String ECPromotionID;
    private double ECPromotionItemsAmount;
    private String ECPromotionName;
    private double ECPromotionRate;
    private double ECReceiveAmount;
    private double ECRemainAmount;
    private double ECReturnAmount;
    private double ECRoundingAmount;
    private double ECSaleAmount;
    private double ECServiceAmount;
    private double ECServiceRate;
    /**
     * ECServiceTaxRate and ECDeliveryTaxRate are nullable like their unprefixed pairs, so check
     * for null before unboxing to double.
     */
    private Double ECServiceTaxRate;
    private double ECTipAmount;
    private double ECTotalAmount;
    private double ECTotalItemAmount;
    private double ECTotalItemAmountAfterTax;
    private double ECVATAmount;
    private double ECVATRate;

    /**
     * Unlike the unprefixed flags, these EC flags keep Is in both accessor names, as in
     * setECIsAddPoint and isECIsAddPoint.
     */
    private boolean ECIsAddPoint;
    private boolean ECIsApplyServiceFeeWhenRequire;
    private boolean ECIsApplyTaxWhenRequire;

    /**
     * ECJournalMemo, ECMemberCard and ECTableList are plain Strings with no format checks,
     * mirroring JournalMemo, MemberCard and TableList.
     */
    private String ECJournalMemo;
    private String ECMemberCard;
    private int ECNumberOfPeople;
    private String ECTableList;

    /**
     * Writes only the int count; IsAddPoint is untouched.
     */
    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }
    /**
     * This overload writes IsAddPoint, not AddPoint, and it is the only way to set that flag. So
     * setAddPoint(true) leaves the AddPoint count unchanged, and isAddPoint() then returns true.
     */
    public void setAddPoint(boolean isAddPoint) {
        IsAddPoint = isAddPoint;
    }
    /**
     * Returns the int count only. Calls to the boolean setAddPoint overload never affect it.
     */
    public int getAddPoint() {
        return AddPoint;
    }
    /**
     * Getters from here return their field directly with no defaulting, so any String, Date or
     * Double getter returns null if its setter was never called.
     */
    public double getAmount() {
        return Amount;
    }
    public String getBranchID() {
        return BranchID;
    }
    public String getCancelBy() {
        return CancelBy;
    }
    /**
     * Returns the stored Date object itself rather than a copy, so a caller that changes it alters
     * this record.
     */
    public Date getCancelDate() {
        return CancelDate;
    }
    public String getCancelReason() {
        return CancelReason;
    }
    public int getCancelType() {
        return CancelType;
    }
    public double getCardAmount() {
        return CardAmount;
    }
    public double getCashAmount() {
        return CashAmount;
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
    public double getDebitAmount() {
        return DebitAmount;
    }
    public double getDeliveryAmount() {
        return DeliveryAmount;
    }
    /**
     * Returns null until setDeliveryTaxRate is called with a non-null value.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }
    public double getDepositAmount() {
        return DepositAmount;
    }
    public String getDeviceID() {
        return DeviceID;
    }
    public double getDiscountAmount() {
        return DiscountAmount;
    }
    /**
     * EC getters read only the EC fields and never fall back to the unprefixed value. For example,
     * getECAmount() stays 0.0 even after setAmount(100).
     */
    public int getECAddPoint() {
        return ECAddPoint;
    }
    public double getECAmount() {
        return ECAmount;
    }
    public double getECCardAmount() {
        return ECCardAmount;
    }
    public double getECCashAmount() {
        return ECCashAmount;
    }
    public String getECCustomerID() {
        return ECCustomerID;
    }
    public String getECCustomerName() {
        return ECCustomerName;
    }
    public String getECCustomerTel() {
        return ECCustomerTel;
    }
    public double getECDebitAmount() {
        return ECDebitAmount;
    }
    public double getECDeliveryAmount() {
        return ECDeliveryAmount;
    }
    /**
     * Returns null until setECDeliveryTaxRate gives it a value, independent of DeliveryTaxRate.
     */
    public Double getECDeliveryTaxRate() {
        return ECDeliveryTaxRate;
    }
    public double getECDepositAmount() {
        return ECDepositAmount;
    }
    public double getECDiscountAmount() {
        return ECDiscountAmount;
    }
    public String getECJournalMemo() {
        return ECJournalMemo;
    }
    public String getECMemberCard() {
        return ECMemberCard;
    }
    public int getECNumberOfPeople() {
        return ECNumberOfPeople;
    }
    public double getECOtherPromotionAmount() {
        return ECOtherPromotionAmount;
    }
    public double getECPromotionAmount() {
        return ECPromotionAmount;
    }
    public String getECPromotionID() {
        return ECPromotionID;
    }
    public double getECPromotionItemsAmount() {
        return ECPromotionItemsAmount;
    }
    public String getECPromotionName() {
        return ECPromotionName;
    }
    public double getECPromotionRate() {
        return ECPromotionRate;
    }
    public double getECReceiveAmount() {
        return ECReceiveAmount;
    }
    public double getECRemainAmount() {
        return ECRemainAmount;
    }
    public double getECReturnAmount() {
        return ECReturnAmount;
    }
    public double getECRoundingAmount() {
        return ECRoundingAmount;
    }
    public double getECSaleAmount() {
        return ECSaleAmount;
    }
    public double getECServiceAmount() {
        return ECServiceAmount;
    }
    public double getECServiceRate() {
        return ECServiceRate;
    }
    public Double getECServiceTaxRate() {
        return ECServiceTaxRate;
    }
    public String getECTableList() {
        return ECTableList;
    }
    public double getECTipAmount() {
        return ECTipAmount;
    }
    public double getECTotalAmount() {
        return ECTotalAmount;
    }
    public double getECTotalItemAmount() {
        return ECTotalItemAmount;
    }
    public double getECTotalItemAmountAfterTax() {
        return ECTotalItemAmountAfterTax;
    }
    public int getECUsedPoint() {
        return ECUsedPoint;
    }
    public double getECUsedPointAmount() {
        return ECUsedPointAmount;
    }
    public double getECVATAmount() {
        return ECVATAmount;
    }
    public double getECVATRate() {
        return ECVATRate;
    }
    public double getECVoucherAmount() {
        return ECVoucherAmount;
    }

    /**
     * Returns the raw int last passed to setEditMode, or 0 on a new instance.
     */
    public int getEditMode() {
        return EditMode;
    }
    public String getEmployeeID() {
        return EmployeeID;
    }
    public String getEmployeeManagerID() {
        return EmployeeManagerID;
    }
    public String getInvoiceDetailDifferent() {
        return InvoiceDetailDifferent;
    }
    public String getJournalMemo() {
        return JournalMemo;
    }
    public String getMemberCard() {
        return MemberCard;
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
    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }
    public double getPromotionAmount() {
        return PromotionAmount;
    }
    public String getPromotionID() {
        return PromotionID;
    }
    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }
    public String getPromotionName() {
        return PromotionName;
    }
    public double getPromotionRate() {
        return PromotionRate;
    }
    public double getReceiveAmount() {
        return ReceiveAmount;
    }
    public Date getRefDate() {
        return RefDate;
    }
    /**
     * Returns the annotated RefID unchanged, or null if it was never set.
     */
    public String getRefID() {
        return RefID;
    }
    public String getRefNo() {
        return RefNo;
    }
    public int getRefType() {
        return RefType;
    }
    public double getRemainAmount() {
        return RemainAmount;
    }
    public double getReturnAmount() {
        return ReturnAmount;
    }
    public double getRoundingAmount() {
        return RoundingAmount;
    }
    /**
     * Returns the primary-key value exactly as last set, or null before any assignment.
     */
    public String getSAInvoiceEditCancelID() {
        return SAInvoiceEditCancelID;
    }
    public double getSaleAmount() {
        return SaleAmount;
    }
    public double getServiceAmount() {
        return ServiceAmount;
    }
    public double getServiceRate() {
        return ServiceRate;
    }
    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }
    public String getTableList() {
        return TableList;
    }
    public double getTipAmount() {
        return TipAmount;
    }
    public double getTotalAmount() {
        return TotalAmount;
    }
    public double getTotalItemAmount() {
        return TotalItemAmount;
    }
    public double getTotalItemAmountAfterTax() {
        return TotalItemAmountAfterTax;
    }
    public int getUsedPoint() {
        return UsedPoint;
    }
    public double getUsedPointAmount() {
        return UsedPointAmount;
    }
    public double getVATAmount() {
        return VATAmount;
    }
    public double getVATRate() {
        return VATRate;
    }
    public double getVoucherAmount() {
        return VoucherAmount;
    }

    /**
     * Boolean getters use the is prefix and drop the field's own Is, so isAddPoint reads
     * IsAddPoint. The EC flag getters keep both prefixes, as in isECIsAddPoint.
     */
    public boolean isAddPoint() {
        return IsAddPoint;
    }
    public boolean isApplyServiceFeeWhenRequire() {
        return IsApplyServiceFeeWhenRequire;
    }
    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }
    /**
     * IsCancelInvoice is independent of CancelType, CancelDate and CancelBy, so setting one does
     * not set or clear the others.
     */
    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }
    public boolean isECIsAddPoint() {
        return ECIsAddPoint;
    }
    public boolean isECIsApplyServiceFeeWhenRequire() {
        return ECIsApplyServiceFeeWhenRequire;
    }
    public boolean isECIsApplyTaxWhenRequire() {
        return ECIsApplyTaxWhenRequire;
    }
    /**
     * Setters from here assign without validation. Negative, NaN or infinite amounts and null or
     * empty strings are stored exactly as given.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }
    /**
     * Writes only IsApplyServiceFeeWhenRequire. ServiceRate and ServiceAmount keep their values
     * whether the flag is true or false.
     */
    public void setApplyServiceFeeWhenRequire(boolean applyServiceFeeWhenRequire) {
        IsApplyServiceFeeWhenRequire = applyServiceFeeWhenRequire;
    }
    public void setApplyTaxWhenRequire(boolean applyTaxWhenRequire) {
        IsApplyTaxWhenRequire = applyTaxWhenRequire;
    }
    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
    public void setCancelBy(String cancelBy) {
        CancelBy = cancelBy;
    }
    /**
     * Stores the caller's Date reference, not a copy.
     */
    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }
    public void setCancelInvoice(boolean cancelInvoice) {
        IsCancelInvoice = cancelInvoice;
    }
    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }
    public void setCancelType(int cancelType) {
        CancelType = cancelType;
    }
    public void setCardAmount(double cardAmount) {
        CardAmount = cardAmount;
    }
    public void setCashAmount(double cashAmount) {
        CashAmount = cashAmount;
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
    public void setDebitAmount(double debitAmount) {
        DebitAmount = debitAmount;
    }
    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }
    /**
     * Accepts null, which returns the rate to its unset state. A double argument such as 0.1 is
     * autoboxed to a Double.
     */
    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }
    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }
    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }
    /**
     * EC setters qualify the field with this because each parameter has exactly the field's name.
     * Without the qualifier, the assignment would copy the parameter onto itself and leave the
     * field unchanged.
     */
    public void setECAddPoint(int ECAddPoint) {
        this.ECAddPoint = ECAddPoint;
    }
    public void setECAmount(double ECAmount) {
        this.ECAmount = ECAmount;
    }
    public void setECCardAmount(double ECCardAmount) {
        this.ECCardAmount = ECCardAmount;
    }
    public void setECCashAmount(double ECCashAmount) {
        this.ECCashAmount = ECCashAmount;
    }
    public void setECCustomerID(String ECCustomerID) {
        this.ECCustomerID = ECCustomerID;
    }
    public void setECCustomerName(String ECCustomerName) {
        this.ECCustomerName = ECCustomerName;
    }
    public void setECCustomerTel(String ECCustomerTel) {
        this.ECCustomerTel = ECCustomerTel;
    }
    public void setECDebitAmount(double ECDebitAmount) {
        this.ECDebitAmount = ECDebitAmount;
    }
    public void setECDeliveryAmount(double ECDeliveryAmount) {
        this.ECDeliveryAmount = ECDeliveryAmount;
    }
    /**
     * Null is accepted here too, leaving ECDeliveryTaxRate unset like its unprefixed pair.
     */
    public void setECDeliveryTaxRate(Double ECDeliveryTaxRate) {
        this.ECDeliveryTaxRate = ECDeliveryTaxRate;
    }
    public void setECDepositAmount(double ECDepositAmount) {
        this.ECDepositAmount = ECDepositAmount;
    }
    public void setECDiscountAmount(double ECDiscountAmount) {
        this.ECDiscountAmount = ECDiscountAmount;
    }
    /**
     * This is the only setter for ECIsAddPoint. Unlike the unprefixed flag, it has its own name
     * and does not overload setECAddPoint.
     */
    public void setECIsAddPoint(boolean ECIsAddPoint) {
        this.ECIsAddPoint = ECIsAddPoint;
    }
    public void setECIsApplyServiceFeeWhenRequire(boolean ECIsApplyServiceFeeWhenRequire) {
        this.ECIsApplyServiceFeeWhenRequire = ECIsApplyServiceFeeWhenRequire;
    }
    public void setECIsApplyTaxWhenRequire(boolean ECIsApplyTaxWhenRequire) {
        this.ECIsApplyTaxWhenRequire = ECIsApplyTaxWhenRequire;
    }
    public void setECJournalMemo(String ECJournalMemo) {
        this.ECJournalMemo = ECJournalMemo;
    }
    public void setECMemberCard(String ECMemberCard) {
        this.ECMemberCard = ECMemberCard;
    }
    public void setECNumberOfPeople(int ECNumberOfPeople) {
        this.ECNumberOfPeople = ECNumberOfPeople;
    }
    public void setECOtherPromotionAmount(double ECOtherPromotionAmount) {
        this.ECOtherPromotionAmount = ECOtherPromotionAmount;
    }
    public void setECPromotionAmount(double ECPromotionAmount) {
        this.ECPromotionAmount = ECPromotionAmount;
    }
    public void setECPromotionID(String ECPromotionID) {
        this.ECPromotionID = ECPromotionID;
    }
    public void setECPromotionItemsAmount(double ECPromotionItemsAmount) {
        this.ECPromotionItemsAmount = ECPromotionItemsAmount;
    }
    public void setECPromotionName(String ECPromotionName) {
        this.ECPromotionName = ECPromotionName;
    }
    public void setECPromotionRate(double ECPromotionRate) {
        this.ECPromotionRate = ECPromotionRate;
    }
    public void setECReceiveAmount(double ECReceiveAmount) {
        this.ECReceiveAmount = ECReceiveAmount;
    }
    public void setECRemainAmount(double ECRemainAmount) {
        this.ECRemainAmount = ECRemainAmount;
    }
    public void setECReturnAmount(double ECReturnAmount) {
        this.ECReturnAmount = ECReturnAmount;
    }
    public void setECRoundingAmount(double ECRoundingAmount) {
        this.ECRoundingAmount = ECRoundingAmount;
    }
    public void setECSaleAmount(double ECSaleAmount) {
        this.ECSaleAmount = ECSaleAmount;
    }
    public void setECServiceAmount(double ECServiceAmount) {
        this.ECServiceAmount = ECServiceAmount;
    }
    public void setECServiceRate(double ECServiceRate) {
        this.ECServiceRate = ECServiceRate;
    }
    public void setECServiceTaxRate(Double ECServiceTaxRate) {
        this.ECServiceTaxRate = ECServiceTaxRate;
    }
    public void setECTableList(String ECTableList) {
        this.ECTableList = ECTableList;
    }
    public void setECTipAmount(double ECTipAmount) {
        this.ECTipAmount = ECTipAmount;
    }
    public void setECTotalAmount(double ECTotalAmount) {
        this.ECTotalAmount = ECTotalAmount;
    }
    public void setECTotalItemAmount(double ECTotalItemAmount) {
        this.ECTotalItemAmount = ECTotalItemAmount;
    }
    public void setECTotalItemAmountAfterTax(double ECTotalItemAmountAfterTax) {
        this.ECTotalItemAmountAfterTax = ECTotalItemAmountAfterTax;
    }
    public void setECUsedPoint(int ECUsedPoint) {
        this.ECUsedPoint = ECUsedPoint;
    }
    public void setECUsedPointAmount(double ECUsedPointAmount) {
        this.ECUsedPointAmount = ECUsedPointAmount;
    }
    public void setECVATAmount(double ECVATAmount) {
        this.ECVATAmount = ECVATAmount;
    }
    public void setECVATRate(double ECVATRate) {
        this.ECVATRate = ECVATRate;
    }
    public void setECVoucherAmount(double ECVoucherAmount) {
        this.ECVoucherAmount = ECVoucherAmount;
    }

    /**
     * Any int is accepted, and nothing in this class reacts to the new mode.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }
    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }
    public void setEmployeeManagerID(String employeeManagerID) {
        EmployeeManagerID = employeeManagerID;
    }
    public void setInvoiceDetailDifferent(String invoiceDetailDifferent) {
        InvoiceDetailDifferent = invoiceDetailDifferent;
    }
    public void setJournalMemo(String journalMemo) {
        JournalMemo = journalMemo;
    }
    public void setMemberCard(String memberCard) {
        MemberCard = memberCard;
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
    public void setOtherPromotionAmount(double otherPromotionAmount) {
        OtherPromotionAmount = otherPromotionAmount;
    }
    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }
    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }
    public void setPromotionItemsAmount(double promotionItemsAmount) {
        PromotionItemsAmount = promotionItemsAmount;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }
    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }
    public void setReceiveAmount(double receiveAmount) {
        ReceiveAmount = receiveAmount;
    }
    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }
    /**
     * Stores the value without checking it against SAInvoiceEditCancelID or RefNo.
     */
    public void setRefID(String refID) {
        RefID = refID;
    }
    public void setRefNo(String refNo) {
        RefNo = refNo;
    }
    public void setRefType(int refType) {
        RefType = refType;
    }
    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }
    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }
    public void setRoundingAmount(double roundingAmount) {
        RoundingAmount = roundingAmount;
    }
    /**
     * Needs the this qualifier because the parameter keeps the field's capitalised name. A null
     * argument clears the primary-key value.
     */
    public void setSAInvoiceEditCancelID(String SAInvoiceEditCancelID) {
        this.SAInvoiceEditCancelID = SAInvoiceEditCancelID;
    }
    public void setSaleAmount(double saleAmount) {
        SaleAmount = saleAmount;
    }
    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }
    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }
    public void setServiceTaxRate(Double serviceTaxRate) {
        ServiceTaxRate = serviceTaxRate;
    }
    public void setTableList(String tableList) {
        TableList = tableList;
    }
    public void setTipAmount(double tipAmount) {
        TipAmount = tipAmount;
    }
    /**
     * Sets the total directly; no component setter ever recalculates it.
     */
    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
    public void setTotalItemAmount(double totalItemAmount) {
        TotalItemAmount = totalItemAmount;
    }
    public void setTotalItemAmountAfterTax(double totalItemAmountAfterTax) {
        TotalItemAmountAfterTax = totalItemAmountAfterTax;
    }
    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }
    public void setUsedPointAmount(double usedPointAmount) {
        UsedPointAmount = usedPointAmount;
    }
    /**
     * Uses this for the same reason as the EC setters: the parameter name matches the field
     * exactly.
     */
    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }
    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }
    /**
     * Like every other amount setter, this stores the value as given, with no link to
     * VoucherAmount's EC pair.
     */
    public void setVoucherAmount(double voucherAmount) {
        VoucherAmount = voucherAmount;
    }
}
