package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.InfoConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

/**
 * Role checks for the logged-in user, read from the cached user info JSON, plus a shared info
 * dialog helper.
 */
public class UserRoleHelper {


    /**
     * The cached role list is split on ";" and checked in order, and the first role that grants
     * manager rights returns true. A missing or unparsable cache entry returns false. Admin, chain manager,
     * manager, supervisor and cashier always count as manager roles.
     */
    public static boolean hasManagerRole() {
        UserInfo userInfo = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        // The isTab resource tells tablet layouts apart. The OrderCanReceiveMoney role counts as
        // manager on non-tablets, and on tablets only when the current login role is CASHIER.
        boolean isOrderCanReceiveMoney = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (userInfo != null) {
            String[] roles = (userInfo.getListRole().trim()).split(";");
            for (String role : roles) {
                // An OrderCanReceiveMoney role that does not grant access is skipped, so a later
                // role in the list can still grant it.
                if (role.equalsIgnoreCase(String.valueOf(UserRole.ADMIN.getValue())))
                    return true;
                else if (role.equalsIgnoreCase(String.valueOf(UserRole.QLCHUOI.getValue())))
                    return true;
                else if (role.equalsIgnoreCase(String.valueOf(UserRole.QL.getValue())) || TextUtils.equals(role, String.valueOf(UserRole.SUPERVISOR.getValue())))
                    return true;
                else if (role.equalsIgnoreCase(String.valueOf(UserRole.CASHIER.getValue())))
                    return true;
                else if (role.equalsIgnoreCase(String.valueOf(UserRole.OrderCanReceiveMoney.getValue())) && (!isOrderCanReceiveMoney || AppController.currentRole == LoginRoleType.CASHIER))
                    return true;
            }
        }
        return false;

    }

    /**
     * Shows a single-button dialog with a close caption that also closes on an outside touch. Any
     * failure while showing it is logged and ignored, so the listener may never be called.
     */
    public static void showInfoDialog(Context context, FragmentManager fragmentManager, String note, OnClickDialogListener onClickDialogListener) {
        try {
            InfoConfirmDialog infoDialog = new InfoConfirmDialog(context, InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonMode.OK, false, true);
            infoDialog.setNoteText(note);
            infoDialog.setAcceptText(context.getString(R.string.common_dialog_btn_close));
            infoDialog.setCancelOnOutside(true);
            infoDialog.setClickListener(onClickDialogListener);
            infoDialog.show(fragmentManager, infoDialog.getTAG());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
