/*
 * Empty event; receivers act on its type, as it carries nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnUpdateAhaMoveOrderEvent {
}
