/*
 * Shows a mixed list of booking deliveries and online orders in a RecyclerView, and renders any
 * other entry as a load-more row. getItemViewType picks the row kind from the entry's runtime
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the
 * order rows. Each bound row stores its item as the root view's tag. A tap reads that tag back,
 * reports the item and its row position to the registered IActionHandle, and moves the single
 * highlighted position. The highlight lives in one adapter-wide field that every bind reads.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class BookingDeliveryAdapter extends RecyclerView.Adapter<BookingDeliveryAdapter.ViewHolderBase> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * values only need to differ.
     */
    private final int VIEW_ORDER_DELIVERY = 1;

    private final int VIEW_LOAD_MORE = 2;

    /**
     * Receives row taps; while it is null, taps do nothing and the highlight does not move.
     */
    private IActionHandle mActionHandle;

    /**
     * Stored as given, so later changes the caller makes to this list show up here once the
     * adapter is notified.
     */
    private List<AbsBookingDeliveryVM> mDataList;

    /**
     * Row drawn with the highlight colour; it starts at 0, so the first row is highlighted before
     * any tap.
     */
    private int mPositionSelected = 0;

    public BookingDeliveryAdapter(List<AbsBookingDeliveryVM> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        AbsBookingDeliveryVM vm = mDataList.get(position);
        // Any entry that is neither a BookingDelivery nor an OrderOnline, such as a LoadMoreVM,
        // becomes a load-more row.
        if (vm instanceof BookingDelivery || vm instanceof OrderOnline) {
            return VIEW_ORDER_DELIVERY;
        } else {
            return VIEW_LOAD_MORE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBase holder, int position) {
        // Load-more holders need no data and stay as inflated.
        if (holder instanceof ViewHolder) {
            AbsBookingDeliveryVM vm = mDataList.get(position);
            if (vm instanceof BookingDelivery) {
                BookingDelivery bookingDelivery = (BookingDelivery) vm;
                ((ViewHolder) holder).bindData(bookingDelivery);
            } else if (vm instanceof OrderOnline) {
                OrderOnline orderOnline = (OrderOnline) vm;
                ((ViewHolder) holder).bindData(orderOnline);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_ORDER_DELIVERY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_5food, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new ViewLoadMoreHolder(view);
        }
        // Any unknown view type falls back to the order row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_5food, parent, false);
        return new ViewHolder(view);
    }

    public void registerActionHandler(IActionHandle actionHandle) {
        this.mActionHandle = actionHandle;
    }

    /**
     * Only records the position and triggers no redraw, so the caller must notify the adapter
     * before the new highlight appears.
     */
    public void setItemPosition(int itemPosition) {
        this.mPositionSelected = itemPosition;
    }

    /**
     * One overload per item class; the tap handler picks the overload from the class of the row's
     * tag.
     */
    public interface IActionHandle {
        void onItemSelected(int position, BookingDelivery bookingDelivery);

        void onItemSelected(int position, OrderOnline orderOnline);
    }

    class ViewHolderBase extends RecyclerView.ViewHolder {
        public ViewHolderBase(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends ViewHolderBase {

        View vRootView;
        TextView tvCustomerName;
        TextView tvPhoneNumber;
        TextView tvOrderTypeName;
        TextView tvDeliveryTime;

        public ViewHolder(View itemView) {
            super(itemView);
            vRootView = itemView.findViewById(R.id.lnRootView);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            tvOrderTypeName = itemView.findViewById(R.id.tvOrderTypeName);
            tvDeliveryTime = itemView.findViewById(R.id.tvDeliveryTime);
            // The listener is attached once, when the holder is created, and is reused across
            // rebinds, so it learns the current item from the tag that bindData sets rather than
            // from a captured value.
            vRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mActionHandle != null) {
                            Object data = v.getTag();
                            if (data instanceof BookingDelivery) {
                                BookingDelivery orderDelivery = (BookingDelivery) data;
                                mActionHandle.onItemSelected(getAdapterPosition(), orderDelivery);
                                // The handler runs before the highlight moves; every row is then
                                // rebound so that the previously highlighted row also loses its
                                // colour.
                                mPositionSelected = getAdapterPosition();
                                notifyDataSetChanged();
                            } else if (data instanceof OrderOnline) {
                                OrderOnline orderDelivery = (OrderOnline) data;
                                mActionHandle.onItemSelected(getAdapterPosition(), orderDelivery);
                                mPositionSelected = getAdapterPosition();
                                notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the handler are logged and swallowed, so a tap failure
                        // does not escape the click callback.
                        MISACommon.logException(e);
                    }
                }
            });
        }

        void bindData(BookingDelivery bookingDelivery) {
            vRootView.setTag(bookingDelivery);
            tvCustomerName.setText(bookingDelivery.getMembershipName());
            tvPhoneNumber.setText(bookingDelivery.getMembershipTel());
            // The pattern uses hh with an AM/PM marker, a 12-hour clock, unlike the 24-hour HH
            // that the presenter uses for its query dates.
            tvDeliveryTime.setText(DateTimeUtils.formatDate(bookingDelivery.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            // Both background branches are needed because holders are recycled; without the else,
            // a reused row would keep a stale highlight.
            if (mPositionSelected == getAdapterPosition()) {
                vRootView.setBackgroundResource(R.color.color_primary_40);
            } else {
                vRootView.setBackgroundResource(R.drawable.selector_default_transparent);
            }
            // Visibility is set on every bind because a recycled holder may last have shown an
            // online order with the label visible.
            tvOrderTypeName.setVisibility(View.GONE);
        }

        public void bindData(OrderOnline orderOnline) {
            vRootView.setTag(orderOnline);
            tvCustomerName.setText(orderOnline.getCustomerName());
            tvPhoneNumber.setText(orderOnline.getCustomerTel());
            tvDeliveryTime.setText(DateTimeUtils.formatDate(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            if (mPositionSelected == getAdapterPosition()) {
                vRootView.setBackgroundResource(R.color.color_primary_40);
            } else {
                vRootView.setBackgroundResource(R.drawable.selector_default_transparent);
            }

            // An unconfirmed order shows its channel: the delivery label when the channel is Ship,
            // the bring-home label otherwise. Any other status shows the status name instead.
            if (orderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                tvOrderTypeName.setText(orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue() ? R.string.order_list_spn_delivery : R.string.label_order_online_type_bring_home);
            } else {
                tvOrderTypeName.setText(DeliveryConfirmStatus.getStatusNameByValue(orderOnline.getConfirmStatus()));
            }
            tvOrderTypeName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the load-more row, which is never bound and has no click handling.
     */
    class ViewLoadMoreHolder extends ViewHolderBase {
        public ViewLoadMoreHolder(View itemView) {
            super(itemView);
        }
    }
}
