/*
 * Holds one history entry as plain fields, plus a typed view of its action code. ActionType, the
 * int, is the stored value. eActionType is a transient cache that getEActionType fills from
 * ActionType on its first call, and setEActionType writes it together with the int. The nested
 * enum maps codes 1 to 3 to its three constants and back.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class OrderHistory {
    private String OrderHistoryID;
    private String RefID;
    private int EditMode;
    private int ActionType;
    private Date HistoryDate;
    private boolean IsPrint;
    private boolean IsDisplay;
    private String ParentID;
    private String DataContent;
    private String DataText;
    private String DescriptionText;
    private Date SendDate;
    private int ReprintCount;
    private String SenderName;
    private String ResenderName;
    private String DeviceID;
    private boolean IsNotUpdateIsPrint;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private boolean IsReprint;
    /**
     * Transient, so Java serialization skips it; after deserialization it is null and
     * getEActionType rebuilds it from ActionType.
     */
    private transient EActionType eActionType;

    /**
     * Builds the enum only while the cache is null, so the int is read once and later calls return
     * the cached constant. An ActionType of 0, the default, maps to CHANGE_ORDER through the
     * fallback in getActionType.
     */
    public EActionType getEActionType() {
        if (eActionType == null) {
            eActionType = EActionType.getActionType(ActionType);
        }
        return eActionType;
    }

    /**
     * Writes both fields so the cache and the int agree. A null argument throws
     * NullPointerException from getValue after the cache has already been set to null, leaving
     * ActionType unchanged, so the next getEActionType rebuilds from it.
     */
    public void setEActionType(EActionType eActionType) {
        this.eActionType = eActionType;
        this.ActionType = eActionType.getValue();
    }

    public enum EActionType {
        CHANGE_ORDER(1),
        EXCHANGE_ITEM(2),
        MERGE_ORDER(3);

        /**
         * The int code each constant carries, matching the cases in getActionType.
         */
        private int value;

        EActionType(int value) {
            this.value = value;
        }

        /**
         * Maps a code back to its constant: 1 gives CHANGE_ORDER, 2 gives EXCHANGE_ITEM and 3
         * gives MERGE_ORDER. Any other value, such as 0 or 7, also gives CHANGE_ORDER, so it never
         * returns null. A new constant needs its own case here or it will read back as
         * CHANGE_ORDER.
         */
        public static EActionType getActionType(int actionType) {
            switch (actionType) {
                case 1:
                    return CHANGE_ORDER;
                case 2:
                    return EXCHANGE_ITEM;
                case 3:
                    return MERGE_ORDER;
            }
            return CHANGE_ORDER;
        }

        public int getValue() {
            return value;
        }
    }

    public int getActionType() {
        return ActionType;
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

    public String getDataText() {
        return DataText;
    }

    public String getDescriptionText() {
        return DescriptionText;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public Date getHistoryDate() {
        return HistoryDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOrderHistoryID() {
        return OrderHistoryID;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getRefID() {
        return RefID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public boolean isDisplay() {
        return IsDisplay;
    }

    public boolean isNotUpdateIsPrint() {
        return IsNotUpdateIsPrint;
    }

    public boolean isPrint() {
        return IsPrint;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    /**
     * Writes only the int and leaves eActionType as it is; getEActionType reads the int only while
     * that cache is null.
     */
    public void setActionType(int actionType) {
        ActionType = actionType;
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

    public void setDataText(String dataText) {
        DataText = dataText;
    }

    public void setDescriptionText(String descriptionText) {
        DescriptionText = descriptionText;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDisplay(boolean display) {
        IsDisplay = display;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setHistoryDate(Date historyDate) {
        HistoryDate = historyDate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNotUpdateIsPrint(boolean notUpdateIsPrint) {
        IsNotUpdateIsPrint = notUpdateIsPrint;
    }

    public void setOrderHistoryID(String orderHistoryID) {
        OrderHistoryID = orderHistoryID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrint(boolean print) {
        IsPrint = print;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    /**
     * Stored as given with no lower bound; nothing here increments it.
     */
    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
