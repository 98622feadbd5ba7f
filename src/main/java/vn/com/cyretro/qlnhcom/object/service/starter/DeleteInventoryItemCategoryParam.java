/*
 * Request that sends a list of IDs to delete, on top of the inherited session fields.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteInventoryItemCategoryParam extends CommonParamStarter {
    /**
     * Gson maps this field to the JSON key Data, not to mDeletedIdList.
     */
    @SerializedName("Data")
    private List<String> mDeletedIdList;

    public DeleteInventoryItemCategoryParam(List<String> deletedIdList) {
        mDeletedIdList = deletedIdList;
    }

    public List<String> getDeletedIdList() {
        return mDeletedIdList;
    }

    public void setDeletedIdList(List<String> deletedIdList) {
        this.mDeletedIdList = deletedIdList;
    }
}
