/*
 * Presenter behind the sync error dialog. It reads the unsynced record count from the sync config
 * store, starts a full sync, and keeps the earliest time the dialog may show again as a
 * "yyyy-MM-dd HH:mm:ss" string in the cache. The two delay setters write that time as now plus an
 * offset, and isCanShowByDelayTime compares it with the current time.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

public class SyncErrorPresenterImp extends BasePresenter<SyncErrorView> implements SyncErrorPresenter {

    /**
     * đly số lượng bản ghi
     *
     * @return số lượng bản ghi
     */
    @Override
    public int getCountNotSync() {
        // Returns 0 when the store throws, so callers treat a failure as nothing to sync.
        int count = 0;
        try {
            count = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return count;
    }

    /**
     * có cho hiển thị hay ko
     */
    @Override
    public boolean isCanShowByDelayTime() {
        boolean isCanShow = false;
        try {
            String time = CukcukCache.getInstance().getString("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC");
            // No stored time means no delay was ever set, so showing is allowed.
            if (time == null) {
                isCanShow = true;
            } else {
                // For example, a stored 10:30:00 read at 10:31 gives true; a parse failure is
                // logged and the result stays false.
                isCanShow = MISACommon.parseDate(time, "yyyy-MM-dd HH:mm:ss").before(new Date());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return isCanShow;
    }

    @Override
    public void setDelayTimeOption(int minute) {
        try {
            // Only the minute variant also records the chosen delay under its own key.
            CukcukCache.getInstance().putInt("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC", minute);
            Calendar cal = Calendar.getInstance();
            // For example, 30 minutes set at 10:00:00 stores 10:30:00.
            cal.add(Calendar.MINUTE, minute);
            CukcukCache.getInstance().putString("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC", MISACommon.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setDelayTimeOptionSeconds(int seconds) {
        try {
            Calendar cal = Calendar.getInstance();
            // Same as the minute variant but in seconds, for example 90 at 10:00:00 stores
            // 10:01:30; the delay key is left unchanged.
            cal.add(Calendar.SECOND, seconds);
            CukcukCache.getInstance().putString("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC", MISACommon.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * bắt đầu đồng bộ dữ liệu
     */
    @Override
    public void startSync() {
        // Requests the ALL sync type.
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
    }
}
