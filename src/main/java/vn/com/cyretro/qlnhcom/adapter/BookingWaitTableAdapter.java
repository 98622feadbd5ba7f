/*
 * Shows bookings that are waiting for a table, one row per Booking in the list given to the
 * constructor. onBindViewHolder passes each booking and its position to the holder's bind. bind
 * sets alternating backgrounds and shows the divider only under the last row. It turns the text
 * red for bookings whose start time is before the current minute and prints the full date and
 * time. Three buttons and the row itself pass the row's booking to the listener stored by
 * setListener. Any exception during binding or a click is logged through MISACommon.logException
 * and is not rethrown.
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
 * Mô tả: view bàn đặt chờ
 */
public class BookingWaitTableAdapter extends RecyclerView.Adapter<BookingWaitTableAdapter.BookingWaitTableViewHolder> {
    /**
     * The caller's list is stored by reference and read directly by getItemCount and
     * onBindViewHolder.
     */
    private List<Booking> bookings;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Assigned only through setListener and null before that. All click handlers call it directly.
     */
    private BookingWaitTableAdapter.IOnClickItemListener listener;

    public BookingWaitTableAdapter(Context context, List<Booking> bookings) {

        this.context = context;
        this.bookings = bookings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BookingWaitTableViewHolder holder, int position) {
        // bind receives the position so it can pick the background and the divider state.
        holder.bind(bookings.get(position), position);
    }

    @Override
    public BookingWaitTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        return new BookingWaitTableViewHolder(inflater.inflate(R.layout.item_booking_wait_table, parent, false));
    }


    /**
     * An inner class, so bind can use the adapter's context, listener and getItemCount.
     */
    public class BookingWaitTableViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFromTime, tvCustomerName, tvCustomerTel, tvCustomerNumber;
        private View imgDeleteWaitTable, imgEditWaitTable, imgMapWaitTable, viewDivider, view;

        public BookingWaitTableViewHolder(View itemView) {
            super(itemView);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvCustomerNumber = itemView.findViewById(R.id.tvCustomerNumber);
            imgDeleteWaitTable = itemView.findViewById(R.id.imgDeleteWaitTable);
            imgEditWaitTable = itemView.findViewById(R.id.imgEditWaitTable);
            imgMapWaitTable = itemView.findViewById(R.id.imgMapWaitTable);
            viewDivider = itemView.findViewById(R.id.viewDivider);
            this.view = itemView;
        }

        /**
         * Fills one recycled row. Background, divider, colours, texts and click handlers are all
         * set again on every call, because the holder may still show an earlier booking. A null
         * booking leaves the row untouched.
         */
        public void bind(final Booking booking, int position) {
            try {
                if (booking != null) {
                    // Even positions use the _0 selector and odd positions the _1 selector. For
                    // example, rows 0 and 2 match, and row 1 differs.
                    if (position % 2 == 0) {
                        view.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }

                    // chỉ hiện đường kẻ ở dòng cuối
                    if (position != getItemCount() - 1) {
                        // With 3 waiting bookings, only position 2 shows the divider.
                        viewDivider.setVisibility(View.GONE);
                    } else {
                        viewDivider.setVisibility(View.VISIBLE);
                    }

                    // Clearing seconds and milliseconds compares the booking against the start of
                    // the current minute. At 18:30:50, a booking at 18:30 is not overdue, while
                    // one at 18:29 is shown in red.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    if (booking.getFromTime() != null && booking.getFromTime().getTime() < calendar.getTimeInMillis()) {
                        tvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvCustomerTel.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvCustomerNumber.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvFromTime.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        tvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvCustomerTel.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        tvCustomerNumber.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        tvFromTime.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                    }
                    tvCustomerName.setText(booking.getCustomerName());
                    tvCustomerTel.setText(booking.getCustomerTel()); // truy xuất kiểu chuổi
                    tvCustomerNumber.setText(String.valueOf(booking.getNumberOfPeople()));
                    if (booking.getFromTime() != null) {
                        // Unlike the arriving-customer list, the date is shown as well as the
                        // time, because waiting bookings are not limited to the current time of
                        // day.
                        tvFromTime.setText(DateTimeUtils.formatDateLocalized(booking.getFromTime(), "dd/MM/yyyy hh:mm a", true)); // dinh dang ngay
                    } else {
                        // Cleared so that a reused row does not keep an old time.
                        tvFromTime.setText("");
                    }
                    // Each handler captures the final booking of this bind, so a recycled row
                    // reports its current booking.
                    imgDeleteWaitTable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickHelper.preventDoubleClick(v);
                                listener.onCancelBooking(booking);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    // The edit button and a row tap both lead to onEditBooking.
                    imgEditWaitTable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickHelper.preventDoubleClick(v);
                                listener.onEditBooking(booking);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    // The map button hands the booking to onArrangeTable after
                    // ViewClickHelper.preventDoubleClick is applied to the view.
                    imgMapWaitTable.setOnClickListener(new View.OnClickListener() {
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
                    // returns true.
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
     * Callbacks that each receive the Booking of the tapped row or button.
     */
    public interface IOnClickItemListener {
        void onArrangeTable(Booking booking);

        void onCancelBooking(Booking booking);

        void onEditBooking(Booking booking);

        void onItemClick(Booking booking);
    }


    @Override
    public int getItemCount() {
        // The count is read straight from the list given to the constructor.
        return bookings.size();
    }

}
