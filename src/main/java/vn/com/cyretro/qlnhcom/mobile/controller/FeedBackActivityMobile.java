/*
 * Collects feedback for the developers and shows support contacts and a link to earlier feedback.
 * On create it binds the views, prefills name, email and phone from cached user info and the local
 * employee record, shows support contacts picked by the support-language entry, and fills the
 * feedback-type spinner. Send checks the network and the form, builds a nested JSON body from the
 * fields and passes it to the common service; its callback shows a progress dialog, then either
 * reports failure or toasts success and closes the screen. The history link builds a query URL
 * from cached login data, asks the service for a link and opens the returned URL. Order matters:
 * init assigns the views before the later setup steps use them, and loadSupportInfo sets the
 * support map and language before getSupportPhone reads them.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import base.BaseActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Screen body, title and layout come from the base activity overrides below; all setup runs from
 * onCreate.
 */
public class FeedBackActivityMobile extends BaseActivity {
    private ImageView btnBack;
    private TextView tvSend, tvHistoryFB, tvSupportEmail, tvSupportPhone, tvSupportForum;
    private EditText etFullName, etEmail, etPhone, edContentFeedback;
    private Spinner sProductType;
    /**
     * Matched from the NATIONAL_SUPPORT entry in loadSupportInfo; getSupportPhone dereferences it,
     * so it must be set before that is called.
     */
    private LanguageCode supportLanguage;
    private TextView tvNote;
    private View lnSupportPhone, lnForumSupport;
    private List<String> mlstFeedBackTypes;
    /**
     * Support contact entries keyed by name; the keys read here are EMAIL_SUPPORT,
     * NATIONAL_SUPPORT and TEL_SUPPORT. It stays null until loadSupportInfo runs.
     */
    private LinkedHashMap<String, String> mSupportInfo;
    /**
     * Read once in init and used by getFeedbackJson; if the read throws they stay null.
     */
    private String companyCode, username;

