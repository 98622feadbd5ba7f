/*
 * Shows the other open orders that the current order can be merged with, and exposes the one the
 * user picks through getSelectedOrder. initView decodes the current order from the "ORDER"
 * argument and binds the views. onActivityCreated then builds the search-type spinner, shows or
 * hides the area panel, loads orders for one area or for the whole restaurant, and wires the
 * search box to the order adapter. Every load goes through filterSelectedOrder, which drops the
 * current order and re-marks the previously picked one. So currentOrder must be decoded before any
 * load; if it is null, that filter fails on a non-empty list, the error is logged and the list
 * stays unfiltered.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.MergeOrderAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.adapter.AreaAdapter;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Giao diện ghép đơn
 */
public class MergeOrderFragment extends BaseFragment implements View.OnClickListener
        , OnKeySearchChange {
    private AutoCompleteForRecycleViewAllOrder searchView;
    private MergeOrderAdapter orderAdapter;
    private RecyclerView orderRecyclerView;
    private TextView infoText;
    /**
     * List currently bound to orderAdapter; each load replaces it, or keeps the previous one when
     * an area query returns no list.
     */
    private List<Order> orders;
    private List<Area> areas;
    private UnitSpinnerAdapter2 spinnerAdapter;
    private Spinner searchTypeSpinner;
    private RecyclerView areaRecyclerView;
    private LinearLayout allRestaurantLayout;
    private LinearLayout areaLayout;
    private AreaAdapter areaAdapter;
    private ImageView clearButton;
    /**
     * Order being merged into, decoded in initView; every loaded list is stripped of orders with
     * its ID.
     */
    private Order currentOrder;
    /**
     * Merge target chosen by the user, or null when none is chosen; set only by the order click
     * listener and re-marked on each reload.
     */
    private Order selectedOrder;

    /**
     * Used by the all-restaurant button in onClick.
     */
    private void reloadAllRestaurantOrders() {
        try {
            loadAllRestaurantOrders();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hide all restaurant layout
     */
    private void hideAllRestaurantLayout() {
        allRestaurantLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
    }

    /**
     * loadOrdersByArea
     */
    private void loadOrdersByArea(String areaID) {
        // Starting with an empty object keeps serviceOutputData non-null if the query throws, so
        // the getListOrder check below cannot fail on a null object.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        try {
            serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTabletMergeOrder(areaID);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // With no list returned, orders keeps its previous contents and those are re-bound below.
        if (serviceOutputData.getListOrder() != null) {
            orders = serviceOutputData.getListOrder();
            filterSelectedOrder(orders);
        }
        orderAdapter.setListOriginal(orders);
        // Clearing the search text drops any filter typed against the previous list.
        searchView.setText("");
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * loadAllRestaurantOrders
     */
    private void loadAllRestaurantOrders() {
        try {
            orders = SQLiteAreaBL.getInstance().getListOrderAllRestaurantForSplitOrder();
            filterSelectedOrder(orders);
            orderAdapter.setListOriginal(orders);
            searchView.setText("");
            if (areaAdapter != null) {
                // -1 removes the area highlight, since the list now spans every area.
                areaAdapter.setSelectedPosition(-1);
                areaAdapter.notifyDataSetChanged();
            }
            orderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * create Search Type Adapter
     */
    private void createSearchTypeAdapter() {
        try {
            List<ItemSpinner> items = new ArrayList<>();

            // The IDs 1 (table) and 0 (order) are what the spinner listener in onActivityCreated
            // switches on. The table entry is added first, so it sits at spinner position 0 and is
            // the initial selection.
            ItemSpinner item1 = new ItemSpinner(1, getString(R.string.move_item_label_find_table),
                    getString(R.string.move_item_hint_find_by_table));
            items.add(item1);
            ItemSpinner item0 = new ItemSpinner(0, getString(R.string.move_item_label_find_order),
                    getString(R.string.move_item_hint_find_by_order));
            items.add(item0);

            spinnerAdapter = new UnitSpinnerAdapter2(getActivity(), items);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static MergeOrderFragment newInstance(Order currentOrder, OrderDetail selectedOrderDetail) {
        MergeOrderFragment fragment = new MergeOrderFragment();

        Bundle args = new Bundle();
        // Only "ORDER" is read back, in initView; "ORDER_DETAIL" is stored but not read in this
        // class.
        args.putString("ORDER", GsonHelper.getGson().toJson(currentOrder));
        args.putString("ORDER_DETAIL", GsonHelper.getGson().toJson(selectedOrderDetail));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setup area list
     */
    private void setupAreaList() {
        areaAdapter = new AreaAdapter(getActivity());
        areaAdapter.setData(areas);
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // The area ID is looked up by the clicked position, and the adapter's current rows
                // are emptied before that area's orders are loaded into it.
                String areaID = areaAdapter.getData().get(position).getAreaID();
                orderAdapter.getData().clear();
                loadOrdersByArea(areaID);
            }
        });
        areaRecyclerView.setHasFixedSize(true);
    }

    /**
     * load area
     */
    private void loadAreas() {
        try {
            // A null areaAdapter means showAreaLayout never ran, so only the whole-restaurant list
            // loads and the area RecyclerView is left without an adapter.
            if (areaAdapter == null) {
                loadAllRestaurantOrders();
                return;
            }
            List<Area> listArea = AreaStatisticsBL.getAreas();
            if (listArea == null || listArea.isEmpty()) {
                areaAdapter.setSelectedPosition(-1);
                loadAllRestaurantOrders();
            } else {
                areaAdapter.clear();
                //Lấy ngoại trừ khu vực đầu tiên
                areaAdapter.addAll(listArea.subList(1, listArea.size()));
                // Whenever a current order is set, this branch resets the selection to -1, so the
                // check below then loads the whole restaurant.
                if (currentOrder != null) {
                    if (areaAdapter.getData() != null && !areaAdapter.getData().isEmpty()) {
                        for (int i = 0; i < areaAdapter.getData().size(); i++) {
                            areaAdapter.setSelectedPosition(-1);
                        }
                    } else {
                        areaAdapter.setSelectedPosition(-1);
                    }
                }
                // A selection can survive only when currentOrder is null; in that case only that
                // area's orders are loaded.
                if (areaAdapter.getSelectedPosition() > -1) {
                    loadOrdersByArea(
                            areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID());
                } else {
                    loadAllRestaurantOrders();
                }
            }
            areaAdapter.notifyDataSetChanged();
            // The adapter is attached only after its data has been filled.
            areaRecyclerView.setAdapter(areaAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * setupSearchHint
     */
    private void setupSearchHint() {
        try {
            // MainActivity.shouldShowMap decides whether the area panel and table search are
            // offered; the hint names only the searches that are available.
            if (MainActivity.shouldShowMap()) {
                showAreaLayout();
                searchView.setHint(R.string.merge_order_hint_enter_table_or_order);
            } else {
                hideAllRestaurantLayout();
                searchView.setHint(R.string.merge_order_hint_enter_order);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * showAreaLayout
     */
    private void showAreaLayout() {
        try {
            allRestaurantLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            // The area list is wired up only when the panel is shown; on unsupported devices
            // areaAdapter stays null, and loadAreas then loads all restaurant orders without it.
            setupAreaList();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lọc đơn hiện tại và đánh dấu đơn đang chọn
     */
    private void filterSelectedOrder(List<Order> orderList) {
        try {
            // Walking backwards means removing at i never shifts an index still to be visited.
            // Every entry with the current order's ID is removed, duplicates included.
            for (int i = orderList.size() - 1; i >= 0; i--) {
                if (currentOrder.getOrderID().equals(orderList.get(i).getOrderID())) {
                    orderList.remove(i);
                }
            }
            if (selectedOrder != null) {
                // Only the first match is flagged; flags already set on other orders are not
                // cleared here.
                for (int i = 0; i < orderList.size(); i++) {
                    Order order = orderList.get(i);
                    if (selectedOrder.getOrderID().equals(order.getOrderID())) {
                        order.setIsSelected(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Lấy đơn đang được chọn
    public Order getSelectedOrder() {
        return selectedOrder;
    }

    @Override
    protected void initView(View view) {
        try {
            // Without arguments currentOrder stays null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                String selectOrder = bundle.getString("ORDER");
                currentOrder = GsonHelper.getGson().fromJson(selectOrder, Order.class);
            }
            areas = new ArrayList<>();
            // The adapter and the empty lists exist before any load, so the load methods in
            // onActivityCreated always have targets.
            orderAdapter = new MergeOrderAdapter(getActivity());
            orders = new ArrayList<>();
            orderRecyclerView = (RecyclerView) view.findViewById(R.id.dialog_mergo_order_recycleview);
            areaRecyclerView = (RecyclerView) view.findViewById(R.id.dialog_mergo_order_recycleview_area);
            allRestaurantLayout = (LinearLayout) view.findViewById(R.id.dialog_merge_order_layoutAllRestaurant);
            areaLayout = (LinearLayout) view.findViewById(R.id.dialog_mergo_order_layout_recycleview_area);
            clearButton = (ImageView) view.findViewById(R.id.frag_all_product_imgClear);
            clearButton.setOnClickListener(this);
            searchView = (AutoCompleteForRecycleViewAllOrder) view.findViewById(R.id.frag_all_product_txtSearch);
            orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
            View buttonAllRestaurant = view.findViewById(R.id.dialog_merge_order_allRestaurant);
            buttonAllRestaurant.setOnClickListener(this);
            searchTypeSpinner = (Spinner) view.findViewById(R.id.spnChooseAllOrder);
            infoText = (TextView) view.findViewById(R.id.dialog_mergo_order_tvInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            createSearchTypeAdapter();
            ArrayList<Order> newOrders = new ArrayList<>();
            newOrders.add(currentOrder);
            // This must run before loadAreas, because showAreaLayout creates areaAdapter. In the
            // reverse order, loadAreas would always take its null-adapter branch.
            setupSearchHint();
            loadAreas();
            // orders now holds whatever loadAreas loaded, or the empty list from initView if
            // loading failed.
            orderAdapter.setListOriginal(orders);
            orderAdapter.setEmptyView(infoText);
            // Orders are laid out four per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
            orderRecyclerView.setLayoutManager(gridLayoutManager);
            searchView.setRecyclerView(orderRecyclerView);
            searchView.setAdapter(orderAdapter);
            // Passing this as the OnKeySearchChange listener is what lets textSearchAction swap
            // the clear icon as the user types.
            searchView.initSearch(true, this, getActivity());
            orderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    Order order = orderAdapter.getData().get(position);
                    // The order's isSelected flag at click time decides: a selected order becomes
                    // the merge target, and a deselected one clears it.
                    if (order.isIsSelected()) {
                        selectedOrder = order;
                    } else {
                        selectedOrder = null;
                    }
                }
            });
            searchTypeSpinner.setAdapter(spinnerAdapter);
            searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The old query is cleared before the search type changes.
                        searchView.clearText();
                        ItemSpinner item = spinnerAdapter.getItem(position);
                        int itemID = item.getId();
                        // IDs other than 0 and 1 leave the hint and search type unchanged.
                        switch (itemID) {
                            case 0:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 1:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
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

    @Override
    protected int getLayout() {
        return R.layout.fragment_exists_order;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_merge_order_allRestaurant:
                try {
                    reloadAllRestaurantOrders();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.frag_all_product_imgClear: {
                try {
                    // The clear button doubles as a search button. On empty text it focuses the
                    // box, and posting the keyboard call defers it until after the focus request.
                    // Otherwise it clears the text.
                    if (TextUtils.isEmpty(searchView.getText().toString())) {
                        searchView.requestFocus();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                MISACommon.showKeyboard(MergeOrderFragment.this.searchView,
                                        getActivity());
                            }
                        });
                    } else {
                        this.searchView.clearText();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            }
        }
    }

    @Override
    public void textSearchAction(int count, String text) {
        // The cancel icon shows while there is text and the search icon otherwise, matching the
        // two branches in onClick.
        if (!TextUtils.isEmpty(text)) {
            clearButton.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearButton.setImageResource(R.drawable.ic_search);
        }
    }

    @Override
    public void onFinish(int totalItem) {
    }
}
