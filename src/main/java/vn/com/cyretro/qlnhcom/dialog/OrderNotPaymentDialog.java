/*
 * Shows a read-only list of orders in a vertical RecyclerView with their summed total, offering
 * only a close button. The caller passes the list through setOrders before the view is built.
 * initView then hides the cancel button, relabels the accept button as close, and fills the list
 * from that field once. Closing only dismisses.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.OrderNotPaymentAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;

public class OrderNotPaymentDialog extends BaseDialog {

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.rvOrderNotPayment)
    RecyclerView rvOrderNotPayment;
    /**
     * Creates the dialog with an empty arguments bundle; orders come only from setOrders.
     */
    public static OrderNotPaymentDialog newInstance() {
        Bundle args = new Bundle();

        OrderNotPaymentDialog fragment = new OrderNotPaymentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private List<Order> orders;
    /**
     * Keeps the caller's list reference, which setupRecyclerView hands to the adapter.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_order_not_payment;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.counter, truncated, e.g. 1280 gives 768.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    public String getTAG() {
        return OrderNotPaymentDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View mView) {
        try {
            btnCancel.setVisibility(View.GONE);
            btnAccept.setText(getString(R.string.common_btn_close));
            setupRecyclerView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    @BindView(R.id.tvTableOrWaitingNoTitle)
    TextView tvTableOrWaitingNoTitle;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    private OrderNotPaymentAdapter adapter;
    private void setupRecyclerView() {
        try {
            // With no orders the adapter is never created and the total text keeps its layout
            // default.
            if (orders == null || orders.isEmpty()) {
                return;
            }
            adapter = new OrderNotPaymentAdapter(getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            rvOrderNotPayment.setHasFixedSize(true);
            rvOrderNotPayment.setLayoutManager(layoutManager);
            adapter.setData(orders);
            rvOrderNotPayment.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The total is computed from the adapter's data after it is set, so it covers the same
            // orders the list shows.
            tvTotalAmount.setText(MISACommon.formatAmount(calculateTotalAmount()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private double calculateTotalAmount() {
        double total = 0;
        try {
            if (adapter == null || adapter.getData() == null) {
                return total;
            }
            // Sums getTotalAmount over every order, e.g. 120000 and 45500 give 165500; if an
            // exception occurs partway, it is logged and the partial sum is returned.
            for (Order order : adapter.getData()) {
                total += order.getTotalAmount();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return total;
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try{
            dismiss();
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }

}
