/*
 * A data-free signal object whose meaning comes only from its type.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnLoadingCustomerEvent {
    public OnLoadingCustomerEvent() {
    }
}
