package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;

/**
 * Interface nhận kết quả đăng nhập
 */
public interface IHandlerServiceLoginReponse {
    /**
     * Hiển thị lỗi từ login
     */
    void onError(int type, String content);

    /**
     * Called when login finishes and the app can move on to its start screen.
     */
    void onStartApp();


    /**
     * Login bằng tài khoản nhân viên
     */
    void onLoginCasher(UserLogin userLogin, MISAServiceOutput output, CommonInfoMobileManagerData commonInfoProductReplicateData, IHandlerServiceLoginReponse iHandlerSynchronizeReponse);

    /**
     * Xử lý khi đăng nhập thành công
     */
    void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData);

}
