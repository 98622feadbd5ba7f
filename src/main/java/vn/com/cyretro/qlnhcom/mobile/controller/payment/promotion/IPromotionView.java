/*
 * Adds nothing to MvpView, only a distinct type for this screen.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion;

import vn.com.cyretro.mvpframework.base.MvpView;

public interface IPromotionView extends MvpView {
}
