/*
 * Holds one notification built from a JSON object string: the constructor reads the title,
 * identifier, content and status keys and stores them through the setters, which the getters then
 * return.
 */
package notification;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    private String notificationId;
    private String title;
    private int status;
    private String content;

    /**
     * All four keys must be present and of the right type, with Status read as an int; otherwise
     * org.json throws a JSONException, which is rethrown unchecked, so a malformed string never
     * yields a half-filled object.
     */
    public Notification(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.setTitle(object.getString("Title"));
            this.setNotificationId(object.getString("NotificationID"));
            this.setContent(object.getString("Content"));
            this.setStatus(object.getInt("Status"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
