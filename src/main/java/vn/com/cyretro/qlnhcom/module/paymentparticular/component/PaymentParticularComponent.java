/*
 * Dagger component contract with one method that fills a PaymentParticularFragment's injected
 * members.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment;

@Component
public interface PaymentParticularComponent {
    void inject(PaymentParticularFragment fragment);
}
