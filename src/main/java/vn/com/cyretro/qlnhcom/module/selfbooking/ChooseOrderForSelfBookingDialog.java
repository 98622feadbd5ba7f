/*
 * Shows a list of orders under the given table name, lets the user pick one and reports either the
 * pick or a cancel through ChooseOrderListener. initView binds the views with ButterKnife, builds
 * the adapter over the orders and wires close, cancel and accept. Accept needs a selection and
 * otherwise shows a toast. A dialog that has no orders dismisses itself before binding, and
 * onDestroyView releases the bindings.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;

public class ChooseOrderForSelfBookingDialog extends BaseDialogFragment {

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.btn_title_dialog_close)
    View btnClose;
    @BindView(R.id.tvClose)
    TextView tvClose;
    @BindView(R.id.tvAccept)
    TextView tvAccept;

    private final List<Order> orders;
    private final String tableName;

    Unbinder unbinder;
    /**
     * May be null; only the accept path checks it before calling.
     */
    ChooseOrderListener chooseOrderListener;

    /**
     * Used by the framework when the dialog is re-created; it has no data then and closes itself.
     */
    public ChooseOrderForSelfBookingDialog() {
        this(null, null, null);
    }

    public ChooseOrderForSelfBookingDialog(List<Order> orders, String tableName, ChooseOrderListener chooseOrderListener) {
        this.orders = orders;
        this.tableName = tableName;
        this.chooseOrderListener = chooseOrderListener;
    }

    @Override
    public String getTAG() {
        return "ChooseOrderForSelfBookingDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_order_for_self_booking;
    }

    @Override
    protected int getDialogWidth() {
        return (int) (MISACommon.isTablet() ? AppConfig.counter * 0.5 : AppConfig.counter * 0.9);
    }

    @Override
    protected void initView(View view) {
        // Returns before binding, so unbinder stays null, which onDestroyView checks for.
        if (orders == null) {
            dismiss();
            return;
        }
        // Must run before any annotated field is used, because until then they are all null.
        unbinder = ButterKnife.bind(this, view);
        ChooseOrderForSelfBookingAdapter adapter = new ChooseOrderForSelfBookingAdapter(orders);
        rvData.setAdapter(adapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        tvTitle.setText(tableName);
        btnClose.setOnClickListener(v -> {
            chooseOrderListener.cancel();
            dismiss();
        });
        tvClose.setOnClickListener(v -> {
            chooseOrderListener.cancel();
            dismiss();
        });
        tvAccept.setOnClickListener(v -> {
            // Leaves the dialog open and sends no callback while nothing is selected.
            if (adapter.getOrderSelected() == null) {
                Toast.makeText(getContext(), getString(R.string.merge_order_msg_not_select_order_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseOrderListener != null) {
                chooseOrderListener.picked(adapter.getOrderSelected());
            }
            dismiss();
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the dialog closed itself before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public interface ChooseOrderListener {
        void picked(Order order);
        void cancel();
    }
}
