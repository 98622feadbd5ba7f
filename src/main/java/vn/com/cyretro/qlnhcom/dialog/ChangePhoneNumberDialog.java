/*
 * Builds an alert dialog telling the user the phone number changes from oldNumber to newNumber,
 * with an accept button that closes it and then notifies the accept listener. Both numbers and the
 * listener are read only when the dialog is created, so setOldNumber, setNewNumber and
 * setAcceptListener must be called before it is shown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class ChangePhoneNumberDialog extends DialogFragment {
    private String oldNumber;
    private String newNumber;

    public void setAcceptListener(NoticeMaximumDeviceDialog.DialogAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    private NoticeMaximumDeviceDialog.DialogAcceptListener acceptListener;

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public void setOldNumber(String oldNumber) {
        this.oldNumber = oldNumber;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view =  getActivity().getLayoutInflater().inflate(R.layout.layout_change_number_dialog,null);

        TextView txtContent = (TextView)view.findViewById(R.id.tv_content);
        TextView txtAccept = (TextView) view.findViewById(R.id.tv_accept);
        // The two numbers fill the format placeholders in order, old first and then new; the HTML
        // result is cast to Spannable so that spans can be added to it in place.
        Spannable spannedString = (Spannable) Html.fromHtml(String.format(getString(R.string.notice_change_number_phone_content),oldNumber,newNumber));
        URLSpan[] urls = spannedString.getSpans(0, spannedString.length(), URLSpan.class);
        // Each link gets an extra span over the same range that turns underlining off when it is
        // drawn, so links look like plain text but still react to taps through LinkMovementMethod.
        for (URLSpan span : urls) {
            spannedString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setUnderlineText(false);

                }
            }, spannedString.getSpanStart(span), spannedString.getSpanEnd(span), 0);
        }

        txtContent.setText(spannedString);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is closed before the listener runs, so the listener always sees
                    // it already dismissed; a failure in either step is logged rather than thrown.
                    dismiss();
                    if (acceptListener != null){
                        acceptListener.clickAccept();
                    }
                }catch (Exception e){
                    MISACommon.logException(e);
                }
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
