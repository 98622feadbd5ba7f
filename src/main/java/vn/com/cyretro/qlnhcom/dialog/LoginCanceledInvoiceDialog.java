/*
 * Shows a login dialog that checks whether the entered account may open cancelled invoices.
 * Tapping accept checks that both fields are filled, cancels any pending request tagged
 * "GetListRoleForUser", and asks CommonService for the user's roles. handleLoginResponse sorts
 * those roles into accepted, other-branch, cashier and unknown groups. When purpose is
 * CANCEL_INVOICE and branch-bound supervisory roles were accepted, PermissionManager must also
 * report an active Use permission before onPermissionsLoaded lets the user through. On success the
 * dialog dismisses, notifies authListener and, unless disabled, starts CancelledInvoiceActivity;
 * otherwise a message explains the refusal.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CancelledInvoiceActivity;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.Role;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class LoginCanceledInvoiceDialog extends BaseDialogFragment {
	private TextView tvTitle;
	private EditText txtUsername;
	private EditText txtPassword;
	/**
	 * Called once after a successful check, before the activity is started; may stay null.
	 */
	private ILoginCancelledInvoice authListener;
	/**
	 * Replaces the layout's default text in lbl_content only when it is non-empty.
	 */
	private String contentMessage;
	/**
	 * When false, success only dismisses the dialog and notifies authListener, without opening
	 * CancelledInvoiceActivity.
	 */
	private boolean openInvoiceOnSuccess = true;
	/**
	 * Only CANCEL_INVOICE adds the permission lookup after role checks; OTHER accepts as soon as a
	 * valid role is found.
	 */
	private LoginPurpose purpose = LoginPurpose.OTHER;

	/**
	 * Needs tvTitle, which initView assigns; any exception is logged so a missing view does not
	 * stop the dialog from showing.
	 */
	private void bindData() {
		try {
			tvTitle.setText(getString(R.string.delete_bill_label_title));
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Receives the mappings loaded for the collected supervisory roles and scans for an active
	 * entry whose permission id equals the Use action; the loop stops at the first such entry. An
	 * empty list counts as no permission and shows the refusal message.
	 */
	private void onPermissionsLoaded(java.util.ArrayList<PermissionOfRoleInSubSystemMaping> resultParam){
		boolean hasPermission = false;
		for (PermissionOfRoleInSubSystemMaping item : resultParam) {
			if (item.getPermissionID().equals(PermissionAction.Use.getValue())) {
				if (item.isActive()) {
					hasPermission = true;
					break;
				}
			}
		}
		if (!hasPermission) {
			// Clears the employee ID that handleLoginResponse stored for the accepted role, so a
			// refused login does not leave it set.
			AppConstants.emptyText = "";
			ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_must_login_admin_has_cancel_invoice_permission));
			messageDialog2.show();
		} else {
			dismiss();
			if (authListener != null) {
				authListener.onAuthenticated();
			}
			if (openInvoiceOnSuccess) {
				startActivity(new Intent(getActivity(), CancelledInvoiceActivity.class));
			}
		}
	}

	// login
	private void login(String userName, String passWord) {
		// The request carries the tag returned by getTag below, which onClick uses to cancel an
		// earlier request before starting a new one.
		CommonService mCommonService = CommonService.getInstance();
		mCommonService.getListRoleForUser(userName, passWord, new CommunicateService() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure shows the generic error message; exceptions inside the handler are
				// swallowed so the callback cannot crash the dialog.
				try {
					if (error != null) {
						Log.e("onErrorResponse", error.toString());
					}

					ToastMessageDialog messageDialog2 = new ToastMessageDialog(LoginCanceledInvoiceDialog.this.getContext(), getString(R.string.common_msg_error));
					messageDialog2.show();

					// An HTTP 401 status also hands control to SynchronizeService to log the app
					// in again with the current activity.
					if (error.networkResponse.statusCode==401){
						SynchronizeService.getInstance().reLogin(getActivity());
					}

				}catch (Exception ex){}
			}

			@Override
			public void onErrorService(String messageError) {
				try {
					if (messageError != null) {
						Log.e("onErrorService", messageError);
					}

					ToastMessageDialog messageDialog2 = new ToastMessageDialog(LoginCanceledInvoiceDialog.this.getContext(), getString(R.string.common_msg_error));
					messageDialog2.show();
				}catch (Exception ex){}

			}

			@Override
			public void onResponse(JSONObject response) {
				try{
					// A parse or UI exception while handling the roles is only logged; the user
					// sees no message in that case.
					handleLoginResponse(response);
				} catch (Exception e) {
					MISACommon.logException(e);
				}


			}

			@Override
			public void onStartService() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public String getTag() {
				// Must match the string cancelled in onClick, or repeated taps would leave several
				// role requests running.
				return "GetListRoleForUser";
			}
		});
	}

	/**
	 * Turns the role response into one outcome: an accepted role wins over everything, then
	 * other-branch, then cashier, then the all-unknown case. For example, with the cached branch
	 * B1 and roles CASHIER plus SUPERVISOR at B2, isHasOtherRole and isHasRoleCashier are both
	 * set, so the other-branch message is shown if the branch cache has entries, otherwise the
	 * cashier message.
	 */
	private void handleLoginResponse(JSONObject response) {
		boolean isHasRoleValid = false;
		boolean isHasRoleCashier = false;
		boolean isHasOtherRole = false;
		int otherRoleCount = 0;
		MISAServiceOutput serviceOutput = GsonHelper.getGson().fromJson(response.toString(), MISAServiceOutput.class);
		// A null output or a false success flag means the credentials were rejected.
		if (serviceOutput == null || !serviceOutput.isSuccess()) {
			// Not login successfully
			ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_wrong_info));
			messageDialog2.show();
			return;
		}

		String data = serviceOutput.getData();
		Type listRoleType = new TypeToken<List<Role>>() {
		}.getType();
		// The data field holds the role list as JSON; a null result returns without any message.
		List<Role> roleList = GsonHelper.getGson().fromJson(data, listRoleType);
		//not found role
		if (roleList == null) return;

		ArrayList<String> supervisionRoleList = new ArrayList<>();
		for (Role role : roleList) {
			// Role ids that map to no UserRole are skipped and not counted, so one such role keeps
			// the final all-unknown check from matching.
			UserRole userRole = UserRole.getUserRole(role.getRoleID());
			if (userRole == null) continue;
			switch (userRole) {
				case ADMIN:
				case QLCHUOI:   // k check branch cho nay
					// Records the employee ID of the accepted role; a later accepted role in the
					// list overwrites it.
					AppConstants.emptyText = role.getEmployeeID();
					isHasRoleValid = true;
					break;
				case SUPERVISOR:
				case QL:
					if (TextUtils.equals(role.getBranchID(), MISACommon.getCachedBranchId())) {
						AppConstants.emptyText = role.getEmployeeID();
						isHasRoleValid = true;
						// Collects each branch-matching supervisory role value as a string for the
						// permission lookup; ADMIN and QLCHUOI are never added, so a user with
						// only those roles skips the lookup even for CANCEL_INVOICE.
						supervisionRoleList.add(String.valueOf(userRole.getValue()));
					} else {
						isHasOtherRole = true;
					}
					break;

				case CASHIER:
					isHasRoleCashier = true;
					break;
				default:
					otherRoleCount++;
					break;
			}
		}

		if (isHasRoleValid) {
			// The lookup is asynchronous: the dialog stays open until onPermissionsLoaded decides.
			if (purpose == LoginPurpose.CANCEL_INVOICE && !supervisionRoleList.isEmpty()) {
				PermissionManager.getInstance().initRoleMappings(supervisionRoleList.iterator(), "cancel-invoice", this::onPermissionsLoaded);
			} else {
				dismiss();
				if (authListener != null) {
					authListener.onAuthenticated();
				}
				if (openInvoiceOnSuccess) {
					startActivity(new Intent(getActivity(), CancelledInvoiceActivity.class));
				}
			}
			return;
		}
		// The message names the first branch in the cached list; when that cache is empty or
		// missing, control falls through to the cashier check.
		if (isHasOtherRole){
			String branchJson = CukcukCache.getInstance().getString("Cache_ListBranch");
			Type branchList = new TypeToken<List<Branch>>() {
			}.getType();
			List<Branch> branches = GsonHelper.getGson().fromJson(branchJson, branchList);
			if (branches != null && !branches.isEmpty()) {
				Branch currentBranch = branches.get(0);
				ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), String.format(getString(R.string.login_delete_bill_msg_must_login_admin_format), currentBranch.getBranchName()));
				messageDialog2.show();
				return;
			}
		}
		if (isHasRoleCashier){
			ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_must_login_admin));
			messageDialog2.show();
			return;
		}
		// Every role of the user is one without access
		if (otherRoleCount == roleList.size()) {
			// Also matches an empty role list, because 0 unknown roles equals size 0, so the
			// branch message is shown there too.
			String branchJson = CukcukCache.getInstance().getString("Cache_ListBranch");
			Type branchList = new TypeToken<List<Branch>>() {
			}.getType();
			List<Branch> branches = GsonHelper.getGson().fromJson(branchJson, branchList);
			if (branches != null && !branches.isEmpty()) {
				Branch currentBranch = branches.get(0);
				ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), String.format(getString(R.string.login_delete_bill_msg_must_login_admin_format), currentBranch.getBranchName()));
				messageDialog2.show();
			}
		}
	}


	@Override
	protected int getDialogWidth() {
		// Half of AppConfig.counter, truncated; for example 1280 gives 640.
		return (int) (AppConfig.counter * 0.5);
	}

	@Override
	public String getTAG() {
		return LoginCanceledInvoiceDialog.class.getSimpleName();
	}

	/**
	 * Must be set before the user taps accept, since the listener is read when the response
	 * arrives.
	 */
	public void setAuthListener(ILoginCancelledInvoice authListener){
		this.authListener = authListener;
	}

	/**
	 * Read when the role response is handled, so it must be set before login completes.
	 */
	public void setPurpose(LoginPurpose purpose) {
		this.purpose = purpose;
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_login_canceled_invoice;
	}

	@Override
	protected void initView(View view) {
		try {
			// Each view lookup and listener runs inside one try block, so a failure part-way
			// leaves the later views without listeners and only logs the exception.
			tvTitle = view.findViewById(R.id.tv_dialog_title); // Title cua dialog
			LinearLayout btnClose = view.findViewById(R.id.btn_title_dialog_close); // button close
			// The close button is hidden but still gets a click listener below, sharing the cancel
			// branch in onClick.
			btnClose.setVisibility(View.GONE);
			Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel); // button huy
			Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept); // button luu
			TextView lblContent = view.findViewById(R.id.lbl_content);
			if (!MISACommon.isNullOrEmpty(contentMessage)) {
				lblContent.setText(contentMessage);
			}

			txtUsername = view.findViewById(R.id.txt_username);
			txtPassword = view.findViewById(R.id.txt_password);

			////// dang ky su kien vao day
			btnClose.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			btnAccept.setOnClickListener(this);
			btnAccept.setText(getString(R.string.common_btn_yes));

			final ImageButton imgBtnClearUsername = view.findViewById(R.id.imgBtnClearUsername);
			final ImageButton imgBtnClearPassword = view.findViewById(R.id.imgBtnClearPassword);
			// Each clear button starts hidden; the text watchers show it when text is present and
			// the focus listeners show it on focus and hide it on blur, so whichever event fires
			// last decides its visibility.
			imgBtnClearUsername.setVisibility(View.GONE);
			imgBtnClearPassword.setVisibility(View.GONE);

			txtUsername.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s == null || s.length() == 0) {
						imgBtnClearUsername.setVisibility(View.GONE);
					} else {
						imgBtnClearUsername.setVisibility(View.VISIBLE);
					}
				}
			});
			txtPassword.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s == null || s.length() == 0) {
						imgBtnClearPassword.setVisibility(View.GONE);
					} else {
						imgBtnClearPassword.setVisibility(View.VISIBLE);
					}
				}
			});
			imgBtnClearPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Emptying the field fires the watcher, which hides the clear button again;
					// requestFocus keeps typing in the same field.
					txtPassword.setText("");
					txtPassword.requestFocus();
				}
			});
			imgBtnClearUsername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtUsername.setText("");
					txtUsername.requestFocus();
				}
			});
			txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						imgBtnClearPassword.setVisibility(View.VISIBLE);
					} else {
						imgBtnClearPassword.setVisibility(View.GONE);
					}
					((View) v.getParent()).setSelected(hasFocus);
					if (hasFocus) {
						try {
							MISACommon.showKeyboard(v, getContext());
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}
				}
			});
			txtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						imgBtnClearUsername.setVisibility(View.VISIBLE);
					} else {
						imgBtnClearUsername.setVisibility(View.GONE);
					}


					((View) v.getParent()).setSelected(hasFocus);
					if (hasFocus) {
						try {
							MISACommon.showKeyboard(v, getContext());
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}

				}
			});
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	public void setOpenInvoiceOnSuccess(boolean openInvoiceOnSuccess) {
		this.openInvoiceOnSuccess = openInvoiceOnSuccess;
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.btn_title_dialog_close:
				case R.id.dialog_key_btnCancel:
					KeyboardUtils.hideSoftInput(getContext(), view);
					this.dismiss();
					break;
				case R.id.dialog_key_btnAccept:
					// Both values are trimmed, so whitespace-only input counts as empty and spaces
					// at either end of the password are removed before sending.
					String userName = txtUsername.getText().toString().trim();
					String password = txtPassword.getText().toString().trim();
					if (TextUtils.isEmpty(userName)) {
						ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_account_empty));
						messageDialog2.show();
					} else if (TextUtils.isEmpty(password)) {
						ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_password_empty));
						messageDialog2.show();
					} else {
						KeyboardUtils.hideSoftInput(getContext(), view);
						// Cancelling by tag first means only the latest login's response reaches
						// handleLoginResponse.
						MyApplication.getInstance().cancelAll("GetListRoleForUser");
						login(userName, password);
					}
					break;
				default:
					// Any other view that routes its clicks here just dismisses the dialog.
					this.dismiss();
					break;
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// bindData runs after the base class has set up the view, so tvTitle is available.
		super.onViewCreated(view, savedInstanceState);
		bindData();
	}
	/**
	 * Selects whether the permission lookup runs after the role check.
	 */
	public enum LoginPurpose {
		CANCEL_INVOICE,
		OTHER
	}

	/**
	 * Implemented by the caller to react once the account has passed every check.
	 */
	public interface ILoginCancelledInvoice {
		void onAuthenticated();
	}
}
