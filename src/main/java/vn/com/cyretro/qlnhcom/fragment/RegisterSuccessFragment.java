/*
 * Final registration screen: it shows a link to the new company's domain, wires the phone and mail
 * support rows, and on start opens LoginV2Activity with the company code, contact email and
 * password taken from the register object. The domain link is drawn once in onViewCreated. It is
 * drawn again whenever an OnStarterReloadChange event for the SUCCESS step arrives, because the
 * fragment stays subscribed to EventBus from onCreate until onDestroy.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.common.TextHtmlHelper;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnhcom.object.RegisterInfo;

/**
 * Shown after a successful registration.
 */
public class RegisterSuccessFragment  extends StarterBaseFragment {
    /**
     * Kept as a field so showDomainLink can redraw it when a later event arrives. If the layout
     * has no such view, showDomainLink leaves the screen unchanged.
     */
    private TextView tvDomain;

    /**
     * Each lookup is null-checked, so a layout without one of these views just skips that wiring.
     * An exception is logged and stops all the wiring after it.
     */
    @Override
    protected void initView(View view) {
        try {
            tvDomain = (TextView) view.findViewById(R.id.tvDomain);

            TextView quickGuide = (TextView) view.findViewById(R.id.tvSupportPhoneSuccess);
            if (quickGuide != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(quickGuide);
            }

            TextView quickGuide2 = (TextView) view.findViewById(R.id.tvSupportEmailSuccess);
            if (quickGuide2 != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(quickGuide2);
            }

            View lnPhoneSupport = view.findViewById(R.id.lnPhoneSupport);
            if (lnPhoneSupport != null) {
                // Both support rows share one listener, which tells them apart by view id.
                lnPhoneSupport.setOnClickListener(supportClickListener2);
            }

            View lnSupportEmail = view.findViewById(R.id.lnSupportEmail);
            if (lnSupportEmail != null) {
                lnSupportEmail.setOnClickListener(supportClickListener2);
            }

            View btnStart = view.findViewById(R.id.btnStart);
            if (btnStart != null) {
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The existing task is cleared down to LoginV2Activity, which receives
                            // the new credentials as a JSON string extra.
                            ViewClickHelper.preventDoubleClick(view);
                            Intent dashboard = new Intent(getActivity(), LoginV2Activity.class);
                            dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            // The login user name is the contact email entered in an earlier step,
                            // not a separate field. All three values are read when the button is
                            // clicked, so any later change to register is included.
                            RegisterInfo registerInfo = new RegisterInfo();
                            registerInfo.setCompanyCode(register.getCompanyCode());
                            registerInfo.setUserName(register.getContactEmail());
                            registerInfo.setPassWord(register.getPassword());
                            dashboard.putExtra("REGISTER_INFO_OBJ", GsonHelper.getGson().toJson(registerInfo));
                            startActivity(dashboard);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens phone or mail support
     */
    private View.OnClickListener supportClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Throttled before the switch so that both branches are covered. A view with any other
            // id does nothing.
            ViewClickHelper.preventDoubleClick(v);
            int id = v.getId();
            switch (id) {
                case R.id.lnPhoneSupport:
                    try {
                        dialSupportPhone(getString(R.string.register_label_support_phone));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                    break;
                case R.id.lnSupportEmail:

                    try {
                        sendSupportMail(getString(R.string.register_label_support_mail));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                    break;
            }
        }
    };

    @Override
    protected String getTAG() {
        return "StarterRegisterSuccessFragment";
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_register_success;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // If tvDomain is still null at this point, showDomainLink draws nothing and the link
       // appears only after a SUCCESS reload event.
       try {
            initData();
            showDomainLink();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not only while its view exists. The
        // unregister in onDestroy must stay paired with this, and EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * The link target and the visible text are built separately from the same company code, the
     * target with a suffix and the text without, so the text shown can differ from where the link
     * points. Both builders get null as their second argument.
     */
    private void showDomainLink() {
        try {
            if (tvDomain != null) {
                String targetUrl = ServerUrls.buildHttpsUrlWithSuffix(register.getCompanyCode(), null);
                String displayText = ServerUrls.buildHttpsUrl(register.getCompanyCode(), null);
                String htmlText = TextHtmlHelper.buildLinkHtml(targetUrl, displayText);
                TextHtmlHelper.setHtmlText(tvDomain, htmlText);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange event) {
        try {
            // Events are posted on every step change, such as ACCOUNT from StarterCompanyFragment,
            // and only SUCCESS redraws the link. With a plain @Subscribe this runs on the thread
            // that posted the event.
            if (event != null && event.screenType == RegisterStep.SUCCESS) {
                showDomainLink();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
