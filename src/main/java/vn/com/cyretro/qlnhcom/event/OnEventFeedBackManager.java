/*
 * Wraps one unchangeable string, set at construction and read through getData.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnEventFeedBackManager {
    private final String data;

    public OnEventFeedBackManager(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }
}
