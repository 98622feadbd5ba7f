/*
 * Holds one permission entry for a role within a subsystem: permission, registration, role and
 * subsystem identifiers and names, plus an active flag. It has only getters, with no setters or
 * declared constructor, so values can arrive only through reflection, such as a JSON mapper. An
 * instance made with new reports null for every string and false from isActive.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class PermissionOfRoleInSubSystemMaping {
    private String PermissionID;
    private String PermissionName;
    private String RegisPermisionForSubSystemID;
    private String RoleID;
    private String SubSystemCode;
    private String SubSystemID;
    private String SubSystemName;
    private boolean IsActive;

    public String getPermissionID() {
        return PermissionID;
    }

    public String getPermissionName() {
        return PermissionName;
    }

    public String getRegisPermisionForSubSystemID() {
        return RegisPermisionForSubSystemID;
    }

    public String getRoleID() {
        return RoleID;
    }

    public String getSubSystemCode() {
        return SubSystemCode;
    }

    public String getSubSystemID() {
        return SubSystemID;
    }

    public String getSubSystemName() {
        return SubSystemName;
    }

    public boolean isActive() {
        return IsActive;
    }
}
