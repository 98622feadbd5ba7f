package vn.com.cyretro.qlnhcom.module.tab.switchuser;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;

/**
 * Một người dùng đã đăng nhập trên máy, giữ lại để chuyển người dùng nhanh: the employee and the
 * language that user last chose.
 */
public class SwitchUser {
    private String EmployeeID;
    private EmployeeBase EmployeeBase;
    private String LanguageCode;

    public SwitchUser(EmployeeBase employeeBase, String languageCode) {
        this.EmployeeBase = employeeBase;
        this.EmployeeID = employeeBase != null ? employeeBase.getEmployeeID() : null;
        this.LanguageCode = languageCode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public EmployeeBase getEmployeeBase() {
        return EmployeeBase;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }
}
