/*
 * Holds one synchronization configuration entry as a mutable bean: a numeric ConfigID, a
 * description, a table name, its master table name and a sort order. Each sits behind a plain
 * get/set pair, with no annotations and no validation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class SynchronizeConfigBase {
    private int ConfigID;
    private String Description;
    private String MasterTableName;

    public int getConfigID() {
        return ConfigID;
    }

    public void setConfigID(int configID) {
        ConfigID = configID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMasterTableName() {
        return MasterTableName;
    }

    public void setMasterTableName(String masterTableName) {
        MasterTableName = masterTableName;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * SortOrder and TableName are declared after their accessors, which Java permits. SortOrder
     * starts at 0, so all entries left unset share the same order value.
     */
    private int SortOrder;

    private String TableName;


}
