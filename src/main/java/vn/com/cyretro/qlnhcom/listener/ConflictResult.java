package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.enums.ConflictType;

/**
 * Reports a save outcome: either a typed conflict or success.
 */
public interface ConflictResult {
    void conflict(ConflictType conflictType);
    void success();
}
