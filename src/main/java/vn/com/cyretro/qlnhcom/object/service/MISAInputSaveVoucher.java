/*
 * Input for saving a voucher: master and detail data as strings, a reference number, an int
 * reference type and a user id, all set through setters.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class MISAInputSaveVoucher {
    /**
     * Master and detail parts are typed as String, so any structure in them must already be
     * serialized when set.
     */
    private String DetailData;
    private String MasterData;
    private String RefNo;
    private int RefType;
    private String UserID;

    public String getDetailData() {
        return DetailData;
    }

    public String getMasterData() {
        return MasterData;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getUserID() {
        return UserID;
    }

    public void setDetailData(String detailData) {
        DetailData = detailData;
    }

    public void setMasterData(String masterData) {
        MasterData = masterData;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
