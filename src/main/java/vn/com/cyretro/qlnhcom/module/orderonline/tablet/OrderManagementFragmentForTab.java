/*
 * Tablet screen that hosts one ListOrderFragment child and switches it between take-away and
 * delivery orders. A change in the radio group cancels both pending order-list requests, records
 * the new mode and reloads the child with the current keyword. Typing in the search box is
 * debounced by 700 ms through a SearchRunnable posted on a main-thread Handler, which forwards the
 * keyword to the child only when it differs from the last one sent. Once the view exists, two
 * background counts from the local SQLite store become badge numbers in the radio button labels.
 * ButterKnife fills the view fields in initView, and onDestroy releases them along with the
 * pending count subscriptions.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.IOrderManagementDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.ListOrderFragment;
import io.reactivex.rxjava3.schedulers.Schedulers;

@SuppressLint("all")
public class OrderManagementFragmentForTab extends BaseFragment implements ISearchProvider, IOrderManagementDelegate {
    @BindView(R.id.ragViewType)
    RadioGroup ragViewType;
    @BindView(R.id.rbTakeAway)
    RadioButton rbTakeAway;
    @BindView(R.id.rbDelivery)
    RadioButton rbDelivery;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnClearSearch)
    View btnClearSearch;

    /**
     * Variables
     */
    private Unbinder unbinder;
    /**
     * Starts as TAKE_AWAY to match the child created by newInstanceOfTakeAwayMode; a radio change
     * overwrites it before each reload.
     */
    private ListOrderFragment.EListOrderMode mode = ListOrderFragment.EListOrderMode.TAKE_AWAY;
    /**
     * One child instance per fragment: it is created with the fragment, attached in initView, and
     * reused by every mode switch and search instead of being replaced.
     */
    private final ListOrderFragment listOrderFragment = ListOrderFragment.newInstanceOfTakeAwayMode();

    /**
     * Bound to the main looper, so the delayed search runs on the UI thread, where the child list
     * may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is always posted, which is what lets removeCallbacks in search() cancel
     * the pending run.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);

    /**
     * Holds the two badge-count subscriptions so onDestroy can drop any that are still running.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Static and holding the fragment only through a WeakReference, so a run still queued on the
     * Handler does not keep a destroyed fragment reachable; once the fragment is collected, run
     * does nothing.
     */
    static class SearchRunnable implements Runnable {
        /**
         * keyword is the latest normalized text set by search(); oldKeyword is the last one
         * actually sent to the child. Both start empty, so a first run with empty text is skipped.
         */
        String keyword = "";
        String oldKeyword = "";
        WeakReference<OrderManagementFragmentForTab> weakSelf;

        public SearchRunnable(OrderManagementFragmentForTab fragment) {
            this.weakSelf = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            try {
                // Skips text that settled back to what was already sent: after "pho" was searched,
                // typing "phoa" and deleting the "a" within 700 ms leaves keyword "pho", equal to
                // oldKeyword, so no search runs.
                if (keyword.equals(oldKeyword)) return;
                OrderManagementFragmentForTab self = weakSelf.get();
                if (self == null) return;
                self.listOrderFragment.search(keyword);
                // Recorded only after search returns; if it throws, the catch leaves oldKeyword
                // unchanged, so the same keyword is tried again on the next run.
                oldKeyword = keyword;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Init RadioButton Order Type
     */
    private void initRadioGroupOrderType() {
        try {
            // Switching order type cancels both pending order-list requests first, so a late
            // answer for the other mode cannot fill the list.
            ragViewType.setOnCheckedChangeListener((radioGroup, i) -> {
                // xóa cache
                MyApplication.getInstance().cancelAll("GetListOrderOnline");
                MyApplication.getInstance().cancelAll("GetListOrderOnlineConfirmed");
                // Any other checked id, such as -1 when the group is cleared, keeps the previous
                // mode but still reloads.
                switch (i) {
                    case R.id.rbDelivery:
                        mode = ListOrderFragment.EListOrderMode.DELIVERY;
                        break;
                    case R.id.rbTakeAway:
                        mode = ListOrderFragment.EListOrderMode.TAKE_AWAY;
                        break;
                    default:
                        break;
                }
                // Uses getKeyword(), the text in the box right now rather than the debounced
                // value, so the new mode is filtered by what the user sees even while a search
                // post is pending.
                listOrderFragment.loadData(mode, getKeyword());
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Create new instance
     *
     * @return
     */
    public static OrderManagementFragmentForTab newInstance() {
        // Empty arguments; nothing in this class reads them.
        Bundle args = new Bundle();
        OrderManagementFragmentForTab fragment = new OrderManagementFragmentForTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Show badge order online
     */
    private void updateBadge() {
        try {
            // Counts run on the scheduler from Schedulers.io() and results come back through AndroidSchedulers.mainThread();
            // the two queries are independent and either badge may update first.
            Single
                    .fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Registering each subscription lets disposable.clear() in onDestroy
                            // cancel a count that has not finished, so onSuccess does not write to
                            // views after they are unbound.
                            disposable.add(d);
                        }

                        @Override
                        public void onSuccess(@NotNull Integer integer) {
                            // Runs on the main thread with the list size; zero shows the plain
                            // label.
                            updateDeliveryBadge(integer);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            // A failed count leaves the label as it was.
                            e.printStackTrace();
                        }
                    });

            Single
                    .fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            disposable.add(d);
                        }

                        @Override
                        public void onSuccess(@NotNull Integer integer) {
                            updateTakeAwayBadge(integer);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_management_for_tab;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @NonNull
    @NotNull
    @Override
    public String getKeyword() {
        try {
            // Same normalize-then-lowercase steps as search(), so both paths give the same keyword
            // for the same text; null text or any exception gives "".
            return edtSearch.getText() != null ? MISACommon.normalizeSearchText(edtSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    /**
     * Called after every edit through the TextWatcher that the binding class adds to edtSearch.
     */
    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable s) {
        try {
            String text = s != null ? MISACommon.normalizeSearchText(s.toString()).toLowerCase() : "";

            // INVISIBLE rather than GONE, so the clear button keeps its space and the search box
            // does not shift.
            if (TextUtils.isEmpty(text)) {
                btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearch.setVisibility(View.VISIBLE);
            }

            // Removing and reposting restarts the 700 ms wait on each keystroke: edits at 0, 300
            // and 500 ms give a single search at 1200 ms with the final text.
            handler.removeCallbacks(searchCallback);
            // Set only after the pending run is removed, and on the same main thread, so the
            // runnable never reads a keyword meant for a cancelled post.
            searchCallback.keyword = text;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // Must come before initRadioGroupOrderType, which uses the bound ragViewType.
        unbinder = ButterKnife.bind(this, view);
        initRadioGroupOrderType();

        // The child goes into frContent with replace; commit is asynchronous, so the child is
        // attached on a later frame.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frContent, listOrderFragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if initView never ran; unbind nulls the view fields and removes the text watcher
        // and click listener.
        if (unbinder != null) unbinder.unbind();
        // clear disposes the running counts but leaves the container usable.
        disposable.clear();
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext() {
        try {
            // Setting empty text fires the watcher, so search() hides the clear button and
            // schedules an empty-keyword search.
            edtSearch.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateDeliveryBadge(final int number) {
        try {
            // A count of 3 gives the delivery label followed by " (3)"; zero or below shows the
            // bare label.
            if (number > 0) {
                rbDelivery.setText(getString(R.string.order_list_spn_delivery) + " (" + number + ")");
            } else {
                rbDelivery.setText(getString(R.string.order_list_spn_delivery));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void updateTakeAwayBadge(int number) {
        try {
            // Same rule as the delivery badge: a positive count is appended in parentheses,
            // otherwise the bare label is shown.
            if (number > 0) {
                rbTakeAway.setText(getString(R.string.order_list_spn_take_away) + " (" + number + ")");
            } else {
                rbTakeAway.setText(getString(R.string.order_list_spn_take_away));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counts are read once per view creation, after the base class has set the view up.
        updateBadge();
    }
}
