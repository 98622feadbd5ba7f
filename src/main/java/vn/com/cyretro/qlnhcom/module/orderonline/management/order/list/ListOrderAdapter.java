/*
 * RecyclerView adapter that shows online orders as take-away or delivery cards, choosing the
 * layout from each order's type. setData replaces the whole list. getItemViewType maps each entry
 * to a layout, onCreateViewHolder inflates it, and the matching holder's bind fills it from the
 * OrderWrapper. Each holder keeps its wrapper in the row's tag, so taps on the row, the take-money
 * button or the cancel button send the right order to the three callbacks given to the
 * constructor.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DisplayMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

public class ListOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as Object so non-order entries can sit in the list; getItemViewType returns -1 for
     * them and they get the load-more layout.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * The three callbacks are shared by every holder; any of them may be null, and onClick then
     * ignores that tap.
     */
    private final ICallback<OrderWrapper> onClickItemListener;
    private final ICallback<OrderWrapper> onTakeMoneyListener;
    private final ICallback<OrderWrapper> onDeleteOrderListener;

    /**
     * View type ids for the two card layouts; any other value, -1 included, falls through to the
     * load-more layout in onCreateViewHolder.
     */
    private static final int ORDER_TAKE_AWAY_VIEW_TYPE = 2;
    private static final int ORDER_DELIVERY_VIEW_TYPE = 3;

    public ListOrderAdapter(ICallback<OrderWrapper> onClickItemListener,
                            ICallback<OrderWrapper> onTakeMoneyListener,
                            ICallback<OrderWrapper> onDeleteOrderListener) {
        this.onClickItemListener = onClickItemListener;
        this.onTakeMoneyListener = onTakeMoneyListener;
        this.onDeleteOrderListener = onDeleteOrderListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: an OrderWrapper whose order type is BRING_HOME gives 2 and the take-away card, and
     * DELIVERY gives 3 and the delivery card. Any other order type, or an entry that is not an
     * OrderWrapper, gives -1 and a load-more row.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof OrderWrapper) {
            OrderType eOrderType = ((OrderWrapper) item).getOrder().getEOrderType();
            if (eOrderType == OrderType.BRING_HOME)
                return ORDER_TAKE_AWAY_VIEW_TYPE;
            else if (eOrderType == OrderType.DELIVERY)
                return ORDER_DELIVERY_VIEW_TYPE;

        }
        return -1;
    }

    /**
     * Load-more holders match neither branch and get no binding. A failed cast or bind is logged
     * so one bad row does not stop the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            Object item = items.get(position);
            if (holder instanceof TakeAwayViewHolder) {
                ((TakeAwayViewHolder) holder).bind((OrderWrapper) item);
            } else if (holder instanceof DeliveryViewHolder) {
                ((DeliveryViewHolder) holder).bind((OrderWrapper) item);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ORDER_TAKE_AWAY_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_mobile_order_bring_home, parent, false);
            return new TakeAwayViewHolder(view, onClickItemListener, onTakeMoneyListener, onDeleteOrderListener);
        } else if (viewType == ORDER_DELIVERY_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_mobile_order_delivery, parent, false);
            return new DeliveryViewHolder(view, onClickItemListener, onTakeMoneyListener, onDeleteOrderListener);
        } else {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }

    }

    /**
     * Card for take-away orders: order number, customer name, people count, elapsed time and
     * amount, with take-money and cancel buttons.
     */
    private static class TakeAwayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvBillCode;
        private final TextView tvCustomerQuantity;
        private final TextView tvTime;
        private final TextView tvTotalAmount;
        private final TextView tvOrderNo;
        private final ICallback<OrderWrapper> onClickItemListener;
        private final ICallback<OrderWrapper> onTakeMoneyListener;
        private final ICallback<OrderWrapper> onDeleteOrderListener;
        private final LinearLayout llTakeMoney;
        private final LinearLayout llCancelOrder;

        private final ImageView icGrabLogo;

        /**
         * The send-to-kitchen area in the shared layout is always hidden here. The row, take-money
         * and cancel views all use this holder as listener, and onClick tells them apart by
         * identity.
         */
        public TakeAwayViewHolder(@NonNull @NotNull View itemView,
                                  ICallback<OrderWrapper> callback,
                                  ICallback<OrderWrapper> takeMoneyListener,
                                  ICallback<OrderWrapper> onDeleteOrderListener) {
            super(itemView);
            onClickItemListener = callback;
            this.onTakeMoneyListener = takeMoneyListener;
            this.onDeleteOrderListener = onDeleteOrderListener;
            tvBillCode = itemView.findViewById(R.id.item_table_txtBillCode);
            tvCustomerQuantity = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            tvTime = itemView.findViewById(R.id.item_table_txtTime);
            tvTotalAmount = itemView.findViewById(R.id.item_table_txtMoney);
            tvOrderNo = itemView.findViewById(R.id.item_order_no);

            LinearLayout llSendKitchenBar = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            llCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            llTakeMoney = itemView.findViewById(R.id.item_table_layoutTakeMoney);
            icGrabLogo = itemView.findViewById(R.id.ic_grab_logo);
            llSendKitchenBar.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            llTakeMoney.setOnClickListener(this);
            llCancelOrder.setOnClickListener(this);
        }

        void bind(OrderWrapper orderWrapper) {
            // The tag is rewritten on every bind, so after recycling a click always reports the
            // order currently shown. With a null order only the tag changes and the views keep
            // their earlier contents.
            itemView.setTag(orderWrapper);
            Order order = orderWrapper.getOrder();
            if (order != null) {
                // The logo is shown only when isJalbeVia is true, and is hidden otherwise so a
                // recycled row does not keep it.
                if (order.isJalbeVia()) {
                    icGrabLogo.setVisibility(View.VISIBLE);
                } else {
                    icGrabLogo.setVisibility(View.GONE);
                }

                // The take-money button appears only for the ORDER_PAYMENT login role.
                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                    llTakeMoney.setVisibility(View.VISIBLE);
                } else {
                    llTakeMoney.setVisibility(View.GONE);
                }
                // The text is set even when the permission hides it. INVISIBLE keeps the view's
                // space, so the card layout does not shift between orders.
                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
                // The amount is hidden or shown on every bind, so a recycled row follows the
                // permission.
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                }
                // The suffix is built only when the order has a waiting number and the permission
                // allows it. The number is formatted with the print_entertain_no string and
                // wrapped as " (…)"; otherwise it stays empty and adds nothing.
                String waitingNumber = "";
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    waitingNumber = String.format(tvOrderNo.getContext()
                            .getString(R.string.print_entertain_no), order.getWaitingNumber());
                    waitingNumber = " (" + waitingNumber + ")";
                }
                // CUSTOMER mode puts "Order <no><suffix>" in tvOrderNo and the customer name in
                // tvBillCode; any other mode swaps the two. The Html.fromHtml result becomes plain
                // text when formatted or concatenated into a String.
                if (PermissionManager.getInstance().getCustomOrderInfoMode()
                        == DisplayMode.CUSTOMER.getValue()) {
                    tvOrderNo.setText(String.format("Order %s",
                            Html.fromHtml(MISACommon.getEmptyString() + order.getOrderNo())) + waitingNumber);
                    if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                        tvBillCode.setText(order.getCustomerName());
                    } else {
                        tvBillCode.setText("");
                    }
                } else {
                    tvBillCode.setText(Html.fromHtml(MISACommon.getEmptyString() + order.getOrderNo()) + waitingNumber);
                    if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                        tvOrderNo.setText(order.getCustomerName());
                    } else {
                        tvOrderNo.setText("");
                    }
                }

                tvCustomerQuantity.setVisibility(View.GONE);
                // The people count is shown only when it is positive; zero or a negative count
                // hides the view.
                if (order.getNumberOfPeople() > 0) {
                    tvCustomerQuantity.setText(String.valueOf(order.getNumberOfPeople()));
                    tvCustomerQuantity.setVisibility(View.VISIBLE);
                } else {
                    tvCustomerQuantity.setText("");
                    tvCustomerQuantity.setVisibility(View.GONE);
                }

                // Elapsed time runs from the order date to the moment of binding. It changes only
                // when the row is bound again.
                if (order.getOrderDate() != null) {
                    tvTime.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), Calendar.getInstance().getTime()).text);
                } else {
                    tvTime.setText("");
                }
                // Take-away rows always use the standard time color, unlike delivery rows, which
                // turn red when overdue.
                tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
            }
        }

        /**
         * Reads the order from the row tag set in bind. A null callback for the tapped view ends
         * the click quietly, and exceptions from callbacks are logged rather than thrown.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v == llTakeMoney) {
                    if (onTakeMoneyListener == null)
                        return;
                    onTakeMoneyListener.invoke((OrderWrapper) itemView.getTag());
                } else if (v == llCancelOrder) {
                    if (onDeleteOrderListener == null)
                        return;
                    onDeleteOrderListener.invoke((OrderWrapper) itemView.getTag());
                } else {
                    if (onClickItemListener == null)
                        return;
                    onClickItemListener.invoke((OrderWrapper) itemView.getTag());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Card for delivery orders: like the take-away card, but it shows the customer phone, the due
     * date and time, and an optional remaining-time line instead of amount and people count.
     */
    private static class DeliveryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvBillCode;
        private final TextView tvCustomerName;
        private final TextView tvCustomerTel;
        private final TextView tvDate;
        private final TextView tvTime;
        private final ICallback<OrderWrapper> onClickItemListener;
        private final ICallback<OrderWrapper> onTakeMoneyListener;
        private final ICallback<OrderWrapper> onDeleteOrderListener;
        private final LinearLayout llTakeMoney;
        private final LinearLayout llCancelOrder;
        private final ImageView icGrabLogo;

        private final TextView tvRemainingDate;

        /**
         * Wires the same three listeners as the take-away holder and hides the send-to-kitchen
         * area.
         */
        public DeliveryViewHolder(@NonNull @NotNull View itemView,
                                  ICallback<OrderWrapper> callback,
                                  ICallback<OrderWrapper> takeMoneyListener,
                                  ICallback<OrderWrapper> onDeleteOrderListener) {
            super(itemView);
            onClickItemListener = callback;
            this.onTakeMoneyListener = takeMoneyListener;
            this.onDeleteOrderListener = onDeleteOrderListener;
            tvBillCode = itemView.findViewById(R.id.item_table_txtBillCode);
            tvTime = itemView.findViewById(R.id.item_table_txtTime);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvRemainingDate = itemView.findViewById(R.id.item_table_txtRemainingDate);
            tvDate = itemView.findViewById(R.id.tvDate);
            LinearLayout llSendKitchenBar = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            llCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            llTakeMoney = itemView.findViewById(R.id.item_table_layoutTakeMoney);
            icGrabLogo = itemView.findViewById(R.id.ic_grab_logo);
            llSendKitchenBar.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            llTakeMoney.setOnClickListener(this);
            llCancelOrder.setOnClickListener(this);
        }

        void bind(OrderWrapper orderWrapper) {
            itemView.setTag(orderWrapper);
            Order order = orderWrapper.getOrder();
            if (order != null) {
                if (order.isJalbeVia()) {
                    icGrabLogo.setVisibility(View.VISIBLE);
                } else {
                    icGrabLogo.setVisibility(View.GONE);
                }

                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                    llTakeMoney.setVisibility(View.VISIBLE);
                } else {
                    llTakeMoney.setVisibility(View.GONE);
                }
                // The remaining-time line depends only on the VersionFlags.atLeast53Tertiary flag.
                // When the flag is set, its text comes from MISACommon.getTimeRemainingText for
                // the shipping due date.
                if (VersionFlags.atLeast53Tertiary) {
                    tvRemainingDate.setVisibility(View.VISIBLE);
                    String tenThirtyText = MISACommon.getTimeRemainingText(itemView.getContext(), order.getShippingDueDate());
                    tvRemainingDate.setText(tenThirtyText);
                } else {
                    tvRemainingDate.setVisibility(View.GONE);
                }

                String waitingNumber = "";
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    waitingNumber = String.format(itemView.getContext()
                            .getString(R.string.print_entertain_no), order.getWaitingNumber());
                    waitingNumber = " (" + waitingNumber + ")";
                }
                // CUSTOMER mode puts the "Order <no><suffix>" line in tvCustomerName and the name
                // in tvBillCode; other modes swap them. Here a name of only spaces counts as
                // blank.
                if (PermissionManager.getInstance().getCustomOrderInfoMode()
                        == DisplayMode.CUSTOMER.getValue()) {
                    tvCustomerName.setText(String.format("Order %s",
                            Html.fromHtml(MISACommon.getEmptyString() + order.getOrderNo())) + waitingNumber);
                    // Blank customer names clear tvBillCode.
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        tvBillCode.setText(order.getCustomerName());
                    } else {
                        tvBillCode.setText("");
                    }
                } else {
                    // A blank customer name clears tvCustomerName.
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        tvCustomerName.setText(order.getCustomerName());
                    } else {
                        tvCustomerName.setText("");
                    }
                    tvBillCode.setText(Html.fromHtml(MISACommon.getEmptyString() + order.getOrderNo()) + waitingNumber);
                }
                // Set without a check; Android's TextView shows a null phone as empty text.
                tvCustomerTel.setText(order.getCustomerTel());
                // Example: due at 10:00 and bound at 10:05 makes the date and time red; due at
                // 10:30 keeps the standard color. With no due date both texts are cleared, but
                // their color stays as the last bind left it.
                if (order.getShippingDueDate() != null) {
                    Date currentDateTime = MISACommon.getCurrentDate();
                    if (order.getShippingDueDate().before(currentDateTime)) {
                        tvDate.setTextColor(Color.RED);
                        tvTime.setTextColor(Color.RED);
                    } else {
                        tvDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
                        tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
                    }
                    tvDate.setText(DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy"));
                    tvTime.setText(DateTimeUtils.formatTime12(order.getShippingDueDate()));
                } else {
                    tvDate.setText("");
                    tvTime.setText("");
                }
            }
        }

        /**
         * Same dispatch as the take-away card: the tapped view picks the callback, and the order
         * comes from the row tag.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v == llTakeMoney) {
                    if (onTakeMoneyListener == null)
                        return;
                    onTakeMoneyListener.invoke((OrderWrapper) itemView.getTag());
                } else if (v == llCancelOrder) {
                    if (onDeleteOrderListener == null)
                        return;
                    onDeleteOrderListener.invoke((OrderWrapper) itemView.getTag());
                } else {
                    if (onClickItemListener == null)
                        return;
                    onClickItemListener.invoke((OrderWrapper) itemView.getTag());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Plain holder for the item_load_more layout; onBindViewHolder writes nothing to it.
     */
    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Copies the given list into items, so later changes to the caller's list appear only after
     * another setData. A null list throws from addAll, and the full notify redraws every row.
     */
    public void setData(List<OrderWrapper> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
