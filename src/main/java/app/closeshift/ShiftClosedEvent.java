package app.closeshift;

/**
 * Ca làm việc hiện tại đã bị đóng (ở máy khác). Has no members.
 */
public class ShiftClosedEvent {
}
