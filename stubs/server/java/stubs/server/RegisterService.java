package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Part of the stand-in for the company's cloud (used by the app's online runs and Robolectric tests): the register
 * host, register.&lt;domain&gt;/WebService/MobileService.svc (REGISTER in common/ServerUrls), where a new restaurant
 * registers and a branch's restaurant information is saved. Everything is kept in the store: a registration is a
 * "Register" row (CompanyCode, Tel, VerifyCode, Active; after activation UserName, Password, BranchID), which stands
 * for the SMS the restaurant gets; the locations and restaurant types are the "Location" and
 * "RestaurantType" rows of company.json. Answers are StarterServiceOutput-like {Success, ErrorType, Data}, wrapped.
 * ErrorType: 301 wrong verify code, 302 account already active, 303 no such account, 304 company code taken.
 */
final class RegisterService {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final CompanyStore store;

    RegisterService(CompanyStore store) {
        this.store = store;
    }

    /** CheckExistCompany {CompanyCode}: Data "true" when the store's company or a registration has the code. */
    Wire.Reply checkExistCompany(JsonObject body) {
        return answer(0, String.valueOf(taken(Wire.str(body, "CompanyCode"))));
    }

    private boolean taken(String code) {
        return code == null || code.equalsIgnoreCase(store.companyValue("CompanyCode", ""))
                || store.find("Register", code) != null;
    }

    /**
     * ResendVerifyCode {CompanyCode, Tel}: a new verify code for the code's registration (made on the first call),
     * sent to the tel, that is kept in the Register row; Data is the code (the app checks what is typed against it,
     * ResendActiveCodeFragment). An active account or another company's code is refused.
     */
    Wire.Reply resendVerifyCode(JsonObject body) {
        String code = Wire.str(body, "CompanyCode");
        JsonObject register = code == null ? null : store.find("Register", code);
        if (register != null && Wire.bool(register, "Active")) {
            return answer(302, null);
        }
        if (register == null && taken(code)) {
            return answer(304, null);
        }
        if (register == null) {
            register = new JsonObject();
            register.addProperty("CompanyCode", code);
        }
        register.addProperty("Tel", Wire.str(body, "Tel"));
        register.addProperty("VerifyCode", digits(6));
        register.addProperty("Active", false);
        store.put("Register", code, register);
        return answer(0, Wire.str(register, "VerifyCode"));
    }

    /**
     * ActiveAccount {CompanyCode, VerifyCode}: with the code that was sent, the company is made: a branch named after
     * its code, an admin user (user name the tel, a new password, both sent to the tel: kept in the Register row)
     * and the branch's IsUsedGettingStarted "0" (its restaurant information is still to be given).
     */
    Wire.Reply activeAccount(JsonObject body) {
        String code = Wire.str(body, "CompanyCode");
        JsonObject register = code == null ? null : store.find("Register", code);
        if (register == null) {
            return answer(303, null);
        }
        if (Wire.bool(register, "Active")) {
            return answer(302, null);
        }
        String verifyCode = Wire.str(body, "VerifyCode");
        if (verifyCode == null || !verifyCode.trim().equalsIgnoreCase(Wire.str(register, "VerifyCode"))) {
            return answer(301, null);
        }
        String branchId = UUID.randomUUID().toString();
        JsonObject branch = new JsonObject();
        branch.addProperty("BranchID", branchId);
        branch.addProperty("BranchCode", "CN01");
        branch.addProperty("BranchName", code);
        branch.addProperty("CompanyCode", code);
        branch.addProperty("Tel", Wire.str(register, "Tel"));
        branch.addProperty("LoginMode", "1");
        JsonObject user = new JsonObject();
        user.addProperty("UserName", Wire.str(register, "Tel"));
        user.addProperty("Password", digits(8));
        user.addProperty("EmployeeID", UUID.randomUUID().toString());
        JsonArray branchIds = new JsonArray();
        branchIds.add(branchId);
        user.add("BranchIDs", branchIds);
        user.add("Roles", Wire.array(store.user("admin"), "Roles"));
        store.addBranchAndUser(branch, user);
        store.put("DBOption", null, gettingStarted(branchId, UUID.randomUUID().toString(), "0"));
        register.addProperty("Active", true);
        register.addProperty("UserName", Wire.str(user, "UserName"));
        register.addProperty("Password", Wire.str(user, "Password"));
        register.addProperty("BranchID", branchId);
        store.put("Register", code, register);
        return answer(0, null);
    }

