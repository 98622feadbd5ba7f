/*
 * Represents one menu category shown when ordering, either copied from an InventoryItemCategory or
 * built directly from its values. The category type is kept twice, as the int CategoryType and the
 * enum ECategoryType; getECategoryType derives the enum from the int on first use and caches it,
 * and setECategoryType writes both. A category can also hold a list of child categories, an
 * isChild flag and a listChildId string, all of which are only stored here.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;

public class OrderMenuCategory {
    private int CategoryType;
    private int CourseType;
    private String Description;
    private InventoryCategoryType ECategoryType;
    private String FileResourceID;
    private String ID;
    private boolean Inactive;
    private String ImageUrl;
    private boolean IsAll;
    private String MISACode;
    private String Name;
    private int SortOrder;
    private boolean isChild;
    private String listChildId;
    private List<OrderMenuCategory> mMenuCategoryListChild;

    public OrderMenuCategory() {
    }

    public InventoryCategoryType getECategoryType() {
        // The enum is derived lazily: when none is stored, it is looked up from the int and
        // cached, so later calls skip the lookup even if CategoryType has changed since.
        if (this.ECategoryType == null) {
            this.ECategoryType = InventoryCategoryType.getCategoryType(this.CategoryType);
        }
        return this.ECategoryType;
    }

    /**
     * Writes both forms so they agree; the argument must not be null, because getValue() is called
     * on it.
     */
    public void setECategoryType(InventoryCategoryType inventoryCategoryType) {
        this.ECategoryType = inventoryCategoryType;
        this.CategoryType = inventoryCategoryType.getValue();
    }

    /**
     * Copies the ID, name, sort order, both category type forms, description and MISACode from the
     * inventory category; ImageUrl is null, IsAll is false, and CourseType and FileResourceID keep
     * their defaults.
     */
    public OrderMenuCategory(InventoryItemCategory inventoryItemCategory) {
        this.ID = inventoryItemCategory.getInventoryItemCategoryID();
        this.Name = inventoryItemCategory.getItemCategoryName();
        this.ImageUrl = null;
        this.SortOrder = inventoryItemCategory.getSortOrder();
        this.IsAll = false;
        this.CategoryType = inventoryItemCategory.getCategoryType();
        this.ECategoryType = inventoryItemCategory.getECategoryType();
        this.Description = inventoryItemCategory.getDescription();
        this.MISACode = inventoryItemCategory.getMISACode();
    }

    /**
     * Full constructor for entries that are not taken from an inventory category, such as an "all"
     * entry (isAll true). SortOrder and MISACode are left at their defaults.
     */
    public OrderMenuCategory(String id, String name, String imageUrl, int categoryType, InventoryCategoryType inventoryCategoryType, boolean isAll, String description, int courseType, String fileResourceID) {
        this.ID = id;
        this.Name = name;
        this.ImageUrl = imageUrl;
        this.CategoryType = categoryType;
        this.ECategoryType = inventoryCategoryType;
        this.IsAll = isAll;
        this.Description = description;
        this.CourseType = courseType;
        this.FileResourceID = fileResourceID;
    }

    public int getCategoryType() {
        return this.CategoryType;
    }

    public int getCourseType() {
        return this.CourseType;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getFileResourceID() {
        return this.FileResourceID;
    }

    public String getID() {
        return this.ID;
    }

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public String getListChildId() {
        return this.listChildId;
    }

    public String getMISACode() {
        return this.MISACode;
    }

    public List<OrderMenuCategory> getMenuCategoryListChild() {
        return this.mMenuCategoryListChild;
    }

    public String getName() {
        return this.Name;
    }

    public int getSortOrder() {
        return this.SortOrder;
    }

    /**
     * isAll and isIsAll both read the same IsAll flag, and setAll and setIsAll both write it, so
     * either pair can be used.
     */
    public boolean isAll() {
        return this.IsAll;
    }

    public boolean isChild() {
        return this.isChild;
    }

    public boolean isInactive() {
        return this.Inactive;
    }

    public boolean isIsAll() {
        return this.IsAll;
    }

    public void setAll(boolean all) {
        this.IsAll = all;
    }

    /**
     * Changes only the int; an enum already cached by getECategoryType or set through a
     * constructor or setECategoryType is not cleared, so the two forms can then disagree.
     */
    public void setCategoryType(int categoryType) {
        this.CategoryType = categoryType;
    }

    public void setChild(boolean child) {
        this.isChild = child;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setFileResourceID(String fileResourceID) {
        this.FileResourceID = fileResourceID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setIsAll(boolean isAll) {
        this.IsAll = isAll;
    }

    public void setListChildId(String listChildId) {
        this.listChildId = listChildId;
    }

    public void setMISACode(String misaCode) {
        this.MISACode = misaCode;
    }

    /**
     * Stores the list reference itself, so later changes the caller makes to that list are seen
     * through getMenuCategoryListChild.
     */
    public void setMenuCategoryListChild(List<OrderMenuCategory> menuCategoryListChild) {
        this.mMenuCategoryListChild = menuCategoryListChild;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }
}
