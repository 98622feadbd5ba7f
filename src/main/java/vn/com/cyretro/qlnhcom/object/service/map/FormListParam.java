/*
 * Holds one saved form parameter: its id, a user id, a reference type, a form name and the
 * parameter value as a String. The constructor sets all five fields, and Gson writes them under
 * the keys named in @SerializedName. SaveQuickSettingMapParam carries one of these alongside its
 * list of areas.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

import com.google.gson.annotations.SerializedName;

public class FormListParam {
    @SerializedName("FormListParameterID")
    private String formListParameterID;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("RefType")
    private String refType;
    @SerializedName("FormName")
    private String formName;
    /**
     * parameterValue is stored and sent as whatever String the caller passes. Nothing here parses
     * it or checks its content.
     */
    @SerializedName("ParameterValue")
    private String parameterValue;

    public FormListParam(String formListParameterID, String userID, String refType, String formName, String parameterValue) {
        this.formListParameterID = formListParameterID;
        this.userID = userID;
        this.refType = refType;
        this.formName = formName;
        this.parameterValue = parameterValue;
    }

    public String getFormListParameterID() {
        return formListParameterID;
    }

    public String getFormName() {
        return formName;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public String getRefType() {
        return refType;
    }

    public String getUserID() {
        return userID;
    }

    public void setFormListParameterID(String formListParameterID) {
        this.formListParameterID = formListParameterID;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
