/*
 * Loads online orders through the attached model, keeps the last full result in listOriginal, and
 * shows it on the view filtered by a search keyword. onAttach must supply the view and model
 * before loadData is called. search then refilters the cached list without a new fetch. onDetach
 * clears both references, and callbacks that arrive afterwards return early when they find no
 * view.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.IListOrderOnlineContact;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListOrderOnlinePresenter implements IListOrderOnlineContact.Presenter {
    protected IListOrderOnlineContact.View view;
    protected IListOrderOnlineContact.Model model;

    /**
     * Holds the unfiltered result of the last successful fetch. It is final and is cleared and
     * refilled in place, so search always reads the latest data.
     */
    protected final List<OrderOnline> listOriginal = new ArrayList<OrderOnline>();

    /**
     * Keeps orders whose phone, order code or customer name contains the keyword, checked in that
     * order, after both sides pass through MISACommon.removeAccents and lower-casing; null fields
     * never match. An empty or null keyword returns the same list instance rather than a copy, so
     * search with no keyword hands listOriginal itself to the view.
     */
    protected List<OrderOnline> filterByKeyword(List<OrderOnline> list, String keyword) {
        if (TextUtils.isEmpty(keyword)) return list;
        Predicate<OrderOnline> predicate = t -> {
            String orderCode = t.getOrderOnlineCode();
            String customerName = t.getCustomerName();
            String customerPhone = t.getCustomerTel();
            final String unSignKeyword = MISACommon.removeAccents(keyword).toLowerCase();
            if (customerPhone != null && MISACommon.removeAccents(customerPhone).toLowerCase().contains(unSignKeyword)) {
                return true;
            } else if (orderCode != null && MISACommon.removeAccents(orderCode).toLowerCase().contains(unSignKeyword)) {
                return true;
            } else {
                return customerName != null && MISACommon.removeAccents(customerName).toLowerCase().contains(unSignKeyword);
            }
        };
        return new ArrayList<OrderOnline>(CollectionUtils.select(list, predicate));
    }

    @Override
    public void loadData(String keyword, boolean isViewItem) {
        // Passes a null DateRange and leaves the range to the model; ListOrderOnlineCompleteModel
        // treats null as its seven-day range.
        loadData(null, keyword, isViewItem);
    }

    @Override
    public void search(String keyword) {
        if (view == null) return;
        try {
            view.hideLoading();
            List<OrderOnline> list = filterByKeyword(listOriginal, keyword);
            // The total count is updated only when no keyword is set, so it counts all cached
            // orders rather than the search hits.
            if (MISACommon.isNullOrEmpty(keyword)) {
                view.updateTotalOrderCount(list.size());
            }

            if (CollectionUtils.isEmpty(list)) {
                view.showEmptyView();
            } else {
                view.displayListOrderOnline(list);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            view.hideLoading();
            view.showErrorView();
        }
    }

    @Override
    public void loadData(DateRange filter, String keyword, boolean isViewItem) {
        try {
            // Item-level reloads skip the loading indicator, but hideLoading is still called on
            // success and on failure.
            if (!isViewItem) view.showLoading();
            model.fetchListOrderOnline(filter, new ICommonListener<List<OrderOnline>>() {
                @Override
                public void onSuccess(List<OrderOnline> list) {
                    // The fetch may finish after onDetach. In that case the result is dropped and
                    // listOriginal keeps its old contents.
                    if (view == null) return;

                    listOriginal.clear();
                    listOriginal.addAll(list);

                    view.hideLoading();
                    List<OrderOnline> listFiltered = filterByKeyword(list, keyword);
                    if (MISACommon.isNullOrEmpty(keyword)) {
                        view.updateTotalOrderCount(listFiltered.size());
                    }

                    if (CollectionUtils.isEmpty(listFiltered)) {
                        view.showEmptyView();
                    } else {
                        view.displayListOrderOnline(listFiltered);
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        if (view == null) return;
                        view.hideLoading();
                        view.showErrorView();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            if (view == null) return;
            view.hideLoading();
            view.showErrorView();
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(IListOrderOnlineContact.View view, IListOrderOnlineContact.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onDetach() {
        this.view = null;
        this.model = null;
    }
}
