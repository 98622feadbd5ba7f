/*
 * Backs the booking list with one mixed list of in-app bookings and web orders and renders both
 * with the same row layout. setData, setOrderOnlineList and addData change the list and redraw all
 * rows. getItemViewType sends bookings and web orders to the row holder and anything else to a
 * load-more row with nothing bound. Tapping a row looks up its object again by adapter position
 * and hands it to the contract view. The view opens the booking detail by ID, or the web order
 * detail with the whole object.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class MobileBookingDeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements are BookingDelivery or OrderOnline. The type is decided per element at bind and
     * click time, so one list may hold both.
     */
    private List<Object> mDatas;

    /**
     * Receiver of row taps. It may be null, in which case taps do nothing.
     */
    private IMobileBookingDeliveryListContract.IView mView;

    public MobileBookingDeliveryAdapter(IMobileBookingDeliveryListContract.IView mView) {
        this.mView = mView;
        mDatas = new ArrayList<>();
    }

    /**
     * Appends a page to what is shown, unlike setData, which replaces it. notifyDataSetChanged
     * rebinds every row, not just the new ones.
     */
    public void addData(List<BookingDelivery> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = mDatas.get(position);
        if (o instanceof BookingDelivery || o instanceof OrderOnline)
            return 1;

        // Anything else, including a null element, maps to -1 and is inflated as the load-more row
        // by onCreateViewHolder.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more holders fail this check and are left as inflated.
        if (holder instanceof MobileBookingDeliveryViewHolder) {
            Object o = mDatas.get(position);
            if (o instanceof BookingDelivery) {
                BookingDelivery bookingDelivery = (BookingDelivery) o;
                ((MobileBookingDeliveryViewHolder) holder).bindData(bookingDelivery);
            } else if (o instanceof OrderOnline) {
                OrderOnline orderOnline = (OrderOnline) o;
                ((MobileBookingDeliveryViewHolder) holder).bindDataOrderOnline(orderOnline);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only -1 gets the load-more layout. Every other type, including 1, gets the booking row.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }

        View viewRoot = inflater.inflate(R.layout.item_mobile_booking_delivery, parent, false);
        return new MobileBookingDeliveryViewHolder(viewRoot);
    }


    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View view) {
            super(view);
        }
    }

    class MobileBookingDeliveryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivOrderType)
        ImageView ivOrderType;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvPhoneNumber)
        TextView tvPhoneNumber;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        @BindView(R.id.rlIcon)
        RelativeLayout rlIcon;


        public MobileBookingDeliveryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        if (mView != null) {
                            // getAdapterPosition is read at click time because the row may have
                            // moved since it was bound. If the holder is no longer in the adapter
                            // it returns -1, get throws, and the catch below only logs it.
                            Object o = mDatas.get(getAdapterPosition());
                            if (o instanceof BookingDelivery) {
                                BookingDelivery bookingDelivery = (BookingDelivery) o;
                                mView.goToBookingDeliveryDetail(bookingDelivery.getBookingDeliveryID());
                            } else if (o instanceof OrderOnline) {
                                OrderOnline orderOnline = (OrderOnline) o;
                                mView.goToBookingDeliveryDetailWeb(orderOnline);
                            }

                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        /**
         * Rows are recycled between both item kinds, so each bind sets rlIcon visibility itself:
         * hidden for in-app bookings, shown for web orders.
         */
        public void bindData(BookingDelivery bookingDelivery) {
            try {
                tvCustomerName.setText(bookingDelivery.getMembershipName());
                tvPhoneNumber.setText(bookingDelivery.getMembershipTel());
                // The pattern gives day/month/year with a 12-hour clock and an AM/PM marker.
                tvTime.setText(DateTimeUtils.formatDate(bookingDelivery.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
                tvTotalAmount.setText(MISACommon.formatAmount(bookingDelivery.getTotalAmount()));
                rlIcon.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.logException(e);
            }


        }

        public void bindDataOrderOnline(OrderOnline bookingDelivery) {
            try {
                rlIcon.setVisibility(View.VISIBLE);
                tvCustomerName.setText(bookingDelivery.getCustomerName());
                tvPhoneNumber.setText(bookingDelivery.getCustomerTel());
                tvTime.setText(DateTimeUtils.formatDate(bookingDelivery.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
                // Only unconfirmed orders show their amount in the total column. Any other status
                // replaces it with the status name from DeliveryConfirmStatus.
                if (bookingDelivery.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                    tvTotalAmount.setText(MISACommon.formatAmount(bookingDelivery.getTotalAmount()));
                } else {
                    tvTotalAmount.setText(DeliveryConfirmStatus.getStatusNameByValue(bookingDelivery.getConfirmStatus()));
                }
                // Ship orders get the green icon and background. Every other channel falls into
                // the blue branch.
                if (bookingDelivery.getOrderOnlineType() == OrderChannel.Ship.getValue()) {
                    ivOrderType.setImageResource(R.drawable.ic_booking_delivery_green);
                    rlIcon.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.bg_circle_green_100));
                } else {
                    ivOrderType.setImageResource(R.drawable.ic_delivery_blue);
                    rlIcon.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.bg_circle_blue_100));
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }
    }

    /**
     * Replaces the list with bookings. The previous contents, web orders included, are dropped.
     */
    public void setData(List<BookingDelivery> bookingDelivery) {
        mDatas.clear();
        mDatas.addAll(bookingDelivery);
        notifyDataSetChanged();
    }

    /**
     * Works like setData but for web orders, so switching lists never leaves the other kind mixed
     * in.
     */
    public void setOrderOnlineList(List<OrderOnline> orderOnlineList) {
        mDatas.clear();
        mDatas.addAll(orderOnlineList);
        notifyDataSetChanged();
    }
}
