package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

/**
 * Kết quả phân tích câu nói: câu trả lời, đường dẫn âm thanh đọc câu trả lời và hành động nhận ra.
 */
public class ResponseWit {
    private String message;
    private String speak_link;
    private EntyWit action;

    public String getMessage() {
        return message;
    }

    public String getSpeak_link() {
        return speak_link;
    }

    public EntyWit getAction() {
        return action;
    }
}
