package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.SaveEmployeeResultObject;

/**
 * Thông tin chung trả về khi đăng nhập: phiên, người dùng, các chi nhánh được phép, tùy chọn của
 * từng chi nhánh, quốc gia và thông tin đăng ký chi nhánh.
 */
public class CommonInfoMobileManagerData {
    private String Token;
    private UserInfo UserInfo;
    private List<Branch> ListBranch;
    private List<DBOptionBase> ListDBOption;
    private String NationalID;
    private RegisterBranchInfo RegisterBranchInfo;
    private SaveEmployeeResultObject SaveEmployeeResultObject;

    public String getToken() {
        return Token;
    }

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    public List<Branch> getListBranch() {
        return ListBranch;
    }

    public List<DBOptionBase> getListDBOption() {
        return ListDBOption;
    }

    public String getNationalID() {
        return NationalID;
    }

    public RegisterBranchInfo getRegisterBranchInfo() {
        return RegisterBranchInfo;
    }

    public SaveEmployeeResultObject getSaveEmployeeResultObject() {
        return SaveEmployeeResultObject;
    }
}
