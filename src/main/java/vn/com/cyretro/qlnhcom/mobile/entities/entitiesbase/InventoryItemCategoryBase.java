/*
 * Holds one item category as plain mutable state: its code and name, its category and item types,
 * a description, an inactive flag, a sort position and a kitchen ID. It also holds a parent ID
 * with grade, leaf and parent flags, so callers can place the category in a tree. Each getter
 * returns its field and each setter overwrites it with no checks, so unset numbers read 0, flags
 * read false and strings read null.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class InventoryItemCategoryBase {
    /**
     * Loại danh mục
     */
    private int CategoryType;
    /**
     * Mô tả
     */
    private String Description;
    /**
     * Cấp
     */
    private int Grade;
    /**
     * Ngừng theo dõi
     */
    private boolean Inactive;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemCategoryID;
    /**
     * Có phải nhóm lá hay không
     */
    private boolean IsLeaf;
    /**
     * Có phải nhóm cha hay không
     */
    private boolean IsParent;
    /**
     * Mã nhóm
     */
    private String ItemCategoryCode;
    /**
     * Tên nhóm
     */
    private String ItemCategoryName;
    /**
     * Loại nhóm
     */
    private int ItemType;
    /**
     * ID bếp
     */
    private String KitchenID;
    private String MISACode;
    /**
     * ID nhóm cha
     */
    private String ParentID;
    /**
     * Sắp xếp trong danh sách
     */
    private int SortOrder;

    public int getCategoryType() {
        return CategoryType;
    }

    public String getDescription() {
        return Description;
    }

    public int getGrade() {
        return Grade;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getItemCategoryCode() {
        return ItemCategoryCode;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getMISACode() {
        return MISACode;
    }

    public String getParentID() {
        return ParentID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * Reads the same IsLeaf field as isLeaf below. Under JavaBeans naming, this method and
     * setIsLeaf form a property called isLeaf, while isLeaf and setLeaf form a separate property
     * called leaf.
     */
    public boolean isIsLeaf() {
        return IsLeaf;
    }

    /**
     * Alias of isIsLeaf: a write through either setIsLeaf or setLeaf is seen by both readers.
     */
    public boolean isLeaf() {
        return IsLeaf;
    }

    /**
     * JavaBeans naming derives the property name parent from this method and setParent, not the
     * field name IsParent.
     */
    public boolean isParent() {
        return IsParent;
    }

    public void setCategoryType(int categoryType) {
        // The parameter differs from the field only in letter case, which lets this plain
        // assignment reach the field without a this qualifier. Every setter in these classes
        // relies on that case difference, so giving a parameter exactly the field's name would
        // turn the line into a self-assignment.
        CategoryType = categoryType;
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

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setIsLeaf(boolean isLeaf) {
        IsLeaf = isLeaf;
    }

    public void setItemCategoryCode(String itemCategoryCode) {
        ItemCategoryCode = itemCategoryCode;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    /**
     * Writes the same field as setIsLeaf, so the two setters are interchangeable.
     */
    public void setLeaf(boolean leaf) {
        IsLeaf = leaf;
    }

    public void setMISACode(String misaCode) {
        MISACode = misaCode;
    }

    public void setParent(boolean parent) {
        IsParent = parent;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
