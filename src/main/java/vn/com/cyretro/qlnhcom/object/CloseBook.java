package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Plain data holder for one close-book record: every field is set only through its setter and read
 * back unchanged, with no validation, rounding or cross-field checks. Totals such as NetSales,
 * GrossSales or TotalTaxAmount are never derived here, so whoever fills the object must keep them
 * consistent with each other.
 */
public class CloseBook {
    /**
     * Field names start with a capital letter and differ from the getter and setter names, so any
     * reflection-based mapping that reads fields directly sees these exact spellings; renaming a
     * field changes that mapped key even when the accessors stay the same.
     */
    private double BankCardAmount;

    private int BankCardTransaction;

    private String BranchID;

    private double CashAmount;

    private int CashTransaction;

    private String CashierID;

    private String CashierName;

    private String CloseBookDayID;

    private String CloseBookID;

    private String CloseBookNo;

    /**
     * Stored as a raw int with no range check; the meaning of each value is set outside this
     * class.
     */
    private int CloseBookType;

    private String ComputerName;

    private String CreatedBy;

    /**
     * Date fields keep the caller's reference as is, so changing that Date object later also
     * changes what this record reports.
     */
    private Date CreatedDate;

    private double DebitAmount;

    /**
     * Typed as double while the other transaction counts here are int, so code that copies counts
     * between fields must convert this one separately.
     */
    private double DebitTransaction;

    private String EmployeeCloseBookID;

    private String FirstCancelRefNo;

    private String FirstRefNo;

    /**
     * FreeItem and GiftCode are doubles; nothing here limits them to whole numbers or to
     * non-negative values.
     */
    private double FreeItem;

    private Date FromDate;

    private double GiftCode;

    private double GrandTotalSale;

    private double GrossSales;

    private String HardwareID;

    /**
     * The getter and setter for this flag are named isClosedBookDay and setClosedBookDay, without
     * a "get" prefix or a repeated "Is", unlike the field name.
     */
    private boolean IsClosedBookDay;

    private String LastCancelRefNo;

    private String LastRefNo;

    private double LessDiscount;

    private double LessRefund;

    /**
     * The getter keeps the capitals as getMINCode, so bean-style tools will derive the property
     * name from that accessor, not from the field.
     */
    private String MINCode;

    private String ModifiedBy;

    private Date ModifiedDate;

    private double NetSales;

    private double OldGrossSale;

    private double OthersDiscount;

    private double PWDDiscount;

    private double PointAmount;

    private int PointTransaction;

    private double QuantityDelivery;

    private double QuantityServeAtRestaurant;

    private double QuantityTakeAway;

    private String RegisterNumber;

    private double RoundingAmount;

    private double SCDiscount;

    private String SerialNumber;

    private double ServiceDeliveryAmount;

    private String ShiftRecordID;

    private String StoreName;

    private double TipAmount;

    /**
     * FromDate and ToDate are independent; nothing here requires ToDate to be after FromDate, or
     * either one to be non-null.
     */
    private Date ToDate;

    private double Total;

    private double TotalBookingCancel;

    private double TotalBookingCancelAmount;

    private double TotalCancelAmount;

    private double TotalCancelQuantity;

    private double TotalCollections;

    /**
     * TotalCustomer, the cancel counts and TotalSAInvoice are counts held as double, so they can
     * carry fractions when set from computed values.
     */
    private double TotalCustomer;

    private double TotalDiscount;

    private double TotalOrderCancel;

    private double TotalOrderCancelAmount;

    private double TotalQuantityCard;

    private double TotalRevenueAfterTaxAmount;

    private double TotalRevenuePreTaxAmount;

    private double TotalSAInvoice;

    private double TotalSAInvoiceCancel;

    private double TotalSAInvoiceCancelAmount;

    private double TotalSAInvoiceDiscount;

    private double TotalTaxAmount;

    /**
     * TotalTransaction is an int set on its own; it is never recomputed from the per-payment
     * transaction fields.
     */
    private int TotalTransaction;

