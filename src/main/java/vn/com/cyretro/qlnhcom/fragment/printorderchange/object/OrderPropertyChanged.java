/*
 * Describes one change to an order: a title, old and new text, the kind of change, and, for
 * transfers or merges, the orders and items involved. The kind is held twice, as an
 * EPropertyChanged and as its int code in changedPropertyType. The four-argument constructor and
 * setEPropertyChanged keep both in step, while setPropertyChanged updates only the int.
 * getEPropertyChanged fills the enum from the int the first time it is read while null. So an
 * instance built with the no-arg constructor, with its int set later, resolves to the right kind
 * on first read.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

public class OrderPropertyChanged {

    /**
     * Codes 0 to 10 are the values stored in changedPropertyType and mapped back to constants by
     * getPropertyChanged.
     */
    public enum EPropertyChanged {
        ORDER_TYPE(0),
        FROM_TIME(1),
        SHIPPING_DUE_DATE(2),
        CHANGE_NOTE(3),
        MERGE_ORDER(4),
        CHANGE_TABLE(5),
        EXCHANGE_ITEM(6),
        CHANGE_QUANTITY_CUSTOMER(7),
        CHANGE_EMPLOYEE_SERVE(8),
        CHANGE_CUSTOMER_NAME(9),
        CHANGE_CUSTOMER_TEL(10);

        private int value;

        EPropertyChanged(int value) {
            this.value = value;
        }

        /**
         * Maps a code back to its constant; any code outside 0 to 10, such as 11 or -1, falls
         * through to ORDER_TYPE, the same result as 0.
         */
        public static EPropertyChanged getPropertyChanged(int type) {
            switch (type) {
                case 0:
                    return ORDER_TYPE;
                case 1:
                    return FROM_TIME;
                case 2:
                    return SHIPPING_DUE_DATE;
                case 3:
                    return CHANGE_NOTE;
                case 4:
                    return MERGE_ORDER;
                case 5:
                    return CHANGE_TABLE;
                case 6:
                    return EXCHANGE_ITEM;
                case 7:
                    return CHANGE_QUANTITY_CUSTOMER;
                case 8:
                    return CHANGE_EMPLOYEE_SERVE;
                case 9:
                    return CHANGE_CUSTOMER_NAME;
                case 10:
                    return CHANGE_CUSTOMER_TEL;
            }
            return ORDER_TYPE;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Orders and their items moved in a transfer or merge; set only through the setter, so null
     * otherwise.
     */
    private List<TransferOrMergerItem> listTransferOrMergerItems;
    private String title;
    private String newContent;
    private String oldContent;
    /**
     * The new order identity for the change; the old side is a list, so it can hold more than one
     * order.
     */
    private ChangedContentProperty newChangedContentProperty;
    private EPropertyChanged ePropertyChanged;
    private List<ChangedContentProperty> oldChangedContentPropertyList;

    /**
     * Defaults to 0, which resolves to ORDER_TYPE when the enum is first read without any setter
     * having run.
     */
    private int changedPropertyType;

    public OrderPropertyChanged() {
    }

    public EPropertyChanged getEPropertyChanged() {
        // Example: built with no arguments, then setPropertyChanged(5); this call caches and
        // returns CHANGE_TABLE, and later calls return that cached value even if the int changes
        // again.
        if (ePropertyChanged == null) {
            this.ePropertyChanged = EPropertyChanged.getPropertyChanged(changedPropertyType);
            return ePropertyChanged;
        }
        return ePropertyChanged;
    }

    public void setEPropertyChanged(EPropertyChanged ePropertyChanged) {
        this.ePropertyChanged = ePropertyChanged;
        // A null argument throws NullPointerException here, after the enum field has already been
        // set to null.
        this.changedPropertyType = ePropertyChanged.getValue();
    }

    @Override
    public String toString() {
        // Example: old "A" and new null give "A - "; the title and kind are not included.
        return String.format("%s - %s", oldContent == null ? "" : oldContent, newContent == null ? "" : newContent);
    }

    /**
     * ePropertyChanged must not be null, because its value is read to fill the int code.
     */
    public OrderPropertyChanged(String title, String oldContent, String newContent, EPropertyChanged ePropertyChanged) {
        this.title = title;
        this.oldContent = oldContent;
        this.newContent = newContent;
        this.ePropertyChanged = ePropertyChanged;
        this.changedPropertyType = ePropertyChanged.getValue();
    }

    public List<TransferOrMergerItem> getListTransferOrMergerItems() {
        return listTransferOrMergerItems;
    }

    public ChangedContentProperty getNewChangedContentProperty() {
        return newChangedContentProperty;
    }

    public String getNewContent() {
        return newContent;
    }

    public List<ChangedContentProperty> getOldChangedContentPropertyList() {
        return oldChangedContentPropertyList;
    }

    public String getOldContent() {
        return oldContent;
    }

    /**
     * Returns the raw int code, not the enum, and does not trigger the lazy fill.
     */
    public int getPropertyChanged() {
        return changedPropertyType;
    }

    public String getTitle() {
        return title;
    }

    public void setListTransferOrMergerItems(List<TransferOrMergerItem> listTransferOrMergerItems) {
        this.listTransferOrMergerItems = listTransferOrMergerItems;
    }

    public void setNewChangedContentProperty(ChangedContentProperty newChangedContentProperty) {
        this.newChangedContentProperty = newChangedContentProperty;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public void setOldChangedContentPropertyList(List<ChangedContentProperty> oldChangedContentPropertyList) {
        this.oldChangedContentPropertyList = oldChangedContentPropertyList;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    /**
     * Changes only the int; an enum that is already set or cached keeps its old value.
     */
    public void setPropertyChanged(int changedPropertyType) {
        this.changedPropertyType = changedPropertyType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
