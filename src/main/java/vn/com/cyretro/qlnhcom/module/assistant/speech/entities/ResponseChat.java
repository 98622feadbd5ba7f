package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

/**
 * Câu trả lời của dịch vụ trợ lý; data là kết quả phân tích câu nói.
 */
public class ResponseChat {
    private ResponseWit data;

    public ResponseWit getData() {
        return data;
    }
}
