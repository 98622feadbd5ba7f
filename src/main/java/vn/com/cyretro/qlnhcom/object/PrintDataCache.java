/*
 * Plain holder of nine values with matching getters and setters. They are a string DataContent,
 * the identifying strings PrintDataCacheID, ObjectID and TableName, an int ObjectType, and the
 * created and modified names and dates. No value is checked or derived.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class PrintDataCache {

    private String CreatedBy;

    /**
     * The setter stores the Date reference it is given, so later changes to that Date object show
     * through getCreatedDate.
     */
    private Date CreatedDate;

    private String DataContent;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String ObjectID;

    /**
     * As a primitive int this reads 0 until setObjectType is called, while every other field reads
     * null.
     */
    private int ObjectType;

    private String PrintDataCacheID;

    private String TableName;

    /**
     * Leaves all fields at their defaults. No other constructor exists, so every value comes from
     * a setter.
     */
    public PrintDataCache() {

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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getPrintDataCacheID() {
        return PrintDataCacheID;
    }

    public String getTableName() {
        return TableName;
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

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setPrintDataCacheID(String printDataCacheID) {
        PrintDataCacheID = printDataCacheID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
