package vn.com.cyretro.qlnhcom.object;

/**
 * Danh sách lịch sử thao tác
 *<p>
 * 1. Khai báo các thuộc tính của hàng hóa phục vụ danh sách lịch sử thao tác
 *</p>
 */
public class LastChangeDetailInfo {
    /**
     * 1. Loại thao tác
     */
    private int ActionType;
    /**
     * 2. Mã hàng hóa chuyển hoặc tách
     */
    private String InventoryItemCode;
    /**
     * 3. Tên hàng hóa 
     */
    private String InventoryItemName;
    /**
     * 4. Đã in bếp hay chưa
     */
    private boolean IsPrint;
    
    // 5. Tên khách hàng mới
    private String NewCustomerName;
    // 6. Mã order mới
    private String NewOrderID;
    // 7. Mã số order mới
    private String NewOrderNo;
    // 8. Loai order sau khi chuyển
    private int NewOrderType;
    // 9. Tên ban mơi
    private String NewTableName;
    /**
     * 10. Tên khách hàng cũ
     */
    private String OldCustomerName;
    /**
     * 11. Mã order cũ
     */
    private String OldOrderID;
    /**
     * 12. Mã số order cũ
     */
    private String OldOrderNo;
    /**
     * 13. Loai order trước khi chuyển
     */
    private int OldOrderType;
    // 14. Tên bàn cũ
    private String OldTableName;
    /**
     * 15. Số lượng thao tác
     */
    private double Quantity;
    // 16. Đơn vị tính
    private String UnitName;

    /**
     * Get thuộc tính ActionType
     */
    public int getActionType() {
        // Raw int code with no range check here; an instance that is never filled reports 0.
        return ActionType;
    }

    /**
     * Get thuộc tính InventoryItemCode
     */
    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    /**
     * Get thuộc tính InventoryItemName
     */
    public String getInventoryItemName() {
        return InventoryItemName;
    }

    /**
     * Get thuộc tính NewCustomerName
     */
    public String getNewCustomerName() {
        // The Old and New fields form before and after pairs for one transfer or split; any member
        // of a pair that is never set stays null.
        return NewCustomerName;
    }

    /**
     * Get thuộc tính NewOrderID
     */
    public String getNewOrderID() {
        return NewOrderID;
    }

    /**
     * Get thuộc tính NewOrderNo
     */
    public String getNewOrderNo() {
        return NewOrderNo;
    }

    /**
     * Get thuộc tính NewOrderType
     */
    public int getNewOrderType() {
        // Order types are ints that default to 0, so 0 cannot be told apart from a value never
        // set; the same holds for getOldOrderType.
        return NewOrderType;
    }

    /**
     * Get thuộc tính NewTableName
     */
    public String getNewTableName() {
        return NewTableName;
    }

    /**
     * Get thuộc tính OldCustomerName
     */
    public String getOldCustomerName() {
        return OldCustomerName;
    }

    /**
     * Get thuộc tính OldOrderID
     */
    public String getOldOrderID() {
        return OldOrderID;
    }

    /**
     * Get thuộc tính OldOrderNo
     */
    public String getOldOrderNo() {
        return OldOrderNo;
    }

    /**
     * Get thuộc tính OldOrderType
     */
    public int getOldOrderType() {
        return OldOrderType;
    }

    /**
     * Get thuộc tính OldTableName
     */
    public String getOldTableName() {
        return OldTableName;
    }

    /**
     * Get thuộc tính Quantity
     */
    public double getQuantity() {
        // A double, so fractional quantities pass through unchanged; when unset it reads 0.0.
        return Quantity;
    }

    /**
     * Get thuộc tính UnitName
     */
    public String getUnitName() {
        return UnitName;
    }

    /**
     * Get thuộc tính IsPrint
     */
    public boolean isPrint() {
        // The accessor names isPrint and setPrint make bean-style tools see a property called
        // print, while the field is IsPrint.
        return IsPrint;
    }

    /**
     * Set thuộc tính ActionType
     */
    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    /**
     * Set thuộc tính InventoryItemCode
     */
    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    /**
     * Set thuộc tính InventoryItemName
     */
    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    /**
     * Set thuộc tính NewCustomerName
     */
    public void setNewCustomerName(String newCustomerName) {
        NewCustomerName = newCustomerName;
    }

    /**
     * Set thuộc tính NewOrderID
     */
    public void setNewOrderID(String newOrderID) {
        NewOrderID = newOrderID;
    }

    /**
     * Set thuộc tính NewOrderNo
     */
    public void setNewOrderNo(String newOrderNo) {
        NewOrderNo = newOrderNo;
    }

    /**
     * Set thuộc tính NewOrderType
     */
    public void setNewOrderType(int newOrderType) {
        NewOrderType = newOrderType;
    }

    /**
     * Set thuộc tính NewTableName
     */
    public void setNewTableName(String newTableName) {
        NewTableName = newTableName;
    }

    /**
     * Set thuộc tính OldCustomerName
     */
    public void setOldCustomerName(String oldCustomerName) {
        OldCustomerName = oldCustomerName;
    }

    /**
     * Set thuộc tính OldOrderID
     */
    public void setOldOrderID(String oldOrderID) {
        OldOrderID = oldOrderID;
    }

    /**
     * Set thuộc tính OldOrderNo
     */
    public void setOldOrderNo(String oldOrderNo) {
        OldOrderNo = oldOrderNo;
    }

    /**
     * Set thuộc tính OldOrderType
     */
    public void setOldOrderType(int oldOrderType) {
        OldOrderType = oldOrderType;
    }

    /**
     * Set thuộc tính OldTableName
     */
    public void setOldTableName(String oldTableName) {
        OldTableName = oldTableName;
    }

    /**
     * Set thuộc tính IsPrint
     */
    public void setPrint(boolean newPrint) {
        // IsPrint starts false, so a record counts as not printed until this is called with true.
        this.IsPrint = newPrint;
    }

    /**
     * Set thuộc tính Quantity
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    /**
     * Set thuộc tính UnitName
     */
    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

}
