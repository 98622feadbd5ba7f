/*
 * Pairs a CommonParam with a sync-data version string as one service input; both can be passed to
 * the constructor or set later.
 */
package vn.com.cyretro.qlnhcom.object.service;

/**
 *  1 đối tượng MISAServiceInput thể hiện 1 gói dữ liệu request-response
 */

public class MISAServiceInput {
    private CommonParam oCommonParam;
    private String strSyncDataVersion;

    /**
     * Leaves both fields null until the setters run.
     */
    public MISAServiceInput() {

    }

    /**
     * Stores the CommonParam by reference, so later changes to that object are visible through
     * this input.
     */
    public MISAServiceInput( CommonParam oCommonParam, String strSyncDataVersion) {
        this.oCommonParam = oCommonParam;
        this.strSyncDataVersion = strSyncDataVersion;
    }

    public String getStrSyncDataVersion() {
        return strSyncDataVersion;
    }

    public CommonParam getoCommonParam() {
        return oCommonParam;
    }

    public void setStrSyncDataVersion(String strSyncDataVersion) {
        this.strSyncDataVersion = strSyncDataVersion;
    }

    public void setoCommonParam(CommonParam oCommonParam) {
        this.oCommonParam = oCommonParam;
    }
}