    private double VATAmount;

    private double VATExemptSales;

    private double VATFromScPwdOthers;

    private String VATREGTIN;

    private double VATableSales;

    private double VoucherAmount;

    private int VoucherTransaction;

    /**
     * Stored as given; nothing here increments it or keeps it rising from one record to the next.
     */
    private int ZCount;

    private double ZeroRatedSales;

    /**
     * Leaves every numeric field at 0, every boolean false and every reference null until the
     * setters run.
     */
    public CloseBook() {
        super();
    }

    /**
     * @return the bankCardAmount
     */
    public double getBankCardAmount() {
        return BankCardAmount;
    }

    /**
     * @return the bankCardTransaction
     */
    public int getBankCardTransaction() {
        return BankCardTransaction;
    }

    /**
     * @return the branchID
     */
    public String getBranchID() {
        return BranchID;
    }

    /**
     * @return the cashAmount
     */
    public double getCashAmount() {
        return CashAmount;
    }

    /**
     * @return the cashTransaction
     */
    public int getCashTransaction() {
        return CashTransaction;
    }

    /**
     * @return the cashierID
     */
    public String getCashierID() {
        return CashierID;
    }

    /**
     * @return the cashierName
     */
    public String getCashierName() {
        return CashierName;
    }

    /**
     * @return the closeBookDayID
     */
    public String getCloseBookDayID() {
        return CloseBookDayID;
    }

    /**
     * @return the closeBookID
     */
    public String getCloseBookID() {
        return CloseBookID;
    }

    /**
     * @return the closeBookNo
     */
    public String getCloseBookNo() {
        return CloseBookNo;
    }

    /**
     * @return the closeBookType
     */
    public int getCloseBookType() {
        return CloseBookType;
    }

    /**
     * @return the computerName
     */
    public String getComputerName() {
        return ComputerName;
    }

    /**
     * @return the createdBy
     */
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @return the createdDate
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * @return the debitAmount
     */
    public double getDebitAmount() {
        return DebitAmount;
    }

    /**
     * @return the debitTransaction
     */
    public double getDebitTransaction() {
        return DebitTransaction;
    }

    /**
     * @return the employeeCloseBookID
     */
    public String getEmployeeCloseBookID() {
        return EmployeeCloseBookID;
    }

    /**
     * @return the firstCancelRefNo
     */
    public String getFirstCancelRefNo() {
        return FirstCancelRefNo;
    }

    /**
     * @return the firstRefNo
     */
    public String getFirstRefNo() {
        return FirstRefNo;
    }

    /**
     * @return the freeItem
     */
    public double getFreeItem() {
        return FreeItem;
    }

    /**
     * @return the fromDate
     */
    public Date getFromDate() {
        return FromDate;
    }

    /**
     * @return the giftCode
     */
    public double getGiftCode() {
        return GiftCode;
    }

    /**
     * @return the grandTotalSale
     */
    public double getGrandTotalSale() {
        return GrandTotalSale;
    }

    /**
     * @return the grossSales
     */
    public double getGrossSales() {
        return GrossSales;
    }

    /**
     * @return the hardwareID
     */
    public String getHardwareID() {
        return HardwareID;
    }

    /**
     * @return the lastCancelRefNo
     */
    public String getLastCancelRefNo() {
        return LastCancelRefNo;
    }

    /**
     * @return the lastRefNo
     */
    public String getLastRefNo() {
        return LastRefNo;
    }

    /**
     * @return the lessDiscount
     */
    public double getLessDiscount() {
        return LessDiscount;
    }

    /**
     * @return the lessRefund
     */
    public double getLessRefund() {
        return LessRefund;
    }

    /**
     * @return the mINCode
     */
    public String getMINCode() {
        return MINCode;
    }

    /**
     * @return the modifiedBy
     */
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @return the modifiedDate
     */
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * @return the netSales
     */
    public double getNetSales() {
        return NetSales;
    }

