/*
 * Builds the phone utilities screen: a ListView with a header row (employee name, logo, company
 * code, support button) above a menu whose entries depend on role, country, feature flags,
 * database options and shift state, and turns each tap into an activity, dialog or browser intent.
 * setupView runs setupHeader and then buildMenu, which fills the adapter and attaches click
 * handlers that subtract one for the header row. Badge counts come from local SQLite stores and
 * from async service calls started in onActivityCreated, then re-run on EventBus events and on a
 * local broadcast. Each badge setter finds the first item of one type and redraws the adapter.
 * Shift events add or remove the close-shift entry in place, and logout clears shared static state
 * before returning to the login screen.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.closeshift.ShiftChangedEvent;
import app.closeshift.ShiftClosedEvent;

import adapter.MenuItemAdapter;

import vn.com.cyretro.changesetmanager.DialogChangeset;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ImageOrderActivity;
import vn.com.cyretro.qlnhcom.ChangePasswordActivity;
import vn.com.cyretro.qlnhcom.CheckServerActivity;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.FiveFoodSelfOrderListActivityMobile;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum.MenuItemType;
import vn.com.cyretro.qlnhcom.mobile.entities.MenuItem;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnChangedEmployee;
import vn.com.cyretro.qlnhcom.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryListActivity;
import vn.com.cyretro.qlnhcom.module.common.bugreport.BugReportDialog;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderMobileActivity;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnhcom.module.philippines.ui.phone.MobileCloseBookActivity;
import vn.com.cyretro.qlnhcom.module.selectmenubook.SelectMenuBookDialog;
import vn.com.cyretro.qlnhcom.module.selfbooking.phone.SelfBookingListMobileActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.MobileListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * EventBus registration spans onCreate to onDestroy, while the local notification receiver spans
 * onResume to onDestroyView, so subscriber methods here can run while no view exists or before
 * setupView has created the adapter and header views.
 */
public class UtilitiesFragment extends BaseFragment {
    /**
     * Hosts the header row added in setupHeader followed by the adapter rows, so ListView
     * positions are shifted by one relative to menuItems.
     */
    private ListView menuListView;
    /**
     * Created in setupView and given a fresh list by every buildMenu call; the badge setters and
     * shift handlers change its items in place and then call notifyDataSetChanged.
     */
    private MenuItemAdapter menuAdapter;
    /**
     * Kept after openWorkShift shows it so onActivityResult can close it once CloseShiftActivity
     * returns RESULT_OK for request code 111; null until a work-shift dialog has been opened while
     * a shift was open.
     */
    private EditWorkingShiftDialog workShiftDialog = null;

