/*
 * Wraps the result of a license request: a success flag, an error type, message fields and the
 * payload. The payload exists twice: Data keeps the unconverted string, while licenseGerData holds
 * the typed object that only setData or setLicenseGerData fill. Both setters write the same field.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.object.service.MISAException;

/**
 * Mô tả: Class chứa kết quả trả về khi gọi API GetLicense
 *
 */
public class LicenseGerResponse {

    private LicenseGerData licenseGerData;

    private String CodeField;
    private String Data;
    private String ErrorMessage;
    private int ErrorType;
    private MISAException Exception;
    private String HtmlContent;
    private String HtmlContent2;
    private String Message;
    private boolean Success;
    private int Total;

    /**
     * Lấy data
     *
     * @return LicenseGerData
     */
    public LicenseGerData getData() {
        return licenseGerData;
    }

    /**
     * Chưa convert dữ liệu (dạng chuỗi)
     */
    public String getDataString() {
        return Data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    /**
     * Has the same effect as setLicenseGerData and does not touch the Data string.
     */
    public void setData(LicenseGerData Data) {
        this.licenseGerData = Data;
    }

    public void setErrorType(int ErrorType) {
        this.ErrorType = ErrorType;
    }

    public void setLicenseGerData(LicenseGerData licenseGerData) {
        this.licenseGerData = licenseGerData;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }


}
