/*
 * A text field made from an inflated layout that holds an EditText and a clear button; this
 * layout's background switches between focus and no-focus drawables. One internal TextWatcher
 * shows or hides the clear button, calls the out-of-size listener, and then forwards each event to
 * the single watcher set by setTextWatcher. The clear button shows only while the field is focused
 * and non-empty. Both constructors run init before any setter can reach the child views.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class MISAEditText extends RelativeLayout {

	/**
	 * Check if view have focus.
	 */
	private boolean focused = false;
	/**
	 * view edit text
	 */
	private EditText editText;
	/**
	 * button clear
	 */
	private ImageButton clearButton;
	private String hint;
	private boolean borderHidden = false;
	private TextWatcher textWatcher;
	/**
	 * The out-of-size check uses this value from the start, but no length filter is installed
	 * until setMaxLength is called, so text can grow past 255 until then.
	 */
	private int maxLength = 255;
	private IOnTextOutOfSize outOfSizeListener;

	public interface IOnTextOutOfSize {
		void onOutOfSize();
	}

	public EditText getEtSearch() {
		return editText;
	}

	public String getHint() {
		return hint;
	}

	/**
	 * Onclick clear button
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				editText.setText("");
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	private void init() {
		try {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated against this view (not attached), so the root keeps its layout_ attributes
			// and the EditText gets the full width.
			View view = inflater.inflate(R.layout.view_edittext, this, false);
			editText = (EditText) view.findViewById(R.id.etAutoCompleteSearch);
			clearButton = (ImageButton) view.findViewById(R.id.ivClear);
			addView(view);
			setBackgroundResource(R.drawable.bg_input_no_focus);

			if (TextUtils.isEmpty(hint)) {
				editText.setHint("");
			} else {
				editText.setHint(hint);
			}
			// Set on click clear button.
			clearButton.setOnClickListener(clearClickListener);
			clearButton.setVisibility(GONE);
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (null != textWatcher) {
						textWatcher.afterTextChanged(s);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (null != textWatcher) {
						textWatcher.beforeTextChanged(s, start, count, after);
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int length = s.toString().length();
					if (length > 0 && focused) {
						clearButton.setVisibility(VISIBLE);
					} else {
						clearButton.setVisibility(GONE);
					}

					// Notify when the text reaches the max length
					if (length >= maxLength) {
						if (null != outOfSizeListener) {
							outOfSizeListener.onOutOfSize();
						}
					}

					// The outside watcher is called after the internal handling, so it sees the
					// clear button already updated.
					if (null != textWatcher) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
			});
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean b) {
					try {
						focused = b;
						// Losing focus restores the no-focus background and gaining focus sets the
						// focus background; neither happens after setHideBorder(true).
						if (!b) {
							clearButton.setVisibility(GONE);
							if (!borderHidden) {
								setBackgroundResource(R.drawable.bg_input_no_focus);
							}
						} else if (editText.getText().toString().length() == 0) {
							clearButton.setVisibility(GONE);
						} else {
							clearButton.setVisibility(VISIBLE);
						}
						if (!borderHidden) {
							if (b) {
								setBackgroundResource(R.drawable.bg_input_focus);
							}
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * This replaces the previous watcher instead of adding one, and the watcher is never attached
	 * to the EditText directly; the internal watcher forwards to it.
	 */
	public void setTextWatcher(TextWatcher watcher) {
		textWatcher = watcher;
	}

	public void clearText() {
		editText.setText("");
	}

	public void setFocus(boolean b) {
		// This only changes focusability; it neither requests nor clears focus.
		editText.setFocusable(b);
	}

	@Override
	public void setGravity(int gravity) {
		editText.setGravity(gravity);
	}

	public void setHint(String text) {
		hint = text;
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
	}

	/**
	 * @param mode
	 */
	public void setImeOptions(int mode) {
		editText.setImeOptions(mode);
	}

	/**
	 * Sets the type of the content.
	 */
	public void setInputType(int type) {
		editText.setInputType(type);
	}

	/**
	 * Sets the maximum allowed length of the text.
	 * 
	 */
	public void setMaxLength(int length) {
		try {
			// The limit is kept here too, so the out-of-size check and the length filter use the
			// same value.
			maxLength = length;
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(length);
			editText.setFilters(fArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Select text with position
	 * 
	 * @param pos
	 */
	public void setSelection(int pos) {
		editText.setSelection(pos);
	}

	/**
	 * Null or empty input clears the field, and other text leaves the cursor at the end.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			editText.setText(text);
			editText.setSelection(editText.getText().length());
		} else {
			editText.setText("");
		}
	}

	/**
	 * @param size
	 */
	public void setTextSize(float size) {
		editText.setTextSize(size);
	}

	public MISAEditText(Context context) {
		super(context);
		init();
	}

	public MISAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Set whether the background stays unchanged on focus changes
	 * 
	 * @param bol
	 */
	public void setHideBorder(boolean bol) {
		// The flag is read on each focus change, so it takes effect on the next one, and the
		// current background stays until then.
		borderHidden = bol;
	}
}
