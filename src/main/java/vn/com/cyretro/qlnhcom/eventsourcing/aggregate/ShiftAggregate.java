/*
 * Wraps a single shift record. The record is stored and returned as given and stays null until
 * set.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.aggregate;

import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/**
 * Model event sourcing cho ca
 */
public class ShiftAggregate {
    private ShiftRecord shiftRecord;

    public ShiftRecord getShiftRecord() {
        return shiftRecord;
    }

    public void setShiftRecord(ShiftRecord shiftRecord) {
        this.shiftRecord = shiftRecord;
    }
}
