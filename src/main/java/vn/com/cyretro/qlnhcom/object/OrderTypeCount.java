/*
 * Pairs an int type code with a count through plain getters and setters; both default to 0 and
 * neither is checked.
 */
package vn.com.cyretro.qlnhcom.object;

public class OrderTypeCount {
    private int Count;
    private int Type;

    public int getCount() {
        return Count;
    }

    public int getType() {
        return Type;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
