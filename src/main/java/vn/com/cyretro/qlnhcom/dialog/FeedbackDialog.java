/*
 * Shows a dialog where the signed-in user sends feedback to the developer and can reach support by
 * email, phone or forum. The constructor reads the cached user info, company code and saved
 * username. initView then builds the form and the three-entry feedback type spinner, and loads the
 * support contacts before it reads the support phone. Sending first checks that the four text
 * fields are filled. It then posts a JSON body through the common service, and sendListener shows
 * progress and either closes the dialog or reports the failure. A separate link button fetches a
 * feedback page URL through linkListener and opens it in an external viewer.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ProductTypeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.ProductType;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class FeedbackDialog extends BaseDialogFragment implements View.OnClickListener {

    //Edittext
    // lưu giữ dữ liệu cho edittext Tên khách hàng
    private EditText nameEdit;
    // lưu giữ dữ liệu cho edittext Tên điện thoại
    private EditText phoneEdit;
    // lưu giữ dữ liệu cho edittext Email
    private EditText emailEdit;
    // lưu giữ dữ liệu cho edittext Nội dung feedback
    private EditText contentEdit;


    //Textview
    // textview hiển thị tiêu đề
    private TextView titleView;
    // textview hiển thị email
    private TextView supportEmailView;
    // textview hiển thị số điện thoại
    private TextView supportPhoneView;

 
    @Override
    protected int getDialogWidth() {
        // The int cast truncates the result: with a counter of 1000 the width is 700, and with 999
        // it is 699.
        return (int) (AppConfig.counter * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    
    private UserInfo userInfo;
    /**
     * Mã cty
     */
    private String companyCode;

    /**
     *  username
     */
    private String username;

    /**
     * Fragments need a public no-argument constructor for the framework to recreate them; this one
     * leaves context, listener and the user fields unset.
     */
    public FeedbackDialog() {
    }

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    public FeedbackDialog(Context context, OnClickDialogListener listener) {
        super();
        // A failure in any step below is logged and leaves the later fields null. userInfo stays
        // null if reading the cache or parsing its JSON fails, and fillUserInfo then skips filling
        // entirely.
        try {
            this.context = context;
            this.listener = listener;
            String userInfoJson = CukcukCache.getInstance().getString("Cache_UserInfo");
            userInfo = GsonHelper.getGson().fromJson(userInfoJson, UserInfo.class);
            companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            SharedPreferences sharedPreferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            // Falls back to an empty string when no username was ever saved, so the request body
            // and the link URL then carry an empty name.
            username = sharedPreferences.getString("pref_username", "");
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    // Adapter cho Spinner
    private ProductTypeSpinnerAdapter productTypeAdapter;
    private int requestCode;
    private Context context;
    private OnClickDialogListener listener;
    /**
     * Set drawable là mũi tên của spinner, và giá trị của edit text
     */
    AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        // The item's drawable is copied to the adapter as the selected arrow image. The content
        // hint is then switched, using the same position as the spinner list built in initView.
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            //Set ảnh mũi tên
            productTypeAdapter.setSelectedDrawableId(productTypeAdapter.getItem(position).getDrawableID());
            //Set content hint
            updateContentHint(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    @Override
    public String getTAG() {
        return FeedbackDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {

        // Lookups must finish before the listeners and fillUserInfo below use these fields.
        nameEdit = view.findViewById(R.id.et_customer_name); // lưu giữ dữ liệu cho edittext Tên khách hàng
        phoneEdit = view.findViewById(R.id.et_phone_number);// lưu giữ dữ liệu cho edittext Tên điện thoại
        emailEdit = view.findViewById(R.id.et_email);// lưu giữ dữ liệu cho edittext Email
        emailEdit.setPaintFlags(emailEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//set gạch chân
        contentEdit = view.findViewById(R.id.etContentFB);// lưu giữ dữ liệu cho edittext Nội dung feedback

        //Nút huỷ bỏ
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        //Nút Gửi feedback
        Button btnSend = view.findViewById(R.id.dialog_key_btnAccept);
        // context is read from the field set by the two-argument constructor, so this dialog must
        // be built through that constructor.
        btnSend.setText(context.getString(R.string.feed_back_send_feedback));
        btnSend.setOnClickListener(this);
        //Hiển thị tiêu đề
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(context.getString(R.string.feed_back_title_send));
         //Tắt nút đóng
        ((LinearLayout) view.findViewById(R.id.btn_title_dialog_close)).setVisibility(View.GONE);
        // ln_content has no case of its own in onClick, so a tap on it reaches the default branch
        // and only hides the keyboard.
        view.findViewById(R.id.ln_content).setOnClickListener(this);
         ((TextView) view.findViewById(R.id.dialog_mergo_order_btnTable)).setOnClickListener(this);

        //cập nhật giái trị cho spinner
        typeSpinner = view.findViewById(R.id.spn_type_feedback);
        // The list order is the spinner position: 0 enterprise request, 1 new function, 2 program
        // error. The same position is used by updateContentHint and sent as FeedbackType.
        List<ProductType> types = new ArrayList<>();
        types.add(new ProductType(context.getString(R.string.feed_back_enterprise), InventoryItemType.MATERIAL, 0)); //Yêu cầu của doanh nghiệp
        types.add(new ProductType(context.getString(R.string.feed_back_add_function), InventoryItemType.DISH, 1)); //Thêm chức năng
        types.add(new ProductType(context.getString(R.string.feed_back_error), InventoryItemType.DRINK_BOTTLED, 2)); // Lỗi chương trình
        productTypeAdapter = new ProductTypeSpinnerAdapter(context, types);
        typeSpinner.setAdapter(productTypeAdapter);
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);


        //Email support
        supportEmailView = view.findViewById(R.id.tv_support_email);
        supportEmailView.setOnClickListener(this);
        supportEmailView.setPaintFlags(supportEmailView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //Phone support
        supportPhoneView = view.findViewById(R.id.tv_support_phone);
        supportPhoneView.setOnClickListener(this);

        //Forum support
        TextView forumSupport = view.findViewById(R.id.tv_forum);
        forumSupport.setPaintFlags(forumSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forumSupport.setOnClickListener(this);

        //Get support number
        loadSupportInfo(view);
        // This must run after loadSupportInfo, because getSupportPhone reads the language and
        // supportInfo fields that it sets.
        String phoneNumber = getSupportPhone();
        //Support phone
        supportPhoneView.setText(phoneNumber, TextView.BufferType.SPANNABLE);
        // The cast holds only because the text was just set with BufferType.SPANNABLE. Any URL
        // span on the number is then redrawn without an underline.
        replaceUrlSpans((Spannable) supportPhoneView.getText());
        //Điền thông tin tài khoản vào
        fillUserInfo();

        //Ghi log màn hình
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình góp ý nhà phát triển", "Màn hình góp ý nhà phát triển");
    }

    /**
     * Điền thông tin tài khoản vào chỗ nhập:
     * 1 - email và tên của tài khoản
     * 2 - phone: lấy theo nhân viên của tài khoản, nếu trống thì focus vào ô nhập số điện thoại
     */
    private void fillUserInfo() {
        // Focus goes to the first thing still missing: the name if it is empty, else the phone if
        // the employee record has no mobile number. Otherwise the phone is filled and the content
        // box gets focus.
        if (userInfo != null) {
            //Email
            emailEdit.setText(userInfo.getEmail());
            //Tên Cus
            nameEdit.setText(userInfo.getFullName());
            if (userInfo.getFullName().isEmpty()) {
                nameEdit.requestFocus();
                return;
            } else {
                try {
                    // The employee is looked up by the account's employee ID. If no employee is
                    // found, the phone stays empty and the content box still gets focus.
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(userInfo.getEmployeeID());
                    if (employee != null) {
                        if (MISACommon.isNullOrEmpty(employee.getMobile())) {
                            //Số điện thoại, request focus nếu số điện thoại null
                            phoneEdit.requestFocus();
                            return;
                        } else {
                            phoneEdit.setText(employee.getMobile());
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // This is reached after a failed lookup too, since the catch above only logs the
                // exception.
                contentEdit.requestFocus();

            }
        }
    }

    /**
     * Both fields are set by loadSupportInfo. language defaults to OTHER there unless
     * NATIONAL_SUPPORT matches one of the language codes.
     */
    private LinkedHashMap<String, String> supportInfo;
    private LanguageCode language;

    /**
     * Lấy ra sdt hỗ trợ
     *
     * @return sdt hỗ trợ
     */
    private String getSupportPhone() {
        //nếu trường hợp đang là tiếng việt
        if (language.getValue().equals(LanguageCode.VIETNAMESE.getValue()))
            return "02400000000";
        else {
            //nêu trường hợp là tiếng khác
            return supportInfo.get("TEL_SUPPORT");
        }
    }

    /**
     * Lấy thông tin máy khách hàng
     *
     * @return thông tin máy khách hàng
     */
    private String getUserAgentInfo() {
        // The three device values are filled into the feed_back_user_agent_info string in the
        // order manufacturer, model, SDK level. For example, SDK level 30 is passed in as the
        // string "30".
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            return String.format(getString(R.string.feed_back_user_agent_info), manufacturer, model, String.valueOf(version));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    /**
     * Fetches the customer feedback link and opens it. The progress dialog is built for each
     * request and dismissed when it finishes.
     */
    private CommunicateService linkListener = new CommunicateService() {

        // Built lazily on the first start and reused for as long as it is non-null; hideProgress
        // clears it.
        ProgressDialog progress;

        @Override
        public void onStartService() {
            if (progress == null) {
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
            }
            progress.setMessage(getString(R.string.common_dialog_progress_msg_in_processing));
            progress.show();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onErrorService(String msg) {
            new ToastMessageDialog(context, getString(R.string.common_msg_connect_to_run)).show();
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The link arrives as a JSON-encoded string inside the "Response" field, so Gson
                // decodes it to a plain String before it is opened.
                String link = new Gson().fromJson(response.getString("Response"), String.class);
                openUrl(link);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onFinish() {
            hideProgress();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            showErrorMessage();
        }

        private void hideProgress() {
            if (progress != null) {
                // The next request builds a new one, so none stays attached when the fragment goes.
                progress.dismiss();
                progress = null;
            }
        }

        private void showErrorMessage() {
            new ToastMessageDialog(context, getString(R.string.common_msg_request_error_unexpected)).show();
        }
    };

    /**
     * Any failure here, including having no app that can view the URI, is only printed, so a bad
     * link fails without a message to the user.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Keeps the default link styling from URLSpan and then turns the underline off, so the support
     * number looks like plain text but stays clickable.
     */
    private class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    private void replaceUrlSpans(Spannable spannable) {
        // Each span is removed and replaced with a span over the same start and end, so the link
        // target does not change. If the text has no URL spans, nothing happens.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new NoUnderlineUrlSpan(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
    }

    /**
     * Load ra thông tin liên hệ tới support
     *
     * @param view view truyền vào
     */
    private void loadSupportInfo(View view) {
        try {
            // Hiện thị thông tin support
            supportInfo = SupportContactBL.getSupportInfo();
            // mặc định là ngôn ngữ khác
            language = LanguageCode.OTHER;
            // This is a linear search over every language code, and the first value equal to
            // NATIONAL_SUPPORT wins. TextUtils.equals treats two nulls as equal, so a missing key
            // matches only a code whose value is null.
            for (LanguageCode temp : LanguageCode.values()) {
                if (TextUtils.equals(temp.getValue(), supportInfo.get("NATIONAL_SUPPORT"))) {
                    language = temp;
                    break;
                }
            }
            TextView feedBackNoteView = view.findViewById(R.id.tvFeedBackNote);
            View supportPhoneLayout = view.findViewById(R.id.lnSupportPhone);
            View forumLayout = view.findViewById(R.id.lnForumSupport);
            // The note is filled with the support phone before the switch, and the switch may then
            // hide it, which it does for ENGLISH and OTHER.
            feedBackNoteView.setText(getString(R.string.feed_back_note, getSupportPhone()));
            //Loại ngôn ngữ
            switch (language) {
                case VIETNAMESE:
                    showSupportContact(supportInfo);
                    break;
                case ENGLISH:
                    showSupportContact(supportInfo, supportPhoneLayout, forumLayout, feedBackNoteView);
                    break;
                case GERMAN:
                    showSupportContact(supportInfo, forumLayout);
                    break;
                case MYANMAR:
                    showSupportContact(supportInfo, forumLayout);
                    break;
                case OTHER:
                    showSupportContact(supportInfo, supportPhoneLayout, forumLayout, feedBackNoteView);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiện thị email và số điện thoại của support
     * @param supportInfo map thông tin support
     * @param views mảng các view cần ẩn
     */
    private void showSupportContact(LinkedHashMap<String, String> supportInfo, View... views){
        // The email and phone texts are set for every language. Only the views passed in are
        // hidden, and with no views the varargs array is empty, so the loop does nothing.
        supportEmailView.setText(supportInfo.get("EMAIL_SUPPORT"));
        String phoneNumber = getSupportPhone();
        supportPhoneView.setText(phoneNumber, TextView.BufferType.SPANNABLE);
        if(views != null){
            for(View temp : views){
                temp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * gửi dữ liệu lên cho sever
     */
    private void sendFeedback() {
        // The body is built from the current field values, and sendListener handles progress,
        // success and error.
        try {
            String body = buildFeedbackBody();
            CommonService.getInstance().sendFeedback(body, sendListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gán dữ liệu vào đối tượng json
     * @return chuỗi jsonobject sau khi gán
     */
    private String  buildFeedbackBody() {
        // "feedbackCust" is added to the outer object only after all other fields succeed. If
        // anything earlier throws, such as the package lookup, the body returned is "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonFeedback = new JSONObject();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            jsonFeedback.put("CustomerName", username);
            jsonFeedback.put("CustomerFullName", nameEdit.getText().toString().trim());
            jsonFeedback.put("CustomerJobRole", "");
            jsonFeedback.put("CustomerEmail", emailEdit.getText().toString().trim());
            jsonFeedback.put("CustomerCompany", "");
            jsonFeedback.put("CustomerTel", phoneEdit.getText().toString().trim());
            // The domain is the company code plus a fixed suffix. A null company code gives the
            // text "null" plus the suffix.
            jsonFeedback.put("CustomerDomain", companyCode + ".orderapp.example");
            jsonFeedback.put("CustomerRating", 1);
            jsonFeedback.put("ProjectName", getString(R.string.url_app));
            jsonFeedback.put("SubSystem", getString(R.string.feed_back_sub_system_table, ""));
            jsonFeedback.put("Version", pinfo.versionName);
            jsonFeedback.put("FeedbackScreen", "");
            jsonFeedback.put("UserAgentInfo", getUserAgentInfo());
            // The type is sent as the spinner position, 0 to 2, in the order built in initView.
            jsonFeedback.put("FeedbackType", typeSpinner.getSelectedItemPosition());
            jsonFeedback.put("FeedbackDetail", contentEdit.getText().toString().trim());
            jsonObject.put("feedbackCust", jsonFeedback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return jsonObject.toString();
    }

    /**
     * Same progress handling as linkListener, but success shows a confirmation and closes this
     * dialog.
     */
    private CommunicateService sendListener = new CommunicateService() {

        ProgressDialog progress;

        @Override
        public void onStartService() {
            if (progress == null) {
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
            }
            progress.setMessage(getString(R.string.feed_back_sending_data));
            progress.show();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onErrorService(String msg) {
            new ToastMessageDialog(context, getString(R.string.common_msg_connect_to_run)).show();
        }

        @Override
        public void onResponse(JSONObject response) {
            new ToastMessageDialog( context, getString(R.string.feed_back_success)).show();
            // The dialog is closed only on a successful response. On errors it stays open so the
            // user can retry with the text already entered.
            dismiss();
        }

        @Override
        public void onFinish() {
            hideProgress();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            showErrorMessage();
        }

        private void hideProgress() {
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
        }

        private void showErrorMessage() {
            new ToastMessageDialog(context, getString(R.string.feed_back_fail)).show();
        }
    };

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Button Gửi
                case R.id.dialog_key_btnAccept:
                    // Nothing is sent unless all four fields are non-blank; validateInput marks
                    // each empty field with an error.
                    if (validateInput()) {
                        sendFeedback();
                    }
                    break;
                //Button huỷ bỏ
                case R.id.dialog_key_btnCancel:
                    MISACommon.hideKeyboardFromViewAndContext(titleView, context);
                    // The listener set in the constructor receives requestCode, which this class
                    // never assigns, so it stays at its default of 0.
                    listener.clickButtonNegative(requestCode);
                    dismiss();
                    break;
                case R.id.dialog_mergo_order_btnTable: {
                    String format = "https://feedback.example/Feedback/services/feedbackservice.svc/json/GetCustomerFeedbackLink?username=%s&userapp=%s%s";
                    // The sub-domain is read from the cache and falls back to the default given
                    // here. Username, company code and domain are each URI-encoded and put into
                    // the format in that order.
                    String domain = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".orderapp-intl.example");
                    String url = String.format(format, Uri.encode(username), Uri.encode(companyCode), Uri.encode(domain));
                    CommonService.getInstance().getFeedbackLink(url, linkListener);
                    break;
                }
                case R.id.tv_support_email:
                    Intent sendEmail = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type makes the chooser show email apps. The recipient is
                    // the support email from supportInfo.
                    sendEmail.setType("message/rfc822");
                    sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{supportInfo.get("EMAIL_SUPPORT")});
                    startActivity(Intent.createChooser(sendEmail, "Send mail..."));
                    break;
                case R.id.tv_support_phone:
                    try {
                        // ActivityNotFoundException is caught here so a device that cannot handle
                        // the tel URI only logs it. Any other exception reaches the outer catch.
                        Intent intentCallNumber = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + supportPhoneView.getText()));
                        startActivity(intentCallNumber);
                    } catch (ActivityNotFoundException ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case R.id.tv_forum:
                    // The forum string and an empty string are formatted into the
                    // CommonService.DEFAULT_TAG pattern to build the URL that is opened.
                    openUrl(String.format(CommonService.DEFAULT_TAG,getString(R.string.feed_back_forum) ,""));
                    break;
                // This handles ln_content and any other view without its own case.
                default:
                    MISACommon.hideKeyboardFromViewAndContext(titleView, context);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * Validate các trường thông tin
     *
     * @return  true: nếu đầy đủ thông tin người dùng, ngược lại false
     */
    private boolean validateInput() {
        // Every field is checked, so all empty ones show errors at once. Because each one calls
        // requestFocus, the last failing field in the order content, email, phone, name keeps
        // focus: if both content and name are empty, name ends up focused.
        try {
            boolean result = true;
            /*Kiểm tra nhập nội dung*/
            if (contentEdit.getText().toString().trim().isEmpty()) {
                contentEdit.setError(getString(R.string.feed_back_content_required));
                contentEdit.requestFocus();
                result = false;
            }
            /*Kiểm tra email*/
            if (emailEdit.getText().toString().trim().isEmpty()) {
                emailEdit.setError(getString(R.string.feed_back_email_required));
                emailEdit.requestFocus();
                result = false;
            }
            /*Kiểm tra phone*/
            if (phoneEdit.getText().toString().trim().isEmpty()) {
                phoneEdit.setError(getString(R.string.feed_back_phone_required));
                phoneEdit.requestFocus();
                result = false;
            }
            /*Kiểm tra tên*/
            if (nameEdit.getText().toString().trim().isEmpty()) {
                nameEdit.setError(getString(R.string.feed_back_employee_name_required));
                nameEdit.requestFocus();
                result = false;
            }
            return result;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // A failure while checking counts as invalid, so nothing is sent.
            return false;
        }
    }


    /**
     * Spinner loại nội dung
     */
    private Spinner typeSpinner;

    /**
     * Cập nhật gợi ý nội dung theo loại được chọn
     * @param index the index
     */
    private void updateContentHint(int index) {
        // Indexes 0 to 2 match the spinner entries built in initView. Any other index leaves the
        // current hint unchanged.
        switch (index) {
            case 0: {
                contentEdit.setHint(getString(R.string.feed_back_mobile_hint_fb_type_1));
            }
            break;
            case 1:
                contentEdit.setHint(getString(R.string.feed_back_mobile_hint_fb_type_2));
                break;
            case 2: {
                contentEdit.setHint(getString(R.string.feed_back_mobile_hint_fb_type_3));
            }
            break;
        }
    }

    /*********** handle event **********/
    public interface OnClickDialogListener {

        /**
         * Sử lý sự kiện khi click vào nút đồng ý
         * @param requestCode
         */
        void clickButtonPositive(int requestCode);

        /**
         * Sử lý sự kiện khi click vào nút huỷ bỏ
         * @param requestCode
         */
        void clickButtonNegative(int requestCode);

    }

}
