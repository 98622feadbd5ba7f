package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;

/**
 * Data holder for a weighed item of an order. Edit mode is held twice, as an int and as an enum,
 * setEEditMode writes both, and setEditMode clears the cached enum. Each setter parameter has its field's name,
 * so the this. prefix is what makes the assignment reach the field.
 */
public class WeighItem {

    /**
     *id chi nhánh
     */
    private String BranchID;
    /**
     *ngày tạo
     */
    private Date CreatedDate;
    /**
     *id thiết bị
     */
    private String DeviceID;
    /**
     *kiểu chỉnh sửa
     */
    private EditMode EEditMode;
    /**
     *kiểu chỉnh sửa
     */
    private int EditMode;
    /**
     *id hàng hóa
     */
    private String InventoryItemID;
    /**
     *tên hàng hóa
     */
    private String InventoryItemName;
    /**
     *ngày sửa
     */
    private Date ModifiedDate;
    /**
     *ghi chú
     */
    private String Note;
    /**
     *id chi tiết đơn hàng
     */
    private String OrderDetailID;
    /**
     *id đơn hàng
     */
    private String OrderID;
    /**
     *mã đơn hàng
     */
    private String OrderNo;
    /**
     *loại đơn hàng
     */
    private int OrderType;
    /**
     *số lượng
     */
    private double Quantity;
    /**
     *số lượng yêu cầu cân
     */
    private double QuantityRequest;
    /**
     *id in lại
     */
    private String ReprintID;
    /**
     *id in lại trong db
     */
    private String ReprintIDInDB;
    /**
     *trạng thái
     */
    private int Status;
    /**
     *tên bàn
     */
    private String TableName;
    /**
     *tên đơn vị tính
     */
    private String UnitName;
    /**
     *id món cân
     */
    private String WeighItemID;

    /**
     * Builds the enum from the int only while no enum is held, then caches it, so later calls
     * return the same object without looking it up again.
     */
    public EditMode getEEditMode() {
        // the int field EditMode hides the enum's simple name here
        if (EEditMode == null)
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
        return EEditMode;
    }

    /**
     * Sets both forms at once so getEditMode and getEEditMode agree. The argument must not be
     * null, since getValue is called on it.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public String getBranchID() {
        return BranchID;
    }

    /**
     * Returns the stored Date itself, so changes a caller makes to it show up in this item.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNote() {
        return Note;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public String getReprintID() {
        return ReprintID;
    }

    public String getReprintIDInDB() {
        return ReprintIDInDB;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableName() {
        return TableName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    /**
     * Keeps the caller's Date instance rather than a copy; setModifiedDate does the same.
     */
    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
        this.EEditMode = null;
    }

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }

    public void setInventoryItemName(String InventoryItemName) {
        this.InventoryItemName = InventoryItemName;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public void setOrderDetailID(String OrderDetailID) {
        this.OrderDetailID = OrderDetailID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    /**
     * Any double is accepted, including zero and negative values; setQuantityRequest behaves the
     * same way.
     */
    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public void setQuantityRequest(double QuantityRequest) {
        this.QuantityRequest = QuantityRequest;
    }

    public void setReprintID(String ReprintID) {
        this.ReprintID = ReprintID;
    }

    public void setReprintIDInDB(String ReprintIDInDB) {
        this.ReprintIDInDB = ReprintIDInDB;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public void setWeighItemID(String WeighItemID) {
        this.WeighItemID = WeighItemID;
    }
}
