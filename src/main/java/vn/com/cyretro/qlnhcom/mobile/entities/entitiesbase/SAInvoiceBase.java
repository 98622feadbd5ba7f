/*
 * Holds one sales invoice record as a plain mutable object: identifiers, dates, customer and staff
 * fields, many money amounts and rates, point counts and boolean switches. No method computes or
 * checks anything. Each getter returns its field and each setter overwrites it, so related values
 * such as TotalAmount and the amounts it may depend on stay consistent only if the calling code
 * sets them together. The key, reference-id and edit-mode fields carry annotations, IEditMode
 * being imported from libraries.sqlite. No call order is required, and any field never set keeps
 * its Java default.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No constructor or initializer is declared, so a new instance has every double at 0.0, every int
 * at 0, every boolean false, and every String, Date and boxed number field null.
 */
public class SAInvoiceBase {
	/**
	 * RefID is the one field marked both as primary key and as reference id. Nothing here
	 * generates it, so it stays null until setRefID is called. SAInvoiceCouponBase marks its own
	 * RefID with the same reference-id annotation.
	 */
	@IPrimaryKeyAnnotation(isPrimaryKey = true)
	@IRefIDAnnotation(isRefID = true)
	private String RefID;

	private String BranchID;
	/**
	 * RefType and the other int type or status fields hold codes whose meanings this class does
	 * not define. An unset one reads as 0, which cannot be told apart from a deliberate 0.
	 */
	private int RefType;
	private String RefNo;
	/**
	 * RefDate and the other java.util.Date fields start as null and are stored by reference: the
	 * Date object passed to a setter is the same one the getter later returns.
	 */
	private Date RefDate;
	/**
	 * Amount and the other money fields are binary doubles, so sums carry small errors; for
	 * example 0.1 + 0.2 gives 0.30000000000000004, and totals built this way may not compare equal
	 * with == to a typed-in value.
	 */
	private double Amount;
	private String AreaID;
	private String AreaName;
	private double DiscountAmount;
	private String CustomerID;
	private String CustomerName;
	private String CustomerNameKhmer;
	private String CustomerTel;
	private int OrderType;
	private String TableName;
	/**
	 * TableList is a separate String from TableName, and this class keeps no link between them, so
	 * setting one leaves the other unchanged.
	 */
	private String TableList;
	private double ServiceAmount;
	/**
	 * ServiceRate is stored apart from ServiceAmount and neither setter recalculates the other, so
	 * changing the rate leaves the amount as it was until the caller sets it too.
	 */
	private double ServiceRate;
	private double DeliveryAmount;

	private String CouponCode;
	/**
	 * CouponID here is a String, while SAInvoiceCouponBase stores CouponID as an int. Matching the
	 * two needs a conversion such as Integer.parseInt, which throws NumberFormatException on
	 * non-numeric text.
	 */
	private String CouponID;
	private String EmployeeID;
	private String DeliveryEmployeeID;
	private String DeliveryEmployeeName;
	private String WaiterEmployeeID;
	private String WaiterEmployeeName;
	/**
	 * PLTAmount, VATAmount and VATPLTAmount are independent fields that no code here derives from
	 * one another, so any relation between them and TotalAmount is kept by the caller.
	 */
	private double PLTAmount;
	private double VATAmount;
	private double VATPLTAmount;
	private double DepositAmount;
	/**
	 * TotalAmount, ReturnAmount, ReceiveAmount and RoundingAmount are stored values only. This
	 * class computes no change or rounding, so each must be written explicitly whenever the
	 * amounts above change.
	 */
	private double TotalAmount;
	private double ReturnAmount;
	private double ReceiveAmount;
	private double RoundingAmount;
	private int PaymentStatus;
	private String JournalMemo;
	private double PromotionAmount;

