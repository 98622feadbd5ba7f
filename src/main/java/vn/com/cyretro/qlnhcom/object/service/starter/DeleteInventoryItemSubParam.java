/*
 * Request that sends a list of strings as Data, alongside the session fields CommonParamStarter
 * fills on construction.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.List;

public class DeleteInventoryItemSubParam extends CommonParamStarter {
    private List<String> Data;

    public DeleteInventoryItemSubParam(List<String> param) {
        Data = param;
    }

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> data) {
        Data = data;
    }


}