    /**
     * @return the oldGrossSale
     */
    public double getOldGrossSale() {
        return OldGrossSale;
    }

    /**
     * @return the othersDiscount
     */
    public double getOthersDiscount() {
        return OthersDiscount;
    }

    /**
     * @return the pWDDiscount
     */
    public double getPWDDiscount() {
        return PWDDiscount;
    }

    /**
     * @return the pointAmount
     */
    public double getPointAmount() {
        return PointAmount;
    }

    /**
     * @return the pointTransaction
     */
    public int getPointTransaction() {
        return PointTransaction;
    }

    /**
     * @return the quantityDelivery
     */
    public double getQuantityDelivery() {
        return QuantityDelivery;
    }

    /**
     * @return the quantityServeAtRestaurant
     */
    public double getQuantityServeAtRestaurant() {
        return QuantityServeAtRestaurant;
    }

    /**
     * @return the quantityTakeAway
     */
    public double getQuantityTakeAway() {
        return QuantityTakeAway;
    }

    /**
     * @return the registerNumber
     */
    public String getRegisterNumber() {
        return RegisterNumber;
    }

    /**
     * @return the roundingAmount
     */
    public double getRoundingAmount() {
        return RoundingAmount;
    }

    /**
     * @return the sCDiscount
     */
    public double getSCDiscount() {
        return SCDiscount;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return SerialNumber;
    }

    /**
     * @return the serviceDeliveryAmount
     */
    public double getServiceDeliveryAmount() {
        return ServiceDeliveryAmount;
    }

    /**
     * @return the shiftRecordID
     */
    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    /**
     * @return the storeName
     */
    public String getStoreName() {
        return StoreName;
    }

    /**
     * @return the tipAmount
     */
    public double getTipAmount() {
        return TipAmount;
    }

    /**
     * @return the toDate
     */
    public Date getToDate() {
        return ToDate;
    }

    /**
     * @return the total
     */
    public double getTotal() {
        return Total;
    }

    /**
     * @return the totalBookingCancel
     */
    public double getTotalBookingCancel() {
        return TotalBookingCancel;
    }

    /**
     * @return the totalBookingCancelAmount
     */
    public double getTotalBookingCancelAmount() {
        return TotalBookingCancelAmount;
    }

    /**
     * @return the totalCancelAmount
     */
    public double getTotalCancelAmount() {
        return TotalCancelAmount;
    }

    /**
     * @return the totalCancelQuantity
     */
    public double getTotalCancelQuantity() {
        return TotalCancelQuantity;
    }

    /**
     * @return the totalCollections
     */
    public double getTotalCollections() {
        return TotalCollections;
    }

    /**
     * @return the totalCustomer
     */
    public double getTotalCustomer() {
        return TotalCustomer;
    }

    /**
     * @return the totalDiscount
     */
    public double getTotalDiscount() {
        return TotalDiscount;
    }

    /**
     * @return the totalOrderCancel
     */
    public double getTotalOrderCancel() {
        return TotalOrderCancel;
    }

    /**
     * @return the totalOrderCancelAmount
     */
    public double getTotalOrderCancelAmount() {
        return TotalOrderCancelAmount;
    }

    /**
     * @return the totalQuantityCard
     */
    public double getTotalQuantityCard() {
        return TotalQuantityCard;
    }

    /**
     * @return the totalRevenueAfterTaxAmount
     */
    public double getTotalRevenueAfterTaxAmount() {
        return TotalRevenueAfterTaxAmount;
    }

    /**
     * @return the totalRevenuePreTaxAmount
     */
    public double getTotalRevenuePreTaxAmount() {
        return TotalRevenuePreTaxAmount;
    }

    /**
     * @return the totalSAInvoice
     */
    public double getTotalSAInvoice() {
        return TotalSAInvoice;
    }

    /**
     * @return the totalSAInvoiceCancel
     */
    public double getTotalSAInvoiceCancel() {
        return TotalSAInvoiceCancel;
    }

