/*
 * Dagger component contract with one method that fills a PaymentParticularControlActivity's
 * injected members.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;

@Component
public interface PaymentParticularControlComponent {
    void inject(PaymentParticularControlActivity activity);
}
