/*
 * Declares the actions on one split order card: finishing or reopening its edit, and checking that
 * it holds a chosen item.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter;

import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

public interface SplitOrderItemAdaptPresenter {

	void onDoneSplitOrder(SplitOrderWrapper splitOrder);

	void onEditSplitOrder(SplitOrderWrapper splitOrder);

	void onAddNewSplitOrder();

	void onDeleteSplitOrder();

	boolean isValidateOrderDetail(SplitOrderWrapper splitOrderWrapper);
}
