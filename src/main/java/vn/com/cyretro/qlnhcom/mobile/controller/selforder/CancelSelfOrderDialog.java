/*
 * Shows a confirmation dialog for cancelling a self-order and collects a reason before reporting
 * back to the caller. onCreate fills the reason texts, initView finds the views, and
 * onActivityCreated builds the adapter from those reasons, so setupList needs both earlier steps.
 * The adapter keeps one selected row, and the last row opens a free-text box. On accept, typed
 * text is used first; otherwise the selected list reason is used; if neither is usable, a toast
 * asks the user to choose. Close and cancel only dismiss, and only accept calls the listener, with
 * the reason string.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CancelSelfOrderDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Filled in initView and used by setupList; if the view lookup has not run, setupList fails
     * and the failure is logged.
     */
    private ListView listView;

    /**
     * Typed reason; setupList shows it only while the last row is selected and clears it on every
     * row click.
     */
    private EditText reasonInput;

    private ReasonAdapter adapter;
    /**
     * When null, initView hides the message line instead of formatting it.
     */
    private String message;
    private OnClickDialogListener listener;
    /**
     * Reason texts built once in onCreate and copied into the adapter by setupList.
     */
    private List<String> reasons;
    /**
     * No-argument form used when the system recreates the fragment; message and listener then stay
     * null, so no message is shown and accept only dismisses.
     */
    public CancelSelfOrderDialog() {
    }

    @SuppressLint("ValidFragment")
    public CancelSelfOrderDialog(String message, OnClickDialogListener listener) {
        try {
            this.listener = listener;
            this.message = message;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_self_order;
    }

    @Override
    protected int getDialogWidth() {
        // The width is 90% of AppConfig.counter, truncated by the int cast: 1000 gives 900 and 555
        // gives 499.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    public String getTAG() {
        return CancelSelfOrderDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        reasonInput = view.findViewById(R.id.etCancelReason);
        listView = view.findViewById(R.id.lvCancelReasonInvoice);

        // The close button is hidden here, though the listener set below still sends it to the
        // same dismiss path as cancel.
        view.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
        TextView tvMessage = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        title.setText(getString(R.string.delete_self_order_title));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // The message is inserted into a string template and then parsed as HTML, so markup in the
        // template is rendered.
        if (message != null)
            tvMessage.setText(Html.fromHtml(String.format(getString(R.string.delete_self_order_msg_confirm_question), message)));
        else
            tvMessage.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setupList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and cancel dismiss without notifying the listener; only accept can report a
        // reason.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Order matters: the adapter treats the last entry as "other", which needs typed text, so that
     * entry must stay last.
     */
    private List<String> buildReasons() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.delete_self_order_reason_out_of_stock));
        items.add(getString(R.string.delete_self_order_reason_restaurant_close));
        items.add(getString(R.string.delete_self_order_reason_restaurant_over_load));
        items.add(getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
        items.add(getString(R.string.common_label_other));
        return items;
    }

    private void initData() {
        // The list is created before building, so reasons is never null even when building throws;
        // it is just left empty.
        reasons = new ArrayList<>();
        try {
            reasons.addAll(buildReasons());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onClickAccept() {
        // Trimming means a reason of only spaces counts as empty and falls through to the list
        // selection.
        String inputReason = reasonInput.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(inputReason)) {
                // Kiểm tra lý do nhập vào
                if (listener != null) listener.clickButtonPositive(inputReason);
                // Dismisses only after the listener has the reason, so the dialog stays open on
                // the toast path.
                dismiss();
            } else {
                // kiểm tra đã chọn lý do hay chưa
                int selectedPosition = getSelectedPosition();
                // The last row ("other") needs typed text, so it is not a valid choice on its own
                String selectedReason = selectedPosition >= 0 && selectedPosition < adapter.getCount() - 1
                        ? adapter.getItem(selectedPosition) : null;
                if (selectedReason != null) {
                    // Khi chọn từ list
                    if (listener != null) listener.clickButtonPositive(selectedReason);
                    dismiss();
                } else {
                    // Reached when nothing is typed and the selection is the "other" row or out of
                    // range. With five reasons, positions 0 to 3 are accepted and position 4 shows
                    // this toast.
                    ToastMessageDialog dialogNotSelectReason = new ToastMessageDialog(getContext(), getString(R.string.delete_self_order_reason_msg_not_select_reason));
                    dialogNotSelectReason.show();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Any negative index becomes -1; selectedIndex starts at 0, so without a tap the first reason
     * is returned.
     */
    public int getSelectedPosition() {
        if (adapter.getSelectedIndex() >= 0) {
            return adapter.getSelectedIndex();
        } else
            return -1;
    }

    void setupList() {
        try {
            adapter = new ReasonAdapter(getActivity());
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(boolean isLastItemSelected) {
                    try {
                        if (isLastItemSelected) {
                            // Clearing the text on both branches matters: typed text takes
                            // priority in onClickAccept, so stale text would override a later list
                            // choice.
                            reasonInput.setText("");
                            reasonInput.setVisibility(View.VISIBLE);
                            reasonInput.requestFocus();
                            MISACommon.showKeyboard(reasonInput, getContext());
                        } else {
                            reasonInput.setText("");
                            reasonInput.setVisibility(View.GONE);
                            reasonInput.clearFocus();
                            MISACommon.hideKeyboardFromViewAndContext(reasonInput, getContext());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The reasons must already be filled by onCreate; an empty list leaves the dialog with
            // no rows, and accept then shows only the toast.
            adapter.addAll(reasons);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tells the dialog whether the tapped row was the last ("other") row, so it can show or hide
     * the text box.
     */
    interface OnItemClickListener {
        void onItemClicked(boolean isLastItemSelected);
    }
    /**
     * Adapter for a single-choice list in which the selection is one index, not a per-row flag.
     */
    class ReasonAdapter extends BaseInvoiceDetailAdapter<String> {
        /**
         * Starts at 0, so the first reason is checked before any tap.
         */
        private int selectedIndex = 0;

        ReasonAdapter(Context context) {
            super(context, R.layout.item_cancel_reason);
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        OnItemClickListener itemClickListener;

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.item_cancel_reason_tvName);
                viewHolder.checkBox = convertView.findViewById(R.id.item_cancel_reason_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String reason = getItem(position);
            if (reason != null) {
                viewHolder.nameView.setText(reason);
            }
            // Both branches set the checkbox because a recycled row may still show the tick from
            // its previous position.
            if (this.selectedIndex == position) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // Rows alternate between two background selectors by even or odd position.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            }
            // A new listener is set on every bind so the captured position matches the row now
            // shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    if (itemClickListener != null) {
                        // The last item ("other") lets the user type a reason
                        if (position == (getCount() - 1))
                            itemClickListener.onItemClicked(true);
                        else
                            itemClickListener.onItemClicked(false);
                    }
                    // Redraws every row so the old tick clears and only the new index is checked.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }

    }


    /**
     * Receives the typed or chosen reason text when the user accepts.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(String reason);
    }
}
