/*
 * Shows hand-over orders in a RecyclerView and lets the user search them and select them. Callers
 * give it three lists: setListOriginal holds the full list and indexes it by order id (or booking
 * id when the order id is empty), setListSearchOriginal gives the list that searches run against,
 * and mData from AbstractListAdapter holds the rows on screen. A filter builds the matches through
 * Android's Filter, and publishResults copies them into mData. Each ViewHolder draws its row from
 * the status the presenter maps for the current role, and reports clicks by the position it was
 * bound at.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderPresenter;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;

public class RecycleViewHandOverOrderMobileAdapter extends AbstractListAdapter<HandOverOrder, RecycleViewHandOverOrderMobileAdapter.ViewHolder> {
    /**
     * Receives row clicks. If it stays null, clicks do nothing.
     */
    private OnClickItemListener onClickItemListener;
    /**
     * Chooses which fields the filter matches. Any value other than ORDER, TABLE, CUSTOMER,
     * FOR_TAKE_AWAY and FOR_DELIVERY, null included, falls through to the booking match.
     */
    private SearchType searchType;
    /**
     * Full order list. Selection is read from here, so selected orders hidden by a search still
     * count.
     */
    private List<HandOverOrder> listOriginal;
    /**
     * The list that each new OrderFilter searches. It can differ from listOriginal.
     */
    private List<HandOverOrder> listSearchOriginal;
    /**
     * Maps each order in listOriginal by order id, or by booking id when the order id is empty, so
     * a selection change can reach the stored object. setListOriginal adds to it and never clears
     * it.
     */
    private HashMap<String, HandOverOrder> handOverOrderHashMap = new HashMap<>();
    private HandOverOrderPresenter presenter;

    public List<HandOverOrder> getListOriginal() {
        return listOriginal;
    }

    public List<HandOverOrder> getListSearchOriginal() {
        return listSearchOriginal;
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on every call and captures listSearchOriginal as it is now, so a
        // later setListSearchOriginal only affects filters made after that call.
        return new OrderFilter(listSearchOriginal);
    }

    public List<HandOverOrder> getAllOrderSelected() {
        List<HandOverOrder> orderChecked = new ArrayList<>();
        // Walks listOriginal, not the visible rows, so orders filtered off screen but still
        // selected are returned too. listOriginal must be set before this is called.
        for (HandOverOrder order : listOriginal) {
            if (order.isSelected()) {
                orderChecked.add(order);
            }
        }
        return orderChecked;
    }

    /**
     * True when every row on screen (getData, after any search) is selected.
     */
    public boolean areAllVisibleSelected() {
        for (HandOverOrder order : getData()) {
            if (!order.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private class OrderFilter extends Filter {
        /**
         * listFilter belongs to this filter instance and is emptied at the start of each run.
         */
        private List<HandOverOrder> listSearchOriginal, listFilter;

        public OrderFilter(List<HandOverOrder> listSearchOriginal) {
            this.listSearchOriginal = listSearchOriginal;
            listFilter = new ArrayList<HandOverOrder>();
        }

        // Filters the search source list by the current search type, ignoring case and accents
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            listFilter.clear();
            FilterResults results = new FilterResults();
            try {
                // An empty query restores the whole search list.
                if (constraint.length() == 0) {
                    listFilter.addAll(listSearchOriginal);
                } else {
                    String finString;
                    // Example: with type TABLE, the query " Table 5 " becomes "table 5" and then
                    // has its accents removed. An order matches if its table name, treated the
                    // same way, contains that text.
                    finString = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                    finString = MISACommon.removeAccents(finString);
                    for (HandOverOrder order : listSearchOriginal) {
                        // Null entries are skipped for every search type, and an order whose
                        // lookup throws is logged and skipped without ending the run.
                        if (order == null) continue;
                        try {
                        if (searchType == SearchType.ORDER) {
                            if (order.getOrderNo() != null && (MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(finString))) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.TABLE) {
                            if (order.getTableName() != null && (MISACommon.removeAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(finString))) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.CUSTOMER) {
                            if (isSearchedByCustomer(finString, order))
                                listFilter.add(order);
                        } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                            if (isSearchedForTakeAway(finString, order))
                                listFilter.add(order);
                        } else if (searchType == SearchType.FOR_DELIVERY) {
                            if (isSearchedForDelivery(finString, order))
                                listFilter.add(order);
                        } else {
                            if (isSearchedForBooking(finString, order))
                                listFilter.add(order);
                        }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
                // These are set only when the loop finishes; an exception outside the per-order
                // try leaves results empty.
                results.values = listFilter;
                results.count = listFilter.size();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Copies listFilter, the filter's own list, rather than results.values, then
                // redraws every row.
                mData.clear();
                mData.addAll(listFilter);
                notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Matches when the lowercased, accent-free customer name contains the query, or when
     * CustomerBusiness.isPhoneMatch accepts the phone. A null name only skips the first test.
     */
    private boolean isSearchedByCustomer(String constraint, HandOverOrder order) {
        boolean isSearched = (order.getCustomerName() != null &&
                MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(constraint))
                || (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), constraint));
        return isSearched;
    }

    /**
     * Uses the same two tests as the customer search.
     */
    private boolean isSearchedForBooking(String constraint, HandOverOrder order) {
        boolean isSearched = (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(constraint))
                || (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), constraint));
        return isSearched;
    }

    /**
     * Adds the order number to the name and phone tests; one match is enough.
     */
    private boolean isSearchedForDelivery(String constraint, HandOverOrder order) {
        boolean isSearched = (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(constraint))
                || (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(constraint))
                || (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), constraint));
        return isSearched;
    }

    /**
     * Matches on the order number only.
     */
    private boolean isSearchedForTakeAway(String constraint, HandOverOrder order) {
        boolean isSearched = (order.getOrderNo() != null && (MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(constraint)));
        return isSearched;
    }

    /**
     * The presenter is used during binding to map each order to the status that decides how its
     * row looks.
     */
    public RecycleViewHandOverOrderMobileAdapter(Context context, HandOverOrderPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setListSearchOriginal(List<HandOverOrder> listSearchOriginal) {
        this.listSearchOriginal = listSearchOriginal;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mData holds the filtered rows, so position indexes the visible list.
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_handover_order_mobile,
                parent, false));
    }

    /**
     * Also puts every order into handOverOrderHashMap. A repeated key replaces the earlier entry,
     * and a null list is stored without adding anything.
     */
    public void setListOriginal(List<HandOverOrder> listOriginal) {
        this.listOriginal = listOriginal;
        if (listOriginal != null)
            for (HandOverOrder order : listOriginal) {
                // Example: an order with an empty order id and booking id "B7" is stored under
                // "B7". A non-empty order id always takes precedence.
                handOverOrderHashMap.put(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID(), order);
            }
    }

    /**
     * Copies only the selected flag from the given order onto the stored order with the same key.
     * That key must already be in the map through setListOriginal.
     */
    public void updateOrderSelected(HandOverOrder orderSelected) {
        handOverOrderHashMap.get(TextUtils.isEmpty(orderSelected.getOrderID()) ? orderSelected.getBookingID() : orderSelected.getOrderID()).setSelected(orderSelected.isSelected());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivCheck)
        ImageView ivCheck;
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.tvTableName)
        TextView tvTableName;
        @BindView(R.id.tvCustomerInfo)
        TextView tvCustomerInfo;

        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;

        /**
         * Root row view. It carries the bound position as its tag and shows the selection
         * background.
         */
        private View mConvertView;

        public ViewHolder(final View convertView) {
            super(convertView);
            try {
                this.mConvertView = convertView;
                // The listener reads the tag that bind set, so it reports the row's position at
                // its last bind, which is an index into mData.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickItemListener != null)
                            onClickItemListener.onClickItem((Integer) view.getTag());
                    }
                });
                ImageRenderer.render(mConvertView);
                ButterKnife.bind(this, convertView);
            } catch (Exception e) {
                // Failures are logged, and the holder is still created.
                MISACommon.logException(e);
            }
        }

        /**
         * Each call first hides the customer line and shows the table line, because holders are
         * reused and would otherwise keep the last order's visibility. Each status case then
         * adjusts both lines.
         */
        private void updateView(HandOverOrder order) {
            EOrderStatus orderStatus = presenter.getEOrderStatusByOrderType(AppController.currentRole, order);
            StringBuilder strTable = new StringBuilder();
            String strTableName = order.getTableName();
            String customer = order.getCustomerName();
            String customerTel = order.getCustomerTel();
            tvCustomerInfo.setVisibility(View.GONE);
            tvTableName.setVisibility(View.VISIBLE);
            switch (orderStatus) {
                case WAIT_PAYMENT:
                    String waitingPayment = context.getResources().getString(R.string.order_list_spn_waiting_payment);

                    // For WAIT_PAYMENT the icon follows the order's own status. SERVING and
                    // REQUEST_PAYMENT each pick an icon, and any other status leaves the icon as
                    // it was.
                    OrderStatus orderStatusEntity = OrderStatus.getOrderStatus(order.getOrderStatus());
                    if (orderStatusEntity == OrderStatus.SERVING) {
                        ivIcon.setImageResource(R.drawable.ic_state_eating);
                    } else if (orderStatusEntity == OrderStatus.REQUEST_PAYMENT) {
                        ivIcon.setImageResource(R.drawable.ic_state_calculating);
                    }
                    // The table line is the localized table title, a space and the table name. An
                    // empty name hides the line.
                    if (!TextUtils.isEmpty(strTableName)) {
                        strTable.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(strTableName);
                        tvTableName.setText(strTable.toString());
                    } else {
                        tvTableName.setVisibility(View.GONE);
                    }
                    break;
                case DELIVERY:
                    String delivery = context.getResources().getString(R.string.order_list_spn_delivery);
                    ivIcon.setImageResource(R.drawable.ic_delivery_order);

                    // Delivery rows hide the table line and show the customer name, followed by
                    // the phone number when there is one.
                    tvTableName.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(customer)) {
                        StringBuilder sbCustomerInfo = new StringBuilder();
                        sbCustomerInfo.append(customer);
                        if (!TextUtils.isEmpty(customerTel))
                            sbCustomerInfo.append(" ").append(customerTel);
                        SpannableStringBuilder str = new SpannableStringBuilder(sbCustomerInfo.toString());
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                        // The text always starts with the name, so indexStart is 0. For example, a
                        // 5-character name plus a phone gives "<name> <phone>", with the bold
                        // black span over characters 0 to 5 and the phone in the view's default
                        // style.
                        int indexStart = sbCustomerInfo.indexOf(customer);
                        str.setSpan(boldSpan, indexStart, indexStart + customer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        str.setSpan(fcsBlack, indexStart, indexStart + customer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tvCustomerInfo.setText(str);
                        tvCustomerInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case TAKE_AWAY:
                    String takeAway = context.getResources().getString(R.string.order_list_spn_take_away);
                    // Take-away rows show only the icon, order number and amount, with both extra
                    // lines hidden.
                    ivIcon.setImageResource(R.drawable.ic_delivery_blue);
                    tvTableName.setVisibility(View.GONE);
                    tvCustomerInfo.setVisibility(View.GONE);
                    break;
                case BOOKING:
                    String booking = context.getResources().getString(R.string.order_list_spn_reserved);
                    ivIcon.setImageResource(R.drawable.ic_booking_blue);
                    if (!TextUtils.isEmpty(strTableName)) {
                        strTable.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(strTableName);
                        tvTableName.setText(strTable.toString());
                    } else {
                        tvTableName.setVisibility(View.GONE);
                    }

                    // Booking rows can show both the table line and the customer line.
                    if (!TextUtils.isEmpty(customer)) {
                        StringBuilder sbCustomerInfo = new StringBuilder();
                        sbCustomerInfo.append(customer);
                        if (!TextUtils.isEmpty(customerTel))
                            sbCustomerInfo.append(" ").append(customerTel);
                        SpannableStringBuilder str = new SpannableStringBuilder(sbCustomerInfo.toString());
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                        int indexStart = sbCustomerInfo.indexOf(customer);
                        str.setSpan(boldSpan, indexStart, indexStart + customer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        str.setSpan(fcsBlack, indexStart, indexStart + customer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tvCustomerInfo.setText(str);
                        tvCustomerInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case SERVING:
                    String strServing = context.getResources().getString(R.string.order_list_spn_serving);
                    ivIcon.setImageResource(R.drawable.ic_state_eating);
                    if (!TextUtils.isEmpty(strTableName)) {
                        strTable.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(strTableName);
                        tvTableName.setText(strTable.toString());
                    } else {
                        tvTableName.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_PAYMENT:
                    String strRequestPayment = context.getResources().getString(R.string.handover_order_spn_request_payment);
                    ivIcon.setImageResource(R.drawable.ic_state_calculating);

                    if (!TextUtils.isEmpty(strTableName)) {
                        strTable.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(strTableName);
                        tvTableName.setText(strTable.toString());
                    } else {
                        tvTableName.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        public void bind(HandOverOrder order, int position) {
            try {
                // Every bind redraws the order number, the status views, the amount and the
                // selection. An exception is logged and leaves the row partly drawn.
                tvOrderNo.setText(order.getOrderNo());
                updateView(order);
                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
                // This tag is the position that the row click handler passes on.
                mConvertView.setTag(position);
                // Selected rows show the check mark on grey and others hide it on white. Both
                // branches set the background because the view may be reused.
                if (order.isSelected()) {
                    ivCheck.setVisibility(View.VISIBLE);
                    mConvertView.setBackgroundColor(Color.parseColor("#cccccc"));

                } else {
                    ivCheck.setVisibility(View.GONE);
                    mConvertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

}
