/*
 * Shows a confirmation dialog for cancelling an order, listing cancel reasons to pick from and the
 * order number in its message. Reasons are loaded in onCreate, either from the branch database
 * filtered to the cancel-order kind or from OrderBusinessHelper when setUseLocalData(true) was
 * called first. They are then bound to the list in onActivityCreated. Close and cancel report
 * clickButtonNegative(0). Accept reports clickButtonPositive(0, reason), unless a reason is
 * required and none is selected; then a toast asks for one and the dialog stays open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CancelReasonAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * chưc năng: Dialog huy don hang
 */
public class CancelOrderDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives the dialog's result; this dialog passes position 0 to both callbacks.
     */
    private OnClickDialogListener listener;

    private Order order;
    /**
     * When true, accept is refused until a reason row is selected.
     */
    private boolean requireReason;
    private List<CancelReason> cancelReasons;
    private CancelReasonAdapter reasonAdapter;
    private ListView listView;
    /**
     * Read only by initData during onCreate, so setUseLocalData must be called before the fragment
     * is created for it to change the reason source.
     */
    private boolean useLocalData;

    public CancelOrderDialog() {}

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_order;
    }

    /**
     * Lay ve class name
     */
    @Override
    public String getTAG() {
        return CancelOrderDialog.class.getSimpleName();
    }

    /**
     * ham khoi tao
     */
    @SuppressLint("ValidFragment")
    public CancelOrderDialog(Context context, Order order, boolean requireReason, OnClickDialogListener listener) {
        // Only stores the arguments; the Context parameter is not kept.
        try {
            this.listener = listener;
            this.order = order;
            this.requireReason = requireReason;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * Khoi tao du lieu
     */
    private void initData() {
        cancelReasons = new ArrayList<>();
        if(!useLocalData){
            // Reasons for the cached branch replace the empty list created above, and the loaded
            // list is then passed to the filter for the CANCEL_ORDER kind.
            cancelReasons=SQLiteAreaBL.getInstance().getAllCancelReason(MISACommon.getCachedBranchId());
            InventoryItemFilterUtils.filterCancelReasonsByType(CancelReasonKind.CANCEL_ORDER, cancelReasons);
        } else {
            cancelReasons = OrderBusinessHelper.getCancelReasons();
        }
    }

    /**
     * Khoi tao cac view co trong dialog
     */
    @Override
    public void initView(View view) {
        listView=view.findViewById(R.id.dialog_question_delete_order_listview);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        TextView txtMsg = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        title.setText(getResources().getString(R.string.cancel_order_label_title));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        Resources res = getResources();
        // The order number is joined onto MISACommon.getEmptyString(), so the format template
        // receives it as text.
        final String text = String.format(res.getString(R.string.cancel_order_label_confirm), MISACommon.getEmptyString()
                + order.getOrderNo());
        txtMsg.setText(text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Relies on cancelReasons from onCreate's initData and on listView found in initView;
            // any failure here is only logged, leaving the list empty.
            reasonAdapter=new CancelReasonAdapter(getContext());
            reasonAdapter.addAll(cancelReasons);
            listView.setAdapter(reasonAdapter);
            // The list view's height is set from the number of reasons instead of being left to
            // the layout.
            listView.setLayoutParams(CommonHelper.getListViewLayoutParams(getContext(), cancelReasons.size()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface OnClickDialogListener {
        void clickButtonPositive(int position, CancelReason canelReason);

        void clickButtonNegative(int position);
    }

    /**
     * ham xay ra su kien click
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_title_dialog_close || i == R.id.dialog_key_btnCancel) {
            try {
                listener.clickButtonNegative(0);
                this.dismiss();
            } catch (Exception ex) {
                MISACommon.logError(ex, "Error");
            }
        } else if (i == R.id.dialog_key_btnAccept) {
            try {
                // Without requireReason the positive callback gets a null reason when none is
                // picked, so listeners must accept null here.
                if(!requireReason){
                    listener.clickButtonPositive(0,getSelectedReason());
                    this.dismiss();
                } else if(getSelectedReason()!=null){
                    listener.clickButtonPositive(0,getSelectedReason());
                    this.dismiss();
                }else{
                    showToast(R.string.cancel_order_msg_select_reason);
                }
            } catch (Exception ex) {
                MISACommon.logError(ex, "Error");
            }
        }
    }
    @Override
    protected int getDialogWidth() {
        // Example: with AppConfig.counter at 1000 the dialog is 550 wide; the cast drops any
        // fraction.
        return (int) (AppConfig.counter * 0.55);
    }

    public CancelReason getSelectedReason(){
        // Any negative selected position, such as -1, yields null; otherwise the adapter item at
        // that position is cast to CancelReason.
        if(reasonAdapter.getSelectedPosition()>=0){
            return (CancelReason) reasonAdapter.getItem(reasonAdapter.getSelectedPosition());
        }
        return null;
    }

    public void setUseLocalData(boolean useLocalData) {
        this.useLocalData = useLocalData;
    }

    private void showToast(int messageId) {
        try {
            // Failures creating or showing the toast are logged, not thrown, so onClick continues
            // normally.
            new ToastMessageDialog(getActivity(), getString(messageId)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
