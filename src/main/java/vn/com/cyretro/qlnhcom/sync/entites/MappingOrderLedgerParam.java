/*
 * Carries the request to map an order or invoice to the ledger. It identifies the branch,
 * employee, RefType, user and device, and each value is set through its setter after empty
 * construction.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Tham số ánh xạ order / hóa đơn với sổ cái.
 */
public class MappingOrderLedgerParam {
    private String BranchID;
    private String EmployeeID;
    /**
     * Left unset, this stays 0 while the string fields stay null.
     */
    private int RefType;
    private String UserName;
    private String DeviceID;
    private String DeviceName;

    public MappingOrderLedgerParam() {
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }
}
