/*
 * Event reporting a sync outcome: whether it succeeded, whether it was the first sync, and
 * optionally its start and end times. isFirstSync is final and fixed at construction, while
 * isSuccess can still be changed through setSuccess.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import java.util.Date;

public class OnSyncCompletedEvent {

    private boolean isSuccess;
    private final boolean isFirstSync;
    private Date startSyncDate;
    private Date endSyncDate;

    public OnSyncCompletedEvent(boolean isFirstSync, boolean isSuccess, Date startSyncDate, Date endSyncDate) {
        this.isFirstSync = isFirstSync;
        this.isSuccess = isSuccess;
        this.startSyncDate = startSyncDate;
        this.endSyncDate = endSyncDate;
    }

    /**
     * The argument order differs from the four-argument constructor: success comes first here.
     * Both dates stay null.
     */
    public OnSyncCompletedEvent(boolean isSuccess, boolean isFirstSync) {
        this.isSuccess = isSuccess;
        this.isFirstSync = isFirstSync;
    }

    public Date getEndSyncDate() {
        return endSyncDate;
    }

    public Date getStartSyncDate() {
        return startSyncDate;
    }

    public boolean isFirstSync() {
        return isFirstSync;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
