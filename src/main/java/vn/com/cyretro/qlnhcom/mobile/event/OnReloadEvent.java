package vn.com.cyretro.qlnhcom.mobile.event;

/**
 * Sự kiện tải lại dữ liệu sau đồng bộ: content is the list of changed tables as the sync sent it,
 * and type is the sync result code (EnumSyncErrorType value).
 */
public class OnReloadEvent {
    private String content;
    private int type;

    public OnReloadEvent(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
