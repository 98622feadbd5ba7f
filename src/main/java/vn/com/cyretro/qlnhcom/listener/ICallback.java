/*
 * Generic single-method callback that receives one value of type T.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface ICallback<T> {
    void invoke(T data);
}
