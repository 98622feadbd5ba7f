package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion;

import vn.com.cyretro.mvpframework.base.BasePresenter;

/**
 * Presenter of the promotion list screen; it only holds the attached view, because the screen
 * applies promotions through its IPromotionHandler.
 */
public class PromotionPresenter extends BasePresenter<IPromotionView> implements IPromotionPresenter {
}
