/*
 * Builds the row of action buttons on an order card and sends their taps to an
 * IOrderButtonListener. The constructor inflates a box and fills it once, if a button list was
 * given. What goes in the row depends on the login role captured when the instance is made and on
 * the order's action type: some cases lay out the caller's buttons and push the extras into a More
 * popup, and others build a fixed set. A tap either cancels split-equally editing on the listener
 * or reaches performButtonAction, which logs a named event and calls the matching listener method.
 * The handlers read the order field when tapped, so setOrder must run before the user can tap.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;

/**
 * Root view holding the inflated button box. All buttons are built during construction, because
 * populateButtons is private and the constructor is its only caller.
 */
public class OrderButtonViewLayout extends LinearLayout {
    /**
     * Points to the send-to-kitchen/bar view made by whichever branch builds one, and stays null
     * when no branch does. It is public, so code outside the class can read it; sendKitchenIcon
     * below holds the icon of the same view.
     */
    public OrderButtonView sendKitchenButton;
    public ImageView sendKitchenIcon;
    /**
     * Read from the isTab boolean resource in the constructor. Together with isReceptionist it
     * decides whether the order-role BOOKING case adds the extra booking buttons and the More
     * menu.
     */
    boolean isTablet;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout buttonBox;
    /**
     * menuButtons is the caller's list, read only by the WAIT_PAYMENT, SERVING and REQUEST_PAYMENT
     * cases. overflowButtons holds the buttons that did not fit in the row and backs the More
     * popup, whose item positions are used directly as indexes into it.
     */
    private List<OrderMenuButton> menuButtons, overflowButtons;
    /**
     * Selects the inner switch case in populateButtons; a null type leaves the box empty.
     */
    private OrderActionType orderType;
    /**
     * Gets every button action and every split-equally cancel. No handler null-checks it, so it
     * must be non-null whenever a button can be tapped.
     */
    private IOrderButtonListener listener;
    /**
     * A new popup replaces this on every More tap. The popup's item handler, its dismiss handler
     * and the MORE action all read this field, so they act on the latest popup.
     */
    private OrderMenuPopup buttonPopupMenu;
    /**
     * Optional and null-checked before each call. It is told true when a More popup is shown and
     * false when a popup is dismissed.
     */
    private IOrderButtonMenuPopup menuPopupListener;
    /**
     * The constructor does not set this. Every click handler dereferences it at tap time, so a tap
     * before setOrder throws inside the handler, and the handler's catch block logs it.
     */
    private Order order;
    /**
     * Copy of AppController.currentRole taken as this instance is created, so later role changes
     * do not affect this row. A null role leaves the box empty.
     */
    private LoginRoleType orderMode = AppController.currentRole;
    /**
     * Set from AppController.isReceptionOnlyRole() in the constructor before the buttons are
     * built. Only the order-role BOOKING case reads it.
     */
    boolean isReceptionist;

    /**
     * Stores the collaborators and then builds the view. initViews must run before populateButtons
     * because populating adds children to buttonBox, which initViews looks up. A null menuButtons
     * list skips population completely, so even the cases that build fixed buttons produce an
     * empty box.
     */
    public OrderButtonViewLayout(Context context,
                                 OrderActionType orderType,
                                 List<OrderMenuButton> menuButtons,
                                 IOrderButtonListener listener,
                                 IOrderButtonMenuPopup buttonPopup) {
        super(context);
        this.context = context;
        this.menuButtons = menuButtons;
        this.orderType = orderType;
        this.listener = listener;
        this.menuPopupListener = buttonPopup;
        // Starts as an empty list so populateButtons can clear and refill it without a null check.
        overflowButtons = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        isTablet = getResources().getBoolean(R.bool.isTab);
        initViews();
        // Must come before populateButtons, because the order-role BOOKING case reads this flag
        // while building the row.
        isReceptionist = AppController.isReceptionOnlyRole();
        if (menuButtons != null) {
            populateButtons();
        }
    }

