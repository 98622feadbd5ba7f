/*
 * Describes one line of an order: the item, its quantity, unit price and amount, served and
 * returned quantities, parent, child and promotion ids, kitchen or bar printer routing ids, and
 * send, remind and print state. Like the other beans in this package, it only stores values
 * through its getters and setters. Quantity, UnitPrice and Amount are kept separately and no total
 * is computed, so callers must keep them consistent. New instances start with null strings and
 * dates, zero numbers and false flags.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

/**
 * The class holds no reference to a SimpleOrder object; RefID is a plain string that nothing here
 * checks against any order.
 */
public class SimpleOrderDetail {

    private String RefDetailID;

    private String RefID;

    /**
     * RefDetailStatus and InventoryItemType are raw int codes that this class neither interprets
     * nor restricts.
     */
    private int RefDetailStatus;

    private String InventoryItemAdditionID;

    private String InventoryItemCode;

    private String InventoryItemNameForKitchen;

    private int InventoryItemType;

    private String ItemName;

    /**
     * Quantity is a double, so fractional quantities such as 0.5 are representable.
     */
    private double Quantity;

    private String UnitName;

    private String Description;

    private double UnitPrice;

    /**
     * Amount is not computed from Quantity and UnitPrice: after setQuantity(2) and
     * setUnitPrice(50), getAmount still returns 0.0 until setAmount is called.
     */
    private double Amount;

    private int SortOrder;

    /**
     * ServedQuantity, ReturnSAInvoiceQuantity and ReturnQuantity are independent of Quantity;
     * nothing prevents them from exceeding it or going negative.
     */
    private double ServedQuantity;

    private double ReturnSAInvoiceQuantity;

    private double ReturnQuantity;

    /**
     * ParentID and ChildItemID are plain strings; no method here resolves them or keeps parent and
     * child lines in step.
     */
    private String ParentID;

    private String PromotionID;

    private String ItemID;

    private String ChildItemID;

    private String AreaServiceID;
    private String ReturnAreaServiceID;

    /**
     * The printer routing ids are independent strings; setting PrintKitchenBarID does not fill
     * PrintKitchenID, ChildPrintKitchenBarID or OtherPrintKitchenBarID.
     */
    private String PrintKitchenBarID;

    private String PrintKitchenID;

    private String ChildPrintKitchenBarID;

    private String OtherPrintKitchenBarID;

    /**
     * Boolean fields whose names start with Is have accessors without that prefix, for example
     * isTakeAwayItem and setTakeAwayItem.
     */
    private boolean IsTakeAwayItem;

    private int TimesToRemindKitchen;

    private int TimesToSendKitchenInOrder;

    private String OrderDetailIDSendKitchen;

    private boolean IsSendKitchenBar;

    /**
     * The setter keeps the Date reference passed in, so later mutation of that object changes what
     * getSendKitchenBarDate returns.
     */
    private Date SendKitchenBarDate;

    private String LastChangeInfo;

    /**
     * PrintCheckOrderCount and PrintCheckOrderStatus are set separately; incrementing the count
     * does not change the status flag, and neither does setting the flag change the count.
     */
    private int PrintCheckOrderCount;

    private boolean PrintCheckOrderStatus;

    private boolean PrintStatus;

    private String SenderName;

    private String ResenderName;

    private String CancelName;

    public double getAmount() {
        return Amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public String getChildPrintKitchenBarID() {
        return ChildPrintKitchenBarID;
    }

    public String getDescription() {
        return Description;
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

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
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

    public String getPrintKitchenID() {
        return PrintKitchenID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getRefDetailStatus() {
        return RefDetailStatus;
    }

    public String getRefID() {
        return RefID;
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

    public String getSenderName() {
        return SenderName;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public boolean isSendKitchenBar() {
        return IsSendKitchenBar;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    /**
     * Stores the amount as given, with no check against Quantity times UnitPrice.
     */
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public void setCancelName(String CancelName) {
        this.CancelName = CancelName;
    }

    public void setChildItemID(String ChildItemID) {
        this.ChildItemID = ChildItemID;
    }

    public void setChildPrintKitchenBarID(String ChildPrintKitchenBarID) {
        this.ChildPrintKitchenBarID = ChildPrintKitchenBarID;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setInventoryItemAdditionID(String InventoryItemAdditionID) {
        this.InventoryItemAdditionID = InventoryItemAdditionID;
    }

    public void setInventoryItemCode(String InventoryItemCode) {
        this.InventoryItemCode = InventoryItemCode;
    }

    public void setInventoryItemNameForKitchen(String InventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = InventoryItemNameForKitchen;
    }

    public void setInventoryItemType(int InventoryItemType) {
        this.InventoryItemType = InventoryItemType;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public void setLastChangeInfo(String LastChangeInfo) {
        this.LastChangeInfo = LastChangeInfo;
    }

    public void setOrderDetailIDSendKitchen(String OrderDetailIDSendKitchen) {
        this.OrderDetailIDSendKitchen = OrderDetailIDSendKitchen;
    }

    public void setOtherPrintKitchenBarID(String OtherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = OtherPrintKitchenBarID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public void setPrintCheckOrderCount(int PrintCheckOrderCount) {
        this.PrintCheckOrderCount = PrintCheckOrderCount;
    }

    public void setPrintCheckOrderStatus(boolean PrintCheckOrderStatus) {
        this.PrintCheckOrderStatus = PrintCheckOrderStatus;
    }

    public void setPrintKitchenBarID(String PrintKitchenBarID) {
        this.PrintKitchenBarID = PrintKitchenBarID;
    }

    public void setPrintKitchenID(String PrintKitchenID) {
        this.PrintKitchenID = PrintKitchenID;
    }

    public void setPrintStatus(boolean PrintStatus) {
        this.PrintStatus = PrintStatus;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    /**
     * Changing the quantity leaves Amount and the served or returned quantities untouched.
     */
    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public void setRefDetailID(String RefDetailID) {
        this.RefDetailID = RefDetailID;
    }

    public void setRefDetailStatus(int RefDetailStatus) {
        this.RefDetailStatus = RefDetailStatus;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setResenderName(String ResenderName) {
        this.ResenderName = ResenderName;
    }

    public void setReturnAreaServiceID(String ReturnAreaServiceID) {
        this.ReturnAreaServiceID = ReturnAreaServiceID;
    }

    public void setReturnQuantity(double ReturnQuantity) {
        this.ReturnQuantity = ReturnQuantity;
    }

    public void setReturnSAInvoiceQuantity(double ReturnSAInvoiceQuantity) {
        this.ReturnSAInvoiceQuantity = ReturnSAInvoiceQuantity;
    }

    /**
     * Writes IsSendKitchenBar only; SendKitchenBarDate is not stamped here and must be set
     * separately.
     */
    public void setSendKitchenBar(boolean IsSendKitchenBar) {
        this.IsSendKitchenBar = IsSendKitchenBar;
    }

    public void setSendKitchenBarDate(Date SendKitchenBarDate) {
        this.SendKitchenBarDate = SendKitchenBarDate;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public void setServedQuantity(double ServedQuantity) {
        this.ServedQuantity = ServedQuantity;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public void setTakeAwayItem(boolean IsTakeAwayItem) {
        this.IsTakeAwayItem = IsTakeAwayItem;
    }

    public void setTimesToRemindKitchen(int TimesToRemindKitchen) {
        this.TimesToRemindKitchen = TimesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int TimesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = TimesToSendKitchenInOrder;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }
}