    /**
     * SaveBranchInfo {BranchID, CompanyCode, Token, Data: RegisterBranchInfo}: the branch takes the given fields
     * (name, address, tel, location...); Data is the list of restaurant types to choose from.
     */
    Wire.Reply saveBranchInfo(JsonObject body) {
        JsonObject info = body.has("Data") && body.get("Data").isJsonObject() ? body.getAsJsonObject("Data").deepCopy() : new JsonObject();
        info.remove("EditMode");
        info.remove("BranchID");
        if (!store.updateBranch(Wire.str(body, "BranchID"), info)) {
            return answer(303, null);
        }
        JsonObject output = output(0);
        output.add("Data", rows("RestaurantType"));
        return Wire.wrapped(output);
    }

    /** UpdateRestaurantType {BranchID, RestaurantType}: the branch's type is kept and its getting started ends. */
    Wire.Reply updateRestaurantType(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        JsonObject type = new JsonObject();
        type.addProperty("RestaurantType", Wire.str(body, "RestaurantType"));
        if (store.find("RestaurantType", Wire.str(body, "RestaurantType")) == null || !store.updateBranch(branchId, type)) {
            return answer(303, null);
        }
        for (JsonObject option : store.where("DBOption", row -> "IsUsedGettingStarted".equals(Wire.str(row, "OptionID"))
                && CompanyStore.sameId(branchId, Wire.str(row, "BranchID")))) {
            store.put("DBOption", null, gettingStarted(branchId, Wire.str(option, "DBOptionID"), "1"));
        }
        return answer(0, null);
    }

    /**
     * GetLocationByID {LocationID}: every location under it (the provinces, districts and communes of a country).
     * A location's ID begins with its parent's (VN, VN01, VN01001, ...), as the app filters them.
     */
    Wire.Reply getLocationById(JsonObject body) {
        String parentId = Wire.str(body, "LocationID");
        return locations(store.where("Location", row -> parentId != null && under(row, parentId)));
    }

    /** GetLocationByLocationID {Data: "{LocationID, Kind}"}: the locations of the kind (under LocationID when given). */
    Wire.Reply getLocationByLocationId(JsonObject body) {
        JsonObject input = Wire.parseObject(Wire.str(body, "Data"));
        String parentId = Wire.str(input, "LocationID");
        int kind = Wire.integer(input, "Kind", -1);
        return locations(store.where("Location", row -> (kind < 0 || Wire.integer(row, "Kind", -2) == kind)
                && (parentId == null || under(row, parentId))));
    }

    private static boolean under(JsonObject row, String parentId) {
        String id = String.valueOf(Wire.str(row, "LocationID")).toLowerCase(java.util.Locale.ROOT);
        return id.startsWith(parentId.toLowerCase(java.util.Locale.ROOT)) && id.length() > parentId.length();
    }

    /** CheckRestaurantInfo {Data: "{BranchID, ...}"}: InfoRestaurantOutput {Success, IsActive, Branch, RestaurantTypes}. */
    Wire.Reply checkRestaurantInfo(JsonObject body) {
        JsonObject branch = store.branch(Wire.str(Wire.parseObject(Wire.str(body, "Data")), "BranchID"));
        JsonObject output = output(branch == null ? 303 : 0);
        output.addProperty("IsActive", branch != null);
        output.add("Branch", Wire.orNull(branch));
        output.add("RestaurantTypes", rows("RestaurantType"));
        return Wire.wrapped(output);
    }

    /** UpdateRestaurantInfo {Data: "{branch: Branch}"}: the branch takes the given fields. */
    Wire.Reply updateRestaurantInfo(JsonObject body) {
        JsonObject input = Wire.parseObject(Wire.str(body, "Data"));
        JsonObject branch = input.has("branch") && input.get("branch").isJsonObject() ? input.getAsJsonObject("branch") : new JsonObject();
        String branchId = Wire.str(branch, "BranchID");
        branch.remove("EditMode");
        return answer(store.updateBranch(branchId, branch) ? 0 : 303, null);
    }

    private JsonArray rows(String table) {
        JsonArray array = new JsonArray();
        store.rows(table).forEach(array::add);
        return array;
    }

    private static Wire.Reply locations(java.util.List<JsonObject> found) {
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        JsonObject output = output(0);
        output.add("Data", array);
        return Wire.wrapped(output);
    }

    private static JsonObject gettingStarted(String branchId, String optionId, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", optionId);
        option.addProperty("BranchID", branchId);
        option.addProperty("OptionID", "IsUsedGettingStarted");
        option.addProperty("OptionValue", value);
        option.addProperty("ValueType", 0);
        option.addProperty("IsBranchOption", true);
        option.addProperty("IsSynchronizeOption", true);
        return option;
    }

    private static String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(RANDOM.nextInt(10));
        }
        return text.toString();
    }

    private static JsonObject output(int errorType) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", errorType == 0);
        output.addProperty("ErrorType", errorType);
        return output;
    }

    private static Wire.Reply answer(int errorType, String data) {
        JsonObject output = output(errorType);
        output.addProperty("Data", data);
        return Wire.wrapped(output);
    }
}
