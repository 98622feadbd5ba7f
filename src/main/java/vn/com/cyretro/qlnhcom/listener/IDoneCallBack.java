/*
 * Single no-argument callback that signals some piece of work is done.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface IDoneCallBack {
    void onDone();
}
