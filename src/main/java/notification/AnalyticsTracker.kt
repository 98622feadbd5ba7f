/*
 * Fetches the latest notification for an app id over HTTP on a background thread, then shows it as
 * a dialog on the UI thread. In checkAndShow, fetchNotifications starts a thread, and fetchLatest
 * reads the response body and calls the completion on that worker thread. showOnUiThread then hops
 * to the main thread before showDialog creates the fragment. A process-wide map of notification
 * ids, synchronized on itself, keeps the same id from being shown twice while the process lives.
 */
package notification

import androidx.fragment.app.FragmentActivity
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class AnalyticsTracker {
    companion object {
        /**
         * Keyed by notification id, where a true value marks the notification as already shown; it
         * is shared by every caller.
         */
        private val shownNotifications: HashMap<String, Boolean> = hashMapOf()

        fun checkAndShow(
            activity: FragmentActivity?,
            appId: String,
            testServer: Boolean,
        ) {
            // This callback runs on the worker thread, and a null result from a failed fetch or
            // any status other than 1 shows nothing.
            fetchNotifications(appId = appId, testServer = testServer) { notification ->
                if (activity != null) {
                    if (notification != null && notification.status == 1) {
                        // put returns the previous value, so the dialog opens only when the id had
                        // no true entry. A second fetch returning the same id gets true back and
                        // is skipped.
                        if (synchronized(shownNotifications) { shownNotifications.put(notification.notificationId, true) } != true) {
                            showOnUiThread(activity, notification)
                        }
                    }
                }
            }
        }

        fun fetchNotifications(
            appId: String,
            testServer: Boolean,
            completion: (Notification?) -> Unit,
        ) {
            Thread { fetchLatest(testServer, appId, completion) }.start()
        }

        private fun fetchLatest(
            testServer: Boolean,
            appId: String,
            completion: (Notification?) -> Unit,
        ) {
            val baseUrl = if (testServer) "https://testnotify.vendor.example" else "https://notify.vendor.example"
            var client: HttpURLConnection? = null
            try {
                val url = URL("$baseUrl/integration/Notifications/lastest/$appId")
                client = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                client.requestMethod = "GET"
                client.setRequestProperty("x-api-key", appId)
                client.setRequestProperty("Accept", "application/json")
                client.connect()
                // Lines are appended with no separator, so line breaks in the response body are
                // dropped before Notification receives the text.
                val reader = BufferedReader(InputStreamReader(client.inputStream))
                val content = StringBuilder()
                reader.forEachLine {
                    content.append(it)
                }
                reader.close()
                completion(
                    Notification(
                        content.toString(),
                    ),
                )
            } catch (e: Exception) {
                // Any failure reports null to the caller, including an error status where reading
                // inputStream throws.
                completion(null)
                e.printStackTrace()
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                client?.disconnect()
            }
        }

        fun showOnUiThread(
            activity: FragmentActivity?,
            notification: Notification?,
        ) {
            if (activity != null && notification != null) {
                // Showing a DialogFragment works through the fragment manager, so it is posted to
                // the UI thread from the worker thread.
                activity.runOnUiThread { showDialog(notification, activity) }
            }
        }

        private fun showDialog(
            notification: Notification,
            activity: FragmentActivity,
        ) {
            val notificationDialog =
                NotificationDialog.newInstance(
                    notification.content,
                    notification.title,
                )
            notificationDialog.show(activity.supportFragmentManager, null)
        }
    }
}
