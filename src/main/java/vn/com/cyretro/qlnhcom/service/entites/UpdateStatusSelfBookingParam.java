/*
 * Request that updates a self-booking: caller identity fields (company, branch, user, token,
 * device), a reset version, the OrderOnline header and its detail rows. Only setters exist, so the
 * object is filled field by field and offers no accessors to read values back.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

public class UpdateStatusSelfBookingParam {
    /**
     * CompanyCode :
     * BranchID :
     * UserID :
     * Token :
     * DeviceID :
     * ResetVersion :
     * OrderOnline :
     * ListOrderOnlineDetail : []
     */

    private String CompanyCode;
    private String BranchID;
    private String UserID;
    private String Token;
    private String DeviceID;
    private int ResetVersion;
    /**
     * The field shares its name with its type OrderOnline, so inside this class a bare OrderOnline
     * in an expression means the field, and in the setter it means the parameter.
     */
    private OrderOnline OrderOnline;
    private List<OrderOnlineDetail> ListOrderOnlineDetail;

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public void setResetVersion(int ResetVersion) {
        this.ResetVersion = ResetVersion;
    }

    public void setOrderOnline(OrderOnline OrderOnline) {
        this.OrderOnline = OrderOnline;
    }

    public void setListOrderOnlineDetail(List<OrderOnlineDetail> ListOrderOnlineDetail) {
        this.ListOrderOnlineDetail = ListOrderOnlineDetail;
    }

}
