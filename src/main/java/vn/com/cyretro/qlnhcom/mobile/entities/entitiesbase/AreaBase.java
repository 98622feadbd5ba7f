/*
 * Holds one area record as a plain mutable object with pass-through getters and setters and no
 * validation. It keeps the area's ID, name, branch, parent ID, resource ID, description, grade, a
 * map flag, a code and a leaf flag. The parent ID and leaf flag let areas form a tree. Nothing
 * here checks that the parent exists, or that the leaf flag agrees with whether any area names
 * this one as its parent.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import com.google.gson.annotations.SerializedName;

public class AreaBase {

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }
    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }
    
    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public boolean isHasMap() {
        return HasMap;
    }

    public void setHasMap(boolean hasMap) {
        HasMap = hasMap;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    
    /**
     * Two getters and two setters share the single IsLeaf field, so isIsLeaf and isLeaf always
     * return the same value and either setter changes what both report.
     */
    public boolean isIsLeaf() {
        return IsLeaf;
    }

    public boolean isLeaf() {
        return IsLeaf;
    }

    public void setIsLeaf(boolean IsLeaf) {
        this.IsLeaf = IsLeaf;
    }
    public void setLeaf(boolean IsLeaf) {
        this.IsLeaf = IsLeaf;
    }

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AreaID;  //ID khu vực
    private String AreaName;    //Tên khu vực
    private String BranchID;    //ID chi nhánh
    private String ParentID;    //ID cha
    private String FileResourceID;  //ID tài nguyên
    private String Description; //Mô tả
    private int Grade;  //Cấp
    private boolean HasMap; //Có bản đồ bàn 
    private String MISACode;    //Mã MISA
    /**
     * Gson reads and writes this field under the JSON key leaf instead of the field name, so a
     * payload must use leaf for the value to land here.
     */
    @SerializedName("leaf")
    private boolean IsLeaf; //Là lá
}
