package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Holds the company and branch that identify a sync session.
 */
public class SyncToken {
    //region Thuộc tính
    /**
     * Công ty
     */
    private String CompanyCode;

    /**
     * Chi nhánh
     */
    private String BranchID;
    //endregion

    //region Constructor
    public SyncToken()
    {

    }
    //endregion

    //region Getter, Setter
    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }
    //endregion
}
