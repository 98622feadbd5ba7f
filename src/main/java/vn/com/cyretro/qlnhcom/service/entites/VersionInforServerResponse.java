/*
 * Reply with a success flag and a Data string; fields map by their names, and a missing Data key
 * leaves the field null.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class VersionInforServerResponse {
    /**
     * Data
     * Success : true
     */

    private String Data;
    private boolean Success;

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }


}
