package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Một bảng cần tải về khi đồng bộ và trang cần tải.
 */
public class SyncDownloadItem {
    private String TableName;
    private int PageIndex;

    public SyncDownloadItem(String tableName, int pageIndex) {
        this.TableName = tableName;
        this.PageIndex = pageIndex;
    }

    public String getTableName() {
        return TableName;
    }

    public int getPageIndex() {
        return PageIndex;
    }
}
