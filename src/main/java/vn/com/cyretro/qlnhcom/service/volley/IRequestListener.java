package vn.com.cyretro.qlnhcom.service.volley;

/**
 * @Description Interface dùng cho việc request lên server
 **/

public interface IRequestListener<T> {
    void onResponse(T response);
    void onError(RequestError error, String message);
}
