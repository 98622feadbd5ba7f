package libraries.sqlite.entities;

import java.lang.reflect.Field;

/**
 * Cấu hình gán một cột của cursor vào một field của entity
 */
public class CursorField {

    /**
     * field của entity
     */
    private Field field;

    /**
     * tên cột trong cursor
     */
    private String fileName;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
