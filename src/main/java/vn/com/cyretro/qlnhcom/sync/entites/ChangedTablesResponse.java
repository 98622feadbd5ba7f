package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Thông báo thay đổi dữ liệu máy chủ đẩy qua socket: máy gây ra thay đổi, loại sự kiện, đối tác,
 * các bảng đã thay đổi và dữ liệu kèm theo (chuỗi JSON).
 */
public class ChangedTablesResponse {
    private String DeviceID;
    private int EventType;
    private String ProviderCode;
    private List<String> ChangedTables;
    private String Data;

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEventType() {
        return EventType;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public List<String> getChangedTables() {
        return ChangedTables;
    }

    public String getData() {
        return Data;
    }
}
