package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;

/**
 * Trang danh sách phiếu gửi bếp/bar (đã gửi, chưa gửi, nhắc món) của lịch sử gửi bếp. The screen
 * that holds the pages searches the list of the page on screen and shows the result through
 * refreshOrderList; the page's own list stays whole for the next search.
 */
public abstract class BaseOrderListFragment extends BaseFragment {

    /**
     * Danh sách phiếu của trang (không lọc)
     */
    public abstract List<OrderHistorySendKitchenBar> getOrderItems();

    /**
     * View báo không có dữ liệu
     */
    public abstract TextView getEmptyView();

    /**
     * Adapter hiển thị danh sách phiếu; null before the page's view exists
     */
    public abstract AbstractListAdapter<OrderHistorySendKitchenBar, ?> getListAdapter();

    /**
     * Hiển thị danh sách phiếu (ví dụ kết quả tìm kiếm) và báo không có dữ liệu khi rỗng
     */
    public void refreshOrderList(List<OrderHistorySendKitchenBar> orders) {
        try {
            AbstractListAdapter<OrderHistorySendKitchenBar, ?> adapter = getListAdapter();
            if (adapter == null) {
                return;
            }
            adapter.setData(orders);
            TextView emptyView = getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