    /**
     * Single dispatch point for every button type. Each known type logs an event with its own name
     * through the application helper and then calls the one matching listener method. MORE logs
     * nothing and hands the current popup to onButtonMore. NONE and any other unlisted type do
     * nothing. The view passed on is whatever was tapped; for a popup entry that is the popup's
     * row view, not the More button.
     */
    private void performButtonAction(View view, OrderButtonType buttonType, Order order) {
        // One empty Bundle goes with whichever event is logged, so no event carries parameters.
        Bundle bundle = new Bundle();
        switch (buttonType) {
            case ARRAGE_TABLE:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ArrangeTable", bundle);
                listener.onButtonArrageTable(view, order);
                break;
            case CALCULATE_MONEY:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckOut", bundle);
                listener.onButtonCalculatorMoney(view, order);
                break;
            case DETAIL_ORDER:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ShowOrderDetail", bundle);
                listener.onButtonDetailOrder(view, order);
                break;
            case CHECK_OUT_ITEM:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckItems", bundle);
                listener.onButtonCheckOutItem(view, order);
                break;
            case RECEIVE_TABLE:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ReceiveTable", bundle);
                listener.onButtonReceiveTable(view, order);
                break;
            case SEND_TO_KITCHEN_BAR:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", bundle);
                listener.onButtonSendKitchenOrBar(view, order);
                break;
            case REQUEST_CHECK_OUT:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_RequestCheckOut", bundle);
                listener.onButtonSendRequestPayment(view, order);
                break;
            case REQUEST_CHECK_OUT_NOTE:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_RequestCheckOutWithNote", bundle);
                listener.onButtonSendRequestPaymentWithNote(view, order);
                break;
            case MERGER_ORDER:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_MergeOrder", bundle);
                listener.onButtonMergerOrder(view, order);
                break;
            case FORWARD_TABLE:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ChangeTable", bundle);
                listener.onButtonForrwardTable(view, order);
                break;
            case CANCEL_ORDER:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", bundle);
                listener.onButtonCancelOrder(view, order);
                break;
            case CALL_DISH_FOR_BOOKING:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_BookItems", bundle);
                listener.onButtonCallOrderForBooking(view, order);
                break;
            case SPLIT_ORDER:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SplitOrder", bundle);
                listener.onButtonSplitOrder(view, order);
                break;
            case REQUEST_DRAFT_BILL_5FOOD:
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_RequestSendCheckTo5Food", bundle);
                listener.onButtonRequestDraftBill5Food(view, order);
                break;
            // Only this case wraps the log and the listener call in its own try, so a failure here
            // is logged inside this method instead of reaching the calling handler's catch.
            case PRINT_ITEM_CHECKING:
                try {
                    MyApplication.getInstance().getAppHelper().logEvent("OrderCard_PrintItemChecking", bundle);
                    listener.onButtonRequestPrintItemChecking(view, order);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            // No event is logged for MORE. The listener gets the popup field, which each More
            // handler assigns just before calling this.
            case MORE:
                listener.onButtonMore(view, order, buttonPopupMenu);
                break;
            // NONE lands here, as does any type without a case; neither logs anything nor reaches
            // the listener.
            default:
                break;
        }
    }

    /*
        Add button to box chứa
     */
    private void populateButtons() {
        // Empties the row and the overflow list first, so the result comes from this single pass
        // alone. The outer test splits by role: any role except ORDER and ORDER_PAYMENT uses the
        // first switch, and those two roles use the second. The inner switch is on orderType. A
        // type with no case in the chosen switch adds nothing, and so does a null role or type.
        buttonBox.removeAllViews();
        if (overflowButtons != null) {
            overflowButtons.clear();
        }

        if (orderMode != null && orderType != null) {
            if (orderMode != LoginRoleType.ORDER && orderMode != LoginRoleType.ORDER_PAYMENT) { // vai trò khác đặt món và đặt món thanh toán
                switch (orderType) {
                    case WAIT_PAYMENT: // đơn chờ thanh toán
                        if (buttonBox != null) {
                            // The More button is built up front but added only when two or more
                            // buttons overflow, so when present it always comes after the visible
                            // buttons.
                            OrderMenuButton button = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), 2131231819, OrderButtonType.MORE);
                            final OrderButtonView menuView = new OrderButtonView(context, button, false);

                            // add các nút khác vào box
                            int buttonCount = 0;
                            // NONE buttons are skipped and not counted. A counted button goes into
                            // the row while it is among the first three, or whenever the whole
                            // list has four or fewer items (NONE entries included); any later one
                            // goes to overflowButtons. Example: six counted buttons give three in
                            // the row and three in overflow; four buttons all show; a list of five
                            // with one NONE counts four, so only the fourth overflows.
                            for (int i = 0; i < menuButtons.size(); i++) {
                                final OrderMenuButton menuButton = menuButtons.get(i);
                                if (menuButton.getButtonType() != OrderButtonType.NONE) {
                                    buttonCount++;
                                    if (buttonCount <= 3 || menuButtons.size() <= 4) {
                                        OrderButtonView buttonView = new OrderButtonView(context, menuButton, false);
                                        // For the send-to-kitchen/bar entry this changes the icon
                                        // on the caller's own OrderMenuButton object and gives the
                                        // view that button's id. It also stores the view and its
                                        // icon in the public fields.
                                        if (menuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                            menuButton.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                            buttonView.setId(menuButton.getId());
                                            sendKitchenIcon = buttonView.iconView;
                                            sendKitchenButton = buttonView;
                                        }
                                        // Each row button first calls preventDoubleClick. If the
                                        // order is being split equally, the tap only asks the
                                        // listener to cancel that edit; otherwise it runs the
                                        // button's own action.
                                        buttonView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                    if (order.isEditSplitEqually()) {
                                                        listener.cancelEditSplitEquallyOrder();
                                                    } else {
                                                        performButtonAction(v, menuButton.getButtonType(), order);
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        });
                                        buttonBox.addView(buttonView);
                                    } else {
                                        overflowButtons.add(menuButton);
                                    }
                                }
                            }

                            // Two or more overflow buttons get a More button that opens a popup
                            // listing them. Exactly one overflow button is shown in the row as an
                            // ordinary button instead. With none, nothing more is added.
                            if (overflowButtons.size() > 1) {
                                menuView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // show popup menu
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            // A new popup is made on every tap, anchored to the
                                            // tapped More view. It is given the order's
                                            // send-to-kitchen state and then the overflow list,
                                            // before its handlers are attached.
                                            buttonPopupMenu = new OrderMenuPopup(context, v);
                                            buttonPopupMenu.getAdapter().setKitchenBarState(order.getEnableSendKitchen());
                                            buttonPopupMenu.setMenuButtons(overflowButtons);
                                            // The clicked position indexes overflowButtons
                                            // directly, so that list must keep the same contents
                                            // and order while the popup is open.
                                            buttonPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    try {
                                                        if (order.isEditSplitEqually()) {
                                                            listener.cancelEditSplitEquallyOrder();
                                                        } else {
                                                            OrderMenuButton button = overflowButtons.get(i);
                                                            // A send-to-kitchen/bar entry acts only when
                                                            // getEnableSendKitchen() returns 1; for any other
                                                            // value the tap does nothing and the popup stays
                                                            // open. Every other entry runs its action and then
                                                            // closes the popup.
                                                            if (button.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                // gửi bếp/bar
                                                                if (order.getEnableSendKitchen() == 1) {
                                                                    // nếu cho phép gửi bếp
                                                                    performButtonAction(view, button.getButtonType(), order);
                                                                    buttonPopupMenu.dismiss();
                                                                }
                                                            } else {
                                                                performButtonAction(view, button.getButtonType(), order);
                                                                buttonPopupMenu.dismiss();
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }

                                                }
                                            });

                                            // Every dismissal, whether from an entry or otherwise,
                                            // reports false to the optional popup listener. This
                                            // pairs with the true sent when the popup is shown.
                                            buttonPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    try {
                                                        if (menuPopupListener != null) {
                                                            menuPopupListener.onPopupViewChange(false);
                                                        }
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });

                                            if (buttonPopupMenu.isShowing()) {
                                                buttonPopupMenu.dismiss();
                                            } else {
                                                buttonPopupMenu.show();
                                                if (menuPopupListener != null) {
                                                    menuPopupListener.onPopupViewChange(true);
                                                }
                                            }

                                            // Runs after the show-or-dismiss step, so onButtonMore
                                            // gets the popup in its new state.
                                            performButtonAction(v, OrderButtonType.MORE, order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(menuView);
                            } else if (overflowButtons.size() == 1) {
                                //trường hợp chỉ có 1 nút không cần bấm hiển thị popup menu
                                OrderMenuButton singleButton = overflowButtons.get(0);
                                // With exactly one overflow button, it is shown directly and its
                                // type is read from overflowButtons at tap time. This handler goes
                                // straight to the action, without the split-equally check that the
                                // row buttons above make.
                                OrderButtonView buttonView = new OrderButtonView(context, singleButton, false);
                                buttonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, overflowButtons.get(0).getButtonType(), order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(buttonView);
                            }
                        }
                        break;
                    case TAKE_AWAY: // đơn mang đi
                    case DELIVERY: // đơn đặt ship
                        if (buttonBox != null) {
                            // Take-away and delivery ignore the caller's list and build fixed
                            // buttons in this order: calculate money, then send to kitchen/bar
                            // when AppController.isOptionEnabledA is set, then cancel order.
                            OrderMenuButton button = new OrderMenuButton(context.getString(R.string.order_list_btn_take_bill), R.drawable.ic_calcul, OrderButtonType.CALCULATE_MONEY);
                            OrderButtonView buttonView = new OrderButtonView(context, button, false);
                            buttonView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Here the split-equally check comes before
                                        // preventDoubleClick, so a tap that only cancels the edit
                                        // never calls it.
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, OrderButtonType.CALCULATE_MONEY, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });

