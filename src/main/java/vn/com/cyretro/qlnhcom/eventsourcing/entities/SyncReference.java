/*
 * Carries the old and new last-sync dates. withSyncReference puts a single instance into the
 * aggregate, serialised under the SyncReference entry.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.entities;

import java.util.Date;

public class SyncReference {
    private Date LastSyncDateNew;
    private Date LastSyncDateOld;

    public Date getLastSyncDateNew() {
        return LastSyncDateNew;
    }

    public Date getLastSyncDateOld() {
        return LastSyncDateOld;
    }

    public void setLastSyncDateNew(Date lastSyncDateNew) {
        LastSyncDateNew = lastSyncDateNew;
    }

    public void setLastSyncDateOld(Date lastSyncDateOld) {
        LastSyncDateOld = lastSyncDateOld;
    }
}
