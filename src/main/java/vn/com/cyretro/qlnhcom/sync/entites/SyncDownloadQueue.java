/*
 * Holds the server's reply to one download-sync request: error type, success flag, message, error
 * text, last sync date, group and a list of per-table data pages. Two helpers derive follow-up
 * paging from that list: syncDownloadItems builds the next-page request for each table that still
 * has unread records, and getMaxPage reports the highest page index returned.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.ArrayList;
import java.util.List;

public class SyncDownloadQueue {
    //region Thuộc tính
    /**
     * Mã lỗi
     */
    private int ErrorType;

    /**
     * Danh sách dữ liệu đồng bộ
     */
    private List<SyncDownloadData> Data;

    /**
     * Lần đồng bộ
     */
    private String LastSynDate;

    /**
     * Lỗi
     */
    private String DataError;

    /**
     * Nhóm cần đồng bộ
     */
    private int groupID;

    /**
     * Thông báo
     */
    private String Message;

    /**
     * Thành công hay chưa
     */
    private boolean Success;
    //endregion

    //region help



    public List<SyncDownloadItem> syncDownloadItems(){
        List<SyncDownloadItem> result = new ArrayList<SyncDownloadItem>();
        // Data must be set first, since a for-each over a null list throws NullPointerException.
        for(SyncDownloadData item : Data)
        {
            // Pages read so far cover pageSize times pageIndex records; for example, size 100,
            // index 2 and total 250 give 200 < 250, so page 3 is requested, while a total of 200
            // adds nothing.
            if(item.getPageSize() * item.getPageIndex() < item.getTotalRecord()){
                result.add(new SyncDownloadItem(item.getTableName(),item.getPageIndex() + 1));
            }
        }
        return result;
    }

    public int getMaxPage(){
        int maxPage = 0;
        for (SyncDownloadData item: getData()){
            // The maximum starts at 0, so an empty list, or one with no positive index, yields 0.
            if (item.getPageIndex() > maxPage) {
                maxPage = item.getPageIndex();
            }
        }
        return maxPage;
    }
    //endregion

    //region Getter, Setter

    public List<SyncDownloadData> getData() {
        return Data;
    }

    public String getDataError() {
        return DataError;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getLastSynDate() {
        return LastSynDate;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setData(List<SyncDownloadData> data) {
        Data = data;
    }

    public void setDataError(String dataError) {
        DataError = dataError;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setLastSynDate(String lastSynDate) {
        LastSynDate = lastSynDate;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    //endregion
}
