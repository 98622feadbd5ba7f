package vn.com.cyretro.qlnhcom.module.common.syncerror;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * rs is compared to EnumSyncErrorType.Success's value; any other value counts as failure.
 */
public interface SyncErrorView extends MvpView {
    /**
     * thông báo lên view sau khi đồng bộ dữ liệu xong
     *
     * @param rs trạng thái
     */
    void notifiAfterSync(int rs);

    /**
     * cập nhật lại số lượng lỗi
     */
    void updateCountError();
}
