/*
 * Shows the detail screen of one online order and drives its workflow through a presenter that
 * loads and holds an OrderOnlinePackage (order, detail lines, online record and payment info).
 * onAttach creates the presenter, initView reads the arguments, builds a two-page pager and starts
 * loadData, and displayOrderOnline then sets up the tab strip, the bottom buttons and every page
 * that implements IOODPage. The bottom buttons confirm, reject, deliver or take money; the deliver
 * and take-money paths pass through an open-shift check, and the confirm paths pass through
 * print-setting checks. Line edits made on other screens come back through the delegate methods or
 * onActivityResult, which change the presenter's package, rebuild payment info and redraw.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pager.TabFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.TotalAmountDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.deliverypartnerinfo.OODDeliveryPartnerInfoFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.editorderinfo.EditOrderInfoFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.orderinfo.OODInfoFragment;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

@SuppressLint("all")
public class OrderOnlineDetailFragment extends BaseFragment implements IOrderOnlineDetailContact.View, OderOnlineDetailDelegate
{

    /**
     * Argument keys written by the factories and by reloadData; initView reads the order id and
     * instance type back from them.
     */
    public static final String ARG_INSTANCE_TYPE = "ARG_INSTANCE_TYPE";
    public static final String ARG_ORDER_ONLINE_TYPE = "ARG_ORDER_ONLINE_TYPE";
    public static final String ARG_ORDER_ONLINE_ID = "ARG_ORDER_ONLINE_ID";
    /**
     * Request code for the tablet line-editing screen, matched in onActivityResult so that only
     * that screen's result replaces the order and its lines.
     */
    private static final int REQUEST_CODE_EDIT_ORDER = 105;
    /**
     * Screen stage. It is read from the arguments in initView, reset by reloadData and set to
     * Complete by onContinueDeliver, and it picks which bottom buttons setupBottomAction shows.
     */
    private EInstanceType instanceType = EInstanceType.UnConfirm;
    /**
     * Bottom action bar. initView and reloadData hide it until the data has loaded, and
     * setupBottomAction then shows it for every stage except Complete.
     */
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.llConfirm)
    LinearLayout llConfirm;
    @BindView(R.id.llConfirmAndDeliver)
    LinearLayout llConfirmAndDeliver;
    @BindView(R.id.llDeliver)
    LinearLayout llDeliver;
    @BindView(R.id.llCancel)
    LinearLayout llCancel;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    MISAViewPager viewPager;
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;
    @BindView(R.id.llTakeMoney)
    LinearLayout llTakeMoney;
    @BindView(R.id.tabLayoutContainer)
    FrameLayout tabLayoutContainer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTotalAmount)
    @Nullable
    TextView tvTotalAmount;
    /**
     * Optional like tvTotalAmount. When it is present, initView attaches the click handler that
     * opens the total breakdown dialog.
     */
    @BindView(R.id.imbTotalAmount)
    @Nullable
    ImageView imbTotalAmount;
    /**
     * True only when the stage was UnConfirm at load time (initView, reloadData);
     * onContinueDeliver clears it. It is passed to loadData and to each page's displayData, and
     * together with orderType it decides whether the tab strip shows.
     */
    private boolean allowEditOrderInfo;
    private Unbinder unbinder;
    private IOrderOnlineDetailContact.Presenter presenter;
    /**
     * Created on the first showProgress and reused after that, so hideProgress always acts on the
     * same dialog.
     */
    private MessageLoadingDialog mLoadingDialog;
    private TabFragmentPagerAdapter adapter;
    private String orderOnlineID;
    /**
     * Channel of the order, taken from the online record's type; any value other than Ship counts
     * as Store. Only Ship orders that are still editable get the tab strip.
     */
    private OrderChannel orderType = OrderChannel.Ship;
    /**
     * Set in onAttach and cleared first thing in onDetach, so createPresenter declines to build a
     * presenter for a detached fragment.
     */
    private boolean isAttached = false;
    private TotalAmountDialog totalAmountDialog;
    /**
     * Set just before the tablet line-editing screen starts, so the onResume that follows its
     * return skips posting the list-changed event once.
     */
    private boolean isUpdateItem = false;
    /**
     * Returns null when the fragment is not attached. Otherwise it detaches any existing presenter
     * before building a new one on a fresh model, so that only one presenter holds this view at a
     * time.
     */
    private IOrderOnlineDetailContact.Presenter createPresenter()
    {
        if (!isAttached) return null;
        if (presenter != null)
        {
            presenter.onDetach();
        }
        IOrderOnlineDetailContact.Presenter mP = new OrderOnlineDetailPresenter(new OrderOnlineDetailModel());
        mP.onAttach(this);
        return mP;
    }

    /**
     * Phone path for adding items. The host activity must implement IPutContentToFragment, or the
     * cast throws and the exception is only logged; when there is no activity, nothing happens.
     * The inventory fragment gets the current order, and its callbacks feed the chosen lines back
     * here and close it with a back press.
     */
    private void gotoAddEditItemMobile()
    {
        try
        {
            IPutContentToFragment iPutContent = (IPutContentToFragment) getActivity();
            if (iPutContent == null) return;
            OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
            MobileAddOrderInventoryFragment mobileAddOrderInventoryFragment = new MobileAddOrderInventoryFragment();
            mobileAddOrderInventoryFragment.setOrder(orderOnlinePackage.getOrder());
            mobileAddOrderInventoryFragment.setCallBack(new IInventoryCallBack()
            {
                @Override
                public void choisedList(List<OrderDetailWrapper> lstOrderWrapper)
                {
                    try
                    {

                        // The lines are appended and the totals rebuilt before the back press, and
                        // reloadUI then refreshes the pages so they show the new lines.
                        appendOrderDetails(lstOrderWrapper);
                        if (getActivity() != null) getActivity().onBackPressed();
                        reloadUI();
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }


                }

                @Override
                public void onBackPress()
                {
                    if (getActivity() != null) getActivity().onBackPressed();
                }

                @Override
                public int leftRightType()
                {
                    // Zero is the side value this callback reports to the inventory screen.
                    return 0;
                }
            });
            iPutContent.putContentToFragment(mobileAddOrderInventoryFragment);
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Tablet path for adding items. Both the order and its lines go to the editing screen as JSON
     * extras, and the result comes back through onActivityResult under REQUEST_CODE_EDIT_ORDER.
     * Nothing happens when there is no activity.
     */
    private void gotoAddEditItemTab()
    {
        try
        {
            if (getActivity() != null)
            {
                // Must be set before the activity starts: the onResume that runs after the
                // activity returns checks this flag to skip one list refresh.
                isUpdateItem = true;
                OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                Order order = orderOnlinePackage.getOrder();
                List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();
                // The presenter resets the lines' edit state before they are serialized, so the
                // editing screen receives them in that reset state.
                presenter.resetOrderDetailListEditMode(orderDetailList);

                Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                intent.putExtra("KEY_IS_VIEW_TYPE", EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY);
                intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getGson().toJson(order));
                intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(orderDetailList));
                // Launches for a result so that onActivityResult receives the edited order, and
                // uses a fade animation instead of the default transition.
                startActivityForResult(intent, REQUEST_CODE_EDIT_ORDER, ActivityOptionsCompat.makeCustomAnimation(getActivity(),
                        android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            }
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Phone path for editing order info. The editor is stacked over R.id.container in the child
     * fragment manager and added to the back stack, so Back removes it and shows this screen
     * again.
     */
    private void gotoEditOrderInfoMobile()
    {
        try
        {
            EditOrderInfoFragment fragment = EditOrderInfoFragment.newInstance();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.container, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Tablet path for editing order info. The work is handed to the presenter's
     * performEditOrderInfo; any exception is only logged.
     */
    private void gotoEditOrderInfoTab()
    {
        try
        {

            presenter.performEditOrderInfo();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the fragment with an empty bundle. initView then gets a null order id and a null
     * stage, which leaves allowEditOrderInfo false; reloadData can supply the real values later.
     */
    public static OrderOnlineDetailFragment newInstance()
    {
        Bundle args = new Bundle();

        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a finished order. The Complete stage hides the whole bottom bar and disables
     * editing.
     */
    public static OrderOnlineDetailFragment newInstanceOfComplete(String orderOnlineId)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.Complete);

        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a confirmed order. The Confirmed stage shows the deliver or take-money button,
     * depending on order type and status.
     */
    public static OrderOnlineDetailFragment newInstanceOfConfirmed(String orderOnlineId)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.Confirmed);

        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Factory for a new order. The UnConfirm stage enables editing and shows the confirm and
     * cancel buttons.
     */
    public static OrderOnlineDetailFragment newInstanceOfUnConfirm(String orderOnlineId)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.UnConfirm);
        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the reason picker. Accepting closes the picker and sends a reject for the current
     * orderOnlineID with the chosen reason; cancelling does nothing.
     */
    private void onClickCancelBooking()
    {
        CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler()
        {
            @Override
            public void onAccept(CancelBookingDeliveryReason reasonSelected)
            {
                try
                {
                    dialog.dismissAllowingStateLoss();
                    // The presenter can be null, for example when reloadData ran while the
                    // fragment was detached; in that case the reject is dropped.
                    if (presenter != null)
                    {
                        presenter.reject(orderOnlineID, reasonSelected);
                    }
                }
                catch (Exception e)
                {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onCancel()
            {

            }
        });
        dialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    /**
     * Only the ORDER_PAYMENT role with no open shift is gated. It gets the open-shift dialog, and
     * the callback runs only after a successful open. Any other role, or an already open shift,
     * runs the callback at once. Cancelling the dialog drops the action without running the
     * callback.
     */
    private void requireOpenShift(ICallback<Void> callback)
    {
        if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT)
        {
            if (!AppController.isShiftOpened())
            {
                try
                {
                    OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                    openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener()
                    {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isOpenSuccess)
                        {
                            try
                            {
                                if (isOpenSuccess)
                                {
                                    // Records the open shift so that later actions skip the
                                    // dialog, and runs the callback only after the dialog is
                                    // dismissed.
                                    AppController.setShiftOpened(true);
                                    dialog.dismiss();
                                    callback.invoke(null);
                                    return;
                                }
                                // A failed open leaves the dialog up and shows a generic error,
                                // and the callback is not run, so the user can try again or
                                // cancel.
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();

                            }
                            catch (Exception e)
                            {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog)
                        {
                            // do nothing
                        }
                    });
                    openShiftDialog.show(getChildFragmentManager());
                }
                catch (Exception e)
                {
                    MISACommon.logException(e);
                }
                // Stops the method here so the callback does not also run immediately below while
                // the dialog is still waiting for the user.
                return;
            }
        }
        callback.invoke(null);
    }

    /**
     * Sends the current order to the kitchen and bar printers using the print settings, then
     * reports true or false to the callback. With no activity, or when an exception is thrown, it
     * reports false at once; otherwise the result depends on which PC print callback fires.
     */
    private void sendKitchenBar(ICallback<Boolean> callback)
    {
        try
        {
            FragmentActivity activity = getActivity();
            if (activity == null)
            {
                callback.invoke(false);
                return;
            }
            CommonBussiness.printOrderWithSettings(true, presenter.getOrderOnlinePackage().getOrder(), activity, activity.getSupportFragmentManager(), new OrderPrinter.PrintCallback()
            {
                @Override
                public void printViaPCFailed()
                {
                    try
                    {
                        // The toast uses the application context, and the failure still goes to
                        // the callback so the caller can carry on with its flow.
                        new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.reprint_kitchen_label_send_kitchenbar_false)).show();
                        callback.invoke(false);
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void printViaPCSuccess()
                {
                    try
                    {
                        new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
                        callback.invoke(true);
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            callback.invoke(false);
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the bottom buttons from the stage and the order. Complete hides the bar. UnConfirm
     * shows confirm and cancel, plus confirm-and-deliver for DELIVERY orders. Any other stage
     * shows exactly one of deliver or take money.
     */
    private void setupBottomAction()
    {
        try
        {
            Order order = presenter.getOrderOnlinePackage().getOrder();
            OrderStatus orderStatus = OrderStatus.getOrderStatus(order.getOrderStatus());
            if (instanceType == EInstanceType.Complete)
            {
                llBottom.setVisibility(View.GONE);
            }
            else
            {
                llBottom.setVisibility(View.VISIBLE);
            }
            // Take money and deliver are always hidden in the unconfirmed stage; the order can
            // only be confirmed, confirmed and delivered, or rejected.
            if (instanceType == EInstanceType.UnConfirm)
            {
                llConfirm.setVisibility(View.VISIBLE);
                llCancel.setVisibility(View.VISIBLE);
                if (order.getOrderType() == OrderType.DELIVERY.getValue())
                {
                    llConfirmAndDeliver.setVisibility(View.VISIBLE);
                }
                else
                {
                    llConfirmAndDeliver.setVisibility(View.GONE);
                }
                llTakeMoney.setVisibility(View.GONE);
                llDeliver.setVisibility(View.GONE);
            }
            else
            {
                llConfirm.setVisibility(View.GONE);
                llConfirmAndDeliver.setVisibility(View.GONE);
                llCancel.setVisibility(View.GONE);

                if (order.getOrderType() == OrderType.DELIVERY.getValue())
                {
                    // Take money needs both DELIVERING status and an invoice number. For example,
                    // a delivering order with no invoice number still shows deliver, not take
                    // money.
                    if (orderStatus == OrderStatus.DELIVERING && !MISACommon.isNullOrEmpty(order.getSAInvoiceRefNo()))
                    {
                        llTakeMoney.setVisibility(View.VISIBLE);
                        llDeliver.setVisibility(View.GONE);
                    }
                    else
                    {
                        llDeliver.setVisibility(View.VISIBLE);
                        llTakeMoney.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Orders that are not of the delivery type go straight to take money once they
                    // are past the unconfirmed stage.
                    llTakeMoney.setVisibility(View.VISIBLE);
                    llDeliver.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the two pages once: order info at index 0 and delivery partner info at index 1.
     * Titles and fragments are added in the same order because the tab strip takes its labels from
     * the adapter by index. The tabs stay hidden and swiping stays locked until setupTabLayout
     * decides otherwise.
     */
    private void setupPageView()
    {
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();

        adapter.titles.add(getString(R.string.order_online_detail_tab_order_info));
        adapter.fragments.add(OODInfoFragment.newInstance());

        adapter.titles.add(getString(R.string.order_online_detail_tab_derlivery_info));
        adapter.fragments.add(OODDeliveryPartnerInfoFragment.newInstance());

        tabLayoutContainer.setVisibility(View.GONE);
        viewPager.setAllowedSwipeDirection(SideSelection.NONE);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows the tab strip and allows swiping only for editable Ship orders; otherwise the user
     * stays on the order info page.
     */
    private void setupTabLayout()
    {
        if (allowEditOrderInfo && orderType == OrderChannel.Ship)
        {
            tabLayoutContainer.setVisibility(View.VISIBLE);
            viewPager.setAllowedSwipeDirection(SideSelection.ALL);
        }
        else
        {
            tabLayoutContainer.setVisibility(View.GONE);
            viewPager.setAllowedSwipeDirection(SideSelection.NONE);
        }
    }

    /**
     * Warns before rejecting an order that is already paid, naming how it was paid. With no online
     * record, the transfer label is used. A bank transfer shows the bank's name instead of the
     * payment type name. Confirming the warning continues to the reason picker.
     */
    private void showConfirmRejectOrderPaymentDialog(OrderOnline orderOnline)
    {
        String paymentFilterStr = getString(R.string.take_money_item_title_tranfer);
        if (orderOnline != null)
        {
            paymentFilterStr = PaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
            if (orderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue())
            {
                paymentFilterStr = orderOnline.getBankName();
            }
        }
        String message = String.format(getString(R.string.message_confirm_reject_order_online_had_payment), paymentFilterStr);
        String title = getString(R.string.cancel_order_label_title);
        String titleCancel = getString(R.string.common_btn_no_1);

        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message, title, titleCancel, new OnClickDialogListener()
        {
            @Override
            public void clickButtonPositive(int typeMessage)
            {
                onClickCancelBooking();
            }

            @Override
            public void clickButtonNegative(int typeMessage)
            {
                // do nothing
            }
        });

        // The dialog title is set after construction, using the reject-booking label.
        confirmDialog.setTitle(getString(R.string.booking_delivery_label_reject_booking_delivery));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Checks the print setup before a confirm. It returns false only when a print check answers
     * SETTING_PRINT; every other path, including the one that only shows a settings prompt,
     * returns true and lets the confirm go on. The PrintCommon callbacks open the order-print
     * settings or the kitchen-print settings when the user agrees.
     */
    private boolean validateBeforeConfirm()
    {
        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint()
        {

            @Override
            public void onPrintOrderSetting(boolean isOK)
            {

                if (isOK)
                {
                    // Open the print settings screen
                    try
                    {
                        Intent intent;
                        // Tablets open print settings inside the general settings screen, and
                        // phones open the dedicated print setting screen; both are pointed at the
                        // print settings menu entry.
                        if (MISACommon.isTablet())
                            intent = new Intent(getActivity(), SettingsActivity.class);
                        else
                            intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }

                }
            }

            @Override
            public void onPrintSetting(boolean isOK)
            {
                if (isOK)
                {
                    try
                    {
                        CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }
                }

            }

        });
        // With the multi-dish permission, only the print-order setting matters. If it is on but
        // printing is disabled, the code falls through to return true.
        if (PermissionManager.getInstance().canServeMultiDishes())
        {
            if (MISACommon.isSelectPrintOrder())
            {
                if (PrintCommon.isPrintEnabled())
                {
                    PrintCommon.PrintAction action = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                    if (action == PrintCommon.PrintAction.SETTING_PRINT)
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
            else
            {
                // When print order is not selected, this only offers to open the kitchen print
                // settings. The method still returns true below, so the confirm goes ahead while
                // the prompt is shown.
                CommonBussiness.showPrinterSettingConfirm(getActivity(), getChildFragmentManager(), new OnClickDialogListener()
                {
                    @Override
                    public void clickButtonPositive(int typeMessage)
                    {
                        try
                        {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        }
                        catch (Exception e)
                        {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeMessage)
                    {

                    }
                });

            }
        }
        else
        {
            // Without the multi-dish permission, PC printing is checked before normal printing.
            // When neither is enabled, the method returns true without any check.
            if (PrintCommon.isPrintViaPcEnabled())
            {
                PrintCommon.PrintAction action = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else if (PrintCommon.isPrintEnabled())
            {
                PrintCommon.PrintAction action = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Adds the chosen lines through the presenter, then rebuilds payment info so the remaining
     * amount written to tvTotalAmount already includes them. With no presenter, this does nothing.
     */
    @Override
    public void appendOrderDetails(List<OrderDetailWrapper> orderDetailWrapperList)
    {
        try
        {
            if (presenter == null) return;
            presenter.appendOrderDetails(orderDetailWrapperList);
            presenter.reBuildPaymentInfo();
            if (tvTotalAmount != null)
                tvTotalAmount.setText(MISACommon.formatAmount(getOrderOnlinePackage().getPaymentInfo()
                        .getRemainAmount()));
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns the presenter's result. Payment info is rebuilt and the total rewritten even when
     * the change is refused. It returns false when there is no presenter or an exception is
     * thrown.
     */
    @Override
    public boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double newQuantity)
    {
        try
        {
            if (presenter == null) return false;
            boolean isSuccess = presenter.changeQuantityOrderDetail(orderDetail, newQuantity);
            presenter.reBuildPaymentInfo();
            if (tvTotalAmount != null)
                tvTotalAmount.setText(MISACommon.formatAmount(getOrderOnlinePackage().getPaymentInfo()
                        .getRemainAmount()));
            return isSuccess;
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Returns the index the presenter reports for the deleted line, after rebuilding the totals.
     * It returns 0 when there is no presenter.
     */
    @Override
    public int deleteOrderDetail(OrderDetail orderDetail)
    {

        if (presenter != null)
        {
            int indexDeleted = presenter.deleteOrderDetail(orderDetail);
            presenter.reBuildPaymentInfo();
            if (tvTotalAmount != null)
                tvTotalAmount.setText(MISACommon.formatAmount(getOrderOnlinePackage().getPaymentInfo()
                        .getRemainAmount()));
            return indexDeleted;
        }
        return 0;
    }

    /**
     * Central redraw, run after loading and after every edit. It works out the channel, then the
     * tab strip, the bottom buttons, every IOODPage page (passing the edit flag) and the remaining
     * total. setupBottomAction reads the presenter's package rather than the oop argument.
     */
    @Override
    public void displayOrderOnline(OrderOnlinePackage oop)
    {
        try
        {

            if (oop.getOrderOnline().getOrderOnlineType() == OrderChannel.Ship.getValue())
                orderType = OrderChannel.Ship;
            else
                orderType = OrderChannel.Store;

            setupTabLayout();
            setupBottomAction();
            for (Fragment fragment : adapter.fragments)
            {
                if (fragment instanceof IOODPage)
                    ((IOODPage) fragment).displayData(allowEditOrderInfo);
            }
            if (tvTotalAmount != null)
                tvTotalAmount.setText(MISACommon.formatAmount(oop.getPaymentInfo().getRemainAmount()));
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }


    }

    /**
     * Never returns null. When there is no presenter or no loaded data, it returns a new empty
     * package so callers can chain getters safely, but any change made to that placeholder is not
     * kept anywhere.
     */
    @NotNull
    @Override
    public OrderOnlinePackage getOrderOnlinePackage()
    {
        if (presenter == null || presenter.getOrderOnlinePackage() == null)
            return new OrderOnlinePackage(new Order(), new ArrayList<>(), new OrderOnline(), new ArrayList<>(), new OrderOnlinePaymentInfo());
        return presenter.getOrderOnlinePackage();

    }

    /**
     * The isTab resource picks the flow: the tablet flow opens the editing activity, the phone
     * flow swaps in the inventory fragment.
     */
    @Override
    public void gotoAddEditItem()
    {
        if (getResources().getBoolean(R.bool.isTab))
        {
            gotoAddEditItemTab();
        }
        else
        {
            gotoAddEditItemMobile();
        }

    }

    /**
     * The isTab resource picks the flow: the tablet flow goes through the presenter, the phone
     * flow stacks the editor fragment.
     */
    @Override
    public void gotoEditOrderInfo()
    {
        if (getResources().getBoolean(R.bool.isTab))
        {
            gotoEditOrderInfoTab();
        }
        else
        {
            gotoEditOrderInfoMobile();
        }
    }

    /**
     * Hides the inline loading placeholder that showLoading displayed.
     */
    @Override
    public void hideLoading()
    {
        loadingHolderLayout.hide();
    }

    /**
     * Hides the dialog kept by showProgress. It does nothing if that dialog was never created.
     */
    @Override
    public void hideProgress()
    {
        try
        {
            if (mLoadingDialog != null) mLoadingDialog.hide();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_order_online_detail;
    }

    @Override
    protected String getTAG()
    {
        return null;
    }

    /**
     * Binds the views, creates the page adapter on the child fragment manager, reads the
     * arguments, wires the total-amount button, builds the pages and starts the load. It relies on
     * the presenter that onAttach set up.
     */
    @Override
    protected void initView(View root)
    {
        unbinder = ButterKnife.bind(this, root);
        tvTitle.setText(R.string.delivery_order_online_from_web_title);
        adapter = new TabFragmentPagerAdapter(getChildFragmentManager());

        // Get intent data
        Bundle args = getArguments();
        if (args != null)
        {
            orderOnlineID = args.getString(ARG_ORDER_ONLINE_ID);
            // getSerializable returns null when the key is missing, as with the empty bundle from
            // newInstance, and null is not UnConfirm, so editing stays off.
            instanceType = (EInstanceType) args.getSerializable(ARG_INSTANCE_TYPE);
            allowEditOrderInfo = instanceType == EInstanceType.UnConfirm;
        }
        if (imbTotalAmount != null)
            imbTotalAmount.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                        OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
                        OrderOnlinePaymentInfo paymentInfo = orderOnlinePackage.getPaymentInfo();
                        // Records an analytics event each time the breakdown is opened.
                        MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_ViewTotalAmountWeb_Tablet", new Bundle());

                        // A new dialog is built on every tap, filled with each figure from the
                        // current payment info.
                        totalAmountDialog = new TotalAmountDialog();
                        totalAmountDialog.setTotalItemAmount(paymentInfo.getTotalItemAmount());
                        totalAmountDialog.setCouponAmount(paymentInfo.getCouponAmount());
                        totalAmountDialog.setDeliveryAmount(paymentInfo.getDeliveryAmount());
                        totalAmountDialog.setVatAmount(paymentInfo.getTaxAmount());
                        totalAmountDialog.setPaymentAmount(
                                paymentInfo.getPaymentAmount());
                        totalAmountDialog.setRemainAmount(paymentInfo.getRemainAmount());
                        totalAmountDialog.setServiceAmount(paymentInfo.getServiceAmount());
                        totalAmountDialog.setPromotionInvoiceAmount(paymentInfo.getPromotionInvoiceAmount());
                        totalAmountDialog.setPromotionItemAmount(paymentInfo.getPromotionItemAmount());
                        totalAmountDialog.setOrderOnline(orderOnline);
                        totalAmountDialog.setTaxWrapper(paymentInfo.getTaxWrapperList());
                        // The pre-tax amount shown is the total (remaining plus prepaid) minus
                        // tax. For example, 110000 in total with 10000 tax gives 100000.
                        // PreciseNumber is used to avoid floating-point drift.
                        totalAmountDialog.setBeforeTaxAmount(PreciseNumber.add(paymentInfo.getRemainAmount(), paymentInfo.getPaymentAmount()).minus(paymentInfo.getTaxAmount()).getValue());
                        totalAmountDialog.setCancelable(true);
                        totalAmountDialog.show(getChildFragmentManager());
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }
                }
            });
        // Kept hidden until the loaded data reaches displayOrderOnline, which shows the right
        // buttons through setupBottomAction.
        llBottom.setVisibility(View.GONE);
        setupPageView();
        // Uses the id and edit flag just read from the arguments; the presenter later calls back
        // into the view methods below.
        presenter.loadData(orderOnlineID, allowEditOrderInfo);
    }

    /**
     * Only a successful return from the tablet line-editor is handled. Any other result code
     * leaves the package unchanged. A null data intent throws inside the try and is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_EDIT_ORDER:
                    try
                    {
                        // update order to package
                        Order orderEdited = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"),
                                Order.class);
                        // The anonymous TypeToken subclass keeps the full List<OrderDetail> type,
                        // which Gson needs in order to build OrderDetail elements instead of
                        // generic maps.
                        Type listType = new TypeToken<List<OrderDetail>>()
                        {
                        }.getType();
                        List<OrderDetail> orderDetailListEdited = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"),
                                listType);
                        OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                        // Replaces the order and lines in the loaded package with the edited
                        // copies; rebuilding payment info afterwards keeps the totals consistent
                        // with them.
                        orderOnlinePackage.setOrder(orderEdited);
                        orderOnlinePackage.setOrderDetailList(orderDetailListEdited);
                        presenter.reBuildPaymentInfo();
                        reloadUI();
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }

                    break;
            }
        }
    }

    /**
     * The flag is set before createPresenter because that method returns null while the fragment
     * is not attached.
     */
    @Override
    public void onAttach(@NonNull @NotNull Context context)
    {
        super.onAttach(context);
        isAttached = true;
        presenter = createPresenter();
    }

    /**
     * Runs when the delivery fee changes: the totals are rebuilt from the package first, then
     * every view is redrawn.
     */
    @Override
    public void onChangeDeliveryAmount()
    {
        try
        {

            presenter.reBuildPaymentInfo();
            reloadUI();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * After a successful confirm, the order is sent to the kitchen and bar first. The success
     * toast, the list-changed event and, on phones only, the back press then follow whatever the
     * print result was; on tablets the screen stays open.
     */
    @Override
    public void onConfirmSuccessful()
    {
        sendKitchenBar((sent) ->
        {
            new ToastMessageDialog(getContext(), getString(R.string.create_order_msg_save_order_success_mobile)).show();
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
            if (!MISACommon.isTablet())
            {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Runs after a confirm-and-deliver. The screen switches to the Complete stage, so editing and
     * the bottom bar go away, and the delivery partner page is dropped. It then passes the
     * open-shift check, prints to the kitchen and bar, and opens the payment screen whatever the
     * print result was.
     */
    @Override
    public void onContinueDeliver(String orderID)
    {
        try
        {
            allowEditOrderInfo = false;
            instanceType = EInstanceType.Complete;
            for (Fragment fragment : adapter.fragments)
            {
                if (fragment instanceof OODDeliveryPartnerInfoFragment)
                {
                    // The loop breaks right after the removal, so the list is not iterated again
                    // once it has changed, which would otherwise throw a
                    // ConcurrentModificationException.
                    adapter.fragments.remove(fragment);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            displayOrderOnline(presenter.getOrderOnlinePackage());
            requireOpenShift((v) ->
                    sendKitchenBar((sentKitchenBar) ->
                    {
                        try
                        {

                            if (getResources().getBoolean(R.bool.isTab))
                            {
                                Intent intent;
                                // On tablets, the secondFlagEnabled switch chooses between the
                                // edit-order screen, keyed by QSOrderID, and the payment screen,
                                // keyed by order_id; both get the delivering flag. Phones always
                                // use the mobile payment screen with KEY_ORDER.
                                if (AppConfig.secondFlagEnabled)
                                {
                                    intent = new Intent(getContext(), EditOrderActivity.class);
                                    intent.putExtra("QSOrderID", orderID);
                                    intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);

                                }
                                else
                                {
                                    intent = new Intent(getContext(), PaymentActivity.class);
                                    intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                                    intent.putExtra("order_id", orderID);
                                }
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(getContext(), vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class);
                                intent.putExtra("KEY_ORDER", orderID);
                                startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {
                            MISACommon.logException(e);
                        }
                    }));
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the delivery info dialog filled from the order's address and phone, in update-pending
     * mode and not cancelable. Of its callbacks, only accept and IGetOrder do any work. Accepting
     * rebuilds the totals and redraws; an exception is logged and shown as a generic error.
     */
    @Override
    public void onContinueEditOrderInfo()
    {
        try
        {
            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newOnlineOrderInstance(getActivity());
            DeliveryAddress deliveryAddress = new DeliveryAddress();
            Order order = getOrderOnlinePackage().getOrder();
            deliveryAddress.setProvinceOrCity(order.getProvinceOrCity());
            deliveryAddress.setDistrict(order.getDistrict());
            deliveryAddress.setWardOrCommune(order.getWardOrCommune());
            deliveryAddress.setShippingAddress(order.getShippingAddress());
            deliveryAddress.setPhoneNumber(order.getCustomerTel());
            deliveryInfoDialog.setDeliveryAddress(deliveryAddress);
            deliveryInfoDialog.setUpdatePending(true);
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs()
            {
                @Override
                public List<DinningTableReference> getIListDinningTableReferences()
                {
                    // No dining table references are supplied to the dialog.
                    return null;
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isAddcustomer)
                {

                }

                @Override
                public void IUpdateStatusQuantityCustomer()
                {

                }

                @Override
                public void setIQuantityCustomer(int typeQuantity)
                {

                }

                @Override
                public void ISetNewCustomer(Customer customerNew)
                {

                }

                @Override
                public void IUpdateViewTableName()
                {

                }

                @Override
                public void IUpdateView()
                {

                }

                @Override
                public void updateSpinnerOrderType(int a)
                {

                }

                @Override
                public void IUpdateStateViewSearchTable()
                {

                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject takeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isUpdateBookingOrder,
                        boolean isEditInvoiceWithBooking, boolean isFirst)
                {
                    try
                    {

                        presenter.reBuildPaymentInfo();
                        reloadUI();
                    }
                    catch (Exception e)
                    {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public Order IGetOrder()
                {
                    // Hands the dialog the order held in the package, or the empty placeholder
                    // order when nothing is loaded.
                    return getOrderOnlinePackage().getOrder();
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
            onUnknownError();
        }
    }

    /**
     * Releases the ButterKnife bindings when the fragment is destroyed; the null check covers the
     * case where initView never ran.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    /**
     * Clearing isAttached first makes any later createPresenter call return null; the presenter is
     * then detached from this view.
     */
    @Override
    public void onDetach()
    {
        isAttached = false;
        super.onDetach();
        if (presenter != null)
        {
            presenter.onDetach();
        }
    }

    /**
     * Shown when saving the order fails.
     */
    @Override
    public void onErrorSaveOrder()
    {
        try
        {
            new ToastMessageDialog(getContext(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Right after the tablet line-editor returns, the flag is consumed and the refresh skipped
     * once. In every other case, tablets post the list-changed event on resume so the list can
     * refresh.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        //  - Add or Delete Item
        if (isUpdateItem)
        {
            isUpdateItem = false;
            return;
        }
        if (MISACommon.isTablet())
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());

    }

    /**
     * Fallback message for failures with no more specific handler.
     */
    @Override
    public void onUnknownError()
    {
        try
        {
            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Tapping the transparent area outside the content closes the screen the same way as Back.
     */
    @OnClick(R.id.transparentBackground)
    public void onViewClicked()
    {
        requireActivity().onBackPressed();
    }

    /**
     * The button is disabled briefly so a double tap does not start two rejects. With no network,
     * only a toast is shown. A paid order gets the payment warning first; any other order goes
     * straight to the reason picker.
     */
    @OnClick(R.id.llCancel)
    public void rejectOrder()
    {
        try
        {

            MISACommon.disableViewTemporarily(llCancel);
            if (!MISACommon.isNetworkConnected(MyApplication.getAppContext()))
            {
                new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet)).show();
                return;
            }
            if (presenter.getOrderOnlinePackage().getOrderOnline().getPaymentStatus() == PaymentStatus.PAID.getValue())
            {
                showConfirmRejectOrderPaymentDialog(presenter.getOrderOnlinePackage().getOrderOnline());
            }
            else
            {
                onClickCancelBooking();
            }
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * Points this fragment at another order without recreating it. The values are written back
     * into the arguments so a recreated fragment loads the same order. The fields are reset, the
     * first page is selected and a new presenter is built for the load. When detached, the
     * presenter becomes null and nothing loads. The page list built in setupPageView is kept as
     * is.
     */
    public void reloadData(OrderOnline orderOnline, EInstanceType instanceType)
    {
        try
        {
            // Get intent data
            Bundle args = getArguments();
            if (args == null)
            {
                args = new Bundle();
                setArguments(args);
            }
            args.putString(ARG_ORDER_ONLINE_ID, orderOnline.getOrderOnlineID());
            args.putInt(ARG_ORDER_ONLINE_TYPE, orderOnline.getOrderOnlineType());
            args.putSerializable(ARG_INSTANCE_TYPE, instanceType);

            orderOnlineID = orderOnline.getOrderOnlineID();
            if (orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue())
                orderType = OrderChannel.Ship;
            else
                orderType = OrderChannel.Store;


            this.instanceType = instanceType;
            allowEditOrderInfo = instanceType == EInstanceType.UnConfirm;

            llBottom.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
            setupTabLayout();

            presenter = createPresenter();
            if (presenter != null)
                presenter.loadData(orderOnlineID, allowEditOrderInfo);
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * Redraws from the presenter's package, or from an empty placeholder when there is no
     * presenter.
     */
    @Override
    public void reloadUI()
    {
        try
        {
            displayOrderOnline(getOrderOnlinePackage());
        }
        catch (Exception ex)
        {
            MISACommon.logException(ex);
        }
    }

    /**
     * Toast for a failed status update of the online order.
     */
    @Override
    public void showConfirmFailed()
    {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_update_status_order_online_error)).show();
    }

    /**
     * Replaces the content with an error view whose retry button repeats the load with the current
     * id and edit flag.
     */
    @Override
    public void showErrorView()
    {
        loadingHolderLayout.showError(getString(R.string.message_error_get_detail_delivery_5food), view -> presenter.loadData(orderOnlineID, allowEditOrderInfo));
    }

    /**
     * Shows the inline loading placeholder over the content.
     */
    @Override
    public void showLoading()
    {
        loadingHolderLayout.showLoading();
    }

    /**
     * Toast shown when another user has already confirmed this order.
     */
    @Override
    public void showOrderWasConfirmedByOtherUser()
    {
        try
        {
            new ToastMessageDialog(MyApplication.getAppContext(),
                    getResources().getString(R.string.message_confirm_order_online_has_confirmed_error)).show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Toast shown when another user has already rejected this order.
     */
    @Override
    public void showOrderWasRejectByOtherUser()
    {
        try
        {
            new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_confirm_order_online_has_cancel_error)).show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * The dialog and its message are set up once and then reused by every later call.
     */
    @Override
    public void showProgress()
    {
        try
        {
            if (mLoadingDialog == null)
            {
                mLoadingDialog = new MessageLoadingDialog(getContext());
                mLoadingDialog.setMessage(getString(R.string.invoice_list_busy_loading_data));
            }
            mLoadingDialog.show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }


    }

    /**
     * Toast shown when a reject request fails.
     */
    @Override
    public void showRejectFailed()
    {
        try
        {
            new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_error)).show();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * After a reject, the list is told to refresh through EventBus, and phones close the screen;
     * tablets keep it open.
     */
    @Override
    public void showRejectSuccessful()
    {
        try
        {
            new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_success)).show();
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());

            if (!MISACommon.isTablet())
            {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * Toast shown when there is no internet connection.
     */
    @Override
    public void showToastNoInternetConnection()
    {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet)).show();
    }

    /**
     * Unlike a plain confirm, this also goes through the open-shift check, and the print check
     * runs only once a shift is open.
     */
    @OnClick(R.id.llConfirmAndDeliver)
    public void confirmAndDeliver()
    {
        try
        {

            MISACommon.disableViewTemporarily(llConfirmAndDeliver);
            requireOpenShift((v) ->
            {
                if (validateBeforeConfirm())
                    presenter.confirmAndDeliver();
            });
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }

    }

    /**
     * A plain confirm skips the shift check; it goes ahead only when validateBeforeConfirm does
     * not send the user to the print settings.
     */
    @OnClick(R.id.llConfirm)
    public void confirmOrder()
    {
        try
        {

            MISACommon.disableViewTemporarily(llConfirm);
            if (validateBeforeConfirm())
                presenter.confirm();
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Routes to the same screens as onContinueDeliver once a shift is open, but without printing
     * to the kitchen and bar first.
     */
    @OnClick(R.id.llDeliver)
    public void deliver()
    {
        try
        {

            MISACommon.disableViewTemporarily(llDeliver);
            requireOpenShift((v) ->
            {
                Order order = presenter.getOrderOnlinePackage().getOrder();
                if (getResources().getBoolean(R.bool.isTab))
                {
                    Intent intent;
                    if (AppConfig.secondFlagEnabled)
                    {
                        intent = new Intent(getContext(), EditOrderActivity.class);
                        intent.putExtra("QSOrderID", order.getOrderID());
                        intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);

                    }
                    else
                    {
                        intent = new Intent(getContext(), PaymentActivity.class);
                        intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                        intent.putExtra("order_id", order.getOrderID());
                    }
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getContext(), vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class);
                    intent.putExtra("KEY_ORDER", order.getOrderID());
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * Same routing as deliver, except that on the edit-order screen path the delivering flag is
     * not set.
     */
    @OnClick(R.id.llTakeMoney)
    public void takeMoney()
    {
        try
        {
            MISACommon.disableViewTemporarily(llTakeMoney);
            requireOpenShift((v) ->
            {
                Order order = presenter.getOrderOnlinePackage().getOrder();
                if (getResources().getBoolean(R.bool.isTab))
                {
                    Intent intent;
                    if (AppConfig.secondFlagEnabled)
                    {
                        intent = new Intent(getContext(), EditOrderActivity.class);
                        intent.putExtra("QSOrderID", order.getOrderID());
                    }
                    else
                    {
                        intent = new Intent(getContext(), PaymentActivity.class);
                        intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                        intent.putExtra("order_id", order.getOrderID());
                    }
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getContext(), vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class);
                    intent.putExtra("KEY_ORDER", order.getOrderID());
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            MISACommon.logException(e);
        }
    }

    /**
     * The three screen stages: UnConfirm allows editing, confirming and rejecting; Confirmed
     * allows delivering or taking money; Complete shows no actions.
     */
    public enum EInstanceType
    {
        UnConfirm, Confirmed, Complete
    }
}
