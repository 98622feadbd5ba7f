/*
 * Shows the bookings of customers who are due to arrive, one row per Booking in the list given to
 * the constructor. RecyclerView asks onCreateViewHolder for a row view and then onBindViewHolder,
 * which hands the booking and its position to the holder's bind. bind alternates the row
 * background, turns the text red once the start time has passed, and shows the divider only under
 * the last row. It also attaches click handlers that pass the row's booking to the listener stored
 * by setListener. Any exception during binding or inside a click handler is logged through
 * MISACommon.logException and is not rethrown.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Booking;

/**
 * Mô tả: view khách đến nhà hàng
 */
public class BookingComingCustomerAdapter extends RecyclerView.Adapter<BookingComingCustomerAdapter.BookingComingCustomerViewHolder> {
    /**
     * The caller's list is stored by reference. getItemCount and onBindViewHolder read it
     * directly, so the caller's later changes show up after the adapter is notified.
     */
    private List<Booking> bookings;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setListener is called. Every button and row click goes straight to this object.
     */
    private BookingComingCustomerAdapter.IOnClickItemListener listener; // sự kiện click

    public BookingComingCustomerAdapter(Context context, List<Booking> bookings) {
        this.context = context;
        this.bookings = bookings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BookingComingCustomerViewHolder holder, int position) {
        // The position is passed on because bind needs it to choose the background and to decide
        // whether the divider is shown.
        holder.bind(bookings.get(position), position);
    }

    @Override
    public BookingComingCustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new BookingComingCustomerViewHolder(inflater.inflate(R.layout.item_booking_coming_customer, parent, false));
    }

    /**
     * Declared as an inner class so that bind can read the adapter's context, listener and
     * getItemCount.
     */
    public class BookingComingCustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFromTime, tvCustomerName, tvCustomerTel, tvCustomerNumber, tvTableName;
        private View imgDeleteTable, imgReceiveTable, viewDivider, view;

        public BookingComingCustomerViewHolder(View itemView) {
            super(itemView);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvCustomerNumber = itemView.findViewById(R.id.tvCustomerNumber);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            imgDeleteTable = itemView.findViewById(R.id.imgDeleteTable);
            imgReceiveTable = itemView.findViewById(R.id.imgReceiveTable);
            viewDivider = itemView.findViewById(R.id.viewDivider);
            this.view = itemView;
        }

        /**
         * Fills one recycled row from the booking. Because holders are reused, every colour, text,
         * visibility and listener is set on each call. A null booking leaves the row as it was.
         */
        public void bind(final Booking booking, int position) {
            try {
                if (booking != null) {
                    // Even positions (0, 2, 4) use the _0 selector and odd positions use the _1
                    // selector, which gives alternating rows.
                    if (position % 2 == 0) {
                        view.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }

                    // Seconds and milliseconds are cleared, so the comparison is against the start
                    // of the current minute. At 10:15:42, a booking at 10:15:00 is not earlier
                    // than 10:15:00 and keeps normal colours, while a booking at 10:14 turns red.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    if (booking.getFromTime() != null && booking.getFromTime().getTime() < calendar.getTimeInMillis()) {
                        tvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvCustomerTel.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvCustomerNumber.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvFromTime.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        tvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvCustomerTel.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        tvCustomerNumber.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        tvFromTime.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                    }

                    tvCustomerName.setText(booking.getCustomerName());
                    tvTableName.setText(booking.getTableName());
                    tvCustomerTel.setText(booking.getCustomerTel()); // truy xuất kiểu chuổi
                    tvCustomerNumber.setText(String.valueOf(booking.getNumberOfPeople()));
                    if (booking.getFromTime() != null) {
                        tvFromTime.setText(DateTimeUtils.formatTime12(booking.getFromTime())); // dinh dang ngay
                    } else {
                        // The time is cleared so that a recycled row does not keep the previous
                        // booking's time.
                        tvFromTime.setText("");
                    }

                    // chỉ hiện đường kẻ ở dòng cuối
                    if (position != getItemCount() - 1) {
                        // With 5 bookings, positions 0 to 3 hide the divider and only position 4
                        // shows it.
                        viewDivider.setVisibility(View.GONE);
                    } else {
                        viewDivider.setVisibility(View.VISIBLE);
                    }
                    // Handlers are attached again on each bind and capture the final booking, so a
                    // recycled holder reports the item it currently shows.
                    imgDeleteTable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // ViewClickHelper.preventDoubleClick is applied to the button
                                // before the cancel callback runs.
                                ViewClickHelper.preventDoubleClick(v);
                                listener.onCancelBooking(booking);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    imgReceiveTable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickHelper.preventDoubleClick(v);
                                listener.onArrangeTable(booking);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    // A row tap reaches onEditBooking only when ViewClickHelper.isClickAllowed
                    // returns true for the row view.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                boolean canClick = ViewClickHelper.isClickAllowed(v);
                                if (canClick) {
                                    listener.onEditBooking(booking);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }

    public void setListener(IOnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks that each receive the Booking of the tapped row.
     */
    public interface IOnClickItemListener {
        void onArrangeTable(Booking booking);

        void onCancelBooking(Booking booking);

        void onEditBooking(Booking booking);

        void onItemClick(Booking booking);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list, so it must be set before RecyclerView asks for
        // items.
        return bookings.size();
    }


}
