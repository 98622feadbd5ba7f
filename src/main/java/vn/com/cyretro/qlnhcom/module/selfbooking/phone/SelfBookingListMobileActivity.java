/*
 * Shows the list of self-service online orders, filters it by the text typed in the search box,
 * and opens a detail screen for a tapped order. initView binds the views through ButterKnife,
 * registers with EventBus and hooks up the search box, retry button, back icon and
 * swipe-to-refresh. Retry, swipe-to-refresh, onResume and every OnEventSelfBookingListChanged
 * event all call loadData. loadData fetches the orders from CommonService, hands a non-empty list
 * to the adapter and switches between the list and the empty layout. The binding and EventBus
 * registration made in initView are undone in onDestroy.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking.phone;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * @Description: Màn danh sách đơn đặt hàng tự phục vụ
 */
public class SelfBookingListMobileActivity extends BaseActivity {

    /**
     * Handle returned by ButterKnife.bind, kept so onDestroy can clear the bound view fields.
     */
    private Unbinder mUnBinder;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.layoutEmpty)
    View layoutEmpty;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @BindView(R.id.swRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Receives fetched orders through setDataOrigin and search text through search; the filtering
     * itself happens inside the adapter.
     */
    private ListSelfBookingMobileAdapter listSelfBookingMobileAdapter;
    private MessageLoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the binding was never made, so unbind is not called on null.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Pairs with the register call in initView so the destroyed activity stops receiving
        // list-changed events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking_list_mobile;
    }

    @Override
    public void initView() {
        // Subscribes onEvent to EventBus; it must be balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before any @BindView field below is used, since those fields are null until
        // binding.
        mUnBinder = ButterKnife.bind(this, this);

        loadingDialog = new MessageLoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));

        btnRetry.setOnClickListener(v -> loadData());
        ivBack.setOnClickListener(v -> finish());

        // A tap on an item passes that item's OrderOnline to openDetailView.
        listSelfBookingMobileAdapter = new ListSelfBookingMobileAdapter(orderOnline -> openDetailView(orderOnline));
        rvData.setAdapter(listSelfBookingMobileAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit with surrounding spaces trimmed, so "  pho " and
                // "pho" search the same; an emptied box passes "" to the adapter.
                String textSearch = s.toString().trim();
                listSelfBookingMobileAdapter.search(textSearch);
            }
        });

        ivBack.setOnClickListener(v -> {
            finish();
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once, because progress is shown by the loading
            // dialog inside loadData instead.
            swipeRefreshLayout.setRefreshing(false);
            loadData();
        });
    }

    /**
     * @Description : load data
     */
    private void loadData() {
        // The dialog stays up for the whole request, and both callbacks below hide it.
        loadingDialog.show();
        CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String message) {
                // Any request error shows the empty layout, the same state as an empty response;
                // the adapter keeps its previous data, only hidden.
                loadingDialog.hide();
                rvData.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(List<OrderOnline> orderOnlines) {
                loadingDialog.hide();
                // A null or zero-length response counts as empty, and the adapter is not updated
                // then, so it keeps whatever list it held before.
                if (orderOnlines != null && orderOnlines.size() > 0) {
                    listSelfBookingMobileAdapter.setDataOrigin(orderOnlines);
                    rvData.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);
                } else {
                    rvData.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @Description : open detail màn chi tiết
     */
    private void openDetailView(OrderOnline orderOnline) {
        Intent intent = new Intent(this, SelfBookingDetailMobileActivity.class);
        // The order travels as a Gson JSON string under the key "ORDER_ONLINE_DATA"; the detail
        // screen has to read that same key and parse it back.
        intent.putExtra("ORDER_ONLINE_DATA", GsonHelper.getGson().toJson(orderOnline));
        startActivity(intent);
    }

    /**
     * Reloads the list on each posted OnEventSelfBookingListChanged, running on the posting thread
     * under EventBus's default mode; any exception is logged instead of reaching the poster.
     */
    @Subscribe
    public void onEvent(OnEventSelfBookingListChanged onEvent) {
        try {
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, including on return from the
        // detail screen.
        loadData();
    }
}
