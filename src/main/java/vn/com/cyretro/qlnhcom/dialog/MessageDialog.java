/*
 * Shows a simple message dialog with an OK button and an optional close button in the title. The
 * factory methods store the message, the button text and the close-button flag in the fragment
 * arguments. onCreate reads them back, and onCreateDialog builds the view from them. An optional
 * listener, set before the dialog is built, receives the OK and close clicks.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;

public class MessageDialog extends DialogFragment {
    private String message;
    /**
     * Not kept in the arguments, so it is null after the system recreates the fragment. Both
     * buttons then only dismiss.
     */
    private IOKListener okListener;
    private String buttonText;
    private boolean showCloseButton;
    private LinearLayout closeButton;

    /**
     * strButton is left unset, so the OK button keeps its layout text. isShowCloseButtonX is also
     * unset, reads as false, and hides the close button.
     */
    public static MessageDialog createWithMessage(String message) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        messageDialog.setArguments(bundle);
        return messageDialog;
    }

    public static MessageDialog createWithButton(String textButton, String message, boolean isShowCloseButtonX) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("strButton", textButton);
        bundle.putBoolean("isShowCloseButtonX", isShowCloseButtonX);
        messageDialog.setArguments(bundle);
        return messageDialog;
    }

    public void setOKListener(IOKListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the dialog must be made through one of the factory
        // methods.
        message = getArguments().getString("message");
        buttonText = getArguments().getString("strButton");
        showCloseButton = getArguments().getBoolean("isShowCloseButtonX");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_simple_message, null);
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.url_app));
        Button btnOk = view.findViewById(R.id.btnOk);
        // Null or empty text keeps the button text from the layout.
        if (!TextUtils.isEmpty(buttonText)){
            btnOk.setText(buttonText);
        }
        // The listener is read once, when the dialog is built, so setOKListener called after that
        // does not change these buttons.
        if (okListener == null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    okListener.onOK();
                    dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike OK, this click does not dismiss the dialog. Closing it is left to the
                    // listener.
                    okListener.onClose();
                }
            });
        }

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        if (!showCloseButton) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        return builder.create();
    }

    public interface IOKListener {
        void onOK();

        void onClose();
    }
}
