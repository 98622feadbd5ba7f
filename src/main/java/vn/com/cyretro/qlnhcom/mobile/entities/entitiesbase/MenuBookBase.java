/*
 * Stores one menu book as a mutable bean: an ID, a name, a branch, an InActive flag, a SortOrder,
 * and creation and modification stamps. Every accessor reads or writes its field directly, with no
 * annotation marking a key and no checks on the values.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class MenuBookBase {
    private String MenuBookID;
    private String MenuBookName;
    private String BranchID;
    /**
     * A new instance starts active, since InActive stays false until setInActive(true) is called.
     */
    private boolean InActive;
    private String CreatedBy;
    /**
     * getCreatedDate and getModifiedDate hand back the stored Date objects, so changes made to
     * them affect this book.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * SortOrder starts at 0, and nothing here keeps it unique across books.
     */
    private int SortOrder;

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
