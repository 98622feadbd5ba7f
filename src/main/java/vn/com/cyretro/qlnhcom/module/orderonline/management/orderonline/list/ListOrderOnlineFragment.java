/*
 * Shows one tab of online orders (unconfirmed, confirmed or complete) and connects the list views
 * to a presenter. The mode comes from the "ARG_MODE" argument. onAttach registers for EventBus,
 * builds a presenter paired with a model for that mode, and reads an order ID to focus from a
 * parent provider. Loads start from onViewCreated, from onResume on phones, and from
 * pull-to-refresh, list-changed events, search and loadData calls by the host. The presenter
 * reports back through the View callbacks, which update the views and notify parents found with
 * findParentOfType. onAttach must run before onViewCreated, because that is where the presenter is
 * first created.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.OrderOnlineManagementDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model.ListOrderOnlineCompleteModel;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model.ListOrderOnlineConfirmedModel;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model.ListOrderOnlineUnConfirmModel;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.presenter.ListOrderOnlinePresenter;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineStateDelegate;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;

/**
 * Serves three roles: the presenter's view, the adapter's item callback through invoke, and a page
 * that the host can drive with loadData and search.
 */
@SuppressLint({"ApplySharedPref", "NonConstantResourceId"}) public class
ListOrderOnlineFragment extends BaseFragment implements IListOrderOnlineContact.View, ICallback<OrderOnline>,
        IListOrderOnlinePage {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.vEmpty)
    View vEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.vLoading)
    View vLoading;
    // Null before onAttach and after onDetach, and replaced whenever loadData switches to a
    // different mode.
    private IListOrderOnlineContact.Presenter presenter;
    private Unbinder unbinder;
    // The adapter receives this fragment as its ICallback, so choosing an item calls invoke.
    private final ListOrderOnlineAdapter adapter = new ListOrderOnlineAdapter(this);
    // Stays UNCONFIRMED_MODE when the fragment is created without arguments.
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;
    // Remains null until loadData(mode, range, keyword) stores a range, and onEvent passes this
    // value to the presenter.
    private DateRange dateTimeType = null;
    // Used once: it is cleared after a matching order is focused, so later loads on a tablet open
    // the first order.
    private String focusOrderID;
    // Set during onPause so that list-changed events received while paused trigger no reload.
    private boolean isPause = false;
    // Read by createPresenter, which builds nothing unless the fragment is attached.
    private boolean isAttached = false;

    public ListOrderOnlineFragment() {
    }

    // Returns null when the fragment is not attached, and loadData then skips the load. Otherwise
    // it detaches the current presenter before building its replacement.
    private IListOrderOnlineContact.Presenter createPresenter(EListOrderOnlineMode mode) {
        if (!isAttached) return null;
        if (this.presenter != null) presenter.onDetach();
        IListOrderOnlineContact.Presenter result = new ListOrderOnlinePresenter();

        // Picks the model by mode. Any mode other than unconfirmed or confirmed gets the complete
        // model.
        if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE) result.onAttach(this, new ListOrderOnlineUnConfirmModel());
        else if (mode == EListOrderOnlineMode.CONFIRMED_MODE) result.onAttach(this, new ListOrderOnlineConfirmedModel());
        else result.onAttach(this, new ListOrderOnlineCompleteModel());

        return result;
    }

    // If focusOrderID is set, finds the order with that ID, then selects it, opens its detail and
    // scrolls to it in one posted block. That block is queued after the setData post in
    // displayListOrderOnline, so it runs on the new data. Example: focusOrderID "A" with data [B,
    // A] selects position 1 and opens A. When nothing matches, nothing opens and the ID is kept.
    private void focusToNotificationOrder(List<OrderOnline> data) {
        try {
            if (!MISACommon.isNullOrEmpty(focusOrderID)) {
                for (int i = 0; i < data.size(); i++) {
                    OrderOnline order = data.get(i);
                    if (focusOrderID.equals(order.getOrderOnlineID())) {
                        int temp = i;
                        OrderOnline selectedItem = order;
                        recyclerView.post(() -> {
                            adapter.setPositionSelected(temp);
                            invoke(selectedItem);
                            recyclerView.scrollToPosition(temp);
                        });
                        focusOrderID = null;
                        break;
                    }
                }
            } else {
                // Without a focus ID, the first order opens at once. The caller only calls this
                // with a non-empty list.
                invoke(data.get(0));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Falls back to an empty keyword when no ancestor provides search.
    private String getKeyword() {
        var searchProvider = MISACommon.findParentOfType(this,
                ISearchProvider.class);

        return searchProvider != null ? searchProvider.getKeyword() : "";
    }

    // Stores the mode in the arguments rather than in a field, so onAttach can read it back each
    // time the fragment attaches.
    private static ListOrderOnlineFragment newInstance(EListOrderOnlineMode mode) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_MODE", mode);
        ListOrderOnlineFragment fragment = new ListOrderOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ListOrderOnlineFragment newInstanceOfCompleteMode() {
        return newInstance(EListOrderOnlineMode.COMPLETE_MODE);
    }

    public static ListOrderOnlineFragment newInstanceOfConfirmedMode() {
        return newInstance(EListOrderOnlineMode.CONFIRMED_MODE);
    }

    public static ListOrderOnlineFragment newInstanceOfUnconfirmedMode() {
        return newInstance(EListOrderOnlineMode.UNCONFIRMED_MODE);
    }

    /**
     * hien thi danh sach don hang online
     *
     * @param orderOnlineList danh sach don hang online
     */
    @Override
    public void displayListOrderOnline(List<OrderOnline> orderOnlineList) {
        try {
            // The list update is posted to the RecyclerView's queue, and the focus step below
            // posts its own work after it.
            recyclerView.post(() -> adapter.setData(orderOnlineList));

            // Only tablets open an order automatically, and only when the list has items.
            if (MISACommon.isTablet() && !orderOnlineList.isEmpty()) focusToNotificationOrder(orderOnlineList);

            var stateDelegate = MISACommon.findParentOfType(this,
                    OrderOnlineStateDelegate.class);

            // Tells an ancestor state delegate how many orders arrived. showEmptyView reports 0
            // instead.
            if (stateDelegate != null) stateDelegate.updateStateSuccessful(orderOnlineList.size());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void hideLoading() {
        // Also hides the empty view and stops the swipe indicator, which resets what
        // showEmptyView, showErrorView and showLoading set.
        try {
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        // The bound views exist only after this call, and onDestroy releases them through the
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        adapter.setMode(mode);
        recyclerView.setAdapter(adapter);
        // The lambda reads the presenter field each time it fires, so it follows presenter
        // replacement. The true flag goes with the swipe indicator already showing.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadData(getKeyword(), true));
    }

    /**
     * load data online
     */
    @Override
    public void loadData(EListOrderOnlineMode mode, DateRange dateRange, String keyword) {
        try {
            // Keeps the presenter when the mode is unchanged. Example: switching from UNCONFIRMED
            // to CONFIRMED detaches the old presenter and creates one with
            // ListOrderOnlineConfirmedModel.
            this.presenter = this.mode == mode ? this.presenter : createPresenter(mode);
            this.mode = mode;
            this.dateTimeType = dateRange;
            this.adapter.setMode(mode);
            // Uses the date-range overload with false, because no refresh indicator is shown on
            // this path.
            if (this.presenter != null) this.presenter.loadData(dateRange, keyword, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Setup after this class attached into activity
     */
    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        isAttached = true;

        try {
            // Registration here is paired with unregister in onDetach, and a failure is only
            // logged.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        if (getArguments() != null) {
            this.mode = (EListOrderOnlineMode) getArguments().getSerializable("ARG_MODE");
        }

        // Must come after isAttached is set; otherwise createPresenter returns null.
        this.presenter = createPresenter(mode);

        var parentProvider = MISACommon.findParentOfType(this,
                OrderOnlineNotificationProvider.class);

        // Takes the order to focus from the nearest ancestor that provides one, and does so on
        // every attach.
        if (parentProvider != null) this.focusOrderID = parentProvider.getFocusOrderID();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Stuff to do when this class is detached from activity
     */
    @Override
    public void onDetach() {
        // Cleared first, so a createPresenter call during teardown builds nothing.
        isAttached = false;
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // Detaches the presenter and drops it, so it is not reused after detach.
        if (presenter != null) presenter.onDetach();

        presenter = null;
    }

    @Subscribe
    public void onEvent(OnEventOrderOnlineListChanged event) {
        try {
            // Events that arrive while paused are dropped. On phones, onResume reloads anyway.
            if (isPause) return;

            swipeRefreshLayout.setRefreshing(true);
            // Reloads with the stored date range and the current keyword, with the indicator set
            // just above.
            presenter.loadData(dateTimeType, getKeyword(), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
        try {
            isPause = false;

            // Tablets skip the reload on resume. Their data comes from onViewCreated, events and
            // loadData calls.
            if (MISACommon.isTablet()) return;

            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stuff to do after view was created
     */
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses false, because no swipe indicator is showing.
        presenter.loadData(getKeyword(), false);
    }

    /**
     * Tim kiem
     *
     * @param key tu khoa tim kiem
     */
    @Override
    public void search(String key) {
        try {
            // Shows the refresh indicator, which showEmptyView, showErrorView or hideLoading turn
            // off again.
            swipeRefreshLayout.setRefreshing(true);
            presenter.search(key);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showEmptyView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            // The empty state shares vEmpty with the error state, and only the text differs.
            tvEmpty.setText(R.string.label_empty_order_online_list);
            swipeRefreshLayout.setRefreshing(false);
            var stateDelegate = MISACommon.findParentOfType(this,
                    OrderOnlineStateDelegate.class);

            if (stateDelegate != null) stateDelegate.updateStateSuccessful(0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showErrorView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            // Reports an error state to the ancestor delegate instead of a count.
            tvEmpty.setText(R.string.message_error_get_order_online);
            swipeRefreshLayout.setRefreshing(false);
            var stateDelegate = MISACommon.findParentOfType(this,
                    OrderOnlineStateDelegate.class);

            if (stateDelegate != null) stateDelegate.updateStateError();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoading() {
        try {
            // Shows only the loading view. The other visibility changes are left to the callbacks
            // that finish a load.
            vLoading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cap nhat tong don hang
     *
     * @param total Tong don hang
     */
    @Override
    public void updateTotalOrderCount(int total) {
        try {
            var delegate = MISACommon.findParentOfType(this,
                    OrderOnlineManagementDelegate.class);

            if (delegate != null) {
                // Only the unconfirmed and confirmed modes have badges, so the total is ignored in
                // complete mode.
                if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE)
                    delegate.updateUnconfirmedBadge(total);
                else if (mode == EListOrderOnlineMode.CONFIRMED_MODE)
                    delegate.updateConfirmedBadge(total);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void invoke(OrderOnline e) {
        // Opens the order's detail through the ancestor management delegate. If there is no such
        // ancestor, nothing happens.
        var delegate = MISACommon.findParentOfType(this,
                OrderOnlineManagementDelegate.class);

        if (delegate != null) delegate.gotoDetail(e);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_online;
    }

    @Override
    protected String getTAG() {
        return null;
    }

}
