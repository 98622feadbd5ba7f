/*
 * Reports whether saving a bill draft succeeded or failed, with no data attached.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface ISaveBillDraftResult {
    void onSuccess();

    void onFail();
}
