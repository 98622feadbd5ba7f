/*
 * Holds one stored option setting: an option ID and its value kept as text, with an int ValueType
 * beside it and flags for branch, user, default and synchronization scope. The accessors only copy
 * values in and out, and nothing converts OptionValue according to ValueType, so readers must
 * parse the string themselves. EditMode travels with the row as a separate int.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class DBOptionBase
{
    /**
     * DBOptionID is marked with both the primary-key and the ref-ID annotations, so the same field
     * carries both roles.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String DBOptionID;

    private String BranchID;

    private String UserID;

    private String OptionID;

    private String OptionValue;

    private int ValueType;

    private String Description;

    /**
     * The four Is flags are independent booleans that start at false; nothing here stops, for
     * example, IsUserOption and IsBranchOption from both being true.
     */
    private boolean IsUserOption;

    private boolean IsBranchOption;

    private boolean IsDefault;

    private boolean IsSynchronizeOption;

    /**
     * Trạng thái edit
     */
    @IEditMode
    private int EditMode;

    public String getBranchID() {
        return BranchID;
    }

    public String getDBOptionID() {
        return DBOptionID;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getOptionID() {
        return OptionID;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public String getUserID() {
        return UserID;
    }

    public int getValueType() {
        return ValueType;
    }

    public boolean isIsBranchOption() {
        return IsBranchOption;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public boolean isIsSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public boolean isIsUserOption() {
        return IsUserOption;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * this. is needed because the parameter has the field's exact name; without it the field would
     * keep its old value.
     */
    public void setDBOptionID(String DBOptionID) {
        this.DBOptionID = DBOptionID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Any int is accepted; which numbers count as valid edit states is not checked here.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setIsBranchOption(boolean isBranchOption) {
        IsBranchOption = isBranchOption;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    public void setIsSynchronizeOption(boolean isSynchronizeOption) {
        IsSynchronizeOption = isSynchronizeOption;
    }

    public void setIsUserOption(boolean isUserOption) {
        IsUserOption = isUserOption;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setValueType(int valueType) {
        ValueType = valueType;
    }
}
