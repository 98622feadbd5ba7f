/*
 * Lists delivery orders in a RecyclerView and decides, per order status, which controls a row
 * shows: a delivery button, a payment button, a paid badge, and a cancel button. Button taps go to
 * the IAction listener with that row's Order. Two list fields are kept: orders is the full source
 * set by the constructor or setData, and displayedOrders is what the rows draw. OrderSearcher,
 * obtained through getSearchHelper, builds a new displayedOrders from orders by free text and
 * delivery partner, refreshes the list and reports the match count to IOnSearchResult.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.Order;

public class MobileDeliveryBookingListAdapter extends RecyclerView.Adapter<MobileDeliveryBookingListAdapter.OrderViewHolder> {
    private Context context;
    /**
     * Full source list; each search starts from it, so an earlier search never narrows a later
     * one.
     */
    private List<Order> orders;
    /**
     * What the rows show; it is the same list as orders until a search assigns a new one.
     */
    private List<Order> displayedOrders;
    private OrderSearcher searchHelper;
    private IOnSearchResult searchResultListener;
    private IAction actionListener;

    /**
     * Callbacks for the row buttons; each receives the Order bound to the tapped row.
     */
    public interface IAction {
        void deliveryOrder(Order order);

        void paymentOrder(Order order);

        void deleteOrder(Order order);
    }


    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView invoiceNoView;
        TextView customerNameView;
        TextView deliverNameAndTimeView;
        TextView timeDeliveryView;
        TextView shippingAddressView;
        TextView totalAmountView;
        LinearLayout statusPaidLayout;
        LinearLayout cancelLayout;
        LinearLayout deliverNameLayout;
        LinearLayout paymentLayout;
        LinearLayout deliveryLayout;
        LinearLayout buttonRootLayout;
        OrderViewHolder(View itemView) {
            super(itemView);
            invoiceNoView = itemView.findViewById(R.id.tvOrderInvoiceNo);
            customerNameView = itemView.findViewById(R.id.tvCustomerName);
            shippingAddressView = itemView.findViewById(R.id.tvShippingAddress);
            timeDeliveryView = itemView.findViewById(R.id.tvTimeDelivery);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            deliverNameAndTimeView = itemView.findViewById(R.id.tvDeliverNameAndReceiveTime);
            deliverNameLayout = itemView.findViewById(R.id.layoutDeliverNameAndReceiveTime);
            statusPaidLayout = itemView.findViewById(R.id.layoutStatusPaid);
            cancelLayout = itemView.findViewById(R.id.layoutCancel);
            deliveryLayout = itemView.findViewById(R.id.layoutDelivery);
            paymentLayout = itemView.findViewById(R.id.layoutPayment);
            buttonRootLayout = itemView.findViewById(R.id.lnButtonRoot);
        }
    }

    /**
     * Both lists start as the same reference, so the first bind shows every order unfiltered.
     */
    public MobileDeliveryBookingListAdapter(Context context, List<Order> orders, IAction actionListener , IOnSearchResult searchListener) {
        this.context = context;
        this.orders = orders;
        this.displayedOrders = orders;
        this.actionListener = actionListener;
        this.searchResultListener = searchListener;
    }

    /**
     * Checks the full source list rather than the displayed one, so it stays true while a search
     * shows no rows.
     */
    public boolean checkHaveData() {
        return orders != null && orders.size() > 0;
    }

    public MobileDeliveryBookingListAdapter.OrderSearcher getSearchHelper() {
        // Created lazily and then reused, so repeated searches share one helper.
        if (searchHelper == null) {
            searchHelper = new OrderSearcher();
        }
        return searchHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull MobileDeliveryBookingListAdapter.OrderViewHolder holder, int position) {
        Order order = displayedOrders.get(position);
        // Delivery-button case: orders waiting for delivery or not yet processed, plus DELIVERING
        // or DELIVERED orders that still have no SAInvoiceRefNo. For example, a DELIVERED order
        // with an empty SAInvoiceRefNo lands here, while the same order with a SAInvoiceRefNo
        // falls through to the payment branch.
        if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue()
                || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && MISACommon.isNullOrEmpty(order.getSAInvoiceRefNo()) )
        ) {
            // Đơn hàng chờ giao hàng,chưa xử lý
            holder.buttonRootLayout.setVisibility(View.VISIBLE);
            // Each branch sets the visibility of the views it uses, because a recycled holder may
            // still carry the layout of another status.
            holder.deliveryLayout.setVisibility(View.VISIBLE);
            holder.paymentLayout.setVisibility(View.GONE);
            holder.statusPaidLayout.setVisibility(View.GONE);
            // The listener is reattached on every bind so that it captures the order now shown in
            // this holder.
            holder.deliveryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(actionListener!= null){
                            actionListener.deliveryOrder(order);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } else if (order.getOrderStatus() == OrderStatus.PAID.getValue()) {
            //Đơn hàng đã thanh toán
            holder.buttonRootLayout.setVisibility(View.GONE);
            // The whole button row is hidden here, so the delivery and payment views are left as
            // they were without being seen.
            holder.statusPaidLayout.setVisibility(View.VISIBLE);
        } else {
            //chờ giao chia hai button
            holder.buttonRootLayout.setVisibility(View.VISIBLE);
            // Every other status, such as DELIVERING or DELIVERED with an invoice ref no, gets
            // only the payment button.
            holder.deliveryLayout.setVisibility(View.GONE);
            holder.paymentLayout.setVisibility(View.VISIBLE);

            holder.statusPaidLayout.setVisibility(View.GONE);

            holder.paymentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(actionListener!= null){
                            actionListener.paymentOrder(order);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
        // số hóa đơn
        if(!MISACommon.isNullOrEmpty(order.getSAInvoiceRefNoCam())){
            // Invoice label priority is SAInvoiceRefNoCam, then SAInvoiceRefNo, then OrderNo; an
            // order with only an OrderNo shows that OrderNo.
            holder.invoiceNoView.setText(order.getSAInvoiceRefNoCam());
        }else if(!MISACommon.isNullOrEmpty(order.getSAInvoiceRefNo())){
            holder.invoiceNoView.setText(order.getSAInvoiceRefNo());
        }else {
            holder.invoiceNoView.setText(order.getOrderNo());
        }


        // tên khách hàng
        if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
            // Shown as the customer-name label, a colon and the name; an empty name hides the line
            // so a recycled row keeps no earlier name.
            holder.customerNameView.setText(String.format("%s: %s", context.getString(R.string.common_customer_name),order.getCustomerName()));
            holder.customerNameView.setVisibility(View.VISIBLE);
        } else {
            holder.customerNameView.setVisibility(View.GONE);
        }
        // địa chỉ nhận
        if (!MISACommon.isNullOrEmpty(order.getShippingAddress())) {
            holder.shippingAddressView.setText(order.getShippingAddress());
            holder.shippingAddressView.setVisibility(View.VISIBLE);
        } else {
            holder.shippingAddressView.setVisibility(View.GONE);
        }

        // tên người giao,thời gian giao
        StringBuilder builder = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(order.getDeliveryEmployeeName())) {
            builder.append(order.getDeliveryEmployeeName());
        }
        if (order.getShippingDueDate() != null) {
            // "hh" is a 12-hour clock with an AM/PM marker, so 14:30 shows as "02:30 PM".
            String time = DateTimeUtils.formatDate(order.getShippingDueDate(), "hh:mm a");
            String date = DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy");
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // Example: "An, 02:30 PM - 05/06/2024"; with no employee name it is just "02:30 PM -
            // 05/06/2024".
            builder.append(time).append(" - ").append(date);
        }
        // Empty only when there is neither an employee name nor a due date; the whole layout is
        // then hidden.
        String deliveryText = builder.toString();

        if (!MISACommon.isNullOrEmpty(deliveryText)) {
            holder.deliverNameAndTimeView.setText(deliveryText);
            holder.deliverNameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deliverNameLayout.setVisibility(View.GONE);
        }

        //thời gian giao hàng
        if(order.getShippingDate() != null){
            // The shipping date is shown as date first, then 12-hour time, in one string, unlike
            // the due date above, which puts time first.
            holder.timeDeliveryView.setText(DateTimeUtils.formatDate(order.getShippingDate(),"dd/MM/yyyy hh:mm a"));
            holder.timeDeliveryView.setVisibility(View.VISIBLE);
        }else {
            holder.timeDeliveryView.setVisibility(View.GONE);
        }

        // tổng tiền
        holder.totalAmountView.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));

        // hủy đơn hàng
        if(order.getOrderStatus() != OrderStatus.PAID.getValue()){
            // Cancel is offered for every status except PAID, so it also appears next to the
            // delivery and payment buttons.
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actionListener !=null){
                        actionListener.deleteOrder(order);
                    }
                }
            });
        }else {
            holder.cancelLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns zero when the displayed list is null, so the list draws no rows instead of
        // failing.
        return displayedOrders != null ? displayedOrders.size() : 0;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mobile_delivery_book_item, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Replaces both lists with the same reference, which drops any search result until the next
     * filter call.
     */
    public void setData(List<Order> orders) {
        this.orders = orders;
        this.displayedOrders = orders;
        notifyDataSetChanged();
    }


    public class OrderSearcher {

        /**
         * Rebuilds displayedOrders from orders. invoiceNumber is a free-text query and deliveryID
         * selects a delivery partner; when deliveryID equals the fixed GUID constant, the partner
         * check is skipped.
         */
        public void filter(String invoiceNumber,String deliveryID) {
            // A null source is replaced by an empty list that stays assigned, so later binds and
            // checkHaveData see an empty list rather than null.
            if (orders == null) {
                orders = new ArrayList<>();
            }
            int resultSize;
            List<Order> orderSearchs = new ArrayList<>();
            // Fast path: no text and the constant deliveryID mean every order matches, and all of
            // them are copied into a new list.
            if (MISACommon.isNullOrEmpty(invoiceNumber) && StringUtils.equals("00000000-0000-0000-0000-000000000000", deliveryID)) {
                orderSearchs.addAll(orders);
                resultSize = orderSearchs.size();
            } else {
                String query = "";
                if (!MISACommon.isNullOrEmpty(invoiceNumber)) {
                    // The query is lower-cased with the default locale and then has its accents
                    // removed; it is not trimmed, so leading or trailing spaces must match as
                    // well.
                    query = MISACommon.removeAccents(invoiceNumber.toLowerCase(Locale.getDefault()));
                }
                List<Order> sourceList = orders;
                int sourceSize = sourceList.size();
                orderSearchs = new ArrayList<>(sourceSize);
                for (int i = 0; i < sourceSize; i++) {
                    Order order = sourceList.get(i);
                    // Lọc đơn hàng thep id đối tác giao hàng
                    if(!StringUtils.equals("00000000-0000-0000-0000-000000000000", deliveryID) && !StringUtils.equals(deliveryID, order.getDeliveryPartnerID())){
                        continue;
                    }
                    if (!MISACommon.isNullOrEmpty(invoiceNumber)) {
                        String orderNo = order.getOrderNo();
                        String refNo = order.getSAInvoiceRefNo();
                        String refCamNo = order.getSAInvoiceRefNoCam();
                        String customerName = order.getCustomerName();
                        String employeeDelivery = order.getDeliveryEmployeeName();
                        // Fields are tried in the order OrderNo, SAInvoiceRefNo,
                        // SAInvoiceRefNoCam, customer name, delivery employee name, and the
                        // else-if chain adds an order once, on its first hit. Each field has its
                        // accents removed and is then lower-cased, so a SAInvoiceRefNo of "HD0123"
                        // becomes "hd0123" and matches the query "hd01".
                        if(!TextUtils.isEmpty(orderNo)
                                && MISACommon.removeAccents(orderNo).toLowerCase(Locale.getDefault()).contains(query)){
                            orderSearchs.add(order);
                        }else if(!TextUtils.isEmpty(refNo)
                                && MISACommon.removeAccents(refNo).toLowerCase(Locale.getDefault()).contains(query)){
                            orderSearchs.add(order);
                        }else if(!TextUtils.isEmpty(refCamNo)
                                && MISACommon.removeAccents(refCamNo).toLowerCase(Locale.getDefault()).contains(query)){
                            orderSearchs.add(order);
                        }else if(!TextUtils.isEmpty(customerName)
                                && MISACommon.removeAccents(customerName).toLowerCase(Locale.getDefault()).contains(query)){
                            orderSearchs.add(order);
                        }else if(!TextUtils.isEmpty(employeeDelivery)
                                && MISACommon.removeAccents(employeeDelivery).toLowerCase(Locale.getDefault()).contains(query)){
                            orderSearchs.add(order);
                        }
                    } else {
                        // With no text, every order that passed the partner filter is kept.
                        orderSearchs.add(order);
                    }
                }
                resultSize = orderSearchs.size();
            }
            // A new list is assigned each time, leaving orders untouched for the next search.
            displayedOrders = orderSearchs;
            // The list is refreshed for every result, including an empty one; the listener still
            // gets the count, including 0.
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(resultSize);
            }
        }
    }



}
