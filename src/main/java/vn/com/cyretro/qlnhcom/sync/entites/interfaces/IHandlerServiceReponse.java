/*
 * Callback that reports a sync step's failure, with type and message, or its success.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

public interface IHandlerServiceReponse {
    public void onError(int type, String content);
    public void onSuccess();
}
