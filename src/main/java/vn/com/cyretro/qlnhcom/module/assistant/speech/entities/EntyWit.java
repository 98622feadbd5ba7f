package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

/**
 * Một thực thể nhận ra trong câu nói: giá trị và các thực thể con.
 */
public class EntyWit {
    private String value;
    private EntityWit entities;

    public String getValue() {
        return value;
    }

    public EntityWit getEntities() {
        return entities;
    }
}
