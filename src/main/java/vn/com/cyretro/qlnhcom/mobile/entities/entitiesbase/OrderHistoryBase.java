/*
 * Holds one order history entry with who created or changed it, when it was sent, reprint details
 * and two text payloads, all behind plain getters and setters. Annotations mark the edit-mode
 * field, the primary key, a field to ignore and how HistoryDate is timed. No method relates one
 * field to another, so flags such as IsPrint and IsReprint and the ReprintCount counter are kept
 * in step only by callers. Unset fields keep Java defaults.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;
import libraries.sqlite.ITimeAnnotation;

public class OrderHistoryBase{
    private int ActionType;
    private String CreatedBy;
    private Date CreatedDate;
    private String DataContent;
    private String DataText;
    private String DescriptionText;
    private String DeviceID;

    /**
     * EditMode is the field marked with IEditMode; it stays 0 until set, and no allowed values are
     * defined here.
     */
    @IEditMode
    private int EditMode;

    /**
     * HistoryDate is the only Date field with this annotation, whose arguments set isDateTime and
     * isHaveMilisecond to true; CreatedDate, ModifiedDate and SendDate carry no such marking.
     */
    @ITimeAnnotation(isDateTime = true, isHaveMilisecond = true)
    private Date HistoryDate;

    private boolean IsDisplay;
    /**
     * IsNotUpdateIsPrint is the only field marked with IIgnoreAnnotation; it still has a normal
     * getter and setter like the rest.
     */
    @IIgnoreAnnotation
    private boolean IsNotUpdateIsPrint;
    private boolean IsPrint;
    private boolean IsReprint;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * OrderHistoryID carries the primary-key annotation and is null on a new instance.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderHistoryID;
    private String ParentID;
    /**
     * RefID and ParentID are plain Strings with no reference annotation and no check on what they
     * hold.
     */
    private String RefID;
    /**
     * ReprintCount is changed only through its setter; setReprint does not raise it.
     */
    private int ReprintCount;
    private String ResenderName;
    private Date SendDate;
    private String SenderName;

    /**
     * The explicit no-argument constructor sets nothing, so every field starts at its Java
     * default.
     */
    public OrderHistoryBase() {
    }

    public int getActionType() {
        return this.ActionType;
    }

    public void setActionType(int actionType) {
        this.ActionType = actionType;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getDataContent() {
        return this.DataContent;
    }

    public void setDataContent(String dataContent) {
        this.DataContent = dataContent;
    }

    public String getDataText() {
        return this.DataText;
    }

    public void setDataText(String dataText) {
        this.DataText = dataText;
    }

    public String getDescriptionText() {
        return this.DescriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.DescriptionText = descriptionText;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public Date getHistoryDate() {
        return this.HistoryDate;
    }

    public void setHistoryDate(Date historyDate) {
        this.HistoryDate = historyDate;
    }

    /**
     * Accessors for the Is-prefixed fields drop that prefix: isDisplay reads IsDisplay, and
     * isPrint and isReprint follow the same pattern.
     */
    public boolean isDisplay() {
        return this.IsDisplay;
    }

    public void setDisplay(boolean display) {
        this.IsDisplay = display;
    }

    public boolean isNotUpdateIsPrint() {
        return this.IsNotUpdateIsPrint;
    }

    /**
     * Writes only IsNotUpdateIsPrint; IsPrint is left as it was.
     */
    public void setNotUpdateIsPrint(boolean notUpdateIsPrint) {
        this.IsNotUpdateIsPrint = notUpdateIsPrint;
    }

    public boolean isPrint() {
        return this.IsPrint;
    }

    public void setPrint(boolean print) {
        this.IsPrint = print;
    }

    public boolean isReprint() {
        return this.IsReprint;
    }

    public void setReprint(boolean reprint) {
        this.IsReprint = reprint;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getOrderHistoryID() {
        return this.OrderHistoryID;
    }

    public void setOrderHistoryID(String orderHistoryID) {
        this.OrderHistoryID = orderHistoryID;
    }

    public String getParentID() {
        return this.ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getRefID() {
        return this.RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public int getReprintCount() {
        return this.ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.ReprintCount = reprintCount;
    }

    public String getResenderName() {
        return this.ResenderName;
    }

    public void setResenderName(String resenderName) {
        this.ResenderName = resenderName;
    }

    public Date getSendDate() {
        return this.SendDate;
    }

    public void setSendDate(Date sendDate) {
        this.SendDate = sendDate;
    }

    public String getSenderName() {
        return this.SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }
}
