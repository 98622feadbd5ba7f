/*
 * Shows a full-height dialog that the user cannot cancel by back press or outside touch. It lists
 * income detail rows for a cashier and a shift, and has one close action. The activity and the
 * data arrive only through the five-argument constructor; onCreateView inflates the layout and
 * fills it through initView, and onStart sizes the window. Because those fields are not saved,
 * onCreate closes any instance the system restores from saved state.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DetailncomeParent;
import vn.com.cyretro.qlnhcom.view.DetailIncomeItemView;

public class DetailIncomeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Used for its layout inflater in onCreateView, so it must be set through the five-argument
     * constructor before the dialog is shown.
     */
    private Activity activity;
    private String title;
    private List<DetailncomeParent> details;
    private String cashesName;
    private String shiftTime;

    public DetailIncomeDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the
        // activity and rows its caller set, so it is closed; the user opens it again from the
        // screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is added, which is why
        // this happens at the start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_detail_income, null, false);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is 90 percent of AppConfig.counter, truncated (a counter of 1000 gives
                // 900); height fills the parent.
                int width = (int) (AppConfig.counter * 0.9);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Back press and outside touches do not close the dialog, so only the close image and
            // the accept button do.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo view
     */
    public void initView(View view){
        // Any failure while binding is logged, so the dialog still opens even if some of it is
        // unfilled.
        try{
            ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            LinearLayout lnMain = (LinearLayout) view.findViewById(R.id.lnMain);
            TextView txtCashesName = (TextView) view.findViewById(R.id.txtCashesName);
            TextView txtShiftTime = (TextView) view.findViewById(R.id.txtShiftTime);
            txtShiftTime.setText(shiftTime);
            txtCashesName.setText(cashesName);
            txtTitle.setText(title);
            imgClose.setOnClickListener(this);
            // The accept button doubles as the close button and gets the close label, so the
            // dialog shows a single action.
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.dialog_key_btnAccept)).setText(getString(R.string.common_dialog_btn_close));
            // ẩn nút hủy đi
            view.findViewById(R.id.dialog_key_btnCancel).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A null or empty list leaves lnMain empty. Otherwise each row adds one item view, in
            // list order, full width and as tall as its content, built with the row's own type.
            if(details != null && details.size() > 0){
                //Hiển thị chi tiết
                for (DetailncomeParent detail : details) {
                    lnMain.addView(new DetailIncomeItemView(getActivity(),detail,detail.getType()),params);
                }
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public DetailIncomeDialog(Activity activity, String title, String cashesName, String shiftTime, List<DetailncomeParent> details) {
        try {
            this.activity = activity;
            this.title = title;
            this.details = details;
            this.cashesName = cashesName;
            this.shiftTime = shiftTime;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
            case R.id.imgClose:
                try{
                    // Both the accept button and the close image end here, so either one closes
                    // the dialog.
                    MISACommon.disableViewTemporarily(v);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }
}
