/*
 * Lists, in a two-column grid, the orders of one area that can take items split from a given
 * order, leaving out that order and any canceled or paid ones. The caller sets the areas with
 * setAreaData, the source order with setOrder and the holder with setSelectionHolder before
 * onActivityCreated runs. onActivityCreated builds the adapter once and calls loadData, which
 * picks an area id and goes through loadOrdersByArea and getOrdersExcluding to showOrders.
 * showOrders filters and wraps the orders through AsyncDataLoader and then passes them to the
 * adapter. Picking another area in the area dialog runs the same path for that area.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.OrderWrapperAdapter;

import base.BaseFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.Order;

import app.asyncload.AsyncDataLoader;

public class SplitOrderMapFragment extends BaseFragment {

    // Holder
    private SplitExistsOrderFragment selectionHolder;

    // Adapter
    private OrderWrapperAdapter orderAdapter;
    private RecyclerView recyclerView;

    // Data
    private List<Area> areas;
    /**
     * Holds the area passed to setAreaData; its name labels the dialog's default, and its id is
     * used by loadData when there is no area list.
     */
    private Area defaultArea;
    /**
     * Stays null until initView or loadData falls back to the first entry of areas, or until
     * setSelectedArea or the area dialog sets it.
     */
    private Area selectedArea = null;

    // :: NonData
    private TextView areaNameView;
    /**
     * Replaced with a new list on each load in showOrders, then handed to the adapter by fillData.
     */
    List<OrderWrapper> orderWrappers = new ArrayList<>();

    /**
     * A new container is made for each showOrders call; disposing the previous one first, and
     * disposing it again in onDestroy, ends the earlier load's subscriptions.
     */
    private CompositeDisposable disposable;

    /**
     * Reads the order field, so setOrder must have run first; any failure is printed and the grid
     * keeps its old rows.
     */
    private void loadOrdersByArea(String areaId) {
        try {
            showOrders(getOrdersExcluding(areaId, order));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id loads every order in the restaurant for splitting, and any other id loads that
     * area's orders for merging. The loop walks backwards, so removing index i never skips the
     * next element, and every entry with the excluded order's id is dropped.
     */
    private List<Order> getOrdersExcluding(String areaId, Order excludedOrder) {
        List<Order> rs;
        if (areaId != null) {
            rs = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder(areaId);
        } else {
            rs = SQLiteAreaBL.getInstance().getListOrderAllRestaurantForSplitOrder();
        }
        for (int i = rs.size() - 1; i >= 0; i--) {
            Order o = rs.get(i);
            if (excludedOrder.getOrderID().equals(o.getOrderID())) {
                rs.remove(i);
            }
        }
        return rs;
    }

    /**
     * Builds a new list and leaves the input untouched; an order stays unless its status is
     * CANCELED or PAID.
     */
    private List<Order> filterActiveOrders(List<Order> orders) {
        List<Order> rs = new ArrayList<>();
        for (Order o : orders) {
            if (o.getEOrderStatus() != OrderStatus.CANCELED && o.getEOrderStatus() != OrderStatus.PAID) {
                rs.add(o);
            }

        }
        return rs;
    }

    @Override
    public void initView(View view) {
        areaNameView = view.findViewById(R.id.tvArena);
        RelativeLayout llArea = view.findViewById(R.id.layoutArenas);
        // The label shows the description and falls back to the area name. With no area list, the
        // area picker is hidden altogether.
        if (areas != null && areas.size() > 0) {
            if (selectedArea == null) {
                selectedArea = areas.get(0);
            }
            if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                areaNameView.setText(selectedArea.getDescription());
            } else {
                areaNameView.setText(selectedArea.getAreaName());
            }
        } else {
            llArea.setVisibility(View.GONE);
        }
        recyclerView = view.findViewById(R.id.recyclerMapObject);

        View layoutDes = view.findViewById(R.id.layoutDescription);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        layoutDes.setVisibility(View.GONE);
        llArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                String defaultName = !TextUtils.isEmpty(defaultArea.getDescription())
                        ? defaultArea.getDescription()
                        : defaultArea.getAreaName();
                MobileSelectAreaDialog quantityPopupWindow = new MobileSelectAreaDialog(v.getContext(), areas, defaultName);
                quantityPopupWindow.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                    @Override
                    public void onSelected(Area area) {
                        // A pick without an area id is ignored; otherwise the label and selection
                        // are updated and that area's orders are reloaded.
                        if (area != null && area.getAreaID() != null) {
                            selectedArea = area;
                            if (!TextUtils.isEmpty(area.getDescription())) {
                                areaNameView.setText(area.getDescription());
                            } else {
                                areaNameView.setText(area.getAreaName());
                            }
                            loadOrdersByArea(area.getAreaID());
                        }
                    }
                });
                quantityPopupWindow.dialog.show();
            }
        });
        TextView tv = view.findViewById(R.id.tvStatus3);
        tv.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_new_order;
    }

    /**
     * Falls back in order: the selected area, then the first area in the list, then the default
     * area's id. Null makes getOrdersExcluding load the whole restaurant.
     */
    public void loadData() {
        String areaId = null;
        if (areas != null && areas.size() > 0) {
            if (selectedArea == null) {
                selectedArea = areas.get(0);
            }
            areaId = selectedArea.getAreaID();
        } else {
            if (defaultArea != null && defaultArea.getAreaID() != null) {
                areaId = defaultArea.getAreaID();
            }
        }
        loadOrdersByArea(areaId);
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The adapter is made once and reused; recyclerView must already be assigned by
            // initView.
            if (orderAdapter == null) {
                orderAdapter = new OrderWrapperAdapter(getActivity());
                orderAdapter.setController(selectionHolder);
            }
            recyclerView.setAdapter(orderAdapter);
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A null area leaves earlier data in place. The default area is inserted into the caller's
     * list itself, and only when that list is non-empty and the area has a map. For example, [A,
     * B] with default D becomes [D, A, B], so initView then selects D first.
     */
    public void setAreaData(List<Area> data, Area area) {
        if (area == null) {
            return;
        }
        defaultArea = area;
        this.areas = data;
        if (this.areas.size() > 0 && area.isHasMap()) {
            this.areas.add(0, defaultArea);
        }
    }

    public void setSelectionHolder(SplitExistsOrderFragment selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    /**
     * Null input is ignored. loadData builds the wrappers and fillData pushes them into the
     * adapter.
     */
    public void showOrders(List<Order> orders) {
        if (orders == null) return;
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new CompositeDisposable();
        AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    orderAdapter.setData(orderWrappers);
                    orderAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void loadData() {
                try {
                    List<Order> activeOrders = filterActiveOrders(orders);
                    orderWrappers = new ArrayList<>();
                    for (Order o : activeOrders) {
                        OrderWrapper orderWrapper = new OrderWrapper(o);
                        // Copies the check flag from the holder's wrapper when it wraps the same
                        // order id, so a selection survives a reload.
                        if (selectionHolder.getOrderWrapper() != null &&
                                selectionHolder.getOrderWrapper().getOrder().getOrderID().equals(o.getOrderID())) {
                            orderWrapper.setCheck(selectionHolder.getOrderWrapper().isCheck());
                        }
                        orderWrappers.add(orderWrapper);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * The order being split; it is removed from every list that is shown.
     */
    private Order order;
    public void setOrder(Order order) {
        this.order = order;
    }

}
