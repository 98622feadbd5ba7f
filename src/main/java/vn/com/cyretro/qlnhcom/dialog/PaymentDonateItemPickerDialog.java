/*
 * Lets the user choose which promotion items to apply and how much of each. The constructor
 * supplies the candidate PromotionDetailByItem list. setInvoiceDetails and setPromotion must be
 * called before the view is built, because initView wraps each candidate in a SelectableItem,
 * presets its quantity from the invoice, and hides quantity display for BUY_M_SALE_N promotions.
 * Each row's checkbox and quantity entry edit the shared selections list in place. Accept hands
 * the checked items with a positive quantity to the Listener, while Cancel and the close icon
 * report onCancel.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.BaseViewHolder;

public class PaymentDonateItemPickerDialog extends BaseDialog {
    /**
     * Holds one wrapper per candidate, in the order of promotionItems. The adapter and the accept
     * handler both read it, and row edits write through to the wrapped PromotionDetailByItem.
     */
    List<SelectableItem> selections = new ArrayList<>();
    private Promotion promotion;

    public interface Listener {
        void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> selectedItems);

        void onCancel(PaymentDonateItemPickerDialog dialog);
    }

    @BindView(R.id.recyclerItem)
    RecyclerView recyclerItem;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;
    @BindView(R.id.tvTitleQuantity)
    TextView tvTitleQuantity;

    /**
     * May stay null, in which case Accept, Cancel and close do nothing.
     */
    Listener listener;

    ItemAdapter adapter;
    List<PromotionDetailByItem> promotionItems;
    List<SAInvoiceDetail> invoiceDetails;

    /**
     * Returns the total quantity of itemID across all invoice lines, summed with
     * PreciseNumber.add. It returns 0 when there are no details or the id is empty. Example: lines
     * of 1.5 and 2 for the same item give 3.5.
     */
    private double sumQuantity(String itemID) {
        if (invoiceDetails == null || invoiceDetails.isEmpty() || TextUtils.isEmpty(itemID)) return 0;
        double quantity = 0d;
        for (SAInvoiceDetail d : invoiceDetails) {
            if (TextUtils.equals(d.getItemID(), itemID)) {
                quantity = PreciseNumber.add(quantity, d.getQuantity()).getValue();
            }
        }
        return quantity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setInvoiceDetails(List<SAInvoiceDetail> invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    @Override
    protected int getDialogWidth() {
        // The width is a fraction of AppConfig.counter: half on tablet layouts and 90 percent
        // otherwise, so a counter of 1000 gives 500 or 900.
        return (int) ((getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9) * AppConfig.counter);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_pick_donate_item;
    }

    @Override
    public String getTAG() {
        return PaymentDonateItemPickerDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // A null or empty list, as with the no-argument constructor, leaves selections empty,
            // so the list shows no rows.
            if (promotionItems != null && !promotionItems.isEmpty()) {
                for (PromotionDetailByItem pi : promotionItems) {
                    SelectableItem si = new SelectableItem();
                    si.selected = false;
                    si.item = pi;
                    // The preset quantity is capped by what the invoice holds. A promotion
                    // quantity of 3 gives 3 when the invoice has 3.5, gives 2 when it has 2, and
                    // gives 0 when it has none; Accept then skips that row even if it is checked.
                    pi.setSelectedQuantity(Math.min(pi.getQuantity(), sumQuantity(pi.getInventoryItemID())));
                    selections.add(si);
                }
            }

            recyclerItem.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerItem.setAdapter(adapter = new ItemAdapter());

            // BUY_M_SALE_N promotions hide the quantity header here, and ItemViewHolder.bind hides
            // each row's quantity by the same test, so the two checks must stay in step.
            if (promotion != null && promotion.getEPromotionType() == PromotionType.BUY_M_SALE_N) {
                tvTitleQuantity.setVisibility(View.GONE);
            } else {
                tvTitleQuantity.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    public void onDialogKeyBtnAcceptClicked() {
        try {
            if (listener != null) {
                List<PromotionDetailByItem> result = new ArrayList<>();
                for (SelectableItem item : selections) {
                    // Both conditions are needed: a checked row whose quantity is 0 is left out.
                    if (item.selected && item.item.getSelectedQuantity() > 0)
                        result.add(item.item);
                }
                // Nothing usable was picked, so the user is told and the dialog stays open. This
                // method does not dismiss the dialog itself.
                if (result.isEmpty()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.payment_dialog_pick_donate_item_msg_no_item_picked))
                            .show();
                } else {
                    listener.onDone(this, result);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    public void onDialogKeyBtnCancelClicked() {
        try {
            if (listener != null) {
                // Closing is left to the listener; this handler does not dismiss the dialog.
                listener.onCancel(this);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.ivClose)
    public void onIvCloseClicked() {
        try {
            if (listener != null) {
                // Behaves exactly like the Cancel button.
                listener.onCancel(this);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Back presses and outside taps can no longer close the dialog, so Accept, Cancel and
            // the close icon remain the ways out.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public PaymentDonateItemPickerDialog(List<PromotionDetailByItem> promotionItems) {
        // The list is stored as given and is not read until initView runs.
        this.promotionItems = promotionItems;
    }

    public PaymentDonateItemPickerDialog() {
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    getActivity().getLayoutInflater().inflate(R.layout.item_payment_donate, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Rows map one-to-one to selections by position.
            holder.bind(selections.get(position));
        }

        @Override
        public int getItemCount() {
            return selections != null ? selections.size() : 0;
        }
    }

    class ItemViewHolder extends BaseViewHolder<SelectableItem> {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.chkSelector)
        CheckBox chkSelector;

        SelectableItem selection;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // chkSelector must already be bound when super(itemView) returns, because the listener
            // is attached right here. The listener copies the checkbox state into the row's
            // SelectableItem and redraws the row.
            chkSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection.selected = ((CheckBox) v).isChecked();
                    adapter.notifyItemChanged(getAdapterPosition());
                }
            });
        }

        public void bind(SelectableItem item) {
            try {
                // Keeping the current item lets the click handlers, which are set once per holder,
                // act on whichever row the holder shows now.
                selection = item;
                chkSelector.setChecked(item.selected);
                tvName.setText(item.item.getInventoryItemName());
                if (promotion != null && promotion.getEPromotionType() == PromotionType.BUY_M_SALE_N) {
                    tvQuantity.setVisibility(View.GONE);
                } else {
                    tvQuantity.setVisibility(View.VISIBLE);
                    tvQuantity.setText(MISACommon.formatQuantity(item.item.getSelectedQuantity()));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.root)
        void clickRoot() {
            try {
                // A tap anywhere on the row goes through the checkbox's own click listener, so the
                // toggle and the selected flag stay in sync.
                chkSelector.performClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.tvQuantity)
        void setQuantity() {
            try {
                // Opens a numeric keyboard seeded with the quantity currently shown, parsed back
                // from the formatted text.
                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(PaymentDonateItemPickerDialog.this.getContext(), MISACommon.parseNumber(tvQuantity.getText().toString()), 1.0, PaymentDonateItemPickerDialog.this.getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            dialog.dismiss();
                            // The entered value is stored on the PromotionDetailByItem, and the
                            // rebind then shows it in tvQuantity.
                            selection.item.setSelectedQuantity(value);
                            adapter.notifyItemChanged(getAdapterPosition());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, ValueFormatType.QUANTITY);
                dialog.show(PaymentDonateItemPickerDialog.this.getFragmentManager(), KeyboardDialog.class.getSimpleName());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Pairs a candidate item with its checked state; the chosen quantity itself lives on the item.
     */
    class SelectableItem {
        boolean selected;
        PromotionDetailByItem item;
    }
}
