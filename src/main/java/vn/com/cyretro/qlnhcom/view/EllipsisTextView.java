/*
 * A TextView that checks after every draw whether its last laid-out line was cut with an ellipsis,
 * and reports the result to each registered listener.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EllipsisTextView extends TextView {

	private final List<EllipsisListener> listeners = new ArrayList<EllipsisListener>();
	private boolean ellipsized;

	public EllipsisTextView(Context context) {
		super(context);
	}

	public EllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface EllipsisListener {
		void ellipsisStateChanged(boolean ellipsized);
	}

	public void addEllipsisListener(final EllipsisListener listener) {
		// A null listener is rejected here with a NullPointerException, so the loop in onDraw
		// never meets a null.
		this.listeners.add(Objects.requireNonNull(listener));
	}

	// Checks the last line for ellipsis after each draw and notifies the listeners.
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Reset on every draw so the flag reflects only the current layout. Listeners are called
		// on each draw even when the state has not changed.
		ellipsized = false;
		final Layout layout = this.getLayout();
		if (layout != null) {
			final int lines = layout.getLineCount();
			// Only the last line is checked. The lines > 0 guard avoids asking for line -1 when
			// there is no text.
			if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
				ellipsized = true;
			}
		}

		for (final EllipsisListener listener : this.listeners) {
			listener.ellipsisStateChanged(this.ellipsized);
		}
	}
}
