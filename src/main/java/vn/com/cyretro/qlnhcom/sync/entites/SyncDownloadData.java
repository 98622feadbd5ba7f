package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Dữ liệu một bảng tải về khi đồng bộ: danh sách thêm/sửa (chuỗi JSON), danh sách mã bị xóa
 * (ngăn cách bằng ";") và vị trí trang. listInsertUpdateList giữ danh sách đã đọc từ chuỗi JSON,
 * không gửi đi.
 */
public class SyncDownloadData {
    private String TableName;
    private String InsertUpdateList;
    private String DeleteList;
    private int PageIndex;
    private int PageSize;
    private int TotalRecord;
    private transient List listInsertUpdateList;
    public List getListInsertUpdateList() {
        return listInsertUpdateList;
    }
    public void setListInsertUpdateList(List listInsertUpdateList) {
        this.listInsertUpdateList = listInsertUpdateList;
    }

    public String getTableName() {
        return TableName;
    }

    public String getInsertUpdateList() {
        return InsertUpdateList;
    }

    public String getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(String deleteList) {
        this.DeleteList = deleteList;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }
}
