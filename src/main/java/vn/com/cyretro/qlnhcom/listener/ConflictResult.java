/*
 * Reports either success or a conflict labelled with its push event type.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.enums.PushEventType;

public interface ConflictResult {
    void conflict(PushEventType conflictType);
    void success();
}
