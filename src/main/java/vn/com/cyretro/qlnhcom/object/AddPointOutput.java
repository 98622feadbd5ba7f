/*
 * Service response that adds a typed point-award payload to the fields inherited from its parent
 * output class.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;

public class AddPointOutput extends FiveFoodServiceOutput {

    private AddPointData Data;

    public AddPointData getData() {
        return Data;
    }

    public void setData(AddPointData data) {
        Data = data;
    }
}
