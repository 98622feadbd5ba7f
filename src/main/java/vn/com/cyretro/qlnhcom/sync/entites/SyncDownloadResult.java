package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Timing record of one download request, with its URL, parameters and raw response.
 */
public class SyncDownloadResult {
    //region Thuộc tính
    /**
     * Thời gian bắt đầu request
     */
    private final long startTime;

    /**
     * Thời gian kết thúc request
     */
    private final long endTime;

    /**
     * Đường dẫn rest
     */
    public final String requestURL;

    /**
     * Tham số parram truyền lên
     */
    public final SyncDownloadParam param;

    /**
     * Return về từ server
     */
    public final String response;
    //endregion

    //region Constructor

    /**
     * Khởi tạo
     *
     * @param startTime
     * @param requestURL
     * @param param
     * @param response
     */
    public SyncDownloadResult(long startTime, String requestURL, SyncDownloadParam param, String response) {
        this.startTime = startTime;
        // The end time is taken at construction, so the object should be built right after the
        // response arrives, or the duration will include later work.
        this.endTime = System.currentTimeMillis();
        this.requestURL = requestURL;
        this.param = param;
        this.response = response;
    }

    /**
     * Elapsed milliseconds, in the same units as the startTime passed in, which should come from
     * System.currentTimeMillis to match.
     */
    public long getDuration(){
        return endTime - startTime;
    }
    //endregion
}