                            buttonBox.addView(buttonView);

                            // gửi bếp
                            if (AppController.isOptionEnabledA) {
                                OrderMenuButton sendKitchenButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                OrderButtonView sendKitchenButtonView = new OrderButtonView(context, sendKitchenButton, false);
                                // The local OrderMenuButton named sendKitchenButton hides the
                                // field of the same name, so both fields are written through this.
                                this.sendKitchenIcon = sendKitchenButtonView.iconView;
                                this.sendKitchenButton = sendKitchenButtonView;
                                sendKitchenButtonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (order.isEditSplitEqually()) {
                                                listener.cancelEditSplitEquallyOrder();
                                            } else {
                                                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                performButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(sendKitchenButtonView);
                            }

                            // hủy
                            OrderMenuButton cancelButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_order), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                            OrderButtonView cancelButtonView = new OrderButtonView(context, cancelButton, false);
                            cancelButtonView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(cancelButtonView);
                        }
                        break;
                    case BOOKING: // trường hợp có đặt bàn
                        if (buttonBox != null) {
                            // For roles other than the two order roles, a booking card shows
                            // receive table, arrange table and call dish. After those comes either
                            // a More popup or a single extra button, built from a new overflow
                            // list.
                            OrderMenuButton button = new OrderMenuButton(context.getString(R.string.order_list_btn_receive_table), R.drawable.ic_get_table, OrderButtonType.RECEIVE_TABLE);
                            OrderButtonView buttonReceiveTableView = new OrderButtonView(context, button, false);
                            OrderMenuButton buttonArrangeTable = new OrderMenuButton(context.getString(R.string.order_list_btn_arrange_table), R.drawable.ic_booking_take_table, OrderButtonType.ARRAGE_TABLE);
                            OrderButtonView buttonArrangeTableView = new OrderButtonView(context, buttonArrangeTable, false);

                            OrderMenuButton buttonCallDish = new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING);
                            OrderButtonView buttonCallDishView = new OrderButtonView(context, buttonCallDish, false);

                            OrderMenuButton moreButton = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), 2131231819, OrderButtonType.MORE);
                            final OrderButtonView moreButtonView = new OrderButtonView(context, moreButton, false);

                            buttonReceiveTableView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(view, OrderButtonType.RECEIVE_TABLE, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(buttonReceiveTableView);

                            buttonArrangeTableView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(view, OrderButtonType.ARRAGE_TABLE, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(buttonArrangeTableView);

                            // Unlike the receive-table and arrange-table handlers above, this one
                            // goes straight to the action without checking split-equally editing.
                            buttonCallDishView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                        performButtonAction(view, OrderButtonType.CALL_DISH_FOR_BOOKING, order);
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(buttonCallDishView);

                            // Replaces the list object instead of clearing it. The handlers below
                            // read the field at tap time, so they see this new list.
                            overflowButtons = new ArrayList<>();
                            // gửi bếp/bar
                            if (AppController.isOptionEnabledA) {
                                OrderMenuButton sendKB = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                overflowButtons.add(sendKB);
                            }
                            //hủy đặt bàn
                            OrderMenuButton deleteBooking = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_booking), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                            overflowButtons.add(deleteBooking);
                            // With the send-to-kitchen option on there are two entries, so a More
                            // popup is used. With it off only delete booking remains, and it is
                            // shown as its own button.
                            if (overflowButtons.size() > 1) {
                                moreButtonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // show popup menu
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            buttonPopupMenu = new OrderMenuPopup(context, v);
                                            buttonPopupMenu.getAdapter().setKitchenBarState(order.getEnableSendKitchen());
                                            buttonPopupMenu.setMenuButtons(overflowButtons);
                                            buttonPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    try {
                                                        // This popup handler has no split-equally check; it
                                                        // looks up the tapped entry by position and applies
                                                        // the same send-to-kitchen rule as the other popups.
                                                        OrderMenuButton button = overflowButtons.get(i);
                                                        if (button.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                            // gửi bếp/bar
                                                            if (order.getEnableSendKitchen() == 1) {
                                                                // nếu cho phép gửi bếp
                                                                performButtonAction(view, button.getButtonType(), order);
                                                                buttonPopupMenu.dismiss();
                                                            }
                                                        } else {
                                                            performButtonAction(view, button.getButtonType(), order);
                                                            buttonPopupMenu.dismiss();
                                                        }

                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });
                                            buttonPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    try {
                                                        if (menuPopupListener != null) {
                                                            menuPopupListener.onPopupViewChange(false);
                                                        }
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });

                                            if (buttonPopupMenu.isShowing()) {
                                                buttonPopupMenu.dismiss();
                                            } else {
                                                buttonPopupMenu.show();
                                                if (menuPopupListener != null) {
                                                    menuPopupListener.onPopupViewChange(true);
                                                }
                                            }
                                            performButtonAction(v, OrderButtonType.MORE, order);

                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(moreButtonView);
                            } else if (overflowButtons.size() == 1) {
                                //trường hợp chỉ có 1 nút không cần bấm hiển thị popup menu
                                OrderMenuButton singleButton = overflowButtons.get(0);
                                OrderButtonView buttonView = new OrderButtonView(context, singleButton, false);
                                buttonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, overflowButtons.get(0).getButtonType(), order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(buttonView);
                            }

                        }
                        break;
                }
            } else { // vai trò đặt món hoặc đặt món thanh toán
                // For the order and order-payment roles, SERVING and REQUEST_PAYMENT lay out the
                // caller's list, while take-away, delivery and booking build fixed buttons. Any
                // other type, WAIT_PAYMENT included, adds nothing.
                switch (orderType) {
                    case SERVING: // trường hợp đơn đang phục vụ
                    case REQUEST_PAYMENT: // trường hợp đang chờ thanh toán
                        if (buttonBox != null) {
                            OrderMenuButton button = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), 2131231819, OrderButtonType.MORE);
                            OrderButtonView buttonView = new OrderButtonView(context, button, false);
                            // add các nút khác vào box
                            int buttonCount = 0;
                            // Clears again so the loop below starts from an empty overflow list.
                            overflowButtons.clear();
                            // Same placement rule as the WAIT_PAYMENT case: the first three
                            // counted buttons go in the row, or all of them when the list has four
                            // or fewer entries; the rest overflow.
                            for (int i = 0; i < menuButtons.size(); i++) {
                                final OrderMenuButton menuButton = menuButtons.get(i);
                                if (menuButton.getButtonType() != OrderButtonType.NONE) {
                                    buttonCount++;
                                    if (buttonCount <= 3 || menuButtons.size() <= 4) {
                                        OrderButtonView buttonsView = new OrderButtonView(context, menuButton, false);
                                        if (menuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                            menuButton.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                            buttonsView.setId(menuButton.getId());
                                            sendKitchenIcon = buttonsView.iconView;
                                            sendKitchenButton = buttonsView;
                                        }
                                        buttonsView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                    if (order.isEditSplitEqually()) {
                                                        listener.cancelEditSplitEquallyOrder();
                                                    } else {
                                                        performButtonAction(v, menuButton.getButtonType(), order);
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        });
                                        buttonBox.addView(buttonsView);
                                    } else {
                                        overflowButtons.add(menuButton);
                                    }
                                }
                            }
                            // show menu more
                            if (overflowButtons.size() > 1) {
                                // The More view joins the row before its handler is attached; as
                                // in the WAIT_PAYMENT case, it ends up after the visible buttons.
                                buttonBox.addView(buttonView);
                                buttonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // show popup menu
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            buttonPopupMenu = new OrderMenuPopup(context, v);
                                            buttonPopupMenu.getAdapter().setKitchenBarState(order.getEnableSendKitchen());
                                            buttonPopupMenu.setMenuButtons(overflowButtons);
                                            buttonPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    try {
                                                        // Unlike the other-role popups, this popup's handler
                                                        // checks split-equally editing. In that case it only
                                                        // asks the listener to cancel and leaves the popup
                                                        // open.
                                                        OrderMenuButton button = overflowButtons.get(i);

                                                        if (order.isEditSplitEqually()) {
                                                            listener.cancelEditSplitEquallyOrder();
                                                        } else {
                                                            if (button.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                // gửi bếp/bar
                                                                if (order.getEnableSendKitchen() == 1) {
                                                                    // nếu cho phép gửi bếp
                                                                    performButtonAction(view, button.getButtonType(), order);
                                                                    buttonPopupMenu.dismiss();
                                                                }
                                                            } else {
                                                                performButtonAction(view, button.getButtonType(), order);
                                                                buttonPopupMenu.dismiss();
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });

                                            buttonPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    try {
                                                        if (menuPopupListener != null) {
                                                            menuPopupListener.onPopupViewChange(false);
                                                        }
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });

                                            if (buttonPopupMenu.isShowing()) {
                                                buttonPopupMenu.dismiss();
                                            } else {
                                                buttonPopupMenu.show();
                                                if (menuPopupListener != null) {
                                                    menuPopupListener.onPopupViewChange(true);
                                                }
                                            }

                                            performButtonAction(v, OrderButtonType.MORE, order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });


                            } else if (overflowButtons.size() == 1) {
                                //trường hợp chỉ có 1 nút không cần bấm hiển thị popup menu
                                OrderMenuButton singleButton = overflowButtons.get(0);
                                // The single overflow button again acts directly, with no
                                // split-equally check.
                                OrderButtonView singleButtonView = new OrderButtonView(context, singleButton, false);
                                singleButtonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, overflowButtons.get(0).getButtonType(), order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                buttonBox.addView(singleButtonView);
                            }
                        }

                        break;
                    case TAKE_AWAY: // trường hợp đơn mang đi
                    case DELIVERY: // trường hợp đơn đặt ship
                        // For order roles, take-away and delivery have no calculate-money button;
                        // the row holds only the optional send to kitchen/bar and cancel order.
                        if (buttonBox != null) {
                            if (AppController.isOptionEnabledA) {
                                OrderMenuButton sendKitchenButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                OrderButtonView sendKitchenButtonView = new OrderButtonView(context, sendKitchenButton, false);
                                this.sendKitchenIcon = sendKitchenButtonView.iconView;
                                this.sendKitchenButton = sendKitchenButtonView;
                                sendKitchenButtonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Here preventDoubleClick runs first and the
                                            // split-equally check second, the reverse of the
                                            // other-role take-away handlers.
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            if (order.isEditSplitEqually()) {
                                                listener.cancelEditSplitEquallyOrder();
                                            } else {
                                                performButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });

                                buttonBox.addView(sendKitchenButtonView);
                            }

                            // huy
                            OrderMenuButton cancelButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_order), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                            OrderButtonView cancelButtonView = new OrderButtonView(context, cancelButton, false);
                            cancelButtonView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            performButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(cancelButtonView);
                        }
                        break;
                    case BOOKING: //trường hợp có đặt bàn
                        if (buttonBox != null) {
                            // Receive table always comes first. Receptionists on tablets then get
                            // extra booking buttons and, in most setups, a More menu, and they
                            // leave the case early. Everyone else goes on to the send-to-kitchen
                            // and delete-booking buttons at the end of the case.
                            OrderMenuButton button = new OrderMenuButton(context.getString(R.string.order_list_btn_receive_table), R.drawable.ic_get_table, OrderButtonType.RECEIVE_TABLE);
                            OrderButtonView buttonReceiveTableView = new OrderButtonView(context, button, false);
                            buttonReceiveTableView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(view, OrderButtonType.RECEIVE_TABLE, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(buttonReceiveTableView);

                            // Both flags must hold. isReceptionist comes from the constructor, and
                            // isTablet from the isTab resource.
                            if (isReceptionist && isTablet) {
                                OrderMenuButton buttonCallDish = new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING);
                                OrderButtonView buttonCallDishView = new OrderButtonView(context, buttonCallDish, false);
                                OrderMenuButton buttonArrangeTable = new OrderMenuButton(context.getString(R.string.order_list_btn_arrange_table), R.drawable.ic_booking_take_table, OrderButtonType.ARRAGE_TABLE);
                                OrderButtonView buttonArrangeTableView = new OrderButtonView(context, buttonArrangeTable, false);
                                // Stays null when the send-to-kitchen option is off. The Germany
                                // branch below tests it to decide whether the More buttons are
                                // built.
                                OrderButtonView sendKitchenButtonView = null;
                                // gửi bếp
                                if (AppController.isOptionEnabledA) {
                                    OrderMenuButton sendKitchenButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                    sendKitchenButtonView = new OrderButtonView(context, sendKitchenButton, false);
                                    // The fields take this view whenever the option is on, but
                                    // only the Germany branch adds it to the row. Elsewhere the
                                    // fields point to a view that is not in the box.
                                    this.sendKitchenIcon = sendKitchenButtonView.iconView;
                                    this.sendKitchenButton = sendKitchenButtonView;
                                    sendKitchenButtonView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (order.isEditSplitEqually()) {
                                                    listener.cancelEditSplitEquallyOrder();
                                                } else {
                                                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                    performButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                                }
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                        }
                                    });
                                }

                                // Call dish and arrange table in this path act without the
                                // split-equally check that receive table makes.
                                buttonCallDishView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(view, OrderButtonType.CALL_DISH_FOR_BOOKING, order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });

                                buttonArrangeTableView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(view, OrderButtonType.ARRAGE_TABLE, order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });

                                // Arrange table always takes the second slot in the
                                // receptionist-tablet path.
                                buttonBox.addView(buttonArrangeTableView);

                                // ở Đức không có nút gửi bếp thì chỉ thêm nút hủy đặt bàn bên dưới
                                boolean showMoreButtons = true;
                                // In Germany the third slot is send to kitchen/bar if that view
                                // exists. If it does not, showMoreButtons becomes false and
                                // control falls through to the code after this block, where the
                                // option is also off, so only delete booking is added. Other
                                // countries always put call dish third.
                                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                                    if (sendKitchenButtonView != null) {
                                        buttonBox.addView(sendKitchenButtonView);
                                    } else {
                                        showMoreButtons = false;
                                    }
                                } else {
                                    buttonBox.addView(buttonCallDishView);
                                }

                                if (showMoreButtons) {
                                    OrderMenuButton moreButton = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), 2131231819, OrderButtonType.MORE);
                                    final OrderButtonView moreButtonView = new OrderButtonView(context, moreButton, false);

                                    // Makes sure the list exists and is empty before this branch
                                    // fills it.
                                    if (overflowButtons == null) {
                                        overflowButtons = new ArrayList<>();
                                    }
                                    overflowButtons.clear();

                                    // Germany always gets two entries, cancel booking then call
                                    // dish, so More is always shown there. Elsewhere the entries
                                    // are send to kitchen/bar when the option is on, then cancel
                                    // booking. That gives a More popup with the option on and a
                                    // lone cancel-booking button with it off.
                                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                                        overflowButtons.add(new OrderMenuButton(context.getString(R.string.cancel_booking_label_title), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER));
                                        overflowButtons.add(new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING));
                                    } else {
                                        // gửi bếp
                                        if (AppController.isOptionEnabledA) {
                                            OrderMenuButton sendKitchenButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                            overflowButtons.add(sendKitchenButton);
                                        }

                                        OrderMenuButton deleteBooking = new OrderMenuButton(context.getString(R.string.cancel_booking_label_title), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                                        overflowButtons.add(deleteBooking);
                                    }

                                    // show menu more
                                    if (overflowButtons.size() > 1) {
                                        buttonBox.addView(moreButtonView);
                                        moreButtonView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // show popup menu
                                                try {
                                                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                    buttonPopupMenu = new OrderMenuPopup(context, v);
                                                    buttonPopupMenu.getAdapter().setKitchenBarState(order.getEnableSendKitchen());
                                                    buttonPopupMenu.setMenuButtons(overflowButtons);
                                                    buttonPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                            try {
                                                                // The position is used directly as an index into
                                                                // overflowButtons, the same list handed to
                                                                // setMenuButtons above.
                                                                OrderMenuButton button = overflowButtons.get(i);
                                                                if (button.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                    // gửi bếp/bar
                                                                    if (order.getEnableSendKitchen() == 1) {
                                                                        // nếu cho phép gửi bếp
                                                                        performButtonAction(view, button.getButtonType(), order);
                                                                        buttonPopupMenu.dismiss();
                                                                    }
                                                                } else {
                                                                    performButtonAction(view, button.getButtonType(), order);
                                                                    buttonPopupMenu.dismiss();
                                                                }

                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });
                                                    buttonPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            try {
                                                                if (menuPopupListener != null) {
                                                                    menuPopupListener.onPopupViewChange(false);
                                                                }
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });

                                                    if (buttonPopupMenu.isShowing()) {
                                                        buttonPopupMenu.dismiss();
                                                    } else {
                                                        buttonPopupMenu.show();
                                                        if (menuPopupListener != null) {
                                                            menuPopupListener.onPopupViewChange(true);
                                                        }
                                                    }
                                                    performButtonAction(v, OrderButtonType.MORE, order);

                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        });
                                    } else if (overflowButtons.size() == 1) {
                                        //trường hợp chỉ có 1 nút không cần bấm hiển thị popup menu
                                        OrderMenuButton singleButton = overflowButtons.get(0);
                                        // Unlike the other single-button handlers, this one checks
                                        // split-equally editing first and calls preventDoubleClick
                                        // only when it goes on to act.
                                        OrderButtonView buttonView = new OrderButtonView(context, singleButton, false);
                                        buttonView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (order.isEditSplitEqually()) {
                                                        listener.cancelEditSplitEquallyOrder();
                                                    } else {
                                                        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                                        performButtonAction(v, overflowButtons.get(0).getButtonType(), order);
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        });
                                        buttonBox.addView(buttonView);
                                    }
                                    // Leaves the switch, so a receptionist on a tablet who gets
                                    // the More buttons never reaches the plain send-kitchen and
                                    // delete-booking buttons below.
                                    break;
                                }
                            }

                            // gửi bếp
                            if (AppController.isOptionEnabledA) {
                                // Reached when the user is not a receptionist on a tablet, or in
                                // Germany with the send-to-kitchen option off. In that second case
                                // the option test fails, so this block adds nothing.
                                OrderMenuButton sendKitchenButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                OrderButtonView sendKitchenButtonView = new OrderButtonView(context, sendKitchenButton, false);
                                sendKitchenButtonView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            // This handler acts without checking split-equally
                                            // editing, while the delete-booking handler below does
                                            // check.
                                            performButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                this.sendKitchenIcon = sendKitchenButtonView.iconView;
                                this.sendKitchenButton = sendKitchenButtonView;
                                buttonBox.addView(sendKitchenButtonView);
                            }

                            //hủy đặt bàn
                            OrderMenuButton deleteBooking = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_booking), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                            // Delete booking is always the last button in this path, whatever the
                            // option and role flags are.
                            OrderButtonView deleteBookingView = new OrderButtonView(context, deleteBooking, false);
                            deleteBookingView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (order.isEditSplitEqually()) {
                                            listener.cancelEditSplitEquallyOrder();
                                        } else {
                                            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                                            performButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            buttonBox.addView(deleteBookingView);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Inflates the box layout with this view as its parent, so the inflated children attach here.
     * It then finds the inner LinearLayout that populateButtons fills and clears.
     */
    private void initViews() {
        inflater.inflate(R.layout.view_order_button_box, this);

        buttonBox = (LinearLayout) findViewById(R.id.lnRootButtonBox);

        // Makes this view fill its parent in both directions. Because this is set during
        // construction, a parent can still replace these params later.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Must be called before any tap. Handlers read this field at tap time, so a later call points
     * the existing buttons at the new order without rebuilding them.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Changes only the flag. The buttons were built in the constructor and are never rebuilt, so
     * the row stays as it is.
     */
    public void setOrderReceptionist(boolean value) {
        this.isReceptionist = value;
    }

    /**
     * Callback interface for the card's actions. performButtonAction maps each OrderButtonType to
     * one of these methods, and each of those methods gets the tapped view and the order field.
     */
    public interface IOrderButtonListener {
        void onButtonMergerOrder(View view, Order order);

        void onButtonForrwardTable(View view, Order order);

        void onButtonArrageTable(View view, Order order);

        void onButtonReceiveTable(View view, Order order);

        void onButtonCancelOrder(View view, Order order);

        void onButtonCalculatorMoney(View view, Order order);

        void onButtonDetailOrder(View view, Order order);

        void onButtonCheckOutItem(View view, Order order);

        void onButtonSendKitchenOrBar(View view, Order order);

        void onButtonSendRequestPayment(View view, Order order);

        void onButtonSendRequestPaymentWithNote(View view, Order order);

        /**
         * Gets the popup field right after a More tap has shown or dismissed it.
         */
        void onButtonMore(View view, Order order, OrderMenuPopup popupMenu);

        void onButtonCallOrderForBooking(View view, Order order);

        void onButtonSplitOrder(View view, Order order);

        void onButtonRequestDraftBill5Food(View view, Order order);
        //yêu cầu in phiếu nấu

        void onButtonRequestPrintItemChecking(View view, Order order);

        /**
         * Called in place of an action when order.isEditSplitEqually() is true, by many of the
         * click handlers. Some handlers, such as those for call dish, skip that check and go
         * straight to the action.
         */
        void cancelEditSplitEquallyOrder();
    }
}
