/*
 * Reports an outcome: success carrying a typed value, or failure with no details.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface ICommonListener<T> {
    void onSuccess(T data);

    void onFailed();
}
