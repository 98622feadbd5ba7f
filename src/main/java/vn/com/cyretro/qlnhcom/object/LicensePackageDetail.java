package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Mô tả: Thông tin chi tiết về gói dịch vụ
 *
 */
public class LicensePackageDetail extends LicenseBranchInfo {

    private String DisplayProductPackCode;
    private Date ExpiredDate;
    private int IsUseBranchType;
    private boolean IsUseLomasLicense;
    private boolean IsUseOrderOnlineLicense;
    private boolean IsUseSelfOrderLicense;
    private String PackageCode;

    /**
     * Get remain day
     * Tính lại để trả về số ngày còn lại của gói dịch vụ
     */
    @Override
    public int getRemainDay() {
        // Ignores the RemainDay field and negates OverDay: OverDay 5 gives -5 and OverDay 0 gives
        // 0. The inherited checkIsOverDay therefore reduces to OverDay above 0 and LicenseType not
        // 2.
        return -super.getOverDay();
    }

    public String getPackageCode() {
        return PackageCode;
    }
}
