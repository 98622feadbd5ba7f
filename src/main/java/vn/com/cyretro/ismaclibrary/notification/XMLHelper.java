/*
 * Stores notifications as one XML file in the app's private files directory and reads it back.
 * Each public method reads the whole file into entities under a shared lock. Methods that change
 * data then rewrite the whole file from the updated list, so every change costs a full read and a
 * full write. Parsing uses an XmlPullParser and writing uses an XmlSerializer, both in UTF-8.
 * Missing attributes become 0 or false, and missing child tags leave the field null.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lưu danh sách thông báo vào file XML riêng của ứng dụng (notifications.xml):
 * &lt;notifications&gt;&lt;notification id=".." type=".." read=".." forceRead=".."&gt; với các thẻ con
 * title, subContent, contentDetail, detailUri, createDate.
 */
public class XMLHelper {

    private static final String FILE_NAME = "notifications.xml";

    /**
     * The lock is static, so all XMLHelper instances share it. Each read-modify-write sequence on
     * the file therefore finishes before another one starts.
     */
    private static final Object LOCK = new Object();

    /**
     * Tất cả thông báo đã lưu (danh sách rỗng nếu chưa có file)
     */
    public ArrayList<NotificationEntity> getAllNotifications(Context context) {
        synchronized (LOCK) {
            return read(context);
        }
    }

    /**
     * Đã lưu thông báo có ID notificationId
     */
    public boolean checkExistNote(Context context, String notificationId) {
        synchronized (LOCK) {
            for (NotificationEntity entity : read(context)) {
                // The stored int id is turned into text before comparing. For example, "7" matches
                // id 7, but "07" or " 7" does not.
                if (String.valueOf(entity.getNotificationID()).equals(notificationId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Thêm một thông báo vào file
     */
    public boolean addNoteXMLFileNotificaiton(Context context, NotificationEntity entity) {
        synchronized (LOCK) {
            ArrayList<NotificationEntity> list = read(context);
            // The entry is appended without checking for an existing id. Callers can use
            // checkExistNote first if duplicates are not wanted.
            list.add(entity);
            return write(context, list);
        }
    }

    /**
     * Cập nhật trạng thái đọc và nội dung của thông báo có ID notificationId
     */
    public boolean updateNoteXMLFileNotification(Context context, String notificationId, boolean isRead,
                                                 String subContent, String contentDetail) {
        synchronized (LOCK) {
            ArrayList<NotificationEntity> list = read(context);
            boolean found = false;
            for (NotificationEntity entity : list) {
                // Every entry with this id is updated, not just the first one.
                if (String.valueOf(entity.getNotificationID()).equals(notificationId)) {
                    entity.setRead(isRead);
                    entity.setSubContent(subContent);
                    entity.setContentDetail(contentDetail);
                    found = true;
                }
            }
            // When no entry matches, the file is not rewritten and the result is false. Otherwise
            // the result is whether the write succeeded.
            return found && write(context, list);
        }
    }

    private File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private ArrayList<NotificationEntity> read(Context context) {
        ArrayList<NotificationEntity> list = new ArrayList<>();
        File file = getFile(context);
        if (!file.exists()) {
            // A missing file means nothing has been saved yet, so the result is an empty list
            // rather than an error.
            return list;
        }
        try (InputStream input = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            NotificationEntity current = null;
            String tag = null;
            // Walks the events in order. A notification start tag creates an entity, text inside a
            // known child tag fills one of its fields, and the notification end tag adds the
            // entity to the list.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("notification".equals(tag)) {
                        current = new NotificationEntity();
                        // A missing or non-numeric id or type becomes 0 through parseInt.
                        current.setNotificationID(parseInt(parser.getAttributeValue(null, "id")));
                        current.setType(parseInt(parser.getAttributeValue(null, "type")));
                        // Boolean.parseBoolean is true only for "true" in any case, so a missing
                        // attribute reads as false.
                        current.setRead(Boolean.parseBoolean(parser.getAttributeValue(null, "read")));
                        current.setForceRead(Boolean.parseBoolean(parser.getAttributeValue(null, "forceRead")));
                    }
                } else if (event == XmlPullParser.TEXT && current != null && tag != null) {
                    String text = parser.getText();
                    switch (tag) {
                        case "title":
                            current.setTitle(text);
                            break;
                        case "subContent":
                            current.setSubContent(text);
                            break;
                        case "contentDetail":
                            current.setContentDetail(text);
                            break;
                        case "detailUri":
                            current.setDetailUri(text);
                            break;
                        case "createDate":
                            current.setCreateDate(text);
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("notification".equals(parser.getName()) && current != null) {
                        list.add(current);
                        current = null;
                    }
                    // The tag is cleared at every end tag, so whitespace between elements is not
                    // copied into a field.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A parse or I/O failure is only printed. The entries completed before the failure are
            // still returned.
            e.printStackTrace();
        }
        return list;
    }

    private boolean write(Context context, ArrayList<NotificationEntity> list) {
        // FileOutputStream replaces the whole file, so the list passed in must already hold every
        // notification to keep.
        try (OutputStream output = new FileOutputStream(getFile(context))) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(output, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "notifications");
            for (NotificationEntity entity : list) {
                serializer.startTag(null, "notification");
                // These attributes are written in the forms that read() parses back: the ints as
                // decimal text and the booleans as "true" or "false".
                serializer.attribute(null, "id", String.valueOf(entity.getNotificationID()));
                serializer.attribute(null, "type", String.valueOf(entity.getType()));
                serializer.attribute(null, "read", String.valueOf(entity.isRead()));
                serializer.attribute(null, "forceRead", String.valueOf(entity.isForceRead()));
                writeText(serializer, "title", entity.getTitle());
                writeText(serializer, "subContent", entity.getSubContent());
                writeText(serializer, "contentDetail", entity.getContentDetail());
                writeText(serializer, "detailUri", entity.getDetailUri());
                writeText(serializer, "createDate", entity.getCreateDate());
                serializer.endTag(null, "notification");
            }
            serializer.endTag(null, "notifications");
            serializer.endDocument();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void writeText(XmlSerializer serializer, String tag, String value) throws java.io.IOException {
        // A null field gets no element at all, so read() leaves that field null again.
        if (value == null) {
            return;
        }
        serializer.startTag(null, tag);
        serializer.text(value);
        serializer.endTag(null, tag);
    }

    private int parseInt(String value) {
        try {
            // Both null and unparsable text give 0, so a bad value cannot stop a whole file from
            // loading.
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
