/*
 * Shows a continue-or-cancel dialog about working offline. Its text includes the number of records
 * not yet synchronized, which SQLiteSynchronizeConfig supplies when the view is built. The caller
 * registers an IConfirmConnectOfflineDialog through setListener, and each button dismisses the
 * dialog before reporting the choice to it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;

public class ConfirmConnectOfflineDialog extends BaseDialogFragment {
    private IConfirmConnectOfflineDialog listener;
    private TextView tv_dialog_title;
    private TextView tvContent;
    private Button dialog_key_btnAccept;
    private Button dialog_key_btnCancel;
    private LinearLayout btn_title_dialog_close;
    private final double tabWidthRatio = 0.45;
    private final double widthRatio = 0.96;

    public static ConfirmConnectOfflineDialog newInstance(int countItemNotSync) {
        ConfirmConnectOfflineDialog dialog = new ConfirmConnectOfflineDialog();
        Bundle args = new Bundle();
        args.putInt("CountItemNotSync", countItemNotSync);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_connect_offline;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets take 45% of AppConfig.counter and other devices 96%; with a counter of 1000 that
        // gives 450 or 960.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.counter * tabWidthRatio);
        }
        return (int) (AppConfig.counter * widthRatio);
    }
    
    @Override
    public String getTAG() {
        return ConfirmConnectOfflineDialog.class.getSimpleName();
    }
    
    @Override
    protected void initView(View rootView) {
        try {

            tv_dialog_title = (TextView) rootView.findViewById(R.id.tv_dialog_title);
            tvContent = (TextView) rootView.findViewById(R.id.tvContent);
            dialog_key_btnAccept = (Button) rootView.findViewById(R.id.dialog_key_btnAccept);
            dialog_key_btnCancel = (Button) rootView.findViewById(R.id.dialog_key_btnCancel);
            btn_title_dialog_close = (LinearLayout) rootView.findViewById(R.id.btn_title_dialog_close);
            // The title close button is hidden, so the two buttons, plus the back press that
            // setCancelable(true) allows, are the only ways out; cancelling by back press calls
            // neither listener method.
            btn_title_dialog_close.setVisibility(View.GONE);

            dialog_key_btnAccept.setOnClickListener(this);
            dialog_key_btnCancel.setOnClickListener(this);
            tv_dialog_title.setText(getString(R.string.more_setting_product_info_label_url_app));

            dialog_key_btnAccept.setText(getString(R.string.common_btn_continue));
            dialog_key_btnCancel.setText(getString(R.string.common_btn_cancel));
            setCancelable(true);
            String countItemNotSync = String.valueOf(SQLiteSynchronizeConfig.getInstance().
                    getSyncDataCount());
            // The count is formatted into the resource string as text and the result is parsed as
            // HTML, so the resource string can carry markup.
            tvContent.setText(Html.fromHtml(String.format(getString(R.string.state_internet_label_confirm_connect_offline), countItemNotSync)));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // Dismisses first and then calls onContinue; with no listener set, the choice
                    // is simply dropped.
                    dismiss();
                    if (listener != null) {
                        listener.onContinue();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

                break;
            // Cancel mirrors accept but calls onClose; unlike accept it has no try/catch, so an
            // exception here propagates.
            case R.id.dialog_key_btnCancel:
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's choice from the two buttons; a cancel by back press reaches neither
     * method.
     */
    public interface IConfirmConnectOfflineDialog {
        void onContinue();

        void onClose();
    }
    
    public void setListener(IConfirmConnectOfflineDialog listener) {
        this.listener = listener;
    }
}
