/*
 * Holds one cached print entry: a text payload in DataContent, the object it belongs to by
 * ObjectID and ObjectType, a table name and creation and change stamps. The class has no edit-mode
 * field, and its accessors only store and return values.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class PrintDataCacheBase {
    private String CreatedBy;
    private Date CreatedDate;
    private String DataContent;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * ObjectID, ObjectType and TableName are three separate fields; nothing here checks that they
     * agree with one another.
     */
    private String ObjectID;
    private int ObjectType;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintDataCacheID;
    private String TableName;

    public PrintDataCacheBase() {
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    /**
     * Returns the same String that was last set, or null if none was set; no parsing happens here.
     */
    public String getDataContent() {
        return this.DataContent;
    }

    public void setDataContent(String DataContent) {
        this.DataContent = DataContent;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public String getObjectID() {
        return this.ObjectID;
    }

    public void setObjectID(String ObjectID) {
        this.ObjectID = ObjectID;
    }

    public int getObjectType() {
        return this.ObjectType;
    }

    public void setObjectType(int ObjectType) {
        this.ObjectType = ObjectType;
    }

    public String getPrintDataCacheID() {
        return this.PrintDataCacheID;
    }

    public void setPrintDataCacheID(String PrintDataCacheID) {
        this.PrintDataCacheID = PrintDataCacheID;
    }

    public String getTableName() {
        return this.TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }
}
