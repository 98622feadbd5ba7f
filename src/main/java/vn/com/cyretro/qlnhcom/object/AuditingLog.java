/*
 * Holds one audit-log record and fills most of it at construction from session helpers. The
 * constructor copies the current user id, cached branch id and cached user full name into UserId,
 * BranchID, CreatedBy and ModifiedBy, stamps CreatedDate and LogTime with the current date, and
 * sets EditMode to 1. It then picks RefType and SubSystemName from the nested EntityType passed
 * in. Action, ClientIP, EntityName, EntityID, Description and ModifiedDate stay at their Java
 * defaults until their setters are called.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InvoiceBillType;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;

public class AuditingLog {
    /**
     * ID audit
     */
    private String AuditingLogID = MISACommon.generateUuid();

    /**
     * ID người thao tác
     */
    private String UserId;


    /**
     * ID chi nhánh
     */
    private String BranchID;


    /**
     * Hình thức tác động lên trường dữ liệu
     */
    private int Action;

    /**
     * RefType is an int code whose source depends on the entity type: OrderRefType for ORDER and
     * BOOKING, InvoiceBillType for INVOICE (see the constructor).
     */
    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    /**
     * Kiểu tham chiếu
     */
    private int RefType;
    /**
     * Tên loại đối tượng ghi log
     */
    private String SubSystemName;
    /**
     * Set by the constructor to the EntityType display name, e.g. "Order" for ORDER.
     */
    public String getSubSystemName() {
        return SubSystemName;
    }

    public void setSubSystemName(String subSystemName) {
        SubSystemName = subSystemName;
    }
    /**
     * Thời điểm ghi log
     */
    private Date LogTime;
    private String ClientIP;

    /**
     * Người thêm
     */
    private String CreatedBy;


    /**
     * tên bảng ghi lại thao tác
     */
    private String EntityName;

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    /**
     * Người sửa
     */
    private String ModifiedBy;

    /**
     * ngày cập nhật
     */
    private Date ModifiedDate;
    /**
     * Ngày thêm
     */
    private Date CreatedDate;

    /**
     * Mô tả
     */
    private String Description;

    /**
     * Starts at 1 in the constructor; any other value comes only through setEditMode.
     */
    private int EditMode;

    /**
     * ID của dữ liệu ở bảng thao tác
     */
    private String EntityID;

    public String getAuditingLogID() {
        return AuditingLogID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getAction() {
        return Action;
    }

    public Date getLogTime() {
        return LogTime;
    }

    public String getClientIP() {
        return ClientIP;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getEntityName() {
        return EntityName;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEntityID() {
        return EntityID;
    }

    public void setAuditingLogID(String auditingLogID) {
        AuditingLogID = auditingLogID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setLogTime(Date logTime) {
        LogTime = logTime;
    }

    public void setClientIP(String clientIP) {
        ClientIP = clientIP;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEntityID(String entityID) {
        EntityID = entityID;
    }

    /**
     * ID người thao tác
     */
    public String getUserID() {
        return UserId;
    }

    /**
     * The accessor pair is getUserID/setUserID while the field is UserId; the constructor fills it
     * from MISACommon.getUserId().
     */
    public void setUserID(String userID) {
        UserId = userID;
    }

    /**
     * Passing null makes the switch below throw a NullPointerException, because switching on an
     * enum dereferences it.
     */
    public AuditingLog(EntityType pEntityType) {
        EntityType mEntityType = pEntityType;
        // Session values are read once, at construction time, so a log keeps what these helpers
        // returned then even if the user or branch changes later.
        UserId = MISACommon.getUserId();
        BranchID = MISACommon.getCachedBranchId();

        CreatedBy = MISACommon.getCachedUserFullName();
        // CreatedDate and LogTime are both taken from getCurrentDate at construction; ModifiedDate
        // is not set here.
        CreatedDate = MISACommon.getCurrentDate();
        LogTime = MISACommon.getCurrentDate();

        ModifiedBy = MISACommon.getCachedUserFullName();

        EditMode = 1;
        // Each of the three EntityType constants has a case, so RefType and SubSystemName are
        // always set for a non-null argument; a constant added without a case would leave RefType
        // at 0 and SubSystemName null.
        switch (mEntityType) {
            case ORDER:
                RefType = OrderRefType.ORDER.getValue();
                SubSystemName=mEntityType.getName();
                break;
            case BOOKING:
                RefType = OrderRefType.BOOKING.getValue();
                SubSystemName=mEntityType.getName();
                break;
            case INVOICE:
                // Invoices take their code from InvoiceBillType.INVOICE_PAYMENT_TYPE rather than
                // OrderRefType, so RefType values for invoices and for orders or bookings come
                // from different enums.
                RefType = InvoiceBillType.INVOICE_PAYMENT_TYPE.getValue();
                SubSystemName=mEntityType.getName();
                break;
        }


    }

    /**
     * Kinds of entity an audit log can describe; each carries the display string the constructor
     * stores in SubSystemName. INVOICE's name is Vietnamese text while ORDER and BOOKING use
     * English.
     */
    public enum EntityType {
        ORDER("Order"),
        BOOKING("Booking"),
        INVOICE("Hóa đơn bán hàng");

        public String getName() {
            return name;
        }

        private String name;

        EntityType(String name) {
            this.name = name;
        }
    }
}
