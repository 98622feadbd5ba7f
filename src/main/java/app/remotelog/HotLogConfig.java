/*
 * Decides whether this device should upload a hot log for a remotely supplied rule read from JSON
 * keys a to d. The device qualifies when the offline company code is in the comma-separated domain
 * list or its Android ID equals the hardware ID. It then sends only if the rule version exceeds
 * the version cached by saveVersion, so a version stops being sent once it has been stored.
 */
package app.remotelog;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/*
class config gửi hot log Firebase
*/
public class HotLogConfig {

    @SerializedName("a")
    private String m_domainList;
    @SerializedName("b")
    private String m_hardwareId;
    @SerializedName("c")
    private String m_versionText;
    @SerializedName("d")
    private Long   m_cachedVersion;

    /**
     * Parses once and caches the result; a value under key d skips parsing entirely, and empty
     * text counts as version 1.
     */
    private long parseVersion() {
        if (m_cachedVersion == null) {
            m_cachedVersion = MISACommon.isNullOrEmpty(m_versionText) ? 1L : Long.parseLong(m_versionText);
        }
        return m_cachedVersion;
    }

    public boolean shouldSendHotLog() {
        boolean matched = false;
        try {
            boolean domainOk = !MISACommon.isNullOrEmpty(m_domainList)
                    && Arrays.asList(m_domainList.split(","))
                       .contains(MISACommon.getOfflineCompanyCode());
            boolean hwOk = !MISACommon.isNullOrEmpty(m_hardwareId)
                    && m_hardwareId.equals(MISACommon.getAndroidId());
            if (!domainOk && !hwOk) {
                return false;
            }
            long savedVersion = CukcukCache.getInstance().getLong("KEY_FIREBASE_HOT_LOG_VERSION");
            matched = parseVersion() > savedVersion;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return matched;
    }

    public void saveVersion() {
        try {
            CukcukCache.getInstance().putLong("KEY_FIREBASE_HOT_LOG_VERSION", parseVersion());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
