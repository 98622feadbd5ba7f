/*
 * A non-cancelable information dialog. It lists the languages passed in as supported, and every
 * other language LanguageManager knows as other. It also shows a support email and phone number.
 * The contact pair is chosen from the national record's language, or from the current app language
 * when that does not match. The constructor removes the title and builds the content through
 * createContentView, which inflates, binds, fills both lists and then the contact lines. onStart
 * sizes the window and blocks back and outside cancel, so only the accept button (labelled close)
 * dismisses it. The email and phone rows open a mail chooser or the dialer using the stored
 * contactInfo.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.National;

/**
 * Dialog hiển thị thông tin hỗ trợ khi change language
 */
public class OtherLanguageDialog extends Dialog {
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.tvContactEmail)
    TextView tvContactEmail;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnClose;
    @BindView(R.id.tvContactPhone)
    TextView tvContactPhone;
    @BindView(R.id.tvSupportLanguage)
    TextView tvSupportLanguage;
    @BindView(R.id.tvOtherLanguage)
    TextView tvOtherLanguage;

    /**
     * first is the email and second is the phone. Stays null when no entry is found, and then the
     * contact row clicks throw and are only logged.
     */
    private Pair2<String, String> contactInfo;

    /**
     * Android requires requestFeature before content is set, so the title is removed before
     * setContentView.
     */
    public OtherLanguageDialog(Context context, List<Language> languages) {
        super(context);
        try {
            if (getWindow() != null) {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            View view = createContentView(languages);
            setContentView(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Rebuilt on each call with four entries keyed by LanguageCode.
     */
    private HashMap<LanguageCode, Pair2<String, String>> buildContactMap() {
        HashMap<LanguageCode, Pair2<String, String>> map = new HashMap<>();
        map.put(LanguageCode.VIETNAMESE, new Pair2<>("support@contact-vn.example", "19000000"));
        map.put(LanguageCode.GERMAN, new Pair2<>("sales@contact-de.example", "+49 000 00000000"));
        map.put(LanguageCode.MYANMAR, new Pair2<>("support@contact-mm.example", "+95 000 000 0000"));
        map.put(LanguageCode.OTHER, new Pair2<>("sales@contact-intl.example", "19000000"));
        return map;
    }

    /**
     * Lookup order: first the LanguageCode whose value equals the national record's language, then
     * the app's current language code, then OTHER.
     */
    private void updateContactInfo() {
        try {
            HashMap<LanguageCode, Pair2<String, String>> contactMap = buildContactMap();
            if (contactMap != null) {
                National myNational = SQLiteFeatureBL.getInstance().getMyNational();
                if (myNational != null) {
                    // The first enum value that matches wins. A matching code with no map entry
                    // leaves contactInfo null, so the fallback below still runs.
                    for (LanguageCode languageCode : LanguageCode.values()) {
                        if (TextUtils.equals(languageCode.getValue(), myNational.getLanguage())) {
                            contactInfo = contactMap.get(languageCode);
                            break;
                        }
                    }
                }
                if (contactInfo == null) {
                    //map theo ngôn ngữ
                    String langCode = LanguageManager.getInstance().getCurrentLanguageCode();
                    switch (langCode) {
                        // Only "de" picks its own entry here. "vi" and every other code get OTHER,
                        // and the VIETNAMESE entry is reached only through the national match.
                        case "vi":
                            contactInfo = contactMap.get(LanguageCode.OTHER);
                            break;
                        case "de":
                            contactInfo = contactMap.get(LanguageCode.GERMAN);
                            break;
                        default:
                            contactInfo = contactMap.get(LanguageCode.OTHER);
                            break;
                    }
                }
                if (contactInfo != null) {
                    String email = contactInfo.first;
                    String phone = contactInfo.second;
                    if (!TextUtils.isEmpty(email)) {
                        StringBuilder emailContent = new StringBuilder(getContext().getString(R.string.other_language_contact_email, email));
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(emailContent.toString());
                        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
                        // The email part is bold and tinted with the primary button color. The
                        // phone part below is only bold.
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary_button_color));

                        // Depends on the formatted resource text containing the email verbatim.
                        // The span covers exactly its characters, and a -1 index would make
                        // setSpan throw.
                        int indexStart = emailContent.indexOf(email);
                        spannableString.setSpan(spanBold, indexStart, indexStart + email.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(foregroundSpan, indexStart, indexStart + email.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvContactEmail.setText(spannableString);
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        StringBuilder phoneContent = new StringBuilder(getContext().getString(R.string.other_language_contact_phone, phone));
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(phoneContent.toString());
                        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
                        // Same search for the phone number. The first occurrence in the formatted
                        // text gets the bold span.
                        int indexStart = phoneContent.indexOf(phone);
                        spannableString.setSpan(spanBold, indexStart, indexStart + phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvContactPhone.setText(spannableString);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Joins names with ", ". For example, with supported [A, B] and all languages [A, B, C], the
     * supported text is "A, B" and the other text is "C". languages must be non-null.
     */
    private void updateLanguageLists(List<Language> languages) {
        List<Language> allLanguages = LanguageManager.getInstance().getAllLanguages();
        StringBuilder supportLang = new StringBuilder();
        StringBuilder otherLang = new StringBuilder();
        //mapping supporting language list
        for (Language language : languages) {
            // The separator decision looks at whether the builder is still empty. An empty first
            // name would make the next name follow with no separator.
            if (TextUtils.isEmpty(supportLang.toString())) {
                supportLang.append(language.getName());
            } else {
                supportLang.append(", ");
                supportLang.append(language.getName());
            }
        }
        //mapping other language list
        if (allLanguages != null && languages.size() < allLanguages.size()) {
            for (Language language : allLanguages) {
                boolean isExists = false;
                for (Language support : languages) {
                    // Matching is by language code, not name. The inner loop keeps scanning after
                    // a match, which does not change the result.
                    if (TextUtils.equals(support.getLanguageCode(), language.getLanguageCode())) {
                        isExists = true;
                    }
                }
                if (!isExists) {
                    if (TextUtils.isEmpty(otherLang.toString())) {
                        otherLang.append(language.getName());
                    } else {
                        otherLang.append(", ");
                        otherLang.append(language.getName());
                    }
                }
            }
        }
        tvSupportLanguage.setText(supportLang.toString());
        tvOtherLanguage.setText(otherLang.toString());
    }

    /**
     * The bind call sits outside the try, so a missing bound view throws to the caller, where the
     * constructor logs it. Later fill steps that fail are logged, and the view is still returned.
     */
    public View createContentView(List<Language> newSupportedLang) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(
                R.layout.dialog_other_language, null, false);
        ButterKnife.bind(this, contentView);
        try {
            btnClose.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            tvDialogTitle.setText(getContext().getString(R.string.other_language_title));
            btnAccept.setText(getContext().getString(R.string.common_close));

            updateLanguageLists(newSupportedLang);
            updateContactInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return contentView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turns off both back-button and outside-touch cancel, so only the accept button closes
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        try {
            Window window = getWindow();
            if (window != null) {
                // Tablets use a fixed width from a dimension resource, and phones use full width.
                // The height always wraps the content.
                if (getContext().getResources().getBoolean(R.bool.isTab)) {
                    int dialogWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.force_version_width_dialog);
                    getWindow().setLayout(dialogWidth,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick({R.id.dialog_key_btnAccept, R.id.lnContactEmail, R.id.lnContactPhone})
    public void onViewClicked(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // Accept, the email row and the phone row all share this handler and are told apart by
            // view ID.
            switch (view.getId()) {
                case R.id.dialog_key_btnAccept:
                    this.dismiss();
                    break;
                case R.id.lnContactEmail:

                    // The message/rfc822 type limits the chooser to mail-capable apps. EXTRA_EMAIL
                    // takes an array of recipient addresses.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL  , new String[]{contactInfo.first});
                    getContext().startActivity(Intent.createChooser(email, "Send mail..."));
                    break;
                case R.id.lnContactPhone:
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", contactInfo.second)));
                    getContext().startActivity(intent);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
