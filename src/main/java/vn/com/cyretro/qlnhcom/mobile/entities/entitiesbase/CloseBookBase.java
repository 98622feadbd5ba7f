/*
 * Holds one closing-book record as a flat set of private fields, each read and written only
 * through a plain getter and setter with no validation, conversion or derived values. Identifiers,
 * reference numbers and names are Strings, and counts and money totals are doubles. The period
 * bounds and audit stamps are java.util.Date, the only ints are CloseBookType, ZCount and
 * editMode, and IsClosedBookDay is the single boolean. CloseBookID carries the primary-key and
 * ref-ID annotations, and editMode carries IEditMode from libraries.sqlite. No call order is
 * required, and a field that is never set keeps its Java default.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * A newly constructed instance reports defaults until setters run. For example, getZCount()
 * returns 0, getGrandTotalSale() returns 0.0, isClosedBookDay() returns false and getFromDate()
 * returns null.
 */
public class CloseBookBase {
    private String BranchID;
    private String CashierID;
    private String CashierName;
    private String CloseBookDayID;
    /**
     * CloseBookID is the only field with the primary-key annotation. Its IRefIDAnnotation is
     * written without arguments, so it takes the annotation's default attribute value, whereas
     * CloseBookDetailBase sets isRefID = true explicitly on its own CloseBookID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation
    private String CloseBookID;
    private String CloseBookNo;
    private int CloseBookType;
    private String ComputerName;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * FirstRefNo, LastRefNo and the matching cancel pair are plain Strings, so no ordering or
     * numeric comparison between first and last happens here.
     */
    private String FirstCancelRefNo;
    private String FirstRefNo;
    /**
     * FromDate and ToDate are independent fields. The setters accept any pair, including a ToDate
     * earlier than FromDate or either left null, because nothing here compares them.
     */
    private Date FromDate;
    /**
     * Money totals are binary doubles, so a sum built from 0.1 and 0.2 is stored as
     * 0.30000000000000004 rather than an exact decimal. Any rounding for display or comparison
     * happens outside this class.
     */
    private double GrandTotalSale;
    private String HardwareID;
    private boolean IsClosedBookDay;
    private String LastCancelRefNo;
    private String LastRefNo;
    private String MINCode;
    private String ModifiedBy;
    private Date ModifiedDate;
    private double OldGrossSale;
    /**
     * Quantities and counts such as QuantityDelivery and TotalCustomer are doubles as well, so
     * fractional values are accepted exactly as given.
     */
    private double QuantityDelivery;
    private double QuantityServeAtRestaurant;
    private double QuantityTakeAway;
    private String RegisterNumber;
    private String SerialNumber;
    private String ShiftRecordID;
    private String StoreName;
    private Date ToDate;
    private double TotalBookingCancel;
    private double TotalBookingCancelAmount;
    private double TotalCancelAmount;
    private double TotalCancelQuantity;
    private double TotalCustomer;
    private double TotalOrderCancel;
    private double TotalOrderCancelAmount;
    private double TotalQuantityCard;
    /**
     * TotalRevenuePreTaxAmount, TotalTaxAmount and TotalRevenueAfterTaxAmount are stored
     * separately and never computed from one another. Setting pre-tax to 100.0 and tax to 10.0
     * leaves getTotalRevenueAfterTaxAmount() at 0.0 until its own setter is called.
     */
    private double TotalRevenueAfterTaxAmount;
    private double TotalRevenuePreTaxAmount;
    private double TotalSAInvoice;
    private double TotalSAInvoiceCancel;
    private double TotalSAInvoiceCancelAmount;
    private double TotalSAInvoiceDiscount;
    private double TotalSAInvoiceDiscountAmount;
    private double TotalTaxAmount;
    private String VATREGTIN;
    /**
     * ZCount is a plain int with no increment logic here. The value passed to setZCount is stored
     * unchanged, including zero or a negative number.
     */
    private int ZCount;
    /**
     * editMode starts at 0 and changes only through setEditMode. This class attaches no meaning to
     * any of its values.
     */
    @IEditMode
    private int editMode;

