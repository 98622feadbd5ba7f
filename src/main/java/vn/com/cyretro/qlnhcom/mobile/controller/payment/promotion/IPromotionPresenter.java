/*
 * Declares no methods, so implementing it adds no obligations.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion;

public interface IPromotionPresenter {
}
