/*
 * Plain data holder for a record of sending content to the kitchen: who sent, resent or cancelled
 * it and when, a send type, a reprint count, the content text, and branch and audit fields.
 * SendKitchenHistoryID carries both the primary-key and the ref-ID annotations, and EditMode
 * carries the edit-mode annotation and has accessors. Every field has one getter and one setter
 * that store and return values directly, with no validation, so keeping the send, resend and
 * cancel fields consistent is left to callers.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SendKitchenHistoryBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String SendKitchenHistoryID;
    /**
     * Unlike the ID above, this field carries no annotation, and no code here groups records by
     * it.
     */
    private String SendGroupID;
    private String SenderName;
    private Date SendDate;
    /**
     * Plain int type code starting at 0; no constants or checks limit its values here.
     */
    private int SendKitchenType;
    private String ResenderName;
    private Date ResendDate;
    private String CancelName;
    /**
     * Primitive int starting at 0; no method here increments it, so a caller reads it, adds one
     * and calls setReprintCount.
     */
    private int ReprintCount;
    /**
     * DataContent is stored as one String with no size limit or format check; its structure is
     * whatever the writer put in.
     */
    private String DataContent;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String DescriptionText;
    @IEditMode
    private int EditMode;

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDataContent() {
        return DataContent;
    }

    public String getDescriptionText() {
        return DescriptionText;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public Date getResendDate() {
        return ResendDate;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public String getSendKitchenHistoryID() {
        return SendKitchenHistoryID;
    }

    public int getSendKitchenType() {
        return SendKitchenType;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDataContent(String dataContent) {
        DataContent = dataContent;
    }

    public void setDescriptionText(String descriptionText) {
        DescriptionText = descriptionText;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setResendDate(Date resendDate) {
        ResendDate = resendDate;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    /**
     * Parameters spelled with "Id" are stored in the ID fields unchanged.
     */
    public void setSendGroupID(String sendGroupId) {
        SendGroupID = sendGroupId;
    }

    public void setSendKitchenHistoryID(String sendKitchenHistoryId) {
        SendKitchenHistoryID = sendKitchenHistoryId;
    }

    public void setSendKitchenType(int sendKitchenType) {
        SendKitchenType = sendKitchenType;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
