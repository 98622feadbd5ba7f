/*
 * A mutable holder for one invoice edit or cancel record, with no logic beyond reading and writing
 * fields. Its money fields are doubles. Its rate fields are doubles or nullable Doubles, and
 * beside them sit strings, ints, flags and Dates. Most amount, flag, customer and promotion fields
 * come in pairs: a plain field and one prefixed EC, of the same type, which the class never copies
 * between or compares. Nothing is derived or validated here, so a caller fills the object field by
 * field through the setters, in any order, and later reads the values back.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * @description Hóa đơn xử lý cho việc bổ sung, hủy mặt hàng
 */
public class SAInvoiceEditCancel {
    /**
     * Starts at 0 on a new instance, as every int field here does, and setRefType stores any int
     * without a range check.
     */
    private int RefType;
    /**
     * No total here is computed from the others, so TotalAmount is not kept in step with
     * TotalItemAmount, DiscountAmount, VATAmount and the rest. The caller must set every amount
     * itself. Negative values and NaN are stored as given.
     */
    private double TotalAmount;
    private double TotalItemAmount;
    private double DeliveryAmount;
    private double DiscountAmount;
    private double ReceiveAmount;
    private double ReturnAmount;
    private double RemainAmount;
    private double SaleAmount;
    private double CashAmount;
    private double CardAmount;
    private double PromotionAmount;
    private double PromotionItemsAmount;
    private double ServiceAmount;
    private double VATAmount;
    private double OtherPromotionAmount;
    private double RoundingAmount;
    private double VoucherAmount;
    /**
     * The accessors for these two plain flags drop the Is prefix, so JavaBeans introspection names
     * the properties applyServiceFeeWhenRequire and applyTaxWhenRequire. Their EC counterparts
     * keep the prefix, so mapping by property name must handle both styles.
     */
    private boolean IsApplyServiceFeeWhenRequire;
    private boolean IsApplyTaxWhenRequire;
    /**
     * Every String field starts as null until its setter runs, so a reader must expect null as
     * well as empty text.
     */
    private String ECPromotionID;
    private double ECPromotionRate;
    private String PromotionID;
    /**
     * AddPoint and IsAddPoint have no separate setters. They share the overloaded setAddPoint, and
     * Java picks the field by the argument's static type.
     */
    private int AddPoint;
    private boolean IsAddPoint;
    /**
     * Kept apart from IsCancelInvoice. Setting one never changes the other.
     */
    private int CancelType;
    /**
     * A single opaque string. Any list format inside it is up to the caller, since this class
     * never splits or parses it.
     */
    private String TableList;
    private double Amount;
    private String JournalMemo;
    /**
     * From here most fields repeat an earlier plain field under an EC prefix. Setting a plain
     * field leaves its EC twin unchanged, so each side must be filled on its own.
     */
    private double ECAmount;
    private double ECCashAmount;
    private double ECCardAmount;
    private double ECPromotionAmount;
    private double ECPromotionItemsAmount;
    private double ECServiceAmount;
    private double ECVATAmount;
    private double ECDeliveryAmount;
    private double ECOtherPromotionAmount;
    private double ECRoundingAmount;
    private double ECTotalAmount;
    private double ECTotalItemAmount;
    private double ECDiscountAmount;
    private double ECReceiveAmount;
    private double ECReturnAmount;
    private double ECRemainAmount;
    private double ECSaleAmount;
    private String ECTableList;
    private boolean ECIsApplyServiceFeeWhenRequire;
    private boolean ECIsApplyTaxWhenRequire;
    private String ECJournalMemo;
    /**
     * Held apart from SAInvoiceEditCancelID below. No setter links or checks the two identifiers.
     */
    private String RefID;
    private double ECVoucherAmount;
    private boolean IsCancelInvoice;
    /**
     * Stored verbatim. The class gives this text no structure and never reads it.
     */
    private String InvoiceDetailDifferent;
    private String ECCustomerID;
    private String ECCustomerTel;
    private String ECCustomerName;
    private String ECMemberCard;
    private String CustomerID;
    private String CustomerTel;
    private String CustomerName;
    private String MemberCard;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * The Date fields hold whatever reference the setter receives, and the getters return that
     * same reference. Calling setTime on a returned Date therefore changes this object's value
     * too.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    private Date RefDate;
    private String RefNo;
    /**
     * The EC point fields mirror AddPoint, IsAddPoint and UsedPoint but have ordinary setters,
     * unlike the shared overload used for the plain pair.
     */
    private int ECAddPoint;
    private boolean ECIsAddPoint;
    private int ECUsedPoint;
    private int UsedPoint;
    /**
     * The class does not override equals or hashCode. Two instances carrying the same ID are
     * therefore unequal, and in hash-based collections they count as distinct.
     */
    private String SAInvoiceEditCancelID;
    private double ECTotalItemAmountAfterTax;
    private double TotalItemAmountAfterTax;
    private String BranchID;
    private String DeviceID;
    private int ECNumberOfPeople;
    private int NumberOfPeople;
    private String CancelBy;
    private Date CancelDate;
    private String CancelReason;
    private double TipAmount;
    private double DepositAmount;
    private double ECDepositAmount;
    private double ECTipAmount;
    private double DebitAmount;
    private double ECDebitAmount;
    private double UsedPointAmount;
    private double ECUsedPointAmount;
    /**
     * Stored as given, with no scale enforced. Whether a caller passes a fraction or a percentage
     * is decided outside this class.
     */
    private double VATRate;
    private double PromotionRate;
    /**
     * These four rates are boxed Doubles, so unlike VATRate they start as null rather than 0.0.
     * For example, a fresh instance returns 0.0 from getVATRate but null from getServiceTaxRate.
     */
    private Double DeliveryTaxRate;
    private Double ServiceTaxRate;
    private Double ECDeliveryTaxRate;
    private Double ECServiceTaxRate;
    private double ECVATRate;
    private double ECServiceRate;
    private String PromotionName;
    private String ECPromotionName;
    private double ServiceRate;
    private String EmployeeManagerID;
    private String EmployeeID;


