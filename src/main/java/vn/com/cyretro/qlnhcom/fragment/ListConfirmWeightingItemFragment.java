/*
 * Shows weigh items whose status is Weighed and lets the user search them and either confirm or
 * re-weigh each one. initView binds the views, builds ConfirmWeighItemAdapter with confirm and
 * re-weigh callbacks, and runs the first loadData. The list is reloaded on swipe, on an
 * OnChangeStatusWeighItem event, after a re-weigh and when the fragment is shown again. Confirming
 * goes to the parent WeighItemFragment on tablet layouts and opens the order in an
 * OrderPagerFragmentMobile on phones. Re-weighing saves a new requested quantity and a note on the
 * item, then copies that note to the linked order detail.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.observers.DisposableObserver;
import com.jakewharton.rxbinding4.widget.RxTextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ConfirmWeighItemAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.ReWeighItemDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ListConfirmWeightingItemFragment extends BaseFragment {
    @BindView(R.id.rvWeighItemConfirm)
    RecyclerView rvWeighItemConfirm;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.editTextSearchCondition)
    MISAAutoCompleteTextViewSearch editTextSearchCondition;
    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    /**
     * Created in initView. loadData and filterList use it, so a call before initView throws, and
     * their catch blocks only log it.
     */
    private ConfirmWeighItemAdapter adapter;
    /**
     * Read from the isTab resource in onCreate. onBack, onHiddenChanged and onResume use it to
     * choose between the parent-fragment path and the activity path.
     */
    private boolean isTabMode;
    /**
     * Set in onAttach. It stays null when the host is not a MainActivity, which turns off tablet
     * confirmation and bottom-layout hiding.
     */
    private MainActivity mainActivity;



    /**
     * Builds the re-weigh note from the around label, the formatted requested quantity and the
     * unit, then appends the user's note after " || " when one was entered. For example, with
     * quantity text "1.5", unit "kg" and note "fresh", the result is the label followed by " 1.5
     * kg || fresh". A null or empty note leaves just the label and " 1.5 kg".
     */
    private String buildNoteText(WeighItem item, String note) {
        String text = getString(R.string.around) + " "
                + String.format("%s %s",
                MISACommon.formatQuantity(item.getQuantityRequest()), item.getUnitName());
        if (!MISACommon.isNullOrEmpty(note)) {
            return String.format("%s || %s", text, note);
        }
        return text;
    }

    /**
     * Filtering has three triggers: the search button, the keyboard Done action and a pause in
     * typing. All three run filterList on the main thread.
     */
    private void setupSearchListeners() {
        try {
            editTextSearchCondition.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void onClickClearSearch() {

                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickSearch() {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(editTextSearchCondition, getContext());
                        filterList();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            editTextSearchCondition.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
            editTextSearchCondition.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            MISACommon.hideKeyboardFromViewAndContext(editTextSearchCondition, getContext());
                            filterList();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    // Returning true for every action consumes the editor event even when it is
                    // not Done, so no other handler sees it.
                    return true;
                }
            });

            // Re-filter after typing pauses, skipping the initial emission
            RxTextView.textChanges(editTextSearchCondition.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(SchedulerProvider.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                filterList();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // An error ends the text stream silently; after that, typing no longer
                        // filters, but the button and Done paths still do.
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }


                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The arguments are an empty bundle, and the fragment reads none of them.
     */
    public static ListConfirmWeightingItemFragment newInstance() {
        Bundle args = new Bundle();
        ListConfirmWeightingItemFragment f = new ListConfirmWeightingItemFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Hands the trimmed search text to the adapter's Filter, which does the matching.
     */
    private void filterList() {
        try {
            adapter.getFilter().filter(editTextSearchCondition.getText().trim());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Phone-side confirmation. Re-reads the order behind the weigh item and, if the order is still
     * open, opens it for editing on page 1 of a new OrderPagerFragmentMobile with the weigh item
     * attached.
     */
    private void openOrderForEdit(WeighItem item) {
        try {
            Order mOder = SQLiteOrderBL.getInstance().getOrderByOrderID(item.getOrderID());
            // The cast throws if the activity does not implement IPutContentToFragment, and the
            // outer catch logs it. A null activity leads to the error toast below.
            IPutContentToFragment callback = (IPutContentToFragment) getActivity();
            // A missing, paid or cancelled order cannot be edited. In that case the weigh item is
            // marked for deletion and saved, and the list is reloaded.
            if (mOder == null
                    || mOder.getOrderStatus() == OrderStatus.PAID.getValue()
                    || mOder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                 new ToastMessageDialog(getContext(), getString(R.string.common_no_data)).show();
                try {
                    item.setEEditMode(EditMode.DELETE);
                    SQLiteWeighItemBL.getInstance()
                            .saveWeighItem(item);
                    loadData();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                return;
            }
            if (callback != null) {
                OrderPagerFragmentMobile orderPagerFragment = new OrderPagerFragmentMobile();
                orderPagerFragment.setEditMode(EditMode.EDIT);
                // The edit mode and the weigh-item event type are set on both the pager and the
                // order it edits.
                orderPagerFragment.setEventType(EnumEventType.EnumOrderEventType.OrderUpdate_WeighItem_Android);

                Order fullOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(mOder.getOrderID());

                fullOrder.setEEditMode(EditMode.EDIT);
                fullOrder.setEventType(EnumEventType.EnumOrderEventType.OrderUpdate_WeighItem_Android);

                orderPagerFragment.setOrderId(fullOrder.getOrderID());
                orderPagerFragment.setOrder(fullOrder);

                orderPagerFragment.setStartPage(1);

                callback.putContentToFragment(orderPagerFragment);

                // The weigh item, and below it the order details and table references, are set
                // only after the pager has been handed to the host. The pager must therefore not
                // need them during putContentToFragment.
                orderPagerFragment.setWeighItem(item);

                // Only users without the serve-multiple-dishes permission get the grouped order
                // details and dining table references for the order loaded up front.
                if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    orderPagerFragment.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(
                            SQLiteOrderBL.getInstance().getOrderDetailByOrderID(item.getOrderID()), true));
                    orderPagerFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(item.getOrderID()));
                }
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tablet-side confirmation hands the item to the parent WeighItemFragment. With no parent
     * nothing happens, and a parent of another type throws a ClassCastException that is logged.
     */
    private void confirmInParent(WeighItem item) {
        try {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                WeighItemFragment fragment = (WeighItemFragment) parentFragment;
                fragment.openOrderForItem(item);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the weigh item's note into the description of its order detail, marks the detail
     * EDIT, maps it onto an OrderDetailBase and saves it through OrderDetailDB. If no order detail
     * has that ID, nothing is saved.
     */
    private void saveOrderDetailDescription(WeighItem item) {
        try {
            OrderDetail orderDetail = SQLiteOrderBL.getInstance()
                    .getOrderDetailByOrderDetailID(item.getOrderDetailID());
            if (orderDetail != null) {
                orderDetail.setDescription(item.getNote());
                orderDetail.setEEditMode(EditMode.EDIT);
                OrderDetailBase base = new OrderDetailBase();
                EntityMapper.copyProperties(base, orderDetail);
                OrderDetailDB.getInstance().saveData(base);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The adapter must exist before setupSearchListeners and the first loadData, because both use
     * it. It starts with no data and is filled by loadData.
     */
    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            adapter = new ConfirmWeighItemAdapter(null, getContext(),
                    new ConfirmWeighItemAdapter.ActionConfirmWeighItemListener() {
                        @Override
                        public void confirm(WeighItem item) {
                            try {
                                // On tablets, confirmation also requires mainActivity to be set,
                                // even though confirmInParent works through the parent fragment.
                                if (isTab) {
                                    if (mainActivity != null) {
                                        confirmInParent(item);
                                    }
                                } else {
                                    openOrderForEdit(item);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void reWeight(WeighItem item) {
                            try {
                                ReWeighItemDialog dialog =
                                        new ReWeighItemDialog(item);
                                dialog.setReWeightListener(new ReWeighItemDialog.IReWeightListener() {
                                    @Override
                                    public void requestReWeight(double newWeight, String note) {
                                        try {
                                            // The quantity is set before buildNoteText so that the
                                            // note shows the new weight. Once saved, status
                                            // ReWeigh takes the item out of the Weighed list.
                                            item.setStatus(WeighItemStatus.ReWeigh.getValue());
                                            item.setEEditMode(EditMode.EDIT);
                                            item.setQuantityRequest(newWeight);
                                            item.setNote(buildNoteText(item, note));
                                            // The order detail description is updated only after
                                            // the weigh item saves. loadData then drops the item,
                                            // since its status is no longer Weighed.
                                            if (SQLiteWeighItemBL.getInstance()
                                                    .saveWeighItem(item)) {
                                                saveOrderDetailDescription(item);
                                                loadData();
                                            } else {
                                                new ToastMessageDialog(getContext(),
                                                        getString(R.string.common_msg_error)).show();
                                            }
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                                dialog.show(getFragmentManager());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, new IOnSearchResult() {
                @Override
                public void onFinish(int totalDataResult) {
                    try {
                        // Zero results show the empty-state text and hide the list; any positive
                        // count does the reverse.
                        if (totalDataResult > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvWeighItemConfirm.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvWeighItemConfirm.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, isTab);
            rvWeighItemConfirm.setAdapter(adapter);
            rvWeighItemConfirm.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // loadData reads synchronously, so the spinner can be stopped right after it returns.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                    swipeRefresh.setRefreshing(false);
                }
            });
            setupSearchListeners();
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, so status events reload the list even
        // while the fragment is hidden.
        EventBus.getDefault().register(this);
        isTabMode = getResources().getBoolean(R.bool.isTab);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads every item with status Weighed and shows the empty-state text for a null or empty
     * result. It then reapplies any search text, so a reload does not discard the current filter.
     */
    public void loadData() {
        try {
            List<WeighItem> list = SQLiteWeighItemBL.getInstance()
                    .getListWeighItemByStatus(WeighItemStatus.Weighed.getValue());
            adapter.setData(list);
            if (list != null && list.size() > 0) {
                rvWeighItemConfirm.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvWeighItemConfirm.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
            String keyword = editTextSearchCondition.getText().trim();
            if (!MISACommon.isNullOrEmpty(keyword)) {
                adapter.getFilter().filter(keyword);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs on the main thread, so loadData may touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeighItemSyncChange(OnChangeStatusWeighItem event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity throws here; the exception is logged and
            // mainActivity stays null.
            mainActivity = (MainActivity) context;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_confirm_weighting_item;
    }

    /**
     * Disables the button briefly and hides the keyboard first. Tablet layouts then ask the parent
     * WeighItemFragment to go back, while phones pass the press to the activity.
     */
    @OnClick(R.id.imgBtnBack)
    public void onBack(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            MISACommon.hideKeyboardFromViewAndContext(view, getContext());
            if (isTabMode) {
                WeighItemFragment parent = (WeighItemFragment) getParentFragment();
                if (parent != null) {
                    parent.onBack();
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Becoming visible triggers a reload. In tablet mode, both the reload and hiding the bottom
     * layout need mainActivity, so without it nothing happens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (isTabMode) {
            if (mainActivity != null && !hidden) {
                mainActivity.hideBottomLayout();
                loadData();
            }
        } else {
            if (!hidden) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The bottom layout is hidden only when this fragment and its parent are both visible,
            // so resuming behind another screen leaves it alone.
            if (isTabMode && mainActivity != null && isVisible() && getParentFragment() != null
                    && getParentFragment().isVisible()) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
