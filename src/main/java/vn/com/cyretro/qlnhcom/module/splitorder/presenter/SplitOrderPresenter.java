/*
 * Declares the presenter contract for the split order screen. It starts from a source order and
 * its split orders, and validates their quantities and invoices. It generates IDs, prepares the
 * orders and saves them. It also exposes the source wrapper and the split list it holds.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

public interface SplitOrderPresenter {

	/**
	 * Declared to throw Exception, so any caller of init must handle a failure.
	 */
	void onStartInit(Order orderSource, List<SplitOrderWrapper> orderAfterSplitList) throws Exception;

	void saveData(SplitOrderWrapper orderSplit, List<SplitOrderWrapper> listAllOrderSplit);

	boolean isExistOrderHasQuantityThenZero(List<SplitOrderWrapper> listOrderSplit);

	boolean isOrderHasInvoice(String orderID) throws Exception;

	void addNewSplitOrder() throws Exception;

	void initDefaultNewOrderSplit() throws Exception;

	void onUpdateOrderDetailSource(SplitOrderWrapper currentOrderSplit, SplitOrderWrapper orderSplitSource);

	boolean isValidateBeforeSaveData(SplitOrderWrapper currentOrderSplit, List<SplitOrderWrapper> listAllOrderSplit);

	/**
	 * The flag tells the implementation whether every split order changed or only the current one.
	 */
	void prepareBeforeSaveData(SplitOrderWrapper currentOrderSplit, List<SplitOrderWrapper> listAllOrderSplit, boolean isAllOrderListChange) throws Exception;

	void generateAutoID(SplitOrderWrapper orderSourceWrapper, List<SplitOrderWrapper> listAllOrderSplit) throws Exception;

	boolean isValidateToChangeStateButtonSave(List<SplitOrderWrapper> listAllOrderSplit);

	boolean isExistDetailChangeQuantity(List<SplitOrderWrapper> listAllOrderSplit);

	SplitOrderWrapper getSplitOrderWrapperSource();

	List<SplitOrderWrapper> getSplitOrderWrapperList();

	void updateQuantityForDetail(SplitOrderWrapper currentOrderSplit, List<SplitOrderWrapper> listAllOrderSplit);
}
