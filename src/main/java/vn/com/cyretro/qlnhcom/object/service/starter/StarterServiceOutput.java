/*
 * Output whose Data is a single string rather than a typed object; null until set.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class StarterServiceOutput extends BaseStarterOutput {
    private String Data;

    public String getData() {
        return this.Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
