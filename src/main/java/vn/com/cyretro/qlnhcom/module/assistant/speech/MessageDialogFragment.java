package vn.com.cyretro.qlnhcom.module.assistant.speech;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Shows {@code AlertDialog} with some message. The message is passed through the fragment's
 * arguments with the key {@code message}.
 */
public class MessageDialogFragment extends AppCompatDialogFragment {

    /**
     * Bundle key for the message. newInstance writes it and onCreateDialog reads it back.
     */
    private static final String ARG_MESSAGE = "message";

    /**
     * Implemented by the hosting activity, which is notified when the dialog is confirmed
     * or dismissed.
     */
    public interface Listener {
        void onMessageDialogDismissed();
    }

    /**
     * New instance message dialog fragment.
     *
     * @param message the message
     * @return the message dialog fragment
     */
    @NonNull
    public static MessageDialogFragment newInstance(String message) {
        // The message goes through the arguments rather than a field so it survives the fragment
        // being recreated.
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the alert dialog showing the message from the arguments.
     *
     * @param savedInstanceState the saved instance state
     * @return the dialog
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity must implement Listener or the cast throws. Pressing OK closes the
        // dialog as well, so the listener can be notified twice, once from the click and once from
        // the dismiss.
        return new AlertDialog.Builder(getContext())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Listener) getActivity()).onMessageDialogDismissed();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Listener) getActivity()).onMessageDialogDismissed();
                    }
                })
                .create();
    }

}
