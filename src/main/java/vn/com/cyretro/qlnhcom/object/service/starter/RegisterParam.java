/*
 * Pairs a company code with a Register from the object package as one request parameter. Both
 * fields are null until set, and setData keeps the caller's Register reference.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import vn.com.cyretro.qlnhcom.object.Register;

public class RegisterParam {
    private String CompanyCode;
    private Register Data;

    public String getCompanyCode() {
        return this.CompanyCode;
    }

    public Register getData() {
        return this.Data;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public void setData(Register register) {
        this.Data = register;
    }
}
