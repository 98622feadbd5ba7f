package events;

/**
 * Yêu cầu tải lại dữ liệu thanh toán. Carries no data.
 */
public class RefreshDataEvent {
}
