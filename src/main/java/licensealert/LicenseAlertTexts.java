package licensealert;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.LicenseData;

/**
 * The texts of a licence alert built from the day counts, as MainActivity words them: while the
 * licence runs, the days left and the expiry notice (the trial pack has its own); once it has
 * expired, the days past expiry and the notice that the data is deleted after 30 days.
 */
final class LicenseAlertTexts {

    private static final String DAYS_BEFORE_DELETE = "30";

    private LicenseAlertTexts() {
    }

    static String label(Context context) {
        return context.getString(R.string.license_label_license);
    }

    static String title(Context context, int remainDay, int overDay) {
        if (remainDay >= 0) {
            return String.format(context.getString(R.string.license_label_notify_expired), String.valueOf(remainDay));
        }
        return String.format(context.getString(R.string.license_label_notify_limited), String.valueOf(overDay));
    }

    static String content(Context context, String productPackCode, int remainDay) {
        if (remainDay < 0) {
            return String.format(context.getString(R.string.license_label_notify_content_limited_delete_data), DAYS_BEFORE_DELETE);
        }
        if (isTrialPack(productPackCode)) {
            return String.format(context.getString(R.string.license_label_trial_notify_content_expired), DAYS_BEFORE_DELETE);
        }
        return String.format(context.getString(R.string.license_label_notify_content_expired1), DAYS_BEFORE_DELETE);
    }

    static boolean isTrialPack(String productPackCode) {
        return LicenseData.TYPE_TRIAL.equals(productPackCode);
    }
}
