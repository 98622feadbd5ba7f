package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Thời điểm đồng bộ gần nhất của một nhóm dữ liệu.
 */
public class LastSyncTime {
    private int GroupID;
    private String LastSyncTime;

    public int getGroupID() {
        return GroupID;
    }

    public String getLastSyncTime() {
        return LastSyncTime;
    }
}
