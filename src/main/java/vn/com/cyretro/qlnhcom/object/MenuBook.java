/*
 * Plain holder for one menu book row: an ID and name, a sort position, an inactive flag, the
 * branch it belongs to, and who created and last changed it and when. There is no logic; every
 * method reads or writes one field, and nothing checks that the ID or branch is set.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class MenuBook {

    /**
     * Fields use capitalized names, so each setter can assign without this. because its lower-case
     * parameter is a different identifier.
     */
    private String MenuBookID;
    private String MenuBookName;
    /**
     * Primitive int, so a book whose order was never set sorts as 0.
     */
    private int SortOrder;
    /**
     * False by default, so a new instance counts as active until set otherwise.
     */
    private boolean InActive;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getMenuBookID() {
        return MenuBookID;
    }

    public String getMenuBookName() {
        return MenuBookName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isInActive() {
        return InActive;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setInActive(boolean inActive) {
        InActive = inActive;
    }

    public void setMenuBookID(String menuBookID) {
        MenuBookID = menuBookID;
    }

    public void setMenuBookName(String menuBookName) {
        MenuBookName = menuBookName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
