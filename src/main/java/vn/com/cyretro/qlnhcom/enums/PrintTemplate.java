package vn.com.cyretro.qlnhcom.enums;

public enum PrintTemplate {
    /**
     * Each doc comment here sits after its constant on the same line.
     */
    PRINT_TEMPLATE_1(1),/**Data chứa mẫu in 1*/
    PRINT_TEMPLATE_2(2),/**Data chứa mẫu in 2*/
    PRINT_TEMPLATE_3(3),/**Data chứa mẫu in 3*/
    PRINT_TEMPLATE_4(4);/**Data chứa mẫu in 4*/

    private final int value;

    PrintTemplate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unknown id falls back to PRINT_TEMPLATE_2, not to the first template.
     */
    public static PrintTemplate getPrintTemplate(int id) {
        switch (id) {
            case 1:
                return PRINT_TEMPLATE_1;
            case 2:
                return PRINT_TEMPLATE_2;
            case 3:
                return PRINT_TEMPLATE_3;
            case 4:
                return PRINT_TEMPLATE_4;
            default:
                return PRINT_TEMPLATE_2;
        }
    }
}
