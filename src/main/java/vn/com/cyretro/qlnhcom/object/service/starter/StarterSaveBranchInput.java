/*
 * Request that wraps one RegisterBranchInfo as Data on top of CommonParamRegister, storing the
 * reference as given.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class StarterSaveBranchInput extends CommonParamRegister {
    private RegisterBranchInfo Data;

    public RegisterBranchInfo getData() {
        return this.Data;
    }

    public void setData(RegisterBranchInfo registerBranchInfo) {
        this.Data = registerBranchInfo;
    }
}
