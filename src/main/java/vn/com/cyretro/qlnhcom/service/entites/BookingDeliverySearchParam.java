/*
 * Search criteria sent as JSON: company and branch, a FromDate to ToDate range, a page number, a
 * page size and a paging token. Each field is tied by @SerializedName to its key.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BookingDeliverySearchParam {
    @SerializedName("BranchID")
    private String BranchID;
    @SerializedName("CompanyCode")
    private String CompanyCode;
    @SerializedName("FromDate")
    private Date FromDate;
    @SerializedName("Page")
    private int Page;
    @SerializedName("PageSize")
    private int PageSize;
    @SerializedName("ToDate")
    private Date ToDate;
    @SerializedName("TokenPage")
    private String TokenPage;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public int getPage() {
        return Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public Date getToDate() {
        return ToDate;
    }

    public String getTokenPage() {
        return TokenPage;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public void setTokenPage(String tokenPage) {
        TokenPage = tokenPage;
    }
}
