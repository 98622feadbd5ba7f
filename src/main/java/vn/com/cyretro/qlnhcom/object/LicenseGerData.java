package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Mô tả: Dữ liệu
 *
 */
public class LicenseGerData {

    /**
     * The key is matched exactly as spelled; changing it leaves licenseData null after parsing.
     */
    @SerializedName("LicesenObjectInfo")
    private LicenseData licenseData;
    @SerializedName("ListBranchWithDevice")
    private List<BranchWithDevice> listBranchWithDevice;

    /**
     * Kiểm tra có bị quá hạn hay k
     *
     * @return true nếu bị quá hạn, false nếu không bị quá hạn
     */
    public boolean checkIsOverDay() {
        // Missing license data counts as not overdue.
        if (licenseData != null) {
            return licenseData.checkIsOverDay();
        }
        return false;
    }

    /**
     * Describe: Kiểm tra xem có phải gói stt hay không
     *
     * @return true nếu là gói stt, ngược lại false
     */
    public boolean checkIsStarter() {
        // Null licenseData or an empty pack code gives false; otherwise the code must equal
        // TYPE_STARTER exactly.
        if (licenseData != null && !MISACommon.isNullOrEmpty(licenseData.getProductPackCode())) {
            return licenseData.getProductPackCode().equals(LicenseData.TYPE_STARTER);
        } else {
            return false;
        }
    }

    /**
     * Describe: kiểm tra gói trial
     *
     * @return true, false
     */
    public boolean checkIsTrial() {
        // Any exception while reading the pack code is logged and reported as false.
        try {
            if (licenseData != null) {
                String productPackCode = licenseData.getProductPackCode();
                if (!MISACommon.isNullOrEmpty(productPackCode)) {
                    return productPackCode.equals(LicenseData.TYPE_TRIAL);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Describe: Kiểm tra xem có yêu cầu quản lý máy không
     *
     * @return true nếu không yêu cầu, false nếu có yêu cầu
     */
    public boolean checkNotRequireMangeDevice() {
        // The meaning is inverted: true means no device management is required, which is also the
        // answer when licenseData is null.
        if (licenseData != null) {
            return !licenseData.isDeviceManagement();
        } else {
            return true;
        }
    }

    public LicenseData getLicenseData() {
        return licenseData;
    }

    /**
     * Null until set.
     */
    public List<BranchWithDevice> getListBranchWithDevice() {
        return listBranchWithDevice;
    }

    public void setLicenseData(LicenseData licenseData) {
        this.licenseData = licenseData;
    }

    public void setListBranchWithDevice(List<BranchWithDevice> listBranchWithDevice) {
        this.listBranchWithDevice = listBranchWithDevice;
    }
}
