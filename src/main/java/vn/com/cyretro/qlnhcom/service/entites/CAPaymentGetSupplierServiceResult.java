/*
 * Result holder returning CAPayment headers, their CAPaymentDetail lines, a Supplier list named
 * Dictionary, a reference number and a success flag. It also keeps an ObjectReceiver list under
 * suppliesConvertToObjectReceiver. Nothing in this class derives that list from Dictionary, so a
 * caller has to build it and set it.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.ObjectReceiver;
import vn.com.cyretro.qlnhcom.object.Supplier;

public class CAPaymentGetSupplierServiceResult {
    private List<CAPayment> Data;
    private List<CAPaymentDetail> DataDetails;
    /**
     * Here Dictionary holds Supplier entries, while CAPaymentServiceResult uses the same field
     * name for BudgetModel entries.
     */
    private List<Supplier> Dictionary;
    private String RefNo;
    private boolean Success;

    /**
     * This field starts null, so getSuppliesConvertToObjectReceiver returns null until
     * setSuppliesConvertToObjectReceiver is called.
     */
    private List<ObjectReceiver> suppliesConvertToObjectReceiver;

    public List<CAPayment> getData() {
        return Data;
    }

    public List<CAPaymentDetail> getDataDetails() {
        return DataDetails;
    }

    public List<Supplier> getDictionary() {
        return Dictionary;
    }

    public String getRefNo() {
        return RefNo;
    }

    public List<ObjectReceiver> getSuppliesConvertToObjectReceiver() {
        return suppliesConvertToObjectReceiver;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setData(List<CAPayment> data) {
        Data = data;
    }

    public void setDataDetails(List<CAPaymentDetail> dataDetails) {
        DataDetails = dataDetails;
    }

    public void setDictionary(List<Supplier> dictionary) {
        Dictionary = dictionary;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setSuppliesConvertToObjectReceiver(List<ObjectReceiver> suppliesConvertToObjectReceiver) {
        this.suppliesConvertToObjectReceiver = suppliesConvertToObjectReceiver;
    }
}