	private String CreatedBy;
	/**
	 * CreatedDate and ModifiedDate are not stamped automatically; they remain null unless a caller
	 * sets them.
	 */
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private String DeviceID;
	/**
	 * CreateInvoiceDate is a String, not a Date like CreatedDate, so no format is enforced and any
	 * text, including an empty string, is accepted.
	 */
	private String CreateInvoiceDate;
	private String ShiftRecordID;
	/**
	 * EditMode is the field marked with IEditMode from libraries.sqlite. As an int it starts at 0,
	 * and this class gives its values no meaning.
	 */
	@IEditMode
	private int EditMode;
	private String RefNoCam;
	private String MACAddress;

	private String CancelBy;
	private String CancelReason;

	private String OrderID;
	private String OrderNo;
	private Date OrderDate;
	private String DepositRefID;
	/**
	 * DepositRefType is an int beside the String DepositRefID; the two are set independently and
	 * nothing checks that they describe the same record.
	 */
	private int DepositRefType;

	private String CustomerCamID;
	private String TimeSlotID;

	private double TotalItemAmount;
	private double PromotionRate;

	private String SaleChanelID;
	private String MemberCard;
	private double DeliveryPromotionAmount;
	private double DeliveryPromotionValue;
	private int DeliveryPromotionType;
	private int DeliveryPartnerType;
	private int SalePolicyType;
	private String PromotionName;

	private String ShippingAddress;
	private Date ShippingDueDate;
	private Date ShippingDate;
	private String DeliveryPartnerID;

	/**
	 * PrintCount is only stored. No method here increments it, so it changes only through
	 * setPrintCount.
	 */
	private int PrintCount;
	private int AutoNumber;

	private int ApplyVATType;
	private int NumberOfPeople;
	private String PromotionID;
	/**
	 * WaitingNumber is text, not a number, so comparing values as strings orders "10" before "9".
	 */
	private String WaitingNumber;
	private double PromotionItemsAmount;

	private String ReferenceRefNo;
	private String ReferenceRefID;

	private double TotalItemAmountAfterTax;
	private double PromotionAmountBeforeTax;
	private double ServiceAmountOfPWD;
	private double TaxAmountOfPWD;
	private int NumberOfPWD;
	/**
	 * CancelType, DeliveryTaxRate and ServiceTaxRate use boxed types, so unlike the primitive
	 * fields they start as null, a state distinct from 0.
	 */
	private Integer CancelType;
	private Double DeliveryTaxRate;
	private Double ServiceTaxRate;
	private double ZeroRatedSales;
	private double OtherPromotionAmount;
	/**
	 * Each boolean switch below starts false, and nothing in this class sets one or reacts to it.
	 */
	private boolean IsCancelInvoice;
	private boolean IsTakeAwayItem;
	private boolean IsRequestEinvoice;
	private boolean IsEditSAInvoice;
	private boolean IsApplyCustomerCamInfo;
	private boolean IsReceiveCashWithPromotion;
	private boolean IsApplyForNoPromotion;
	/**
	 * InventoryItemUnitPriceIncludedVAT lacks the Is prefix the neighbouring flags use, yet its
	 * getter is still named isInventoryItemUnitPriceIncludedVAT.
	 */
	private boolean InventoryItemUnitPriceIncludedVAT;
	private boolean IsApplyServiceFeeWhenRequire;
	private boolean IsApplyTaxWhenRequire;
	private boolean IsTaxForServiceEachInventoryItem;
	private boolean IsInventoryItemUnitPriceAfterTax;
	private boolean IsRefreshSAInvoice;
	private boolean IsCreatedInvoiceMemo;
	private double PreTaxDeliveryAmount;
	private double PreTaxServiceAmount;
	/**
	 * AvailablePoint, UsedPoint and AddPoint are unrelated ints here. Arithmetic on them wraps
	 * silently past 2147483647 into negative values.
	 */
	private int AvailablePoint;
	private int UsedPoint;
	private int AddPoint;
	private double TaxDeduction;
	private double TipAmount;
	private Long OpenAPICouponId;
	private double DiscountOfPWD;
	private double DeliveryAmountOfPWD;
	private double SaleAmount;
	private double TotalAmountExemptTax;
	private double TotalTaxNotPWD;
	private double TotalAmountForTax;
	private String OrderPartnerCode;
	private String SADescription;
	private double DiscountOfStudent;
	private int NumberOfStudent;

