/*
 * Response holder that Gson maps from the keys ErrorType, ListPermissionOfRoleInSubSystemMaping
 * and Success. The annotations, not the Java field names, decide which JSON keys are read, so
 * editing an annotation changes what gets parsed.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;

public class CheckRoleManageInventoryResponse {
    @SerializedName("ErrorType")
    private int ErrorType;
    /**
     * Stays null when the key is missing, so callers should check it before iterating. ErrorType
     * likewise stays 0 when its key is missing.
     */
    @SerializedName("ListPermissionOfRoleInSubSystemMaping")
    private List<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings;
    @SerializedName("Success")
    private boolean Success;

    public int getErrorType() {
        return this.ErrorType;
    }

    public List<PermissionOfRoleInSubSystemMaping> getPermissionOfRoleInSubSystemMapings() {
        return this.permissionOfRoleInSubSystemMapings;
    }

    public boolean isSuccess() {
        return this.Success;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public void setPermissionOfRoleInSubSystemMapings(List<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings) {
        this.permissionOfRoleInSubSystemMapings = permissionOfRoleInSubSystemMapings;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }
}