    /**
     * @return the totalSAInvoiceCancelAmount
     */
    public double getTotalSAInvoiceCancelAmount() {
        return TotalSAInvoiceCancelAmount;
    }

    /**
     * @return the totalSAInvoiceDiscount
     */
    public double getTotalSAInvoiceDiscount() {
        return TotalSAInvoiceDiscount;
    }

    /**
     * @return the totalTaxAmount
     */
    public double getTotalTaxAmount() {
        return TotalTaxAmount;
    }

    /**
     * @return the totalTransaction
     */
    public int getTotalTransaction() {
        return TotalTransaction;
    }

    /**
     * @return the vATAmount
     */
    public double getVATAmount() {
        return VATAmount;
    }

    /**
     * @return the vATExemptSales
     */
    public double getVATExemptSales() {
        return VATExemptSales;
    }

    /**
     * @return the vATFromScPwdOthers
     */
    public double getVATFromScPwdOthers() {
        return VATFromScPwdOthers;
    }

    /**
     * @return the vATREGTIN
     */
    public String getVATREGTIN() {
        return VATREGTIN;
    }

    /**
     * @return the vATableSales
     */
    public double getVATableSales() {
        return VATableSales;
    }

    /**
     * @return the voucherAmount
     */
    public double getVoucherAmount() {
        return VoucherAmount;
    }

    /**
     * @return the voucherTransaction
     */
    public int getVoucherTransaction() {
        return VoucherTransaction;
    }

    /**
     * @return the zCount
     */
    public int getZCount() {
        return ZCount;
    }

    /**
     * @return the zeroRatedSales
     */
    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    /**
     * @return the isClosedBookDay
     */
    public boolean isClosedBookDay() {
        return IsClosedBookDay;
    }

    /**
     * @param bankCardAmount the bankCardAmount to set
     */
    public void setBankCardAmount(double bankCardAmount) {
        this.BankCardAmount = bankCardAmount;
    }

    /**
     * @param bankCardTransaction the bankCardTransaction to set
     */
    public void setBankCardTransaction(int bankCardTransaction) {
        this.BankCardTransaction = bankCardTransaction;
    }

    /**
     * @param branchID the branchID to set
     */
    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    /**
     * @param cashAmount the cashAmount to set
     */
    public void setCashAmount(double cashAmount) {
        this.CashAmount = cashAmount;
    }

    /**
     * @param cashTransaction the cashTransaction to set
     */
    public void setCashTransaction(int cashTransaction) {
        this.CashTransaction = cashTransaction;
    }

    /**
     * @param cashierID the cashierID to set
     */
    public void setCashierID(String cashierID) {
        this.CashierID = cashierID;
    }

    /**
     * @param cashierName the cashierName to set
     */
    public void setCashierName(String cashierName) {
        this.CashierName = cashierName;
    }

    /**
     * @param closeBookDayID the closeBookDayID to set
     */
    public void setCloseBookDayID(String closeBookDayID) {
        this.CloseBookDayID = closeBookDayID;
    }

    /**
     * @param closeBookID the closeBookID to set
     */
    public void setCloseBookID(String closeBookID) {
        this.CloseBookID = closeBookID;
    }

    /**
     * @param closeBookNo the closeBookNo to set
     */
    public void setCloseBookNo(String closeBookNo) {
        this.CloseBookNo = closeBookNo;
    }

    /**
     * @param closeBookType the closeBookType to set
     */
    public void setCloseBookType(int closeBookType) {
        this.CloseBookType = closeBookType;
    }

    /**
     * @param isClosedBookDay the isClosedBookDay to set
     */
    public void setClosedBookDay(boolean isClosedBookDay) {
        this.IsClosedBookDay = isClosedBookDay;
    }

