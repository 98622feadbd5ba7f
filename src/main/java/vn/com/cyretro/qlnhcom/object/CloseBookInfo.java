/*
 * Bundles the results of one close book into a single holder: a header record, its detail rows,
 * promotion rows, invoice counts keyed by order type, and revenue figures keyed by string. The
 * constructor stores each argument as given, and every getter hands back that same reference. A
 * caller that changes a returned list or map therefore changes the state seen by every other
 * holder of this object. No argument is checked, so any field may be null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;

/**
 * Thông tin tổng hợp của close book
 */
public class CloseBookInfo {

    private CloseBookBase closeBookBase;
    private List<CloseBookDetailBase> closeBookDetailBaseList;
    private List<PromotionCloseBook> promotionCloseBooks;
    /**
     * Values are boxed Double counts, so an order type with no entry yields null from get rather
     * than zero.
     */
    private Map<OrderType, Double> orderTypeInvoiceCount;
    private Map<String, Double> commonRevenue;


    /**
     * Keeps the caller's collections rather than copies, so later edits to them show through the
     * getters.
     */
    public CloseBookInfo(CloseBookBase closeBookBase, List<CloseBookDetailBase> closeBookDetailBaseList,
                         List<PromotionCloseBook> promotionCloseBooks,
                         Map<OrderType, Double> orderTypeInvoiceCount,
                         Map<String, Double> commonRevenue) {
        this.closeBookBase = closeBookBase;
        this.closeBookDetailBaseList = closeBookDetailBaseList;
        this.promotionCloseBooks = promotionCloseBooks;
        this.orderTypeInvoiceCount = orderTypeInvoiceCount;
        this.commonRevenue = commonRevenue;
    }

    public CloseBookBase getCloseBookBase() {
        return closeBookBase;
    }

    public List<CloseBookDetailBase> getCloseBookDetailBaseList() {
        return closeBookDetailBaseList;
    }

    public Map<String, Double> getCommonRevenue() {
        return commonRevenue;
    }

    public Map<OrderType, Double> getOrderTypeInvoiceCount() {
        return orderTypeInvoiceCount;
    }

    public List<PromotionCloseBook> getPromotionCloseBooks() {
        return promotionCloseBooks;
    }

    public void setCloseBookBase(CloseBookBase closeBookBase) {
        this.closeBookBase = closeBookBase;
    }

    public void setCloseBookDetailBaseList(List<CloseBookDetailBase> closeBookDetailBaseList) {
        this.closeBookDetailBaseList = closeBookDetailBaseList;
    }

    public void setCommonRevenue(Map<String, Double> commonRevenue) {
        this.commonRevenue = commonRevenue;
    }

    public void setOrderTypeInvoiceCount(Map<OrderType, Double> orderTypeInvoiceCount) {
        this.orderTypeInvoiceCount = orderTypeInvoiceCount;
    }

    public void setPromotionCloseBooks(List<PromotionCloseBook> promotionCloseBooks) {
        this.promotionCloseBooks = promotionCloseBooks;
    }
}
