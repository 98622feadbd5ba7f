/*
 * Renders delivery orders as RecyclerView rows and filters them in place. The adapter holds two
 * lists: orders, the full source, and displayedOrders, the list that is actually bound. They start
 * as the same reference, and setData resets both. OrderSearcher is an inner class, so it reads
 * orders, writes displayedOrders, calls notifyDataSetChanged and reports the match count to the
 * IOnSearchResult listener. Each row shows one action button, chosen from the order status and
 * delivery form, and clicks go back to the host through the IAction callbacks.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.enums.AhamoveOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.IconButton;

public class DeliveryBookListAdapter extends RecyclerView.Adapter<DeliveryBookListAdapter.DeliveryBookViewHolder> {
    /**
     * Unfiltered source list that both search paths read; it may be null until data is set or a
     * search runs.
     */
    private List<Order> orders;
    private Context context;
    /**
     * Host callbacks for the row buttons; every click handler checks it for null before calling.
     */
    private IAction action;
    private IOnSearchResult searchResultListener;
    /**
     * List that getItemCount and onBindViewHolder use; a search replaces it with a new filtered
     * list and leaves orders untouched.
     */
    private List<Order> displayedOrders;


    /**
     * Both lists point at the same passed-in list, so nothing is filtered until
     * OrderSearcher.applySearch runs.
     */
    public DeliveryBookListAdapter(Context context, List<Order> list, IAction IAction, IOnSearchResult onSearchResult) {
        this.context = context;
        this.orders = list;
        this.displayedOrders = list;
        this.action = IAction;
        this.searchResultListener = onSearchResult;
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryBookViewHolder holder, int position) {
        // Reads from displayedOrders, not orders, so positions match the filtered view after a
        // search.
        Order item = displayedOrders.get(position);
        // Rows alternate background by position: even positions such as 0 and 2 get the _0
        // drawable, odd positions get _1.
        if (position % 2 == 0) {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_0);
        } else {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_1);
        }

        // The first branch covers orders waiting or not processed, orders whose status is
        // AHAMOVE_ORDER_SEND, and orders that are delivering or delivered but have no SA invoice
        // reference. Every branch sets the visibility of all four buttons, because a recycled
        // holder keeps the state left by its previous order.
        if (item.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || item.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || item.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue()
                || ((item.getOrderStatus() == OrderStatus.DELIVERING.getValue() || item.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && MISACommon.isNullOrEmpty(item.getSAInvoiceRefNo()))) {
            // An "AHM" order with no bill number gets the send button instead of the delivery
            // button; once a bill number exists it falls to the delivery button.
            if (TextUtils.equals(item.getDeliveryForm(), "AHM") && TextUtils.isEmpty(item.getBillNo())) {
                holder.sendAhamoveButton.setVisibility(View.VISIBLE);
                holder.deliveryButton.setVisibility(View.GONE);
                holder.paidStateButton.setVisibility(View.GONE);
                holder.paymentButton.setVisibility(View.GONE);
                // The listener captures this bind's order, and rebinding the holder replaces it,
                // so a click always acts on the order currently shown. Exceptions from the host
                // callback are logged rather than rethrown.
                holder.sendAhamoveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (action != null) {
                                action.sendOrder(item);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                holder.deliveryButton.setVisibility(View.VISIBLE);
                holder.paymentButton.setVisibility(View.GONE);
                holder.paidStateButton.setVisibility(View.GONE);
                holder.sendAhamoveButton.setVisibility(View.GONE);
                holder.deliveryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (action != null) {
                                action.deliveryOrder(item);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } else if (item.getOrderStatus() == OrderStatus.PAID.getValue()) {
            holder.deliveryButton.setVisibility(View.GONE);
            holder.paymentButton.setVisibility(View.GONE);
            holder.sendAhamoveButton.setVisibility(View.GONE);
            holder.paidStateButton.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryButton.setVisibility(View.GONE);
            holder.paymentButton.setVisibility(View.VISIBLE);
            holder.paidStateButton.setVisibility(View.GONE);
            holder.sendAhamoveButton.setVisibility(View.GONE);
            holder.paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (action != null) {
                            action.paymentOrder(item);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        // The display number prefers the bill number, with the SA reference appended and the Cam
        // reference tried first. For example, bill "B1" with Cam ref "C1" gives "B1 - C1". With no
        // bill but ref "R1", it gives "R1", and with neither it falls back to the order number.
        String invoiceNo = item.getOrderNo();
        if (!TextUtils.isEmpty(item.getBillNo())) {
            invoiceNo = item.getBillNo();
            if (!TextUtils.isEmpty(item.getSAInvoiceRefNoCam())) {
                invoiceNo += " - " + item.getSAInvoiceRefNoCam();
            } else {
                if (!TextUtils.isEmpty(item.getSAInvoiceRefNo())) {
                    invoiceNo += " - " + item.getSAInvoiceRefNo();
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.getSAInvoiceRefNoCam())) {
                invoiceNo = item.getSAInvoiceRefNoCam();
            } else if (!TextUtils.isEmpty(item.getSAInvoiceRefNo())) {
                invoiceNo = item.getSAInvoiceRefNo();
            }
        }
        holder.orderNoText.setText(invoiceNo);
        if (!MISACommon.isNullOrEmpty(item.getCustomerName())) {
            holder.customerNameText.setText(item.getCustomerName());
        } else {
            holder.customerNameText.setText("");
        }

        if (!MISACommon.isNullOrEmpty(item.getShippingAddress())) {
            holder.shippingAddressText.setText(item.getShippingAddress());
        } else {
            holder.shippingAddressText.setText("");
        }

        if (!MISACommon.isNullOrEmpty(item.getDeliveryEmployeeName())) {
            holder.deliverNameText.setText(item.getDeliveryEmployeeName());
        } else {
            holder.deliverNameText.setText("");
        }

        if (item.getShippingDate() != null) {
            // This uses the 12-hour pattern "hh" with an AM/PM marker. The receive time below uses
            // "hh" with the same marker, so a 3 PM due time shows as "03:00 PM".
            holder.timeDeliveryText.setText(DateTimeUtils.formatDate(item.getShippingDate(), "dd/MM/yyyy hh:mm a"));
        } else {
            holder.timeDeliveryText.setText("");
        }

        // The due date is split into separate time and date views, and both are cleared when it is
        // null so a recycled row shows no stale values.
        if (item.getShippingDueDate() != null) {
            holder.receiveTimeText.setText(DateTimeUtils.formatDate(item.getShippingDueDate(), "hh:mm a"));
            holder.receiveDateText.setText(DateTimeUtils.formatDate(item.getShippingDueDate(), "dd/MM/yyyy"));
        } else {
            holder.receiveTimeText.setText("");
            holder.receiveDateText.setText("");
        }

        holder.deliverAmountText.setText(MISACommon.formatAmount(item.getDeliveryAmount()));
        holder.deliverPartnerAmountText.setText(MISACommon.formatAmount(item.getPartnerDeliveryFee()));
        // When an unpaid remainder exists and thousand rounding is on and nothing has been paid
        // yet (remain equals total), the rounding amount is subtracted from the total. For
        // example, total 100500 and rounding 500 show 100000. A partly paid order shows its
        // remainder as is.
        if (item.getRemainAmount() > 0) {
            if (RoundingHelper.getInstance().isThousandRounding() && item.getRemainAmount() == item.getTotalAmount()) {
                holder.totalAmountText.setText(MISACommon.formatAmount(PreciseNumber.subtract(item.getTotalAmount(), item.getRoundingAmount()).getValue()));
            } else {
                holder.totalAmountText.setText(MISACommon.formatAmount(item.getRemainAmount()));
            }
        } else {
            // With nothing remaining, the full total is shown, minus the rounding amount when
            // thousand rounding is enabled.
            if (RoundingHelper.getInstance().isThousandRounding()) {
                holder.totalAmountText.setText(MISACommon.formatAmount(PreciseNumber.subtract(item.getTotalAmount(), item.getRoundingAmount()).getValue()));
            } else {
                holder.totalAmountText.setText(MISACommon.formatAmount(item.getTotalAmount()));
            }
        }
        // The provider status text is set for every order but is only visible for "AHM" orders, as
        // set further down.
        holder.ahamoveStatusText.setText(AhamoveOrderStatus.getStatusName(item.getDeliveryProviderStatus()));

        // Any order that is not paid can be deleted. This handler has no try/catch, unlike the
        // button handlers above.
        if (item.getOrderStatus() != OrderStatus.PAID.getValue()) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.deleteOrder(item);
                    }
                }
            });
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // "AHM" orders show the delivery fee, partner fee and provider status and hide the
        // delivery-time block; other orders show the opposite.
        if (TextUtils.equals(item.getDeliveryForm(), "AHM")) {
            MISACommon.setViewsVisibility(View.VISIBLE, holder.deliverAmountText, holder.deliverPartnerAmountText, holder.ahamoveStatusText);
            MISACommon.setViewsVisibility(View.GONE, holder.timeDeliveryLayout);
        } else {
            MISACommon.setViewsVisibility(View.GONE, holder.deliverAmountText, holder.deliverPartnerAmountText, holder.ahamoveStatusText);
            MISACommon.setViewsVisibility(View.VISIBLE, holder.timeDeliveryLayout);
        }
    }

    @Override
    public int getItemCount() {
        // A null displayedOrders counts as an empty list.
        return displayedOrders != null ? displayedOrders.size() : 0;
    }

    @NonNull
    @Override
    public DeliveryBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_delivery_book, parent, false);
        return new DeliveryBookViewHolder(view);
    }

    /**
     * Replaces both lists with the same reference, which drops any active filter. It does not call
     * notifyDataSetChanged itself.
     */
    public void setData(List<Order> list) {
        this.orders = list;
        this.displayedOrders = list;
    }

    /**
     * Checks the unfiltered orders, so it returns true even when the current search shows no rows.
     */
    public boolean checkHaveData() {
        return orders != null && orders.size() > 0;
    }

    /**
     * Caches the row's views once per inflated layout so binding does no lookups.
     */
    static class DeliveryBookViewHolder extends RecyclerView.ViewHolder {
        LinearLayout sendAhamoveButton;
        IconButton paidStateButton;
        LinearLayout paymentButton;
        LinearLayout deliveryButton;
        LinearLayout timeDeliveryLayout;
        LinearLayout layoutRoot;
        TextView orderNoText;
        TextView customerNameText;
        TextView shippingAddressText;
        TextView deliverNameText;
        TextView timeDeliveryText;
        TextView totalAmountText;
        TextView receiveDateText;
        TextView receiveTimeText;
        TextView deliverAmountText;
        TextView deliverPartnerAmountText;
        TextView ahamoveStatusText;
        ImageView deleteIcon;

        DeliveryBookViewHolder(View view) {
            super(view);
            this.layoutRoot = view.findViewById(R.id.layoutRoot);
            this.timeDeliveryLayout = view.findViewById(R.id.llTimeDelivery);
            this.deliveryButton = view.findViewById(R.id.btnDelivery);
            this.paymentButton = view.findViewById(R.id.btnPayment);
            this.sendAhamoveButton = view.findViewById(R.id.btnSendAhamove);
            this.paidStateButton = view.findViewById(R.id.btnStatePaid);
            this.orderNoText = view.findViewById(R.id.tvOrderInvoiceNo);
            this.customerNameText = view.findViewById(R.id.tvCustomerName);
            this.shippingAddressText = view.findViewById(R.id.tvShippingAddress);
            this.deliverNameText = view.findViewById(R.id.tvDeliverName);
            this.timeDeliveryText = view.findViewById(R.id.tvTimeDelivery);
            this.totalAmountText = view.findViewById(R.id.tvTotalAmount);
            this.receiveDateText = view.findViewById(R.id.tvReceiveDate);
            this.receiveTimeText = view.findViewById(R.id.tvReceiveTime);
            this.deliverAmountText = view.findViewById(R.id.tvDeliverAmount);
            this.deliverPartnerAmountText = view.findViewById(R.id.tvDeliverPartnerAmount);
            this.ahamoveStatusText = view.findViewById(R.id.tvOrderAhamoveStatus);
            this.deleteIcon = view.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Creates the searcher lazily and reuses the single instance afterwards.
     */
    public OrderSearcher getSearcher() {
        if (searcher == null) {
            searcher = new OrderSearcher();
        }
        return searcher;
    }

    private OrderSearcher searcher;

    public class OrderSearcher {
        /**
         * isStatus selects between the "AHM"-only status search and the partner search, which
         * excludes "AHM" orders. The chosen result becomes displayedOrders, the list is redrawn,
         * and the listener receives the match count.
         */
        public void applySearch(String keyword, String partnerCode, boolean isStatus, int databaseId) {
            // A null source is replaced by an empty list so both searches can iterate without a
            // null check, and the listener then reports 0.
            if (orders == null) {
                orders = new ArrayList<>();
            }
            List<Order> list;
            if (isStatus) {
                list = searchByKeywordAndStatus(keyword, databaseId);
            } else {
                list = searchByKeywordAndPartner(keyword, partnerCode);
            }
            displayedOrders = list;
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(list.size());
            }
        }

        /**
         * Keeps "AHM" orders that pass the status filter and whose order number, bill number, SA
         * reference, Cam reference or customer name contains the keyword. Both the keyword and the
         * fields are lowercased with the default locale and then passed through removeAccents.
         */
        private List<Order> searchByKeywordAndStatus(String keyword, int databaseId) {
            final List<Order> listDuplicate = new ArrayList<>();
            String input = keyword;
            // A null or empty keyword is left as is, so the empty check inside the predicate
            // treats it as "match all" after the status test.
            if (!MISACommon.isNullOrEmpty(input)) {
                input = MISACommon.removeAccents(input.toLowerCase(Locale.getDefault()));
            }
            final String searchKey = input;
            // CollectionUtils.select appends each order that passes the predicate to
            // listDuplicate, in source order.
            CollectionUtils.select(orders, new Predicate<Order>() {
                @Override
                public boolean evaluate(Order object) {
                    try {
                        if (!TextUtils.equals(object.getDeliveryForm(), "AHM")) {
                            return false;
                        } else {
                            // Nếu trạng thái giao hàng được set khác ALL
                            if (databaseId >= 1) {
                                // For example, databaseId 2 keeps only orders whose provider
                                // status is 2, while 0 or any negative value skips the status
                                // test.
                                if (databaseId != object.getDeliveryProviderStatus()) return false;
                            }
                            // Nếu nội dung tìm kiếm rỗng thì dữ liệu trả về luôn đúng, lọc theo trạng thái
                            if (TextUtils.isEmpty(searchKey)) return true;
                            String orderNo = object.getOrderNo();
                            String billNo = object.getBillNo();
                            String refNo = object.getSAInvoiceRefNo();
                            String refNoCam = object.getSAInvoiceRefNoCam();
                            String customerName = object.getCustomerName();

                            // The fields are checked in order and each check runs only while no
                            // earlier field has matched, so the first hit decides.
                            boolean result = false;

                            if (!MISACommon.isNullOrEmpty(orderNo)) {
                                orderNo = MISACommon.removeAccents(orderNo.toLowerCase(Locale.getDefault()));
                                result = orderNo.contains(searchKey);
                            }

                            if (!result && !MISACommon.isNullOrEmpty(billNo)) {
                                billNo = MISACommon.removeAccents(billNo.toLowerCase(Locale.getDefault()));
                                result = billNo.contains(searchKey);
                            }

                            if (!result && !MISACommon.isNullOrEmpty(refNo)) {
                                refNo = MISACommon.removeAccents(refNo.toLowerCase(Locale.getDefault()));
                                result = refNo.contains(searchKey);
                            }
                            if (!result && !MISACommon.isNullOrEmpty(refNoCam)) {
                                refNoCam = MISACommon.removeAccents(refNoCam.toLowerCase(Locale.getDefault()));
                                result = refNoCam.contains(searchKey);
                            }
                            if (!result && !MISACommon.isNullOrEmpty(customerName)) {
                                customerName = MISACommon.removeAccents(customerName.toLowerCase(Locale.getDefault()));
                                result = customerName.contains(searchKey);
                            }
                            return result;
                        }
                    } catch (Exception ex) {
                        // An exception while testing one order is logged and that order is
                        // excluded, so one bad order does not stop the search.
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            }, listDuplicate);
            return listDuplicate;
        }

        /**
         * Returns non-"AHM" orders that match the partner and keyword filters. The fields searched
         * are order number, SA reference, Cam reference, customer name and delivery employee name;
         * bill number is not searched here.
         */
        @NotNull
        private List<Order> searchByKeywordAndPartner(String keyword, String partnerCode) {
            List<Order> result = new ArrayList<>();
            // An empty keyword together with partnerCode equal to this constant copies every order
            // without per-field checks. The non-"AHM" filter below still applies to that copy.
            if (MISACommon.isNullOrEmpty(keyword) && StringUtils.equals("00000000-0000-0000-0000-000000000000", partnerCode)) {
                result = new ArrayList<>(orders);
            } else {
                String searchKeyword = "";
                if (!MISACommon.isNullOrEmpty(keyword)) {
                    searchKeyword = MISACommon.removeAccents(keyword.toLowerCase(Locale.getDefault()));
                }

                List<Order> dataRef = orders;
                int dataLength = dataRef.size();
                // dataRef and dataLength are read once before the loop, and each order is tested
                // by index.
                for (int i = 0; i < dataLength; i++) {
                    Order order = dataRef.get(i);
                    // An order passes the partner test when partnerCode equals the constant or
                    // equals the order's DeliveryPartnerID. For example, partnerCode "P1" keeps
                    // only orders whose partner ID is "P1".
                    if (StringUtils.equals("00000000-0000-0000-0000-000000000000", partnerCode) || StringUtils.equals(partnerCode, order.getDeliveryPartnerID())) {
                        // Here accents are removed before lowercasing, which is the reverse of the
                        // order used in the status search. The else-if chain adds each order at
                        // most once.
                        if (!MISACommon.isNullOrEmpty(keyword)) {
                            String orderNo = order.getOrderNo();
                            String refNo = order.getSAInvoiceRefNo();
                            String refNoCam = order.getSAInvoiceRefNoCam();
                            String customerName = order.getCustomerName();
                            String deliveryName = order.getDeliveryEmployeeName();
                            if (!TextUtils.isEmpty(orderNo) && MISACommon.removeAccents(orderNo).toLowerCase(Locale.getDefault()).contains(searchKeyword)) {
                                result.add(order);
                            } else if (!TextUtils.isEmpty(refNo) && MISACommon.removeAccents(refNo).toLowerCase(Locale.getDefault()).contains(searchKeyword)) {
                                result.add(order);
                            } else if (!TextUtils.isEmpty(refNoCam) && MISACommon.removeAccents(refNoCam).toLowerCase(Locale.getDefault()).contains(searchKeyword)) {
                                result.add(order);
                            } else if (!TextUtils.isEmpty(customerName) && MISACommon.removeAccents(customerName).toLowerCase(Locale.getDefault()).contains(searchKeyword)) {
                                result.add(order);
                            } else if (!TextUtils.isEmpty(deliveryName) && MISACommon.removeAccents(deliveryName).toLowerCase(Locale.getDefault()).contains(searchKeyword)) {
                                result.add(order);
                            }
                        } else {
                            result.add(order);
                        }
                    }
                }

            }
            // This second pass drops "AHM" orders from whichever list the branches above built.
            // Skipping it for an empty list gives the same result.
            if (!result.isEmpty()) {
                ArrayList<Order> listFilteredByPartner = new ArrayList<>();
                CollectionUtils.select(result, new Predicate<Order>() {
                    @Override
                    public boolean evaluate(Order object) {
                        return !TextUtils.equals(object.getDeliveryForm(), "AHM");
                    }
                }, listFilteredByPartner);
                result = listFilteredByPartner;
            }
            return result;
        }
    }

    /**
     * Row-button callbacks the host implements; each receives the order that was bound to the
     * clicked row.
     */
    public interface IAction {
        void deliveryOrder(Order order);

        void paymentOrder(Order order);

        void sendOrder(Order order);

        void deleteOrder(Order order);
    }
}