    /**
     * @param computerName the computerName to set
     */
    public void setComputerName(String computerName) {
        this.ComputerName = computerName;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    /**
     * @param createdDate the createdDate to set
     */
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * @param debitAmount the debitAmount to set
     */
    public void setDebitAmount(double debitAmount) {
        this.DebitAmount = debitAmount;
    }

    /**
     * @param debitTransaction the debitTransaction to set
     */
    public void setDebitTransaction(double debitTransaction) {
        this.DebitTransaction = debitTransaction;
    }

    /**
     * @param employeeCloseBookID the employeeCloseBookID to set
     */
    public void setEmployeeCloseBookID(String employeeCloseBookID) {
        this.EmployeeCloseBookID = employeeCloseBookID;
    }

    /**
     * @param firstCancelRefNo the firstCancelRefNo to set
     */
    public void setFirstCancelRefNo(String firstCancelRefNo) {
        this.FirstCancelRefNo = firstCancelRefNo;
    }

    /**
     * @param firstRefNo the firstRefNo to set
     */
    public void setFirstRefNo(String firstRefNo) {
        this.FirstRefNo = firstRefNo;
    }

    /**
     * @param freeItem the freeItem to set
     */
    public void setFreeItem(double freeItem) {
        this.FreeItem = freeItem;
    }

    /**
     * @param fromDate the fromDate to set
     */
    public void setFromDate(Date fromDate) {
        this.FromDate = fromDate;
    }

    /**
     * @param giftCode the giftCode to set
     */
    public void setGiftCode(double giftCode) {
        this.GiftCode = giftCode;
    }

    /**
     * @param grandTotalSale the grandTotalSale to set
     */
    public void setGrandTotalSale(double grandTotalSale) {
        this.GrandTotalSale = grandTotalSale;
    }

    /**
     * @param grossSales the grossSales to set
     */
    public void setGrossSales(double grossSales) {
        this.GrossSales = grossSales;
    }

    /**
     * @param hardwareID the hardwareID to set
     */
    public void setHardwareID(String hardwareID) {
        this.HardwareID = hardwareID;
    }

    /**
     * @param lastCancelRefNo the lastCancelRefNo to set
     */
    public void setLastCancelRefNo(String lastCancelRefNo) {
        this.LastCancelRefNo = lastCancelRefNo;
    }

    /**
     * @param lastRefNo the lastRefNo to set
     */
    public void setLastRefNo(String lastRefNo) {
        this.LastRefNo = lastRefNo;
    }

    /**
     * @param lessDiscount the lessDiscount to set
     */
    public void setLessDiscount(double lessDiscount) {
        this.LessDiscount = lessDiscount;
    }

    /**
     * @param lessRefund the lessRefund to set
     */
    public void setLessRefund(double lessRefund) {
        this.LessRefund = lessRefund;
    }

    /**
     * @param mINCode the mINCode to set
     */
    public void setMINCode(String mINCode) {
        this.MINCode = mINCode;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    /**
     * @param modifiedDate the modifiedDate to set
     */
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * @param netSales the netSales to set
     */
    public void setNetSales(double netSales) {
        this.NetSales = netSales;
    }

    /**
     * @param oldGrossSale the oldGrossSale to set
     */
    public void setOldGrossSale(double oldGrossSale) {
        this.OldGrossSale = oldGrossSale;
    }

    /**
     * @param othersDiscount the othersDiscount to set
     */
    public void setOthersDiscount(double othersDiscount) {
        this.OthersDiscount = othersDiscount;
    }

    /**
     * @param pWDDiscount the pWDDiscount to set
     */
    public void setPWDDiscount(double pWDDiscount) {
        this.PWDDiscount = pWDDiscount;
    }

    /**
     * @param pointAmount the pointAmount to set
     */
    public void setPointAmount(double pointAmount) {
        this.PointAmount = pointAmount;
    }

    /**
     * @param pointTransaction the pointTransaction to set
     */
    public void setPointTransaction(int pointTransaction) {
        this.PointTransaction = pointTransaction;
    }

    /**
     * @param quantityDelivery the quantityDelivery to set
     */
    public void setQuantityDelivery(double quantityDelivery) {
        this.QuantityDelivery = quantityDelivery;
    }

    /**
     * @param quantityServeAtRestaurant the quantityServeAtRestaurant to set
     */
    public void setQuantityServeAtRestaurant(double quantityServeAtRestaurant) {
        this.QuantityServeAtRestaurant = quantityServeAtRestaurant;
    }

    /**
     * @param quantityTakeAway the quantityTakeAway to set
     */
    public void setQuantityTakeAway(double quantityTakeAway) {
        this.QuantityTakeAway = quantityTakeAway;
    }

    /**
     * @param registerNumber the registerNumber to set
     */
    public void setRegisterNumber(String registerNumber) {
        this.RegisterNumber = registerNumber;
    }

    /**
     * @param roundingAmount the roundingAmount to set
     */
    public void setRoundingAmount(double roundingAmount) {
        this.RoundingAmount = roundingAmount;
    }

    /**
     * @param sCDiscount the sCDiscount to set
     */
    public void setSCDiscount(double sCDiscount) {
        this.SCDiscount = sCDiscount;
    }

    /**
     * @param serialNumber the serialNumber to set
     */
    public void setSerialNumber(String serialNumber) {
        this.SerialNumber = serialNumber;
    }

    /**
     * @param serviceDeliveryAmount the serviceDeliveryAmount to set
     */
    public void setServiceDeliveryAmount(double serviceDeliveryAmount) {
        this.ServiceDeliveryAmount = serviceDeliveryAmount;
    }

    /**
     * @param shiftRecordID the shiftRecordID to set
     */
    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    /**
     * @param storeName the storeName to set
     */
    public void setStoreName(String storeName) {
        this.StoreName = storeName;
    }

    /**
     * @param tipAmount the tipAmount to set
     */
    public void setTipAmount(double tipAmount) {
        this.TipAmount = tipAmount;
    }

    /**
     * @param toDate the toDate to set
     */
    public void setToDate(Date toDate) {
        this.ToDate = toDate;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(double total) {
        this.Total = total;
    }

    /**
     * @param totalBookingCancel the totalBookingCancel to set
     */
    public void setTotalBookingCancel(double totalBookingCancel) {
        this.TotalBookingCancel = totalBookingCancel;
    }

    /**
     * @param totalBookingCancelAmount the totalBookingCancelAmount to set
     */
    public void setTotalBookingCancelAmount(double totalBookingCancelAmount) {
        this.TotalBookingCancelAmount = totalBookingCancelAmount;
    }

    /**
     * @param totalCancelAmount the totalCancelAmount to set
     */
    public void setTotalCancelAmount(double totalCancelAmount) {
        this.TotalCancelAmount = totalCancelAmount;
    }

    /**
     * @param totalCancelQuantity the totalCancelQuantity to set
     */
    public void setTotalCancelQuantity(double totalCancelQuantity) {
        this.TotalCancelQuantity = totalCancelQuantity;
    }

    /**
     * @param totalCollections the totalCollections to set
     */
    public void setTotalCollections(double totalCollections) {
        this.TotalCollections = totalCollections;
    }

    /**
     * @param totalCustomer the totalCustomer to set
     */
    public void setTotalCustomer(double totalCustomer) {
        this.TotalCustomer = totalCustomer;
    }

    /**
     * @param totalDiscount the totalDiscount to set
     */
    public void setTotalDiscount(double totalDiscount) {
        this.TotalDiscount = totalDiscount;
    }

    /**
     * @param totalOrderCancel the totalOrderCancel to set
     */
    public void setTotalOrderCancel(double totalOrderCancel) {
        this.TotalOrderCancel = totalOrderCancel;
    }

    /**
     * @param totalOrderCancelAmount the totalOrderCancelAmount to set
     */
    public void setTotalOrderCancelAmount(double totalOrderCancelAmount) {
        this.TotalOrderCancelAmount = totalOrderCancelAmount;
    }

    /**
     * @param totalQuantityCard the totalQuantityCard to set
     */
    public void setTotalQuantityCard(double totalQuantityCard) {
        this.TotalQuantityCard = totalQuantityCard;
    }

    /**
     * @param totalRevenueAfterTaxAmount the totalRevenueAfterTaxAmount to set
     */
    public void setTotalRevenueAfterTaxAmount(double totalRevenueAfterTaxAmount) {
        this.TotalRevenueAfterTaxAmount = totalRevenueAfterTaxAmount;
    }

    /**
     * @param totalRevenuePreTaxAmount the totalRevenuePreTaxAmount to set
     */
    public void setTotalRevenuePreTaxAmount(double totalRevenuePreTaxAmount) {
        this.TotalRevenuePreTaxAmount = totalRevenuePreTaxAmount;
    }

    /**
     * @param totalSAInvoice the totalSAInvoice to set
     */
    public void setTotalSAInvoice(double totalSAInvoice) {
        this.TotalSAInvoice = totalSAInvoice;
    }

    /**
     * @param totalSAInvoiceCancel the totalSAInvoiceCancel to set
     */
    public void setTotalSAInvoiceCancel(double totalSAInvoiceCancel) {
        this.TotalSAInvoiceCancel = totalSAInvoiceCancel;
    }

    /**
     * @param totalSAInvoiceCancelAmount the totalSAInvoiceCancelAmount to set
     */
    public void setTotalSAInvoiceCancelAmount(double totalSAInvoiceCancelAmount) {
        this.TotalSAInvoiceCancelAmount = totalSAInvoiceCancelAmount;
    }

    /**
     * @param totalSAInvoiceDiscount the totalSAInvoiceDiscount to set
     */
    public void setTotalSAInvoiceDiscount(double totalSAInvoiceDiscount) {
        this.TotalSAInvoiceDiscount = totalSAInvoiceDiscount;
    }

    /**
     * @param totalTaxAmount the totalTaxAmount to set
     */
    public void setTotalTaxAmount(double totalTaxAmount) {
        this.TotalTaxAmount = totalTaxAmount;
    }

    /**
     * @param totalTransaction the totalTransaction to set
     */
    public void setTotalTransaction(int totalTransaction) {
        this.TotalTransaction = totalTransaction;
    }

    /**
     * @param vATAmount the vATAmount to set
     */
    public void setVATAmount(double vATAmount) {
        this.VATAmount = vATAmount;
    }

    /**
     * @param vATExemptSales the vATExemptSales to set
     */
    public void setVATExemptSales(double vATExemptSales) {
        this.VATExemptSales = vATExemptSales;
    }

    /**
     * @param vATFromScPwdOthers the vATFromScPwdOthers to set
     */
    public void setVATFromScPwdOthers(double vATFromScPwdOthers) {
        this.VATFromScPwdOthers = vATFromScPwdOthers;
    }

    /**
     * @param vATREGTIN the vATREGTIN to set
     */
    public void setVATREGTIN(String vATREGTIN) {
        this.VATREGTIN = vATREGTIN;
    }

    /**
     * @param vATableSales the vATableSales to set
     */
    public void setVATableSales(double vATableSales) {
        this.VATableSales = vATableSales;
    }

    /**
     * @param voucherAmount the voucherAmount to set
     */
    public void setVoucherAmount(double voucherAmount) {
        this.VoucherAmount = voucherAmount;
    }

    /**
     * @param voucherTransaction the voucherTransaction to set
     */
    public void setVoucherTransaction(int voucherTransaction) {
        this.VoucherTransaction = voucherTransaction;
    }

    /**
     * @param zCount the zCount to set
     */
    public void setZCount(int zCount) {
        this.ZCount = zCount;
    }

    /**
     * @param zeroRatedSales the zeroRatedSales to set
     */
    public void setZeroRatedSales(double zeroRatedSales) {
        this.ZeroRatedSales = zeroRatedSales;
    }
}
