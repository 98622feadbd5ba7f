/*
 * Shows the accounts that have logged in on this device as a four-column grid and lets the user
 * pick the interface language. The user list comes from a JSON string in CukcukCache, and the
 * highlighted name comes from shared preferences. Tapping an account pushes its user name into the
 * hosting LoginV2Activity. Picking a language stores its code in LanguageManager, re-wraps the
 * context, refreshes the fragment's static texts and tells the activity. initView must bind views
 * before either setup step, because both touch bound fields.
 */
package vn.com.cyretro.qlnhcom.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ui.adapter.LanguageSpinnerAdapter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.AppInfoDialog;
import vn.com.cyretro.qlnhcom.login.binder.ListUserCacheAdapter;
import vn.com.cyretro.qlnhcom.object.IClickRecycleListener;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.UserLoginCache;

public class LoginUserListFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in initView; null before that call.
     */
    @BindView(R.id.spinnerLanguage)
    Spinner spinnerLanguage;
    @BindView(R.id.tvAbout)
    TextView tvAbout;
    @BindView(R.id.tvTitleSelectAccount)
    TextView tvSelectAccountTile;
    @BindView(R.id.rcvUser)
    RecyclerView rcvUser;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    /**
     * The language currently applied, null until the spinner's initial match or first selection;
     * it is compared by language type to skip re-applying the same choice.
     */
    private Language selectedLanguage;

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_v2_left;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        loadUserList();
        setupLanguageSpinner();
        tvAbout.setOnClickListener(view1 -> {
            showAppInfoDialog();
        });
    }

    /**
     * Hiển thị dialog app info
     */
    private void showAppInfoDialog() {
        try {
            // Both button callbacks are empty, so this fragment reacts to neither button.
            AppInfoDialog appInfoDialog = new AppInfoDialog(getActivity(), new AppInfoDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeDialog) {

                }

                @Override
                public void clickButtonNegative(int typeDialog) {

                }
            });
            appInfoDialog.show(getChildFragmentManager(), AppInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Setup spinner chọn ngôn ngữ
     */
    private void setupLanguageSpinner() {
        // Without a context, the spinner gets no adapter or listener and selectedLanguage stays
        // null.
        if (getContext() == null) {
            return;
        }
        LanguageManager languageManager = LanguageManager.getInstance();
        List<Language> languages = languageManager.getAllLanguages();
        // The adapter is built from the same list the callback indexes, so spinner position i maps
        // to languages.get(i).
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(getContext(), languages);
        spinnerLanguage.setAdapter(adapter);
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Language language = languages.get(i);
                // A callback for the language already applied, such as one caused by the
                // setSelection below once selectedLanguage is set, returns here without
                // re-applying it.
                if (selectedLanguage != null &&
                        selectedLanguage.getLanguageType() == language.getLanguageType()) {
                    return;
                }
                // Order matters: the code is stored first so that wrapContext and updateTexts use
                // the new language, and selectedLanguage changes only after the texts do.
                languageManager.setSelectedLanguageCode(language.getLanguageCode());
                // set giá trị mới và cập nhật language cho UI
                LanguageManager.getInstance().wrapContext(getContext());
                updateTexts();
                selectedLanguage = language;
                if (getActivity() != null) {
                    ((LoginV2Activity) getActivity()).updateInputLanguage(selectedLanguage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // set lựa chọn được chọn
        for (int i = 0; i < languages.size(); i++) {
            Language language = languages.get(i);
            if (TextUtils.equals(language.getLanguageCode(), languageManager.getSelectedLanguageCode())) {
                spinnerLanguage.setSelection(i);
                selectedLanguage = language;
                // set giá trị mới và cập nhật language cho UI
                LanguageManager.getInstance().wrapContext(getContext());
                updateTexts();
                return;
            }
        }
    }

    /**
     * Load danh sách user đã đăng nhập ở trên thiết bị
     */
    private void loadUserList() {
        try {
            // Holds a JSON array of UserLoginCache under this key; null or empty data yields an
            // empty list, which shows the logo screen.
            String cacheData = CukcukCache.getInstance().getString("CACHE_USER_LIST_LOGIN");
            List<UserLoginCache> listUser = new ArrayList<>();
            if (!TextUtils.isEmpty(cacheData)) {
                // The TypeToken carries the generic element type that Gson needs to build
                // UserLoginCache items rather than maps.
                Type typeOfObjectsList = new TypeToken<List<UserLoginCache>>() {
                }.getType();
                listUser = GsonHelper.getGson().fromJson(cacheData, typeOfObjectsList);
            }
            ListUserCacheAdapter userAdapter = new ListUserCacheAdapter();
            // Four users per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            rcvUser.setLayoutManager(layoutManager);
            rcvUser.setAdapter(userAdapter);
            // set user name mới login thành công hoặc selected
            if (getActivity() != null) {
                // Reads the user name to highlight from this preferences file; a missing entry
                // passes null to the adapter.
                SharedPreferences settings = getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
                String userName = settings.getString("pref_username", null);
                userAdapter.setSelectedUserName(userName);
            }
            // With no cached users, the background and logo show and the select-account title
            // hides; otherwise the reverse happens and the users are added.
            if (listUser.isEmpty()) {
                ivBg.setVisibility(View.VISIBLE);
                ivLogo.setVisibility(View.VISIBLE);
                tvSelectAccountTile.setVisibility(View.GONE);
            } else {
                ivLogo.setVisibility(View.GONE);
                ivBg.setVisibility(View.GONE);
                tvSelectAccountTile.setVisibility(View.VISIBLE);
                userAdapter.addAllItems(listUser, true);
            }
            userAdapter.setListener(new IClickRecycleListener<UserLoginCache>() {
                @Override
                public void onClickItem(UserLoginCache item) {
                    // A tap passes only the user name to the activity; nothing else from the
                    // cached entry is used.
                    if (getActivity() != null) {
                        ((LoginV2Activity) getActivity()).setInputUserName(item.getUserName());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure in parsing or setup is printed and swallowed, which can leave the list
            // half configured.
            e.printStackTrace();
        }
    }

    /**
     * Cập nhật giá trị static text tương ứng theo ngôn ngữ
     */
    private void updateTexts() {
        // Reloads the two static labels from resources so they follow the language applied by
        // wrapContext; errors are only logged.
        try {
            tvAbout.setText(R.string.sliding_menu_item_app_info);
            tvSelectAccountTile.setText(R.string.label_title_select_account);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
