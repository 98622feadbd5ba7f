package app.closeshift;

/**
 * Dữ liệu ca làm việc vừa được đồng bộ về. Has no members; receivers read the current shift
 * themselves.
 */
public class ShiftRecordsChangedEvent {
}
