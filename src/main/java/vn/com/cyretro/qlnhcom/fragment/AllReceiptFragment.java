/*
 * Shows the unpaid provisional invoices of the current branch in a grid, with a search box,
 * pull-to-refresh and an empty-state layout, shared by tablet and handheld. onAttach reads the
 * tablet flag and, on tablet only, keeps the MainActivity. onCreate registers on EventBus and
 * keeps the parent ReceiptContainerFragment. initView binds the views, and onActivityCreated
 * builds the adapter, listeners and spinner before the first load. initData reads the invoices
 * from SQLite through AsyncDataLoader and then pushes them into the adapter. It runs again on
 * pull-to-refresh and on each OnLoadSAInvoice event, and each load also updates the
 * pending-invoice count shown outside this screen.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewAllReceiptAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnhcom.mobile.event.OnProvisionalVoucherCountChangeEvent;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

/**
 * <p> Quản lý danh sách phiếu tạm tính chưa thanh toán, dùng cho cả bản Tablet, Mobile.</p>
 * <p> Note: Dùng chung cho handheld và tablet.
 */
public class AllReceiptFragment extends BaseFragment implements OnKeySearchChange, View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private RecycleViewAllReceiptAdapter receiptAdapter;
    private ImageView clearButton;
    private AutoCompleteForRecycleViewAllOrder searchInput;
    private UnitSpinnerAdapter2 spinnerAdapter;
    private Spinner searchSpinner;
    private SwipeRefreshLayout refreshLayout;
    private MainActivity mainActivity;
    private ReceiptContainerFragment parentCallback;
    private boolean isTablet;
    /**
     * Set to an empty list in onCreate, then replaced by each loadData result; if a query throws,
     * the previous list stays and fillData shows it again.
     */
    public List<SAInvoice> invoices;


    /**
     * <p> Nạp dữ liệu cho recyclerview.</p>
     */
    private void initData() {
        try {
            // loadData only runs the database query and fillData only touches the adapter and the
            // empty-state views, so the query result reaches the UI solely through the invoices
            // field.
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Tablet takes the branch from MainActivity.commonParam, while handheld
                        // reads the cached "Cache_BranchID" value, so both builds list only the
                        // branch the user is working in.
                        String branchId = isTablet ? MainActivity.commonParam.getBranchID() : CukcukCache.getInstance().getString("Cache_BranchID");
                        invoices = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceNotPayment(branchId);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // The same list is given to the adapter both as its shown data and as its
                        // original list, so a later search starts from the full result of this
                        // load.
                        receiptAdapter.clear();
                        receiptAdapter.setData(invoices);
                        receiptAdapter.setListOriginal(invoices);
                        receiptAdapter.notifyDataSetChanged();
                        // Runs after the adapter is refreshed, so the badge or posted count is the
                        // new item count and not the old one.
                        updateCount();

                        if (receiptAdapter != null && receiptAdapter.getItemCount() == 0) {
                            showNoData();
                        } else {
                            hideNoData();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ẩn không có dữ liệu.
     */
    private void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Khởi tạo dữ liệu cho spinner tìm kiếm.
     */
    private void initSpinner() {
        // Position decides the default: a Spinner selects position 0 once its adapter is set, so
        // searching by table (id 1) is active before the user picks anything, and id 0 is order
        // search.
        List<ItemSpinner> ItemSpinners = new ArrayList<>();
        ItemSpinners.add(new ItemSpinner(1, getString(R.string.list_bill_label_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        ItemSpinners.add(new ItemSpinner(0, getString(R.string.list_bill_label_find_order), getString(R.string.order_list_hint_find_by_no_order)));
        spinnerAdapter = new UnitSpinnerAdapter2(getActivity(), ItemSpinners);
    }

    /**
     * <p> Hiện fragment kết nối không có mạng, chỉ có trên handheld. </p>
     *
     * @param view view bao gốc
     */
    private void setupNoConnection(View view) {
        // Handheld only. The header's left button is hidden and the title is set to the receipt
        // tab name.
        View leftBtn = view.findViewById(R.id.ivLeft);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.common_tab_rereipt));
        }
        try {
            // Looks the child up by its class-name tag first, so a recreated fragment that already
            // holds one does not get a second NoConnectToServerFragment in frmNoConnection.
            NoConnectToServerFragment fragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (fragment == null) {
                // commitAllowingStateLoss lets the add go through even if the fragment state has
                // already been saved, instead of throwing.
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * <p> Xử lý các sự kiện.</p>
     */
    private void setupListeners() {
        //region Xử lý sự kiện spinner tìm kiếm.
        searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // <editor-fold defaultstate="collapsed" desc="Override">
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // <editor-fold defaultstate="collapsed" desc="Business">
                try {
                    // Clears the old keyword on each mode change, so text typed for one search
                    // type is not applied under the other.
                    searchInput.clearText();
                    ItemSpinner unit = spinnerAdapter.getItem(position);
                    // Switches on the item id set in initSpinner, not on position; an id other
                    // than 0 or 1 would change neither the hint nor the search type.
                    switch (unit.getId()) {
                        case 1://table
                            searchInput.setHint(unit.getHint());
                            receiptAdapter.setSearchType(SearchType.TABLE);
                            break;
                        case 0://order
                            searchInput.setHint(unit.getHint());
                            receiptAdapter.setSearchType(SearchType.ORDER);
                            break;
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // </editor-fold>
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            // </editor-fold>
        });
        //endregion

        //region Xử lý sự kiện chọn hóa đơn tạm.
        receiptAdapter.setOnClickItemListener(new RecycleViewAllReceiptAdapter.OnClickItemListener() {
            @Override
            public void onClickSelect(int position) {
                try {
                    // Handheld hands the chosen invoice to the parent container fragment. Tablet
                    // opens ProvisionalReceiptActivity instead.
                    if (!isTablet) {
                        parentCallback.showInvoice(receiptAdapter.getItem(position));
                    } else {
                        // Printing is offered only when both the temporary-invoice print option
                        // and the printer setting are on. Only the invoice RefID is passed as
                        // "SA_INVOICE", not the invoice object.
                        boolean isHasPrintSAInvoiceTemporary = MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && MISACommon.isPrinterSettingEnabled();
                        Intent activity = new Intent(getActivity(), ProvisionalReceiptActivity.class);
                        activity.putExtra("KEY_IS_ALLOW_PRINT", isHasPrintSAInvoiceTemporary);
                        activity.putExtra("SA_INVOICE", receiptAdapter.getItem(position).getRefID());
                        startActivity(activity);
                    }

                } catch (Exception ex) {

                    MISACommon.logException(ex);
                }
            }
        });
        //endregion

        //region Xử lý sự kiện thay đổi dữ liệu.
        receiptAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int count) {
                // The adapter reports its count whenever its data changes, for example after
                // search filtering. A count of 0 shows the no-data layout and any other count
                // hides it.
                if (count == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }
        });
        //endregion
    }

    /**
     * <p>Nếu là bản Tablet thì gồm 4 cột.</p>
     */
    private void setupLayoutManager() {
        // This is the grid's span count in a vertical layout: 4 columns on tablet and a single
        // column (a plain list) on handheld.
        int rowCount = isTablet ? 4 : 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), rowCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Làm mới dữ liệu khi kéo refresh layout.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.my_primary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // <editor-fold defaultstate="collapsed" desc="Override">
            @Override
            public void onRefresh() {
                try {
                    // A refresh gesture is ignored while the layout is not on screen.
                    if (!refreshLayout.isShown()) {
                        return;
                    }
                    initData();
                    // The indicator is cleared on the next pass of the message loop after initData
                    // is started, without waiting for fillData.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });

                } catch (Exception ex) {

                    MISACommon.logException(ex);
                }
            }
            // </editor-fold>
        });
    }

    /**
     * hiện không có dữ liệu
     */
    private void showNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gán adapter cho spinner tìm kiếm
     */
    private void updateView() {
        searchSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    protected String getTAG() {

        return AllReceiptFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_all_receipt;
    }

    @Override
    protected void initView(View view) {
        //init all view from layout
        clearButton = (ImageView) view.findViewById(R.id.frag_add_order_imgClear);
        // The clear button is handled in onClick, where it either clears the text or opens the
        // keyboard.
        clearButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvcAllOrder);
        searchSpinner = (Spinner) view.findViewById(R.id.spnChoose);
        noDataLayout = (LinearLayout) view.findViewById(R.id.frag_receipt_lnNodata);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_order_srlOrder);
        searchInput = (AutoCompleteForRecycleViewAllOrder) view.findViewById(R.id.frag_all_receipt_txtSearch);
        View iVSearch = view.findViewById(R.id.ivSearch);
        // The search icon exists only in some layouts, hence the null check.
        if (iVSearch != null) {
            iVSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.requestFocus();
                    // The keyboard is shown in a posted runnable so it runs after the focus
                    // request has been handled.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            MISACommon.showKeyboard(searchInput, getActivity());
                        }
                    });
                }
            });
        }

        // Only the handheld layout holds the no-connection area. Both branches report the same
        // screen name to the app helper.
        if (!isTablet) {
            //có layout no connect ở bản handheld.
            setupNoConnection(view);
            //region event: Vào màn hình Danh sách phiếu tạm tính.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(),
                    "Màn hình danh sách phiếu tạm tính",
                    "Màn hình danh sách phiếu tạm tính");
            //endregion
        } else {
            //region event: Vào màn hình Danh sách phiếu tạm tính.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(),
                    "Màn hình danh sách phiếu tạm tính",
                    "Màn hình danh sách phiếu tạm tính");
            //endregion
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The order matters: the adapter must exist before setupListeners and searchInput use
            // it, and initData fills it later through fillData.
            setupRefresh();
            receiptAdapter = new RecycleViewAllReceiptAdapter(getActivity());
            setupLayoutManager();
            setupListeners();
            initSpinner();
            updateView();
            initData();
            // The search view gets both the RecyclerView and the adapter, and reports text changes
            // back through this fragment's OnKeySearchChange methods.
            searchInput.initSearch(true, this, getActivity());
            searchInput.setRecyclerView(recyclerView);
            searchInput.setAdapter(receiptAdapter);
            // This first check reflects the adapter before the load has filled it; fillData and
            // onChangedData update the empty state again once data arrives.
            if (receiptAdapter.getItemCount() == 0) {
                showNoData();
            } else {
                hideNoData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read from a resource bool, so the value depends on the device configuration. It is set
        // in onAttach, before initView, setupLayoutManager and the click handlers read it.
        isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            // Only the tablet build is cast to MainActivity; on handheld mainActivity stays null
            // and updateCount uses EventBus instead.
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_add_order_imgClear:
                try {
                    // The same button serves two purposes: with an empty box it focuses the search
                    // and opens the keyboard, and otherwise it only clears the text.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        searchInput.requestFocus();
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                MISACommon.showKeyboard(searchInput, getActivity());
                            }
                        });
                    } else {
                        searchInput.clearText();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered in onCreate and unregistered in onDestroy, so OnLoadSAInvoice reloads
            // reach this fragment for its whole life, even while its view is gone.
            EventBus.getDefault().register(this);
            invoices = new ArrayList<>();

            // On handheld, clicks on invoices are forwarded to this parent, so the fragment is
            // expected to sit inside a ReceiptContainerFragment.
            parentCallback = (ReceiptContainerFragment) getParentFragment();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Another screen posts OnLoadSAInvoice to make this list reload from the database.
     */
    @Subscribe
    public void onEvent(OnLoadSAInvoice onLoadSAInvoice) {
        try {
            initData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * <p>Cập nhật số lượng phiếu tạm tính.</p>
     */
    public void updateCount() {
        // Tablet sets the pending-order badge on MainActivity directly. Handheld posts
        // OnProvisionalVoucherCountChangeEvent with the same adapter count for whoever shows it.
        if (isTablet) {
            if (mainActivity != null && receiptAdapter != null) {
                mainActivity.setPendingOrderBadge(receiptAdapter.getItemCount());
            }
        } else {
            EventBus.getDefault().post(new OnProvisionalVoucherCountChangeEvent(receiptAdapter.getItemCount()));
        }

    }

    @Override
    public void textSearchAction(int position, String keySearch) {
        // The icon follows the text: the clear icon while there is a keyword, and the search icon
        // when the box is empty.
        if (!TextUtils.isEmpty(keySearch))
            clearButton.setImageResource(R.drawable.ic_clear_dark);
        else
            clearButton.setImageResource(R.drawable.ic_search);
    }

    @Override
    public void onFinish(int position) {

    }
}
