/*
 * Stores a member level's ID, name, sort position, system flag and an EditMode int, each read and
 * written directly.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class MemberLevelBase {
    private String MemberLevelID;
    private String MemberLevelName;
    private int SortOrder;
    /**
     * The IsSystem field is reached as isSystem() and setSystem(...); the accessor names drop the
     * Is.
     */
    private boolean IsSystem;
    /**
     * EditMode here is a plain int with no annotation, and it starts at 0.
     */
    private int EditMode;

    public int getEditMode() {
        return EditMode;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }
}
