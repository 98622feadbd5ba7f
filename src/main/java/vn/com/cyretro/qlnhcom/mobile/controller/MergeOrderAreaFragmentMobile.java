/*
 * Shows the orders that can be merged with the current order in a two-column grid, filtered by
 * area. Callers supply the current order, the parent merge fragment and the area list through the
 * setters before the view is built. initView and loadData both fall back to the first area when
 * none is selected, and onViewCreated triggers the first load. Tapping the area row opens a picker
 * whose choice updates the selected area and its label, then reloads the grid. showOrders keeps
 * only orders that are not canceled or paid and copies each order's check state from the parent
 * fragment's wrappers, so ticks survive a change of area.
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

import java.util.ArrayList;
import java.util.List;

import adapter.MergeOrderAdapter;

import base.BaseFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.Order;

public class MergeOrderAreaFragmentMobile extends BaseFragment {
    private Order order;
    private RecyclerView recyclerView;
    private TextView arenaLabel;
    private MergeOrderAdapter orderAdapter;
    private MergeOrderMainFragmentMobile mergeFragment;
    private Area defaultArea;
    private List<Area> areas;

    /**
     * Opens the area picker over the current area list, passing as its current text the default
     * area's description, or its name when the description is empty; defaultArea must have been
     * set through setAreas before the row is tapped.
     */
    private class AreaClickListener implements View.OnClickListener {
        AreaClickListener() {
        }

        @Override
        public void onClick(View v) {
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            String nowString = !TextUtils.isEmpty(
                    MergeOrderAreaFragmentMobile.this.defaultArea.getDescription()
            ) ? MergeOrderAreaFragmentMobile.this.defaultArea.getDescription() : MergeOrderAreaFragmentMobile.this.defaultArea.getAreaName();

            MobileSelectAreaDialog mobileSelectAreaDialog = new MobileSelectAreaDialog(
                    v.getContext(), MergeOrderAreaFragmentMobile.this.areas, nowString);
            mobileSelectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                @Override
                public void onSelected(Area area) {
                    // A choice that is null or has no area ID is ignored, so the label and the
                    // grid stay as they were.
                    if (area != null && area.getAreaID() != null) {
                        MergeOrderAreaFragmentMobile.this.selectedArea = area;
                        if (!TextUtils.isEmpty(area.getDescription())) {
                            MergeOrderAreaFragmentMobile.this.arenaLabel.setText(area.getDescription());
                        } else {
                            MergeOrderAreaFragmentMobile.this.arenaLabel.setText(area.getAreaName());
                        }
                        MergeOrderAreaFragmentMobile.this.loadOrdersForArea(area.getAreaID());
                    }
                }
            });
            mobileSelectAreaDialog.dialog.show();
        }
    }

    /**
     * Null until setSelectedArea, initView, loadData or a picker choice sets it; once set,
     * initView and loadData keep it rather than resetting to the first area.
     */
    private Area selectedArea = null;

    /**
     * Any exception from the lookup or the display is printed and swallowed, so a failed load
     * leaves the grid showing its previous contents.
     */
    private void loadOrders(String str) {
        try {
            List<Order> ordersForMerge = getOrdersForMerge(str, order);
            showOrders(ordersForMerge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadOrdersForArea(String areaId) {
        loadOrders(areaId);
    }

    /**
     * A null area ID queries merge candidates from all areas; otherwise only the given area is
     * queried. The current order must already be set through setOrder, since its ID is compared
     * against every candidate.
     */
    private List<Order> getOrdersForMerge(String str, Order order) {
        List<Order> allOrderForMergeOrder;
        if (str != null) {
            allOrderForMergeOrder = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder(str);
        } else {
            allOrderForMergeOrder = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder();
        }
        // Exclude the current order from the merge candidates
        for (int i = allOrderForMergeOrder.size() - 1; i >= 0; i--) {
            // The loop runs from the end so remove(i) only shifts entries already checked; for [A,
            // current, C], index 2 keeps C, index 1 removes the current order, index 0 keeps A,
            // giving [A, C].
            if (order.getOrderID().equals(allOrderForMergeOrder.get(i).getOrderID())) {
                allOrderForMergeOrder.remove(i);
            }
        }
        return allOrderForMergeOrder;
    }

    @Override
    public void initView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tvArena);
        this.arenaLabel = textView;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layoutArenas);
        List<Area> list = this.areas;
        // With at least one area, the first becomes the selection if none exists yet and the label
        // shows its description, or its name when that is empty; with no areas, the picker row is
        // hidden (8 is View.GONE).
        if (list != null && list.size() > 0) {
            if (this.selectedArea == null) {
                this.selectedArea = this.areas.get(0);
            }
            if (!TextUtils.isEmpty(this.selectedArea.getDescription())) {
                this.arenaLabel.setText(this.selectedArea.getDescription());
            } else {
                this.arenaLabel.setText(this.selectedArea.getAreaName());
            }
        } else {
            relativeLayout.setVisibility(8);
        }
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerMapObject);
        view.findViewById(R.id.layoutDescription).setVisibility(8);
        // Two spans laid out vertically (1 is VERTICAL) and not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, 1, false);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The listener is attached even when the row is hidden, but a hidden row cannot be tapped.
        relativeLayout.setOnClickListener(new AreaClickListener());
        ((TextView) view.findViewById(R.id.tvStatus3)).setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_fragment;
    }

    /**
     * Picks the area to load in priority order: the selected area (defaulting to the first in the
     * list), then the default area's ID, then null, which loads candidates from every area.
     */
    public void loadData() {
        String areaID;
        if (this.areas != null && this.areas.size() > 0) {
            if (this.selectedArea == null) {
                this.selectedArea = this.areas.get(0);
            }
            areaID = this.selectedArea.getAreaID();
        } else if (this.defaultArea != null && this.defaultArea.getAreaID() != null) {
            areaID = this.defaultArea.getAreaID();
        } else {
            areaID = null;
        }
        loadOrdersForArea(areaID);
    }

    public void setSelectedArea(Area area) {
        this.selectedArea = area;
    }

    /**
     * A null area leaves all fields unchanged. Otherwise the given list is kept by reference and
     * changed in place. For example, [X, Y] with a default area D that has a map becomes [D, X,
     * Y], so D is the first-area fallback. The list must be non-null whenever the area is.
     */
    public void setAreas(List<Area> list, Area area) {
        if (area != null) {
            this.defaultArea = area;
            this.areas = list;
            if (list.size() > 0 && area.isHasMap()) {
                this.areas.add(0, this.defaultArea);
            }
        }
    }

    /**
     * Must be set before the first showOrders, which reads its wrappers and hands it to the
     * adapter only when the adapter is first created.
     */
    public void setMergeFragment(MergeOrderMainFragmentMobile mergeOrderMainFragmentMobile) {
        this.mergeFragment = mergeOrderMainFragmentMobile;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadData();
    }

    /**
     * Builds a new list and leaves the input untouched; every status other than CANCELED or PAID
     * is kept.
     */
    private List<Order> filterActiveOrders(List<Order> list) {
        ArrayList<Order> arrayList = new ArrayList<>();
        for (Order order : list) {
            if (order.getEOrderStatus() != OrderStatus.CANCELED && order.getEOrderStatus() != OrderStatus.PAID) {
                arrayList.add(order);
            }
        }
        return arrayList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * The adapter is created once and reused, so the parent fragment passed to it is the one set
     * at the first call. Each reload replaces the adapter's data with fresh wrappers.
     */
    public void showOrders(List<Order> list) {
        List<Order> vecOrders = filterActiveOrders(list);
        if (this.orderAdapter == null) {
            MergeOrderAdapter mergeOrderAdapter = new MergeOrderAdapter(getContext());
            this.orderAdapter = mergeOrderAdapter;
            mergeOrderAdapter.setMergeFragment(this.mergeFragment);
        }
        List<OrderWrapper> arrayList = new ArrayList<>();
        for (Order order : vecOrders) {
            OrderWrapper orderWrapper = new OrderWrapper(order);
            // Each candidate is compared with every parent wrapper; if several wrappers share its
            // order ID, the last match decides the check state. Orders with no match keep the
            // wrapper's default state.
            if (this.mergeFragment.getOrderWrappers() != null) {
                for (OrderWrapper parentWrapper : this.mergeFragment.getOrderWrappers()) {
                    if (parentWrapper.getOrder().getOrderID().equals(order.getOrderID())) {
                        orderWrapper.setCheck(parentWrapper.isCheck());
                    }
                }
            }
            arrayList.add(orderWrapper);
        }
        this.orderAdapter.setData(arrayList);
        // The adapter is set on the grid again after every reload.
        this.recyclerView.setAdapter(this.orderAdapter);
    }
}
