/*
 * Shows one order as a list in a RecyclerView. The caller supplies a flat List<Object> mixing an
 * OrderHeaderItem, OrderDetailGrab lines and an OrderSummaryItem. getItemViewType maps each entry
 * by its runtime class to a code from 0 to 3, and onCreateViewHolder turns that code into a layout
 * and a holder subclass. onBindViewHolder then passes the raw entry to that holder's bindData,
 * which casts it back, so the two switches must stay in step. The list is held by reference and
 * replaced as a whole through setItems.
 */
package jalbevia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.GrabCancelReason;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.object.notification.EnumPartnerOrderState;

public class JalbeViaAdapter extends RecyclerView.Adapter<JalbeViaAdapter.BaseOrderViewHolder> {

    /**
     * May be null: getItemCount then reports 0, so RecyclerView asks for no positions. Changes
     * made to this list from outside, without setItems, are not announced to the RecyclerView.
     */
    private List<Object> items;
    private final Context context;

    public JalbeViaAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public void onBindViewHolder(@NonNull BaseOrderViewHolder holder, int position) {
        // The holder was created for the view type that getItemViewType chose from this same
        // entry, so the cast inside bindData matches that entry's class.
        holder.bindData(this.items.get(position));
    }

    @NonNull
    @Override
    public BaseOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes must match getItemViewType: 0 is the header, 1 a top-level line and 2 the summary.
        // Any other code, including 3, gets the child-line layout. Each inflate passes parent only
        // for layout params; false lets RecyclerView attach the view itself.
        switch (viewType) {

            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_detail_header_view, parent, false);
                return new OrderHeaderViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_item_view, parent, false);
                return new OrderItemViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_detail_footer_view, parent, false);
                return new OrderSummaryViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_child_item_view, parent, false);
                return new OrderChildItemViewHolder(view);
            }
        }
    }

    public void setItems(List<Object> newItems) {
        try {
            this.items = newItems;
            // No diff is computed, so every row is rebound. An exception is logged and swallowed,
            // and the new list stays assigned.
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if (this.items != null) {
            return this.items.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: the two wrapper classes come first, then an OrderDetailGrab
        // with a null parent ID is a main line. An OrderDetailGrab with any non-null parent ID
        // gets 3 and is drawn as a child. An entry of any other class also gets 3, and
        // OrderChildItemViewHolder casts it to OrderDetailGrab, so only these three classes belong
        // in the list.
        Object item = this.items.get(position);

        if (item instanceof OrderHeaderItem) {
            return 0;
        } else if (item instanceof OrderSummaryItem) {
            return 2;
        } else if (item instanceof OrderDetailGrab && ((OrderDetailGrab) item).getParentID() == null) {
            return 1;
        }

        return 3;
    }


    /**
     * Lets one adapter type hold four layouts; each subclass casts the Object it receives to the
     * class that getItemViewType matched.
     */
    static abstract class BaseOrderViewHolder extends RecyclerView.ViewHolder {
        public BaseOrderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bindData(Object item);
    }

    /**
     * Binds bill number, order time, customer, delivery note and cancel state for one JalbeVia.
     */
    static class OrderHeaderViewHolder extends BaseOrderViewHolder {

        TextView orderNoText;
        TextView timeText;
        TextView timeDriverComeText;
        TextView customerInfoText;
        TextView noteText;
        LinearLayout noteLayout;
        LinearLayout customerInfoLayout;
        LinearLayout cancelReasonLayout;
        TextView cancelReasonText;
        ImageView statusCancelImage;
        /**
         * Looks up each child view once, so bindData, which runs again on every recycle, only sets
         * values.
         */
        public OrderHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.orderNoText = itemView.findViewById(R.id.tvOrderNo);
            this.timeText = itemView.findViewById(R.id.tvTime);
            this.timeDriverComeText = itemView.findViewById(R.id.tvTimeDriverCome);
            this.customerInfoText = itemView.findViewById(R.id.tvCustomerInfo);
            this.noteText = itemView.findViewById(R.id.tvNote);
            this.noteLayout = itemView.findViewById(R.id.layoutNote);
            this.customerInfoLayout = itemView.findViewById(R.id.layoutCustomerInfo);
            this.cancelReasonLayout = itemView.findViewById(R.id.layoutCancelReason);
            this.cancelReasonText = itemView.findViewById(R.id.tvCancelReason);
            this.statusCancelImage = itemView.findViewById(R.id.ivStatusCancel);
        }

        @Override
        void bindData(Object item) {
            OrderHeaderItem orderHeaderItem = (OrderHeaderItem) item;
            // The wrapped order must be non-null because getBillNo is called on it without a
            // check.
            JalbeVia order = orderHeaderItem.getOrder();
            this.orderNoText.setText(order.getBillNo());

            // Every view is either filled or hidden in both branches, because a recycled holder
            // still shows whatever the previous order left in it.
            if (order.getOrderDate() != null) {
                // In the usual pattern letters, hh with a gives a 12-hour clock and a marker, so
                // 14:05 shows its hour as 02 followed by PM.
                String time = DateTimeUtils.formatDate(order.getOrderDate(), "dd/MM/yyyy hh:mm a");
                this.timeText.setText(time);
                this.timeText.setVisibility(View.VISIBLE);
            } else {
                this.timeText.setVisibility(View.GONE);
            }

            // Cleared on every bind; nothing here fills it.
            this.timeDriverComeText.setText("");
            // thiết lập thông tin khách hàng
            String customerInfo = "";
            // The name and phone are joined without a space: a name "ABC" with phone "0901" gives
            // "ABC(0901)", a phone alone gives "(0901)", and neither hides the whole row.
            if (order.getCustomerName() != null) {
                customerInfo = order.getCustomerName();
            }

            String customerTel = order.getCustomerTel();
            if (!MISACommon.isNullOrEmpty(customerTel)) {
                customerInfo += "(" + customerTel + ")";
            }

            if (!MISACommon.isNullOrEmpty(customerInfo)) {
                this.customerInfoText.setText(customerInfo);
                this.customerInfoLayout.setVisibility(View.VISIBLE);
            } else {
                this.customerInfoLayout.setVisibility(View.GONE);
            }


            // The text is cleared as well as hidden, so a recycled row cannot keep an older note.
            String deliveryNote = order.getDeliveryNote();
            if (!MISACommon.isNullOrEmpty(deliveryNote)) {
                this.noteText.setText(deliveryNote);
                this.noteLayout.setVisibility(View.VISIBLE);
            } else {
                this.noteText.setText("");
                this.noteLayout.setVisibility(View.GONE);
            }

            // StringUtils.equals is null-safe, so an order with no partner state counts as not
            // cancelled.
            boolean isCancelled = StringUtils.equals(order.getPartnerOrderState(), EnumPartnerOrderState.CANCELLED.getValue());
            if (isCancelled) {
                // lấy lý do hủy
                String cancelReason = order.getCancelReasonName();

                // trường hợp lý do hủy null
                if (MISACommon.isNullOrEmpty(cancelReason) && !MISACommon.isNullOrEmpty(order.getErrorMessage())) {
                    // Fallback chain: the stored reason name, then the name GrabCancelReason maps
                    // from the error message, then the raw error message. If both the reason and
                    // the message are empty, the reason stays empty.
                    cancelReason = GrabCancelReason.getCancelReasonName(order.getErrorMessage());
                    if (MISACommon.isNullOrEmpty(cancelReason)) {
                        cancelReason = order.getErrorMessage();
                    }
                }

                // The cancel icon shows for any cancelled order, even when no reason text could be
                // found.
                this.statusCancelImage.setVisibility(View.VISIBLE);
                if (!MISACommon.isNullOrEmpty(cancelReason)) {
                    this.cancelReasonLayout.setVisibility(View.VISIBLE);
                    this.cancelReasonText.setText(cancelReason);
                } else {
                    this.cancelReasonLayout.setVisibility(View.GONE);
                }
            } else {
                this.statusCancelImage.setVisibility(View.GONE);
                this.cancelReasonLayout.setVisibility(View.GONE);
            }
        }
    }

    static class OrderSummaryViewHolder extends BaseOrderViewHolder {

        TextView totalItemAmountText;
        TextView discountAmountAfterTaxText;
        TextView discountAmountBeforeTaxText;
        TextView remainAmountText;
        TextView taxAmountText;
        LinearLayout discountBeforeTaxLayout;
        LinearLayout discountAfterTaxLayout;
        LinearLayout taxLayout;
        public OrderSummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.totalItemAmountText = itemView.findViewById(R.id.tvTotalItemAmount);
            this.discountAmountAfterTaxText = itemView.findViewById(R.id.tvDiscountAmountAfterTax);
            this.discountAmountBeforeTaxText = itemView.findViewById(R.id.tvDiscountAmountBeforeTax);
            this.remainAmountText = itemView.findViewById(R.id.tvRemainAmount);
            this.taxAmountText = itemView.findViewById(R.id.tvTaxAmount);
            this.discountBeforeTaxLayout = itemView.findViewById(R.id.llDiscountBeforeTax);
            this.discountAfterTaxLayout = itemView.findViewById(R.id.llDiscountAfterTax);
            this.taxLayout = itemView.findViewById(R.id.llTax);
        }

        @Override
        void bindData(Object item) {
            OrderSummaryItem orderSummary = (OrderSummaryItem) item;
            // On a null wrapper or order, it returns without touching the views, so they keep what
            // they showed before.
            if (orderSummary == null) return;
            if (orderSummary.getOrder() == null)
                return;
            JalbeVia order = orderSummary.getOrder();
            if (order != null) {
                this.totalItemAmountText.setText(MISACommon.formatAmountWithMinDigits(order.getSubtotal()));
                double discountOtherPromotionAmount = 0;
                // The zero check keeps 0 as positive zero; multiplying 0.0 by -1 would give -0.0.
                // A promotion of 5000 is shown as -5000.
                if (order.getOtherPromotionAmount() != 0) {
                    discountOtherPromotionAmount = -1 * order.getOtherPromotionAmount();
                }

                // Both discount rows get the same negative value; the branch below decides which
                // row is visible.
                this.discountAmountBeforeTaxText.setText(MISACommon.formatAmountWithMinDigits(discountOtherPromotionAmount));
                this.discountAmountAfterTaxText.setText(MISACommon.formatAmountWithMinDigits(discountOtherPromotionAmount));
                this.remainAmountText.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
                this.taxAmountText.setText(MISACommon.formatAmount(order.getTax()));

                // For INDO, tax-before-promotion shows the after-tax discount row and hides the
                // before-tax one, otherwise the reverse, and the tax row is always shown. Every
                // other national type shows only the after-tax discount row and hides tax.
                if (PermissionManager.getNationalType() == NationalLanguage2.INDO) {

                    this.discountBeforeTaxLayout.setVisibility(order.isCalcTaxBeforePromotion() ? View.GONE : View.VISIBLE);
                    this.discountAfterTaxLayout.setVisibility(order.isCalcTaxBeforePromotion() ? View.VISIBLE : View.GONE);

                    this.taxLayout.setVisibility(View.VISIBLE);
                } else {
                    this.discountAfterTaxLayout.setVisibility(View.VISIBLE);
                    this.discountBeforeTaxLayout.setVisibility(View.GONE);
                    this.taxLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    static class OrderItemViewHolder extends BaseOrderViewHolder {

        TextView nameText;
        TextView quantityText;
        TextView amountText;
        TextView descriptionText;
        public OrderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvItemName);
            this.quantityText = itemView.findViewById(R.id.tvQuantity);
            this.amountText = itemView.findViewById(R.id.tvAmount);
            this.descriptionText = itemView.findViewById(R.id.tvDescription);
        }

        @Override
        void bindData(Object item) {
            OrderDetailGrab orderDetail = (OrderDetailGrab) item;
            if (orderDetail != null) {
                this.nameText.setText(orderDetail.getItemName());
                this.quantityText.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                this.amountText.setText(MISACommon.formatAmountWithMinDigits(orderDetail.getAmount()));
                // The text is set even while hidden: a null description formats as "(null)" but
                // stays GONE, and "extra" shows as "(extra)".
                this.descriptionText.setVisibility(MISACommon.isNullOrEmpty(orderDetail.getDescription()) ? View.GONE : View.VISIBLE);
                this.descriptionText.setText(String.format("(%s)", orderDetail.getDescription()));
            }
        }
    }

    static class OrderChildItemViewHolder extends BaseOrderViewHolder {

        TextView nameText;
        TextView quantityText;
        TextView amountText;
        public OrderChildItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvItemName);
            this.quantityText = itemView.findViewById(R.id.tvQuantity);
            this.amountText = itemView.findViewById(R.id.tvAmount);
        }

        @Override
        void bindData(Object item) {
            OrderDetailGrab orderDetail = (OrderDetailGrab) item;
            if (orderDetail != null) {
                // The "+ " prefix sets add-on lines apart from their main item; child rows have no
                // description view.
                String itemName = "+ " + orderDetail.getItemName();
                this.nameText.setText(itemName);
                this.quantityText.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                this.amountText.setText(MISACommon.formatAmountWithMinDigits(orderDetail.getAmount()));
            }
        }
    }
}
