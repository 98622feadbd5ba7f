/*
 * Drives a tablet screen with online orders in a left list pane and a right detail pane. Both
 * panes are child fragments created once with this fragment and attached in initView. The radio
 * group sets the list mode, and the time spinner, visible only in complete mode, sets the date
 * range. The search box feeds a keyword after a 700 ms delay, and each of these changes asks the
 * list fragment to reload with the current mode, range and keyword. The state callbacks switch
 * between the loading, content and empty views, while the radio badge counts are refreshed on
 * resume and on list-changed events when the screen is not paused.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.OrderOnlineManagementDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.EListOrderOnlineMode;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.ListOrderOnlineFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model.ListOrderOnlineUnConfirmModel;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * màn hình quản lý order online
 */
@SuppressLint("all")
public class OrderOnlineManagementFragmentForTab extends BaseFragment implements OrderOnlineManagementDelegate, ISearchProvider, OrderOnlineStateDelegate {
    /**
     * Mode selector; its listener, set in initRadioGroupOrderType, writes mode and reloads the
     * list.
     */
    @BindView(R.id.ragViewType)
    RadioGroup ragViewType;

    @BindView(R.id.rbUnConfirm)
    RadioButton rbUnConfirm;

    @BindView(R.id.rbConfirm)
    RadioButton rbConfirm;

    @BindView(R.id.rbComplete)
    RadioButton rbComplete;

    /**
     * Date range picker; its selection writes dateTimeType and reloads.
     */
    @BindView(R.id.spnTime)
    Spinner spnTime;

    /**
     * Its after-text-changed event calls search, which delays the keyword by 700 ms before it
     * reaches the list.
     */
    @BindView(R.id.edtSearch)
    EditText edtSearch;

    /**
     * Visible only while the normalized keyword is non-empty.
     */
    @BindView(R.id.btnClearSearch)
    View btnClearSearch;

    @BindView(R.id.frmState)
    View frmState;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Shared by the empty case and the error case, which put different messages in tvEmpty.
     */
    @BindView(R.id.lnNoData)
    View lnNoData;

    @BindView(R.id.prgLoading)
    View prgLoading;

    @BindView(R.id.lnDataContent)
    View lnDataContent;

    /**
     * Pull-to-refresh is enabled only while the empty or error view is shown, and is disabled
     * while loading or showing rows.
     */
    @BindView(R.id.swipeRefreshingLayout)
    SwipeRefreshLayout swipeRefreshingLayout;

    /**
     * View binder
     */
    private Unbinder unbinder;

    /**
     * Chế độ danh sách đang hiển thị
     */
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;

    /**
     * Khoảng thời gian lọc
     */
    private DateRange dateTimeType = DateRange.TODAY;

    /**
     * Left pane, created once and kept for the fragment's life, so mode, range and keyword changes
     * call loadData or search on this same instance.
     */
    private final ListOrderOnlineFragment listOrderOnlineFragment = ListOrderOnlineFragment.newInstanceOfUnconfirmedMode();

    /**
     * Right pane, refreshed in place by gotoDetail rather than replaced.
     */
    private final OrderOnlineDetailFragment detailFragment = OrderOnlineDetailFragment.newInstance();

    private UnitSpinnerAdapter3 mSpinnerAdapter;

