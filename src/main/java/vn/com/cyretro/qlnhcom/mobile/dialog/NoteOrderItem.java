/*
 * Dialog fragment for typing a free-text note for an order item. onCreateView inflates the layout,
 * tints the edit field gray and prefills the initial note. onViewCreated wires the buttons,
 * focuses the field and opens the soft keyboard. onStart widens the window and turns off dismissal
 * by back press or outside tap, so only the two buttons close it. OK hides the keyboard, rejects
 * notes longer than 255 characters after trimming, passes the trimmed text to OnSubmit and
 * dismisses. Cancel hides the keyboard and dismisses without a result.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class NoteOrderItem extends DialogFragment {
    /**
     * Prefilled into the field when non-null; hint and title likewise apply only when non-null.
     */
    private String initialNote;
    private String hint;
    private String title;
    private EditText etNote;
    private TextView tvTitle;
    private View cancelButton;
    private TextView okButton;
    private Context context;
    private OnSubmit submitListener;

    /**
     * Length is counted after trimming, so 255 characters plus surrounding spaces still pass. At
     * 256 a warning is shown and false is returned, which leaves the dialog open.
     */
    private boolean isNoteValid() {
        if (etNote.getText().toString().trim().length() > 255) {
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), String.format(getString(R.string.common_input_max_length), getString(R.string.create_order_popup_note)));
            messageDialog2.show();
            return false;
        }
        return true;
    }

    /**
     * Receives the trimmed note once it passes isNoteValid.
     */
    public interface OnSubmit {
        void onSubmit(String string);
    }

    /**
     * No-argument constructor leaves context null; onCreateView inflates through the supplied
     * inflater, so a recreated dialog still builds.
     */
    public NoteOrderItem() {

    }

    public void setOnSubmit(OnSubmit submitListener) {
        this.submitListener = submitListener;
    }

    @SuppressLint("ResourceType")
    public NoteOrderItem(Context context, String initialNote) {
        this.context = context;
        this.initialNote = initialNote;
    }

    public void showKeyboard() {
        // Forces the soft keyboard open; it is called after the note field takes focus in
        // onViewCreated.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hides any keyboard left open by the host activity as the dialog attaches.
        MISACommon.hideKeyboardFromActivity(activity);
    }

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(
                R.layout.mobile_dialog_note_order_item,
                null, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        etNote = view.findViewById(R.id.etNote);


        // mutate gives this field its own drawable state, so the gray filter does not spread to
        // other views sharing the same background. The drawable is then wrapped and tinted the
        // same gray.
        etNote.getBackground().mutate().setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_ATOP);
        final Drawable normalDrawable = DrawableCompat.wrap(etNote.getBackground());
        DrawableCompat.setTint(normalDrawable, Color.parseColor("#cccccc"));
        etNote.setBackgroundDrawable(normalDrawable);

        cancelButton = view.findViewById(R.id.tvCancel);
        okButton = view.findViewById(R.id.tvOK);

        if (initialNote != null)
            etNote.setText(initialNote);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (hint != null) {
            etNote.setHint(hint);
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        okButton.setText(getString(R.string.common_btn_yes));
        return view;
    }

    private void initView(View view) {
    }

    @Override
    public void onDestroy() {
        try {
            // Closes the keyboard opened in onViewCreated before the fragment is destroyed.
            KeyboardUtils.hideSoftInput(getActivity(), etNote);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(MISACommon.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside taps no longer dismiss the dialog, so only Cancel and OK
            // can close it.
            setCancelable(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button views are set in onCreateView, which runs before this method.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.hideKeyboard(etNote);
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.hideKeyboard(etNote);
                // An invalid note keeps the dialog open so the user can shorten it.
                if (isNoteValid()) {
                    // submitListener is not restored when the dialog is recreated.
                    if (submitListener != null) {
                        submitListener.onSubmit(etNote.getText().toString().trim());
                    }
                    dismiss();
                }
            }
        });
        etNote.requestFocus();
        showKeyboard();
    }
}
