package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewLanguageAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.Language;

/**
 * Phone choice of the display language: the languages the app offers, the one in use ticked.
 * Picking another one stores it, applies it and starts the main screen again in it.
 */
public class MobileChangeLanguageActivity extends BaseActivity {

    private RecycleViewLanguageAdapter adapter;
    private List<Language> languages;

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_change_language;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.change_language_title);
            setBackClosesScreen();
            languages = LanguageManager.getInstance().getAllLanguages();
            adapter = new RecycleViewLanguageAdapter(this);
            adapter.setData(languages);
            String currentCode = LanguageManager.getInstance().getCurrentLanguageCode();
            for (int i = 0; i < languages.size(); i++) {
                if (TextUtils.equals(languages.get(i).getLanguageCode(), currentCode)) {
                    adapter.setSelected(i);
                    break;
                }
            }
            adapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    changeLanguage(position);
                }
            });
            RecyclerView rvData = findViewById(R.id.rvData);
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void changeLanguage(int position) {
        try {
            if (position == adapter.getSelected() || position < 0 || position >= languages.size()) {
                return;
            }
            adapter.setSelected(position);
            LanguageManager.getInstance().setSelectedLanguageCode(languages.get(position).getLanguageCode());
            LanguageManager.getInstance().wrapContext(MyApplication.getAppContext());
            LanguageManager.getInstance().wrapContext(this);
            // The order card's buttons keep their titles: cleared, they are built again in the new language
            if (MISACommon.orderMenuButtons != null) {
                MISACommon.orderMenuButtons.clear();
            }
            // The open main screen is started again, as after a change of the settings, so it reads the new language
            Intent intentHome = new Intent(this, MobileTabMainActivity.class);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentHome);
            finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
