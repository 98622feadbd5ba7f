/*
 * Single callback telling the mobile split screen that a quantity changed.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile;

public interface IPaymentParticularMobileListener {
    void onQuantityChanged();
}
