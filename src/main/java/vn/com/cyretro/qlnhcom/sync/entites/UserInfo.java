/*
 * Holds a user's profile as plain strings: display name, avatar URL, email, employee ID and role
 * list. It has only getters and setters; nothing is validated or derived, and unset fields stay
 * null.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

public class UserInfo {
    //region Thuộc tính
    /**
     * Tên hiển thị
     */
    private String FullName;

    /**
     * Avatar
     */
    private String AvartarURL;

    /**
     * Email
     */
    private String Email;

    /**
     * Người dùng
     */
    private String EmployeeID;

    /**
     * Danh sách quyền
     */
    private String ListRole;
    //endregion

    //region Getter, Setter

    public String getAvartarURL() {
        return AvartarURL;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFullName() {
        return FullName;
    }

    /**
     * The roles are kept as one String; this class does not split or parse it.
     */
    public String getListRole() {
        return ListRole;
    }

    public void setAvartarURL(String avartarURL) {
        AvartarURL = avartarURL;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * The ID is stored as given; nothing here checks it against the email or name.
     */
    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setListRole(String listRole) {
        ListRole = listRole;
    }

    //endregion
}
