/*
 * Builds the title for a split order and passes it, with the caller's index, to the attached
 * activity. The title is the order number, followed by the localized table label and the table
 * name when a table name is set.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnhcom.object.Order;

public class PaymentParticularControlPresenterImpl extends BasePresenter<PaymentParticularControlActivity> implements PaymentParticularControlPresenter {

    @Override
    public void onStartInit() {

    }

    @Override
    public void updateTitleSplitOrder(Order order, int index) {
        String titleSplitOrder = null;
        // With no order number the title stays null and is still sent to the view, so a table name
        // alone never yields a title; order "A12" with no table gives just "A12".
        if (!MISACommon.isNullOrEmpty(order.getOrderNo())) {
            if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                titleSplitOrder = order.getOrderNo() + " - " + MyApplication.getAppContext().getString(R.string.common_label_table) + " " + order.getTableName();
            } else {
                titleSplitOrder = order.getOrderNo();
            }
        }

        if (getMvpView() != null) {
            getMvpView().updateTitleSplitOrder(titleSplitOrder, index);
        }
    }
}