    /**
     * Header views bound in setupHeader: updateUserInfo writes the full name, and loadLogoImage
     * loads the employee image into logoImage.
     */
    private TextView fullNameText;
    private ImageView logoImage;
    /**
     * The list buildMenu builds and hands to the adapter; both click listeners index into this
     * field with position - 1, so it must stay in the same order as the displayed rows.
     */
    private ArrayList<MenuItem> menuItems;
    /**
     * Header button that opens support through onSupportClick; setupView also uses it as the
     * anchor for the one-time support popup, so it must be bound before that layout callback
     * fires.
     */
    private RelativeLayout supportButton;
    private TextView supportLabel;
    /**
     * Registered through NotificationHelper in onResume and unregistered in onDestroyView;
     * whatever the broadcast carries, it only recounts stored notifications and writes the result
     * onto the NOTIFICATION row.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, including one from a missing activity, is logged rather than allowed
            // to reach the broadcast dispatcher.
            try {
                //set lại notification cho notification
                setNotificationBadge(NotificationHelper.syncAndCountNotifications(getActivity()));

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Order matters here: the adapter must exist before buildMenu fills it, and setupHeader must
     * add the header before buildMenu calls setAdapter, because the click handlers assume the
     * header occupies position 0.
     */
    @Override
    public void setupView(View view) {
        // Bound before setupHeader runs, because setupHeader adds the header row to this ListView.
        menuListView = view.findViewById(R.id.lvData);
        // Created empty here; buildMenu supplies the items, and until then the badge setters that
        // walk getItems have nothing to find.
        menuAdapter = new MenuItemAdapter(getActivity());
        // Binds the header views and adds the header row; its failures are only printed, so
        // buildMenu still runs afterwards.
        setupHeader();
        // Builds the menu from the role, permission and option state at this moment; later changes
        // reach the list only through the event handlers or another buildMenu call.
        buildMenu();
        try {
            // Looking the child fragment up by its tag first means a recreated view reuses an
            // existing NoConnectToServerFragment rather than stacking a second copy into
            // frmNoConnection.
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                noConnectToServerFragment = new NoConnectToServerFragment();
                // commitAllowingStateLoss does not throw when the host state has already been
                // saved; the added child may then be missing after a restore, which the tag lookup
                // above handles by adding it again next time.
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, noConnectToServerFragment,
                        NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
            // Whether the support popup was already shown
            boolean isShowSupportDialog = CukcukCache.getInstance().getBoolean("IS_SHOW_DIALOG_MISA_SUPPORT");

            // Lấy LinearLayout root từ layout
            LinearLayout lnRootView = view.findViewById(R.id.lnRootView);

            // Kiểm tra xem đã hiển thị popup chưa và chỉ hiển thị popup khi layout đã được sắp xếp
            if (PermissionManager.getInstance().getNationalType() == NationalLanguage2.VIETNAM && !isShowSupportDialog) {
                // Showing a popup anchored to a view needs that view laid out, so the popup waits
                // for the first global layout pass; it runs only for the Vietnamese market and
                // while the cache flag is still false.
                lnRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // showSupportPopup sets the cache flag itself, so the popup appears on one
                        // layout pass per install unless that flag is cleared.
                        showSupportPopup(supportButton);

                        // Remove the listener after showing the popup
                        lnRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Layout inflated by BaseFragment; it must contain lvData, frmNoConnection and lnRootView,
     * which setupView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_utilities;
    }

    /**
     * Nothing is read from the arguments bundle; initial counts are loaded in onActivityCreated
     * instead.
     */
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    /**
     * Sets the initial badges once the host activity exists: two counts are read from local stores
     * right away, and up to four service calls are started whose responses fill their badges
     * later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // syncAndCountNotifications runs synchronously here and its count becomes the
            // NOTIFICATION row badge.
            setNotificationBadge(NotificationHelper.syncAndCountNotifications(getContext()));
            // Self-orders awaiting confirmation are counted from SQLite; a null list skips the
            // badge, while an empty list sets it to 0.
            List<SelfOrderMaster> selfOrderMasterList = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (selfOrderMasterList != null)
                setSelfOrderBadge((selfOrderMasterList.size()));
            // Each remote count is fetched only when its feature flag is on; if buildMenu left the
            // matching row out because of role or membership, the badge setter finds no row and
            // changes nothing.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                fetchDelivery5FoodCount();
            }
            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                fetchOrderOnlineCount();
            }
            if (PermissionManager.getInstance().isSelfBookingUsed()) {
                fetchSelfBookingCount();
            }
            if (PermissionManager.getInstance().isGrabConnected()) {
                fetchGrabOrderCount();
            }
        } catch (Exception e) {
            // One catch covers all calls above, so an exception in an early step skips every fetch
            // after it.
            MISACommon.logException(e);
        }

    }

    /**
     * Only request code 111 is handled; it is the code openWorkShift uses when it starts
     * CloseShiftActivity from the work-shift dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The work-shift dialog stays open behind CloseShiftActivity; a successful close dismisses
        // it here, while a cancelled result leaves it showing.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (workShiftDialog != null)
                        workShiftDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets shift and notification events reach this fragment even
        // while its view is destroyed and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a fragment that is
        // mid-teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Paired with the receiver registration that NotificationHelper performs in onResume.
        NotificationHelper.destroyIsmac();
        // With no attached activity there is no LocalBroadcastManager context, so the receiver is
        // left registered in that case.
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        super.onDestroyView();
    }

    /**
     * Notification changes may also change pending sync data, so the sync badge is refreshed
     * before the notification count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnNotificationChange event) {
        updateSyncBadge();
        try {
            setNotificationBadge(NotificationHelper.syncAndCountNotifications(getContext()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only the HasOrderHistoryStorage option matters because buildMenu reads it to decide whether
     * the kitchen-bar history row exists; other option IDs in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDBOptionChanged(DBOptionChangeEvent event) {
        try {
            List<DBOption> dbOptionList = event.getDbOptionChangeList();
            if (dbOptionList != null) {
                for (DBOption dbOption : dbOptionList
                ) {
                    switch (dbOption.getOptionID()) {
                        case "HasOrderHistoryStorage":
                            // Options are reloaded into AppController first so the rebuilt menu
                            // reads the new value; rebuilding in the other order would show the
                            // menu for the old setting.
                            reloadDbOptions();
                            // The rebuild creates new MenuItem objects and calls updateSyncBadge,
                            // but this handler re-fetches none of the other badge counts.
                            buildMenu();
                            // Raises a shared flag in MISACommon so other code can see that
                            // options changed; nothing in this class reads it.
                            MISACommon.setDBOptionChanged(true);
                            break;
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Finishing a sync changes the pending-data count shown on the SYNC row and may bring new
     * notifications, so both badges are recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent event) {
        try {
            updateSyncBadge();
            setNotificationBadge(NotificationHelper.syncAndCountNotifications(getContext()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The receiver is registered on every resume and unregistered only in onDestroyView; the null
     * second argument is passed to NotificationHelper as shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // NotificationHelper receives the activity, which can be null if the fragment is not
        // attached.
        NotificationHelper.sendViewAndRegisterReceiver(getActivity(), null, notificationReceiver);
    }

    //Ham lay ve so luong dat mon ship 5food
    public void fetchDelivery5FoodCount() {
        // Supplies the date range the request is filtered by; a new business object is made for
        // each fetch.
        BookingDeliveryBusiness bookingDeliveryBusiness = new BookingDeliveryBusiness();
        // The badge shows the length of the array this call returns, not a separate total reported
        // by the server, so it reflects whatever page the arguments select.
        BookingDeliveryService.getInstance().fetchBookingDeliveryList(0, 20, "", bookingDeliveryBusiness.getBookingDeliveryRangeDate(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                try {
                    // Starts at 0 and setDelivery5FoodBadge is called in every non-throwing path,
                    // so a null or unsuccessful response clears the badge to 0 instead of keeping
                    // the old count.
                    int resultSize = 0;
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            // getData returns JSON text that is parsed as a JSONArray and then
                            // mapped by Gson; text that is not an array throws, is logged, and the
                            // badge is left as it was.
                            JSONArray jArr = new JSONArray(response.getData());
                            BookingDelivery[] dataArray = GsonHelper.getGson().fromJson(jArr.toString(), BookingDelivery[].class);
                            resultSize = dataArray.length;
                        }

                        // Stored notifications of this kind are deleted only after a successful
                        // response with no entries; a failed response deletes nothing.
                        if (resultSize == 0) {
                            //Xóa notification nếu như ko có đặt mà
                            SQLiteNotificationBL.getInstance().deleteNotificationForBookingDeliveryFiveFood();
                        }
                    }
                    setDelivery5FoodBadge(resultSize);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            // Errors are ignored, so the badge keeps its previous value after a failed request.
            @Override
            public void onError(RequestError error, String tag) {

            }
        });
    }

    /**
     * Lấy số lượng đặt giao đồ ăn từ Web
     */
    public void fetchOrderOnlineCount() {
        // A null list yields a 0 badge without deleting notifications; a non-null empty list
        // yields 0 and also deletes the stored web-order notifications.
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> response) {
                try {
                    int count = 0;
                    if (response != null) {
                        // The count is the size of the list as returned, for example three pending
                        // web orders give a badge of 3.
                        count = response.size();
                        if (count == 0) {
                            //Xóa notification nếu như ko có đặt mà
                            SQLiteNotificationBL.getInstance().deleteNotificationForOrderOnline();
                        }
                    }
                    setDeliveryWebBadge(count);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            // A failed request changes neither the badge nor stored notifications.
            @Override
            public void onError(RequestError error, String tag) {

            }
        });
    }

    /**
     * Lấy số lượng đặt bàn chưa xác nhận
     */
    public void fetchSelfBookingCount() {
        // Uses the same response type and pattern as fetchOrderOnlineCount, but deletes
        // self-booking notifications and writes the SELF_BOOKING row.
        CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> response) {
                try {
                    int count = 0;
                    if (response != null) {
                        count = response.size();
                        if (count == 0) {
                            //Xóa notification nếu như ko có đặt mà
                            SQLiteNotificationBL.getInstance().deleteNotificationForSelfBooking();
                        }
                    }
                    setSelfBookingBadge(count);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            // Errors leave the SELF_BOOKING badge unchanged.
            @Override
            public void onError(RequestError error, String tag) {

            }
        });
    }

