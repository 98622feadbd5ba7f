/*
 * Wraps a single table name in a mutable bean with one get/set pair and no validation; the name is
 * null until it is set.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class TableBase {
    private String TableName;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
