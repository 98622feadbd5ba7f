package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.TextHtmlHelper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Register;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public abstract class StarterBaseFragment extends BaseFragment {
    /**
     * Null until setRegister is called; subclasses both read it and write to it, for example the
     * stored verification code.
     */
    protected Register register;

    /**
     * Created on the first showProgress and reused after that. It is not cancelable, so only
     * dismissProgress closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * view hide or show based on keyboard status
     */
    private View titleView;
    private View branchInfoView;
    private View copyrightView;

    /**
     * hide or show header & copyright
     */
    private void setHeaderVisible(boolean hide) {
        if (titleView != null) {
            // A true argument shows the three views and false hides them with GONE, freeing their
            // space. Null views are skipped because not every layout has them.
            titleView.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
        if (branchInfoView != null) {
            branchInfoView.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
        if (copyrightView != null) {
            copyrightView.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            //keyboard is open
            switch (newConfig.hardKeyboardHidden) {
                // HARDKEYBOARDHIDDEN_NO hides the header and HARDKEYBOARDHIDDEN_YES shows it. An
                // undefined value matches neither case and leaves visibility unchanged.
                case android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO:
                    setHeaderVisible(false);
                    break;
                case android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES:
                    setHeaderVisible(true);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * set register
     */
    public void setRegister(Register register) {
        // The reference itself is stored, so any object holding the same Register sees the changes
        // a fragment makes.
        this.register = register;
    }

    /**
     * show progress dialog when submitting data
     */
    public void showProgress(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
            }

            // The message is replaced on every call, so repeated calls reuse one dialog with
            // updated text.
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * dismiss dialog
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * show a message dialog
     */
    public void showMessageDialog(String message) {
        // Each call builds and shows a new dialog.
        new ToastMessageDialog(getActivity(), message).show();
    }

    /**
     * convert json response => StarterServiceOutput
     */
    public StarterServiceOutput parseServiceOutput(JSONObject res) {
        // Stays null for null input or when Gson throws, so callers must handle a null result.
        StarterServiceOutput result = null;
        try {
            if (res != null) {
                result = GsonHelper.getGson().fromJson(res.toString(), StarterServiceOutput.class);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * show error message
     */
    public void showErrorMessage() {
        showMessageDialog(getString(R.string.common_msg_error));
    }

    /**
     * show loading
     *
     * @param isShow indicate status of loading
     */
    public void setLoadingState(boolean isShow) {
        try {
            // Only these two host activities get their own progress indicator; under any other
            // host the call does nothing.
            if (getActivity() instanceof StarterRegisterActivity) {
                ((StarterRegisterActivity) getActivity()).showProgress(isShow);
            } else if (getActivity() instanceof StarterRestaurantInfoActivity) {
                ((StarterRestaurantInfoActivity) getActivity()).showProgress(isShow);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * dial support phone
     */
    public void dialSupportPhone(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is needed.
        callIntent.setData(Uri.parse("tel:" + phone));
        // startActivity throws when no app handles the intent; the calls from supportClickListener
        // catch and log this.
        startActivity(callIntent);
    }

    /**
     * open url in Browser
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * send support mail
     */
    public void sendSupportMail(String emailAddress) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipients, even for a single address.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type narrows the choice to apps that handle email.
        sendIntent.setType("message/rfc822");
        startActivity(sendIntent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each lookup below may return null because layouts differ between steps, and every use is
        // guarded.
        try {
            //==> prevent user from keeping focus view & open keyboard
            focusThiefView = view.findViewById(R.id.viewFocusThief);

            //===> support
            TextView supportPhone = view.findViewById(R.id.tvSwitchBoard);
            TextView supportMail = view.findViewById(R.id.tvSupportEmail);
            TextView copyRight = view.findViewById(R.id.tvCopyRight);
            TextView website = view.findViewById(R.id.tvWebSite);

            if (supportPhone != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(supportPhone);
            }

            if (supportMail != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(supportMail);
            }

            //set copyright
            if (copyRight != null) {
                copyRight.setText(String.format(
                        getString(R.string.register_label_copyright),
                        Calendar.getInstance().get(Calendar.YEAR)
                ));
            }

            //===> website
            if (website != null) {
                website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl("http://company.example");
                    }
                });
            }

            // Kept in fields because onConfigurationChanged toggles these views long after the
            // view is built.
            titleView = (View) view.findViewById(R.id.lnTitle);
            branchInfoView = (View) view.findViewById(R.id.lnBranchInfo);
            copyrightView = (View) view.findViewById(R.id.lnCopyright);

            View supportPhoneView = view.findViewById(R.id.lnSwitchBoardPhone);
            if (supportPhoneView != null) {
                supportPhoneView.setOnClickListener(supportClickListener);
            }
            View supportMailView = view.findViewById(R.id.lnEmailSupport);
            if (supportMailView != null) {
                supportMailView.setOnClickListener(supportClickListener);
            }
            View helpView = view.findViewById(R.id.lnHelp);
            if (helpView != null) {
                helpView.setOnClickListener(supportClickListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //click event
    private View.OnClickListener supportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewClickHelper.preventDoubleClick(view);
            // Each branch catches its own exception, so a failure such as no app for the intent is
            // logged instead of crashing.
            switch (view.getId()) {
                case R.id.lnSwitchBoardPhone:
                    try {
                        dialSupportPhone(getString(R.string.register_label_support_phone));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.lnEmailSupport:
                    try {
                        sendSupportMail(getString(R.string.register_label_support_mail));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.lnHelp:
                    try {
                        MISACommon.openHelpPage(getActivity());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
            }
        }
    };

    /**
     * Set in onViewCreated when the layout has viewFocusThief, and null otherwise; when null,
     * hideKeyboardAndFocus only hides the keyboard.
     */
    private View focusThiefView;

    /**
     * hide keyboard & focus to parent view
     */
    public void hideKeyboardAndFocus() {

        KeyboardUtils.hideKeyboard(getActivity());
        if(focusThiefView != null){
            // Moving focus here means no input keeps focus after the keyboard is hidden.
            focusThiefView.requestFocus();
        }
    }

}
