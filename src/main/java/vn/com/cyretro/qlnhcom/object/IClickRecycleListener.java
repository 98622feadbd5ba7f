/*
 * Callback through which a list item of type T reports a click.
 */
package vn.com.cyretro.qlnhcom.object;

public interface IClickRecycleListener<T>{
    void onClickItem(T t);
}
