/*
 * Request body that sends invoice data to the server with a device ID, a front-end version and an
 * action code, plus optional extra orders and their details. Callers pick one of two constructors;
 * both set the same four core fields, and the longer one also sets the two extra order lists.
 * Every field is annotated, so the JSON keys stay fixed even if the Java names change.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

public class SaveInvoiceServerParam {
    /**
     * SAInvoiceData : []
     * DeviceID
     * FEVersion
     * ActionType
     * OtherOrder
     * OtherOrderDetail
     */

    @SerializedName("DeviceID")
    private String deviceID;
    @SerializedName("FEVersion")
    private String FEVersion;
    @SerializedName("ActionType")
    private int ActionType;
    @SerializedName("SAInvoiceData")
    private List<SAInvoiceData> saInvoiceDataList;
    @SerializedName("OtherOrder")
    private List<OrderBase> otherOrderList;
    @SerializedName("OtherOrderDetail")
    private List<OrderDetailBase> otherOrderDetailList;

    /**
     * Leaves otherOrderList and otherOrderDetailList null; with Gson's default settings null
     * fields are omitted, so OtherOrder and OtherOrderDetail are then absent from the JSON rather
     * than empty arrays.
     */
    public SaveInvoiceServerParam(List<SAInvoiceData> saInvoiceDataList, String deviceID, String FEVersion, int ActionType) {
        this.saInvoiceDataList = saInvoiceDataList;
        this.deviceID = deviceID;
        this.FEVersion = FEVersion;
        this.ActionType = ActionType;
    }

    /**
     * The lists are stored by plain assignment, not copied, so later changes the caller makes to
     * them appear in the request.
     */
    public SaveInvoiceServerParam(List<SAInvoiceData> saInvoiceDataList, String deviceID, String FEVersion, int ActionType, List<OrderBase> otherOrderList, List<OrderDetailBase> otherOrderDetailList) {
        this.saInvoiceDataList = saInvoiceDataList;
        this.deviceID = deviceID;
        this.FEVersion = FEVersion;
        this.ActionType = ActionType;
        this.otherOrderList = otherOrderList;
        this.otherOrderDetailList = otherOrderDetailList;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.deviceID = DeviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int ActionType) {
        this.ActionType = ActionType;
    }

    public List<SAInvoiceData> getSaInvoiceDataList() {
        return saInvoiceDataList;
    }

    public void setSaInvoiceDataList(List<SAInvoiceData> saInvoiceDataList) {
        this.saInvoiceDataList = saInvoiceDataList;
    }

    public List<OrderBase> getOtherOrderList() {
        return otherOrderList;
    }

    public void setOtherOrderList(List<OrderBase> otherOrderList) {
        this.otherOrderList = otherOrderList;
    }

    public List<OrderDetailBase> getOtherOrderDetailList() {
        return otherOrderDetailList;
    }

    public void setOtherOrderDetailList(List<OrderDetailBase> otherOrderDetailList) {
        this.otherOrderDetailList = otherOrderDetailList;
    }
}
