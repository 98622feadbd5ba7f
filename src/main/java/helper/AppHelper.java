package helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import logging.Logger;

/**
 * Records usage events and screen views of the application in the application log. The callers
 * use several names for the same two records: an event with its parameters and a screen view.
 */
public class AppHelper {

    private static final String TAG = "AppHelper";

    /**
     * The records go to the application log, so nothing of the context is kept.
     */
    public AppHelper(Context context) {
    }

    /**
     * Records one event with its parameters, e.g. "GetPayment_ClickOk {}".
     */
    public void logEvent(String eventName, Bundle params) {
        Logger.tag(TAG).log("event " + eventName + " " + describe(params));
    }

    /**
     * Records that a screen was shown; activity may be null when the caller has none.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        String host = activity == null ? "" : " in " + activity.getClass().getSimpleName();
        Logger.tag(TAG).log("screen " + screenName + " (" + screenClass + ")" + host);
    }

    private static String describe(Bundle params) {
        if (params == null) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(params.get(key));
        }
        return builder.append('}').toString();
    }
}
