/*
 * Shows a help dialog whose body is a WebGuideFragment placed into frmContent, with a fixed title
 * and one close button. The overrides supply BaseDialogFragment with the layout, width and tag,
 * and initView wires the views.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.WebGuideFragment;

public class GuideConnectOfflineDialog extends BaseDialogFragment {

    private Button btnCancel, btnAccept;
    private LinearLayout titleCloseContainer;
    private TextView titleView;

    @Override
    protected int getDialogWidth() {
        // The dialog width is 85 percent of AppConfig.counter.
        return (int) (AppConfig.counter * 0.85);
    }

    @Override
    public String getTAG() {
        return GuideConnectOfflineDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {

            // The dialog is cancelable, so back-press or an outside touch also closes it.
            setCancelable(true);
            titleView = view.findViewById(R.id.tv_dialog_title);
            titleCloseContainer = view.findViewById(R.id.btn_title_dialog_close);
            btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            // The cancel button and the title close control are hidden, leaving the relabelled
            // accept button as the only button.
            btnCancel.setVisibility(View.GONE);
            titleCloseContainer.setVisibility(View.GONE);
            btnAccept.setOnClickListener(this);
            btnAccept.setText(getString(R.string.common_btn_close));
            titleView.setText(getString(R.string.state_internet_label_guide_connect_offline));
            // The guide is added through the child fragment manager, so its lifecycle follows this
            // dialog.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frmContent, new WebGuideFragment(), WebGuideFragment.class.getSimpleName())
                    .commit();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the accept button is handled; it dismisses the dialog.
        if (view.getId() == R.id.dialog_key_btnAccept) {
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_guide_connect_offline_docs;
    }
}
