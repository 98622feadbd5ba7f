/*
 * Shows hand-over orders in a RecyclerView with a checkbox per row, and filters them by a search
 * text whose meaning depends on searchType. Three lists are in play. listOriginal feeds the
 * selection queries and the id map, listSearchOriginal is what a filter searches, and mData holds
 * the visible rows that publishResults replaces. handOverOrderHashMap points from an order or
 * booking id back into listOriginal, so a selection change reported elsewhere lands on the listed
 * object. Each row's status text and second column both come from the presenter's status for the
 * current role.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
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
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderPresenter;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;

public class RecycleViewHandOverOrderAdapter extends AbstractListAdapter<HandOverOrder, RecycleViewHandOverOrderAdapter.ViewHolder> {
    /**
     * Full order list, scanned by getAllOrderSelected. Each entry is also indexed in
     * handOverOrderHashMap by setListOriginal, so selections are counted across all orders and not
     * only the rows visible after a search.
     */
    private List<HandOverOrder> listOriginal;
    private List<HandOverOrder> listSearchOriginal;
    private SearchType searchType;
    private OnClickItemListener onClickItemListener;
    private HandOverOrderPresenter presenter;
    /**
     * Keyed by order ID, or by booking ID when the order ID is empty. Entries are added on each
     * setListOriginal call and never removed, so a later order with the same key replaces the
     * earlier one.
     */
    private HashMap<String, HandOverOrder> handOverOrderHashMap = new HashMap<>();

    /**
     * Walks listOriginal rather than mData, so selected orders hidden by the current search are
     * still returned, in list order.
     */
    public List<HandOverOrder> getAllOrderSelected(){
        List<HandOverOrder> listOrderResult = new ArrayList<>();
        for (int i = 0; i < listOriginal.size(); i++) {
            HandOverOrder orderTmp = listOriginal.get(i);
            if(orderTmp.isSelected()){
                listOrderResult.add(orderTmp);
            }
        }
        return listOrderResult;
    }

    /**
     * True when every row on screen (getData, after any search) is selected.
     */
    public boolean areAllVisibleSelected() {
        // An empty visible list returns true.
        for (HandOverOrder order : getData()) {
            if (!order.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void updateOrderSelected(HandOverOrder objInput){
        // Uses the same key rule as setListOriginal, so objInput need not be the same instance;
        // only its selected flag is copied onto the order held in listOriginal.
        HandOverOrder orderTmp = handOverOrderHashMap.get(TextUtils.isEmpty(objInput.getOrderID()) ? objInput.getBookingID() : objInput.getOrderID());
        orderTmp.setSelected(objInput.isSelected());
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public RecycleViewHandOverOrderAdapter(Context context, HandOverOrderPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    private class OrderFilter extends Filter {
        /**
         * Holds the list reference passed in by getFilter, so a later setListSearchOriginal does
         * not change a filter already created.
         */
        private List<HandOverOrder> listSearchOriginal;
        private List<HandOverOrder> listFilter;

        public OrderFilter(List<HandOverOrder> listSearchOriginal) {
            this.listSearchOriginal = listSearchOriginal;
            this.listFilter = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // listFilter is reused across runs and cleared first; publishResults reads it directly
            // rather than results.values.
            listFilter.clear();
            FilterResults results = new FilterResults();
            // An empty query restores the whole search list.
            if (constraint.length() == 0) {
                listFilter.addAll(listSearchOriginal);
            } else {
                // The query is lowercased with the default locale, trimmed and passed through
                // removeAccents. Each searched field gets the same lowercasing and removeAccents
                // but no trim, so both sides are compared in one form as a substring test. For
                // example, " AB12 " becomes "ab12" and matches the order number "HD-AB12-3".
                String filterString = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (final HandOverOrder order : listSearchOriginal) {
                    // Null entries are skipped for every search type, and an order whose lookup
                    // throws is logged and skipped without ending the run.
                    if (order == null) continue;
                    try {
                    // Any searchType not listed below, including null, falls through to the
                    // booking test (name or phone).
                    if (searchType == SearchType.ORDER) {
                        if (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterString)) {
                            listFilter.add(order);
                        }
                    } else if (searchType == SearchType.TABLE) {
                        if (order.getTableName() != null && MISACommon.removeAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(filterString)) {
                            listFilter.add(order);
                        }
                    } else if (searchType == SearchType.CUSTOMER) {
                        if (isSearchedByCustomer(filterString, order)) listFilter.add(order);
                    } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                        if (isSearchedForTakeAway(filterString, order)) listFilter.add(order);
                    } else if (searchType == SearchType.FOR_DELIVERY) {
                        if (isSearchedForDelivery(filterString, order)) listFilter.add(order);
                    } else {
                        if (isSearchedForBooking(filterString, order)) listFilter.add(order);
                    }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }
            results.values = listFilter;
            results.count = listFilter.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible rows with the filtered list and redraws them all;
            // listSearchOriginal is left unchanged, so each search starts again from the full set.
            mData.clear();
            mData.addAll(listFilter);
            notifyDataSetChanged();
        }
    }

    /**
     * Because && binds tighter than ||, the phone test runs whenever the name test fails,
     * including when the name is null.
     */
    private boolean isSearchedByCustomer(String filterString, HandOverOrder order) {
        boolean result = order.getCustomerName() != null
                && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterString)
                || CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterString);
        return result;
    }

    /**
     * Same test as isSearchedByCustomer; it serves booking search and every unlisted search type.
     */
    private boolean isSearchedForBooking(String filterString, HandOverOrder order) {
        boolean result = order.getCustomerName() != null
                && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterString)
                || CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterString);
        return result;
    }

    /**
     * Matches when the order number, the customer name or the phone matches; a null text field is
     * skipped rather than failing.
     */
    private boolean isSearchedForDelivery(String filterString, HandOverOrder order) {
        boolean result = (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterString))
                || (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterString))
                || CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterString);
        return result;
    }

    /**
     * Only the order number is searched; an order with a null number never matches.
     */
    private boolean isSearchedForTakeAway(String filterString, HandOverOrder order) {
        boolean result = (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterString));
        return result;
    }

    @Override
    public Filter getFilter() {
        // Creates a new filter on each call, capturing the current listSearchOriginal.
        return new OrderFilter(this.listSearchOriginal);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from mData, which publishResults replaces, so positions index the filtered rows.
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_handover_order, parent, false));
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cbCheckOrder)
        CheckBox cbCheckOrder;
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.tvTableOrCustomer)
        TextView tvTableOrCustomer;
        @BindView(R.id.tvCustomerQuantity)
        TextView tvCustomerQuantity;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;

        /**
         * Kept so bind can set the position tag and the striped background on the whole row.
         */
        private View mConvertView;

        public ViewHolder(final View itemView) {
            super(itemView);
            try {
                mConvertView = itemView;
                mConvertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag that bind stores, so it indexes mData
                        // (the filtered rows), not listOriginal.
                        if (onClickItemListener != null)
                            onClickItemListener.onClickItem((int) v.getTag());
                    }
                });

                ButterKnife.bind(this, itemView);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private String getOrderStatus(HandOverOrder order) {
            // Status comes from the presenter for the current role; any status outside the six
            // cases shown leaves the text empty.
            EOrderStatus eOrderStatus = presenter.getEOrderStatusByOrderType(AppController.currentRole, order);
            String orderStatus = "";
            switch (eOrderStatus) {
                case SERVING:
                    orderStatus = context.getResources().getString(R.string.order_list_spn_serving);
                    break;
                case REQUEST_PAYMENT:
                    orderStatus = context.getResources().getString(R.string.handover_order_spn_request_payment);
                    break;
                case WAIT_PAYMENT:
                    orderStatus = context.getResources().getString(R.string.order_list_spn_waiting_payment);
                    break;
                case TAKE_AWAY:
                    orderStatus = context.getResources().getString(R.string.order_list_spn_take_away);
                    break;
                case DELIVERY:
                    orderStatus = context.getResources().getString(R.string.order_list_spn_delivery);
                    break;
                case BOOKING:
                    orderStatus = context.getResources().getString(R.string.order_list_spn_reserved);
                    break;
            }
            return orderStatus;
        }

        private String getTableOrCustomer(HandOverOrder order) {
            // Second column by status. Serving and payment states show the table name, take-away
            // shows nothing, and delivery shows the name, with the phone in brackets on a new line
            // when it is present. Booking puts the table and " - " before that name part. For
            // example, table "B5", customer "Guest" and phone "0901" give "B5 - Guest\n(0901)".
            // The phone appears only when a name is present.
            EOrderStatus eOrderStatus = presenter.getEOrderStatusByOrderType(AppController.currentRole, order);
            StringBuilder orderTableStringBuilder = new StringBuilder();
            switch (eOrderStatus) {
                case SERVING:
                case REQUEST_PAYMENT:
                case WAIT_PAYMENT:
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        orderTableStringBuilder.append(order.getTableName());
                    }
                    break;
                case TAKE_AWAY:
                    break;
                case DELIVERY:
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        orderTableStringBuilder.append(order.getCustomerName());
                        if (!TextUtils.isEmpty(order.getCustomerTel())) {
                            orderTableStringBuilder.append("\n");
                            orderTableStringBuilder.append("(");
                            orderTableStringBuilder.append(order.getCustomerTel());
                            orderTableStringBuilder.append(")");
                        }
                    }
                    break;
                case BOOKING:
                    /** lấy tên bàn + khách nếu có */
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        orderTableStringBuilder.append(order.getTableName());
                        orderTableStringBuilder.append(" - ");
                    }
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        orderTableStringBuilder.append(order.getCustomerName());
                        if (!TextUtils.isEmpty(order.getCustomerTel())) {
                            orderTableStringBuilder.append("\n");
                            orderTableStringBuilder.append("(");
                            orderTableStringBuilder.append(order.getCustomerTel());
                            orderTableStringBuilder.append(")");
                        }
                    }
                    break;
            }
            return orderTableStringBuilder.toString();
        }

        public void bind(HandOverOrder data, int position) {
            try {
                Log.d("bind", String.valueOf(position) + " - url: " + data.getOrderNo());

                cbCheckOrder.setChecked(data.isSelected());
                tvOrderNo.setText(data.getOrderNo());
                tvTableOrCustomer.setText(getTableOrCustomer(data));

                // Zero or a negative head count shows a blank cell.
                tvCustomerQuantity.setText(data.getNumberOfPeople() > 0 ? String.valueOf(data.getNumberOfPeople()) : "");
                tvOrderStatus.setText(getOrderStatus(data));
                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(data.getTotalAmount())));

                // The tag is the position read by the click listener. The background alternates
                // between two drawables by even or odd position to stripe the rows.
                mConvertView.setTag(position);
                if (position % 2 == 0) {
                    mConvertView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
                } else {
                    mConvertView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public List<HandOverOrder> getListOriginal() {
        return listOriginal;
    }

    public void setListOriginal(List<HandOverOrder> listOriginal) {
        this.listOriginal = listOriginal;
        if(listOriginal != null){
            for(HandOverOrder orderTmp : listOriginal){
                // Orders with neither an order ID nor a booking ID share one key, so only the last
                // such order stays in the map.
                handOverOrderHashMap.put(TextUtils.isEmpty(orderTmp.getOrderID()) ? orderTmp.getBookingID() : orderTmp.getOrderID(), orderTmp);
            }
        }
    }

    public List<HandOverOrder> getListSearchOriginal() {
        return listSearchOriginal;
    }

    public void setListSearchOriginal(List<HandOverOrder> listSearchOriginal) {
        // Does not refresh mData; the new list is used only by filters created afterwards through
        // getFilter.
        this.listSearchOriginal = listSearchOriginal;
    }

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
