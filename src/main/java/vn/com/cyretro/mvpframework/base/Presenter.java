/*
 * Contract for binding a presenter to a view and releasing it.
 */
package vn.com.cyretro.mvpframework.base;

public interface Presenter<V extends MvpView> {
    public void attachView(V mvpView);
    public void detachView();
}
