/*
 * Describes one change record queued for synchronization: the table and row it refers to, an
 * action code, the serialized data and when it was created. CreatedDate is set to the construction
 * moment by default and carries an ITimeAnnotation marked as date-time with milliseconds. Two
 * package-private fields, with no docs, hold an order object and a nested list of further records.
 * Every member is reached through plain getters and setters.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.Date;
import java.util.List;

import libraries.sqlite.ITimeAnnotation;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;

public class SynchronizeData {
    //region Thuộc tính
    /**
     * Mã đồng bộ
     */
    private String SynchronizeID;

    /**
     * Tên bảng đồng bộ
     */
    private String TableName;

    /**
     * Mã tham chiếu
     */
    private String RefID;

    /**
     * Đối tượng đồng bộ
     */
    private String ObjectID;

    /**
     * Thời gian tạo
     */
    @ITimeAnnotation(isDateTime = true, isHaveMilisecond = true)
    private Date CreatedDate = new Date();

    /**
     * Action
     */
    private int Action;

    /**
     * Dữ liệu đồng bộ
     */
    private String Data;

    /**
     * Package-private, so classes in this package can read or write it directly as well as through
     * the accessors; it starts null.
     */
    OrderBase orderBaseCacheSerialize;

    /**
     * Also package-private and null until set; it lets one record hold other SynchronizeData
     * records.
     */
    List<SynchronizeData> synchronizeDataSerializeList;
    //endregion

    //region Constructor
    /**
     * Khởi tạo dữ liệu
     */
    public SynchronizeData()
    {

    }
    //endregion

    //region Getter, Setter

    public int getAction() {
        return Action;
    }

    public Date getCreatedDate() {
        // Returns the stored Date itself, not a copy, so changing it alters this record's creation
        // time.
        return CreatedDate;
    }

    public String getData() {
        return Data;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public OrderBase getOrderBaseCacheSerialize() {
        return orderBaseCacheSerialize;
    }

    public String getRefID() {
        return RefID;
    }

    public List<SynchronizeData> getSynchronizeDataSerializeList() {
        return synchronizeDataSerializeList;
    }

    public String getSynchronizeID() {
        return SynchronizeID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setCreatedDate(Date createdDate) {
        // Null is accepted and replaces the construction-time default.
        CreatedDate = createdDate;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setOrderBaseCacheSerialize(OrderBase orderBaseCacheSerialize) {
        this.orderBaseCacheSerialize = orderBaseCacheSerialize;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSynchronizeDataSerializeList(List<SynchronizeData> synchronizeDataSerializeList) {
        this.synchronizeDataSerializeList = synchronizeDataSerializeList;
    }

    public void setSynchronizeID(String synchronizeID) {
        SynchronizeID = synchronizeID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    //endregion
}
