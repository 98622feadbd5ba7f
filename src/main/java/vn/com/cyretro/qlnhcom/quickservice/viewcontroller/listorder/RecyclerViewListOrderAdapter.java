/*
 * Shows the quick-service order list in a RecyclerView, keeping the full list from the caller and
 * a filtered list that backs every row. filterOrders rebuilds the filtered list from the search
 * text, the search field and the selected order action type. It then tells ListOrderFragment the
 * count and whether any order of that type exists; removeOrder does the same after dropping one
 * order. Row, delete and take-money taps are passed to an IOnButtonClick listener. setOrders and
 * setOrderType only store values, so the rows change only when filterOrders runs again.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.Order;

public class RecyclerViewListOrderAdapter extends RecyclerView.Adapter<RecyclerViewListOrderAdapter.OrderViewHolder> {

    private Context context;//context
    private IOnButtonClick onButtonClickListener;//interface để gọi lại item hoặc button
    /**
     * Kept by reference, so removeOrder also removes from the caller's list.
     */
    private List<Order> orders;// Danh sách hóa đơn
    /**
     * Only filterOrders clears and fills this list, and getItemCount and onBindViewHolder read
     * from it, so it stays empty until the first filterOrders call.
     */
    private List<Order> filteredOrders;//Danh sách hóa đơn sau khi đc filter
    private ListOrderFragment fragment;
    /**
     * Chooses which type test addOrderIfMatchesType applies; any value other than WAIT_PAYMENT,
     * TAKE_AWAY or DELIVERY matches no order.
     */
    private OrderActionType orderType;// kiểu của hóa đơn
    private LayoutInflater layoutInflater;


    public RecyclerViewListOrderAdapter(Context context, List<Order> orders, ListOrderFragment fragment){
        this.context = context;
        this.orders = orders;
        filteredOrders = new ArrayList<>();
        this.fragment = fragment;
        // Starts on WAIT_PAYMENT, so before setOrderType only at-restaurant orders in serving,
        // add-more or request-payment status pass the filter.
        orderType = OrderActionType.WAIT_PAYMENT;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Lọc danh sách hóa đơn
     *
     * @param search     Chuỗi tìm kiếm
     * @param searchType kiểu tìm kiếm
     */
    public void filterOrders(String search, int searchType){
        try{
            // Cleared first so each call rebuilds from scratch. The search text is compared as
            // given, while each order's value is lowercased and passed through removeAccents, so a
            // search containing uppercase letters never matches. A null search ends in the catch
            // below.
            filteredOrders.clear();
            // Nếu không có chuỗi tìm hiển thị danh sách hóa đơn
            if(search.length() == 0){
                // With an empty search, every order of the selected type is shown.
                for (Order order : orders) {
                    addOrderIfMatchesType(filteredOrders, order);
                }
            }else{
                // Tìm theo số báo bếp
                if(searchType == ListOrderFragment.searchQueueNumber){
                    // A waiting number such as "A12" is lowercased to "a12" before removeAccents
                    // and the contains check, so only a lowercase search such as "a1" can hit it;
                    // orders with a null waiting number are skipped.
                    for (Order order : orders){
                        if(order.getWaitingNumber() != null &&
                                MISACommon.removeAccents(order.getWaitingNumber().toLowerCase()).contains(search)){
                            addOrderIfMatchesType(filteredOrders, order);
                        }
                    }
                }else{
                    //Tìm theo số hóa đơn
                    for (Order order : orders){
                        // Any searchType other than searchQueueNumber searches the order number
                        // instead.
                        if(order.getOrderNo() != null &&
                                MISACommon.removeAccents(order.getOrderNo().toLowerCase()).contains(search)){
                            addOrderIfMatchesType(filteredOrders, order);
                        }
                    }
                }
            }

            // Hiển thị lên màn hình trang thái hiện có hay không có hóa đơn nào
            if(!hasVisibleOrders()){
                // Reached only when no order in the whole list has the selected type, whatever the
                // search; a search with zero hits among orders of that type takes the else branch
                // with size 0.
                fragment.updateOrderCountView(filteredOrders.size(), true);
            }else{
                fragment.updateOrderCountView(filteredOrders.size(), false);
            }
            // Redraws every row, since the filtered list was rebuilt rather than edited item by
            // item.
            notifyDataSetChanged();
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra có hóa đơn nào khớp với kiểu hóa đơn đang chọn không
     *
     * @return hasVisibleOrders whether có hóa đơn nào không
     */
    private boolean hasVisibleOrders(){
        // Runs the same type test on each order into a scratch list and returns true at the first
        // order that passes; returns false when the list is empty or no order passes.
        Boolean hasVisibleOrders = false;
        List<Order> filteredList = new ArrayList<>();
        for (Order order : orders) {
            addOrderIfMatchesType(filteredList, order);
            if(!filteredList.isEmpty()){
                return true;
            }
        }
        return hasVisibleOrders;
    }

    /**
     * Xóa một hóa đơn khỏi danh sách hóa đơn
     * @param order Hóa đơn muốn xóa
     */
    public void removeOrder(Order order){
        try{
            //Xóa khoi danh sách
            filteredOrders.remove(order);
            // List.remove drops the first element equal to order in each list; an order absent
            // from a list leaves that list unchanged.
            orders.remove(order);
            notifyDataSetChanged();
            // Same count update as filterOrders, made here after the redraw instead of before it.
            if(!hasVisibleOrders()){
                fragment.updateOrderCountView(filteredOrders.size(), true);
            }else{
                fragment.updateOrderCountView(filteredOrders.size(), false );
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }




    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_list_order_quick_services, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        try {
            final Order order = filteredOrders.get(position);

            holder.orderNoText.setText(order.getOrderNo());
            holder.queueNumberText.setText(order.getWaitingNumber());
            // The dish description is rendered as HTML, so markup in it shows as styled text.
            holder.dishText.setText(Html.fromHtml(order.getDishDescription()));
            if(order.getOrderDate() != null){
                // Serve time shows the first part of the pair computed for the span from the order
                // date to now; an order without a date shows an empty field.
                holder.serveTimeText.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
            }else {
                holder.serveTimeText.setText("");
            }
            holder.totalPriceText.setText(MISACommon.formatAmountWithMinDigits(order.getInvoiceRemainAmount()));

            // Listeners are set again on every bind because holders are reused for other orders;
            // each closure captures this bind's order.
            holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    if (onButtonClickListener != null){
                        // getAdapterPosition is read at click time, so it reflects moves made
                        // since binding and can be RecyclerView.NO_POSITION (-1) while an update
                        // is pending.
                        onButtonClickListener.onItemClick(v, order, holder.getAdapterPosition());
                    }
                }
            });
            holder.removeOrderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    if (onButtonClickListener != null){
                        onButtonClickListener.onDeleteOrder(v, order, holder.getAdapterPosition());
                    }
                }
            });
            holder.takeMoneyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other two handlers, this one catches and logs any exception from
                    // the take-money callback.
                    try{
                        MISACommon.disableViewTemporarily(v);
                        if (onButtonClickListener != null){
                            onButtonClickListener.onTakeMoney(v, order, holder.getAdapterPosition());
                        }
                    }catch (Exception ex){
                        MISACommon.logException(ex);
                    }
                }
            });


        }catch (Exception e){
            MISACommon.logException(e);
        }

    }

    @Override
    public int getItemCount() {
        return filteredOrders.size();
    }

    /**
     * Đặt interface lấy lại sự kiện thay đổi
     * @param onButtonClickListener interface
     */
    public void  setOnButtonClickListener(IOnButtonClick onButtonClickListener){
        // A null listener is allowed; clicks then reach no callback.
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Đặt loại hóa đơn
     * @param orderType loại hóa đơn
     */
    public void setOrderType(OrderActionType orderType) {
        // Does not refilter; call filterOrders afterwards to apply the new type.
        this.orderType = orderType;
    }

    /**
     * Replaces the source list by reference without refiltering, so the rows keep showing the old
     * filtered orders until filterOrders runs.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }


    /**
     * Sự kiện bấm vào item hoặc các nút trên item hóa đơn
     */
    public interface IOnButtonClick{
        void onItemClick(View view, Order order, int position);
        void onDeleteOrder(View view , Order order, int position);

        void onTakeMoney(View view, Order order, int position);
    }

    // ViewHolder chứa các view trong 1 item
    class OrderViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layoutRoot;
        private ImageView editImage;
        private TextView orderNoText;
        private TextView queueNumberText;
        private TextView dishText;
        private TextView serveTimeText;
        private TextView totalPriceText;
        private ImageView removeOrderImage;
        private ImageView takeMoneyImage;
        public OrderViewHolder(View itemView)  {
            super(itemView);
            // A missing id leaves the field null instead of failing here; a view of the wrong type
            // throws ClassCastException, which is logged.
            try{
                layoutRoot = (LinearLayout) itemView.findViewById(R.id.lnRoot);
                editImage = (ImageView) itemView.findViewById(R.id.ivEdit);
                orderNoText = (TextView) itemView.findViewById(R.id.tvOrder);
                queueNumberText = (TextView) itemView.findViewById(R.id.tvQueueNumber);
                dishText = (TextView) itemView.findViewById(R.id.tvDish);
                serveTimeText = (TextView) itemView.findViewById(R.id.tvServeTime);
                totalPriceText = (TextView) itemView.findViewById(R.id.tvTotalPrice);
                removeOrderImage = (ImageView) itemView.findViewById(R.id.ivRemoveOrder);
                takeMoneyImage = (ImageView) itemView.findViewById(R.id.ivTakeMoney);
            }catch (Exception e){
                MISACommon.logException(e);
            }

        }
    }

    /*
     * Thực hiện thêm đơn vào danh sách đã lọc
     * filteredList: List order được lọc
     * order: Đơn hàng
     */

    private void addOrderIfMatchesType(List<Order> filteredList, Order order){
        try {
            // A null orderType throws at this switch and is logged, so no order is added.
            switch (orderType){
                case WAIT_PAYMENT:// Đang chờ thanh toán
                    if(isAtRestaurantOrder(order)){
                        filteredList.add(order);
                    }
                    break;
                case TAKE_AWAY:// Mang về
                    if(isBringHomeOrder(order)){
                        filteredList.add(order);
                    }
                    break;
                case DELIVERY:// Giao hàng
                    if(isDeliveryOrder(order)){
                        filteredList.add(order);
                    }
                    break;
                // Other action types add nothing, so the list stays empty for them.
                default:
                    break;
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
    /*
     * Kiểm tra đơn hàng có phải là đơn tại nhà hàng không (Tiếp khách)
     */
    private boolean isAtRestaurantOrder(Order order){
        try {
            boolean isAtRestaurantOrder = false;
            // Only AT_RESTAURANT orders whose status is SERVING, ADD_MORE or REQUEST_PAYMENT pass;
            // every other status is excluded.
            if(order.getEOrderType() == OrderType.AT_RESTAURANT){
                if(order.getEOrderStatus() == OrderStatus.SERVING
                        || order.getEOrderStatus() == OrderStatus.ADD_MORE
                        || order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT){
                    isAtRestaurantOrder = true;
                }
            }
            return isAtRestaurantOrder;
        }catch (Exception e){
            MISACommon.logException(e);
            return false;
        }
    }
    /*
     * Kiểm tra đơn hàng có phải là đơn bring home không (Mang về)
     */
    private boolean isBringHomeOrder(Order order){
        try {
            boolean isBringHomeOrder = false;
            // Unlike the at-restaurant test, this one excludes listed statuses, so every
            // BRING_HOME status except PAID and CANCELED passes.
            if(order.getEOrderType() == OrderType.BRING_HOME
                    && order.getEOrderStatus() != OrderStatus.PAID
                    && order.getEOrderStatus() != OrderStatus.CANCELED){
                isBringHomeOrder = true;
            }
            return isBringHomeOrder;
        }catch (Exception e){
            MISACommon.logException(e);
            return false;
        }
    }
    /*
     * Kiểm tra đơn hàng có phải là đơn delivery không (Giao hàng)
     */
    private boolean isDeliveryOrder(Order order){
        try {
            boolean isDeliveryOrder = false;
            // DELIVERY orders are also excluded once DELIVERING, as well as when PAID or CANCELED;
            // all other statuses pass.
            if(order.getEOrderType() == OrderType.DELIVERY
                    && order.getEOrderStatus() != OrderStatus.PAID
                    && order.getEOrderStatus() != OrderStatus.CANCELED
                    && order.getEOrderStatus() != OrderStatus.DELIVERING){
                isDeliveryOrder = true;
            }
            return isDeliveryOrder;
        }catch (Exception e){
            MISACommon.logException(e);
            return false;
        }
    }
}
