/*
 * Shows online orders in a RecyclerView, using a struck-through cancelled layout for orders whose
 * confirm status is Cancel and a normal layout otherwise. Both holder types share the adapter's
 * mode and its single positionSelected: each bind compares the row's position with it, and a click
 * moves it and rebinds the old and new rows. The highlight only shows on tablets, as set by the
 * isTab boolean resource. setData replaces the list and resets selection to the first row; setMode
 * also resets selection but redraws nothing itself.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListOrderOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; any other id, such as the -1 given to non-order
     * items, falls to the load-more layout in onCreateViewHolder.
     */
    private static final int ORDER_ONLINE_VIEW_TYPE = 2;
    private static final int ORDER_ONLINE_CANCELLED_VIEW_TYPE = 3;
    /**
     * Drives the time label in OrderOnlineViewHolder.bind; stays UNCONFIRMED_MODE until setMode is
     * called.
     */
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;

    /**
     * Typed as Object so rows other than orders can map to the load-more view type; setData fills
     * it with orders only.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Index of the highlighted row; 0 after every setData or setMode, so the first row starts
     * selected, and an empty list simply matches no row.
     */
    private int positionSelected = 0;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof OrderOnline) {
            // A cancelled order gets its own layout whatever the mode; any other confirm status
            // uses the normal one.
            if (((OrderOnline) item).getConfirmStatus() == DeliveryConfirmStatus.Cancel.getValue())
                return ORDER_ONLINE_CANCELLED_VIEW_TYPE;
            return ORDER_ONLINE_VIEW_TYPE;
        }
        // Non-order items get -1, which onCreateViewHolder turns into a load-more holder.
        return -1;
    }

    private final ICallback<OrderOnline> onClickItemListener;

    public ListOrderOnlineAdapter(ICallback<OrderOnline> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Selection is worked out per bind, so a change to positionSelected only shows once the
        // affected rows are rebound.
        boolean isSelected = positionSelected == position;
        // LoadMoreViewHolder matches neither branch and is left as inflated.
        if (holder instanceof OrderOnlineViewHolder) {
            ((OrderOnlineViewHolder) holder).bind(mode, (OrderOnline) item, isSelected);
        } else if (holder instanceof OrderOnlineCancelViewHolder) {
            ((OrderOnlineCancelViewHolder) holder).bind(mode, (OrderOnline) item, isSelected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ORDER_ONLINE_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_order_online, parent, false);
            return new OrderOnlineViewHolder(onClickItemListener, view);
        } else if (viewType == ORDER_ONLINE_CANCELLED_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_order_online_cancelled, parent, false);
            return new OrderOnlineCancelViewHolder(onClickItemListener, view);
        } else {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    public void setData(List<OrderOnline> list) {
        // Selection is reset before the full refresh so that notifyDataSetChanged redraws the new
        // list with its first row highlighted.
        positionSelected = 0;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setMode(EListOrderOnlineMode mode) {
        // Only stores state and calls no notify method, so visible rows keep their old mode until
        // they are next bound.
        this.positionSelected = 0;
        this.mode = mode;
    }

    /**
     * Sets the highlight index without redrawing; the rows concerned must be rebound for it to
     * show.
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }

    /**
     * Holder for a non-cancelled order; a click on it both reports the order and moves the shared
     * selection.
     */
    class OrderOnlineViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final ICallback<OrderOnline> onClickItemListener;
        ImageView ivOrderType;
        TextView tvOrderType;
        TextView tvTimeAgo;
        ImageView ivTime;
        ImageView ivSelected;
        View vPaid;
        TextView tvCustomerInfo;
        TextView tvCustomerTel;
        TextView tvOrderDate;
        TextView tvItemCount;
        TextView tvAmount;
        View root;
        /**
         * Read once per holder; field initializers run after super(itemView) has set itemView, so
         * the resource lookup works here.
         */
        boolean isTab = itemView.getResources().getBoolean(R.bool.isTab);

        public OrderOnlineViewHolder(ICallback<OrderOnline> onClickItemListener, @NonNull @NotNull View itemView) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            // The holder handles its own clicks and reads the order from the view tag set in bind,
            // so a click always reports the order last bound.
            itemView.setOnClickListener(this);
            ivOrderType = itemView.findViewById(R.id.ivOrderType);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
            ivTime = itemView.findViewById(R.id.ivTime);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            vPaid = itemView.findViewById(R.id.vPaid);
            tvCustomerInfo = itemView.findViewById(R.id.tvCustomerInfo);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            root = itemView.findViewById(R.id.root);
        }

        void bind(EListOrderOnlineMode mode, OrderOnline item, boolean isSelected) {
            itemView.setTag(item);

            // Selected state and highlight apply only on tablets; on phones every row is drawn as
            // unselected.
            itemView.setSelected(isSelected && isTab);
            // root may be absent from a layout variant, in which case findViewById returns null,
            // so the border is only swapped when it exists.
            if (root != null && isTab) {
                root.setBackgroundResource(isSelected ? R.drawable.background_green_border : R.drawable.background_white_border);
            }
            if (isTab) {
                tvCustomerInfo.setText(item.getCustomerName());
                if (tvCustomerTel != null)
                    tvCustomerTel.setText(item.getCustomerTel());
            } else {
                // Phones fit both values into one label: name N and phone T give "N (T)".
                tvCustomerInfo.setText(String.format("%s (%s)", item.getCustomerName(), item.getCustomerTel()));
            }

            // The time label is hidden in the completed list and for any order not of the Ship
            // channel, so only delivery orders in the unconfirmed or confirmed lists show it.
            if ((mode == EListOrderOnlineMode.COMPLETE_MODE) || item.getOrderOnlineType() != OrderChannel.Ship.getValue()) {
                tvTimeAgo.setVisibility(View.GONE);
                if (ivTime != null)
                    ivTime.setVisibility(View.GONE);
            } else {
                tvTimeAgo.setVisibility(View.VISIBLE);
                if (ivTime != null)
                    ivTime.setVisibility(View.VISIBLE);
                if (isTab) {
                    // On tablets the label shows the span from the order date to now, whatever the
                    // mode.
                    tvTimeAgo.setText((CharSequence) MISACommon.getTimeRangeAndDuration(item.getOrderDate(), Calendar.getInstance().getTime()).text);
                } else if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE) {
                    // Phones in the unconfirmed list show how long ago the order was placed.
                    tvTimeAgo.setText(MISACommon.getOrderTimeAgo(itemView.getContext(), item.getOrderDate()));
                } else {
                    // Phones in the confirmed list count toward the shipping due date, falling
                    // back to the order date when none is set.
                    Date shippingDueDate = item.getShippingDueDate();
                    if (shippingDueDate == null) {
                        shippingDueDate = item.getOrderDate();
                    }
                    tvTimeAgo.setText(MISACommon.getTimeRemainingText(itemView.getContext(), shippingDueDate));
                }
            }

            if (ivSelected != null) {
                ivSelected.setVisibility((isSelected && isTab) ? View.VISIBLE : View.GONE);
            }

            // The paid marker shows only on unselected tablet rows whose order is paid or
            // delivered; a paid order loses the marker while it is the selected row, and phones
            // never show it.
            if (!isSelected && isTab && (item.getPaymentStatus() == PaymentStatus.PAID.getValue() || item.getConfirmStatus() == DeliveryConfirmStatus.DoneDelivery.getValue())) {
                vPaid.setVisibility(View.VISIBLE);
            } else {
                vPaid.setVisibility(View.GONE);
            }

            tvItemCount.setText(String.valueOf(item.getTotalFood()));

            tvAmount.setText(MISACommon.formatAmount(item.getTotalAmount()));

            // The date is formatted as hour:minute then day/month/year and placed into the
            // localized order-date template.
            String orderDate = itemView.getContext().getString(
                    R.string.order_online_order_date,
                    DateTimeUtils.formatDate(item.getOrderDate(), "HH:mm - dd/MM/yyyy"));
            tvOrderDate.setText(orderDate);

            // Order type
            if (item.getOrderOnlineType() == OrderChannel.Ship.getValue()) {
                // The selected tablet row gets the plain icon resource and other rows the green
                // one; any channel other than Ship counts as take-away.
                ivOrderType.setImageResource(isSelected && isTab
                        ? R.drawable.ic_giaohang
                        : R.drawable.ic_giaohang_green);
                tvOrderType.setText(R.string.order_list_spn_delivery);
            } else {
                ivOrderType.setImageResource(isSelected && isTab
                        ? R.drawable.ic_mangve_white
                        : R.drawable.ic_mangve);
                tvOrderType.setText(R.string.order_list_spn_take_away);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (onClickItemListener != null) {
                    onClickItemListener.invoke((OrderOnline) itemView.getTag());
                }
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
                // pending; the current highlight is then kept as is.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Both the old and new rows are rebound so that only one shows the highlight:
                // moving from 0 to 3 redraws rows 0 and 3, and clicking the selected row rebinds
                // that row twice.
                int positionOld = positionSelected;
                positionSelected = adapterPosition;
                notifyItemChanged(positionOld);
                notifyItemChanged(positionSelected);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Holder for cancelled orders: the order type is struck through and the date line uses the
     * created date rather than the order date.
     */
    class OrderOnlineCancelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final ICallback<OrderOnline> onClickItemListener;
        ImageView ivOrderType;
        TextView tvOrderType;
        TextView tvStatus;
        TextView tvCustomerInfo;
        TextView tvOrderDate;
        TextView tvItemCount;
        ImageView ivSelected;
        TextView tvAmount;
        boolean isTab = itemView.getResources().getBoolean(R.bool.isTab);

        public OrderOnlineCancelViewHolder(ICallback<OrderOnline> onClickItemListener, @NonNull @NotNull View itemView) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            itemView.setOnClickListener(this);
            ivOrderType = itemView.findViewById(R.id.ivOrderType);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvCustomerInfo = itemView.findViewById(R.id.tvCustomerInfo);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }

        void bind(EListOrderOnlineMode mode, OrderOnline item, boolean isSelected) {
            itemView.setTag(item);

            itemView.setSelected(isSelected && isTab);
            // The status label is hidden on the selected tablet row and shown on every other row.
            tvStatus.setVisibility((isSelected && isTab) ? View.GONE : View.VISIBLE);

            if (isTab) {
                // On tablets the whole row background, not a border view, marks selection.
                itemView.setBackgroundResource(isSelected ? R.color.color_background_button_green : R.color.white);
            }
            // Tablets put name and phone on two lines, while phones put them on one as name
            // (phone).
            tvCustomerInfo.setText(String.format(isTab ? "%s\n%s" : "%s (%s)", item.getCustomerName(), item.getCustomerTel()));

            tvItemCount.setText(String.valueOf(item.getTotalFood()));

            tvAmount.setText(MISACommon.formatAmount(item.getTotalAmount()));

            String orderDate = itemView.getContext().getString(
                    R.string.order_online_order_date,
                    DateTimeUtils.formatDate(item.getCreatedDate(), "HH:mm - dd/MM/yyyy"));
            tvOrderDate.setText(orderDate);

            // Order type
            tvOrderType.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOrderType.getPaint().setAntiAlias(true);
            // Icon choice follows the normal row, but unselected rows use the gray variants.
            if (item.getOrderOnlineType() == OrderChannel.Ship.getValue()) {
                ivOrderType.setImageResource(isSelected && isTab
                        ? R.drawable.ic_giaohang
                        : R.drawable.ic_giaohang_gray);
                tvOrderType.setText(R.string.order_list_spn_delivery);
            } else {
                ivOrderType.setImageResource(isSelected && isTab
                        ? R.drawable.ic_mangve_white
                        : R.drawable.ic_mangve_gray);
                tvOrderType.setText(R.string.order_list_spn_take_away);
            }

            if (ivSelected != null) {
                // This marker follows isSelected alone, so it also shows on a phone when the
                // layout has it and the row is selected.
                ivSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (onClickItemListener != null) {
                    onClickItemListener.invoke((OrderOnline) itemView.getTag());
                }
                // Same order as the normal row: report the order first, then move the highlight
                // unless the holder has no adapter position yet.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int positionOld = positionSelected;
                positionSelected = adapterPosition;
                notifyItemChanged(positionOld);
                notifyItemChanged(positionSelected);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Bare holder for the item_load_more layout; onBindViewHolder binds nothing into it.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