    /**
     * Writes only AddPoint. For example, setAddPoint(5) sets the count to 5 and leaves IsAddPoint
     * at false. A byte, short or char argument widens to int and lands here.
     */
    public void setAddPoint(int x){ AddPoint = x;}
    /**
     * Writes only IsAddPoint. setAddPoint(true) sets the flag and leaves the count untouched, and
     * a Boolean object is unboxed and also comes here. An Integer unboxes to the int overload, so
     * a call with a null Integer throws NullPointerException when unboxed.
     */
    public void setAddPoint(boolean x){ IsAddPoint = x;}
    /**
     * Reads the count written by the int overload. The flag is read through isAddPoint instead.
     */
    public int getAddPoint(){return AddPoint;}
    /**
     * Returns 0.0 until setAmount runs, since the field is a primitive with no initializer.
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
     * Returns the stored Date reference itself, or null if never set. A caller that changes the
     * result changes this record.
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

    /**
     * Like the other Date getters, this returns the live reference rather than a copy.
     */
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
     * May return null. Assigning the result to a primitive double unboxes it and throws
     * NullPointerException when the rate was never set or was set to null.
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
     * Nullable like the plain delivery tax rate. Check for null before unboxing.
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

    /**
     * Returns null on a fresh instance, since the field is a boxed Double with no initializer.
     */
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

    /**
     * Returns the same Date object passed to setRefDate, or null.
     */
    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    /**
     * Returns the raw int. No constants here give its values a meaning.
     */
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
     * Returns null until setSAInvoiceEditCancelID runs. No ID is generated automatically.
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

    /**
     * Can be null, unlike getServiceRate, which returns a primitive and so yields 0.0 when unset.
     */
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
     * Reads the flag written by the boolean overload of setAddPoint. It has no setter named after
     * it.
     */
    public boolean isAddPoint() {
        return IsAddPoint;
    }

