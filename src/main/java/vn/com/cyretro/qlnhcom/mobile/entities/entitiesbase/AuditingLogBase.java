/*
 * Holds one audit-log entry: which user acted, on which entity, with what numeric action and
 * reference type, from which client address, branch and subsystem, and when. Every accessor only
 * passes values through with no validation, so the meaning of the action and reference-type
 * numbers is left to callers. No field here carries the primary-key annotation, so the log ID is
 * an ordinary field in this class.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class AuditingLogBase {
    public String getAuditingLogID() {
        return AuditingLogID;
    }

    public void setAuditingLogID(String auditingLogID) {
        AuditingLogID = auditingLogID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * RefType and Action are bare ints with no range enforced, so any value is accepted and
     * stored, including 0 on a new instance.
     */
    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public String getEntityID() {
        return EntityID;
    }

    public void setEntityID(String entityID) {
        EntityID = entityID;
    }

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getClientIP() {
        return ClientIP;
    }

    public void setClientIP(String clientIP) {
        ClientIP = clientIP;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * LogTime is kept apart from CreatedDate, and neither is filled automatically, so both are
     * null until set and they may hold different times.
     */
    public Date getLogTime() {
        return LogTime;
    }

    public void setLogTime(Date logTime) {
        LogTime = logTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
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

    public String getSubSystemName() {
        return SubSystemName;
    }

    public void setSubSystemName(String subSystemName) {
        SubSystemName = subSystemName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    private String AuditingLogID;   //ID nhật ký hệ thống
    private String UserId;  //ID người dùng
    private int RefType;    //Kiểu phiếu
    private String EntityID;//ID đối tượng
    private String EntityName;  //Tên đối tượng
    private int Action;    //Hành động
    private String Description; //Mô tả
    private String ClientIP;    //IP máy client
    private String BranchID;    //ID chi nhánh
    private Date LogTime;  //Thời gian log
    private String CreatedBy;     //Người tạo
    private Date CreatedDate;   //Ngày tạo
    private String ModifiedBy;  //Người sửa cuối cùng
    private Date ModifiedDate;  //Ngày sửa cuối cùng
    private String SubSystemName;    //Tên phân hệ
    /**
     * The edit-mode field defaults to 1, so a new log entry starts in that mode without a
     * setEditMode call, whereas sibling records such as AutoIDBase leave theirs at the int default
     * of 0.
     */
    @IEditMode
    private int EditMode = 1;
}
