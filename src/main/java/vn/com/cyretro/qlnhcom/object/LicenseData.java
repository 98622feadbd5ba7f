/*
 * Holds the license terms: pack code, license type, day counters, device and branch counts,
 * restriction flags and links. Branch-level licensing arrives as two JSON strings,
 * LicenseBranchInfo and StrListPackageDetail, which are parsed into cached lists on first access.
 * getLicenseBranchInfo chooses which list to return, depending on whether package details exist
 * and whether LicenseCacheHelper treats this license as belonging to a Vietnam company.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Mô tả: Dữ liệu license
 *
 */
public class LicenseData {

    /**
     * Pack code strings that ProductPackCode is matched against with equals, so case and spelling
     * must match exactly.
     */
    public static final String TYPE_ENTERPRISE = "CUKCUK.ENT";
    public static final String TYPE_EXPRESS = "CUKCUK.EXP";
    public static final String TYPE_PROFESSIONAL = "CUKCUK.PRO";
    public static final String TYPE_STANDARD = "CUKCUK.STA";
    public static final String TYPE_STARTER = "CUKCUK.STT";
    public static final String TYPE_TRIAL = "CUKCUK.TRL";
    protected boolean AddDataRestricted;
    protected boolean DeleteDataRestricted;
    protected int DeviceQuantity;
    protected boolean EditDataRestricted;
    protected String ExpiredDate;
    protected boolean IsDeviceManagement;
    protected int LicenseType;
    protected boolean LoginRestricted;
    protected int OverDay;
    protected String PaymentLink;
    protected String ProductPackCode;
    protected String RegisterLink;
    protected int RemainDay;
    protected String StartDate;
    protected String UpgradeLink;
    @Expose
    private List<LicenseBranchInfo> listLicenseBranchInfo;
    @Expose
    private List<LicensePackageDetail> listPackageDetail;
    private boolean IsLicenseBranch;
    private String LicenseBranchInfo;
    protected boolean NotifyAllowTurnOff;
    private String StrListPackageDetail;
    /**
     * Gson fills this from the JSON key NumberOfBranch rather than from the field name.
     */
    @SerializedName("NumberOfBranch")
    protected int numberRestaurant;
    /**
     * Starts as "vi", so data that never sets NationalCompany keeps that value.
     */
    protected String NationalCompany = "vi";

    /**
     * Returns true only when all three conditions hold. For example, RemainDay -3, OverDay 3 and
     * LicenseType 1 give true, while the same days with LicenseType 2 give false, and so does
     * RemainDay 0.
     */
    public boolean checkIsOverDay() {
        return getRemainDay() < 0 && getOverDay() > 0 && getLicenseType() != 2;
    }

    /**
     * Get danh sách thông tin cấu hình theo chi nhánh
     */
    private List<LicenseBranchInfo> getListLicenseBranchInfo() {
        try {
            if (listLicenseBranchInfo == null) {
                // The first argument is the String field LicenseBranchInfo and the second is the
                // class literal. A failed or null parse is not cached, so the next call parses
                // again.
                listLicenseBranchInfo = GsonHelper.parseList(LicenseBranchInfo, LicenseBranchInfo.class);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return listLicenseBranchInfo == null ? new ArrayList<>() : listLicenseBranchInfo;
    }

    /**
     * Lấy danh sách thông tin cấu hình theo branch
     */
    public List<LicenseBranchInfo> getLicenseBranchInfo() {
        if (MISACommon.isNullOrEmpty(StrListPackageDetail) || LicenseCacheHelper.isVietnamCompany(this)) {
            return getListLicenseBranchInfo();
        } else {
            // Copies the package details into a new list typed by the parent class, which works
            // because LicensePackageDetail extends LicenseBranchInfo. The other branch returns the
            // cached list itself, so a caller's edits there persist.
            return new ArrayList<>(getListPackageDetail());
        }
    }

    /**
     * Get listPackageDetail (Format from StrListPackageDetail)
     */
    public List<LicensePackageDetail> getListPackageDetail() {
        try {
            if (listPackageDetail == null) {
                listPackageDetail = GsonHelper.parseList(StrListPackageDetail, LicensePackageDetail.class);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return listPackageDetail == null ? new ArrayList<>() : listPackageDetail;
    }

    public int getDeviceQuantity() {
        return DeviceQuantity;
    }

    public int getLicenseType() {
        return LicenseType;
    }

    public String getNationalCompany() {
        return NationalCompany;
    }

    public int getNumberRestaurant() {
        return numberRestaurant;
    }

    public int getOverDay() {
        return OverDay;
    }

    public String getPaymentLink() {
        return PaymentLink;
    }

    public String getProductPackCode() {
        return ProductPackCode;
    }

    public String getRegisterLink() {
        return RegisterLink;
    }

    public int getRemainDay() {
        return RemainDay;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getUpgradeLink() {
        return UpgradeLink;
    }

    public boolean isDeviceManagement() {
        return IsDeviceManagement;
    }

    public boolean isLicenseBranch() {
        return IsLicenseBranch;
    }

    public boolean isNotifyAllowTurnOff() {
        return NotifyAllowTurnOff;
    }
}
