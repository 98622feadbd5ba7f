/*
 * Shows the registration step where the user picks a language, preselecting the language currently
 * in use. initView fills the shared languages list and gives the spinner one name per entry in the
 * same order, and onClickAccept maps the spinner position back into that list, so the two must
 * stay in step. When the chosen code differs from the current one, it is stored, the application
 * context and the activity are wrapped, and OnLanguageChanged is posted on the default EventBus.
 * Continue then pops the parent back stack if it has entries, and otherwise recreates the activity
 * only when the language changed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.event.OnLanguageChanged;

/**
 * Bước chọn ngôn ngữ của phần đăng ký: the language in use is preselected; Continue applies the
 * chosen one to the whole program and shows the registration again in that language.
 */
public class StarterSelectLanguageFragment extends StarterBaseFragment {

    @BindView(R.id.spnLanguage)
    Spinner spnLanguage;
    @BindView(R.id.tvNote)
    TextView tvNote;

    /**
     * Starts as an empty list rather than null, so a click after a failed initView is simply
     * ignored by the bounds check in onClickAccept.
     */
    private List<Language> languages = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_select_language;
    }

    @Override
    protected String getTAG() {
        return StarterSelectLanguageFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            tvNote.setText(R.string.starter_select_language_note);
            languages = LanguageManager.getInstance().getAllLanguages();
            List<String> names = new ArrayList<>();
            // Stays 0 when no code matches, so the first language is preselected. If several
            // entries share the current code, the last of them wins.
            int selected = 0;
            String currentCode = LanguageManager.getInstance().getCurrentLanguageCode();
            for (int i = 0; i < languages.size(); i++) {
                names.add(languages.get(i).getName());
                if (TextUtils.equals(languages.get(i).getLanguageCode(), currentCode)) {
                    selected = i;
                }
            }
            // Holds only the display names, so the spinner position is the only link back to a
            // Language in the languages list.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLanguage.setAdapter(adapter);
            spnLanguage.setSelection(selected);
        } catch (Exception e) {
            // On any failure the step stays on screen with whatever was bound so far, and the
            // exception is only logged.
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnContinue)
    void onClickAccept() {
        try {
            int position = spnLanguage.getSelectedItemPosition();
            // getSelectedItemPosition returns -1 when nothing is selected. The upper bound also
            // covers an empty list, for example when initView failed before languages was filled.
            if (position < 0 || position >= languages.size()) {
                return;
            }
            String languageCode = languages.get(position).getLanguageCode();
            // TextUtils.equals treats two nulls as equal, so a null code is a change only if the
            // current code is not null.
            boolean isChanged = !TextUtils.equals(languageCode, LanguageManager.getInstance().getCurrentLanguageCode());
            if (isChanged) {
                // The code is stored before either context is wrapped and before the event is
                // posted. When the language is unchanged, none of this runs.
                LanguageManager.getInstance().setSelectedLanguageCode(languageCode);
                LanguageManager.getInstance().wrapContext(MyApplication.getAppContext());
                LanguageManager.getInstance().wrapContext(getActivity());
                EventBus.getDefault().post(new OnLanguageChanged());
            }
            // Continue leaves this step for the one it was opened from; when the step is the
            // screen itself, the screen is shown again in the new language.
            if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                getParentFragmentManager().popBackStack();
            } else if (isChanged && getActivity() != null) {
                getActivity().recreate();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
