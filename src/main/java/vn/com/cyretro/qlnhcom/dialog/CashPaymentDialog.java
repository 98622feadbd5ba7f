/*
 * Shows a payment detail in a non-cancelable dialog. onCreateView removes the window title and
 * inflates the layout. initView fills the two header texts and appends a CaPaymentView built from
 * the detail, and onStart sizes the window. The close icon, Cancel and Accept each only dismiss,
 * so the dialog reports nothing back to its caller.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DetailncomeParent;
import vn.com.cyretro.qlnhcom.view.CaPaymentView;

/**
 * A system recreation of this fragment uses the no-argument constructor, so it cannot rebuild
 * it with its title and detail.
 */
@SuppressLint("ValidFragment")
public class CashPaymentDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String subtitle;
    private DetailncomeParent detail;

    public CashPaymentDialog() {
    }

    /**
     * Keeps the values in fields read by initView. A null or empty title or subtitle leaves the
     * layout's own text in place.
     */
    @SuppressLint("ValidFragment")
    public CashPaymentDialog(String title, String subtitle, DetailncomeParent detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    /**
     * A failure part way through is logged, and the view is returned with whatever was set up
     * before it.
     */
    private void initView(View view) {
        try {
            TextView tvDrawerName = view.findViewById(R.id.tvDrawerName);
            TextView tvShiftTime = view.findViewById(R.id.tvShiftTime);
            ImageView imgClose = view.findViewById(R.id.imgClose);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            LinearLayout lnMain = view.findViewById(R.id.lnMain);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (!MISACommon.isNullOrEmpty(title)) {
                tvDrawerName.setText(title);
            }
            if (!MISACommon.isNullOrEmpty(subtitle)) {
                tvShiftTime.setText(subtitle);
            }
            // The payment view spans the full width of lnMain and takes the height its content
            // needs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lnMain.addView(new CaPaymentView(getContext(), detail), lp);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before the window gets its content, as Android
        // requires, so only the layout's own header shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_cash_payment, container, false);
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
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    // Window width is 90% of AppConfig.counter, truncated to int (for example, 800
                    // gives 720), and the height matches the parent.
                    getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            // With cancelable off, back and outside taps do not close the dialog; only its three
            // buttons do.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
