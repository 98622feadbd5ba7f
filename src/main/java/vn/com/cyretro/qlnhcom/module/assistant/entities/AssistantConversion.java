package vn.com.cyretro.qlnhcom.module.assistant.entities;

/**
 * Một câu trong hội thoại với trợ lý: nội dung và loại (người nói hoặc trợ lý).
 */
public class AssistantConversion {
    private String content;
    private int type;

    public AssistantConversion() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
