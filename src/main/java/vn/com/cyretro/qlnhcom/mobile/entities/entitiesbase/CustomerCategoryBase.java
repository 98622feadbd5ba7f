/*
 * Holds one customer category record as a mutable bean whose getters and setters store and return
 * values unchanged, with no checks, so null or any number is kept as given. ParentID, IsLeaf and
 * Grade are independent fields, and no method here derives one from another, so a caller that
 * changes one must set the others to match.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class CustomerCategoryBase {
    public String getCustomerCategoryCode() {
        return CustomerCategoryCode;
    }

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
    }

    public String getCustomerCategoryName() {
        return CustomerCategoryName;
    }

    public String getDescription() {
        return Description;
    }

    public int getGrade() {
        return Grade;
    }

    public String getMISACode() {
        return MISACode;
    }

    public String getParentID() {
        return ParentID;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isIsLeaf() {
        return IsLeaf;
    }

    public void setCustomerCategoryCode(String customerCategoryCode) {
        CustomerCategoryCode = customerCategoryCode;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        CustomerCategoryName = customerCategoryName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setIsLeaf(boolean isLeaf) {
        IsLeaf = isLeaf;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay unchanged.
     */
    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    /**
     * CustomerCategoryID is the only field in this class marked with the primary-key annotation.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CustomerCategoryID;

    private String CustomerCategoryCode;

    private String CustomerCategoryName;

    private String ParentID;

    private String Description;

    private boolean IsLeaf;

    /**
     * Grade starts at 0 and IsLeaf and Inactive start at false because they are primitives, while
     * every String field starts as null.
     */
    private int Grade;

    private String MISACode;

    private boolean Inactive;
}
