/*
 * Shows a notification of out-of-stock orders as a list inside a dialog. newInstance creates it
 * with an empty argument bundle. The caller then sets the Notification and the adapter listener,
 * and both must be set before initView runs, because initView reads them only once. initView wires
 * a vertical RecyclerView to RecycleViewOutOfStockListAdapter with the notification's orders. It
 * hides the cancel and close buttons, which leaves the accept button labelled as "close" as the
 * only way out.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Notification;

public class OutOfStockDialog  extends BaseDialogFragment {
    private TextView titleView;
    private TextView dialogTitle;
    private RecyclerView recyclerView;

    private LinearLayout closeButton;
    private Button acceptButton;
    private Button cancelButton;
    private RecycleViewOutOfStockListAdapter adapter;

    /**
     * Supplies both the adapter's order list and the header title text.
     */
    private Notification notification;

    public static OutOfStockDialog newInstance(){
        OutOfStockDialog dialog = new OutOfStockDialog();
        Bundle bundle = new Bundle();


        dialog.setArguments(bundle);

        return dialog;
    }
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
    /**
     * Passed to the adapter, so row actions go straight to the caller and not through this dialog.
     */
    private RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener listener;

    public void setListener(RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener listener) {
        this.listener = listener;
    }
    @Override
    protected int getDialogWidth() {

        // Half of AppConfig.counter, e.g. 1000 gives 500.
        return (int) (0.5 * AppConfig.counter);
    }


    @Override
    public String getTAG() {
        return OutOfStockDialog.class.getSimpleName();
    }
    @Override
    protected void initView(View mRvContent){
        try {

            titleView = mRvContent.findViewById(R.id.tvItemOutOfStockTitle);
            dialogTitle = mRvContent.findViewById(R.id.tv_dialog_title);
            recyclerView = mRvContent.findViewById(R.id.recyclerOutOfStock);


            acceptButton = mRvContent.findViewById(R.id.dialog_key_btnAccept);
            cancelButton =  mRvContent.findViewById(R.id.dialog_key_btnCancel);
            closeButton = mRvContent.findViewById(R.id.btn_title_dialog_close);

            // Both are hidden, so the accept button is the only visible control that dismisses the
            // dialog.
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            adapter = new RecycleViewOutOfStockListAdapter(getActivity());
            if (listener != null) {
                adapter.setListener(listener);
            }
            if (notification != null) {
                adapter.setOrders(notification.getListOrder());
            }
            // The list's own size does not change with its content, so RecyclerView can skip
            // re-measuring itself on adapter updates.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);


            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            acceptButton.setText(getString(R.string.common_close));
            dialogTitle.setText(getString(R.string.common_title_dialog_notification_out_of_stock));

            // Unlike the guarded steps above, this dereferences notification directly. If it is
            // null, the catch logs the exception and the accept button never gets its click
            // listener.
            titleView.setText(this.notification.getTitle());
            acceptButton.setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids only dismiss. Only the accept button has this listener attached in initView.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
                this.dismiss();
                break;
            case R.id.dialog_key_btnAccept:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notification_out_of_stock_list;
    }
}
