package vn.com.cyretro.qlnhcom.enums;

/**
 * Kiểu đối tượng của chứng từ thu/chi. Customer is 0, its position in ObjectReceiver.EObjectType.
 */
public enum ObjectType {
    Customer(0);

    private final int value;

    ObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
