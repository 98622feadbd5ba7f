/*
 * Holds one user-to-role link as a mutable bean: a string link ID, a string UserID and an int
 * RoleID, each set and read directly.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class MSC_UserJoinRoleBase {
    private String UserJoinRoleID;
    private String UserID;
    private int RoleID;

    public int getRoleID() {
        return RoleID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserJoinRoleID() {
        return UserJoinRoleID;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserJoinRoleID(String userJoinRoleID) {
        UserJoinRoleID = userJoinRoleID;
    }
}
