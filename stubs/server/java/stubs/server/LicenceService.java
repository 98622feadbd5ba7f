package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the licence answer, MobileService.svc/GetLicenseObjectInfo, which the login screen
 * (LoginV2PresenterImpl.checkLicenseOnline), MainActivity, MobileTabMainActivity and the
 * subscriber screen ask.
 *
 * It ALWAYS refuses: the company's licence expired EXPIRED_DAYS days before today, for the
 * company and for every branch. Nothing in the request, the data file or the command line is
 * read to decide that; only the company's country (which alert the app picks) and the branch
 * ids are taken from the data. The answer is a well-formed licence (Success true, ErrorType 0),
 * because the app lets a login through on an error answer; the licence itself says expired:
 * IsLicenseBranch false, RemainDay < 0, OverDay > 0, LicenseType 1 (not 2), a product pack code.
 */
final class LicenceService {
    private static final int EXPIRED_DAYS = 30;
    private static final String PRODUCT_PACK = "CUKCUK.STA";

    private LicenceService() {
    }

    static Wire.Reply getLicenseObjectInfo(CompanyStore store) {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        LocalDate expired = today.minusDays(EXPIRED_DAYS);
        LocalDate started = expired.minusYears(1);

        JsonArray branchInfo = new JsonArray();
        for (JsonObject branch : store.branches()) {
            JsonObject info = new JsonObject();
            info.addProperty("BranchID", Wire.str(branch, "BranchID"));
            info.addProperty("LicenseCode", PRODUCT_PACK);
            info.addProperty("LicenseType", 1);
            info.addProperty("RemainDay", -EXPIRED_DAYS);
            info.addProperty("OverDay", EXPIRED_DAYS);
            info.addProperty("NumberMonthUseLicense", 12);
            info.addProperty("NotifyAllowTurnOff", false);
            info.addProperty("DateTimeStart", started + "T00:00:00");
            info.addProperty("DateTimeEnd", expired + "T00:00:00");
            info.addProperty("DateTimeRequire", expired + "T00:00:00");
            branchInfo.add(info);
        }

        JsonObject licence = new JsonObject();
        licence.addProperty("ProductPackCode", PRODUCT_PACK);
        licence.addProperty("IsLicenseBranch", false);
        licence.addProperty("LicenseType", 1);
        licence.addProperty("RemainDay", -EXPIRED_DAYS);
        licence.addProperty("OverDay", EXPIRED_DAYS);
        licence.addProperty("StartDate", started + "T00:00:00");
        licence.addProperty("ExpiredDate", expired + "T00:00:00");
        licence.addProperty("LoginRestricted", true);
        licence.addProperty("AddDataRestricted", true);
        licence.addProperty("EditDataRestricted", true);
        licence.addProperty("DeleteDataRestricted", true);
        licence.addProperty("IsDeviceManagement", false);
        licence.addProperty("NotifyAllowTurnOff", false);
        licence.addProperty("DeviceQuantity", 0);
        licence.addProperty("NumberOfBranch", branchInfo.size());
        licence.addProperty("NationalCompany", store.companyValue("NationalID", "vi"));
        licence.addProperty("PaymentLink", "https://payment.restopos.example/renew");
        licence.addProperty("RegisterLink", "https://register.restopos.example/");
        licence.addProperty("UpgradeLink", "https://register.restopos.example/upgrade");
        licence.addProperty("LicenseBranchInfo", branchInfo.toString());

        JsonObject data = new JsonObject();
        data.add("LicesenObjectInfo", licence);
        data.add("ListBranchWithDevice", new JsonArray());

        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorType", 0);
        answer.addProperty("Message", "Licence expired on " + expired);
        answer.addProperty("Data", data.toString());
        return Wire.wrapped(answer);
    }
}
