/*
 * Builds a warning dialog about device capability, all in the constructor. It inflates the layout
 * and renders the warning and a link line from HTML string resources. The close icon and the close
 * text both dismiss the dialog, and a "here" text opens a web page in whatever app handles it. A
 * checkbox saves the user's choice as a boolean under a fixed key in the shared cache the moment
 * it changes. A static field tracks the newest instance until that instance's window is detached.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class DeviceCapabilityWarningDialog extends Dialog {
    /**
     * The static field holds the newest instance and is written each time one is built; it is
     * cleared when that instance's window is detached.
     */
    private static DeviceCapabilityWarningDialog instance;
    private Activity activity;
    /**
     * Page opened by the "here" text through an ACTION_VIEW intent.
     */
    private final String warningUrl = "http://deploy.example/may_tinh_bang_dien_thoai_android_khuyen_nghi.htm";

    public DeviceCapabilityWarningDialog(@NonNull Activity activity) {
        super(activity);
        instance = this;
        this.activity = activity;

        // Setup runs in one try block, so an exception stops it partway and is only logged. If
        // that happens before setContentView, the dialog has no content.
        try {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.layout_device_capability_warning_dialog, null, false);

            // Outside-touch cancel is switched on here but turned off again after the content is
            // set, so outside touches end up not closing it. The back key still cancels because
            // cancelable stays true.
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            // Requesting a window feature must happen before setContentView, which is why it comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window uses the application type, so it is shown within the owning activity.
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            // Full screen width, height following the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tvContentWarning = (TextView) rootView.findViewById(R.id.tv_contentWarning);
            TextView tvViewDeviceInWebsite = (TextView) rootView.findViewById(R.id.tv_view_device_in_website);
            TextView tvHere = (TextView) rootView.findViewById(R.id.tv_here);
            TextView tvClose = (TextView) rootView.findViewById(R.id.tv_close);
            CheckBox cbNotShowAgain = (CheckBox) rootView.findViewById(R.id.cb_not_show_again);
            ImageView imgClose = (ImageView) rootView.findViewById(R.id.img_close);

            tvHere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the dialog's context, which is the activity passed in, and lets the
                    // system choose the app that opens the page.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(warningUrl)));
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The resource holds HTML markup, so tags are rendered as styling instead of shown as
            // text.
            tvContentWarning.setText(Html.fromHtml(getContext().getResources().getString(R.string.device_capability_warning)));

            Spannable spannable = (Spannable) Html.fromHtml(getContext().getResources().getString(R.string.view_recommended_devices));
            // Each link span gets an extra underline span whose draw state turns underlining off.
            // The link stays tappable but shows no underline.
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : spans) {
                spannable.setSpan(new UnderlineSpan() {
                    //Khai bao lai UnderlineSpan

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        //Bo gach chan di
                    }
                }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
            }
            tvViewDeviceInWebsite.setText(spannable);
            // Without LinkMovementMethod the URL spans would not react to taps.
            tvViewDeviceInWebsite.setMovementMethod(LinkMovementMethod.getInstance());

            // Checking stores true and unchecking stores false under the same key, immediately on
            // each change. Unticking before closing therefore undoes the choice.
            cbNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        CukcukCache.getInstance().putBoolean("DisableDeviceCapabilityWarning", true);
                    } else {
                        CukcukCache.getInstance().putBoolean("DisableDeviceCapabilityWarning", false);
                    }
                }
            });

            setContentView(rootView);
            setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The field is cleared only if it still points to this instance, so an older dialog detaching
     * late does not wipe a newer one's reference.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
        }
    }
}