    /**
     * Callback for the feedback-history request: it shows a blocking progress dialog while the
     * request runs, opens the returned URL on success and dismisses the dialog in onFinish.
     */
    private CommunicateService getLinkCallback = new CommunicateService() {
        // Created on the first request and reused on later ones, so repeated taps do not stack
        // dialogs.
        ProgressDialog progressDialog;

        @Override
        public void onStartService() {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(FeedBackActivityMobile.this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getString(R.string.common_dialog_progress_msg_in_processing));
            progressDialog.show();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            showRequestError();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // The Response field holds a JSON-encoded string, so parsing it as a String strips
                // the surrounding quotes and escapes. A parse failure is only logged and no
                // message is shown.
                String url = new Gson().fromJson(jsonObject.getString("Response"), String.class);
                openUrl(url);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onErrorService(String errorMessage) {
            // The generic connection message is shown; the errorMessage argument is not displayed.
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.common_msg_connect_to_run)).show();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onFinish() {
            hideProgress();
        }

        private void hideProgress() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        private void showRequestError() {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.common_msg_request_error_unexpected)).show();
        }
    };

    /**
     * Callback for sending the feedback; it has its own dialog with a sending message, and on
     * success it closes the activity.
     */
    private CommunicateService insertFmitCallback = new CommunicateService() {
        ProgressDialog progressDialog;

        @Override
        public void onStartService() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(FeedBackActivityMobile.this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getString(R.string.feed_back_sending_data));
            progressDialog.show();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            showInsertError();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // The application context is used so the toast still shows after the activity is
            // finished on the next line.
            Toast.makeText(getApplicationContext(), getString(R.string.feed_back_success), Toast.LENGTH_SHORT).show();
            // The screen is closed right after the success message is shown.
            finish();
        }

        @Override
        public void onErrorService(String errorMessage) {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.common_msg_connect_to_run)).show();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onFinish() {
            hideProgress();
        }

        private void hideProgress() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        private void showInsertError() {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.feed_back_fail)).show();
        }
    };

    @Override
    public View getContentView() {
        return findViewById(R.id.content);
    }

    @Override
    public View getTitleView() {
        return findViewById(R.id.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_feedback_activity;
    }

    /**
     * Sets each given view to GONE so it takes no layout space; an empty call changes nothing.
     */
    private void hideViews(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doNothing();
        // Must run first: the steps below read the views and fields it assigns.
        init();
        // Tự động điền thông tin người dùng
        fillUserInfo();
        // Load thông tin nhân viên hỗ trợ
        setupContactInfo();
        // Load LinkHistoryFB
        setupHistoryLink();
        // Load spinner FeedBackType
        setupFeedBackTypeSpinner();

        // Both the screen name and the screen class label passed here are the same fixed title.
        MyApplication.getInstance().getAppHelper().setCurrentScreen(this, "Màn hình góp ý nhà phát triển", "Màn hình góp ý nhà phát triển");
    }

    private void doNothing() {
    }

    /**
     * Binds the views, wires the back, send and history listeners, and reads the company code and
     * login name needed for the feedback body.
     */
    private void init() {
        sProductType = findViewById(R.id.spFeedbackType);
        tvHistoryFB = findViewById(R.id.tvHistoryFB);
        tvSupportEmail = findViewById(R.id.tvSupportEmail);
        tvSupportPhone = findViewById(R.id.tvSupportPhone);
        tvSupportForum = findViewById(R.id.tvSupportForum);
        btnBack = findViewById(R.id.btnBack);
        tvSend = findViewById(R.id.tvSend);
        etFullName = findViewById(R.id.etFullName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        edContentFeedback = findViewById(R.id.edContentFeedback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Gửi đi
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing is validated or sent without a connection; the keyboard is hidden
                    // only after a valid form has been handed to the service.
                    if (MISACommon.isNetworkConnected(FeedBackActivityMobile.this)) {
                        if (validateInput()) {
                            submitFeedback();
                            MISACommon.hideKeyboardFromActivity(FeedBackActivityMobile.this);
                        }
                    } else {
                        new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Xem lịch sử góp ý
        tvHistoryFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MISACommon.isNetworkConnected(FeedBackActivityMobile.this)) {
                        String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
                        String loginName = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", MODE_PRIVATE).getString("pref_username", "");
                        // The default suffix is used when no sub-domain was cached at login.
                        String domain = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".orders.example");
                        String urlGetLink = "https://feedback.example/Feedback/services/feedbackservice.svc/json/GetCustomerFeedbackLink?username=%s&userapp=%s%s";

                        // Each value is URL-encoded, so a login name such as "a b" is sent as
                        // a%20b; the userapp parameter is the company code and domain joined with
                        // no separator.
                        String getLinkFmitUrl = String.format(urlGetLink, Uri.encode(loginName), Uri.encode(companyCode), Uri.encode(domain));
                        CommonService.getInstance().getFeedbackLink(getLinkFmitUrl, getLinkCallback);
                    } else {
                        new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Thông tin cần thiết để gửi góp ý khách hàng
        try {
            // Read here into fields for getFeedbackJson, separately from the locals used by the
            // history link.
            companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            username = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", MODE_PRIVATE).getString("pref_username", "");//Mã đăng nhập
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupContactInfo() {
        try {
            // Must come first: it fills mSupportInfo and supportLanguage, which the email text and
            // getSupportPhone use.
            loadSupportInfo();

            // Email hỗ trợ
            String emailTag = String.format("<html>%s <a style=\"text-decoration:none !important;\" href=mailto:%s><font color=\"#0973b9\">%s</font></a></html>",
                    getString(R.string.feed_back_support_email_title),
                    mSupportInfo.get("EMAIL_SUPPORT"),
                    mSupportInfo.get("EMAIL_SUPPORT"));
            // fromHtml turns the mailto anchor into a URLSpan, which is later replaced so the
            // address is shown without an underline.
            tvSupportEmail.setText(Html.fromHtml(emailTag, new FeedbackImageGetter(), null), TextView.BufferType.SPANNABLE);
            // Diễn đàn hỗ trợ
            String strGroup = String.format("%s %s", getString(R.string.feed_back_forum_title), getString(R.string.feed_back_forum));
            linkifyText(tvSupportForum, strGroup, getString(R.string.feed_back_forum));
            // Điện thoại hỗ trợ
            String supportPhone = getSupportPhone();
            setHighlightedText(tvSupportPhone, getString(R.string.feed_back_support_phone_title), supportPhone);
            // The cast holds because the text was set with BufferType.SPANNABLE.
            replaceUrlSpans((Spannable) tvSupportEmail.getText());
            replaceUrlSpans((Spannable) tvSupportForum.getText());
            // The number is computed once here, so the click dials the value shown when the screen
            // was set up.
            tvSupportPhone.setOnClickListener(view -> callSupport(supportPhone, view));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadSupportInfo() {
        try {
            mSupportInfo = SupportContactBL.getSupportInfo();
            // Starts as OTHER, so a NATIONAL_SUPPORT value that equals no LanguageCode value, or a
            // missing one, falls into the OTHER branch below.
            supportLanguage = LanguageCode.OTHER;
            for (LanguageCode lang : LanguageCode.values()) {
                if (TextUtils.equals(lang.getValue(), mSupportInfo.get("NATIONAL_SUPPORT"))) {
                    supportLanguage = lang;
                    break;
                }
            }

            tvNote = findViewById(R.id.tvFeedBackNote);
            lnSupportPhone = findViewById(R.id.lnSupportPhone);
            lnForumSupport = findViewById(R.id.lnForumSupport);
            // The note embeds the support phone, so supportLanguage must already be set here.
            String strTempNote = getString(R.string.feed_back_note, getSupportPhone());
            tvNote.setText(strTempNote);

            // ENGLISH and OTHER hide the phone row, forum row and note; GERMAN and MYANMAR hide
            // only the forum row; VIETNAMESE falls through to default and keeps all three.
            switch (supportLanguage) {
                case ENGLISH:
                case OTHER:
                    hideViews(lnSupportPhone, lnForumSupport, tvNote);
                    break;
                case GERMAN:
                case MYANMAR:
                    hideViews(lnForumSupport);
                    break;
                case VIETNAMESE:
                    //do nothing
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private String getSupportPhone() {
        // Languages are compared by their string values: Vietnamese support gets the fixed number,
        // and every other language gets the TEL_SUPPORT entry.
        return supportLanguage.getValue().equals(LanguageCode.VIETNAMESE.getValue()) ? "02400000000" : mSupportInfo.get("TEL_SUPPORT");
    }

    private void setupHistoryLink() {
        try {
            // The anchor's href and text are the same string, so the anchor gives link styling;
            // taps are handled by the click listener set in init.
            String link = String.format("<html><a style=\"text-decoration:none !important;\" href=\"%s\">%s<a></html>", getString(R.string.feed_back_view_history), getString(R.string.feed_back_view_history));
            tvHistoryFB.setText(Html.fromHtml(link), TextView.BufferType.SPANNABLE);
            replaceUrlSpans((Spannable) tvHistoryFB.getText());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Spinner positions follow the order of the string array; the selected position picks the
     * content hint and is sent as FeedbackType.
     */
    private void setupFeedBackTypeSpinner() {
        mlstFeedBackTypes = new ArrayList<>();
        String[] mArrFeedBackTypes = getResources().getStringArray(R.array.feedback_item_feedback_type);

        if (mArrFeedBackTypes != null && mArrFeedBackTypes.length > 0) {
            Collections.addAll(mlstFeedBackTypes, mArrFeedBackTypes);
        }
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, mlstFeedBackTypes);

        sProductType.setAdapter(aa);
        sProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateHintForType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Only positions 0, 1 and 2 set a hint; any other position keeps the previous hint.
     */
    private void updateHintForType(int i) {
        switch (i) {
            case 0:
                edContentFeedback.setHint(getString(R.string.feed_back_mobile_hint_fb_type_1));
                break;
            case 1:
                edContentFeedback.setHint(getString(R.string.feed_back_mobile_hint_fb_type_2));
                break;
            case 2:
                edContentFeedback.setHint(getString(R.string.feed_back_mobile_hint_fb_type_3));
                break;
        }
    }

    /**
     * Supplies images for img tags inside the HTML text; only the phone icon source is mapped, and
     * other sources return null.
     */
    private class FeedbackImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int resource;
            try {
                switch (source) {
                    case "ic_phone.png":
                        resource = R.drawable.ic_fb_phone;
                        break;
                    default:
                        return null;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
                resource = 0;
            }
            Drawable drawable = ContextCompat.getDrawable(FeedBackActivityMobile.this, resource);
            // Bounds are set to the drawable's own size so it is drawn at its natural width and
            // height in the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    private void openUrl(String url) {
        try {
            // ACTION_VIEW lets the system choose an app for the URL; if none can start, the error
            // is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"feedbackCust": {...}}. The inner object is added last, so a failure before that
     * point, such as in the package lookup, returns just {}.
     */
    private String getFeedbackJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject subJsonObject = new JSONObject();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            subJsonObject.put("CustomerName", username);
            subJsonObject.put("CustomerFullName", etFullName.getText().toString().trim());
            subJsonObject.put("CustomerJobRole", "");
            subJsonObject.put("CustomerEmail", etEmail.getText().toString().trim());
            subJsonObject.put("CustomerCompany", "");
            subJsonObject.put("CustomerTel", etPhone.getText().toString().trim());
            // The domain is built from the company code plus a fixed suffix, not from the cached
            // login sub-domain used by the history link.
            subJsonObject.put("CustomerDomain", companyCode + ".orders-vn.example");
            subJsonObject.put("CustomerRating", 1);
            subJsonObject.put("ProjectName", getString(R.string.url_app));
            subJsonObject.put("SubSystem", getString(R.string.feed_back_sub_system_table, ""));
            subJsonObject.put("Version", packageInfo.versionName);
            subJsonObject.put("FeedbackScreen", "");
            subJsonObject.put("UserAgentInfo", getUserAgentInfo());
            // The zero-based spinner position is sent, so the first type is sent as 0.
            subJsonObject.put("FeedbackType", sProductType.getSelectedItemPosition());
            subJsonObject.put("FeedbackDetail", edContentFeedback.getText().toString().trim());
            jsonObject.put("feedbackCust", subJsonObject);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Formats manufacturer, model and SDK level into the feedback_user_agent_info template; it
     * returns an empty string if formatting fails.
     */
    private String getUserAgentInfo() {
        String strManufacturerName;
        String strManufacturerModel;
        String strSdkVersion;
        String strFeedbackBackgroundInfo = "";
        try {
            strManufacturerName = android.os.Build.MANUFACTURER;
            strManufacturerModel = android.os.Build.MODEL;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            strSdkVersion = String.valueOf(sdkVersion);

            strFeedbackBackgroundInfo = String.format(getString(R.string.feed_back_user_agent_info),
                    strManufacturerName,
                    strManufacturerModel,
                    strSdkVersion);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return strFeedbackBackgroundInfo;
    }

    /**
     * Prefills the form from the cached user JSON and moves focus to the first field that still
     * needs input. An empty full name focuses the name field. An employee record with no mobile
     * focuses the phone field. If a mobile is found it is filled in. In every other case,
     * including when no employee record exists, focus goes to the feedback content.
     */
    private void fillUserInfo() {
        try {
            String jsonUserInfo = CukcukCache.getInstance().getString("Cache_UserInfo");
            UserInfo userInfo = GsonHelper.getGson().fromJson(jsonUserInfo, UserInfo.class);
            String tempName = userInfo.getFullName();
            String tempMail = userInfo.getEmail();

            etFullName.setText(tempName);
            etEmail.setText(tempMail);
            // Puts the cursor after the prefilled text so typing continues at the end.
            etFullName.setSelection(etFullName.length());
            etEmail.setSelection(etEmail.length());

            try {
                String feedbackId = userInfo.getEmployeeID();
                if (userInfo.getFullName().isEmpty()) {
                    etFullName.requestFocus();
                    return;
                }
                // The employee ID from the cached user info is looked up in the local database to
                // get the mobile number.
                Employee emploeeByEmployeeID = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(feedbackId);
                if (emploeeByEmployeeID != null) {
                    if (MISACommon.isNullOrEmpty(emploeeByEmployeeID.getMobile())) {
                        etPhone.requestFocus();
                        return;
                    } else {
                        String tempMobile = emploeeByEmployeeID.getMobile();
                        etPhone.setText(tempMobile);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            edContentFeedback.requestFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Checks run in order: name, email present, email format, phone. The first failure shows its
     * message and stops. Name and phone are trimmed, but the email is checked as typed.
     */
    private boolean validateInput() {
        if (MISACommon.isNullOrEmpty(etFullName.getText().toString().trim())) {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.feed_back_employee_name_required)).show();
            return false;
        }
        if (MISACommon.isNullOrEmpty(etEmail.getText().toString())) {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.feed_back_email_required)).show();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.feed_back_email_not_matched)).show();
            return false;
        }
        if (MISACommon.isNullOrEmpty(etPhone.getText().toString().trim())) {
            new ToastMessageDialog(FeedBackActivityMobile.this, getString(R.string.feed_back_phone_required)).show();
            return false;
        }
        return true;
    }

    /**
     * gọi hỗ trợ
     *
     * @param phone số điện thoại
     */
    private void callSupport(String phone, View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel: " + phone));
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the title followed by the value in the link color; the value is plain coloured text,
     * not a link.
     */
    private void setHighlightedText(TextView textView, String title, String value) {
        try {
            String htmlTag = String.format("<html>%s <font color='#0973b9'>%s</font></html>", title, value);
            textView.setText(Html.fromHtml(htmlTag, new FeedbackImageGetter(), null), TextView.BufferType.SPANNABLE);
            replaceUrlSpans((Spannable) textView.getText());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Linkify adds URL spans only where the pattern matches the text, prefixing the match with the
     * given scheme; the link color is then set for the whole view.
     */
    private void linkifyText(TextView textView, String text, String linked) {
        try {
            textView.setText(text, TextView.BufferType.SPANNABLE);

            Linkify.addLinks(textView, Pattern.compile(linked), "https://");

            textView.setLinkTextColor(ContextCompat.getColor(this, R.color.mobile_main));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Swaps each URLSpan for a NoUnderlineURLSpan with the same URL and range, leaving the text
     * itself unchanged. getSpans returns an array, so removing spans while looping over it does
     * not disturb the loop.
     */
    private void replaceUrlSpans(Spannable p_spannable) {
        for (URLSpan span : p_spannable.getSpans(0, p_spannable.length(), URLSpan.class)) {
            int spanStart = p_spannable.getSpanStart(span);
            int spanEnd = p_spannable.getSpanEnd(span);
            p_spannable.removeSpan(span);
            span = new NoUnderlineURLSpan(span.getURL());
            p_spannable.setSpan(span, spanStart, spanEnd, 0);
        }
    }

    /**
     * Keeps URLSpan's color and click handling but turns off the underline after the base class
     * has set it.
     */
    private class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Builds the JSON body from the current fields and sends it; the progress, success and failure
     * handling is in insertFmitCallback.
     */
    private void submitFeedback() {
        try {
            String content = getFeedbackJson();

            CommonService.getInstance().sendFeedback(content, insertFmitCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The mobile layout is applied again on every resume, not only at creation.
            MISACommon.setupMobileLayout(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
