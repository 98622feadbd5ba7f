/*
 * Shows a notice built from the msg_suggest_change_offline_mode string with a two-digit count,
 * plus a help text whose links are clickable but drawn without an underline. The count must be set
 * through setCount before the view is built. Views are bound in initView and released in
 * onDestroyView, and both close controls dismiss the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class SuggestChangeOfflineModeDialog extends BaseDialogFragment {
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvViewHelp)
    TextView tvViewHelp;
    @BindView(R.id.tvClose)
    View tvClose;
    @BindView(R.id.ivClose)
    View ivClose;
    Unbinder unbinder;
    private int count;

    /**
     * Returns this so the call can be chained after construction, before the dialog is shown.
     */
    public SuggestChangeOfflineModeDialog setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    protected int getDialogWidth() {
        try {
            // Tablets get half the display width and phones the full parent width; if reading the
            // resources fails, the width falls back to 400.
            if (getResources().getBoolean(R.bool.isTab)) {
                return (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
            } else {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return 400;
        }
    }

    @Override
    public String getTAG() {

        return SuggestChangeOfflineModeDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notify_suggest_change_offline_mode;
    }

    @Override
    protected void initView(View view) {
        try {
            /**
             * bind ui
             */
            unbinder = ButterKnife.bind(this, view);
            // Counts below 10 get a leading zero: 7 becomes "07", while 12 stays "12".
            String countStr = count < 10 ? String.format(Locale.getDefault(), "0%d", count) : String.valueOf(count);
            tvMessage.setText(Html.fromHtml(this.getString(R.string.msg_suggest_change_offline_mode, countStr)));
            Spanned spanned = Html.fromHtml(this.getString(R.string.label_help_change_offline_mode));
            // Only a Spannable result is restyled and set; otherwise the help view keeps the text
            // from its layout.
            if (spanned instanceof Spannable) {
                Spannable spannable = (Spannable) spanned;
                URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (URLSpan url : urls) {
                    // The added span covers the same range as each link and turns underlining off
                    // when drawn, so the link stays clickable but looks like plain text.
                    UnderlineSpan underlineSpan = new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setUnderlineText(false);
                        }
                    };
                    spannable.setSpan(underlineSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), 0);
                }
                tvViewHelp.setText(spannable);
                // Without LinkMovementMethod the URL spans would render, but taps would not open
                // them.
                tvViewHelp.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Empty because close taps go through onViewClicked.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in initView; calling unbind a second time throws.
        unbinder.unbind();
    }

    @OnClick({R.id.ivClose, R.id.tvClose})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivClose:
                case R.id.tvClose:
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
