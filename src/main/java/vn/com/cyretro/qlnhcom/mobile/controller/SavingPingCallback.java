package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;

/**
 * Kết quả ping máy chủ trước khi lưu order: máy chủ trả lời thì chạy savingAction, không trả lời
 * thì đóng tiến trình và cho người dùng thử lại từ bước ping.
 */
class SavingPingCallback implements IPingServiceResult {
    final CheckProductFragmentMobile fragment;
    final CheckProductFragmentMobile.ISavingAction savingAction;

    SavingPingCallback(CheckProductFragmentMobile fragment, CheckProductFragmentMobile.ISavingAction savingAction) {
        this.fragment = fragment;
        this.savingAction = savingAction;
    }

    @Override
    public void onSuccess(int httpStatusCode, long duration) {
        try {
            savingAction.onPreSaving();
            savingAction.onSaving();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFailed() {
        try {
            fragment.dismissLoadingDialog();
            fragment.showRetryDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int button) {
                    fragment.saveOrderThenAction(savingAction);
                }

                @Override
                public void clickButtonNegative(int button) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
