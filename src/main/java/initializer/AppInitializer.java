package initializer;

import android.app.Application;

import app.remotelog.RemoteLogUploader;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.util_common.LanguageUtils;

/**
 * Start-up work of the application that needs the application object: the language store of
 * util_common and the first fetch of the remote config.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        try {
            // initHandler fills the instance that getInstance creates.
            LanguageUtils.getInstance();
            LanguageUtils.initHandler(application);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Fetches and activates the remote config; failures are logged inside.
        RemoteLogUploader.initRemoteConfig();
    }
}
