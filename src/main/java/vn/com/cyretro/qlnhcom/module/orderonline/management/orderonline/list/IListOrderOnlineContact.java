/*
 * Declares the view, presenter and model contracts for the online-order list. The presenter
 * receives its view and model together through onAttach, paired with onDetach, and offers loadData
 * both with and without a DateRange, each taking a timer-refresh flag. The model hands back orders
 * for a date range through an ICommonListener callback. The view offers loading, error, empty,
 * list and total-count states.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public interface IListOrderOnlineContact {
    interface View {
        void showLoading();

        void updateTotalOrderCount(int orderCount);

        void showErrorView();

        void displayListOrderOnline(List<OrderOnline> orders);
        void hideLoading();

        void showEmptyView();
    }

    interface Presenter {
        void onAttach(IListOrderOnlineContact.View view, IListOrderOnlineContact.Model model);

        void onDetach();

        void loadData(DateRange dateRange, String keyword, boolean isTimerRefresh);

        void loadData(String keyword, boolean isTimerRefresh);

        void search(String keyword);

    }

    interface Model {
        void fetchListOrderOnline(DateRange dateRange, ICommonListener<List<OrderOnline>> callback);
    }
}
