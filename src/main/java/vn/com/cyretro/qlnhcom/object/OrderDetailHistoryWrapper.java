/*
 * Mutable holder for an order-detail row with routing, print and return-count fields. Each private
 * field has a direct getter and setter, with no logic, validation or derived values. It shares
 * many field names with OrderDetailCheckChanged and OrderDetailGrab but no type or conversion, so
 * copying values between them is left to callers. No accessor depends on another, so calls may
 * come in any order.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Only the implicit constructor exists, so Strings and SendKitchenBarDate start null, numbers
 * start at 0 and PrintCheckOrderStatus starts false.
 */
public class OrderDetailHistoryWrapper {
	private String OrderDetailID;
	private String OrderID;
	private String AreaServiceID;
	/**
	 * The four print-related String IDs (SendKitchenBarGroupID, PrintKitchenBarID,
	 * OtherPrintKitchenBarID, ChildPrintKitchenBarID) are independent, and none is filled from
	 * another.
	 */
	private String SendKitchenBarGroupID;
	private String PrintKitchenBarID;
	/**
	 * ReturnAreaServiceID is kept apart from AreaServiceID; setting one leaves the other
	 * unchanged.
	 */
	private String ReturnAreaServiceID;
	private String OtherPrintKitchenBarID;
	private String ChildPrintKitchenBarID;
	private String InventoryItemAdditionID;
	/**
	 * InventoryItemType is a raw int and InventoryItemCode a String; no lookup ties either of them
	 * to InventoryItemAdditionID.
	 */
	private int InventoryItemType;
	private String InventoryItemCode;
	/**
	 * Amount is not computed: Quantity 3 and UnitPrice 20000 leave Amount at 0.0 until setAmount
	 * runs.
	 */
	private double Amount;
	private String ItemName;
	private double Quantity;
	private double ReturnQuantity;
	/**
	 * Both return quantities are stored with no bound against Quantity, so a value above it is
	 * kept as given.
	 */
	private double ReturnSAInvoiceQuantity;
	private String UnitName;
	private double UnitPrice;
	/**
	 * Status is a raw int with no constants or range check in this class.
	 */
	private int OrderDetailStatus;
	private String ParentID;
	/**
	 * ChildItemID and ParentID are plain Strings, and neither is checked against ItemID or
	 * OrderDetailID.
	 */
	private String ChildItemID;
	private int SortOrder;
	/**
	 * Held as an int defaulting to 0; nothing here increments it, so each change goes through the
	 * setter.
	 */
	private int TimesToSendKitchenInOrder;
	private String ItemID;
	private String Description;
	/**
	 * The getter returns and the setter stores the same Date object, so calling setTime on it
	 * afterwards also changes the value held here; a null Date is accepted.
	 */
	private Date SendKitchenBarDate;
	/**
	 * PrintCheckOrderCount and PrintCheckOrderStatus are not tied together: a count of 2 with
	 * status false is stored as given.
	 */
	private int PrintCheckOrderCount;
	private boolean PrintCheckOrderStatus;

	public String getOrderDetailID() {
		return OrderDetailID;
	}

	public void setOrderDetailID(String orderDetailID) {
		OrderDetailID = orderDetailID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getAreaServiceID() {
		return AreaServiceID;
	}

	public void setAreaServiceID(String areaServiceID) {
		AreaServiceID = areaServiceID;
	}

	public String getSendKitchenBarGroupID() {
		return SendKitchenBarGroupID;
	}

	public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
		SendKitchenBarGroupID = sendKitchenBarGroupID;
	}

	public String getPrintKitchenBarID() {
		return PrintKitchenBarID;
	}

	public void setPrintKitchenBarID(String printKitchenBarID) {
		PrintKitchenBarID = printKitchenBarID;
	}

	public String getReturnAreaServiceID() {
		return ReturnAreaServiceID;
	}

	public void setReturnAreaServiceID(String returnAreaServiceID) {
		ReturnAreaServiceID = returnAreaServiceID;
	}

	public String getOtherPrintKitchenBarID() {
		return OtherPrintKitchenBarID;
	}

	public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
		OtherPrintKitchenBarID = otherPrintKitchenBarID;
	}

	public String getChildPrintKitchenBarID() {
		return ChildPrintKitchenBarID;
	}

	public void setChildPrintKitchenBarID(String childPrintKitchenBarID) {
		ChildPrintKitchenBarID = childPrintKitchenBarID;
	}

	public String getInventoryItemAdditionID() {
		return InventoryItemAdditionID;
	}

	public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
		InventoryItemAdditionID = inventoryItemAdditionID;
	}

	public int getInventoryItemType() {
		return InventoryItemType;
	}

	public void setInventoryItemType(int inventoryItemType) {
		InventoryItemType = inventoryItemType;
	}

	public String getInventoryItemCode() {
		return InventoryItemCode;
	}

	public void setInventoryItemCode(String inventoryItemCode) {
		InventoryItemCode = inventoryItemCode;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public double getQuantity() {
		return Quantity;
	}

	public void setQuantity(double quantity) {
		Quantity = quantity;
	}

	public double getReturnQuantity() {
		return ReturnQuantity;
	}

	public void setReturnQuantity(double returnQuantity) {
		ReturnQuantity = returnQuantity;
	}

	public double getReturnSAInvoiceQuantity() {
		return ReturnSAInvoiceQuantity;
	}

	public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
		ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}

	public int getOrderDetailStatus() {
		return OrderDetailStatus;
	}

	public void setOrderDetailStatus(int orderDetailStatus) {
		OrderDetailStatus = orderDetailStatus;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getChildItemID() {
		return ChildItemID;
	}

	public void setChildItemID(String childItemID) {
		ChildItemID = childItemID;
	}

	public int getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}

	public int getTimesToSendKitchenInOrder() {
		return TimesToSendKitchenInOrder;
	}

	public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
		TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
	}

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Date getSendKitchenBarDate() {
		return SendKitchenBarDate;
	}

	public void setSendKitchenBarDate(Date sendKitchenBarDate) {
		SendKitchenBarDate = sendKitchenBarDate;
	}

	public int getPrintCheckOrderCount() {
		return PrintCheckOrderCount;
	}

	public void setPrintCheckOrderCount(int printCheckOrderCount) {
		PrintCheckOrderCount = printCheckOrderCount;
	}

	public boolean isPrintCheckOrderStatus() {
		return PrintCheckOrderStatus;
	}

	public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
		PrintCheckOrderStatus = printCheckOrderStatus;
	}

}
