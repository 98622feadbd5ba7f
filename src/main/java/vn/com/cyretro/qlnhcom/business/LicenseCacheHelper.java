package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.LicensePackageDetail;

/**
 * Helper class for license caching operations.
 * Handles saving, loading, clearing license cache, and determining
 * whether a license check is needed based on license state.
 */
public class LicenseCacheHelper {

    /**
     * Saves the license data into CukcukCache.
     *
     * @param licenseGerData the license data to be cached
     */
    public static void saveLicenseCache(LicenseGerData licenseGerData) {
        // The check date is keyed per branch and employee, while the license data itself is shared
        // under one key for every user on the device.
        try {
            String branchId = MISACommon.getCachedBranchId();
            String employeeId = MISACommon.getCachedEmployeeId();

            LicenseCache licenseCache = new LicenseCache();
            // Truncated to midnight so needsLicenseCheck can compare it for equality with today's
            // truncated date.
            licenseCache.setDateChecked(MISACommon.truncateToDay(Calendar.getInstance()));

            String json = GsonHelper.getGson().toJson(licenseGerData);
            String jsonCache = GsonHelper.getGson().toJson(licenseCache);

            CukcukCache.getInstance().putString("KEY_CACHE_LICENSE_DATA", json);
            CukcukCache.getInstance().putString("KEY_CACHE_LICENSE_CACHE_" + branchId + employeeId, jsonCache);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Clears the cached license data.
     */
    public static void clearLicenseCache() {
        try {
            CukcukCache mCukcukCache = CukcukCache.getInstance();
            // Only the shared license data is removed; the per-branch/employee check date stays,
            // so a later save on the same day still counts as already checked.
            mCukcukCache.removeKey("KEY_CACHE_LICENSE_DATA");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Retrieves the cached license data merged with the last check-date cache.
     *
     * @return the merged LicenseCache object, or null on error
     */
    public static LicenseCache getLicenseCache() {
        try {
            String branchId = MISACommon.getCachedBranchId();
            String employeeId = MISACommon.getCachedEmployeeId();

            String json = CukcukCache.getInstance().getStringOrDefault("KEY_CACHE_LICENSE_DATA", "");
            String jsonCache = CukcukCache.getInstance().getStringOrDefault("KEY_CACHE_LICENSE_CACHE_" + branchId + employeeId, "");

            LicenseCache licenseCache;
            // With no stored check date a fresh LicenseCache is used, leaving getDateChecked null
            // so needsLicenseCheck treats today as unchecked.
            if (MISACommon.isNullOrEmpty(jsonCache)) {
                licenseCache = new LicenseCache();
            } else {
                licenseCache = GsonHelper.getGson().fromJson(jsonCache, LicenseCache.class);
            }

            // An empty stored string makes Gson return null here, so the returned cache can carry
            // null data rather than being null itself.
            LicenseGerData licenseGerData = GsonHelper.getGson().fromJson(json, LicenseGerData.class);
            licenseCache.setData(licenseGerData);

            return licenseCache;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Finds the branch-specific license info for the given branch ID.
     * If there is only one restaurant, returns the first element directly.
     *
     * @param branchId         the branch ID to search for
     * @param licenseCacheData the license data to search in
     * @return the matching LicenseBranchInfo, or null
     */
    public static LicenseBranchInfo findBranchInfo(String branchId, LicenseData licenseCacheData) {
        if (licenseCacheData == null) {
            return null;
        }
        try {
            // Non-branch licenses always yield null; callers then fall back to the company-level
            // remain and over days.
            if (licenseCacheData.isLicenseBranch()) {
                List<LicenseBranchInfo> licenseBranchInfoList = licenseCacheData.getLicenseBranchInfo();
                if (MISACommon.isNullOrEmpty(licenseBranchInfoList)) {
                    return null;
                }

                LicenseBranchInfo licenseBranchInfoLocal = null;
                for (LicenseBranchInfo licenseBranchInfo : licenseBranchInfoList) {
                    if (StringUtils.equals(branchId, licenseBranchInfo.getBranchID())) {
                        licenseBranchInfoLocal = licenseBranchInfo;
                        break;
                    }
                }
                // With a single restaurant the first entry wins even when another entry matched
                // branchId, so a mismatched or unset branch ID still resolves.
                if (licenseCacheData.getNumberRestaurant() == 1) {
                    licenseBranchInfoLocal = licenseBranchInfoList.get(0);
                }
                return licenseBranchInfoLocal;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Returns true for Vietnam, when no package details or branch ID are cached,
     * or when the current branch has an ENT or PRO package; false otherwise.
     * Defaults to true on any error.
     */
    public static boolean isRestrictedPackage() {
        // Starts true so any exception falls through to the restricted result.
        boolean isRestricted = true;
        try {
            LicenseCache licenseCache = getLicenseCache();
            if (licenseCache == null || licenseCache.getData() == null || licenseCache.getData().getLicenseData() == null) {
                return true;
            }
            LicenseData licenseData = licenseCache.getData().getLicenseData();
            // Vietnam always counts as restricted; the per-branch package test applies only to
            // other countries.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                if (licenseData != null && !MISACommon.isNullOrEmpty(licenseData.getListPackageDetail())) {
                    String branchId = MISACommon.getCachedBranchId();
                    // A null branch ID skips the loop and reaches the final return, which is still
                    // true.
                    if (branchId != null) {
                        for (LicensePackageDetail licensePackageDetail : licenseData.getListPackageDetail()) {
                            if (TextUtils.equals(branchId, licensePackageDetail.getBranchID())) {
                                // Only the ENT and PRO codes count; any other package for this
                                // branch returns false.
                                isRestricted = Objects.equals(licensePackageDetail.getPackageCode(), "CUKCUK.ENT")
                                        || Objects.equals(licensePackageDetail.getPackageCode(), "CUKCUK.PRO");
                                return isRestricted;
                            }
                        }
                        // No package for the current branch
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isRestricted;
    }

    /**
     * True when the license's product pack is the trial pack; a null license or an empty pack
     * code gives false.
     */
    public static boolean isTrialLicense(LicenseData licenseData) {
        return licenseData != null && !MISACommon.isNullOrEmpty(licenseData.getProductPackCode())
                && licenseData.getProductPackCode().equals(LicenseData.TYPE_TRIAL);
    }

    /**
     * Checks whether the current company is Vietnam-based.
     * Defaults to true on error.
     */
    public static boolean isVietnamCompany(LicenseData licenseData) {
        // A null license returns false, while a failure while reading it returns true.
        if (licenseData != null) {
            try {
                return Objects.equals(licenseData.getNationalCompany(), NationalLanguage2.VIETNAM.getCodeLanguage());
            } catch (Exception e) {
                MISACommon.logException(e);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if a license check should be performed now.
     * Checks whether:
     * - A product pack code exists.
     * - The remaining days flag the license as about to expire.
     * - A check has not already been done today.
     *
     * @param licenseCacheData the license data
     * @param licenseBranchInfo the branch-specific info if applicable
     * @return true if the license check should proceed
     */
    public static boolean needsLicenseCheck(LicenseData licenseCacheData, LicenseBranchInfo licenseBranchInfo) {
        try {
            // A null licenseCacheData throws here and is caught, so the result is false.
            String productPackCode = licenseCacheData.getProductPackCode();
            if (MISACommon.isNullOrEmpty(productPackCode)) {
                return false;
            }
            int remainDay = licenseCacheData.getRemainDay();
            int overDay = licenseCacheData.getOverDay();
            // Branch licenses use the branch's own counters when a branch entry was found,
            // otherwise the company-level ones.
            if (licenseCacheData.isLicenseBranch() && licenseBranchInfo != null) {
                remainDay = licenseBranchInfo.getRemainDay();
                overDay = licenseBranchInfo.getOverDay();
            }
            boolean isFree = productPackCode.equals("CUKCUK.TRL");
            // Paid packages with more than 30 days left are never checked.
            if (!isFree && remainDay > 30) {
                return false;
            } else {
                // TH gói free thì remainDay < 0 vẫn phải vào
                if ((!isFree && (remainDay >= 0 || overDay < 8)) ||
                        (isFree && remainDay >= 0)) {
                    LicenseCache licenseCache = getLicenseCache();
                    Calendar currentDate = Calendar.getInstance();
                    if (licenseCache != null && licenseCache.getDateChecked() != null) {
                        // Both dates are midnight-truncated, so equality means a check already ran
                        // today.
                        if (licenseCache.getDateChecked().compareTo(MISACommon.truncateToDay(currentDate)) == 0) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
        return true;
    }
}
