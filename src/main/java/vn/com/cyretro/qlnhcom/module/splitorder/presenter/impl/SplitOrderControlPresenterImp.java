/*
 * Builds a tab title from a split order's number and table name and pushes it to the attached
 * activity. The title is the order number, plus " - ", the localized table label and the table
 * name when a table name exists.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.object.Order;

public class SplitOrderControlPresenterImp extends BasePresenter<SplitOrderControlActivity> implements SplitOrderControlPresenter {
	@Override
	public void onStartInit() {

	}

	@Override
	public void updateTitleSplitOrder(Order orderSplit, int position) {
		// The title stays null when the order number is empty, even if a table name exists, and
		// that null is still passed to the view.
		String title = null;
		if (!MISACommon.isNullOrEmpty(orderSplit.getOrderNo())) {
			title = orderSplit.getOrderNo();
			if (!MISACommon.isNullOrEmpty(orderSplit.getTableName())) {
				title += " - " + MyApplication.getAppContext().getString(R.string.common_label_table) + " " + orderSplit.getTableName();
			}
		}

		// The view may already be detached, so the update is skipped when no view is attached.
		if (getMvpView() != null) {
			getMvpView().updateTitleSplitOrder(title, position);
		}
	}
}
