/*
 * Declares the operations of the presenter behind the tabbed split order screen. These cover
 * starting from an order with its split tabs, checking for an invoice, and adding and removing
 * tabs. They also cover generating IDs, and validating, preparing and saving the split against its
 * source wrapper. The last group refreshes the order from the server and merges a newer copy into
 * the source details. Several methods pass checked exceptions on to the caller.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

public interface SplitOrderControlMobilePresenter {

    void onInitStart(Order order, List<SplitOrderTab> splitOrderTabs, boolean isEdit) throws Exception;

    boolean isOrderHasInvoice(String orderID) throws Exception;

    void addNewSplitOrder() throws Exception;

    void removeSplitOrder(SplitOrderTab splitOrderTab, int position) throws Exception;

    boolean isValidateBeforeSaveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> listTabs);

    void saveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> listTab);

    void generateAutoID(List<SplitOrderTab> listTab) throws Exception;

    boolean isExistDetailChangeQuantity(List<SplitOrderTab> listTab);

    void prepareBeforeSaveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> listTab, boolean isSplitForCheckout) throws Exception;

    boolean isExistOrderHasQuantityThenZero(List<SplitOrderTab> listTab);

    void loadOrderDataLatestFromServer(String orderID);

    void onUpdateOrderDetailSource(SplitOrderWrapper sourceOrder, SplitOrderWrapper orderCompare);
}
