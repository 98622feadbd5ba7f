/*
 * Binds orders into RecyclerView cards using three holder kinds: request-payment, booking, and
 * serving for everything else. The constructor splits the visible order menu buttons by the
 * current login role once. Each holder then builds its own OrderButtonViewLayout from those lists
 * plus the button and popup listeners as they stand when the holder is created. Binding runs the
 * shared OrderViewHolder.bind (background, title with table note, guest count) and then the
 * subclass bindData (state icon and text, price or booking details). Tapping a card reloads the
 * order from SQLiteOrderBL by its ID before handing it to the item listener.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * Adapter quản lý hiển thị danh sách Order trên giao diện Mobile
 * Hỗ trợ nhiều kiểu hiển thị theo trạng thái: đang phục vụ, yêu cầu thanh toán, đặt trước
 */
public class RecycleViewOrderByMapObjectDynamicMobileAdapter extends AbstractListAdapter<Order, RecycleViewOrderByMapObjectDynamicMobileAdapter.OrderViewHolder> {
    /**
     * View type codes returned by getItemViewType. Being final with constant initializers, they
     * are constant variables, so onCreateViewHolder can use them as switch case labels. A null
     * order yields 0, which matches none of them.
     */
    private final int viewTypeServing = 1;
    private final int viewTypeRequestPayment = 2;
    private final int viewTypeBooking = 3;
    private int selectedPosition = 0;
    /**
     * Read only when a card is clicked, so it can be set at any time before the first tap.
     */
    private IOrderItemMapListener orderItemListener;
    /**
     * Like buttonListener, this is passed into each holder's OrderButtonViewLayout in the holder
     * constructor. Both setters must therefore run before the RecyclerView creates holders. A
     * later call changes the field but not the value already handed to existing holders.
     */
    private IOrderButtonMenuPopup menuPopupListener;
    private CancelOrderDialog cancelOrderDialog = null;
    // Danh sách button menu theo từng trạng thái
    private List<OrderMenuButton> servingButtons;
    /**
     * Buttons for request-payment holders. For non-order roles it gets the same elements as
     * servingButtons.
     */
    private List<OrderMenuButton> requestPaymentButtons;
    private List<OrderMenuButton> bookingButtons;
    /**
     * Read in every holder constructor, not at bind time.
     */
    private OrderButtonViewLayout.IOrderButtonListener buttonListener;
    /**
     * Khởi tạo adapter với các menu button
     *
     * @param context: ngữ cảnh ứng dụng
     */
    public RecycleViewOrderByMapObjectDynamicMobileAdapter(Context context) {
        super(context);
        // Runs once, so the login role at construction decides the button lists for the adapter's
        // whole lifetime.
        initMenuButtons();
    }
    /**
     * Fills allButtons with the visible order menu buttons. It then derives servingButtons and
     * requestPaymentButtons from that one list according to AppController.currentRole.
     */
    private void initMenuButtons() {
        ArrayList<OrderMenuButton> allButtons = new ArrayList<>();
        servingButtons = new ArrayList<>();
        requestPaymentButtons = new ArrayList<>();
        bookingButtons = new ArrayList<>();

        // Lấy danh sách nút menu được phép hiển thị
        MISACommon.filterVisibleButtons(MISACommon.getOrderMenuButtons(), allButtons);

        // Phân loại nút theo vai trò đăng nhập
        if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
            // ORDER and ORDER_PAYMENT roles get two different sets: serving takes buttons passing
            // the flag filter with false, and request-payment takes those passing the display
            // filter.
            MISACommon.filterMenuButtonsByFlag(false, allButtons, servingButtons);
            MISACommon.filterMenuButtonsForDisplay(allButtons, requestPaymentButtons);
        } else  {
            MISACommon.filterOrderMenuButtons(allButtons, servingButtons);
            // All other roles show identical buttons in serving and request-payment cards, held in
            // two separate list objects.
            requestPaymentButtons.addAll(servingButtons);
        }
    }

    /**
     * Lấy ghi chú bàn từ OrderID
     *
     * @param orderID: mã đơn hàng
     * @return : ghi chú bàn hoặc null nếu không tìm thấy
     */
    private String getTableNote(String orderID) {
        // Returns a note only when the order maps to exactly one table reference. A null list,
        // zero or several references, or any exception all give null. Each call is a database
        // query made on the bind path.
        try {
            List<DinningTableReference> referenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            if (referenceList != null && referenceList.size() == 1) {
                return referenceList.get(0).getTableNote();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Xác định loại view type dựa trên trạng thái và loại order
     */
    @Override
    public int getItemViewType(int position) {
        // Stays 0 when the list holds null at this position; onCreateViewHolder then falls to its
        // serving default.
        int viewType = 0;
        Order currentOrder = mData.get(position);
        if (currentOrder != null) {
            OrderStatus eOrderStatus = currentOrder.getEOrderStatus();
            // Payment status outranks order type: a BOOKING order in REQUEST_PAYMENT gets type 2
            // and the payment card, not the booking card.
            if (eOrderStatus == OrderStatus.REQUEST_PAYMENT) {
                viewType = viewTypeRequestPayment;
            } else {
                switch (currentOrder.getEOrderType()) {
                    case BOOKING:
                        viewType = viewTypeBooking;
                        break;
                    default:
                        viewType = viewTypeServing;
                }
            }

        }
        return viewType;
    }

    /**
     * Bind dữ liệu vào ViewHolder
     */
    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = mData.get(position);
        // bind sets the shared fields and then calls the subclass bindData for the type-specific
        // ones.
        holder.bind(order, position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Request-payment cards reuse the serving layout. They differ only in holder class, button
        // list and action type. Type 0 or any unknown code gets a serving holder.
        switch (viewType) {
            case viewTypeServing:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_order_map_serving, parent, false));
            case viewTypeRequestPayment:
                return new RequestPaymentViewHolder(mInflater.inflate(R.layout.item_order_map_serving, parent, false));
            case viewTypeBooking:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_order_map_booking, parent, false));
            default:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_order_map_serving, parent, false));
        }
    }

    /**
     * ViewHolder đang phục vụ
     */
    class ServingViewHolder extends OrderViewHolder {
        private TextView priceText;
        private OrderButtonViewLayout orderButtonLayout;

        ServingViewHolder(View view) {
            super(view);
            Log.e("ViewHolder", "ServingViewHolder");
            priceText = view.findViewById(R.id.tvPrice);

            // The button layout is built once per holder, not per bind. The root is emptied first
            // so it holds only this layout, and the step is skipped for layouts without
            // lnButtonRoot.
            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                // ORDER and ORDER_PAYMENT roles get SERVING actions; every other role gets
                // WAIT_PAYMENT.
                OrderActionType orderActionType = (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) ? OrderActionType.SERVING : OrderActionType.WAIT_PAYMENT;
                orderButtonLayout = new OrderButtonViewLayout(context, orderActionType, servingButtons, buttonListener, menuPopupListener);
                buttonRoot.addView(orderButtonLayout);
            }
        }

        @Override
        public void bindData(Order order, int position) {
            Log.e("bindData", "ServingViewHolder");
            if (orderButtonLayout != null) {
                // Points the holder's button layout at the order now bound, since the layout
                // outlives any single order on a recycled row.
                orderButtonLayout.setOrder(order);
            }
            // The send-kitchen control is restyled only while isOptionEnabledA is on; otherwise it
            // is left as the button layout set it. Example: getEnableSendKitchen() of 1 gives a
            // blue, enabled icon at full alpha, while 0 or any other value gives a gray, disabled
            // icon at 0.5 alpha.
            if (orderButtonLayout != null && orderButtonLayout.sendKitchenButton != null && orderButtonLayout.sendKitchenIcon != null) {
                if (AppController.isOptionEnabledA) {
                    if (order.getEnableSendKitchen() == 1) {
                        orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        orderButtonLayout.sendKitchenButton.setEnabled(true);
                        orderButtonLayout.sendKitchenIcon.setAlpha(1f);
                    } else {
                        orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        orderButtonLayout.sendKitchenButton.setEnabled(false);
                        orderButtonLayout.sendKitchenIcon.setAlpha(0.5f);
                    }
                }

            }
            // Icon distinguishes orders whose items are all served from those still in progress.
            if (order.isServedAll()) {
                stateIcon.setImageResource(R.drawable.ic_state_eating_done);
            } else {
                stateIcon.setImageResource(R.drawable.ic_state_eating);
            }

            stateText.setText(context.getString(R.string.common_label_serving));
            priceText.setText(String.format("%s", MISACommon.formatAmountWithMinDigits(order.getTotalAmount())));

            // Visibility follows the permission on every bind, so a recycled holder is kept in
            // step if the permission changes.
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                priceText.setVisibility(View.INVISIBLE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }

            // Reset to white on each bind along with the text.
            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));

        }
    }

    /**
     * ViewHolder yêu cầu thanh toán
     */
    class RequestPaymentViewHolder extends OrderViewHolder {
        private TextView priceText;
        private OrderButtonViewLayout orderButtonLayout;

        /**
         * Same construction as the serving holder, but with requestPaymentButtons. Order roles get
         * the REQUEST_PAYMENT action instead of SERVING.
         */
        RequestPaymentViewHolder(View view) {
            super(view);
            Log.e("ViewHolder", "RequestPaymentViewHolder");
            priceText = view.findViewById(R.id.tvPrice);

            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                OrderActionType orderActionType = (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) ? OrderActionType.REQUEST_PAYMENT : OrderActionType.WAIT_PAYMENT;
                orderButtonLayout = new OrderButtonViewLayout(context, orderActionType, requestPaymentButtons, buttonListener, menuPopupListener);
                buttonRoot.addView(orderButtonLayout);
            }
        }

        @Override
        public void bindData(Order order, int position) {
            Log.e("bindData", "RequestPaymentViewHolder");
            if (orderButtonLayout != null) {
                orderButtonLayout.setOrder(order);
            }
            if (orderButtonLayout != null && orderButtonLayout.sendKitchenButton != null && orderButtonLayout.sendKitchenIcon != null) {
                if (AppController.isOptionEnabledA) {
                    if (order.getEnableSendKitchen() == 1) {
                        orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        orderButtonLayout.sendKitchenButton.setEnabled(true);
                        orderButtonLayout.sendKitchenIcon.setAlpha(1f);
                    } else {
                        orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        orderButtonLayout.sendKitchenButton.setEnabled(false);
                        orderButtonLayout.sendKitchenIcon.setAlpha(0.5f);
                    }
                }

            }
            // Fixed icon for this state, whether or not the items are served.
            stateIcon.setImageResource(R.drawable.ic_state_calculating);
            stateText.setText(context.getString(R.string.order_list_spn_request_payment));
            priceText.setText(String.format("%s", MISACommon.formatAmountWithMinDigits(order.getTotalAmount())));
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                priceText.setVisibility(View.INVISIBLE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }
            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * ViewHolder đặt trước
     */
    class BookingViewHolder extends OrderViewHolder {
        private TextView customerNameText;
        private TextView phoneText;
        private TextView timeText;
        private ColorStateList defaultTimeColors;
        private OrderButtonViewLayout orderButtonLayout;

        BookingViewHolder(View view) {
            super(view);
            Log.e("ViewHolder", "BookingViewHolder");
            customerNameText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvCustomerName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            timeText = itemView.findViewById(R.id.tvTime);
            // Taken from the inflated layout before any bind recolors it, so the overdue red can
            // be undone later.
            defaultTimeColors = timeText.getTextColors();

            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                // Booking cards always use the BOOKING action, whatever the login role.
                orderButtonLayout = new OrderButtonViewLayout(context, OrderActionType.BOOKING, bookingButtons, buttonListener, menuPopupListener);
                buttonRoot.addView(orderButtonLayout);
            }
        }

        @Override
        public void bindData(Order order, int position) {
            // Any exception while binding is logged. Fields not yet reached keep whatever a
            // previous bind left on the recycled row.
            try {
                Log.e("bindData", "BookingViewHolder");
                if (orderButtonLayout != null) {
                    orderButtonLayout.setOrder(order);
                }
                if (orderButtonLayout != null && orderButtonLayout.sendKitchenButton != null && orderButtonLayout.sendKitchenIcon != null) {
                    if (AppController.isOptionEnabledA) {
                        if (order.getEnableSendKitchen() == 1) {
                            orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            orderButtonLayout.sendKitchenButton.setEnabled(true);
                            orderButtonLayout.sendKitchenIcon.setAlpha(1f);
                        } else {
                            orderButtonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            orderButtonLayout.sendKitchenButton.setEnabled(false);
                            orderButtonLayout.sendKitchenIcon.setAlpha(0.5f);
                        }
                    }
                }
                // Hiển thị tên khách và ghi chú bàn
                if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                    // A second table-note query for this row; bind already ran one for the title.
                    // With a note the text reads "Name (note)".
                    String tableNote = getTableNote(order.getOrderID());
                    if (MISACommon.isNullOrEmpty(tableNote)) {
                        customerNameText.setText(String.format("%s", order.getCustomerName()));
                    } else {
                        customerNameText.setText(String.format("%s", order.getCustomerName()) + " (" + tableNote + ")");
                    }
                } else {
                    customerNameText.setText("");
                }
                stateText.setText(context.getString(R.string.common_label_reserved));
                if (order.getFromTime() != null) {
                    // The pattern hh:mm a is a 12-hour clock with an AM/PM marker, e.g. 19:05
                    // shows as 07:05 PM.
                    timeText.setText(DateTimeUtils.formatDate(order.getFromTime(), "hh:mm a"));
                } else {
                    timeText.setText("");
                }
                // Cleared when null, so a recycled row does not keep the previous booking's phone.
                if (order.getCustomerTel() != null) {
                    // The customer number is shown after the localized phone label and a space.
                    phoneText.setText(context.getString(R.string.common_label_phone_redu) + " " + order.getCustomerTel());
                } else {
                    phoneText.setText("");
                }
                try {
                    // A booking whose start time has passed gets a red time and red icon; later
                    // on-time rows get the layout's original text color back.
                    if (order.getFromTime() != null && MISACommon.getCurrentDate().after(order.getFromTime())) {
                        timeText.setTextColor(Color.RED);
                        stateIcon.setImageResource(R.drawable.ic_booking_red);
                    } else {
                        timeText.setTextColor(defaultTimeColors);
                        stateIcon.setImageResource(R.drawable.ic_booking_blue);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            } catch (Exception e) {
                MISACommon.logException(e);

            }
        }
    }

    /**
     * Must be set before holders are created (see menuPopupListener).
     */
    public void setButtonListener(OrderButtonViewLayout.IOrderButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setMenuPopupListener(IOrderButtonMenuPopup listener) {
        this.menuPopupListener = listener;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * ViewHolder tổng quát cho item order
     */
    abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        private boolean isBound = true;
        protected RelativeLayout rootLayout, itemRoot;
        protected ImageView stateIcon;
        /**
         * Nullable because a layout may lack this view; bind checks before writing the title.
         */
        @Nullable
        protected TextView orderNameText;

        protected TextView personCountText;
        protected LinearLayout buttonRoot;
        protected TextView stateText;
        /**
         * Set by bind and read by updateBackgroundColor.
         */
        protected Order order;

        public OrderViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.relRootOrderMap);
            itemRoot = view.findViewById(R.id.rootItem);

            stateIcon = view.findViewById(R.id.item_order_by_mapobjetc_ivState);
            orderNameText = view.findViewById(R.id.item_order_by_mapobjetc_tvOrderName);
            personCountText = view.findViewById(R.id.item_order_by_mapobjetc_tvNumberPerson);
            buttonRoot = view.findViewById(R.id.lnButtonRoot);
            stateText = view.findViewById(R.id.item_order_by_mapobjetc_tvState);

            // Sự kiện click vào item order để mở chi tiết
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is the position stored by the last bind, so the click resolves
                        // whichever order was last bound to this row.
                        int position = (int) v.getTag();
                        Order currentOrder = mData.get(position);
                        // The list copy is replaced by a fresh read by ID, so the listener gets
                        // the stored order. If the lookup returns null, no callback is made.
                        currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrder.getOrderID());
                        if (currentOrder != null) {
                            orderItemListener.onOrderItemClicker(v, currentOrder);
                        }
                    } catch (Exception e) {
                        // Failures in the lookup or the callback, including a listener never set,
                        // are logged instead of thrown.
                        MISACommon.logException(e);
                    }
                }
            });
        }

        /**
         * Request-payment cards turn orange; booking and all other cards get the primary color.
         * With a null order or status it returns early, leaving a recycled row's previous color.
         */
        private void updateBackgroundColor() {
            if (order == null || order.getEOrderStatus() == null) return;

            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
            } else if (order.getEOrderType() == OrderType.BOOKING) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
            }
        }

        /**
         * Bind dữ liệu chung cho tất cả loại order
         */
        void bind(Order order, int position) {
            // Stored before updateBackgroundColor, which reads this field rather than the
            // parameter.
            this.order = order;
            // Position for the click listener.
            rootLayout.setTag(position);
            updateBackgroundColor();
            
            if (null != orderNameText) {
                String tableNote = getTableNote(order.getOrderID());
                if (MISACommon.isNullOrEmpty(tableNote)) {
                    // Title is "Order: " followed by MISACommon.getEmptyString() and the order
                    // number. When getTableNote finds a note, " (note)" is appended.
                    orderNameText.setText(String.format("Order: %s%s", MISACommon.getEmptyString(), this.order.getOrderNo()));
                } else {
                    orderNameText.setText(String.format("Order: %s%s", MISACommon.getEmptyString(), this.order.getOrderNo()) + " (" + tableNote + ")");
                }
            }
            // Zero or a negative guest count shows blank text, e.g. 0 gives "" and 4 gives "4".
            if (this.order.getNumberOfPeople() > 0) {
                personCountText.setText(String.format("%s", this.order.getNumberOfPeople()));
            } else {
                personCountText.setText("");
            }
            // Runs last, after the shared fields are set.
            bindData(order, position);
        }

        /**
         * Bind dữ liệu riêng cho từng loại order
         */
        public abstract void bindData(Order order, int position);
    }

    /**
     * Interface xử lý click vào item order
     */
    public interface IOrderItemMapListener {
        /**
         * Click vào item order
         *
         * @param view:  view được click
         * @param order: đối tượng order
         */
        void onOrderItemClicker(View view, Order order);

        /**
         * click vao button add new
         */
        void onAddNewClick();
    }
    public void setOrderItemMapListener(IOrderItemMapListener orderTilePanelListener) {
        this.orderItemListener = orderTilePanelListener;
    }
}
