/*
 * Same shape as CAPaymentGetSupplierServiceResult for payment headers, detail lines, reference
 * number and success flag. The differences are that Dictionary carries BudgetModel entries and
 * there is no extra receiver list.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.BudgetModel;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;

public class CAPaymentServiceResult {
    private List<CAPayment> Data;
    private List<CAPaymentDetail> DataDetails;
    /**
     * The list fields are null, not empty, until set or parsed. Check for null before iterating
     * any of them.
     */
    private List<BudgetModel> Dictionary;
    private String RefNo;
    private boolean Success;

    public List<CAPayment> getData() {
        return Data;
    }

    public List<CAPaymentDetail> getDataDetails() {
        return DataDetails;
    }

    public List<BudgetModel> getDictionary() {
        return Dictionary;
    }

    public String getRefNo() {
        return RefNo;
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

    public void setDictionary(List<BudgetModel> dictionary) {
        Dictionary = dictionary;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
