/*
 * Two static helpers: one opens a chooser for an email app with recipients, subject, body and any
 * existing files attached as content URIs; the other tells whether the device has a connected
 * network.
 */
package vn.com.cyretro.util_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Mở ứng dụng email để gửi thư kèm các file (qua FileProvider "<package>.provider")
     */
    public static void shareEmail(Activity activity, String[] emails, String subject, String body, List<File> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Null or missing files are skipped, so fewer attachments may go than were given;
                // with none at all, EXTRA_STREAM still carries an empty list.
                if (file != null && file.exists()) {
                    uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                }
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this flag the receiving app could not read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Thiết bị đang có kết nối mạng
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as offline instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline.
        return info != null && info.isConnected();
    }
}