    /**
     * Lấy số lượng đặt giao đồ ăn từ Grab
     */
    public void fetchGrabOrderCount() {
        // Unlike the other fetches, a null result or null list leaves the badge unchanged, and no
        // stored notifications are deleted for an empty list.
        try {
            // The boolean is passed to the request parameters as shown.
            GetListJalbeViaParam param = new GetListJalbeViaParam(false);
            CommonService.getInstance().getListJalbeVia(param, new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse result) {
                    try {
                        if (result != null && result.getListFoodOrderDelivery() != null) {
                            // For example, a result holding five orders sets the DELIVERY_GRAB
                            // badge to 5; an empty list sets it to 0.
                            int count = result.getListFoodOrderDelivery().size();
                            setGrabBadge(count);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception ex) {
            // Catches exceptions raised while building or sending the request, before any callback
            // runs.
            MISACommon.logException(ex);
        }
    }

    /**
     * Counts self-orders awaiting confirmation from SQLite, same as onActivityCreated, and writes
     * the REQUEST_CREATE_ORDER_5FOOD badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSelfOrderNotificationChange event) {
        updateSyncBadge();
        try {
            List<SelfOrderMaster> selfOrderMasterList = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (selfOrderMasterList != null)
                setSelfOrderBadge((selfOrderMasterList.size()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Re-reads the employee and reloads the header name and logo; updateUserInfo needs setupHeader
     * to have bound fullNameText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangedEmployee event) {
        try {
            this.updateUserInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật lại badge khi có thông báo đặt mon ship 5food
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventBookingDeliveryListChanged event) {
        updateSyncBadge();
        try {
            fetchDelivery5FoodCount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật lại badge khi có thông báo đặt mon ship từ Web
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventOrderOnlineListChanged event) {
        updateSyncBadge();
        try {
            fetchOrderOnlineCount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật lại badge khi có thông báo đặt bàn trực tuyến
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventSelfBookingListChanged event) {
        updateSyncBadge();
        try {
            fetchSelfBookingCount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật lại badge khi có thông báo đặt món trực tuyến từ Grab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JalbeViaChange event) {
        updateSyncBadge();
        try {
            fetchGrabOrderCount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses EventBus's default POSTING mode, not MAIN, so it runs on whichever thread posted
     * ShiftClosedEvent and changes the adapter there.
     */
    @Subscribe
    public void onEvent(ShiftClosedEvent stub) {
        try {
            if (menuAdapter != null) {
                // Removing from the list inside a for-each is followed at once by break, so the
                // iterator is never advanced after the change; only the first CLOSE_SHIFT_PAYMENT
                // row is removed.
                for (MenuItem item : menuAdapter.getItems()
                ) {
                    if (item.getType() == MenuItemType.CLOSE_SHIFT_PAYMENT) {
                        menuAdapter.getItems().remove(item);
                        break;
                    }
                }
                menuAdapter.notifyDataSetChanged();
            }

            // Cancelled self-order notifications are cleared whenever a shift closes, even if the
            // adapter was null.
            SQLiteNotificationBL.getInstance().deleteAllCancelSelfOrderNotification();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Outside the try, so the open-shift prompt still appears when updating the menu threw.
        if (MISACommon.isRequireOpenShift()) {
            openOpenShiftDialog();
        }
    }

    /**
     * Also in the default POSTING thread mode; it adds the close-shift row once a shift is
     * reported changed, and a second event does nothing because isFound detects the existing row.
     */
    @Subscribe
    public void onEvent(ShiftChangedEvent event) {
        try {
            if (menuAdapter != null) {
                boolean isFound = false;
                int index = 0;
                // index keeps the last LIST_INVOICE position seen; with no such row it stays 0, so
                // the new row is inserted at position 1, right after the first item.
                for (int i = 0; i < menuAdapter.getCount(); i++) {
                    MenuItem item = menuAdapter.getItem(i);
                    if (item.getType() == MenuItemType.LIST_INVOICE) {
                        index = i;
                    }
                    // Any existing CLOSE_SHIFT_PAYMENT row anywhere in the list blocks insertion.
                    if (item.getType() == MenuItemType.CLOSE_SHIFT_PAYMENT) {
                        isFound = true;
                    }
                }
                if (!isFound) {
                    //Them chuc nang dong ca
                    MenuItem closeShiftItem = new MenuItem();
                    closeShiftItem.setHasNotification(true);
                    // This icon and the always-true bottom divider differ from the row buildMenu
                    // creates, which uses ic_vector_close_shift_phone and a computed divider.
                    closeShiftItem.setIcon(R.drawable.ic_close_shift_phone);
                    closeShiftItem.setType(MenuItemType.CLOSE_SHIFT_PAYMENT);
                    closeShiftItem.setMenu(getString(R.string.sliding_menu_item_close_shift_mobile));
                    closeShiftItem.setHasViewBottom(true);
                    // Example: with LIST_INVOICE at adapter index 4, the close-shift row goes to
                    // index 5, directly below the invoice list.
                    menuAdapter.getItems().add(index + 1, closeShiftItem);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Show support popup
    private void showSupportPopup(RelativeLayout touchedView) {
        // Remember that the support popup was shown
        CukcukCache.getInstance().putBoolean("IS_SHOW_DIALOG_MISA_SUPPORT", true);

        // Init view
        View popupview = LayoutInflater.from(getContext()).inflate(R.layout.dialog_misa_support, null);
        // Full width and wrapped height, with the focusable flag set to true.
        final PopupWindow popupWindow = new PopupWindow(popupview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tvHyperLink = popupview.findViewById(R.id.tvHyperLink);
        // The link text is the first string, one space, then the second string.
        String allText = String.format("%s %s", getResources().getString(R.string.text_url_misa_support), getResources().getString(R.string.text_url_misa_support_here));
        SpannableStringBuilder spanStr = new SpannableStringBuilder(allText);
        // The underline starts one character past the first string, skipping the space; for a
        // first string of 10 characters it covers index 11 to the end, so only the second part is
        // underlined.
        spanStr.setSpan(new UnderlineSpan(), getResources().getString(R.string.text_url_misa_support).length() + 1, allText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHyperLink.setText(spanStr);
        // Dismissing before starting the browser keeps the popup from staying attached when the
        // user comes back.
        tvHyperLink.setOnClickListener(v -> {
            try {
                popupWindow.dismiss();
                // mở web hỗ trợ
                openSupportSite();
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        });

        // Close button click
        Button btnClosePopup = popupview.findViewById(R.id.btnClose);
        // The close button only dismisses; the cache flag already set keeps the popup from
        // returning.
        btnClosePopup.setOnClickListener(v -> {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        // Show popupWindow
        popupWindow.showAsDropDown(touchedView);
    }

    /**
     * Handler for the header support button; it goes to MISACommon.openSupport, not to the support
     * site that the popup link opens.
     */
    private void onSupportClick(View view) {
        try {
            openDeviceDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * mở trang hỗ trợ
     */
    private void openSupportSite() {
        // The try catches a failure to start the browser activity, such as when no app handles
        // ACTION_VIEW.
        try {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.app.example"));
            startActivity(browserIntent);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    /**
     * Picks one of three image sources; each later check overrides the URL from the earlier one,
     * so the offline-server branch wins over the login-type branch.
     */
    private void loadLogoImage(String fileResourceID) {
        String urlImage = "/Handler/ImageHandler.ashx?FileType=3&FileResource=" + fileResourceID + "&W=108&H=144&IsFit=false";
        // An empty or null resource ID loads nothing, so logoImage keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(fileResourceID)) {
            String url = CommonService.getInstance().getCompanyDomain() + urlImage;

            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Login type 0 replaces the company-domain URL with one built from the cached company
            // code using CommonService.URL_FORMAT and DOMAIN, keeping the same image path.
            if (loginType == 0) {
                String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
                url = String.format(CommonService.URL_FORMAT, companyCode, CommonService.DOMAIN) + urlImage;
            }
            // On an offline server the image comes from the image service's
            // SyncDownloadImageMobile endpoint, keyed by device ID and the resource name with .jpg
            // appended.
            if (AppController.isConnectServerOffline) {
                String ssurl = ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE, "SyncDownloadImageMobile", 0);
                String deviceId = CukcukCache.getInstance().getString("Cache_ServiceDeviceID");
                url = ssurl + "?serverDeviceID=" + deviceId + "&fileResourceName=" + fileResourceID + ".jpg&fileType=" + ImageFileType.Employee.getValue();
                // Only this branch center-crops and falls back to the default avatar on error; it
                // also uses the context rather than the fragment for Glide's lifecycle.
                GlideRequestsProvider.withContext(getContext()).load(url).centerCrop().error(R.drawable.avatar_defaut_be).into(logoImage);
            } else
                GlideRequestsProvider.withFragment(this).load(url).into(logoImage);
        }
    }

    /**
     * Rows built without setType, such as the section titles, return here when their type is null.
     */
    private void onMenuItemSelected(MenuItem item) {
        if (item == null || item.getType() == null) {
            return;
        }
        // An empty bundle shared by every analytics event below; no event carries parameters.
        Bundle bundle = new Bundle();
        switch (item.getType()) {
            case SEND_KITCHEN_BAR_HISTORY:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_KitchenBarSendingLog", bundle);
                openKitchenBarHistory();
                break;
            case SYNC:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_SynchronizeData", bundle);
                startActivity(new Intent(getActivity(), SyncActivity.class));
                break;
            case DELIVERY_BOOK:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_BookDelivery", bundle);
                startActivity(new Intent(getActivity(), ListBookDeliveryActivity.class));
                break;
            case LIST_INVOICE:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ListBill", bundle);
                startActivity(new Intent(getActivity(), InvoiceListActivity.class));
                break;
            case VAT_SAINVOICE:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ListVATBill", bundle);
                startActivity(new Intent(getActivity(), MobileListVATInvoiceActivity.class));
                break;
            case CLOSE_SHIFT_PAYMENT:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_CloseShift", bundle);
                // Only the ORDER_PAYMENT role with an open shift may close a shift; any other
                // role, or no open shift, shows a message and stops.
                if (AppController.currentRole != LoginRoleType.ORDER_PAYMENT || !AppController.isShiftOpened()) {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.phone_close_shift_not_open_shift));
                    messageDialog.show();
                    return;
                } else {
                    Intent intentCloseShift = new Intent(getActivity(), CloseShiftActivity.class);
                    // KEY_LOG_OUT is false here and true in the logout path, so CloseShiftActivity
                    // can tell a plain close from a close-then-logout.
                    intentCloseShift.putExtra("KEY_LOG_OUT", false);
                    startActivity(intentCloseShift);
                }
                break;
            case REQUEST_CREATE_ORDER_5FOOD:
                startActivity(new Intent(getActivity(), FiveFoodSelfOrderListActivityMobile.class));
                break;
            case INTRODUCE_5FOOD:
                // This case and several below wrap startActivity so a failed launch is logged
                // rather than crashing the menu.
                try {
                    MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_InvitationTo5Food", bundle);
                    startActivity(new Intent(getActivity(), Invitation5FoodActivity.class));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case PRINT_SETTING:
                try {
                    MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_PrinterSettings", bundle);
                    startActivity(new Intent(getActivity(), PrintSettingActivity.class));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;

            case CHECK_SERVER:
                try {
                    MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_CheckServer", bundle);
                    startActivity(new Intent(getActivity(), CheckServerActivity.class));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case IMAGE_FOOD:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ItemImage", bundle);
                onInventoryPictureClick();
                break;
            case CHANGE_LANGUAGE:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_LanguageSettings", bundle);
                startActivity(new Intent(getActivity(), MobileChangeLanguageActivity.class));
                break;
            case NOTIFICATION:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ShowNotification", bundle);
                startActivity(new Intent(getActivity(), IMacActivityMobile.class));
                break;
            case INVITE_FRIEND:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ShareApp", bundle);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sliding_menu_share_content));

                startActivity(Intent.createChooser(intent, getString(R.string.sliding_menu_content_app_share_title)));
                break;
            case RATING_APP:
                try {
                    MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_RateApp", bundle);
                    // Needs a network connection; otherwise a message asks for internet instead of
                    // opening the store.
                    if (MISACommon.isNetworkConnected(getActivity())) {
                        // The store URL string is formatted with the package name of the host
                        // activity.
                        String url = String.format(getActivity().getString(R.string.common_appirator_market_url), getActivity().getPackageName());

                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browse);
                    } else {
                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getActivity().getString(R.string.common_msg_require_internet));
                        messageDialog.show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case FEED_BACK:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Feedback", bundle);
                startActivity(new Intent(getActivity(), FeedBackActivityMobile.class));
                break;
            case HELP:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Help", bundle);
                // AppConfig.firstFlagEnabled chooses between opening the help site and showing the
                // changeset dialog, which reads AppConfig.buildChangesetFileName and passes -1 as
                // its view ID.
                if (AppConfig.firstFlagEnabled) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.app.example")));
                } else {
                    DialogChangeset dialog = new DialogChangeset(getActivity(), new DialogChangeset.Config() {
                        @Override
                        public String fileUrl() {
                            return AppConfig.buildChangesetFileName;
                        }

                        @Override
                        public int viewID() {
                            return -1;
                        }
                    });
                    dialog.show();
                }

                break;
            case ABOUT:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ProductInformation", bundle);
                startActivity(new Intent(getActivity(), AboutActivityMobile.class));
                break;

            case LOGOUT:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Logout", bundle);
                // The reverse of the close-shift check: without an open shift in ORDER_PAYMENT
                // role, the user only confirms logout.
                if (AppController.currentRole != LoginRoleType.ORDER_PAYMENT || !AppController.isShiftOpened()) {
                    String content = getString(R.string.sliding_menu_msg_logout_question);
                    try {
                        // When unsynced rows remain, the prompt switches to the unsynced-data
                        // warning; if counting throws, the generic logout question stays.
                        int syncDataCount = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                        if (syncDataCount > 0)
                            content = getString(R.string.sliding_menu_msg_exist_data_not_sync);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    DialogUtils.showDialogByChoice(getActivity(), getString(R.string.sliding_menu_item_logout), content, true, v -> {
                        try {
                            logout();
                            // Recorded after logout has already finished the host activity.
                            MyApplication.getInstance().getAnalytics().setCurrentScreen(getActivity(), "Màn hình đăng xuất", "Màn hình đăng xuất");
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    });
                } else {
                    // With an open shift the dialog offers closing it first: accept opens
                    // CloseShiftActivity with KEY_LOG_OUT true, cancel marks the shift closed
                    // locally and logs out without running the close.
                    DialogUtils.showConfirmDialogWithCloseOption(getActivity(), getString(R.string.url_app), getString(R.string.sliding_menu_msg_close_shift), false, true, new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            Intent intent = new Intent(getActivity(), CloseShiftActivity.class);
                            intent.putExtra("KEY_LOG_OUT", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickCancel() {
                            // The flag is cleared before logout so the shift no longer counts as
                            // open, even though no close-shift record was made.
                            AppController.setShiftOpened(false);
                            logout();
                        }
                    });

                }
                break;
            case CHANGE_PASS:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ChangePassword", bundle);
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case SETTINGS:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Setting", bundle);
                startActivity(new Intent(getActivity(), MobileSettingActivity.class));
                break;
            case HANDOVER_ORDER:
                MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_OrderHandOver", bundle);
                startActivity(new Intent(getActivity(), HandOverOrderMobileActivity.class));
                break;
            case DEVICE_SUGGEST:
                try {
                    Intent deviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MISACommon.getDeviceSuggestUrl()));
                    startActivity(deviceIntent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case SEND_ERROR:
                try {
                    MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_SendErrorReport", bundle);
                    BugReportDialog bugReportDialog = new BugReportDialog();
                    bugReportDialog.show(getChildFragmentManager());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            // These cases delegate to private helpers that add their own try blocks.
            case CONFIRM_WEIGHTING:
                openConfirmWeighting();
                break;
            case DELIVERY_5FOOD:
                MyApplication.getInstance().getAnalytics().logEvent("EventSlideMenu_BookingDelivery_5food", bundle);
                startActivity(new Intent(getActivity(), MobileBookingDeliveryListActivity.class));
                break;
            case DELIVERY_WEB:
                MyApplication.getInstance().getAnalytics().logEvent("EventSlideMenu_BookingDeliveryWeb", bundle);
                startActivity(new Intent(getActivity(), OrderOnlineManagementActivity.class));
                break;
            case DEVICE_TAX_INFO_SETTING:
                openInvoiceContentSetting();
                break;
            case CLOSE_BOOK_SHIFT:
                openCloseBookShift();
                break;
            case CLOSE_BOOK_DAY:
                openCloseBookDay();
                break;
            case POLICY_PRIVACY:
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://register.app.example/Html/en-US/PrivacyPolicy/PrivacyPolicy.htm"));
                    startActivity(browse);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case LIVE_CHAT:
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getChatUrl()));
                    startActivity(browse);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case DELIVERY_GRAB:
                startActivity(new Intent(getActivity(), GrabOrderActivityForTab.class));
                break;
            case SELF_BOOKING:
                startActivity(new Intent(getActivity(), SelfBookingListMobileActivity.class));
                break;
            case KNOWLEDGE:
                startActivity(new Intent(getActivity(), MobileKnowLedgeActivity.class));
                break;
            // Shown as a child dialog; the MENU_BOOK row exists only outside Vietnam.
            case MENU_BOOK:
                SelectMenuBookDialog selectMenuBookDialog = new SelectMenuBookDialog();
                selectMenuBookDialog.show(getChildFragmentManager());
                break;
            case WORK_SHIFT:
                // Chooses between editing the open shift and opening a new one.
                openWorkShift();
                break;

        }
    }

    /**
     * Both close-book helpers start the same activity and differ only in the KEY_CLOSE_BOOK_TYPE
     * value.
     */
    private void openCloseBookDay() {
        try {
            Intent intent = new Intent(getActivity(), MobileCloseBookActivity.class);
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue());
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void openCloseBookShift() {
        try {
            Intent intent = new Intent(getActivity(), MobileCloseBookActivity.class);
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_SHIFT.getValue());
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void openConfirmWeighting() {
        try {
            Intent intent = new Intent(getActivity(), ListConfirmWeightingItemActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Passes the cached invoice auto ID, which may be whatever MISACommon holds, with null as the
     * second argument.
     */
    private void openInvoiceContentSetting() {
        try {
            InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
            InvoiceContentSettingDialog invoiceContentSettingDialog = new InvoiceContentSettingDialog(invoiceAutoID, null);
            invoiceContentSettingDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Success marks the shift open and dismisses; failure shows a generic error and leaves the
     * dialog open for another try. This method does not change the menu, so the close-shift row
     * appears only through ShiftChangedEvent or a rebuild.
     */
    private void openOpenShiftDialog() {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord currentShiftRecord, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            AppController.setShiftOpened(true);
                            dialog.dismiss();
                        } else {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                            messageDialog.show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                // Left empty, so a forced finish from the dialog does nothing here.
                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both button callbacks are empty and the cancel button is hidden, so the dialog shows the
     * message with a single close button.
     */
    private void showNoConnectDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.assistant_no_connect), getResources().getString(R.string.common_btn_close), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int viewId) {
                }

                @Override
                public void clickButtonNegative(int viewId) {
                }
            });
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only a MobileTabMainActivity host can take the history fragment; with any other host the tap
     * does nothing.
     */
    private void openKitchenBarHistory() {
        try {
            if (getActivity() != null && getActivity() instanceof MobileTabMainActivity) {
                SendKitchenBarHistoryFragment sendHistoryFragment = new SendKitchenBarHistoryFragment();
                ((MobileTabMainActivity) getActivity()).putContentToFragment(sendHistoryFragment);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Requires menuAdapter, which setupView creates; this and the next three setters mark the
     * first matching row as having a badge, set its count and redraw, then stop.
     */
    private void setDelivery5FoodBadge(int count) {
        for (MenuItem menuItem : menuAdapter.getItems()
        ) {
            if (menuItem.getType() == MenuItemType.DELIVERY_5FOOD) {
                try {
                    menuItem.setHasNotification(true);
                    // A count of 0 is still written with the badge flag on; how 0 is drawn is up
                    // to MenuItemAdapter.
                    menuItem.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * hiện notification đặt hàng từ Web
     */
    private void setDeliveryWebBadge(int count) {
        for (MenuItem menuItem : menuAdapter.getItems()
        ) {
            if (menuItem.getType() == MenuItemType.DELIVERY_WEB) {
                try {
                    menuItem.setHasNotification(true);
                    menuItem.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * hiện notification đặt bàn trực tuyến
     */
    private void setSelfBookingBadge(int count) {
        for (MenuItem menuItem : menuAdapter.getItems()
        ) {
            if (menuItem.getType() == MenuItemType.SELF_BOOKING) {
                try {
                    menuItem.setHasNotification(true);
                    menuItem.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * hiện notification đặt giao đồ ăn qua Grab
     */
    private void setGrabBadge(int count) {
        for (MenuItem menuItem : menuAdapter.getItems()
        ) {
            if (menuItem.getType() == MenuItemType.DELIVERY_GRAB) {
                try {
                    menuItem.setHasNotification(true);
                    menuItem.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * buildMenu creates this row with the badge flag off, so the first count written here turns
     * the badge on.
     */
    private void setSelfOrderBadge(int count) {
        try {
            for (MenuItem menuItem : menuAdapter.getItems()) {
                if (menuItem.getType() == MenuItemType.REQUEST_CREATE_ORDER_5FOOD) {
                    try {
                        menuItem.setHasNotification(true);
                        menuItem.setCountNofitication(count);
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns early when the adapter or its list is missing, which can happen for events delivered
     * before setupView.
     */
    private void setNotificationBadge(int count) {
        try {
            //Cập nhật lại badge notification
            if (menuAdapter == null || menuAdapter.getItems() == null) return;
            for (MenuItem menuItem : menuAdapter.getItems()
            ) {
                if (menuItem.getType() == MenuItemType.NOTIFICATION) {
                    try {
                        menuItem.setHasNotification(true);
                        menuItem.setCountNofitication(count);
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * mở giao diện quản lý hình ảnh hàng hóa
     */
    private void openInventoryItemPicture() {
        // The server role check runs only when isDefaultAllowed is true and the login was online;
        // any other case opens ImageOrderActivity at once without the KEY_ROLE_EDIT extra.
        if (PermissionManager.getInstance().isDefaultAllowed() && MISACommon.isOnlineLogin()) {
            if (MISACommon.isNetworkConnected(getContext())) {
                // Not cancelable, so the user waits until one of the service callbacks dismisses
                // it.
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().checkRoleManageInventory(new CommunicateService() {
                    @Override
                    public void onStartService() {
                    }

                    // Both error paths dismiss the progress dialog and show the no-connection
                    // dialog.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        showNoConnectDialog();
                    }

                    @Override
                    public void onErrorService(String error) {
                        progressDialog.dismiss();
                        showNoConnectDialog();
                    }

                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            progressDialog.dismiss();
                            if (obj != null) {
                                CheckRoleManageInventoryResponse response = GsonHelper.getGson().fromJson(obj.toString(), CheckRoleManageInventoryResponse.class);
                                if (response != null && response.isSuccess()) {
                                    List<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapingList = response.getPermissionOfRoleInSubSystemMapings();
                                    // Edit rights default to true, so a null or empty permission
                                    // list opens the screen in edit mode.
                                    boolean isRoleEdit = true;
                                    if (permissionOfRoleInSubSystemMapingList != null && response.getPermissionOfRoleInSubSystemMapings().size() > 0) {
                                        for (PermissionOfRoleInSubSystemMaping permissionOfRoleInSubSystemMaping : response.getPermissionOfRoleInSubSystemMapings()) {
                                            // The last entry whose ID equals the Edit action wins;
                                            // for example one inactive Edit entry makes isRoleEdit
                                            // false and the screen opens without edit rights.
                                            if (permissionOfRoleInSubSystemMaping.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                                                isRoleEdit = permissionOfRoleInSubSystemMaping.isActive();
                                            }
                                        }
                                    }
                                    Intent intent = new Intent(getActivity(), ImageOrderActivity.class);
                                    intent.putExtra("KEY_ROLE_EDIT", isRoleEdit);
                                    startActivity(intent);

                                } else {
                                    showNoConnectDialog();
                                }
                            } else {
                                showNoConnectDialog();
                            }
                        } catch (Exception ex) {
                            // An exception here is only logged; the progress dialog was already
                            // dismissed, but no screen opens.
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            } else {
                // With no network, the check is not attempted and the no-connection dialog is
                // shown.
                showNoConnectDialog();
            }
        } else {
            // Without the extra, ImageOrderActivity falls back to whatever default it uses for
            // edit rights.
            Intent view = new Intent(getActivity(), ImageOrderActivity.class);
            startActivity(view);
        }
    }

    private void onInventoryPictureClick() {
        try {
            openInventoryItemPicture();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens support through MISACommon with the current context.
     */
    private void openDeviceDialog() {
        MISACommon.openSupport(getContext());
    }

    /**
     * Clears session state in a set order: the network-notify setting and permission cache, then
     * syncing stops, shared static options and menu buttons are dropped, shared state is released,
     * and finally the login screen starts.
     */
    private void logout() {
        try {
            if (CukcukCache.getInstance().hasKey(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY))
                CukcukCache.getInstance().removeKey(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY);
            PermissionManager.getInstance().resetCache();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        //Dừng sync thôi
        SynchronizeController.getInstance().stopSyncData();
        if (MISACommon.dbOption != null) {
            // Nulls the static field so the next login loads options again.
            MISACommon.dbOption = null;
        }
        if (MISACommon.orderMenuButtons != null) {
            MISACommon.orderMenuButtons.clear();
        }

        SharedStateManager.getInstance().release();

        // The activity is finished before the login intent starts; the fragment is still attached
        // at this point, so getActivity still returns it.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), LoginV2Activity.class);
        startActivity(intent);
    }

    /**
     * An open shift shows the edit-shift dialog, kept in workShiftDialog; with no open shift the
     * open-shift dialog appears instead.
     */
    private void openWorkShift() {
        try {
            boolean closeShiftAndSaveData = AppController.isShiftOpened();
            if (closeShiftAndSaveData) {
                workShiftDialog = new EditWorkingShiftDialog();
                workShiftDialog.setShiftListener(new EditWorkingShiftDialog.IEditShiftOnClickListener() {
                    @Override
                    public void onClickAccept(EditWorkingShiftDialog dialog, boolean isSuccess, ShiftRecord currentShiftRecord) {
                        try {
                            // Accept and cancel both just dismiss; the success flag and shift
                            // record are not used here.
                            dialog.dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(EditWorkingShiftDialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCloseShiftAndSave(EditWorkingShiftDialog dialog, boolean isPrint, ShiftRecord currentShiftRecord) {
                        try {
                            // isPrint and the shift record are not forwarded; CloseShiftActivity
                            // only gets whether close-book-by-day is on.
                            Intent intent = new Intent(getActivity(), CloseShiftActivity.class);
                            intent.putExtra("KEY_REQUIRE_STAY_IN_APP", MISACommon.isCloseBookByDay());
                            // Started for result 111 so onActivityResult can dismiss the
                            // still-open edit dialog after a successful close.
                            startActivityForResult(intent, 111);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                workShiftDialog.show(getChildFragmentManager());
            } else {
                openOpenShiftDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Must run before buildMenu sets the adapter; see setupView. Errors are only printed, so a
     * failure here leaves the list without a header, and the position - 1 offset in the click
     * handlers then points one entry too far.
     */
    private void setupHeader() {
        try {
            // Inflated with a null parent, so the header's layout parameters come from the
            // ListView when it is added.
            View headerView = getActivity().getLayoutInflater().inflate(R.layout.mobile_utitities_header, null);
            fullNameText = headerView.findViewById(R.id.tvFullname);
            logoImage = headerView.findViewById(R.id.ivLogoCompany);
            TextView companyCode = headerView.findViewById(R.id.tvRole);
            supportButton = headerView.findViewById(R.id.btnMisaSupport);
            supportLabel = headerView.findViewById(R.id.textView);
            // The support label string resource is treated as HTML markup.
            supportLabel.setText(Html.fromHtml(getString(R.string.label_misa_support_vietnam)));
            supportButton.setOnClickListener(this::onSupportClick);
            // The support button is visible only for the Vietnamese market, matching the popup
            // check in setupView.
            if (PermissionManager.getInstance().getNationalType() == NationalLanguage2.VIETNAM) {
                supportButton.setVisibility(View.VISIBLE);
            } else {
                supportButton.setVisibility(View.GONE);
            }
            // Fills the name and logo before the header is attached; it needs fullNameText and
            // logoImage bound by the lines above.
            updateUserInfo();
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Login type 0 shows the cached offline company code, or blank when empty; any other
            // type shows an https URL built from the cached company code.
            if (loginType == 0) {
                String companyCodeStr = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
                if (companyCodeStr != null && companyCodeStr.length() > 0) {
                    companyCode.setText(companyCodeStr);
                } else companyCode.setText("");
            } else {
                String code = ServerUrls.buildHttpsUrl(CukcukCache.getInstance().getString("Cache_CompanyCode"), null);
                companyCode.setText(code);
            }
            // Added before buildMenu calls setAdapter, which keeps the header at position 0 for
            // the click handlers.
            menuListView.addHeaderView(headerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every option from SQLite and loads them into AppController, so a later buildMenu sees
     * current values.
     */
    private void reloadDbOptions() {
        try {
            List<DBOption> dbOptionList = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().loadDBOptions(dbOptionList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Insertion order is display order; title rows without types split it into sections, and each
     * condition below decides whether a row exists at all for this role, country and feature set.
     */
    private void buildMenu() {
        menuItems = new ArrayList<>();
        // The ORDER role loses settings, weighting, kitchen history, the 5FOOD section, the web
        // and other-delivery rows, and the work-shift row.
        boolean isOrderRole = (AppController.currentRole == LoginRoleType.ORDER);
        MenuItem menuItem;
        if (!isOrderRole) {
            //Cài đặt
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_vector_setting_v2);
            menuItem.setType(MenuItemType.SETTINGS);
            menuItem.setMenu(getString(R.string.sliding_menu_item_settings));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        // MENU_BOOK exists only outside Vietnam.
        if (PermissionManager.getInstance().getNationalType() != NationalLanguage2.VIETNAM) {
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_notebook_gray);
            menuItem.setType(MenuItemType.MENU_BOOK);
            menuItem.setMenu(getString(R.string.menu_book_title_setting));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        //Cài đặt in
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_vector_print_setting);
        menuItem.setType(MenuItemType.PRINT_SETTING);
        menuItem.setMenu(getString(R.string.print_setting));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);

        // The same CLOSE_BOOK feature adds the invoice content setting here and the close-book
        // rows further down, although the later rows also exclude some roles.
        if (PermissionManager.getInstance().hasFeature(FeatureSetting.CLOSE_BOOK)) {
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_vector_device);
            menuItem.setType(MenuItemType.DEVICE_TAX_INFO_SETTING);
            menuItem.setMenu(getString(R.string.invoice_content_setting));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        //Đồng bộ dữ liệu
        menuItem = new MenuItem();
        menuItem.setHasNotification(true);
        menuItem.setIcon(R.drawable.ic_vector_sync);
        menuItem.setType(MenuItemType.SYNC);
        menuItem.setMenu(getString(R.string.sliding_menu_item_sync_data));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);

        // Only ADMIN, ORDER_PAYMENT and CASHIER get DELIVERY_BOOK.
        if (AppController.currentRole == LoginRoleType.ADMIN || AppController.currentRole == LoginRoleType.ORDER_PAYMENT || AppController.currentRole == LoginRoleType.CASHIER) {
            //Đặt ship
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_delivery_item);
            menuItem.setType(MenuItemType.DELIVERY_BOOK);
            menuItem.setMenu(getString(R.string.sliding_menu_item_delivery_booking));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        // Needs the weighting permission while the signed-in role itself is neither ORDER nor
        // WEIGHTING_STAFF.
        if (!isOrderRole && PermissionManager.getInstance().isWeightingBalanceStaff() && AppController.currentRole != LoginRoleType.WEIGHTING_STAFF) {
            //Xác nhận bán hàng theo cân
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_vector_confirm_weighting);
            menuItem.setMenu(getString(R.string.sliding_menu_item_confirm_weighting));
            menuItem.setType(MenuItemType.CONFIRM_WEIGHTING);
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        // Depends on the HasOrderHistoryStorage option and non-tablet mode, which is why
        // onEventDBOptionChanged rebuilds the menu when that option changes.
        if (!isOrderRole && MISACommon.isUseKitchenBar() && !AppController.isTabletMode && MISACommon.dbOptionValues.isHasOrderHistoryStorage()) {
            //Lich su gui bep
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_vector_history_kitchen_bar);
            menuItem.setType(MenuItemType.SEND_KITCHEN_BAR_HISTORY);
            menuItem.setMenu(getString(PermissionManager.getInstance().getNationalType() == NationalLanguage2.VIETNAM ? R.string.title_send_and_remind_kitchen_bar_history : R.string.sliding_menu_item_history_send_kitchenbar));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
            //Chuyen ban
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_vector_hand_over_order_gray);
            menuItem.setType(MenuItemType.HANDOVER_ORDER);
            menuItem.setMenu(getString(R.string.handover_order_title));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        if (PermissionManager.getInstance().hasFeature(FeatureSetting.CLOSE_BOOK) && (AppController.currentRole != LoginRoleType.WEIGHTING_STAFF && AppController.currentRole != LoginRoleType.ORDER)) {
            //Khoa so
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_khoaso);
            menuItem.setType(MenuItemType.CLOSE_BOOK_SHIFT);
            menuItem.setMenu(getString(R.string.close_book_on_shift));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
            // The day close-book row is added only when the shift row is, and only with
            // close-book-by-day on.
            if (MISACommon.isCloseBookByDay()) {
                //Khoa ngay
                menuItem = new MenuItem();
                menuItem.setHasNotification(true);
                menuItem.setIcon(R.drawable.ic_khoaso);
                menuItem.setType(MenuItemType.CLOSE_BOOK_DAY);
                menuItem.setMenu(getString(R.string.close_book_on_day));
                menuItem.setHasViewBottom(true);
                menuItems.add(menuItem);
            }
        }
        // Read once and used for both the close-shift divider and the 5FOOD section.
        boolean withoutMembership = !MISACommon.dbOptionValues.isUseMemberShipLOMAS();
        // LIST_INVOICE exists only for ORDER_PAYMENT; the ShiftChangedEvent handler places the
        // close-shift row right after it.
        if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
            //Danh sách hóa đơn
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_vector_list_invoice);
            menuItem.setType(MenuItemType.LIST_INVOICE);
            menuItem.setMenu(getString(R.string.sliding_menu_item_list_bill));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
            if (PermissionManager.getInstance().isUseVatInvoice()) {
                //Danh sách hóa đơn VAT
                menuItem = new MenuItem();
                menuItem.setHasNotification(true);
                menuItem.setIcon(R.drawable.ic_vector_list_invoice);
                menuItem.setType(MenuItemType.VAT_SAINVOICE);
                menuItem.setMenu(getString(R.string.label_title_list_vat_invoice));
                menuItem.setHasViewBottom(true);
                menuItems.add(menuItem);
            }
        }

        if (AppController.currentRole != LoginRoleType.ORDER) {
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_shift);
            menuItem.setType(MenuItemType.WORK_SHIFT);
            menuItem.setMenu(getString(R.string.sliding_menu_work_shift));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        // Built only when a shift is already open. After that, ShiftChangedEvent and
        // ShiftClosedEvent add or remove this entry in the adapter directly.
        if (AppController.isShiftOpened()) {
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_vector_close_shift_phone);
            menuItem.setType(MenuItemType.CLOSE_SHIFT_PAYMENT);
            menuItem.setMenu(getString(R.string.sliding_menu_item_close_shift_mobile));
            // The leading false does not change the result, so the divider equals
            // withoutMembership or isDefaultAllowed.
            menuItem.setHasViewBottom(false ||
                    (withoutMembership || PermissionManager.getInstance().isDefaultAllowed()));
            menuItems.add(menuItem);
        }
        if (MISACommon.isShowImageFood() || AppController.isConnectServerOffline) {
            //Hình ảnh hàng hóa
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_vector_menu_inventoryitem_image);
            menuItem.setType(MenuItemType.IMAGE_FOOD);
            menuItem.setMenu(getString(R.string.sliding_menu_item_image_inventory));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        //Kiem tra server
        menuItem = new MenuItem();
        menuItem.setHasViewBottom(true);
        menuItem.setIcon(R.drawable.ic_vector_ip_v2);
        menuItem.setType(MenuItemType.CHECK_SERVER);
        menuItem.setMenu(getString(R.string.check_server));
        // This second call overrides the earlier true, so CHECK_SERVER has no bottom divider.
        menuItem.setHasViewBottom(false);
        menuItems.add(menuItem);
        // The 5FOOD title and its rows appear only for roles other than ORDER when membership is
        // not used.
        if (!isOrderRole && withoutMembership) {
            menuItem = new MenuItem();
            menuItem.setMenu("5FOOD");
            menuItem.setIsTitle(true);
            menuItems.add(menuItem);
            //Yêu cầu tạo đơn 5food
            menuItem = new MenuItem();
            menuItem.setHasNotification(false);
            menuItem.setIcon(R.drawable.ic_vector_5food_gray);
            menuItem.setType(MenuItemType.REQUEST_CREATE_ORDER_5FOOD);
            menuItem.setMenu(getString(R.string.sliding_menu_item_self_order_5food));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);

            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                menuItem = new MenuItem();
                menuItem.setHasNotification(true);
                menuItem.setIcon(R.drawable.ic_vector_5food_gray);
                menuItem.setType(MenuItemType.DELIVERY_5FOOD);
                menuItem.setMenu(getString(R.string.booking_delivery_label_booking_delivery_title));
                menuItem.setHasViewBottom(true);
                menuItems.add(menuItem);
            }
            // Giới thiệu 5FOOD
            menuItem = new MenuItem();
            menuItem.setHasNotification(false);
            menuItem.setIcon(R.drawable.ic_vector_5food_gray);
            menuItem.setType(MenuItemType.INTRODUCE_5FOOD);
            menuItem.setMenu(getString(R.string.introduce_5food_title_introduce_5food));
            // The ternary yields the same value as isDefaultAllowed itself.
            menuItem.setHasViewBottom((PermissionManager.getInstance().isDefaultAllowed() ? true : false));
            menuItems.add(menuItem);
        }
        // The section title uses a wider test than the rows under it; for example, an ORDER user
        // in Vietnam with the connection on gets the title but no DELIVERY_GRAB row.
        if ((!isOrderRole && PermissionManager.getInstance().isOrderOnlineUsed()) || (PermissionManager.getInstance().isGrabConnected() && PermissionManager.getInstance().getNationalType() == NationalLanguage2.VIETNAM)) {
            menuItem = new MenuItem();
            menuItem.setMenu(getString(R.string.online_order_confirm).toUpperCase());
            menuItem.setIsTitle(true);
            menuItems.add(menuItem);
        }
        //Đặt giao đồ ăn từ Web
        if (!isOrderRole && PermissionManager.getInstance().isOrderOnlineUsed()) {
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_web);
            menuItem.setType(MenuItemType.DELIVERY_WEB);
            menuItem.setMenu(getString(R.string.delivery_order_online_from_web_title));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        // SELF_BOOKING is not gated by role, unlike the web and DELIVERY_GRAB rows.
        if (PermissionManager.getInstance().isSelfBookingUsed()) {
            //Đặt bàn trực tuyến
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_self_booking);
            menuItem.setType(MenuItemType.SELF_BOOKING);
            menuItem.setMenu(getString(R.string.self_booking));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        //Đặt giao đồ ăn từ Grab
        if (!isOrderRole && PermissionManager.getInstance().isGrabConnected()) {
            menuItem = new MenuItem();
            menuItem.setHasNotification(true);
            menuItem.setIcon(R.drawable.ic_grab_round);
            menuItem.setType(MenuItemType.DELIVERY_GRAB);
            menuItem.setMenu(getString(R.string.order_online_from_grab));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }

        //tiêu đề trợ giúp
        menuItem = new MenuItem();
        // The help section and the rows after it up to the account title are built for every role
        // and country, except DEVICE_SUGGEST and LIVE_CHAT.
        menuItem.setMenu(getString(R.string.sliding_menu_item_help).toUpperCase());
        menuItem.setIsTitle(true);
        menuItems.add(menuItem);
        //Thay đổi ngôn ngữ
        menuItem = new MenuItem();
        menuItem.setHasNotification(false);
        menuItem.setIcon(R.drawable.ic_vector_setting_language_gray);
        menuItem.setType(MenuItemType.CHANGE_LANGUAGE);
        menuItem.setMenu(getString(R.string.sliding_menu_item_change_language));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);
        //Thông báo
        menuItem = new MenuItem();
        menuItem.setHasNotification(true);
        menuItem.setIcon(R.drawable.ic_vector_notifications);
        menuItem.setType(MenuItemType.NOTIFICATION);
        menuItem.setMenu(getString(R.string.sliding_menu_item_notification));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);
        //kiến thức
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_khoahoc);
        menuItem.setType(MenuItemType.KNOWLEDGE);
        menuItem.setMenu(getString(R.string.sliding_menu_item_knowledge));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);
        //Mời bạn bè
        menuItem = new MenuItem();
        menuItem.setType(MenuItemType.INVITE_FRIEND);
        menuItem.setIcon(R.drawable.ic_vector_share_v2);
        menuItem.setMenu(getString(R.string.sliding_menu_item_share_to_friend));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);
        //Đánh giá ứng dụng
        menuItem = new MenuItem();
        menuItem.setType(MenuItemType.RATING_APP);
        menuItem.setIcon(R.drawable.ic_vector_rate_app_v2);
        menuItem.setMenu(getString(R.string.sliding_menu_item_review));
        menuItem.setHasViewBottom(true);
        menuItems.add(menuItem);
        //Góp ý, hỗ trợ
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_vector_email);
        menuItem.setMenu(getString(R.string.sliding_menu_item_feedback));
        menuItem.setHasViewBottom(true);
        menuItem.setType(MenuItemType.FEED_BACK);
        menuItems.add(menuItem);
        //gửi báo lỗi
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_vector_send_error);
        menuItem.setMenu(getString(R.string.more_setting_log_crash));
        menuItem.setHasViewBottom(true);
        menuItem.setType(MenuItemType.SEND_ERROR);
        menuItems.add(menuItem);
        //Bảng gợi ý thiết bị
        if (PermissionManager.getInstance().getNationalType() != NationalLanguage2.GERMANY) {
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_vector_device);
            menuItem.setMenu(getString(R.string.device_suggest));
            menuItem.setHasViewBottom(true);
            menuItem.setType(MenuItemType.DEVICE_SUGGEST);
            menuItems.add(menuItem);
        }
        //Thông tin ứng dụng
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_vector_info_v2);
        menuItem.setMenu(getString(R.string.sliding_menu_item_app_info));
        menuItem.setType(MenuItemType.ABOUT);
        menuItem.setHasViewBottom(false);
        menuItems.add(menuItem);
        //Chinh sach bao mat
        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.ic_vector_policy_privacy);
        menuItem.setMenu(getString(R.string.policy_privacy));
        menuItem.setType(MenuItemType.POLICY_PRIVACY);
        menuItem.setHasViewBottom(false);
        menuItems.add(menuItem);

        // LIVE_CHAT is added only for the Vietnamese market.
        if (PermissionManager.getInstance().getNationalType() == NationalLanguage2.VIETNAM) {
            // Cho người dùng chỉ ở Việt Nam
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_live_chat);
            menuItem.setMenu(getString(R.string.sliding_menu_item_misa_live_chat));
            menuItem.setType(MenuItemType.LIVE_CHAT);
            menuItem.setHasViewBottom(false);
            menuItems.add(menuItem);
        }

        //Menu Info
        menuItem = new MenuItem();
        menuItem.setMenu(getString(R.string.sliding_menu_item_account_info).toUpperCase());
        menuItem.setIsTitle(true);
        menuItems.add(menuItem);
        // CHANGE_PASS is hidden when connected to an offline server.
        if (AppController.isConnectServerOffline == false) {
            //Thay đổi mật khẩu
            menuItem = new MenuItem();
            menuItem.setIcon(R.drawable.ic_vector_change_password);
            menuItem.setType(MenuItemType.CHANGE_PASS);
            menuItem.setMenu(getString(R.string.sliding_menu_item_change_password));
            menuItem.setHasViewBottom(true);
            menuItems.add(menuItem);
        }
        //Đăng xuất
        menuItem = new MenuItem();
        menuItem.setType(MenuItemType.LOGOUT);
        menuItem.setIcon(R.drawable.ic_vector_logout_v2);
        menuItem.setMenu(getString(R.string.sliding_menu_item_logout));
        menuItem.setHasViewBottom(false);
        menuItems.add(menuItem);

        // The listeners are replaced on each rebuild and read the menuItems field, so they always
        // index the list built by the latest call.
        menuAdapter.setItems(menuItems);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                int index = position - 1;
                if (index >= 0) {
                    try {
                        // An index past the end throws and is logged, so a tap with no matching
                        // entry does nothing.
                        if (menuItems != null && !menuItems.isEmpty()) {
                            MenuItem menuItem = menuItems.get(index);
                            onMenuItemSelected(menuItem);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
        });

        // Returns true for every row, so a long press is consumed and no normal click follows it.
        menuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Same header offset as the click listener, but without a try block around the
                // lookup.
                int index = position - 1;
                if (index >= 0) {
                    MenuItem menuItem = menuItems.get(index);
                    if (menuItem != null &&
                            menuItem.getType() != null &&
                            menuItem.getType() == MenuItemType.ABOUT) {
                        // Long press on the about item toggles event sourcing
                        boolean val = CukcukCache.getInstance().getBooleanOrDefault("CACHED_EVENT_SOURCING", true);
                        CukcukCache.getInstance().putBoolean("CACHED_EVENT_SOURCING", !val);

                        // Reloads the flag into AppConfig so the toast and later code read the
                        // value just stored.
                        AppConfig.loadCachedEventSourcingSetting();

                        // Uses the application context so the toast does not depend on the
                        // fragment's activity.
                        Toast.makeText(MyApplication.getAppContext(), "Event-Sourcing " + (AppConfig.cachedEventSourcingEnabled ? "enabled" : "disabled"), Toast.LENGTH_LONG).show();

                    }
                }

                return true;
            }
        });
        // Set after setItems and both listeners, and after the header was added in setupHeader.
        menuListView.setAdapter(menuAdapter);
        // Only the SYNC count is recomputed on a build; the other badges wait for their fetches or
        // events.
        updateSyncBadge();
    }

    /**
     * Public so the employee-change handler can call it; it needs setupHeader to have bound the
     * header views.
     */
    public void updateUserInfo() {
        String username = MISACommon.getUserId();
        EmployeeBase config = AppController.employee;
        // AppController.employee is used only if it belongs to the current user ID; otherwise the
        // employee is read from SQLite. Objects.equals treats two null IDs as equal.
        if (config == null || !Objects.equals(config.getEmployeeID(), username)) {
            config = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(username);
        }
        fullNameText.setText(config.getFullName());
        // The logo reloads along with the name, so an employee change also swaps the image.
        loadLogoImage(config.getFileResourceID());
    }

    /**
     * Package-private and called from buildMenu and many event handlers; it writes only the count
     * and relies on buildMenu having turned the SYNC badge flag on.
     */
    void updateSyncBadge() {
        try {
            //Cập nhật lại badge notification
            if (menuAdapter == null || menuAdapter.getItems() == null) return;
            for (MenuItem menuItem : menuAdapter.getItems()) {
                if (menuItem.getType() == MenuItemType.SYNC) {
                    try {
                        // The badge shows the number of rows still waiting to sync, read from
                        // SQLite on each call; an error here is printed and the old count stays.
                        int count = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                        menuItem.setCountNofitication(count);
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
