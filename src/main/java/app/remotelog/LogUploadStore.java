/*
 * Receives the outcome of a log upload and finishes the Maybe emitter it was given: failure
 * becomes an error, while success runs bookkeeping and then emits true.
 */
package app.remotelog;

import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.core.MaybeEmitter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.firebase.IFirebaseStore;

class LogUploadStore implements IFirebaseStore {
        final boolean isDaily;
        final boolean hotLogDue;
        final HotLogConfig hotLogConfig;
        final MaybeEmitter callback;

        LogUploadStore(boolean isDaily, boolean hotLogDue, HotLogConfig cfg, MaybeEmitter cb) {
            this.isDaily = isDaily;
            this.hotLogDue = hotLogDue;
            this.hotLogConfig = cfg;
            this.callback = cb;
        }

        @Override
        public void onFail(List<File> files) {
            callback.onError(new Exception("Log data fail"));
        }

        @Override
        public void onSuccess() {
            try {
                // Recording today's date first makes the daily check return false for the rest of
                // the day, and the two log databases are cleared because their contents were just
                // uploaded.
                if (isDaily) {
                    RemoteLogUploader.markDailyLogSent();
                    MSDBManagerEventSourcing.getSingleton().resetDatabase();
                    MSDBManagerConnectionLog.getSingleton().resetDatabase();
                }
                if (hotLogDue) {
                    hotLogConfig.saveVersion();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Emitted even when the bookkeeping above threw, since that exception is only logged.
            callback.onSuccess(true);
        }
    }