    public String getBranchID() {
        return BranchID;
    }

    public String getCashierID() {
        return CashierID;
    }

    public String getCashierName() {
        return CashierName;
    }

    public String getCloseBookDayID() {
        return CloseBookDayID;
    }

    public String getCloseBookID() {
        return CloseBookID;
    }

    public String getCloseBookNo() {
        return CloseBookNo;
    }

    public int getCloseBookType() {
        return CloseBookType;
    }

    public String getComputerName() {
        return ComputerName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * The Date getters return the stored reference itself, not a copy. Mutating the returned Date,
     * for example with setTime, therefore changes this record too, and the same holds for
     * ModifiedDate, FromDate and ToDate.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return editMode;
    }

    public String getFirstCancelRefNo() {
        return FirstCancelRefNo;
    }

    public String getFirstRefNo() {
        return FirstRefNo;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public double getGrandTotalSale() {
        return GrandTotalSale;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public String getLastCancelRefNo() {
        return LastCancelRefNo;
    }

    public String getLastRefNo() {
        return LastRefNo;
    }

    public String getMINCode() {
        return MINCode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getOldGrossSale() {
        return OldGrossSale;
    }

    public double getQuantityDelivery() {
        return QuantityDelivery;
    }

    public double getQuantityServeAtRestaurant() {
        return QuantityServeAtRestaurant;
    }

    public double getQuantityTakeAway() {
        return QuantityTakeAway;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public String getStoreName() {
        return StoreName;
    }

    public Date getToDate() {
        return ToDate;
    }

    public double getTotalBookingCancel() {
        return TotalBookingCancel;
    }

    public double getTotalBookingCancelAmount() {
        return TotalBookingCancelAmount;
    }

    public double getTotalCancelAmount() {
        return TotalCancelAmount;
    }

    public double getTotalCancelQuantity() {
        return TotalCancelQuantity;
    }

    public double getTotalCustomer() {
        return TotalCustomer;
    }

    public double getTotalOrderCancel() {
        return TotalOrderCancel;
    }

    public double getTotalOrderCancelAmount() {
        return TotalOrderCancelAmount;
    }

    public double getTotalQuantityCard() {
        return TotalQuantityCard;
    }

    public double getTotalRevenueAfterTaxAmount() {
        return TotalRevenueAfterTaxAmount;
    }

    public double getTotalRevenuePreTaxAmount() {
        return TotalRevenuePreTaxAmount;
    }

    public double getTotalSAInvoice() {
        return TotalSAInvoice;
    }

    public double getTotalSAInvoiceCancel() {
        return TotalSAInvoiceCancel;
    }

    public double getTotalSAInvoiceCancelAmount() {
        return TotalSAInvoiceCancelAmount;
    }

    public double getTotalSAInvoiceDiscount() {
        return TotalSAInvoiceDiscount;
    }

    public double getTotalSAInvoiceDiscountAmount() {
        return TotalSAInvoiceDiscountAmount;
    }

    public double getTotalTaxAmount() {
        return TotalTaxAmount;
    }

    public String getVATREGTIN() {
        return VATREGTIN;
    }

    public int getZCount() {
        return ZCount;
    }

    /**
     * The field IsClosedBookDay is exposed through isClosedBookDay and setClosedBookDay.
     * Bean-style introspection therefore sees a property named closedBookDay, not one matching the
     * field name.
     */
    public boolean isClosedBookDay() {
        return IsClosedBookDay;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCashierID(String cashierID) {
        CashierID = cashierID;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public void setCloseBookDayID(String closeBookDayID) {
        CloseBookDayID = closeBookDayID;
    }

    /**
     * The key is accepted as given, including null or a value already used by another record,
     * because nothing in this class checks uniqueness.
     */
    public void setCloseBookID(String closeBookID) {
        CloseBookID = closeBookID;
    }

    public void setCloseBookNo(String closeBookNo) {
        CloseBookNo = closeBookNo;
    }

    public void setCloseBookType(int closeBookType) {
        CloseBookType = closeBookType;
    }

    public void setClosedBookDay(boolean closedBookDay) {
        IsClosedBookDay = closedBookDay;
    }

    public void setComputerName(String computerName) {
        ComputerName = computerName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Setters keep the reference they receive, so a Date the caller changes later changes here as
     * well. Passing null clears the stored value.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Any int is stored, and no range check limits editMode to a fixed set of values.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setFirstCancelRefNo(String firstCancelRefNo) {
        FirstCancelRefNo = firstCancelRefNo;
    }

    public void setFirstRefNo(String firstRefNo) {
        FirstRefNo = firstRefNo;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public void setGrandTotalSale(double grandTotalSale) {
        GrandTotalSale = grandTotalSale;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public void setLastCancelRefNo(String lastCancelRefNo) {
        LastCancelRefNo = lastCancelRefNo;
    }

    public void setLastRefNo(String lastRefNo) {
        LastRefNo = lastRefNo;
    }

    public void setMINCode(String minCode) {
        MINCode = minCode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOldGrossSale(double oldGrossSale) {
        OldGrossSale = oldGrossSale;
    }

    public void setQuantityDelivery(double quantityDelivery) {
        QuantityDelivery = quantityDelivery;
    }

    public void setQuantityServeAtRestaurant(double quantityServeAtRestaurant) {
        QuantityServeAtRestaurant = quantityServeAtRestaurant;
    }

    public void setQuantityTakeAway(double quantityTakeAway) {
        QuantityTakeAway = quantityTakeAway;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public void setTotalBookingCancel(double totalBookingCancel) {
        TotalBookingCancel = totalBookingCancel;
    }

    public void setTotalBookingCancelAmount(double totalBookingCancelAmount) {
        TotalBookingCancelAmount = totalBookingCancelAmount;
    }

    public void setTotalCancelAmount(double totalCancelAmount) {
        TotalCancelAmount = totalCancelAmount;
    }

    public void setTotalCancelQuantity(double totalCancelQuantity) {
        TotalCancelQuantity = totalCancelQuantity;
    }

    public void setTotalCustomer(double totalCustomer) {
        TotalCustomer = totalCustomer;
    }

    public void setTotalOrderCancel(double totalOrderCancel) {
        TotalOrderCancel = totalOrderCancel;
    }

    public void setTotalOrderCancelAmount(double totalOrderCancelAmount) {
        TotalOrderCancelAmount = totalOrderCancelAmount;
    }

    public void setTotalQuantityCard(double totalQuantityCard) {
        TotalQuantityCard = totalQuantityCard;
    }

    public void setTotalRevenueAfterTaxAmount(double totalRevenueAfterTaxAmount) {
        TotalRevenueAfterTaxAmount = totalRevenueAfterTaxAmount;
    }

    public void setTotalRevenuePreTaxAmount(double totalRevenuePreTaxAmount) {
        TotalRevenuePreTaxAmount = totalRevenuePreTaxAmount;
    }

    public void setTotalSAInvoice(double totalSAInvoice) {
        TotalSAInvoice = totalSAInvoice;
    }

    public void setTotalSAInvoiceCancel(double totalSAInvoiceCancel) {
        TotalSAInvoiceCancel = totalSAInvoiceCancel;
    }

    public void setTotalSAInvoiceCancelAmount(double totalSAInvoiceCancelAmount) {
        TotalSAInvoiceCancelAmount = totalSAInvoiceCancelAmount;
    }

    public void setTotalSAInvoiceDiscount(double totalSAInvoiceDiscount) {
        TotalSAInvoiceDiscount = totalSAInvoiceDiscount;
    }

    public void setTotalSAInvoiceDiscountAmount(double totalSAInvoiceDiscountAmount) {
        TotalSAInvoiceDiscountAmount = totalSAInvoiceDiscountAmount;
    }

    public void setTotalTaxAmount(double totalTaxAmount) {
        TotalTaxAmount = totalTaxAmount;
    }

    public void setVATREGTIN(String vatregtin) {
        VATREGTIN = vatregtin;
    }

    public void setZCount(int zCount) {
        ZCount = zCount;
    }
}
