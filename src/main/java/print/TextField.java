/*
 * Names the editable print text fields, with int codes 0 to 3 matching declaration order; getType
 * turns a code back into a constant.
 */
package print;

public enum TextField {
    BRANCHNAME(0), BRANCHINFOR(1), BILLFOOTER(2), TEMPCARD(3);
    private int value;

    private TextField(int value) {
        this.value = value;
    }

    public static TextField getType(int type) {
        switch (type) {
            case 0:
                return BRANCHNAME;
            case 1:
                return BRANCHINFOR;
            case 2:
                return BILLFOOTER;
            case 3:
                return TEMPCARD;
            // Codes outside 0 to 3 fall back to TEMPCARD, so getType(7) returns the same field as
            // getType(3).
            default:
                return TEMPCARD;
        }
    }

    public int getValue() {
        return value;
    }
}
