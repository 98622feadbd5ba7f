/*
 * Marker type that bounds which views a presenter may hold.
 */
package vn.com.cyretro.mvpframework.base;

public interface MvpView {
}
