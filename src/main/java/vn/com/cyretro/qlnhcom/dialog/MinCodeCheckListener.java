/*
 * Callback for the server's MIN-code check started by
 * InvoiceContentSettingDialog.checkMinCodeDuplicate. A successful check with a true data flag
 * chains saveInvoiceAutoId through a SaveDeviceListener, which reads this object's fields and
 * takes over the progress dialog. Any other result shows a toast, closes the progress dialog and
 * leaves the settings dialog open for editing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV3;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class MinCodeCheckListener implements CommunicateService {
    final InvoiceContentSettingDialog dialog;

    final InvoiceAutoID invoiceAutoId;

    /**
     * Shared with SaveDeviceListener; whichever callback ends the flow dismisses it.
     */
    final ProgressDialog progressDialog;

    MinCodeCheckListener(InvoiceContentSettingDialog dialog, InvoiceAutoID tempInvoiceAutoID, ProgressDialog progressDialog) {
        this.dialog = dialog;
        this.invoiceAutoId = tempInvoiceAutoID;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStartService() {

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                MISAServiceOutputV3 res = GsonHelper.getGson().fromJson(jsonObject.toString(), MISAServiceOutputV3.class);
                // The progress dialog stays open through the chained save and is closed by
                // SaveDeviceListener.
                if (res != null && res.isSuccess() && res.getData()) {
                    CommonService.getInstance().saveInvoiceAutoId(invoiceAutoId, new SaveDeviceListener(this));
                } else {
                    // A failed result and a false data flag both get the duplicate-MIN warning.
                    new ToastMessageDialog(dialog.getContext(), dialog.getString(R.string.warning_MIN_Code_duplicate)).show();
                    progressDialog.dismiss();
                }
            } else {
                new ToastMessageDialog(dialog.getContext(), dialog.getString(R.string.common_msg_error)).show();
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            // Parsing or chaining failures show a generic error rather than the retry prompt used
            // for save failures.
            MISACommon.logException(ex);
            progressDialog.dismiss();
            new ToastMessageDialog(dialog.getContext(), dialog.getString(R.string.common_msg_error)).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new ToastMessageDialog(dialog.getContext(), dialog.getString(R.string.common_msg_error)).show();
        progressDialog.dismiss();
    }

    @Override
    public void onErrorService(String e) {
        new ToastMessageDialog(dialog.getContext(), dialog.getString(R.string.common_msg_error)).show();
        progressDialog.dismiss();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public String getTag() {
        return null;
    }
}
