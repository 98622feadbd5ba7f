/*
 * Callback for the save issued by MinCodeCheckListener after the MIN code passed its check. It
 * works entirely through that listener's progress dialog, settings dialog and record. Outcomes
 * match InvoiceContentSettingDialog.saveDeviceInfo: success caches the server's record and reports
 * saveSuccess. Failures open the retry prompt with isCheckMinCode true, so Retry repeats the MIN
 * check before saving again.
 */
package vn.com.cyretro.qlnhcom.dialog;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV2;

class SaveDeviceListener implements CommunicateService {
    final MinCodeCheckListener minCodeCheckListener;

    SaveDeviceListener(MinCodeCheckListener minCodeCheckListener) {
        this.minCodeCheckListener = minCodeCheckListener;
    }

    @Override
    public void onStartService() {

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Dismissed first so no outcome, including an exception below, leaves it showing; a
            // null jsonObject ends here with the settings dialog still open.
            minCodeCheckListener.progressDialog.dismiss();
            if (jsonObject != null) {
                MISAServiceOutputV2 res = GsonHelper.getGson().fromJson(jsonObject.toString(), MISAServiceOutputV2.class);
                // Data must be a non-empty JSON string for an InvoiceAutoID; the parsed server
                // copy is what gets cached under CACHE_DEVICE_INFO_TAX_PHILIPPINES.
                if (res != null && res.isSuccess() && !MISACommon.isNullOrEmpty(res.getData())) {
                    InvoiceAutoID resOperatorId = GsonHelper.getGson().fromJson(res.getData(), InvoiceAutoID.class);
                    if (resOperatorId != null) {
                        CukcukCache.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES", GsonHelper.getGson().toJson(resOperatorId));
                        if (minCodeCheckListener.dialog.resultListener != null) {
                            minCodeCheckListener.dialog.resultListener.saveSuccess();
                        }
                        // The listener is told before the dialog is dismissed; a null
                        // resultListener skips the report but the dialog still closes.
                        minCodeCheckListener.dialog.dismiss();
                    } else {
                        minCodeCheckListener.dialog.showRetryDialog(minCodeCheckListener.invoiceAutoId, true);
                    }
                } else {
                    minCodeCheckListener.dialog.showRetryDialog(minCodeCheckListener.invoiceAutoId, true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            minCodeCheckListener.progressDialog.dismiss();
            // Network errors offer a retry that restarts from the MIN check.
            minCodeCheckListener.dialog.showRetryDialog(minCodeCheckListener.invoiceAutoId, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onErrorService(String e) {
        try {
            minCodeCheckListener.progressDialog.dismiss();
            // Service errors are handled the same way as network errors.
            minCodeCheckListener.dialog.showRetryDialog(minCodeCheckListener.invoiceAutoId, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public String getTag() {
        return null;
    }
}
