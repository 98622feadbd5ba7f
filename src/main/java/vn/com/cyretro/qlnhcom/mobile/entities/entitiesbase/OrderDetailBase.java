/*
 * Holds one order line as a mutable object: the item and unit, several quantity figures, price,
 * amount and tax, kitchen and bar send, remind and reprint data, cancellation, free-item and
 * promotion data, and audit fields. The class is tagged with a table annotation naming OrderDetail
 * and implements IObjectBaseDAO, whose audit and edit-mode accessors it overrides. Code holding
 * only that interface can therefore stamp created and modified data and set the edit mode. Every
 * accessor reads or overwrites its field directly, with no validation and no recalculation of
 * related fields.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import androidx.annotation.Nullable;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnhcom.anotation.MISATable;

@MISATable(name = "OrderDetail")
public class OrderDetailBase implements IObjectBaseDAO {

    /**
     * OrderDetailID carries the primary-key annotation and OrderID carries the ref-ID annotation.
     * Both start null, and nothing in this class fills, checks or links them to another object.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderDetailID;
    @IRefIDAnnotation(isRefID = true)
    private String OrderID;
    /**
     * OrderDetailStatus starts at 1 rather than 0, so a new line reports status 1 until
     * setOrderDetailStatus changes it. Every other field starts at the Java default of null, 0 or
     * false.
     */
    private int OrderDetailStatus = 1;
    private String ItemID;
    @Nullable
    private Double TaxRate;
    private String TaxID;
    private String UnitName;
    private String ItemName;
    /**
     * Quantity, UnitPrice and Amount are stored separately, and no setter recomputes the others.
     * After setQuantity(2) and setUnitPrice(50), Amount on a new object still reads 0 until
     * setAmount(100) is called. TaxAmount is likewise not derived from TaxRate or PLTTaxRate.
     */
    private double Quantity;
    /**
     * The return, served, cooking and cooked quantities are separate doubles with no rule tying
     * them to Quantity here. A value above Quantity, or below zero, is stored unchanged.
     */
    private double ReturnSAInvoiceQuantity;
    private double ReturnQuantity;
    private double ServedQuantity;
    private double UnitPrice;
    private double Amount;
    private boolean IsReprint;
    private String PromotionName;
    private int InventoryItemType;
    private String ParentID;
    private boolean PrintStatus;
    private boolean IsTakeAwayItem;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String CreatedBy;
    private Date CreatedDate;
    private Date SendKitchenBarDate;
    /**
     * These counts and the later ReprintCount and PrintCheckOrderCount are only overwritten by
     * their setters, never incremented. To add one, a caller must read the value, add one and
     * write it back.
     */
    private int TimesToRemindKitchen;
    private int TimesToSendKitchenInOrder;
    private String SenderName;
    private Date LastRemindKitchenBarDate;
    private String ResenderName;
    private String PrintKitchenBarID;
    private String OtherPrintKitchenBarID;
    private String ReprintKitchenBarID;
    private int ReprintCount;
    private String Description;
    private String UnitID;
    private boolean AcceptExchange;
    private String PromotionID;
    @IIgnoreAnnotation
    private String InventoryItemNameForKitchen;
    private String AreaServiceID;
    private String ReturnAreaServiceID;
    private String InventoryItemAdditionID;
    private String LastChangeInfo;
    private boolean IsApplyPLTTax;
    private double PLTTaxRate;
    private double TaxAmount;
    private String SplitOrderDescription;
    private boolean IsPromotionDonateFood;
    private String OrderDetailIDSendKitchen;
    private String OriginalItemID;
    private double CookingQuantity;
    private double CookedQuantity;
    private boolean PrintCheckOrderStatus;
    private int PrintCheckOrderCount;
    @IIgnoreAnnotation
    private boolean isSetPrintCheckOrderStatusTrue;
    @IIgnoreAnnotation
    private String BranchID;
    @IEditMode
    private int EditMode;
    @IIgnoreAnnotation
    private String EmployeeID;
    @IIgnoreAnnotation
    private String EmployeeName;
    /**
     * CheckIn and CheckOut are independent Dates that either may be null. Nothing here requires
     * CheckOut to follow CheckIn.
     */
    private Date CheckIn;
    @IIgnoreAnnotation
    private String InventoryItemCode;
    private String CancelReasonID;
    private String CancelReasonName;
    private Date CheckOut;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    /**
     * The flag and QuantityFreeItem are independent. Setting the flag does not set a quantity, and
     * a quantity may be stored while the flag is false.
     */
    private boolean IsFreeItemFromOrder;
    private double QuantityFreeItem;
    private String SendKitchenBarGroupID;
    private String FreeItemReason;
    private int SortOrder;
    private Date ProcessingDate;
    private boolean IsStop;
    @IIgnoreAnnotation
    private String OrderNo;
    private String DeviceID;
    private String CancelName;

    public double getAmount() {
        return Amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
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

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public Date getLastRemindKitchenBarDate() {
        return LastRemindKitchenBarDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public String getParentID() {
        return ParentID;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public String getTaxID() {
        return TaxID;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    /**
     * As with IsTakeAwayItem and IsApplyPLTTax, the field keeps an "Is" prefix that the
     * isReprint/setReprint pair drops. Field-name and bean-property lookups therefore see
     * different names.
     */
    public boolean isReprint() {
        return IsReprint;
    }

    public boolean isSetPrintCheckOrderStatusTrue() {
        return isSetPrintCheckOrderStatusTrue;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    @Override
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public void setLastRemindKitchenBarDate(Date lastRemindKitchenBarDate) {
        LastRemindKitchenBarDate = lastRemindKitchenBarDate;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public void setOrderDetailStatus(int orderDetailStatus) {
        OrderDetailStatus = orderDetailStatus;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public void setPLTTaxRate(double pltTaxRate) {
        PLTTaxRate = pltTaxRate;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        PrintCheckOrderCount = printCheckOrderCount;
    }

    public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
        PrintCheckOrderStatus = printCheckOrderStatus;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    /**
     * Overwrites only Quantity. ServedQuantity, CookingQuantity, Amount and TaxAmount keep their
     * values, so lowering Quantity from 3 to 1 leaves a ServedQuantity of 2 above it.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setReturnAreaServiceID(String returnAreaServiceID) {
        ReturnAreaServiceID = returnAreaServiceID;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public void setSetPrintCheckOrderStatusTrue(boolean setPrintCheckOrderStatusTrue) {
        isSetPrintCheckOrderStatusTrue = setPrintCheckOrderStatusTrue;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        SplitOrderDescription = splitOrderDescription;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    /**
     * Accepts null, which clears the rate without touching TaxAmount. A line with TaxAmount 10
     * still reports 10 after setTaxRate(null).
     */
    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * Amount is not updated here. With Quantity 2 and Amount 100, changing the price from 50 to 60
     * leaves Amount at 100 until setAmount(120) is called.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
