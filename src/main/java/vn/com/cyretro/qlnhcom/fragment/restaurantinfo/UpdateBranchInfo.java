/*
 * Request parameters for updating a branch: the Branch to save, on top of the common starter
 * parameters.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

public class UpdateBranchInfo extends CommonParamStarter {
    private Branch branch;

    public UpdateBranchInfo(Branch branch) {
        this.branch = branch;
    }
}
