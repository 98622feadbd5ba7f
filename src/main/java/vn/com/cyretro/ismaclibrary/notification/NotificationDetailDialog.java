/*
 * Displays notification HTML in a near-full-screen dialog, with a bottom button that opens the
 * message's link in another app when the HTML holds exactly one href. show() builds a new view
 * tree and dialog each time none is showing, and fills the web view and the bottom bar from
 * contentDetail. The close icon and the close text both cancel the dialog and clear the reference,
 * so the next show() rebuilds it.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.R;

public class NotificationDetailDialog {
    private Context context;

    private String title, contentDetail;

    private Dialog dialog;

    /**
     * mContainer is the root inflated for the current dialog; lnBottom holds the show-more button
     * and stays hidden unless one link is found.
     */
    private View mContainer, lnBottom;

    private WebView wvContentDetail;

    /**
     * True when the inflated layout contains a view with id isTab, which selects the tablet sizing
     * in initDialog.
     */
    private boolean isTab;
    private TextView tvShowMoreInfo;
    /**
     * First href value found, quotes included until a click strips them; once set, later matches
     * do not replace it.
     */
    private String mLinkShowMoreInfo;

    public NotificationDetailDialog(Context context, String title, String contentDetail) {
        this.context = context;
        this.title = title;
        this.contentDetail = contentDetail;
    }

    private void checkShowButtonShowMoreInfo(String msg) {
        try {
            // Group 1 is the whole value: a double- or single-quoted string with its quotes, or an
            // unquoted run up to whitespace, a quote or '>'. The (?i) flag makes HREF match too.
            Pattern pattern = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
            Matcher matcher = pattern.matcher(msg);
            int countMatch = 0;
            while (matcher.find()) {
                countMatch++;
                if (MISAISMACCommon.isNullOrEmpty(this.mLinkShowMoreInfo)) {
                    this.mLinkShowMoreInfo = matcher.group(1);
                }
            }
            // No link, or two or more, hides the bar and detaches the listener; only exactly one
            // href shows the button.
            if (countMatch == 0 || countMatch> 1) {
                tvShowMoreInfo.setOnClickListener(null);
                lnBottom.setVisibility(View.GONE);
            } else {
                lnBottom.setVisibility(View.VISIBLE);
                tvShowMoreInfo.setOnClickListener(this.onShowMoreInfoClick);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    View.OnClickListener onShowMoreInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!TextUtils.isEmpty(mLinkShowMoreInfo)) {
                    // Removes every quote character, so a captured value of "page" with its double
                    // quotes becomes page; the field keeps the stripped form.
                    mLinkShowMoreInfo = mLinkShowMoreInfo.replace("\"","").replace("\'", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mLinkShowMoreInfo));
                    // Failures such as no app being able to handle the intent are caught and only
                    // printed.
                    context.startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View.OnClickListener click_close = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    private void initDialog() {
        mContainer = View.inflate(context, R.layout.popup_full_screen, null);
        isTab = mContainer.findViewById(R.id.isTab) != null;
        lnBottom = mContainer.findViewById(R.id.lnBottom);


        ImageView ivClose = (ImageView) mContainer.findViewById(R.id.ivClose);
        ivClose.setImageResource(R.drawable.selector_button_close_circle);

        View tvClose = mContainer.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(click_close);
        ivClose.setOnClickListener(click_close);
        tvShowMoreInfo = mContainer.findViewById(R.id.tvShowMoreInfo);
        WindowManager wm = (WindowManager) this.context.getSystemService( Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            View vRoot = (View) mContainer.findViewById(R.id.vRoot);

            // Tablet: half the display width by three quarters of its height, truncated to whole
            // pixels, so 1200 by 800 gives 600 by 600.
            if (isTab) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(display.getWidth() * 0.5), (int)(display.getHeight() * 0.75));
                vRoot.setLayoutParams(params);
            } else {
                // Phone: the full display width by three quarters of its height, so 1080 by 1920
                // gives 1080 by 1440.
                mContainer.setMinimumWidth(display.getWidth());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( display.getWidth(), (int)(display.getHeight() * 0.75));

                vRoot.setLayoutParams(params);
            }
        }

        wvContentDetail = mContainer.findViewById(R.id.wvContentDetail);

        // Zoom is off and the layout is single-column, so content fits the dialog width instead of
        // being zoomed or panned.
        WebSettings settings = wvContentDetail.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDefaultFontSize(17);
    }


    private void showContentDetail(String info) {
        try {

            // Numeric height attributes are dropped and numeric widths become 100%, so width="640"
            // height="480" ends as width="100%" and the element scales to the view. Only
            // double-quoted digit values match.
            info = info.replaceAll("height=\"\\d+\"","").replaceAll("width=\"\\d+\"","width=\"100%\"");
            // The fragment is wrapped in a full page whose CSS also sets images to full width. A
            // null info throws above and is only printed.
            wvContentDetail.loadDataWithBaseURL(null,"<!DOCTYPE html> <html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"> <head>" +
                    "        <meta charset=\"utf-8\" />" +
                    "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                    "<style>" +
                    "    body {" +
                    "        font-size: 16px;" +
                    "        font-family: '-apple-system','HelveticaNeue';" +
                    "        padding: 0px 5px;" +
                    "    }" +
                    "    img{" +
                    "        width:100%;" +
                    "    }" +
                    "</style>" +
                    "</head> " +
                    "   <body>"+info+
                    "    </body></html>","text/html", "UTF-8", null);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog; a repeat call while it is showing does nothing. On any
     * failure the dialog is dropped so the next call tries again.
     */
    public void show() {
        try {

            if (this.dialog == null || !this.dialog.isShowing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
                // The fill calls below use views found here, so initDialog must run before them.
                initDialog();
                dialogBuilder.setView(mContainer);

                checkShowButtonShowMoreInfo(this.contentDetail);
                showContentDetail(this.contentDetail);
                this.dialog = dialogBuilder.create();
                if (this.dialog.getWindow() != null) {
                    // Window features must be requested before the content is installed, which
                    // happens in show(), so this comes first. The transparent drawable replaces
                    // the default dialog background.
                    this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);

                }
                this.dialog.show();


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.dialog = null;
        }
    }

    /**
     * Takes effect only on the next build, since show() reads the content only while no dialog
     * is showing.
     */
    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
