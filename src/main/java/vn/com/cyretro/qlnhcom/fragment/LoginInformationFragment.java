/*
 * Shows the signed-in user's name, roles, company code or address and avatar from values cached at
 * login, and opens the change-password screen when its row is tapped. initView only finds the
 * views, and onViewCreated fills them from the cached user JSON and the cached login type. Login
 * type 0 shows the offline company code and builds the avatar address from a formatted base. Any
 * other login type shows an HTTPS address built from the cached company code and prefixes the
 * avatar path with the company domain.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ChangePasswordActivity;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.EmptyHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

public class LoginInformationFragment extends BaseFragment implements View.OnClickListener {
    private TextView fullNameText, roleText, companyCodeText;
    private LinearLayout changePasswordLayout;
    private ImageView avatarImage;

    /**
     * Context of the inflated view, used to start the change-password activity.
     */
    private Context context;

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_information;
    }

    @Override
    protected void initView(View v) {
        try {
            context = v.getContext();

            avatarImage = v.findViewById(R.id.ivAvatar);
            fullNameText = (TextView) v.findViewById(R.id.tvFullname);
            roleText = (TextView) v.findViewById(R.id.tvRole);
            companyCodeText = (TextView) v.findViewById(R.id.tvHome);
            changePasswordLayout = (LinearLayout)v.findViewById(R.id.lnChangePassword);
            changePasswordLayout.setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.lnChangePassword:
                    EmptyHelper emptyHelper = new EmptyHelper();
                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                    context.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If nothing is cached, Gson returns null and the first getter throws. The exception
            // is logged, and the remaining views keep their layout text.
            String cache = CukcukCache.getInstance().getString("Cache_UserInfo");
            UserInfo userInfoToken = GsonHelper.getGson().fromJson(cache, UserInfo.class);
            fullNameText.setText(userInfoToken.getFullName());

            // Phân tích danh sách mã vai trò: roles are separated by semicolons, e.g. "8;2"; each known
            // code is shown by its name, in the order of the codes, e.g. "Order, Administrator".
            ArrayList<Integer> iRoles = new ArrayList<>();
            // Empty pieces from doubled or trailing semicolons are skipped, so "3;;1;" gives [3,
            // 1]. A piece that is not an integer makes parseInt throw, which stops the rest of the
            // view filling.
            for (String sRole : userInfoToken.getListRole().split(";")) {
                if (!TextUtils.isEmpty(sRole.trim())) {
                    iRoles.add(Integer.parseInt(sRole.trim()));
                }
            }
            // Sorting turns [3, 1] into [1, 3], so the name for code 1 comes first; duplicate
            // codes are kept and show their name twice.
            Collections.sort(iRoles);
            ArrayList<String> roleNames = new ArrayList<>();
            for (Integer iRole : iRoles) {
                // Codes for which getUserRole returns null are left out of the text.
                UserRole role = UserRole.getUserRole(iRole);
                if (role != null) {
                    roleNames.add(getString(roleName(role)));
                }
            }
            // When no code maps to a role, the role text is empty.
            roleText.setText(TextUtils.join(", ", roleNames));

            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Login type 0 shows the offline company code as it is, or empty text when it is null
            // or empty; any other value shows the address that buildHttpsUrl builds from the
            // cached company code.
            if (loginType == 0){
                String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
                if (cachedCompanyCode != null && cachedCompanyCode.length() > 0) {
                    companyCodeText.setText(cachedCompanyCode);
                } else {
                    companyCodeText.setText("");
                }
            } else {
                String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
                companyCodeText.setText(ServerUrls.buildHttpsUrl(cachedCompanyCode, null));
            }

            // When the avatar path is empty, no image is loaded and the layout's own image stays.
            if (!TextUtils.isEmpty(userInfoToken.getAvartarURL())) {
                // The cached avatar path is appended to a base. Normally that base is the company
                // domain, but for login type 0 it is DEFAULT_TAG formatted with the cached online
                // company code and sharedValue.
                String avatarUrl = CommonService.getInstance().getCompanyDomain() + userInfoToken.getAvartarURL();
                if(loginType == 0){
                    String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
                    String demoLink = String.format(CommonService.DEFAULT_TAG, cachedCompanyCode, CommonService.sharedValue);
                    avatarUrl = demoLink + userInfoToken.getAvartarURL();
                }
                GlideRequestsProvider.withFragment(this)
                        .load(avatarUrl)
                        .into(avatarImage);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** The name of a role, as the login information shows it. */
    private static int roleName(UserRole role) {
        // Maps each listed role to its label string resource; any role not listed falls through to
        // the additional-item label.
        switch (role) {
            case RECEPTION:
                return R.string.user_role_reception;
            case ORDER:
                return R.string.user_role_order;
            case CASHIER:
                return R.string.user_role_cashier;
            case COOKER:
                return R.string.user_role_cooker;
            case SALER:
                return R.string.user_role_saler;
            case ACCOUNTANT:
                return R.string.user_role_accountant;
            case QL:
                return R.string.user_role_ql;
            case ADMIN:
                return R.string.user_role_admin;
            case QLCHUOI:
                return R.string.user_role_ql_chuoi;
            case BAR:
                return R.string.user_role_bar;
            case MANAGE_MENU:
                return R.string.user_role_manage_menu;
            case MANAGE_STORE:
                return R.string.user_role_manage_store;
            case MANAGE_CASH:
                return R.string.user_role_manage_cash;
            case MANAGE_SEND_MONEY:
                return R.string.user_role_manage_send_money;
            case MANAGE_MONEY:
                return R.string.user_role_manage_money;
            case MANAGE_PROMOTION:
                return R.string.user_role_manage_promotion;
            case QL_CANCEL_ORDER_ITEM:
                return R.string.user_role_ql_cancel_order_item;
            case OrderCanReceiveMoney:
                return R.string.user_role_order_can_receive_money;
            case ADJUST_PRICE:
                return R.string.user_role_adjust_price;
            case WEIGHTING_STAFF:
                return R.string.user_role_weighting_staff;
            case SUPERVISOR:
                return R.string.user_role_supervisor;
            default:
                return R.string.user_role_additional_item;
        }
    }
}
