package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Một bảng dữ liệu máy chủ yêu cầu đồng bộ lại toàn bộ.
 */
public class ForceSynchronizeTable {
    private String ForceSynchronizeTableID;
    private String TableName;

    public String getForceSynchronizeTableID() {
        return ForceSynchronizeTableID;
    }
}
