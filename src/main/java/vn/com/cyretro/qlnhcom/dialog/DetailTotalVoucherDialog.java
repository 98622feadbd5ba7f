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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ReportShiftDetailAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;

/**
 * Dialog chi tiết tổng số voucher
 */
public class DetailTotalVoucherDialog extends DialogFragment implements View.OnClickListener {
    private ImageView imgClose;// Nút đóng dialog
    private RecyclerView rvData;
    private TextView txtCashesName;// Tên quầy bán
    private TextView txtShiftTime;// Khung giờ
    private TextView txtTotalQuantity;// Tổng số lượng voucher
    private TextView txtTotalValue;// Tổng giá trị voucher
    private TextView tvVoucherCodeTitle;

    /** store dữ liệu để hiển thị*/
    private List<ReportShiftDetail> dataList;
    private ReportShiftDetailAdapter adapter;
    private String cashesName;// Tên quầy bán
    private String shiftTime;// Khung giờ
    /**
     * This activity inflates the layout, so the constructor with arguments must be used or
     * onCreateView fails; onCreate closes a dialog the system makes again without it.
     */
    private Activity activity;

    public DetailTotalVoucherDialog() {

    }


    /**
     * Khởi tạo dialog chi tiết tổng số voucher
     *
     * @param activity Activity tham chiếu
     */
    @SuppressLint("ValidFragment")
    public DetailTotalVoucherDialog(Activity activity, String cashesName, String shiftTime, List<ReportShiftDetail> dataList) {
        try {
            this.activity = activity;
            this.dataList = dataList;
            this.cashesName = cashesName;
            this.shiftTime = shiftTime;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the content is attached, so this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater activityInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = activityInflater.inflate(
                R.layout.dialog_detail_total_voucher, null, false);
        try {
            initView(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The dialog takes 90% of the screen width; for example, a 1000px screen gives
                // 900px.
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Turning off cancel leaves the close icon and close button as the only ways out.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo view
     *
     * @param rootView
     */
    public void initView(View rootView) {
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        rvData = (RecyclerView) rootView.findViewById(R.id.rvData);
        txtCashesName = (TextView) rootView.findViewById(R.id.txtCashesName);
        txtShiftTime = (TextView) rootView.findViewById(R.id.txtShiftTime);
        txtTotalQuantity = (TextView) rootView.findViewById(R.id.txtTotalQuantity);
        txtTotalValue = (TextView) rootView.findViewById(R.id.txtTotalValue);
        tvVoucherCodeTitle = rootView.findViewById(R.id.tvVoucherCodeTitle);

        if (PermissionManager.getInstance().canIssueVoucherCardForeign()){
            tvVoucherCodeTitle.setText(R.string.issue_voucher_code);
        }

        txtShiftTime.setText(shiftTime);
        txtCashesName.setText(cashesName);
        imgClose.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialog_key_btnAccept)).setText(getString(R.string.common_dialog_btn_close));
        rootView.findViewById(R.id.dialog_key_btnCancel).setVisibility(View.GONE);

        adapter = new ReportShiftDetailAdapter(getActivity());

        final LinearLayoutManager lmData = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvData.setHasFixedSize(true);
        rvData.setLayoutManager(lmData);
        // A null list is replaced with an empty one, so the adapter and the totals still work and
        // show zero.
        if (dataList == null) dataList = new ArrayList<>();
        adapter.setData(dataList);
        rvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Totals are computed only once here, so later changes to dataList do not update them.
        updateTotals();
    }

    /**
     * Khởi tạo dữ liệu cho controll trên view
     */
    private void updateTotals() {
        try {
            int totalQuantity = 0;
            double totalValue = 0;
            if (dataList != null && dataList.size() > 0) {
                // Duyệt qua từng dòng dữ liệu để lấy ra tổng số lượng và tổng giá trị
                for (ReportShiftDetail item : dataList) {
                    totalQuantity += item.getVoucherQuantity();
                    totalValue += item.getAmount();
                }
            }

            txtTotalQuantity.setText(String.valueOf(totalQuantity));
            txtTotalValue.setText(MISACommon.formatAmountWithMinDigits(totalValue));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                try {
                    // The view is disabled briefly so a double tap does not run dismiss twice.
                    MISACommon.disableViewTemporarily(view);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // Đóng dialog
                    MISACommon.disableViewTemporarily(view);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            default:
                break;
        }
    }
}
