package events;

/**
 * Yêu cầu vẽ lại bản xem trước mẫu in. Carries no data.
 */
public class PreviewRefreshEvent {
}
