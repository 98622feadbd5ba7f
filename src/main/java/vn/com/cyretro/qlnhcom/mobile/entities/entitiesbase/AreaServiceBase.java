/*
 * Holds one area-service record with its ID, name, branch, description and creator and modifier
 * audit fields. It is read and written only through pass-through getters and setters that do no
 * validation. Unlike several sibling records it has no edit-mode field. The audit dates and user
 * names stay null until a caller sets them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class AreaServiceBase {
    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public void setAreaServiceName(String areaServiceName) {
        AreaServiceName = areaServiceName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * AreaServiceID is the only field carrying the primary-key annotation and starts as null, so a
     * caller must assign it before the record can be identified.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AreaServiceID;   //ID khu vực dọn bàn
    private String AreaServiceName; //Tên khu vực dọn bàn
    private String BranchID; //ID chi nhánh
    private String CreatedBy;     //Người tạo
    private Date CreatedDate;   //Ngày tạo
    private String Description; //Mô tả
    private String ModifiedBy;  //Người sửa cuối cùng
    private Date ModifiedDate;  //Ngày sửa cuối cùng
}