	/**
	 * Each accessor reads or writes one field directly, with no validation, copying or change
	 * tracking; the boolean flags use is/set pairs instead of get/set.
	 */
	public int getAddPoint() {
		return AddPoint;
	}

	public void setAddPoint(int addPoint) {
		AddPoint = addPoint;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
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

	public int getAvailablePoint() {
		return AvailablePoint;
	}

	public void setAvailablePoint(int availablePoint) {
		AvailablePoint = availablePoint;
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

	/**
	 * Returns the boxed value unchanged. Assigning the result to an int unboxes it, which throws
	 * NullPointerException when no cancel type was set.
	 */
	public Integer getCancelType() {
		return CancelType;
	}

	public void setCancelType(Integer cancelType) {
		CancelType = cancelType;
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

	public String getCreateInvoiceDate() {
		return CreateInvoiceDate;
	}

	public void setCreateInvoiceDate(String createInvoiceDate) {
		CreateInvoiceDate = createInvoiceDate;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	/**
	 * Returns the stored Date itself, so calling setTime on the result also changes this entity's
	 * CreatedDate.
	 */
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

	public int getDeliveryPartnerType() {
		return DeliveryPartnerType;
	}

	public void setDeliveryPartnerType(int deliveryPartnerType) {
		DeliveryPartnerType = deliveryPartnerType;
	}

	/**
	 * Returns null when no rate was set, so an expression such as getDeliveryTaxRate() * amount
	 * throws NullPointerException while unboxing.
	 */
	public Double getDeliveryTaxRate() {
		return DeliveryTaxRate;
	}

	public void setDeliveryTaxRate(Double deliveryTaxRate) {
		DeliveryTaxRate = deliveryTaxRate;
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

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public double getDiscountAmount() {
		return DiscountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		DiscountAmount = discountAmount;
	}

	/**
	 * Returns 0 until setEditMode is called, because the int field has no initializer.
	 */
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

	public String getJournalMemo() {
		return JournalMemo;
	}

	public void setJournalMemo(String journalMemo) {
		JournalMemo = journalMemo;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed. Without it the assignment
	 * would set the parameter to itself and leave the field null.
	 */
	public void setMACAddress(String MACAddress) {
		this.MACAddress = MACAddress;
	}

	public String getMemberCard() {
		return MemberCard;
	}

	public void setMemberCard(String memberCard) {
		MemberCard = memberCard;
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

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	public double getOtherPromotionAmount() {
		return OtherPromotionAmount;
	}

	public void setOtherPromotionAmount(double otherPromotionAmount) {
		OtherPromotionAmount = otherPromotionAmount;
	}

	public double getPLTAmount() {
		return PLTAmount;
	}

	public void setPLTAmount(double pLTAmount) {
		PLTAmount = pLTAmount;
	}

	public int getPaymentStatus() {
		return PaymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		PaymentStatus = paymentStatus;
	}

	public int getPrintCount() {
		return PrintCount;
	}

	public void setPrintCount(int printCount) {
		PrintCount = printCount;
	}

	public double getPromotionAmount() {
		return PromotionAmount;
	}

	public void setPromotionAmount(double promotionAmount) {
		PromotionAmount = promotionAmount;
	}

	public double getPromotionAmountBeforeTax() {
		return PromotionAmountBeforeTax;
	}

	public void setPromotionAmountBeforeTax(double promotionAmountBeforeTax) {
		PromotionAmountBeforeTax = promotionAmountBeforeTax;
	}

	public String getPromotionID() {
		return PromotionID;
	}

	public void setPromotionID(String promotionID) {
		PromotionID = promotionID;
	}

	public double getPromotionItemsAmount() {
		return PromotionItemsAmount;
	}

	public void setPromotionItemsAmount(double promotionItemsAmount) {
		PromotionItemsAmount = promotionItemsAmount;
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

	/**
	 * Overwrites the key without any check, so null or an empty string is accepted as the new
	 * RefID.
	 */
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

	public String getReferenceRefID() {
		return ReferenceRefID;
	}

	public void setReferenceRefID(String referenceRefID) {
		ReferenceRefID = referenceRefID;
	}

	public String getReferenceRefNo() {
		return ReferenceRefNo;
	}

	public void setReferenceRefNo(String referenceRefNo) {
		ReferenceRefNo = referenceRefNo;
	}

	/**
	 * Reads RemainAmount, which is declared just below. Java resolves fields anywhere in the class
	 * body, so where the field is placed does not affect this accessor.
	 */
	public double getRemainAmount() {
		return RemainAmount;
	}

	public void setRemainAmount(double remainAmount) {
		RemainAmount = remainAmount;
	}

	/**
	 * RemainAmount is separate from TotalAmount and ReceiveAmount; the class never computes it
	 * from them.
	 */
	private double RemainAmount;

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

	/**
	 * this. is needed because the parameter shadows the field of the same name.
	 */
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

	public double getServiceAmount() {
		return ServiceAmount;
	}

	public void setServiceAmount(double serviceAmount) {
		ServiceAmount = serviceAmount;
	}

	public double getServiceRate() {
		return ServiceRate;
	}

	public void setServiceRate(double serviceRate) {
		ServiceRate = serviceRate;
	}

	/**
	 * Like the delivery rate, this can return null, and callers must handle that before doing
	 * arithmetic with it.
	 */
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

	public double getTaxAmountOfPWD() {
		return TaxAmountOfPWD;
	}

	public void setTaxAmountOfPWD(double taxAmountOfPWD) {
		TaxAmountOfPWD = taxAmountOfPWD;
	}

	public double getTaxDeduction() {
		return TaxDeduction;
	}

	public void setTaxDeduction(double taxDeduction) {
		TaxDeduction = taxDeduction;
	}

	public String getTimeSlotID() {
		return TimeSlotID;
	}

	public void setTimeSlotID(String timeSlotID) {
		TimeSlotID = timeSlotID;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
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

	public int getUsedPoint() {
		return UsedPoint;
	}

	public void setUsedPoint(int usedPoint) {
		UsedPoint = usedPoint;
	}

	public double getVATAmount() {
		return VATAmount;
	}

	public void setVATAmount(double vATAmount) {
		VATAmount = vATAmount;
	}

	public double getVATPLTAmount() {
		return VATPLTAmount;
	}

	public void setVATPLTAmount(double vATPLTAmount) {
		VATPLTAmount = vATPLTAmount;
	}

	/**
	 * VATRate is a primitive double, unlike the boxed DeliveryTaxRate and ServiceTaxRate, so an
	 * unset VAT rate reads as 0.0 rather than null.
	 */
	public double getVATRate() {
		return VATRate;
	}

	public void setVATRate(double vATRate) {
		VATRate = vATRate;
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

	/**
	 * The boolean accessors drop the Is prefix of their fields. Under JavaBeans naming this
	 * property is therefore applyCustomerCamInfo, while the field is IsApplyCustomerCamInfo, so
	 * code that maps by field name and code that maps by accessor see different names.
	 */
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

	public boolean isInventoryItemUnitPriceAfterTax() {
		return IsInventoryItemUnitPriceAfterTax;
	}

	public void setInventoryItemUnitPriceAfterTax(boolean inventoryItemUnitPriceAfterTax) {
		IsInventoryItemUnitPriceAfterTax = inventoryItemUnitPriceAfterTax;
	}

	public boolean isInventoryItemUnitPriceIncludedVAT() {
		return InventoryItemUnitPriceIncludedVAT;
	}

	public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
		InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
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

	public boolean isTaxForServiceEachInventoryItem() {
		return IsTaxForServiceEachInventoryItem;
	}

	public void setTaxForServiceEachInventoryItem(boolean taxForServiceEachInventoryItem) {
		IsTaxForServiceEachInventoryItem = taxForServiceEachInventoryItem;
	}

	/**
	 * VATRate sits after the methods, but it is an ordinary instance field set to 0.0 with the
	 * others when an object is created.
	 */
	private double VATRate;
}
