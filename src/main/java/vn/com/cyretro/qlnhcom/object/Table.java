/*
 * Holds one table's ID and name, plus a separate icon resource id for each of three statuses:
 * free, serving and booked. The class stores no current status, so whoever draws the table has to
 * decide the status and pick the matching id from the getters.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * Represents details of a table
 */
public class Table {

    /**
     * Table ID
     */
    private int tableId;

    /**
     * Table name
     */
    private String tableName;

    /**
     * Resource id icon of Free status
     */
    private int tableFreeResourceId;

    /**
     * Resource id icon of Serving status
     */
    private int tableServingResourceId;

    /**
     * Resource id icon of Booked status
     */
    private int tableBookingResourceId;

    /**
     * Leaves every field at its default, so the ID and all three icon ids are 0 and the name is
     * null until the setters fill them in.
     */
    public Table(){}

    /**
     * Sets all five fields at once; the three icon ids are passed in the same order as the fields,
     * free, then serving, then booked, so swapping two arguments shows the wrong icon for a
     * status.
     */
    public Table(int tableId, String tableName, int tableFreeResourceId, int tableServingResourceId, int tableBookingResourceId) {
        this.tableId = tableId;
        this.tableName = tableName;
        this.tableFreeResourceId = tableFreeResourceId;
        this.tableServingResourceId = tableServingResourceId;
        this.tableBookingResourceId = tableBookingResourceId;
    }

    public int getTableBookingResourceId() {
        return tableBookingResourceId;
    }

    public int getTableFreeResourceId() {
        return tableFreeResourceId;
    }

    public int getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableServingResourceId() {
        return tableServingResourceId;
    }

    public void setTableBookingResourceId(int tableBookingResourceId) {
        this.tableBookingResourceId = tableBookingResourceId;
    }

    public void setTableFreeResourceId(int tableFreeResourceId) {
        this.tableFreeResourceId = tableFreeResourceId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableServingResourceId(int tableServingResourceId) {
        this.tableServingResourceId = tableServingResourceId;
    }

}
