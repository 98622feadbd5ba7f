/*
 * Drives the mobile screen for splitting one order into several, with one ViewPager page per split
 * tab. onCreate reads the order id from the intent, creates the shared tab list and injects the
 * presenter and tab adapter. initView then loads the order from local SQLite or from the service,
 * depending on a permission. The presenter fills the tabs and calls back through the view
 * interface to bind pages, report validation messages and report save results. Saving may first
 * need a manager's confirmation, and an EventBus subscription raises a concurrency dialog when
 * another device changes the same order.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.component.DaggerSplitOrderMobileActivityComponent;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.model.SplitOrderMobileModelImpl;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.SplitOrderControlMobileView;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnDataChange;
import vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileActivityModule;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SplitOrderControlMobileActivity extends BaseMvpActivity<SplitOrderControlMobileActivity> implements SplitOrderControlMobileView {
    /**
     * Intent extra key for the invoice flag; this class never reads it, because the invoice state
     * comes from the presenter or from onLoadOrderResult.
     */
    public static final String KEY_BUNDLE_ORDER_HAS_INVOICE = "KEY_BUNDLE_ORDER_HAS_INVOICE";
    /**
     * Intent extra key whose value is the order serialized as JSON by GsonHelper; onCreate keeps
     * only its order id.
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";
    public static final String KEY_BUNDLE_POSITION_TAB = "KEY_BUNDLE_POSITION_TAB";
    @Inject
    SplitOrderControlMobilePresenter mPresenter;
    @Inject
    SplitOrderTabAdapter mSplitOrderTabAdapter;
    /**
     * Root order wrapper that the presenter hands to bindSplitOrderTabOnView; it is passed back
     * into every validate, prepare and save call.
     */
    private SplitOrderWrapper mSplitOrderSource;//don hang goc
    /**
     * One list instance, created in onCreate and given to the Dagger module and to every presenter
     * call, so the presenter, the adapter setup and this activity all see the same tabs.
     */
    private List<SplitOrderTab> mSplitOrderTabList;
    @BindView(R.id.tabSplitOrderTab)
    TabLayout tabSplitOrderTab;
    @BindView(R.id.vpSplitOrderPage)
    ViewPager vpSplitOrderPage;
    @BindView(R.id.imgAddSplitOrder)
    ImageView imgAddSplitOrder;
    @BindView(R.id.tvTitleToolbar)
    TextView tvTitleToolbar;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.tvAccept)
    TextView tvAccept;

    private Order mOrderSource;
    private String mOrderID;//id cua don hang goc
    /**
     * Set either by the presenter's local check in initView or by onLoadOrderResult, and passed on
     * to onInitStart and prepareBeforeSaveData.
     */
    private boolean isOrderHasSAInvoice = false;//true: don da phat hanh hoa don

    /**
     * Created lazily: plainly in initView's local path, or with a wait message and non-cancelable
     * in startLoadDataFromService; every use checks it for null.
     */
    private ProgressDialog mProgressLoading;

    /**
     * Concurrency dialog currently or last shown; kept so a newer conflict can dismiss the old one
     * before showing its own.
     */
    private ConcurrencyDialog dialogConflic;

    /**
     * Last conflict type shown, used by showDialogConflictOnSync to ignore repeats of the same
     * type.
     */
    private PushEventType concurrencyType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Registered first so the PaymentFragment.OrderChangedEvent subscriber is active for
            // the whole life of the screen; onDestroy unregisters it.
            EventBus.getDefault().register(this);
            //lấy order passing từ item
            Order orderPassing = GsonHelper.getGson().fromJson(getIntent().getStringExtra(KEY_BUNDLE_ORDER), Order.class);
            // Only the id is kept; the full order is reloaded later in initView, locally or from
            // the service, so a stale copy in the intent is not used.
            mOrderID = orderPassing.getOrderID();

            //init list tab
            mSplitOrderTabList = new ArrayList<>();
            // The tab list and a new mobile model go into the module here, so the injected
            // presenter and adapter are built around the same list instance that this activity
            // keeps in mSplitOrderTabList.
            DaggerSplitOrderMobileActivityComponent.builder()
                    .splitOrderMobileActivityModule(new
                            SplitOrderMobileActivityModule(getSupportFragmentManager(), this, mSplitOrderTabList, new SplitOrderMobileModelImpl()
                    ))
                    .build().inject(this);
            // Runs after the order id and the injected fields are set, so they are ready before
            // the base activity's lifecycle takes over.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected BasePresenter<SplitOrderControlMobileActivity> getPresenter() {
        // Raw cast, because the injected presenter type is not declared as BasePresenter of this
        // activity.
        return (BasePresenter) mPresenter;
    }


    @Override
    public void onCreateData() {
        try {
            // Binds the BindView fields and OnClick handlers; any view access before this call
            // would find null fields.
            ButterKnife.bind(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void dismissProgressDialog() {
        if (mProgressLoading != null) {
            mProgressLoading.dismiss();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_split_order_control_mobile;
    }


    @Override
    public SplitOrderControlMobileActivity getMvpView() {
        return this;
    }


    @Override
    public void onViewCreated() {

    }


    @Override
    public void initView() {
        try {
            // With the multi-dish permission the latest order comes from the service (results
            // arrive in onLoadOrderResult); otherwise it is read straight from SQLite and the tabs
            // are built at once.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                startLoadDataFromService();
            } else {
                mProgressLoading = new ProgressDialog(this);
                if (mPresenter != null) {
                    mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderID);
                    // The invoice check uses the order just read from SQLite, so a missing local
                    // order throws here and is only logged.
                    this.isOrderHasSAInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                    mPresenter.onInitStart(mOrderSource, mSplitOrderTabList, isOrderHasSAInvoice);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Khởi tạo TabAdapter
     */
    private void initTabAdapter() {
        try {
            // Skipped when injection did not supply an adapter, which leaves the pager empty.
            if (this.mSplitOrderTabAdapter != null) {
                vpSplitOrderPage.setAdapter(this.mSplitOrderTabAdapter);
                // setupWithViewPager creates the tabs from the adapter's pages; the extra page
                // listener and tab listener below keep the tab strip and pager selection in step
                // both ways.
                tabSplitOrderTab.setupWithViewPager(vpSplitOrderPage);
                //khai bao viewpager tab tuong ung voi fragment
                vpSplitOrderPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabSplitOrderTab));
                tabSplitOrderTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        vpSplitOrderPage.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                //neu co nhieu hon 1 tab thi chon tab thu 2
                if (mSplitOrderTabAdapter.getCount() > 1) {
                    vpSplitOrderPage.setCurrentItem(1);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Su kien nhan su kien tu event bus
     *
     * @param event event tu PaymentFragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // Compares the local copy of the order, re-read from SQLite, with the changed order in
            // the event; a null result means nothing needs reporting, and showDialogConflictOnSync
            // then returns at once.
            PushEventType type = OrderDetailUtils.resolveOrderChange(SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID()), event);
            showDialogConflictOnSync(type);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật lại dữ liệu view
     *
     * @param splitOrderSource  splitOrderSouce
     * @param lstSplitOrderTabs lstSplitOrderTabs
     */
    @Override
    public void bindSplitOrderTabOnView(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> lstSplitOrderTabs) {
        try {
            this.mSplitOrderSource = splitOrderSource;
            // Flags the wrapper as a payment request when the root order's status is
            // REQUEST_PAYMENT, so code holding the wrapper can treat it that way.
            this.mSplitOrderSource.setRequestPayment(this.mSplitOrderSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
            // The adapter is attached only now, after the presenter has filled the shared tab
            // list, so the first pages reflect the loaded data.
            initTabAdapter();
            updateTitle();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgAddSplitOrder)
    void onAddSplitOrderTab() {
        try {
            if (mPresenter != null) {
                // The presenter appends the new tab to the shared list and reports back through
                // onAddNewSplitOrderSuccess.
                mPresenter.addNewSplitOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvAccept)
    void onSaveButtonClick(View view){
        try{
            // Locks the button for the default delay so a double tap cannot start two saves.
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if(mPresenter != null) {
                if(mPresenter.isValidateBeforeSaveData(mSplitOrderSource, mSplitOrderTabList)) {

                    // The save itself lives in this callback; it runs either at once or only after
                    // a manager has confirmed, depending on
                    // showDialogRequestConfirmSplitOrderIfNeed.
                    ConfirmCancelOrderDialog.IConfirmOrderDialog listener = new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            try {
                                // Shows the progress dialog and disables the accept button;
                                // onSaveDataFail enables it again, and onSaveDataSuccess closes
                                // the screen.
                                showWaitMessageDialog();

                                // Prepares the live source and tabs and then saves them; the
                                // result arrives through onSaveDataSuccess, onSaveDataFail or
                                // onSavingSplitOrderFailed.
                                mPresenter.prepareBeforeSaveData(mSplitOrderSource, mSplitOrderTabList, isOrderHasSAInvoice);
                                mPresenter.saveData(mSplitOrderSource, mSplitOrderTabList);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    };
                    showDialogRequestConfirmSplitOrderIfNeed(mSplitOrderSource, mSplitOrderTabList, listener);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            new ToastMessageDialog(this, getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    /**
     * Hiển thị dialog chờ trong khi tách order
     */
    private void showWaitMessageDialog() {
        // Button disabling is tied to the dialog existing, so when mProgressLoading is null the
        // accept button stays enabled.
        if (mProgressLoading != null) {
            mProgressLoading.setIndeterminate(true);
            mProgressLoading.setMessage(getString(R.string.split_order_msg_spliting_order));
            mProgressLoading.show();
            tvAccept.setEnabled(false);
        }
    }

    @Override
    public void onSaveDataFail() {
        try {
            if (mProgressLoading != null) {
                mProgressLoading.dismiss();
            }
            tvAccept.setEnabled(true);
            new ToastMessageDialog(this, getString(R.string.common_msg_something_were_wrong)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveDataSuccess() {
        try {
            if (mProgressLoading != null) {
                mProgressLoading.dismiss();
            }
            // Posted before finish so that listening screens can refresh after the split.
            EventBus.getDefault().post(new OnSplitOrderEvent());
            finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog xác nhận request split order
     * @param splitOrderWrapperRequest
     * @param lstSplitOrderTabs
     * @param credentialSuccessListener
     */
    private void showDialogRequestConfirmSplitOrderIfNeed(SplitOrderWrapper splitOrderWrapperRequest, List<SplitOrderTab> lstSplitOrderTabs,
                                                          final ConfirmCancelOrderDialog.IConfirmOrderDialog credentialSuccessListener) {
        try {
            // Manager confirmation is needed only when both permission flags are true; otherwise
            // the listener runs directly in the else branch.
            boolean isOutsideVietnam = PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (isOutsideVietnam) {
                // Cloned so that preparing the request payload does not touch the live root
                // wrapper that the real save uses later.
                SplitOrderWrapper splitOrderWrapper = MISAClonator.getInstance().cloneObject(splitOrderWrapperRequest, SplitOrderWrapper.class);
                //build list tab mới từ tab cũ
                List<SplitOrderTab> lstSplitOrderTabsCopy = new ArrayList<>();
                for (SplitOrderTab item : lstSplitOrderTabs) {
                    // New tab objects with the same title, but each one reuses the original tab's
                    // wrapper object instead of a copy.
                    SplitOrderTab tab = new SplitOrderTab();
                    tab.setTitleTab(item.getTitleTab());
                    tab.setSplitOrderWrapper(item.getSplitOrderWrapper());
                    lstSplitOrderTabsCopy.add(tab);
                }
                //chuan bi du lieu truoc khi gui yeu cau xac nhan
                mPresenter.prepareBeforeSaveData(splitOrderWrapper, lstSplitOrderTabsCopy, isOrderHasSAInvoice);
                Order orderParent = splitOrderWrapper.getOrder();

                List<String> lstSplitOrderNumber = new ArrayList<>();
                List<SplitOrderWrapper> lstSplitOrderWrappers = new ArrayList<>();
                for (SplitOrderTab item : lstSplitOrderTabsCopy) {
                    SplitOrderWrapper splitOrderWrapperItem = item.getSplitOrderWrapper();
                    // A tab counts when it is the root order with no status yet or has status
                    // EDITED_ORDER; tabs without a wrapper are skipped. For example, a root tab
                    // plus two edited tabs add three wrappers and three titles.
                    if (splitOrderWrapperItem != null && ((splitOrderWrapperItem.getStatus() == null && splitOrderWrapperItem.isRootOrder())
                            || splitOrderWrapperItem.getStatus() == SplitOrderStatusType.EDITED_ORDER)) {
                        lstSplitOrderWrappers.add(splitOrderWrapperItem);
                        String soTittle = getString(R.string.split_order_title_order, splitOrderWrapperItem.getOrder().getOrderNo());
                        lstSplitOrderNumber.add(soTittle);
                    }
                }

                // The request carries the parent order number, table name and the selected
                // wrappers, and is serialized with Gson for the dialog.
                RequestConfirmManagerParam.RequestConfirmSplitOrder requestConfirmSplitOrderParam = new RequestConfirmManagerParam.RequestConfirmSplitOrder(orderParent.getOrderNo(), orderParent.getTableName(), lstSplitOrderWrappers);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.SPLIT_ORDER, GsonHelper.getGson().toJson(requestConfirmSplitOrderParam));
                // The message is filled with the parent order title and the selected titles joined
                // by ", ", for example a root title followed by two child titles separated by
                // commas.
                requestManagerConfirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_split_order, getString(R.string.split_order_title_order, orderParent.getOrderNo()), TextUtils.join(", ", lstSplitOrderNumber));
                // The dialog calls this listener only after the manager confirms, which then
                // starts the real save.
                requestManagerConfirmDialog.setConfirmOrderListener(credentialSuccessListener);
                requestManagerConfirmDialog.show(getSupportFragmentManager());
            } else {
                //neu khong can confirm tu admin, cho pass thang luon
                credentialSuccessListener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure while building the request ends with a generic error toast, and the save
            // does not start.
            new ToastMessageDialog(this, getString(R.string.common_msg_something_were_wrong)).show();
        }

    }

    /**
     * Cập nhật user interface
     *
     * @param lstSplitOrderID lst order id
     */
    @Override
    public void onAddNewSplitOrderSuccess(final String lstSplitOrderID) {
        try {
            // notify add data thanh cong
            notifyDataSetChange();

            //select toi tab moi them
            vpSplitOrderPage.setCurrentItem(mSplitOrderTabList.size(), true);

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Notify data change ở tất cả các màn khác
     */
    public void notifyAllDataSetChange() {
        try {
            //notify đè event sang tab khác
            EventBus.getDefault().post(new OnDataChange());
            notifyDataSetChange();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * notify data change cho view pager
     */
    public void notifyDataSetChange() {
        try {
            // Throws when no adapter has been set yet, and the catch only logs it; updateTitle
            // then does not run.
            vpSplitOrderPage.getAdapter().notifyDataSetChanged();
            updateTitle();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * on xóa order con và restore lại order gốc
     *
     * @param orderSource
     * @param indexTabRemove
     */
    @Override
    public void onRemoveNewSplitOrderSuccess(SplitOrderWrapper orderSource, int indexTabRemove) {
        try {
            if (mPresenter != null) {
                // Merges the removed tab's returned details back into the root wrapper held by
                // this screen before any page redraws.
                mPresenter.onUpdateOrderDetailSource(mSplitOrderSource, orderSource);
            }
            // notify remove data thanh cong
            notifyAllDataSetChange();
            // After the removal, the page at the removed tab's old index is selected, which is the
            // tab that followed it or, when ViewPager clamps the index, the new last tab.
            vpSplitOrderPage.setCurrentItem(indexTabRemove, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onSavingSplitOrderFailed(int itemID) {
        try {
            // Hides the progress shown by showWaitMessageDialog so the retry dialog is visible.
            dismissProgressDialog();
            //thong bao loi khi luu failed
            showRetrySaveOrderDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        //action khi nhan nut retry
                        if (mPresenter != null) {
                            // Retry calls saveData alone on the current source and tabs;
                            // prepareBeforeSaveData is not run again.
                            mPresenter.saveData(mSplitOrderSource, mSplitOrderTabList);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int i) {
                    // Cancel leaves the screen without saving.
                    finish();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onLoadOrderResult(Order orderSource, boolean isOrderHasSAInvoice, int errorCode) {
        try {
            dismissProgressDialog();
            // A null order means the load failed; errorCode then picks a conflict dialog, or the
            // generic retry dialog when it maps to no conflict type.
            if (orderSource != null) {
                this.isOrderHasSAInvoice = isOrderHasSAInvoice;
                mOrderSource = orderSource;
                // On success the tabs are built the same way as in initView's local path, with the
                // freshly loaded order and invoice flag.
                mPresenter.onInitStart(mOrderSource, mSplitOrderTabList, isOrderHasSAInvoice);
            } else {
                PushEventType type = MISACommon.getOrderDetailErrorType(errorCode);
                if (type != null) {
                    showDialogConflictOnSync(type);
                } else {
                    showGetOrderDataErrorDialog();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Show dialog lỗi khi load data từ service
     */
    private void showGetOrderDataErrorDialog() {
        ConfirmDialog retryDialog = new ConfirmDialog(this, getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    // Retry repeats the whole service load with a new progress dialog.
                    startLoadDataFromService();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {
                // Cancel goes through onBackPressed, so the same close check as the back button
                // applies.
                onBackPressed();
            }
        });
        // No close button, so the user has to choose retry or cancel.
        retryDialog.setShowCloseButton(false);
        retryDialog.show(getSupportFragmentManager());
    }


    /**
     * Show dialog retry khi không save order
     */
    private void showRetrySaveOrderDialog(OnClickDialogListener l) {
        try {
            ConfirmDialog retryDialog = new ConfirmDialog(this,
                    getResources().getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel_1), l);
            retryDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            retryDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Dialog thong bao chua tach order
     */
    @Override
    public void onValidateDataMessage(LinkedHashMap<String, String> lstNumberOrderError, SplitOrderValidateMessageType splitOrderValidateMessageType, String order) {
        try {
            switch (splitOrderValidateMessageType) {
                // Each case maps a presenter validation result to an action: close, ask, do
                // nothing, or show a toast with order numbers.
                case NOT_EXIST_ORDER_SPLIT:
                    finish();
                    break;
                case CONFIRM_CLOSE_SPLIT_ORDER:
                    //thong bao xac nhan dong man hinh tach order
                    showDialogConfirmCloseSplitOrder();
                    break;
                // This case is deliberately ignored, so no message or action follows.
                case EXIST_ORDER_SPLIT_UNDONE:
                    break;
                case ORDER_SPLIT_NO_ITEM_CHOOSE:
                    //thong bao order split chua chon item tach
                    showOrderNoItemChoiseAndScrollTo(lstNumberOrderError);
                    break;
                case ORDER_SOURCE_NO_DETAIL_REMAIN:
                    // thong bao don goc phai con it nhat 1 item
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(this,
                            String.format(getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity), mSplitOrderSource.getOrder().getOrderNo()));
                    messageDialog2.show();
                    break;
                case WEIGHT_ITEM_SPLIT_NOT_ALL:
                    ToastMessageDialog mgs = new ToastMessageDialog(this,
                            String.format(getString(R.string.warining_not_exchange_weigh_item),order));
                    mgs.show();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog xác nhận đóng màn tách order
     */
    private void showDialogConfirmCloseSplitOrder() {
        // The two boolean flags passed in configure the close options of the shared dialog helper.
        DialogUtils.showConfirmDialogWithCloseOption(this, getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.split_order_label_title_confirm_close_split_order), false, true,
                new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            //dong man hinh tach order
                            finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    @Override
                    public void onClickCancel() {

                    }
                });
    }

    /**
     * showdialog khi save don hang co order trong khong co detail
     * focus vao tab order do
     *
     * @param lstNumberOrderError
     */
    private void showOrderNoItemChoiseAndScrollTo(LinkedHashMap<String, String> lstNumberOrderError) {
        try {
            // A null or empty map shows nothing at all, not even the toast.
            if (lstNumberOrderError != null && !lstNumberOrderError.isEmpty()) {
                StringBuilder orderError = new StringBuilder();
                String idOrderError = null;
                int i = 0;
                for (Map.Entry<String, String> item : lstNumberOrderError.entrySet()) {

                    // Only the first key is kept as the tab to focus, even if that entry's value
                    // is empty and so left out of the message.
                    if (i == 0) {
                        idOrderError = item.getKey();
                    }
                    // Values are joined with a trailing ", "; for entries A->"Order 2" and
                    // B->"Order 3" this builds "Order 2, Order 3, " and focuses tab A.
                    if (!MISACommon.isNullOrEmpty(item.getValue())) {
                        orderError.append(item.getValue());
                        orderError.append(", ");
                    }
                    i++;
                }
                String orderErrorString = orderError.toString();
                if (!MISACommon.isNullOrEmpty(orderErrorString)) {
                    // Cuts at the last comma and trims, so "Order 2, Order 3, " becomes "Order 2,
                    // Order 3".
                    int idx = orderError.lastIndexOf(",");
                    if (idx >= 0) {
                        orderErrorString = orderErrorString.substring(0, idx).trim();
                    }
                }

                //focus toi order do
                if (!MISACommon.isNullOrEmpty(idOrderError)) {

                    for (int iter = 0; iter < this.mSplitOrderTabList.size(); iter++) {
                        SplitOrderTab itemTab = mSplitOrderTabList.get(iter);
                        // Matches by wrapper id, not by position; if no tab has that id the
                        // current page stays as it is.
                        if (TextUtils.equals(itemTab.getSplitOrderWrapper().getId(), idOrderError)) {
                            //focus den order do
                            vpSplitOrderPage.setCurrentItem(iter);
                            break;
                        }
                    }
                }


                //thong bao loi
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(this,
                        String.format(getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity), orderErrorString));
                messageDialog2.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * on remove split order item
     *
     * @param splitOrderTab
     */
    public void removeSplitOrderTab(SplitOrderTab splitOrderTab, int position) {
        try {
            if (mPresenter != null) {
                // The presenter removes the tab from the shared list and answers through
                // onRemoveNewSplitOrderSuccess with the restored source and the index to select.
                mPresenter.removeSplitOrder(splitOrderTab, position);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * UpdateTitile
     */
    private void updateTitle() {
        try {
            String title;
            // Only the root tab, or none, gives the no-split title; for example three tabs format
            // the mobile title with the count 3.
            if (mSplitOrderTabList != null && this.mSplitOrderTabList.size() > 1) {
                title = String.format(getString(R.string.split_order_label_title_mobile), this.mSplitOrderTabList.size());
            } else {
                title = getString(R.string.split_order_label_title_no_split_mobile);
            }

            tvTitleToolbar.setText(title);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * init biến và mở bước load data từ server
     */
    private void startLoadDataFromService() {
        try {
            // Created once and reused, so a retry from showGetOrderDataErrorDialog shows the same
            // non-cancelable dialog again.
            if (mProgressLoading == null) {
                mProgressLoading = new ProgressDialog(this);
                mProgressLoading.setIndeterminate(true);
                mProgressLoading.setMessage(getString(R.string.coupon_msg_please_wait));
                mProgressLoading.setCancelable(false);
                mProgressLoading.setCanceledOnTouchOutside(false);
            }
            mProgressLoading.show();
            if (mPresenter != null) {
                // The answer comes back through onLoadOrderResult, which dismisses this dialog.
                mPresenter.loadOrderDataLatestFromServer(mOrderID);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void showDialogConflictOnSync(PushEventType concurrencyTypeCurrent) {
        // A null type means there is no conflict, so nothing is shown.
        if (concurrencyTypeCurrent == null) {
            return;
        }

        try {
            // The first type is always shown; after that the same type as last time is ignored,
            // and only a different type replaces the stored one and goes on to show a dialog.
            if (concurrencyType == null) {
                concurrencyType = concurrencyTypeCurrent;
            } else {
                if (concurrencyType == concurrencyTypeCurrent) {
                    return;
                } else {
                    concurrencyType = concurrencyTypeCurrent;
                }
            }

            // Only one conflict dialog is visible at a time; an older one is closed before the new
            // one opens.
            if (dialogConflic != null && dialogConflic.isShowing()) {
                dialogConflic.dismiss();
            }

            // Uses mOrderSource for the order number, so a call before any order is loaded throws
            // and lands in the catch.
            dialogConflic = new ConcurrencyDialog(this, concurrencyTypeCurrent, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType currentType) {
                    try {
                        // OK closes the whole split screen after a conflict, because the data on
                        // screen no longer matches the saved order.
                        SplitOrderControlMobileActivity.this.finish();
                        dialogConflic.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(PushEventType currentType) {
                    try {
                        dialogConflic.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialogConflic.showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception e) {
            // Clearing the stored type after a failure lets the same conflict type be shown again
            // on its next event.
            concurrencyType = null;
            e.printStackTrace();
        }
    }

    @OnClick(R.id.imgBtnBack)
    void onCloseSplitOrder(){
        try{
            checkDataBeforeCloseActivity();
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try{
            checkDataBeforeCloseActivity();
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Validate trước khi thoát màn hình tách order
     */
    public void checkDataBeforeCloseActivity(){
        try{
            // This if has no braces and governs the whole if/else below, so when mPresenter is
            // null neither branch runs and the screen stays open.
            if(mPresenter != null)
            //kiểm tra có tồn tại detail có số lượng split là 0 hoặc có những detail mà sl sau tách khác 0
            if (mPresenter.isExistOrderHasQuantityThenZero(mSplitOrderTabList) || mPresenter.isExistDetailChangeQuantity(mSplitOrderTabList)){
                onValidateDataMessage(null,SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER,null);
            }
            else {
                finish();
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
    public List<SplitOrderTab> getSplitOrderTabList() {
        // Returns the live shared list, not a copy, so callers that change it also change what the
        // presenter and the pager use.
        return mSplitOrderTabList;
    }

    public SplitOrderWrapper getSplitOrderSource() {
        // Null until the presenter calls bindSplitOrderTabOnView.
        return mSplitOrderSource;
    }
}
