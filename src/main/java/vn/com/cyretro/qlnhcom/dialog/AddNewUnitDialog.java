/*
 * A dialog for entering a new unit name and an optional description. Save first rejects a blank
 * name or a name the local inventory store already holds. It then builds a new Unit in ADD mode,
 * sends it as JSON through CommonService.saveUnit, and passes it to the listener only once the
 * server reports success. Progress, error toasts and hiding the keyboard are handled in the
 * service callbacks. The request is sent only while a listener is set.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Unit;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveUnitParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog cho phép thêm đơn vị mới cho item
 */
public class AddNewUnitDialog extends BaseDialogFragment{
	/**
	 * Called only after the server confirms the save, with the same Unit object built on the
	 * device.
	 */
	public interface IDialogListener {
		void onAdded(AddNewUnitDialog dialog, Unit item);
	}

	private EditText edUnitName;
	private EditText tvDescription;
	private IDialogListener dialogListener;
	/**
	 * Created again by each onStartService call and dismissed in onFinish, so it belongs to the
	 * request that is running.
	 */
	ProgressDialog progressDialog;
	public void setDialogListener(IDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	protected int getDialogWidth() {
		// Width is 60% of the screen width in pixels; for example, 1280 px gives 768.
		return (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
	}

	@Override
	public String getTAG() {
		return AddNewUnitDialog.class.getSimpleName();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_add_new_unit;
	}

	@Override
	protected void initView(View v) {
		edUnitName = (EditText) v.findViewById(R.id.edUnitName);
		tvDescription = (EditText) v.findViewById(R.id.tvDescription);

		((TextView) v.findViewById(R.id.tv_dialog_title)).setText(R.string.add_inventory_item_dialog_add_new_unit_title);
		v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					KeyboardUtils.hideKeyboardDelayed(getActivity());
					dismiss();
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});
		v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(cancelClickListener);

		Button btnAccept = (Button) v.findViewById(R.id.dialog_key_btnAccept);
		btnAccept.setText(getString(R.string.add_inventory_item_dialog_add_new_unit_btn_save));
		btnAccept.setOnClickListener(saveClickListener);


		// Focus and the soft keyboard are requested 200 ms after initView returns; if anything
		// fails by then, such as the fragment no longer having an activity, the error is logged
		// and not thrown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					edUnitName.requestFocus();
					KeyboardUtils.showSoftInput(getActivity(), edUnitName);
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Lưu đơn vị mới
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The name is trimmed, so "   " counts as blank; in that case the field is cleared
				// and refocused.
				String unitName = edUnitName.getText().toString().trim();
				if(StringUtils.isBlank(unitName)){
					new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_dialog_add_new_unit_msg_unit_empty)).show();
					edUnitName.setText("");
					edUnitName.requestFocus();
					return;
				}else if(isUnitExists(unitName)){
					new ToastMessageDialog(getActivity(), String.format(getString(R.string.add_inventory_item_msg_unit_exit), unitName)).show();
					return;
				}
				// Without a listener nothing is built or sent, and the click does nothing past
				// validation.
				if(dialogListener != null){
					Unit _unit = buildUnit(unitName, tvDescription.getText().toString().trim());
					CommonInputStarter _commonInputStarter = new CommonInputStarter();
					SaveUnitParam _param = new SaveUnitParam(_unit);
					// The Unit is wrapped in SaveUnitParam and serialized to a JSON string, which
					// becomes the request's data field.
					_commonInputStarter.setData(GsonHelper.getGson().toJson(_param));

					CommonService.getInstance().saveUnit(_commonInputStarter, new CommunicateService() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								StarterServiceOutput _starterServiceOutput = GsonHelper.getGson().fromJson(response.toString(), StarterServiceOutput.class);
								// On success the listener gets the locally built Unit, ID and
								// dates included; this callback does not dismiss the dialog
								// itself.
								if (_starterServiceOutput.isSuccess()) {
									dialogListener.onAdded(AddNewUnitDialog.this, _unit);
									new ToastMessageDialog(getContext(),getString(R.string.add_inventory_item_msg_add_unit_success)).show();
								} else {
									new ToastMessageDialog(getContext(),getString(R.string.add_inventory_item_msg_add_unit_not_success)).show();
								}
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								// A timeout (a 408 status or a timeout with no network response)
								// gets its own service-error message; any other error gets the
								// generic save-error message.
								if (error instanceof TimeoutError
										|| (error != null && error.networkResponse != null && error.networkResponse.statusCode == 408))
									new ToastMessageDialog(getContext(),getString(R.string.common_msg_error_service)).show();
								else
									new ToastMessageDialog(getContext(),getString(R.string.common_msg_error_when_save)).show();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onErrorService(String soapError) {
							try {
								// TextUtils.equals tolerates a null soapError, which falls through
								// to the generic error message.
								if (TextUtils.equals(soapError, "NO_NETWORK"))
									new ToastMessageDialog(getContext(),getString(R.string.common_msg_not_allow_no_internet)).show();
								else
									new ToastMessageDialog(getContext(),getString(R.string.common_msg_error)).show();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onStartService() {
							try {
								// Not cancelable, so the user cannot close the progress dialog
								// while the request is running; only onFinish dismisses it.
								progressDialog = new ProgressDialog(getContext());
								progressDialog.setMessage(getString(R.string.common_msg_processing));
								progressDialog.setCancelable(false);
								progressDialog.show();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onFinish() {
							try {
								// Null when onStartService never ran, so there is nothing to
								// dismiss.
								if (progressDialog != null){
									progressDialog.dismiss();
								}
								if(edUnitName != null && tvDescription != null){
									KeyboardUtils.hideSoftInputDelayed(getActivity(), edUnitName);
									KeyboardUtils.hideSoftInputDelayed(getActivity(), tvDescription);
								}
							} catch (Exception ex) {
								MISACommon.logException(ex);
							}
						}

						@Override
						public String getTag() {
							return "SaveUnit";
						}
					});
					// Runs right after the request is handed off, without waiting for a response.
					KeyboardUtils.hideSoftInputDelayed(getActivity(), edUnitName);
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Đóng dialog
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				KeyboardUtils.hideSoftInputDelayed(getActivity(), edUnitName);
				KeyboardUtils.hideSoftInputDelayed(getActivity(), tvDescription);
				dismiss();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Each call makes a fresh UUID, sets both creator and modifier to the cached user name, stamps
	 * both dates with the current GMT date, and marks the unit as ADD so it is handled as an
	 * insert.
	 */
	private Unit buildUnit(String unitName, String description) {
		Unit unit = new Unit();
		unit.setUnitID(MISACommon.generateUuid());
		unit.setUnitName(unitName);
		unit.setDescription(description);
		unit.setCreatedBy(MISACommon.getCachedUserFullName());
		unit.setModifiedBy(MISACommon.getCachedUserFullName());
		unit.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
		unit.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
		unit.setEEditMode(EditMode.ADD);

		return unit;
	}
	/**
	 * Returns false when the store lookup throws, so an error here lets the save go ahead.
	 */
	private boolean isUnitExists(String unitName) {
		try {
			return SQLiteInventoryItemBL.getInstance().checkExitUnit(unitName);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return false;
	}
}
