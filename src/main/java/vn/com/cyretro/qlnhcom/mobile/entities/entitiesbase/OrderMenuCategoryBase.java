/*
 * Holds one menu category entry with its key, name, description, image references, two int type
 * codes, an IsAll flag and a sort order. Unlike the order classes it has no edit-mode field, and
 * its accessors only copy values in and out.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class OrderMenuCategoryBase {
    private int CategoryType;
    private int CourseType;
    private String Description;
    private String FileResourceID;
    /**
     * ID carries the primary-key annotation and starts as null.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ID;
    private String ImageUrl;
    private boolean IsAll;
    private String Name;
    private int SortOrder;

    public OrderMenuCategoryBase() {
    }

    public int getCategoryType() {
        return this.CategoryType;
    }

    public void setCategoryType(int categoryType) {
        this.CategoryType = categoryType;
    }

    public int getCourseType() {
        return this.CourseType;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getFileResourceID() {
        return this.FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        this.FileResourceID = fileResourceID;
    }

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    /**
     * The accessor name repeats the field prefix, isIsAll rather than isAll, so callers reach
     * IsAll under that name.
     */
    public boolean isIsAll() {
        return this.IsAll;
    }

    public void setIsAll(boolean IsAll) {
        this.IsAll = IsAll;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * SortOrder is returned as stored; no comparator or sorting is applied in this class.
     */
    public int getSortOrder() {
        return this.SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }
}