    /**
     * Bound to the main looper, so the delayed search runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One reused runnable: search() rewrites its keyword and reposts it, so only the last keyword
     * typed within 700 ms reaches the list.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);

    /**
     * Holds the confirmed-count subscription so onDestroy can dispose a query still running.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Starts true, so list-changed events before the first onResume are ignored.
     */
    private boolean isPause = true;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_management_for_tab;
    }

    /**
     * ẩn view loading
     */
    private void hideLoading() {
        try {
            // Stops the swipe spinner as well as the centered progress view; the caller then
            // decides between content and empty views.
            swipeRefreshingLayout.setRefreshing(false);
            prgLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo viewtype
     */
    private void initRadioGroupOrderType() {
        try {
            ragViewType.setOnCheckedChangeListener((group, checkedId) -> {
                // Pending requests under both list tags are cancelled before the new mode's load
                // starts.
                MyApplication.getInstance().cancelAll("GetListOrderOnline");
                MyApplication.getInstance().cancelAll("GetListOrderOnlineConfirmed");

                // Only complete mode shows the time spinner, but dateTimeType keeps its last value
                // and is passed in every mode.
                switch (checkedId) {
                    case R.id.rbConfirm:
                        spnTime.setVisibility(View.GONE);
                        mode = EListOrderOnlineMode.CONFIRMED_MODE;
                        break;
                    case R.id.rbUnConfirm:
                        spnTime.setVisibility(View.GONE);
                        mode = EListOrderOnlineMode.UNCONFIRMED_MODE;
                        break;
                    case R.id.rbComplete:
                        spnTime.setVisibility(View.VISIBLE);
                        mode = EListOrderOnlineMode.COMPLETE_MODE;
                        break;
                }
                // The current keyword is reused, so switching mode keeps the search filter.
                showLoading();
                listOrderOnlineFragment.loadData(mode, dateTimeType, getKeyword());
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo danh sách thời gian
     */
    private void initSpinnerTime() {
        try {
            // Options are fixed in order: today, yesterday, the day before, the last seven days.
            // Each item stores its DateRange value as its id, which the listener maps back with
            // fromValue.
            List<ItemSpinner> list = new ArrayList<>();
            list.add(new ItemSpinner(DateRange.TODAY.getValue(), getString(R.string.common_label_today)));
            list.add(new ItemSpinner(DateRange.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
            list.add(new ItemSpinner(DateRange.THE_DAY_BEFORE_YESTERDAY.getValue(), getString(R.string.common_label_the_day_before_yesterday)));
            list.add(new ItemSpinner(DateRange.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));

            mSpinnerAdapter = new UnitSpinnerAdapter3(requireContext(), list);
            spnTime.setAdapter(mSpinnerAdapter);
            spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ItemSpinner item = mSpinnerAdapter.getItem(position);
                        // A null item is ignored, leaving the range and the list unchanged.
                        if (item != null) {
                            dateTimeType = DateRange.fromValue(item.getId());
                            showLoading();
                            listOrderOnlineFragment.loadData(mode, dateTimeType, getKeyword());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static OrderOnlineManagementFragmentForTab newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        OrderOnlineManagementFragmentForTab fragment = new OrderOnlineManagementFragmentForTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hiện loading
     */
    private void showLoading() {
        try {
            // Hides both the content and the empty view and blocks pull-to-refresh until
            // updateStateSuccessful or updateStateError restores them.
            prgLoading.setVisibility(View.VISIBLE);
            lnDataContent.setVisibility(View.GONE);
            lnNoData.setVisibility(View.GONE);
            swipeRefreshingLayout.setEnabled(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật số order online cho toàn bộ tab
     */
    private void updateAllBadge() {
        // Two counts are fetched independently and may finish in either order. The confirmed count
        // comes from the local SQLite store on an io thread and is delivered on the main thread.
        // The unconfirmed count comes from the list model's fetch with a null first argument.
        try {
            // count đã xác nhận
            Single.fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderOnlineConfirmed().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onError(@NotNull Throwable e) {
                            // Failure only prints the trace; the confirmed label keeps its
                            // previous text.
                            e.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Added so that clear in onDestroy disposes a query still in flight.
                            disposable.add(d);
                        }

                        @Override
                        public void onSuccess(@NotNull Integer value) {
                            updateConfirmedBadge(value);
                        }
                    });

            // count chưa xác nhận
            ListOrderOnlineUnConfirmModel data = new ListOrderOnlineUnConfirmModel();
            data.fetchListOrderOnline(null, new ICommonListener<List<OrderOnline>>() {

                @Override
                public void onSuccess(List<OrderOnline> data) {
                    updateUnconfirmedBadge(data.size());
                }

                // A failed unconfirmed fetch leaves both the label and the parent badge as they
                // were.
                @Override
                public void onFailed() {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @NonNull
    @NotNull
    @Override
    public String getKeyword() {
        // Uses the same removeAccents-then-lowercase form as search(), so the list sees one
        // keyword form whether a load comes from a filter change or from the delayed search; on an
        // exception it yields the empty keyword.
        try {
            return edtSearch.getText() != null ?
                    MISACommon.removeAccents(edtSearch.getText().toString()).toLowerCase()
                    : "";
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    @Override
    public void gotoDetail(OrderOnline item) {
        try {
            OrderOnlineDetailFragment.EInstanceType type;
            // The detail type follows the current mode, and any mode other than unconfirmed or
            // confirmed maps to Complete.
            switch (mode) {
                case UNCONFIRMED_MODE:
                    type = OrderOnlineDetailFragment.EInstanceType.UnConfirm;
                    break;
                case CONFIRMED_MODE:
                    type = OrderOnlineDetailFragment.EInstanceType.Confirmed;
                    break;
                default:
                    type = OrderOnlineDetailFragment.EInstanceType.Complete;
                    break;
            }

            detailFragment.reloadData(item, type);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy, so onEvent receives list-changed events
        // for the view's lifetime.
        EventBus.getDefault().register(this);

        // Views must be bound before the init helpers below, which dereference them.
        unbinder = ButterKnife.bind(this, view);

        initRadioGroupOrderType();

        initSpinnerTime();

        // Refresh reloads without showLoading; the swipe spinner shows progress and hideLoading
        // stops it.
        swipeRefreshingLayout.setOnRefreshListener(() -> {
            try {
                listOrderOnlineFragment.loadData(mode, dateTimeType, getKeyword());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        // Loading stays visible until the list reports a state callback.
        showLoading();
        // Using replace rather than add keeps each container to one fragment when initView runs
        // again.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frmLeftContent, listOrderOnlineFragment)
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frmRightContent, detailFragment)
                .commit();
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext() {
        try {
            // Clearing goes through the text watcher, so search() hides this button and schedules
            // a search with the empty keyword.
            edtSearch.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Disposes the confirmed-count subscription so a late result does not reach views that
        // unbind has set to null.
        disposable.clear();
    }

    @Subscribe
    public void onEvent(OnEventOrderOnlineListChanged ignored) {
        try {
            // Events while paused are dropped; onResume recomputes both badges, so the labels
            // catch up.
            if (isPause) {
                return;
            }

            updateAllBadge();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after super, then badges are recomputed to cover events skipped while paused.
        isPause = false;
        updateAllBadge();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable editable) {
        try {
            // Normalized as in getKeyword, so the runnable's equality check compares like forms.
            String keyword = editable != null ? MISACommon.removeAccents(editable.toString()).toLowerCase() : "";

            if (TextUtils.isEmpty(keyword)) {
                btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearch.setVisibility(View.VISIBLE);
            }

            // Removing the pending post before reposting means typing a, ab, abc within 700 ms
            // runs one search, with abc.
            handler.removeCallbacks(searchCallback);

            searchCallback.keyword = keyword;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateConfirmedBadge(int count) {
        try {
            // For example, 3 shows the label followed by " (3)", and 0 shows the bare label.
            if (count > 0) {
                rbConfirm.setText(getString(R.string.label_had_confirmed) + " (" + count + ")");
            } else {
                rbConfirm.setText(getString(R.string.label_had_confirmed));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateStateSuccessful(int count) {
        try {
            hideLoading();

            // With rows, content shows and refresh is blocked; with zero rows, the empty message
            // shows and pull-to-refresh is enabled so the user can retry.
            if (count > 0) {
                lnDataContent.setVisibility(View.VISIBLE);
                lnNoData.setVisibility(View.GONE);
                swipeRefreshingLayout.setEnabled(false);
            } else {
                lnDataContent.setVisibility(View.GONE);
                lnNoData.setVisibility(View.VISIBLE);
                swipeRefreshingLayout.setEnabled(true);
                tvEmpty.setText(R.string.label_empty_order_online_list);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateUnconfirmedBadge(int count) {
        try {
            if (count > 0) {
                rbUnConfirm.setText(getString(R.string.label_waiting_confirm) + " (" + count + ")");
            } else {
                rbUnConfirm.setText(getString(R.string.label_waiting_confirm));
            }

            // The unconfirmed count, unlike the confirmed one, is also pushed to the nearest
            // parent implementing MainOrderOnlineDelegate, if any.
            MainOrderOnlineDelegate parentDelegate = MISACommon.findParentOfType(this, MainOrderOnlineDelegate.class);
            if (parentDelegate != null) {
                parentDelegate.updateOrderOnlineBadge(count);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateStateError() {
        try {
            // Error keeps the same layout as the empty case but with an error message, and
            // pull-to-refresh is enabled for a retry.
            hideLoading();
            lnDataContent.setVisibility(View.GONE);
            lnNoData.setVisibility(View.VISIBLE);
            swipeRefreshingLayout.setEnabled(true);
            tvEmpty.setText(R.string.message_error_get_order_online);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Tìm kiếm trễ theo từ khoá, bỏ qua nếu từ khoá không đổi
     */
    static class SearchRunnable implements Runnable {
        /**
         * A weak reference, so a pending post does not keep the fragment reachable; run does
         * nothing once it has been collected.
         */
        WeakReference<OrderOnlineManagementFragmentForTab> weakSelf;

        public SearchRunnable(OrderOnlineManagementFragmentForTab _self) {
            weakSelf = new WeakReference<>(_self);
        }

        /**
         * Written by search() before each post.
         */
        String keyword = "";
        /**
         * The last keyword sent to the list. If "ab" was sent and the user types c and then
         * deletes it within 700 ms, the run sees "ab" again and skips.
         */
        String oldKeyword = "";

        @Override
        public void run() {
            try {
                if (keyword.equals(oldKeyword))
                    return;

                OrderOnlineManagementFragmentForTab self = weakSelf.get();
                if (self == null)
                    return;

                self.listOrderOnlineFragment.search(keyword);

                // Recorded only after the hand-off, so a collected fragment or an exception leaves
                // the same keyword eligible next time.
                oldKeyword = keyword;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    protected String getTAG() {
        return null;
    }
}
