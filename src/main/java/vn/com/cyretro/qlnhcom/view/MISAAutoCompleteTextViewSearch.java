/*
 * A search box made from an inflated layout that holds an AutoCompleteTextView, a clear button and
 * a search icon; most setters pass straight through to the text view. Typing, focus changes, the
 * IME search action and icon clicks become calls on one IOnClickListener, and afterTextChanged is
 * debounced through a main-looper Handler. The clear button shows only while the field is focused
 * and non-empty, and each change to its visibility recomputes the text view's right padding. Both
 * constructors call init first, because every other method works on the child views that init
 * finds.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public class MISAAutoCompleteTextViewSearch extends RelativeLayout {
	private ImageButton clearButton;
	private RelativeLayout rootLayout;
	private AutoCompleteTextView autoCompleteView;
	private ImageView searchIcon;
	private String hint;
	private TextWatcher textWatcher;
	private boolean focused = false;// Check if have focus
    private Activity activity;
	private IOnClickListener listener;
	private Runnable pendingRunnable; // pending delayed afterTextChanged callback
	/**
	 * Bound to the main looper, so debounced callbacks run on the UI thread whichever thread
	 * posted them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int clearDrawableId; // clear drawable id
	private OnFocusChangeListener focusListener; // focus listener
	/**
	 * Emptying the field runs the text watchers first, hiding the clear button and scheduling the
	 * debounced afterTextChanged 250 ms later, so onClickClearSearch reaches the listener before
	 * that callback does.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				autoCompleteView.setText("");
				if (null != listener) {
					listener.onClickClearSearch();
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	public AutoCompleteTextView getAutoCompleteTextView() {
		return autoCompleteView;
	}

	public String getHint() {
		return hint;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setClearDrawableID(int resourceID) {
		this.clearDrawableId = resourceID;
	}

	/**
	 * Set the right padding of the AutoCompleteTextView so the text does not
	 * overlap the clear button and the search icon.
	 */
	private void updatePadding(int clearVisibility) {
		try {
            int padding = 0;
            // With the clear button shown, the padding is the clear-button dimen plus the icon
            // dimen if the search icon is visible, so two visible buttons give the sum of both.
            // With it hidden, the padding is the icon dimen alone, whether or not the icon is
            // visible. Left, top and bottom padding are kept.
            if(clearVisibility == VISIBLE) {
                if(clearButton.getVisibility() == View.VISIBLE) {
                    padding += getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_size);
                }
                if(searchIcon.getVisibility() == View.VISIBLE) {
                    padding += getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
                }
            } else {
                padding += getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            }
            // Padding
            autoCompleteView.setPadding(autoCompleteView.getPaddingLeft(), autoCompleteView.getPaddingTop(), padding, autoCompleteView.getPaddingBottom());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void init() {
		try {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With attachToRoot true, the inflated children are added to this layout and the
			// returned view is this layout, so the lookups below search its children.
			View view = inflater.inflate(R.layout.view_autocomplete_textview_search, this, true);
			rootLayout = view.findViewById(R.id.root);
			autoCompleteView = view.findViewById(R.id.etAutoCompleteSearch);
			clearButton = view.findViewById(R.id.ivClear);
            searchIcon = view.findViewById(R.id.imgSearch);
			autoCompleteView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			// The offset is in pixels and moves the suggestion list 15 px below the field.
			autoCompleteView.setDropDownVerticalOffset(15);

			if (TextUtils.isEmpty(hint)) {
				autoCompleteView.setHint("");
			} else {
				autoCompleteView.setHint(hint);
			}
			// Set on click clear button.
			clearButton.setOnClickListener(clearClickListener);
			// This starts the button hidden and sets the padding, but only if the layout had the
			// button visible.
			hideClearButton();
			autoCompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (null != listener) {
							listener.onClickSearch();
						}
					}
					// Returning false lets the text view's default editor-action handling continue
					// after the listener has been told.
					return false;
				}
			});

			autoCompleteView.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// Each edit cancels the pending call and posts a new one 250 ms later, so
						// three letters typed within 250 ms give one afterTextChanged. The
						// Editable passed is the live text, so the listener sees the text as it is
						// when the call fires.
						if (null != pendingRunnable) {
							handler.removeCallbacks(pendingRunnable);
						}
						// Nothing is scheduled unless setActivity was given a non-null activity
						// and a listener is set; edits made before then are dropped, not queued.
						if (activity != null) {
							if (listener != null) {
								pendingRunnable = () -> listener.afterTextChanged(s);
								handler.postDelayed(pendingRunnable, 250);
							}
						}
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The button needs both text and focus, so text set while the field is
					// unfocused leaves it hidden.
					if (s.toString().length() > 0 && focused) {
						showClearButton();
					} else {
						hideClearButton();
					}
				}
			});

			autoCompleteView.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean b) {
					try {
						focused = b;
						if (!b) {
							hideClearButton();
						} else if (autoCompleteView.getText().toString().length() == 0) {
							hideClearButton();
						} else {
							showClearButton();
						}
						if (b) {
							// Gaining focus opens the soft keyboard, including focus gained
							// through requestFocus in setTextSilently.
							KeyboardUtils.showSoftInput(getContext(), autoCompleteView);
						}
						// Check focus listener have not null --> set on
						// focus change.
						if (null != focusListener) {
							// The view passed on is the inner text view, not this layout.
							focusListener.onFocusChange(view, b);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
			// Set on click search icon
			searchIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(null != listener) {
							listener.onClickSearch();
						}
					} catch(Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
			// This runs even if the button is already hidden, because hideClearButton skips the
			// update when the layout had the button GONE.
			updatePadding(clearButton.getVisibility());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void showClearButton() {
		// The visibility check turns repeated calls, one per keystroke, into no-ops when nothing
		// changes.
		if (clearButton != null && clearButton.getVisibility() != VISIBLE) {
			clearButton.setVisibility(VISIBLE);
			updatePadding(clearButton.getVisibility());
		}
	}

	@Override
	public void clearFocus() {
		try {
			if (autoCompleteView != null) {
				autoCompleteView.clearFocus();
			}
			if (clearButton != null) {
				clearButton.clearFocus();
			}
            if (searchIcon != null) {
                searchIcon.clearFocus();
            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	public String getText() {
		return autoCompleteView.getText().toString();
	}

	public void addTextWatcher(TextWatcher watcher) {
		// Each watcher passed here stays attached, but setTextSilently detaches only the most
		// recent one.
		textWatcher = watcher;
		autoCompleteView.addTextChangedListener(watcher);
	}

	public void clearText() {
		autoCompleteView.setText("");
	}

	public void dismissDropDown() {
		if (autoCompleteView != null) {
			autoCompleteView.dismissDropDown();
		}
	}

	public void hideClearButton() {
		if (clearButton != null && clearButton.getVisibility() != GONE) {
			clearButton.setVisibility(GONE);
			updatePadding(clearButton.getVisibility());
		}
	}

    /**
     * Hide search icon
     */
    public void hideSearchIcon() {
        if(null != searchIcon){
            searchIcon.setVisibility(View.GONE);
        }
    }

	/**
	 * With isShowKeyboard false, the watcher from addTextWatcher is detached while the text is set
	 * and attached again 500 ms later. The internal debounce watcher stays attached, so
	 * listener.afterTextChanged still fires. Null or empty text leaves the field as it is. With
	 * isShowKeyboard true, the cursor moves to the end and focus is requested, which opens the
	 * keyboard.
	 */
	public void setTextSilently(String text, boolean isShowKeyboard) {
		if (!isShowKeyboard) {
			if (null != textWatcher) {
				autoCompleteView.removeTextChangedListener(textWatcher);
			}
		}
		if (!TextUtils.isEmpty(text)) {
			autoCompleteView.setText(text);
			if (isShowKeyboard) {
				autoCompleteView.setSelection(text.length());
				autoCompleteView.requestFocus();
			}
		}
		if (!isShowKeyboard) {
			// new Handler() binds to the calling thread's looper, so this must be called on a
			// thread that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (null != textWatcher) {
							// Removing before adding keeps the watcher from being registered twice
							// if it was never detached.
							autoCompleteView.removeTextChangedListener(textWatcher);
							autoCompleteView.addTextChangedListener(textWatcher);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			}, 500);
		}
	}

	/**
	 * The bounds require an adapter that can also filter, because AutoCompleteTextView matches
	 * typed text through the adapter's Filter.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		if (autoCompleteView != null) {
			autoCompleteView.setAdapter(adapter);
		}
	}

	void setDropDownWidth(int width) {
		try {
			autoCompleteView.setDropDownWidth(width);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	public void setEllipsize(TextUtils.TruncateAt at) {
		if (autoCompleteView != null) {
			autoCompleteView.setEllipsize(at);
		}
	}

	@Override
	public void setEnabled(boolean b) {
        super.setEnabled(b);

		try {
			if (autoCompleteView != null) {
				autoCompleteView.setEnabled(b);
			}
			if (clearButton != null) {
				clearButton.setEnabled(b);
			}
            if (searchIcon != null) {
                searchIcon.setEnabled(b);
            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void setGravity(int gravity) {
		autoCompleteView.setGravity(gravity);
	}

	/**
	 * Null or empty text updates the stored hint but leaves the shown hint as it was.
	 */
	public void setHint(String text) {
		hint = text;
		if (!TextUtils.isEmpty(hint)) {
			autoCompleteView.setHint(hint);
		}
	}

	public void setImeOptions(int mode) {
		autoCompleteView.setImeOptions(mode);
	}

	public void setInputType(int type) {
		autoCompleteView.setInputType(type);
	}

	public void setKeyListener(DigitsKeyListener digitsKeyListener) {
		autoCompleteView.setKeyListener(digitsKeyListener);
	}

	/**
	 * Any existing input filters are replaced by this single length limit.
	 */
	public void setMaxLength(int length) {
		try {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(length);
			autoCompleteView.setFilters(fArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMaxLine(int lines) {
		autoCompleteView.setMaxLines(lines);
	}

	public void setOnClickListener(IOnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is stored and called from the inner text view's focus handler, not attached to
	 * this layout.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
		this.focusListener = focusChangeListener;
	}

	/**
	 * The id goes into the same field that setClearDrawableID writes.
	 */
	public void setSearchDrawable(int drawableResId) {
		this.clearDrawableId = drawableResId;
	}

	/**
	 * Select text with position
	 * 
	 * @param pos
	 */
	public void setSelection(int pos) {
		autoCompleteView.setSelection(pos);
	}

	/**
	 * Null or empty text is ignored and the current text is kept; other text leaves the cursor
	 * after the last character.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			autoCompleteView.setText(text);
			autoCompleteView.setSelection(text.length());
		}
	}

	public void setTextSize(float size) {
		autoCompleteView.setTextSize(size);
	}

	public void setThreshold(int number) {
		if (autoCompleteView != null) {
			autoCompleteView.setThreshold(number);
		}
	}

	public void showDropDown() {
		if (autoCompleteView != null) {
			autoCompleteView.showDropDown();
		}
	}

	public MISAAutoCompleteTextViewSearch(Context context) {

		super(context);
		init();
	}

	public MISAAutoCompleteTextViewSearch(Context context, AttributeSet attrs) {

		super(context, attrs);
		// init must run before the attributes are read, because the code below writes to the child
		// views it inflates.
		init();

		TypedArray arr = getContext().obtainStyledAttributes(attrs, ResourceStyleables.MISAAutoCompleteTextViewSearch, 0, 0);

		ViewGroup.MarginLayoutParams lpParams;
		int autoCompleteViewMarginLeftId;
		int autoCompleteViewTextSize;
		int autoCompleteViewMarginRightId;
		try {
			lpParams = (MarginLayoutParams) autoCompleteView.getLayoutParams();
			// -1 marks a missing attribute, and then the margin from the inflated layout is kept;
			// the right margin below works the same way.
			autoCompleteViewMarginLeftId = arr.getDimensionPixelSize(4, -1);
			// If can not get marginLeft from Attribute, get from xml
			if (autoCompleteViewMarginLeftId == -1) {
				autoCompleteViewMarginLeftId = lpParams.leftMargin;
			}
			autoCompleteViewTextSize = arr.getDimensionPixelSize(7, -1);
			if (autoCompleteViewTextSize != -1) {
				// The value is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
				// again as sp.
				autoCompleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) autoCompleteViewTextSize);
			}
			autoCompleteViewMarginRightId = arr.getDimensionPixelSize(5, -1);
			if (autoCompleteViewMarginRightId == -1) {
				autoCompleteViewMarginRightId = lpParams.rightMargin;
			}
			lpParams.setMargins(autoCompleteViewMarginLeftId, lpParams.topMargin, autoCompleteViewMarginRightId, lpParams.bottomMargin);
			int tmpMinHeight = arr.getDimensionPixelOffset(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			rootLayout.setMinimumHeight(tmpMinHeight);
			Drawable search = arr.getDrawable(2);
            if (null != search) {
				// The drawable read here replaces the clear button's image.
				clearButton.setImageDrawable(search);
			}
			// Check hint
			if (arr.hasValue(1)) {
				hint = arr.getString(1);
				autoCompleteView.setHint(hint);
			}
		} catch (Exception e) {
			MISACommon.logException(e);

		} finally {
			// Recycling in finally releases the TypedArray even when reading an attribute throws.
			arr.recycle();
		}
	}

	/**
	 * Events of the search view
	 */
	public interface IOnClickListener {
		/**
		 * After text in edit text change.
		 */
		void afterTextChanged(Editable s);

		/**
		 * When user selects the search action in keyboard or clicks the search icon
		 */
		void onClickSearch();

		/**
		 * When click clear search content
		 */
		void onClickClearSearch();

		/**
		 * Auto complete action: show all dropdown values.
		 */
		void onClickDropdown();
	}
}
