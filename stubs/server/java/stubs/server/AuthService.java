package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): ClientAuthenticationService.svc. Sign-in is a plain stand-in: the user name and the
 * password (or PIN) are checked against the Users of the data file. The answers are what
 * SynchronizeController.startLogin and the manager-confirm dialogs parse: a MISAServiceOutput
 * whose Data is CommonInfoMobileManagerData; a refusal is Success false with Message "LG01"
 * (wrong user name or password/PIN, the app shows its own message) or "LG02" (no permission).
 * Online (a request sent to the company's cloud host, CompanyServer.online()) the answer says it
 * is no restaurant server (IsServer false), so the app keeps its online URLs after the login.
 */
final class AuthService {
    private final CompanyStore store;

    AuthService(CompanyStore store) {
        this.store = store;
    }

    /** LoginMobileOrder: LoginParam {UserName, Password, AllowReceptionst, ConfirmConvertToNewPhoneNumber}. */
    Wire.Reply loginMobileOrder(JsonObject body) {
        return login(Wire.str(body, "UserName"), Wire.str(body, "Password"), "Password");
    }

    /** LoginMobileOrderByPincode: LoginPinParam {UserName, Pincode, ...}. */
    Wire.Reply loginMobileOrderByPincode(JsonObject body) {
        return login(Wire.str(body, "UserName"), Wire.str(body, "Pincode"), "PinCode");
    }

    /** The user when the secret matches the user's field of that name, else null. */
    private JsonObject checkUser(String userName, String secret, String field) {
        JsonObject user = store.user(userName);
        if (user == null || secret == null || !secret.equals(Wire.str(user, field))) {
            return null;
        }
        return user;
    }

    private Wire.Reply login(String userName, String secret, String field) {
        JsonObject user = checkUser(userName, secret, field);
        // The login answer is read by Volley as a JSON object (SynchronizeService.callService).
        if (user == null) {
            return Wire.object(refusal("LG01"));
        }
        if (Wire.bool(user, "Inactive")) {
            return Wire.object(refusal("LG02"));
        }
        List<JsonObject> branches = store.branchesOf(user);
        String employeeId = Wire.str(user, "EmployeeID");
        JsonObject employee = store.find("Employee", employeeId);

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("EmployeeID", employeeId);
        userInfo.addProperty("FullName", employee != null ? Wire.str(employee, "FullName") : Wire.str(user, "UserName"));
        userInfo.addProperty("Email", employee != null ? Wire.str(employee, "Email") : null);
        userInfo.addProperty("AvartarURL", (String) null);
        userInfo.addProperty("ListRole", listRole(user));

        JsonArray listBranch = new JsonArray();
        List<String> branchIds = new ArrayList<>();
        boolean onlineOnly = !branches.isEmpty() && !CompanyServer.online();
        for (JsonObject branch : branches) {
            listBranch.add(branch);
            branchIds.add(Wire.str(branch, "BranchID"));
            // LoginMode "2": the branch may only log in online, not to this server.
            onlineOnly &= "2".equals(Wire.str(branch, "LoginMode"));
        }
        JsonArray options = new JsonArray();
        for (JsonObject option : store.rows("DBOption")) {
            String branchId = Wire.str(option, "BranchID");
            if (branchId == null || branchIds.stream().anyMatch(id -> CompanyStore.sameId(id, branchId))) {
                options.add(option);
            }
        }

        JsonObject data = new JsonObject();
        data.addProperty("Token", UUID.randomUUID().toString());
        data.add("UserInfo", userInfo);
        data.add("ListBranch", listBranch);
        data.add("ListDBOption", options);
        data.addProperty("NationalID", store.companyValue("NationalID", "vi"));
        if (!branches.isEmpty()) {
            // the branch's restaurant information, which a newly registered company gives first (IsUsedGettingStarted "0")
            data.add("RegisterBranchInfo", branches.get(0));
        }

        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("ErrorType", 0);
        // On the LAN this server is the restaurant's own server.
        output.addProperty("IsServer", !CompanyServer.online());
        output.addProperty("DeviceID", store.companyValue("ServerDeviceID", null));
        if (onlineOnly) {
            output.addProperty("Message", "LG04");
        }
        output.addProperty("Data", data.toString());
        return Wire.object(output);
    }

    /** GetListRoleForUser: common + {UserName, Password}; Data is the list of Role {BranchID, EmployeeID, RoleID, RoleName}. */
    Wire.Reply getListRoleForUser(JsonObject body) {
        JsonObject user = checkUser(Wire.str(body, "UserName"), Wire.str(body, "Password"), "Password");
        if (user == null) {
            return Wire.wrapped(refusal("LG01"));
        }
        JsonArray roles = new JsonArray();
        for (JsonObject branch : store.branchesOf(user)) {
            for (JsonElement roleId : Wire.array(user, "Roles")) {
                JsonObject role = new JsonObject();
                role.addProperty("BranchID", Wire.str(branch, "BranchID"));
                role.addProperty("EmployeeID", Wire.str(user, "EmployeeID"));
                role.addProperty("RoleID", roleId.getAsInt());
                roles.add(role);
            }
        }
        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("Data", roles.toString());
        return Wire.wrapped(output);
    }

    /**
     * ChangePassword: common + {UserName, OldPassword, NewPassword}; MISAServiceOutput. The old
     * password must be the user's; the new one is stored, and the next login takes it.
     */
    Wire.Reply changePassword(JsonObject body) {
        String userName = Wire.str(body, "UserName");
        String newPassword = Wire.str(body, "NewPassword");
        if (checkUser(userName, Wire.str(body, "OldPassword"), "Password") == null || newPassword == null || newPassword.isEmpty()) {
            return Wire.wrapped(refusal("LG01"));
        }
        store.setUserValue(userName, "Password", newPassword);
        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("ErrorType", 0);
        return Wire.wrapped(output);
    }

    /**
     * ResetPassword: {CompanyCode (the address typed), UserName}; MISAServiceOutput whose Data is
     * the email of the user's employee, where the new password goes. An unknown user gets
     * ErrorMessage "NotExistUser", a user with no email "NotExistEmail".
     */
    Wire.Reply resetPassword(JsonObject body) {
        JsonObject user = store.user(Wire.str(body, "UserName"));
        JsonObject employee = user == null ? null : store.find("Employee", Wire.str(user, "EmployeeID"));
        String email = employee == null ? null : Wire.str(employee, "Email");
        JsonObject output = new JsonObject();
        output.addProperty("Success", email != null && !email.isEmpty());
        if (user == null) {
            output.addProperty("ErrorMessage", "NotExistUser");
        } else if (email == null || email.isEmpty()) {
            output.addProperty("ErrorMessage", "NotExistEmail");
        } else {
            output.addProperty("Data", email);
        }
        return Wire.wrapped(output);
    }

    /** The user's role codes joined with ';' (UserInfo.ListRole). */
    static String listRole(JsonObject user) {
        StringBuilder builder = new StringBuilder();
        for (JsonElement role : Wire.array(user, "Roles")) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(role.getAsString());
        }
        return builder.toString();
    }

    private static JsonObject refusal(String code) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", false);
        output.addProperty("ErrorType", 0);
        output.addProperty("Message", code);
        return output;
    }
}
