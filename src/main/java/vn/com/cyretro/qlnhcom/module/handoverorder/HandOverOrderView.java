/*
 * Callbacks the hand-over presenter drives: filling the status and search-type spinners, showing
 * an order list, updating the selected-count text, and supplying the label strings the presenter
 * puts into spinner items.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

interface HandOverOrderView extends MvpView {
    void loadOrderStatusSpinner(List<ItemSpinner> orderStatusList);

    void loadSearchTypeSpinner(List<ItemSpinner> searchTypeList);

    void loadData(List<HandOverOrder> handOverOrderList);

    void updateTotalSelected(String totalSelected);

    String getLabelByOrderStatusSpinner(EOrderStatus eOrderStatus);

    String getLabelBySearchTypeSpinner(SearchType searchType);
}
