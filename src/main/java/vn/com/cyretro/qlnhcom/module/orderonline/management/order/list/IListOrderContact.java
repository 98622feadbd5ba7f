/*
 * MVP contract for the order list. The Presenter is attached to a View and a Model, fetches orders
 * for a keyword through Model.getListOrder, and drives the View's loading, empty, error and list
 * states and its total count. The isRefresh flag passes through to displayListOrder.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;

public interface IListOrderContact {
    interface View {
        void displayListOrder(List<OrderWrapper> items, boolean isRefresh);

        void showLoading();

        void hideLoading();

        void showErrorView();

        void showEmptyView();

        void updateTotalOrderCount(int toInt);
    }

    interface Model {
        List<OrderWrapper> getListOrder(String keyword);
    }

    interface Presenter {
        void onAttach(View view, Model model);

        void onDetach();

        void loadData(String key, boolean isRefresh);

        void loadData(String key, boolean isRefresh, boolean showLoading);
    }
}
