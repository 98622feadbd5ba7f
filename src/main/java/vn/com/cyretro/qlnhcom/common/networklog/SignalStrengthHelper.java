/*
 * Turns an Android SignalStrength reading into a single dBm value and a coarse level for
 * NetworkLogger's mobile records. Both public methods branch on isGsm. GSM readings use the ASU
 * value when it is usable; otherwise they fall back to SignalStrength methods looked up by name
 * through reflection, choosing LTE or GSM by the current network type. CDMA readings combine the
 * CDMA and EVDO figures. Each reflective lookup catches any Throwable and yields 0, and the
 * TelephonyManager fetched in the constructor is used only to read the network type.
 */
package vn.com.cyretro.qlnhcom.common.networklog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class SignalStrengthHelper {
    private static final String TAG = "c";
    private final TelephonyManager telephonyManager;
    private final Context context;

    public SignalStrengthHelper(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * If one level is 0 the other is used; otherwise the weaker, smaller one is used. For example,
     * CDMA 3 and EVDO 2 give 2, CDMA 0 and EVDO 3 give 3, and both 0 give 0, so the -1 start value
     * is always replaced.
     */
    private int getCdmaOrEvdoLevel(SignalStrength signalStrength) {
        Log.v(TAG, "getCDMASignalStrength " + signalStrength);
        int levelCdma = getCdmaLevel(signalStrength);
        int levelEvdo = getEvdoLevel(signalStrength);
        int level = -1;
        if (levelEvdo == 0) {
            level = getCdmaLevel(signalStrength);
        } else if (levelCdma == 0) {
            level = getEvdoLevel(signalStrength);
        } else {
            level = (levelCdma >= levelEvdo) ? levelEvdo : levelCdma;
        }
        Log.v(TAG, "getLevel=" + level);
        return level;
    }

    /**
     * Rates dBm and Ec/Io separately on a 0 to 4 scale and returns the lower rating. For example,
     * -80 dBm rates 3 and Ec/Io -120 (that is -12 dB) rates 2, so the level is 2.
     */
    private int getCdmaLevel(SignalStrength signalStrength) {

        int dbm = signalStrength.getCdmaDbm();
        int cdmaEcio = signalStrength.getCdmaEcio();

        int levelDbm;
        int levelEcio;

        if (dbm >= -75) {
            levelDbm = 4;
        } else if (dbm >= -85) {
            levelDbm = 3;
        } else if (dbm >= -95) {
            levelDbm = 2;
        } else if (dbm >= -100) {
            levelDbm = 1;
        } else {
            levelDbm = 0;
        }

        // Ec/Io are in dB*10
        if (cdmaEcio >= -90) {
            levelEcio = 4;
        } else if (cdmaEcio >= -110) {
            levelEcio = 3;
        } else if (cdmaEcio >= -130) {
            levelEcio = 2;
        } else if (cdmaEcio >= -150) {
            levelEcio = 1;
        } else {
            levelEcio = 0;
        }

        int level = (levelDbm < levelEcio) ? levelDbm : levelEcio;
        Log.v(TAG, "getCdmaLevel=" + level);
        return level;
    }

    /**
     * Same scheme for EVDO using dBm and SNR thresholds. For example, -70 dBm rates 3 and SNR 4
     * rates 2, giving 2.
     */
    private int getEvdoLevel(SignalStrength signalStrength) {
        int evdoDbm = signalStrength.getEvdoDbm();
        int evdoSnr = signalStrength.getEvdoSnr();

        int levelEvdoDbm;
        int levelEvdoSnr;

        if (evdoDbm >= -65) levelEvdoDbm = 4;
        else if (evdoDbm >= -75) levelEvdoDbm = 3;
        else if (evdoDbm >= -90) levelEvdoDbm = 2;
        else if (evdoDbm >= -105) levelEvdoDbm = 1;
        else levelEvdoDbm = 0;

        if (evdoSnr >= 7) levelEvdoSnr = 4;
        else if (evdoSnr >= 5) levelEvdoSnr = 3;
        else if (evdoSnr >= 3) levelEvdoSnr = 2;
        else if (evdoSnr >= 1) levelEvdoSnr = 1;
        else levelEvdoSnr = 0;

        int level = (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;
        Log.v(TAG, "getEvdoLevel=" + level);
        return level;
    }

    @SuppressLint("BlockedPrivateApi")
    private int getGsmLevel(SignalStrength signalStrength) {
        Log.v(TAG, "getGSMSignalStrength " + signalStrength);
        int level = -1;

        // asu = 99 is a special case, where the signal strength is unknown.
        // A non-positive asu falls back to the platform's own level.

        int asu = signalStrength.getGsmSignalStrength();
        // Any other positive reading, including values above 99, is rated by the table. For
        // example, asu 10 gives 3, asu 5 gives 2 and asu 2 gives 0.
        if (asu > 0 && asu != 99) {
            if (asu <= 2 || asu == 99) {
                return 0;
            }

            if (asu >= 12) {
                level = 4;
            } else if (asu >= 8) {
                level = 3;
            } else if (asu >= 5) {
                level = 2;
            } else {
                level = 1;
            }
            return level;
        }
        // The fallback calls the platform's getLteLevel on an LTE network and getGsmLevel
        // otherwise, both by reflection; any failure yields 0.
        try {
            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                Method method = SignalStrength.class.getMethod("getLteLevel");
                Object result = method.invoke(signalStrength);
                return (int) result;
            }
            Method method = SignalStrength.class.getMethod("getGsmLevel");
            Object result = method.invoke(signalStrength);
            return (int) result;
        } catch (Throwable t) {
            Log.v(TAG, "getGsmLevel or getLteLevel failed: " + t.getMessage(), t);
            return 0;
        }
    }

    /**
     * Converts ASU to dBm as -113 + 2 * asu, so asu 10 gives -93. An ASU of 0, or 99 mapped to 0,
     * goes to the reflective getGsmDbm instead, and 0 is returned if that call fails.
     */
    @SuppressLint("BlockedPrivateApi")
    private int getGsmDbm(SignalStrength signalStrength) {
        Log.v(TAG, "getGsmDbm" + signalStrength);
        int gsmSignalStrength = signalStrength.getGsmSignalStrength();
        int asu = gsmSignalStrength == 99 ? 0 : gsmSignalStrength;

        int dbm = 0;
        if (asu != 0) {
            dbm = -113 + 2 * asu;

        } else {
            try {
                Method method = SignalStrength.class.getMethod("getGsmDbm");
                Object result = method.invoke(signalStrength);
                dbm = (int) result;
            } catch (Throwable t) {
                Log.v(TAG, "Couldn't execute getGsmDbm() " + t.getMessage(), t);
            }
        }
        return dbm;
    }

    /**
     * Reads LTE dBm by reflection and returns 0 when the call fails.
     */
    @SuppressLint("BlockedPrivateApi")
    private int getLteDbm(SignalStrength signalStrength) {
        Log.v(TAG, "getLteDbm " + signalStrength);
        try {
            Method method = SignalStrength.class.getMethod("getLteDbm");
            Object result = method.invoke(signalStrength);
            return (int) result;
        } catch (Throwable t) {
            Log.v(TAG, "getLteDbm failed: " + t.getMessage(), t);
        }
        return 0;
    }

    /**
     * Returns 0 unless the current network type is LTE, which lets getDbm use it as an LTE test. A
     * genuine reflective level of 0 also sends getDbm down the GSM path.
     */
    @SuppressLint("BlockedPrivateApi")
    private int getLteLevel(SignalStrength signalStrength) {
        Log.v(TAG, "getLteLevel " + signalStrength);
        if (telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_LTE) {
            Log.v(TAG, "getLteLevel: returning 0 because we're not on Lte");
            return 0;
        }
        try {
            Method method = SignalStrength.class.getMethod("getLteLevel");
            Object result = method.invoke(signalStrength);
            return (int) result;
        } catch (Throwable t) {
            Log.v(TAG, "getLteLevel failed: " + t.getMessage(), t);
        }
        return 0;
    }

    /**
     * GSM-family readings use LTE dBm only when getLteLevel is non-zero, and GSM dBm otherwise.
     * CDMA readings choose between the CDMA and EVDO figures.
     */
    public int getDbm(SignalStrength signalStrength) {
        Log.v(TAG, "getDbm " + signalStrength);
        if (signalStrength.isGsm()) {
            if (getLteLevel(signalStrength) == 0) {
                return getGsmDbm(signalStrength);
            } else {
                return getLteDbm(signalStrength);
            }
        } else {
            // For example, CDMA -90 with EVDO -100 gives -100, and CDMA -120 with EVDO -100 also
            // gives -100.
            int dbm = signalStrength.getCdmaDbm();
            int evdoDbm = signalStrength.getEvdoDbm();
            // -120 means no reading; with two readings the lower one is used
            dbm = (evdoDbm == -120 || (dbm != -120 && dbm < evdoDbm)) ? dbm : evdoDbm;
            return dbm;
        }
    }

    /**
     * The level's scale follows the path taken: 0 to 4 from the tables, or whatever the reflective
     * platform method returns.
     */
    public int getLevel(SignalStrength signalStrength) {
        Log.v(TAG, "getLevel " + signalStrength);
        if (signalStrength.isGsm()) {
            return getGsmLevel(signalStrength);
        } else {
            return getCdmaOrEvdoLevel(signalStrength);
        }
    }
}
