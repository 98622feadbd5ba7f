/*
 * Plain mutable holder that ties a branch and an employee, both kept as strings, to an integer
 * role id and its display name; it relies on the implicit no-argument constructor and the setters
 * to be filled.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class Role {
    private String BranchID;
    private String EmployeeID;
    /**
     * Reads as 0 until setRoleID is called.
     */
    private int RoleID;
    private String RoleName;

    public String getBranchID() {
        return BranchID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public int getRoleID() {
        return RoleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }
}
