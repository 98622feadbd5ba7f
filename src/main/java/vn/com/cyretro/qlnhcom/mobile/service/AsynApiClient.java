package vn.com.cyretro.qlnhcom.mobile.service;

/**
 * Asynchronous calls to the company's API; callers get the outcome through ICallbackAsyn.
 */
public class AsynApiClient {

    /**
     * Outcome of an asynchronous call: executeSuccess with the result, executeFail with the error.
     */
    public interface ICallbackAsyn {
        void executeSuccess(Object data);

        void executeFail(Object data);
    }
}
