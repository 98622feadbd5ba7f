/*
 * Holds one kitchen-send history record: branch, kitchen or bar, sender, resender and canceller
 * names, send and resend dates, a reprint count, a content string and audit fields. Its only logic
 * turns the int SendKitchenType into a KitchenSendHistoryType through
 * KitchenSendHistoryType.getEnumSendKitchenTypeByType, then turns that enum into a SyncDataType
 * and a KitchenSendType. setSendKitchenType stores the code and caches its enum in
 * enumSendKitchenType, and getEnumSendKitchenType returns that cached enum when one is present.
 * The two mapping methods ignore the cache and always derive the enum from the int.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;

public class SendKitchenHistory {
    private String BranchID;
    private String CancelName;
    private String CreatedBy;
    private Date CreatedDate;
    private String DataContent;
    private String DescriptionText;
    /**
     * EditMode carries the IEditMode annotation from the SQLite library, and its getter and setter
     * pass the int through unchanged.
     */
    @IEditMode
    private int EditMode;

    /**
     * A value put in with setEnumSendKitchenType wins here even if it disagrees with
     * SendKitchenType, while getOrderSendKitchenHistoryType and getSendType still read the int, so
     * the two paths can report different kinds.
     */
    public KitchenSendHistoryType getEnumSendKitchenType() {
        // Falls back to the value derived from SendKitchenType without caching it
        return enumSendKitchenType == null ? KitchenSendHistoryType.getEnumSendKitchenTypeByType(SendKitchenType) : enumSendKitchenType;
    }

    /**
     * Set together with the int code by setSendKitchenType, or alone by setEnumSendKitchenType; it
     * stays null until one of them runs.
     */
    private KitchenSendHistoryType enumSendKitchenType;
    /**
     * Picks the sync category: TRANFER_ITEM, MERGE_ORDER and CHANGE_ORDER give ORDER_HISTORY_SENT,
     * and every other kind, whether listed or reaching the default, gives
     * ORDER_INVENTORY_ITEM_CHANGED_SENT. For example, a record whose code maps to RETURN_ITEM
     * lands in ORDER_INVENTORY_ITEM_CHANGED_SENT.
     */
    public SyncDataType getOrderSendKitchenHistoryType(){
        SyncDataType  syncDataType=null;
        KitchenSendHistoryType  sendKind= KitchenSendHistoryType.getEnumSendKitchenTypeByType(SendKitchenType);
        switch (sendKind){
            case TRANFER_ITEM:
            case MERGE_ORDER:
            case CHANGE_ORDER:
                syncDataType=SyncDataType.ORDER_HISTORY_SENT;
                break;
            case ORDER_PROCESS:
            case CANCEL_ORDER:
            case RETURN_ITEM:
            case CANCEL_ITEM:
                syncDataType=SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_SENT;
                break;
            default:
                syncDataType=SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_SENT;

        }
        return syncDataType;
    }
    /**
     * TRANFER_ITEM, MERGE_ORDER, CHANGE_ORDER and ORDER_PROCESS give SEND_KITCHEN; CANCEL_ORDER
     * gives DELETE_ORDER, RETURN_ITEM gives RECIPES_ITEMS and CANCEL_ITEM gives DELETE_ITEMS. Any
     * other kind falls back to SEND_KITCHEN. A CANCEL_ITEM record therefore yields DELETE_ITEMS
     * here and ORDER_INVENTORY_ITEM_CHANGED_SENT from getOrderSendKitchenHistoryType.
     */
    public KitchenSendType getSendType(){
        KitchenSendType kitchenSendType=null;
        KitchenSendHistoryType  sendKind= KitchenSendHistoryType.getEnumSendKitchenTypeByType(SendKitchenType);
        switch (sendKind){
            case TRANFER_ITEM:
            case MERGE_ORDER:
            case CHANGE_ORDER:
            case ORDER_PROCESS:
                kitchenSendType=KitchenSendType.SEND_KITCHEN;
                break;
            case CANCEL_ORDER:
                kitchenSendType=KitchenSendType.DELETE_ORDER;
                break;
            case RETURN_ITEM:
                kitchenSendType=KitchenSendType.RECIPES_ITEMS;
                break;
            case CANCEL_ITEM:
                kitchenSendType=KitchenSendType.DELETE_ITEMS;
                break;
            default:
                kitchenSendType=KitchenSendType.SEND_KITCHEN;

        }
        return kitchenSendType;
    }

    /**
     * Refreshes the cached enum on every change of the code, so after this call
     * getEnumSendKitchenType matches the int until setEnumSendKitchenType overrides it.
     */
    public void setSendKitchenType(int sendKitchenType) {
        SendKitchenType = sendKitchenType;
        enumSendKitchenType=KitchenSendHistoryType.getEnumSendKitchenTypeByType(sendKitchenType);
    }

    private String KitchenBarID;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Plain counter with no increment logic in this class; callers set the whole value through
     * setReprintCount.
     */
    private int ReprintCount;
    private Date ResendDate;
    private String ResenderName;
    private Date SendDate;
    private String SendGroupID;
    private String SendKitchenHistoryID;
    /**
     * Numeric kind code; it is the source for getOrderSendKitchenHistoryType and getSendType, and
     * for getEnumSendKitchenType when no enum is cached.
     */
    private int SendKitchenType;
    private String SenderName;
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

    public String getKitchenBarID() {
        return KitchenBarID;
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

    public void setEnumSendKitchenType(KitchenSendHistoryType enumSendKitchenType) {
        this.enumSendKitchenType = enumSendKitchenType;
    }

    public void setKitchenBarID(String kitchenBarID) {
        KitchenBarID = kitchenBarID;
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

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSendKitchenHistoryID(String sendKitchenHistoryID) {
        SendKitchenHistoryID = sendKitchenHistoryID;
    }
    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
