/*
 * Presenter contract for the hand-over order screen: classify an order into a screen status per
 * login role, build the status and search-type spinner items, load orders, filter them by status,
 * and expose the last loaded list.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public interface HandOverOrderPresenter {

    EOrderStatus getEOrderStatusByOrderType(LoginRoleType roleType, HandOverOrder orderType);

    List<ItemSpinner> getOrderStatusList(LoginRoleType roleType);

    List<ItemSpinner> getSearchTypeList(EOrderStatus eOrderStatus);

    void loadData(LoginRoleType roleType);

    void loadData(LoginRoleType roleType, EOrderStatus eOrderStatus);

    List<HandOverOrder> getHandOverOrderList();
}
