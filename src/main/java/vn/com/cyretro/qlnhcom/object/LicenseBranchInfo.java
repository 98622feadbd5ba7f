package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Mô tả: Thông tin cấp phép theo branch
 *
 */
public class LicenseBranchInfo {

    private String BranchID;
    private Date DateTimeEnd;
    private Date DateTimeRequire;
    private Date DateTimeStart;
    private String LicenseCode;
    private int LicenseType;
    private boolean NotifyAllowTurnOff;
    private int NumberMonthUseLicense;
    private int OverDay;
    private int RemainDay;


    /**
     * Kiểm tra có phải quá hạn hay k?
     *
     * @return true Nếu hết hạn, false nếu chưa hết hạn
     */
    public boolean checkIsOverDay() {
        // Calls getRemainDay() rather than reading the field, so the LicensePackageDetail override
        // applies. Example: RemainDay -3, OverDay 3 and LicenseType 1 give true; LicenseType 2
        // gives false.
        return getRemainDay() < 0 && getOverDay() > 0 && getLicenseType() != 2;
    }


    public String getBranchID() {
        return BranchID;
    }

    public int getLicenseType() {
        return LicenseType;
    }

    public int getOverDay() {
        return OverDay;
    }

    public int getRemainDay() {
        return RemainDay;
    }

    public boolean isNotifyAllowTurnOff() {
        return NotifyAllowTurnOff;
    }
}
