/*
 * Holds one numbered history entry with a detail text and a date kept as a plain string.
 */
package vn.com.cyretro.qlnhcom.object;

public class SubscriberHistory {
    private int number;
    private String detail;
    private String date;

    public SubscriberHistory(int number, String detail, String date) {
        this.number = number;
        this.detail = detail;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns number. The field has no setter, so the number is fixed when the object is
     * constructed.
     */
    public int getnO() {
        return number;
    }
}
