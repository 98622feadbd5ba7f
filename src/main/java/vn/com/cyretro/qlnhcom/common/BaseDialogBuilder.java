package vn.com.cyretro.qlnhcom.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The Class BaseDialogBuilder.
 */
public abstract class BaseDialogBuilder extends AlertDialog.Builder {

	/** View content */
	public View contentView;

	/** LayoutInflater. */
	public LayoutInflater inflater;

	/** Context. */
	public Context context;

	/** Dialog. */
	public AlertDialog dialog;

	/**
	 * Instantiates a new base dialog builder.
	 *
	 * @param context the context
	 */
	public BaseDialogBuilder(Context context) {
		super(context);

		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setInverseBackgroundForced(true);

		setCancelable(false);

	}

}
