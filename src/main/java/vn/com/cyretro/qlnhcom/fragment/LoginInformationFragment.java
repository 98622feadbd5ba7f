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
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

public class LoginInformationFragment extends BaseFragment implements View.OnClickListener {
    private TextView fullNameText, roleText, companyCodeText;
    private LinearLayout changePasswordLayout;
    private ImageView avatarImage;

    private Context context;

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_information;
    }

    @Override
    protected void initView(View v) {
        try {
            // Kept from the view and later used to start ChangePasswordActivity.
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
            // If the cached user info is missing, Gson returns null and the next line throws.
            // Everything below is then skipped and only logged.
            String cache = CukcukCache.getInstance().getString("Cache_UserInfo");
            UserInfo userInfoToken = GsonHelper.getGson().fromJson(cache, UserInfo.class);
            fullNameText.setText(userInfoToken.getFullName());

            // Phân tích danh sách mã vai trò
            String roleCode = userInfoToken.getListRole();
            // Roles are separated by semicolons, e.g. "1;3" gives ["1","3"]. An empty string gives
            // [""], and any non-numeric entry throws here, so the company code and avatar below
            // are never set.
            String[] sRoles = roleCode.split(";");
            if (sRoles.length == 1) {
                Integer.parseInt(sRoles[0]);
            } else {
                ArrayList<Integer> iRoles = new ArrayList<>();
                for (int i = 0; i < sRoles.length; i++) {
                    iRoles.add(Integer.parseInt(sRoles[i]));
                }
                Collections.sort(iRoles);
            }

            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Login type 0 reads the _Offline key and shows it as plain text. Any other type shows
            // the cached code through ServerUrls.buildHttpsUrl.
            if (loginType == 0){
                String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
                if (cachedCompanyCode != null && cachedCompanyCode.length() > 0) {
                    companyCodeText.setText(cachedCompanyCode);
                } else {
                    // A null or empty cached code clears the field.
                    companyCodeText.setText("");
                }
            } else {
                String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
                companyCodeText.setText(ServerUrls.buildHttpsUrl(cachedCompanyCode, null));
            }

            // Without an avatar path the image view keeps its layout default.
            if (!TextUtils.isEmpty(userInfoToken.getAvartarURL())) {
                String avatarUrl = CommonService.getInstance().getCompanyDomain() + userInfoToken.getAvartarURL();
                // For login type 0 the avatar base is built from the _Online company code with the
                // DEFAULT_TAG format, replacing getCompanyDomain.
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
}
