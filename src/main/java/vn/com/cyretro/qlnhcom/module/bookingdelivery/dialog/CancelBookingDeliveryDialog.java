/*
 * A dialog fragment that lists cancel reasons for a delivery booking and lets the user pick one
 * before confirming. initView finds the views, then configView wires the clicks and fills the
 * RecyclerView from the business layer's reason list. Tapping a row stores its position in a field
 * shared by the dialog and its inner adapter, then redraws all rows so only that row's checkbox is
 * checked. Accept passes the chosen reason to the registered IActionHandler. Close and cancel
 * report onCancel and dismiss the dialog.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CancelBookingDeliveryDialog extends BaseDialogFragment {

    /**
     * The same list instance the adapter shows, so a stored row position indexes it directly.
     */
    private List<CancelBookingDeliveryReason> mReasonList;
    private ReasonAdapter mReasonAdapter;
    private IActionHandler mActionHandler;

    private TextView tvTitle;
    private View tvClose;
    private RecyclerView rvReason;
    private Button btnAccept;
    private Button btnCancel;

    /**
     * Index of the chosen reason in mReasonList, or -1 while nothing is chosen. It is written by
     * the adapter's row click listener.
     */
    private int mReasonSelectPosition = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title close button and the cancel button share this branch. Both notify onCancel
            // when a handler is registered, then dismiss.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                if (mActionHandler != null) {
                    mActionHandler.onCancel();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_key_btnAccept:
                // Accept does not dismiss the dialog here; closing after acceptance is left to the
                // handler.
                onAcceptClick();
                break;
            default:
                break;
        }
    }

    private void configView() {
        tvTitle.setText(getResources().getString(R.string.booking_delivery_label_reject_booking_delivery));
        tvClose.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The adapter must exist before the RecyclerView is set up, since initReasonRecycleView
        // attaches mReasonAdapter.
        initReasonAdapter();
        initReasonRecycleView();
    }

    private void initReasonAdapter() {
        mReasonList = BookingDeliveryBusiness.getCancelBookingDeliveryReasonList();
        mReasonAdapter = new ReasonAdapter(getActivity(),mReasonList);
    }

    private void initReasonRecycleView() {
        rvReason.setHasFixedSize(true);
        rvReason.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        rvReason.setAdapter(mReasonAdapter);

    }

    /**
     * Any exception while building or showing the toast is logged instead of propagated.
     */
    private void showToast(int messageResId) {
        try {
            new ToastMessageDialog(getContext(), getString(messageResId)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onAcceptClick() {
        try {
            // With no reason chosen, a toast asks the user to pick one and the handler is not
            // called.
            if (mReasonSelectPosition == -1) {
                showToast(R.string.cancel_order_msg_select_reason);
            } else {
                if (mActionHandler != null) {
                    // Without a registered handler, a valid accept click has no visible effect.
                    mActionHandler.onAccept(mReasonList.get(mReasonSelectPosition));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    protected int getDialogWidth() {
        // On tablets the width is 55% of AppConfig.counter, so a counter of 1000 gives 550.
        // Otherwise the dialog fills the window width.
        return getResources().getBoolean(R.bool.isTab) ?
                (int) (AppConfig.counter * 0.55) : WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return CancelBookingDeliveryDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvClose = view.findViewById(R.id.btn_title_dialog_close);
        rvReason = view.findViewById(R.id.rvReason);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);

        // configView runs only after every view field is assigned, because it uses each of them.
        configView();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_cancel_order_delivery;
    }

    // -----------------------------------------------------------------
    // Adapter
    // -----------------------------------------------------------------

    class ReasonAdapter extends CommonBaseAdapter<CancelBookingDeliveryReason> {

        public ReasonAdapter(Context context, List<CancelBookingDeliveryReason> listData) {
            super(context, listData);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_cancel_reason;
        }

        @Override
        protected void onViewHolderCreated(ViewHolder holder) {
            super.onViewHolderCreated(holder);
            // The listener reads the position from the tag set in onBindDataToView, so it stays
            // correct after the holder is rebound to another row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    mReasonSelectPosition = position;
                    // A full redraw unchecks the previously chosen row as well as checking the new
                    // one.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void onBindDataToView(ViewHolder holder, CancelBookingDeliveryReason data, int position) {
            TextView tvReasonName = (TextView) holder.findViewCached(R.id.item_cancel_reason_tvName);
            CheckBox ckReason = (CheckBox) holder.findViewCached(R.id.item_cancel_reason_checkbox);
            holder.itemView.setTag(position);

            tvReasonName.setText(data.getTitle());

            // Checked state is set both ways on every bind because recycled holders keep their old
            // checkbox state.
            if (mReasonSelectPosition == position) {
                ckReason.setChecked(true);
            } else {
                ckReason.setChecked(false);
            }

            // Even positions use one background selector and odd positions the other, giving
            // alternating row shading.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            }
        }
    }

    // -----------------------------------------------------------------
    // Interface
    // -----------------------------------------------------------------

    public interface IActionHandler {

        void onCancel();

        void onAccept(CancelBookingDeliveryReason reason);
    }

    /**
     * Only one handler is held; a later registration replaces the earlier one.
     */
    public void registerActionHandler(IActionHandler handler) {
        mActionHandler = handler;
    }
}
