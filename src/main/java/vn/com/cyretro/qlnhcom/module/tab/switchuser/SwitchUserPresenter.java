package vn.com.cyretro.qlnhcom.module.tab.switchuser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.service.CommonService;

/**
 * Keeps the users who have logged in on this device (in the cache, one entry per employee) and
 * shows the switch-user popup from them.
 */
public class SwitchUserPresenter {

    private static final String CACHE_SWITCH_USERS = "CACHE_SWITCH_USER_LIST";

    /**
     * The users kept, most recently saved last; empty when none.
     */
    public List<SwitchUser> getListSwitchUser() {
        try {
            String json = CukcukCache.getInstance().getStringOrDefault(CACHE_SWITCH_USERS, "");
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<SwitchUser>>() {
                }.getType();
                List<SwitchUser> users = GsonHelper.getGson().fromJson(json, type);
                if (users != null) {
                    return users;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * True when the employee can be kept for switching (a logged-in employee).
     */
    public boolean checkToSaveUserSwitch(String employeeId) {
        return !MISACommon.isNullOrEmpty(employeeId);
    }

    /**
     * Stores the user, replacing the entry of the same employee.
     */
    public void updateSwitchUserCache(SwitchUser switchUser) {
        if (switchUser == null || MISACommon.isNullOrEmpty(switchUser.getEmployeeID())) {
            return;
        }
        List<SwitchUser> users = getListSwitchUser();
        for (int i = users.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(users.get(i).getEmployeeID(), switchUser.getEmployeeID())) {
                users.remove(i);
            }
        }
        users.add(switchUser);
        CukcukCache.getInstance().putString(CACHE_SWITCH_USERS, GsonHelper.getGson().toJson(users));
    }

    /**
     * Shows the employee's photo, or the default avatar when the employee has none.
     */
    public void loadAvatar(Context context, ImageView imageView, String fileResourceId) {
        try {
            if (TextUtils.isEmpty(fileResourceId)) {
                imageView.setImageResource(R.drawable.avatar_defaut_be);
                return;
            }
            String url = CommonService.getInstance().getCompanyDomain()
                    + "/Handler/ImageHandler.ashx?FileType=3&FileResource=" + fileResourceId + "&W=108&H=144&IsFit=false";
            GlideRequestsProvider.withContext(context).load(url).centerCrop()
                    .error(R.drawable.avatar_defaut_be).into(imageView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the switch-user popup under the anchor with the other users kept on this device.
     */
    public void showSwitchUserPopup(Activity activity, View anchor, SwitchUserPopup.OnItemClickListener listener) {
        try {
            String currentEmployeeId = MISACommon.getUserId();
            SwitchUser currentUser = null;
            List<SwitchUser> others = new ArrayList<>();
            for (SwitchUser user : getListSwitchUser()) {
                if (TextUtils.equals(user.getEmployeeID(), currentEmployeeId)) {
                    currentUser = user;
                } else {
                    others.add(user);
                }
            }
            if (currentUser == null) {
                EmployeeBase employee = MISACommon.getCachedEmployee();
                currentUser = new SwitchUser(employee, LanguageManager.getInstance().getCurrentLanguageCode());
            }
            SwitchUserPopup popup = new SwitchUserPopup(activity, this);
            popup.setData(others, currentUser, listener);
            popup.showAsDropDown(anchor);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