    /**
     * Returns false on a new instance until setApplyServiceFeeWhenRequire(true) is called.
     */
    public boolean isApplyServiceFeeWhenRequire() {
        return IsApplyServiceFeeWhenRequire;
    }

    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    /**
     * Reports only what setCancelInvoice stored. It does not look at CancelType, CancelBy or
     * CancelDate.
     */
    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }

    /**
     * Named isECIsAddPoint because its field keeps the Is prefix. The plain counterpart is
     * isAddPoint.
     */
    public boolean isECIsAddPoint() {
        return ECIsAddPoint;
    }

    /**
     * The EC flags keep Is in their accessor names, while the plain ones drop it, as in
     * isApplyServiceFeeWhenRequire.
     */
    public boolean isECIsApplyServiceFeeWhenRequire() {
        return ECIsApplyServiceFeeWhenRequire;
    }

    public boolean isECIsApplyTaxWhenRequire() {
        return ECIsApplyTaxWhenRequire;
    }

    /**
     * Overwrites Amount with no link to TotalAmount or the other totals.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * The setter for IsApplyServiceFeeWhenRequire drops the Is prefix, matching its getter
     * isApplyServiceFeeWhenRequire.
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
     * Keeps the caller's Date reference, so mutating that Date later changes the stored cancel
     * date.
     */
    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }

    /**
     * Sets the flag alone. CancelType, CancelBy, CancelDate and CancelReason need their own
     * setters.
     */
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

    /**
     * Stores the reference without copying, and null is accepted.
     */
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
     * Accepts null as well as a number, since the parameter is a boxed Double.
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

    public void setECAddPoint(int ECAddPoint) {
        this.ECAddPoint = ECAddPoint;
    }

    /**
     * Independent of setAmount. ECAmount does not follow Amount.
     */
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
     * Takes a Double, so null clears the EC delivery tax rate back to its initial state.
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
     * Unlike IsAddPoint, the EC flag has its own plainly named setter rather than sharing an
     * overload with the point count.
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

    /**
     * Writes ECPromotionItemsAmount despite the longer parameter name.
     */
    public void setECPromotionItemsAmount(double ECPromotionAmountItemsAmount) {
        this.ECPromotionItemsAmount = ECPromotionAmountItemsAmount;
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

    /**
     * Accepts null, so callers that unbox getECServiceTaxRate must check for it.
     */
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

    /**
     * Stores any int, including negative values. No limit against ECAddPoint is checked.
     */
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

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeManagerID(String employeeManagerID) {
        EmployeeManagerID = employeeManagerID;
    }

    /**
     * Stores the text as given. Nothing here compares invoice details to build it.
     */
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

    /**
     * Uses this. for clarity only, since the parameter name differs from the field's case.
     */
    public void setPromotionItemsAmount(double promotionItemsAmount) {
        this.PromotionItemsAmount = promotionItemsAmount;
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

    /**
     * Keeps the caller's Date object rather than a snapshot of it.
     */
    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    /**
     * Accepts any int. Callers decide which values are meaningful.
     */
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
     * The parameter shares the field's name, so this. is required. Without it the assignment would
     * write the parameter to itself and the field would stay null.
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

    /**
     * ServiceRate is a primitive double, while ServiceTaxRate beside it is a nullable Double.
     */
    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    /**
     * Passing null leaves getServiceTaxRate returning null.
     */
    public void setServiceTaxRate(Double serviceTaxRate) {
        ServiceTaxRate = serviceTaxRate;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    public void setTipAmount(double tipAmount) {
        TipAmount = tipAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        TotalItemAmount = totalItemAmount;
    }

    public void setTotalItemAmountAfterTax(double totalItemAmountAfterTax) {
        TotalItemAmountAfterTax = totalItemAmountAfterTax;
    }

    /**
     * UsedPoint is stored apart from UsedPointAmount. The class converts neither into the other.
     */
    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }

    /**
     * Must be set separately from setUsedPoint, since no points-to-money conversion happens here.
     */
    public void setUsedPointAmount(double usedPointAmount) {
        UsedPointAmount = usedPointAmount;
    }

    /**
     * The parameter shadows the field, so this. is what makes the value reach the field.
     */
    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    /**
     * Same shadowing as setVATAmount, so this. is needed here too.
     */
    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    /**
     * The field is a primitive double, so voucher amounts never read as null. An unset voucher
     * reads as 0.0.
     */
    public void setVoucherAmount(double voucherAmount) {
        VoucherAmount = voucherAmount;
    }
}
