/*
 * Declares the presenter contract that builds titles for split order tabs.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter;

import vn.com.cyretro.qlnhcom.object.Order;

public interface SplitOrderControlPresenter {
	public void onStartInit();

	void updateTitleSplitOrder(Order order, int position);
}
