/*
 * Lists the online orders on the left of the self-booking screen and drives the detail pane
 * through SelfBookingCallBack. loadData fetches the orders from CommonService and hands them to
 * the adapter, then either shows the empty view or selects the first order. It runs on every
 * resume, on swipe-to-refresh, on each OnEventSelfBookingListChanged event and when the host calls
 * reloadData. search filters through the adapter and applies the same empty-or-first rule.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class ListSelfBookingFragment extends BaseFragment {
    private ListSelfBookingAdapter listSelfBookingAdapter;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.swRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;

    private final SelfBookingCallBack selfBookingCallBack;
    private final SelfBookingActivity.ICallback loading;

    /**
     * Used by the framework when it makes the fragment again (screen turned, process restored).
     * Its callbacks are null; SelfBookingActivity replaces it with the one it makes with them.
     */
    public ListSelfBookingFragment() {
        this(null, null);
    }

    /**
     * The callbacks arrive only through this constructor, so a fragment created without them, such
     * as one the system rebuilds, has null callbacks.
     */
    private ListSelfBookingFragment(SelfBookingCallBack selfBookingCallBack, final SelfBookingActivity.ICallback loading) {
        this.selfBookingCallBack = selfBookingCallBack;
        this.loading = loading;
    }

    /**
     * startLoading is matched by finishLoading on both the error and the success path. On error
     * the adapter is left untouched and only the empty view is raised. On success with, for
     * example, three orders, the list is replaced, the empty view is hidden and the first order
     * opens in the detail pane.
     */
    private void loadData() {
        loading.startLoading();
        CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError requestError, String message) {
                loading.finishLoading();
                selfBookingCallBack.updateEmptyView(true);
            }

            @Override
            public void onResponse(List<OrderOnline> response) {
                loading.finishLoading();
                listSelfBookingAdapter.setDataOrigin(response);
                if (response == null || response.isEmpty()) {
                    selfBookingCallBack.updateEmptyView(true);
                } else {
                    selfBookingCallBack.updateEmptyView(false);
                    selfBookingCallBack.selected(response.get(0));
                }
            }
        });
    }
    public static ListSelfBookingFragment newInstance(SelfBookingCallBack selfBookingCallBack, final SelfBookingActivity.ICallback loading) {
        return new ListSelfBookingFragment(selfBookingCallBack, loading);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_self_booking;
    }

    @Override
    protected String getTAG() {
        return ListSelfBookingFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // Paired with unregister in onDestroyView; EventBus refuses to register the same object
        // twice, so each view must be destroyed before the next one registers.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        // A tapped order goes to the host, which shows it in the detail pane; with no callback the
        // tap is ignored.
        listSelfBookingAdapter = new ListSelfBookingAdapter(o -> {
            if (selfBookingCallBack != null) {
                selfBookingCallBack.selected(o);
            }
        });
        rvData.setAdapter(listSelfBookingAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner stops at once, and progress for the reload is shown through the
            // loading callback instead.
            swipeRefreshLayout.setRefreshing(false);
            loadData();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread; any exception from the
     * reload is logged here rather than passed on to the poster.
     */
    @Subscribe
    public void onEvent(OnEventSelfBookingListChanged onEventSelfBookingListChanged) {
        try {
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the list current each time the screen returns to the front,
        // including the first time it is shown.
        loadData();
    }

    public void reloadData() {
        loadData();

    }

    /**
     * For example, a keyword that matches two orders hides the empty view and opens the first of
     * them; no matches shows the empty view.
     */
    public void search(String keyword) {
        List<OrderOnline> lstData = listSelfBookingAdapter.search(keyword);
        if (lstData == null || lstData.isEmpty()) {
            selfBookingCallBack.updateEmptyView(true);
        } else {
            selfBookingCallBack.updateEmptyView(false);
            selfBookingCallBack.selected(lstData.get(0));
        }
    }

    public interface SelfBookingCallBack {
        void selected(OrderOnline order);
        void clearSearchView();
        void updateEmptyView(boolean isShowEmptyView);
    }
}
