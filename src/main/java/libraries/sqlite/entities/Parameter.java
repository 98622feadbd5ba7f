package libraries.sqlite.entities;

/**
 * Tham số của procedure: tên (có ký tự @ ở đầu) và giá trị gán khi thực thi
 */
public class Parameter {

    /**
     * tên tham số, ví dụ @OrderID
     */
    private String name;

    /**
     * giá trị tham số, "null" nghĩa là NULL
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
