/*
 * Dagger component contract with one method that fills a PaymentParticularMobileFragment's
 * injected members.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;

@Component
public interface PaymentParticularMobileComponent {
    void inject(PaymentParticularMobileFragment fragment);
}
