/*
 * Wraps one Unit as a save request.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import vn.com.cyretro.qlnhcom.object.Unit;

public class SaveUnitParam extends CommonParamStarter {
    private Unit Data;

    /**
     * Leaves Data null until setData is called.
     */
    public SaveUnitParam() {
    }

    public SaveUnitParam(Unit unit) {
        this.Data = unit;
    }

    public Unit getData() {
        return this.Data;
    }

    public void setData(Unit unit) {
        this.Data = unit;
    }
}
