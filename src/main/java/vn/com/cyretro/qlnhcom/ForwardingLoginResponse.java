/*
 * Passed to SynchronizeController.onResponseLoginByBranched so that branch login errors reach the
 * response handler given to the original login call. Only onError forwards, to the delegate.
 * onSuccess, onLoginCasher and onStartApp are empty, so those events arriving by this route have
 * no effect.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;

/**
 * Forward lỗi từ SynchronizeController về handler ban đầu
 */
class ForwardingLoginResponse implements IHandlerServiceLoginReponse {

    final LoginResponseHandler handler;
    final IHandlerServiceLoginReponse delegate;

    ForwardingLoginResponse(LoginResponseHandler handler, IHandlerServiceLoginReponse delegate) {
        this.handler = handler;
        this.delegate = delegate;
    }

    @Override
    public void onError(int errorCode, String name) {
        // The error code and name reach the delegate unchanged.
        delegate.onError(errorCode, name);
    }

    @Override
    public void onSuccess(CommonInfoMobileManagerData data) {
    }

    @Override
    public void onLoginCasher(UserLogin login, MISAServiceOutput output, CommonInfoMobileManagerData data,
                              IHandlerServiceLoginReponse reponse) {
    }

    @Override
    public void onStartApp() {
    }
}
