/*
 * Handles the callbacks of one service request whose reply decides how deleting an area proceeds.
 * onStartService shows the fragment's shared progress dialog, and every later callback dismisses
 * it. The error callbacks show a toast and log the cause. onResponse parses the reply into an
 * AreaOutput: when the enabled flag is set it opens a ConfirmDialog wired to
 * ConfirmDialogClickListener, otherwise it calls fragment.confirmDelete(area) directly.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Holds the fragment and the area for one request; the fragment's progressDialog field is shared
 * state that this listener creates, shows and dismisses.
 */
class AreaUsedCheckListener implements CommunicateService {
    final MapSettingLeftFragment fragment;
    final Area area;

    AreaUsedCheckListener(MapSettingLeftFragment fragment, Area area) {
        this.fragment = fragment;
        this.area = area;
    }

    @Override
    public void onStartService() {
        try {
            // Created lazily and then kept on the fragment, so later requests reuse the same
            // dialog instead of building a new one.
            if (fragment.progressDialog == null)
                fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage(fragment.getActivity().getString(R.string.common_msg_processing));
            fragment.progressDialog.setCanceledOnTouchOutside(false);
            fragment.progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFinish() {
        // No-op
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error != null) {
                MISACommon.logException(error);
                // Only a response with HTTP status 408 gets the connection message. Any other
                // status, an error without a networkResponse, or a null error all fall through to
                // the generic error toast.
                if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error_connection_internet));
                    messageDialog.show();
                } else {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error));
                    messageDialog.show();
                }
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error));
                messageDialog.show();
            }
            // The null check covers the case where onStartService threw before it could create the
            // dialog.
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onErrorService(String messageCode) {
        try {
            // TextUtils.equals accepts null, so a null messageCode gets the generic error message
            // instead of throwing.
            if (TextUtils.equals(messageCode, "NO_NETWORK")) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_not_allow_no_internet));
                messageDialog.show();
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error));
                messageDialog.show();
            }
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            MISACommon.logMessage(messageCode);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before parsing, so the dialog closes even when parsing throws into the catch
        // below.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        try {
            if (response.toString() != null) {
                MapSettingLeftFragment.AreaOutput areaOutput = GsonHelper.getGson().fromJson(response.toString(), MapSettingLeftFragment.AreaOutput.class);
                boolean isSuccess = areaOutput.isSuccess();
                // This flag alone chooses between asking the user first and going straight to
                // fragment.confirmDelete.
                boolean isHasTable = areaOutput.isEnabled();
                if (isSuccess) {
                    if (isHasTable) {
                        String messageAlert = fragment.getActivity().getString(R.string.map_setting_msg_confirm_alert, area.getDescription());
                        // Passing this lets the positive button reach the same fragment and area
                        // that this request was made for.
                        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), messageAlert, false, new ConfirmDialogClickListener(this));
                        confirmDialog.setTitle(fragment.getActivity().getString(R.string.map_setting_title_common_dialog));
                        confirmDialog.show(fragment.getFragmentManager(), "OpenConfirm");
                    } else {
                        fragment.confirmDelete(area);
                    }
                } else {
                    // A reply that parses but reports failure gets only the generic toast, and no
                    // deletion step follows.
                    ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error));
                    messageDialog.show();
                }
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_error));
                messageDialog.show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public String getTag() {
        // Fixed tag returned for every request that uses this listener.
        return "CheckAreaIsUsed";
    }
}
