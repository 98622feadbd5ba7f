/*
 * Runs a two-pane screen: a list fragment fills the left frame, and a detail fragment is placed in
 * the right frame after the first successful fetch. The search box, the confirm/unconfirm radio
 * group and the date spinner become load or search calls on the list fragment. Results come back
 * through the IBookingDeliveryHandler callbacks, which post delayed messages to
 * LoadingHolderHandler to switch between the loading, empty and data views. The fields
 * mOrderOnlineType and mDateTimeType hold the current filter that reloads read. The callbacks rely
 * on initView having already created the views, fragments, dialog and handler.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderType;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.BookingDeliveryListFragment;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.BookingDeliveryAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.BookingDeliveryDetailFragment;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;

public class BookingDeliveryManagementActivity extends BaseActivity implements View.OnClickListener, BookingDeliveryAdapter.IActionHandle, IBookingDeliveryHandler {

    /**
     * Intent extra key whose int value initView maps through OnlineOrderType.getTypeByValue; when
     * the extra is absent, mMode stays BOOKING_DELIVERY.
     */
    public static final String MODE = "MODE";
    private EditText edtSearch;
    private RadioButton rbUnConfirm;
    private RadioButton rbConfirm;
    private ImageButton imgBtnBack;
    private TextView tvTitleToolbar, tvEmpty;
    private ProgressBar prgLoading;
    private Spinner spnTime;
    private LinearLayout lnDataContent, lnNoData;
    private LinearLayout llTabOrderOnline;
    private ImageView btnClearSearch;
    private RadioGroup ragViewType;
    /**
     * These flags make sure the detail fragment is attached only once: the BookingDelivery fetch
     * path checks only isFirstInit, while the OrderOnline path checks isFirstInitDetail and clears
     * both.
     */
    private boolean isFirstInit = true, isFirstInitDetail = true;
    private BookingDeliveryListFragment mOrderDeliveryListFrag;
    private BookingDeliveryDetailFragment mOrderDeliveryDetailFrag;
    private UnitSpinnerAdapter3 mSpinnerAdapter;
    /**
     * Debounce timer for the search box; each keystroke cancels it and replaces it.
     */
    private Timer mTimer;
    private LoadingHolderHandler mLoadingHolderHandler;
    private OnlineOrderType mMode = OnlineOrderType.BOOKING_DELIVERY;
    /**
     * The default matches spinner position 0 (TODAY) from getItemSpinner, so the first load and
     * the spinner agree.
     */
    private int mDateTimeType = DateRange.TODAY.getValue();
    private DeliveryConfirmStatus mOrderOnlineType = DeliveryConfirmStatus.UnConfirm;
    private View vState;
    private ProgressDialog mLoadingDialog;

    public BookingDeliveryManagementActivity() {
    }

    /**
     * Each entry's id is a DateRange value, which the spinner listener later copies into
     * mDateTimeType.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> list = new ArrayList<>();
        list.add(new ItemSpinner(DateRange.TODAY.getValue(), getString(R.string.common_label_today)));
        list.add(new ItemSpinner(DateRange.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
        list.add(new ItemSpinner(DateRange.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        return list;
    }

    /**
     * Xử lý khi click điều chỉnh trạng thái
     */
    private void handlerClickOrderConfirm() {
        try {
            showLoadingDataView();
            // The date spinner is shown only for processed orders, but the load still passes the
            // current mDateTimeType.
            spnTime.setVisibility(View.VISIBLE);
            rbConfirm.setTextColor(getResources().getColor(R.color.white));
            rbUnConfirm.setTextColor(getResources().getColor(R.color.my_blue));
            if (null != mOrderDeliveryListFrag) {
                mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.Confirm, mDateTimeType);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý khi check chưa xử lý
     */
    private void handlerClickUnConfirmOrder() {
        try {
            showLoadingDataView();
            // INVISIBLE rather than GONE keeps the spinner's space, so the toolbar layout does not
            // shift when switching tabs.
            spnTime.setVisibility(View.INVISIBLE);
            rbUnConfirm.setTextColor(getResources().getColor(R.color.white));
            rbConfirm.setTextColor(getResources().getColor(R.color.my_blue));
            if (null != mOrderDeliveryListFrag) {
                mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.UnConfirm, mDateTimeType);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn view ko có dữ liệu
     */
    private void hideEmptyDataView() {
        lnNoData.setVisibility(View.GONE);
    }

    /**
     * ẩn view empty state
     */
    private void hideEmptyStateView() {
        vState.setVisibility(View.GONE);
    }

    /**
     * ẩn phần thông tin loading
     */
    private void hideLoadingDataView() {
        prgLoading.setVisibility(View.GONE);
    }

    /**
     * Hàm init dialog chờ
     */
    private void initProgressDialog() {
        mLoadingDialog = new ProgressDialog(BookingDeliveryManagementActivity.this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
    }

    /**
     * Event click thay đổi đợn hàng chưa xử lý và đã xử lý
     */
    private void initRadioGroupOrderType() {
        // mOrderOnlineType is set before the reload so that later searches and spinner changes use
        // the new status; any checked id other than rbUnConfirm counts as Confirm.
        ragViewType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbUnConfirm)// bấm vào chưa xử lý
            {
                mOrderOnlineType = DeliveryConfirmStatus.UnConfirm;
                handlerClickUnConfirmOrder();
            } else {
                mOrderOnlineType = DeliveryConfirmStatus.Confirm;
                handlerClickOrderConfirm();
            }
        });
    }

    /**
     * Khởi tạo view tìm kiếm
     */
    private void initSearchView() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is captured as a final value, so the delayed task searches for the text
                // as it was when this keystroke fired.
                final String keySearch = edtSearch.getText().toString();
                if (!TextUtils.isEmpty(keySearch)) {
                    btnClearSearch.setVisibility(View.VISIBLE);
                } else {
                    btnClearSearch.setVisibility(View.INVISIBLE);
                }
                // Cancelling the previous timer means only the last change within 700 ms triggers
                // a search; typing "a" then "b" quickly schedules, cancels and reschedules, so one
                // search runs for "ab".
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so the search is posted
                        // to the UI thread before the fragment is touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (null != mOrderDeliveryListFrag) {
                                        // mOrderOnlineType is read when the task runs, not when
                                        // the key was typed, so a tab switch in between changes
                                        // the status searched.
                                        mOrderDeliveryListFrag.searchOrder(mOrderOnlineType, keySearch);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }
                }, 700);
            }
        });

        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and schedules
                // a search with an empty key.
                edtSearch.setText("");
            }
        });
    }

    /**
     * Khởi tạo spinner theo ngày
     */
    private void initSpinnerTime() {
        mSpinnerAdapter = new UnitSpinnerAdapter3(this, getItemSpinner());
        spnTime.setAdapter(mSpinnerAdapter);
        spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner item = mSpinnerAdapter.getItem(position);
                    if (item != null) {
                        // The selected DateRange id is stored first so the reload, and later tab
                        // switches, use it together with the current confirm status.
                        mDateTimeType = item.getId();
                        if (null != mOrderDeliveryListFrag) {
                            mOrderDeliveryListFrag.loadOrderOnline(mOrderOnlineType, mDateTimeType);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Xóa đơn hàng không hợp lệ
     */
    private void removeBookingDelivery(String bookingDeliveryId) {
        // Called after a reject or a successful save, to drop that id's row from the list.
        try {
            if (null != mOrderDeliveryListFrag) {
                mOrderDeliveryListFrag.onRemoveBookingDeliveryItemNotAvailable(bookingDeliveryId);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo fragment
     */
    private void setupFragmentWithTransaction() {
        // Both fragments are created here and get this activity as handler along with the mode,
        // but only the list is attached now; commitNow attaches it synchronously, before the
        // listeners below can trigger loads on it.
        mOrderDeliveryListFrag = new BookingDeliveryListFragment();
        mOrderDeliveryDetailFrag = new BookingDeliveryDetailFragment();
        mOrderDeliveryListFrag.registerActionHandler(this);
        mOrderDeliveryDetailFrag.registerActionHandler(this);
        mOrderDeliveryListFrag.setMode(mMode);
        mOrderDeliveryDetailFrag.setMode(mMode);
        getSupportFragmentManager().beginTransaction().replace(R.id.frmLeftContent, mOrderDeliveryListFrag).commitNow();
    }

    /**
     * Hiển thị view không có dữ liệu
     */
    private void showEmptyDataView() {
        // Empty state: the progress bar is hidden and the state frame is shown with the no-data
        // panel, while the content stays invisible.
        hideLoadingDataView();
        showEmptyStateView();
        lnNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Hiển thị view trạng thái rỗng
     */
    private void showEmptyStateView() {
        vState.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the content's layout space while the state frame covers it.
        lnDataContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiển thị view loadding giữ liệu
     */
    private void showLoadingDataView() {
        // Loading state: the no-data panel is hidden and the state frame is shown with the
        // progress bar.
        hideEmptyDataView();
        showEmptyStateView();
        prgLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        // Posted to the UI thread so callers on any thread can use it; the null check covers calls
        // made before initProgressDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_5food_order_delivery_mng;
    }

    @Override
    public void initView() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Intent intent = getIntent();
            // The mode must be read before the title and the fragments' setMode calls below use
            // mMode.
            if (intent.hasExtra(MODE)) {
                mMode = OnlineOrderType.getTypeByValue(intent.getIntExtra(MODE, 0));
            }
            imgBtnBack = findViewById(R.id.imgBtnBack);
            tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
            tvEmpty = findViewById(R.id.tvEmpty);
            lnDataContent = findViewById(R.id.lnDataContent);
            lnNoData = findViewById(R.id.lnNoData);
            vState = findViewById(R.id.frmState);
            prgLoading = findViewById(R.id.prgLoading);
            spnTime = findViewById(R.id.spnTime);
            edtSearch = findViewById(R.id.edtSearch);
            btnClearSearch = findViewById(R.id.btnClearSearch);
            rbConfirm = findViewById(R.id.rbConfirm);
            rbUnConfirm = findViewById(R.id.rbUnConfirm);
            ragViewType = findViewById(R.id.ragViewType);
            llTabOrderOnline = findViewById(R.id.llTabOrderOnline);
            imgBtnBack.setOnClickListener(this);

            // Booking delivery has no confirm/unconfirm tabs, so that tab bar is hidden; other
            // modes show it.
            if (mMode == OnlineOrderType.BOOKING_DELIVERY) {
                tvTitleToolbar.setText(R.string.booking_delivery_label_booking_delivery_title);
                tvEmpty.setText(R.string.booking_delivery_label_no_booking_delivery);
                llTabOrderOnline.setVisibility(View.GONE);
            } else {
                tvTitleToolbar.setText(R.string.delivery_order_online_from_web_title);
                tvEmpty.setText(R.string.label_empty_order_online_list);
                llTabOrderOnline.setVisibility(View.VISIBLE);
            }
            // The handler is created before the fragments so fetch callbacks can post to it; then
            // come the loading view, the fragments, and last the listeners that trigger loads.
            mLoadingHolderHandler = new LoadingHolderHandler(this);

            initProgressDialog();

            showLoadingDataView();

            setupFragmentWithTransaction();

            initRadioGroupOrderType();

            initSearchView();

            initSpinnerTime();

            // Subscribes onEventOrderOnlineChange; onDestroy unregisters it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure during setup leaves the screen in the empty state instead of the loading
            // state.
            showEmptyDataView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtnBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending debounced search from running after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFetchNoData() {
        try {
            // Message 2 equals LoadingHolderHandler.SHOW_EMPTY_VIEW, so the empty view appears
            // after 600 ms; the detail fragment is sent 4 through its own
            // sendLoadingHolderMessage.
            mLoadingHolderHandler.sendEmptyMessageDelayed(2, 600);
            if (null != mOrderDeliveryDetailFrag) {
                mOrderDeliveryDetailFrag.sendLoadingHolderMessage(4);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFetchDataSuccess(boolean isResetData, List<BookingDelivery> listSource) {
        try {
            // On the first success the detail fragment goes into the right frame; runOnCommit
            // selects item 0 only once it is attached, and an empty listSource makes get(0) throw,
            // which is caught and logged. Later fetches do not auto-select.
            if (isFirstInit) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frmRightContent, mOrderDeliveryDetailFrag)
                        .runOnCommit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isFirstInit = false;
                                    onItemSelected(0, listSource.get(0));
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }).commitNow();
            }
            // The data view is shown 600 ms later through the handler, not immediately.
            mLoadingHolderHandler.sendEmptyMessageDelayed(LoadingHolderHandler.SHOW_DATA_VIEW, 600);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onItemSelected(int position, BookingDelivery currItem) {
        try {
            if (null != mOrderDeliveryDetailFrag) {
                mOrderDeliveryDetailFrag.loadDetailByMaster(currItem);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onItemSelected(int position, OrderOnline currItem) {
        try {
            if (null != mOrderDeliveryDetailFrag) {
                mOrderDeliveryDetailFrag.loadOrderOnlineByMaster(currItem);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFetchDataSuccess(List<OrderOnline> listSource) {
        try {
            // After the first attach, each OrderOnline fetch reselects item 0 directly; an empty
            // list makes get(0) throw, which the catch below logs.
            if (isFirstInitDetail) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frmRightContent, mOrderDeliveryDetailFrag)
                        .runOnCommit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Both flags are cleared so the BookingDelivery path will not
                                    // re-add the detail fragment either.
                                    isFirstInit = false;
                                    isFirstInitDetail = false;
                                    onItemSelected(0, listSource.get(0));
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }).commitNow();
            } else {
                onItemSelected(0, listSource.get(0));
            }

            mLoadingHolderHandler.sendEmptyMessageDelayed(LoadingHolderHandler.SHOW_DATA_VIEW, 600);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Static with a weak reference, so delayed messages do not keep a finished activity alive; a
     * message that arrives after the activity is gone does nothing.
     */
    public static class LoadingHolderHandler extends Handler {
        static final int SHOW_DATA_VIEW = 1;
        /**
         * Equals 2, the literal that onFetchNoData sends.
         */
        static final int SHOW_EMPTY_VIEW = LoadingHolderHandler.SHOW_DATA_VIEW + 1;
        WeakReference<BookingDeliveryManagementActivity> activityWeakReference;

        LoadingHolderHandler(BookingDeliveryManagementActivity reference) {
            activityWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The switch handles only the two codes above; any other what value is ignored.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    BookingDeliveryManagementActivity activity = activityWeakReference.get();
                    if (activity != null) {
                        switch (msg.what) {
                            case SHOW_DATA_VIEW:
                                activity.showDataView();
                                break;
                            case SHOW_EMPTY_VIEW:
                                activity.showEmptyDataView();
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Hiển thị dữ liệu khi sự kiện tải dữ liệu hoàn thành.
     */
    @Override
    public void showDataView() {
        // Reverses the loading and empty states by hiding the state frame that covers the content.
        hideEmptyStateView();
        lnDataContent.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventOrderOnlineChange(OnEventOrderOnlineListChanged data) {
        try {
            // While the unconfirmed tab is shown it reloads directly; otherwise checking
            // rbUnConfirm fires the radio listener, which sets mOrderOnlineType and reloads the
            // unconfirmed list.
            if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm) {
                if (null != mOrderDeliveryListFrag) {
                    mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.UnConfirm, mDateTimeType);
                }
            } else {
                ragViewType.check(R.id.rbUnConfirm);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onRejectOrderDeliverySuccess(String bookingDeliveryId) {
        // A rejected order leaves the list the same way a saved one does.
        removeBookingDelivery(bookingDeliveryId);
    }

    /**
     * Does nothing here: on a failed save the list and views stay as they are.
     */
    @Override
    public void onSaveDataFailed() {

    }

    /**
     * Xóa item đã thực hiện
     */
    @Override
    public void onSaveDataSuccess(String bookingDeliveryId) {
        removeBookingDelivery(bookingDeliveryId);
    }

    @Override
    public void showLoading() {
        // Runs on the UI thread and skips show() when the dialog is already showing, so repeated
        // calls open only one dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }
}
