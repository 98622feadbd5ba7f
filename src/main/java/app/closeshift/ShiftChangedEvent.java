package app.closeshift;

/**
 * Ca làm việc vừa được mở hoặc khôi phục. Carries no data; receivers read the shift state
 * themselves.
 */
public class ShiftChangedEvent {
}
