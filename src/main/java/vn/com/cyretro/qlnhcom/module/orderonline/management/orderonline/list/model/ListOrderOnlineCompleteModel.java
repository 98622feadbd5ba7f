/*
 * Fetches online orders for a date range through CommonService.getListOrderOnlineConfirmed and
 * hands the listener only those that the local SQLite store does not report as processing.
 * fetchListOrderOnline turns the DateRange into start and end timestamp strings and sends them
 * with the cached branch ID. On response it passes the orders through selectListOrderNotProcessing
 * before calling onSuccess, and every error path ends in onFailed.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class ListOrderOnlineCompleteModel extends ListOrderOnlineModel {
    /**
     * Joins the order IDs with semicolons, so IDs A, B and C become "A;B;C", and asks
     * SQLiteOrderBL which of them are processing; the kept orders stay in their input order in a
     * new list.
     */
    private List<OrderOnline> selectListOrderNotProcessing(List<OrderOnline> lstOrderNotProcess) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lstOrderNotProcess.size(); i++) {
            OrderOnline id = lstOrderNotProcess.get(i);
            sb.append(id.getOrderOnlineID());

            // No separator is added after the last ID, so the string has no trailing semicolon.
            if (i != lstOrderNotProcess.size() - 1) {
                sb.append(";");
            }
        }

        String listID = SQLiteOrderBL.getInstance().selectListOrderOnlineIsProcessing(sb.toString());

        // The test is a substring search on the returned string: an order is kept only when its ID
        // appears nowhere inside it.
        Predicate<OrderOnline> idNotProcessing = id -> !listID.contains(id.getOrderOnlineID());

        return new ArrayList<>(CollectionUtils.select(lstOrderNotProcess, idNotProcessing));
    }

    @Override
    public void fetchListOrderOnline(DateRange filter, ICommonListener<List<OrderOnline>> listener) {
        try {
            Calendar cal = Calendar.getInstance();
            String fromDate;
            String toDate;
            // Filter values are compared with ==, so a null filter, like any value other than
            // these three days, falls through to the seven-day branch.
            if (filter == DateRange.TODAY) {
                fromDate = DateTimeUtils.formatStartOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateTimeUtils.formatEndOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (filter == DateRange.YESTERDAY) {
                cal.add(Calendar.DATE, -1);
                fromDate = DateTimeUtils.formatStartOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateTimeUtils.formatEndOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (filter == DateRange.THE_DAY_BEFORE_YESTERDAY) {
                cal.add(Calendar.DATE, -2);
                fromDate = DateTimeUtils.formatStartOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateTimeUtils.formatEndOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else {
                // The end time is taken before cal is moved back. The range therefore runs from
                // the start of the day seven days ago to the end of today, eight calendar days in
                // all.
                toDate = DateTimeUtils.formatEndOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                cal.add(Calendar.DATE, -7);
                fromDate = DateTimeUtils.formatStartOfDay(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            }

            GetListOrderOnlineHasConfirmParam param = new GetListOrderOnlineHasConfirmParam(MISACommon.getCachedBranchId());
            param.setFromDate(fromDate);
            param.setToDate(toDate);
            CommonService.getInstance().getListOrderOnlineConfirmed(param, new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onError(RequestError error, String message) {
                    listener.onFailed();
                }

                @Override
                public void onResponse(List<OrderOnline> orders) {
                    List<OrderOnline> lstOrderNotProcess = selectListOrderNotProcessing(orders);
                    listener.onSuccess(lstOrderNotProcess);
                }
            });
        } catch (Exception e) {
            listener.onFailed();
            MISACommon.logException(e);
        }
    }
}
