/*
 * Runs a member-code scan screen: it checks camera permission, starts continuous barcode decoding,
 * looks up each decoded code on the server, shows the member's details, and then requests payment
 * for the current order against that member. onViewCreated reads orderId from the parent dialog
 * (tablet) or the host activity (phone) and then calls checkCameraPermission, which leads to
 * startScanner once access is granted. A decoded code pauses the camera and goes to
 * fetchMembershipInfo; a successful lookup stores membershipInfo and fills the customer fields.
 * The send button either reuses a locally stored customer or uploads the edited details through
 * sendMembershipUpdate and saveMembership. Both paths end in onOrderResult, which acts according
 * to where the screen was opened from.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderExtensionHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.enums.MembershipErrorType;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Hosted either as a child of the tablet dialog or inside the phone activity; the isTab resource
 * flag decides which host is read in onViewCreated.
 */
public class SendRequestDraftBillByScanCodeFragment extends BaseFragment {

    /**
     * Kept hidden until camera permission is confirmed and startScanner runs.
     */
    @BindView(R.id.zxingDecoratedBarcodeView)
    CompoundBarcodeView zxingDecoratedBarcodeView;
    @BindView(R.id.tvCameraNotGranted)
    TextView tvCameraNotGranted;
    @BindView(R.id.lnBarCodeResult)
    LinearLayout lnBarCodeResult;
    @BindView(R.id.imgCustomerAvatar)
    ImageView imgCustomerAvatar;
    /**
     * Holds the membership code from the last lookup; when it is empty, the send button goes
     * straight to the upload path.
     */
    @BindView(R.id.et5FoodID)
    TextView et5FoodID;
    @BindView(R.id.etPhone)
    TextView etPhone;
    /**
     * The only customer field left editable after a lookup, as set in setCustomerFieldsEditable.
     */
    @BindView(R.id.etFullName)
    EditText etFullName;
    @BindView(R.id.etEmailName)
    TextView etEmailName;
    @BindView(R.id.lnCustomerInfo)
    LinearLayout lnCustomerInfo;
    @BindView(R.id.btnSendRequestPayment)
    Button btnSendRequestPayment;
    @BindView(R.id.inputCouponView)
    InputCouponCodeView inputCouponView;
    @BindView(R.id.llInputCouponCode)
    LinearLayout llInputCouponCode;

    /**
     * Comes from the bind in onCreateView and is released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Created in startScanner around the scanner view.
     */
    private BarcodeResultHandler barcodeHandler;
    /**
     * Set to true when the rationale path is taken in checkCameraPermission, then passed to
     * ImageHelper when a denial is handled; onViewCreated resets it each time the view is built.
     */
    private boolean cameraRationaleShown = false;
    /**
     * Becomes true only in startScanner, so onPause and onResume touch the camera only after the
     * scanner was started.
     */
    private boolean scannerActive = false;
    /**
     * Filled by a successful lookup; sendMembershipUpdate later overwrites its phone, name and
     * email, and saveMembership copies server fields into it.
     */
    private MembershipInfo membershipInfo;
    private boolean isTab;
    /**
     * Exactly one of activity and orderDialog is set, depending on isTab.
     */
    private SendRequestDraftBill5FoodActivity activity;
    private SendRequestDraftBill5FoodDialog orderDialog;
    /**
     * Read from the host in onViewCreated and may be null; saveMembership then stores the customer
     * but skips the payment step.
     */
    String orderId;

    /**
     * Resumes the scanner view when it gets a message with what 1 and obj "RESUME"; it holds the
     * view only through a weak reference, so a queued message does not keep a destroyed view
     * alive.
     */
    private static class BarcodeResultHandler extends Handler {
        WeakReference<CompoundBarcodeView> viewRef;
        CompoundBarcodeView lastView;

        public BarcodeResultHandler(CompoundBarcodeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                if (message == null) return;
                // tiếp tục quét khi nhận được thông điệp "RESUME"
                if (message.what == 1 && TextUtils.equals((CharSequence) message.obj, "RESUME")) {
                    // The reference may already be cleared once the view is gone, so the null
                    // check skips the resume.
                    lastView = viewRef.get();
                    if (lastView != null) {
                        lastView.resume();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_request_draft_bill_by_scan_code;
    }

    @Override
    public void initView(View view) {
        // Binds the views here as well; onCreateView binds again and keeps the Unbinder that
        // onDestroyView releases.
        ButterKnife.bind(this, view);
    }

    /**
     * sự kiện trả về kết quả scanner QRCODE
     */
    BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List resultPoints) {
            // Defers to the interface's default handling of candidate points.
            BarcodeCallback.super.possibleResultPoints(resultPoints);
        }

        // Continuous decoding keeps firing, so the view is paused before the lookup and one scan
        // triggers only one request; fetchMembershipInfo resumes it on any failure.
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            try {
                if (barcodeResult != null) {
                    String barcodeText = barcodeResult.getText();
                    if (!MISACommon.isNullOrEmpty(barcodeText)) {
                        zxingDecoratedBarcodeView.pause();
                        fetchMembershipInfo(barcodeText);
                    } else {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    }
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
                    messageDialog2.show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        // Pauses only a scanner that startScanner actually started.
        if (scannerActive) {
            zxingDecoratedBarcodeView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {

            // 122 is the same request code used in checkCameraPermission and the ImageHelper
            // calls. Only the first result, and the second if present, is checked. For example,
            // {GRANTED} or {GRANTED, GRANTED} starts the scanner, while {GRANTED, DENIED} or
            // {DENIED} leads to the settings prompt.
            if (requestCode == 122 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.length >= 2) {
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            startScanner();
                            tvCameraNotGranted.setVisibility(View.GONE);
                        } else {
                            showCameraSettingsPrompt();
                        }
                    } else {
                        startScanner();
                        tvCameraNotGranted.setVisibility(View.GONE);
                    }
                } else {
                    showCameraSettingsPrompt();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onResume() {
        if (scannerActive) {
            zxingDecoratedBarcodeView.resume();
        }
        super.onResume();
    }

    /**
     * Shows the not-granted message and hides the scanner and result panes, then lets ImageHelper
     * decide whether to prompt, using cameraRationaleShown; the prompt's action opens this app's
     * settings page.
     */
    private void showCameraSettingsPrompt() {
        showCameraNotGranted();
        ImageHelper.promptPermissionIfAllowed(getActivity(), 122, cameraRationaleShown, view -> openAppSettings());
    }

    /**
     * hàm mở setting phần quyền ứng dụng
     */
    private void openAppSettings() {
        try {
            // Opens the system details page for this app, with the URI built from the package
            // name; the new-task flag starts it in its own task.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            // If the settings page cannot be opened, the user sees the generic error instead.
            MISACommon.logException(e);
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
        }
    }

    /**
     * hàm lấy thông tin khách hàng theo mã thành viên quét được
     */
    private void fetchMembershipInfo(String barCodeResult) {
        // barcodeResult has already paused the camera, so going offline resumes it at once and the
        // next scan can try again.
        if (!MISACommon.isNetworkConnected(getActivity())) {
            zxingDecoratedBarcodeView.resume();
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet));
            messageDialog2.show();
            return;
        }
        // A non-cancelable dialog blocks input until a response; both callbacks dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        IRequestListener<MembershipInfoOutput> callback = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                try {
                    progressDialog.dismiss();
                    // A success needs a response, a success flag and a member object together. The
                    // field is stored before display so that the send button can later upload it.
                    if (response != null && response.isSuccess() && response.getMembershipInfo() != null) {
                        membershipInfo = response.getMembershipInfo();
                        showMembershipInfo(response);
                    } else {
                        // An unknown code resumes scanning and says that the customer does not
                        // exist.
                        zxingDecoratedBarcodeView.resume();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_customer_not_exist));
                        messageDialog2.show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // On a request error the dialog closes, the generic message shows, and scanning
                // resumes.
                dismissWithError(progressDialog);
                zxingDecoratedBarcodeView.resume();

            }
        };

        // Searches by membership code, and the result arrives in one of the callbacks above.
        CommonService.getInstance().getMembershipInfo(barCodeResult, MembershipSearchType.BY_MEMBERSHIP_CODE, callback);
    }

    /**
     * hàm kiểm tra quyền camera
     */
    private void checkCameraPermission() {
        // Runtime permission requests exist only from API 23; below that, permission is granted at
        // install time, so a missing grant can only be fixed in settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ImageHelper.hasCameraPermission(getActivity())) {
                // When a rationale is due, ImageHelper makes the request and the flag is recorded;
                // otherwise the fragment asks directly. Either way the answer arrives in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ImageHelper.requestCameraPermission((AppCompatActivity) getActivity(), this, 122, false);
                    cameraRationaleShown = true;
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 122);
                }
            } else {
                startScanner();
                tvCameraNotGranted.setVisibility(View.GONE);
            }
        } else if (ImageHelper.hasCameraPermission(getActivity())) {
            startScanner();
            tvCameraNotGranted.setVisibility(View.GONE);
        } else {
            showCameraNotGranted();
            ImageHelper.showPermissionSettingsDialog(getActivity(), 122, view -> openAppSettings());
        }
    }

    /**
     * sự kiện bấm gửi yêu cầu thanh toán
     */
    @OnClick(R.id.btnSendRequestPayment)
    void onSendRequestPayment25Food() {
        try {
            // The network is checked before the dialog appears, so no dialog is left open when
            // offline.
            if (!MISACommon.isNetworkConnected(getActivity())) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet));
                messageDialog2.show();
                return;
            }

            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // An empty code means no member was looked up on this screen, so the details go to the
            // server.
            String membershipCode = this.et5FoodID.getText().toString();
            if (TextUtils.isEmpty(membershipCode)) {
                sendMembershipUpdate(progressDialog);
                return;
            }

            // The local path is taken only when customers are stored and one matches this code.
            // For example, if code "A" matches a stored customer, the success message shows and
            // the order extension is built without any server call; any other case uploads.
            List<Customer> customerList = SQLiteOrderBL.getInstance().getAllCustomer();
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipCode);
            if (customerList != null && !customerList.isEmpty() && customer != null) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_sent_request_success));
                messageDialog2.show();
                onOrderResult(OrderExtensionHelper.loadOrCreateOrderExtension(membershipCode, orderId));
                // The dialog is closed only after onOrderResult, which may already have closed the
                // host.
                progressDialog.dismiss();
            } else {
                sendMembershipUpdate(progressDialog);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * gửi thông tin khách hàng lên máy chủ
     */
    private void sendMembershipUpdate(ProgressDialog progressDialog) {
        // Expects membershipInfo from an earlier successful lookup; the current field text
        // replaces its phone, name and email before upload.
        String phone = this.etPhone.getText().toString();
        String fullName = this.etFullName.getText().toString();
        String email = this.etEmailName.getText().toString();
        membershipInfo.setPhoneNumber(phone);
        membershipInfo.setFullName(fullName);
        membershipInfo.setEmail(email);
        IRequestListener<MembershipInfoOutput> callback = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null response is treated as a failure without touching the stored member.
                    if (response == null) {
                        Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // On success the server's copy is merged and saved locally; otherwise the
                    // server's error code selects the message.
                    if (response.isSuccess() && response.getMembershipInfo() != null) {
                        saveMembership(response.getMembershipInfo());
                    } else {
                        showMembershipError(response.getErrorType());
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    dismissWithError(progressDialog);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };

        // Uploads the edited member, and the result is handled by the callback above.
        CommonService.getInstance().saveMembershipInfo(membershipInfo, callback);
    }

    /**
     * hàm chỉ cho phép sửa họ tên khách hàng
     */
    private void setCustomerFieldsEditable() {
        // A background resource of 0 removes the background, so only the full name keeps a
        // bordered look, and only the full name field stays enabled.
        etPhone.setBackgroundResource(0);
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etEmailName.setBackgroundResource(0);

        etPhone.setEnabled(false);
        etFullName.setEnabled(true);
        etEmailName.setEnabled(false);
    }

    /**
     * couponCode stays empty unless a coupon was applied. For example, with coupons published,
     * "ABC" typed but not applied, the coupon overload still runs, with "". From the order list,
     * the payment is requested and a full sync runs only if it succeeded. From item check, the
     * order extension is handed back instead. On a tablet the served and reload events are posted
     * and the dialog closes for every source. On a phone, a source other than these two leaves the
     * activity open.
     */
    private void onOrderResult(OrderExtensionBase orderExtensionBase) {
        String couponCode = "";

        if (isTab) {
            if (orderDialog != null) {
                if (orderDialog.getLocationType() == ItemDetailSource.FROM_ORDER_LIST) {
                    boolean isSuccessRequest;
                    // The coupon overload is used only when coupons are published and the field
                    // has text.
                    if (MISACommon.dbOptionValues.isPublishCoupon() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        if (inputCouponView.isCouponApplied()) {
                            couponCode = inputCouponView.getCouponCode();
                        }
                        isSuccessRequest = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtensionBase, couponCode);
                    } else {
                        isSuccessRequest = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtensionBase);
                    }

                    if (isSuccessRequest) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                } else if (orderDialog.getLocationType() == ItemDetailSource.FROM_CHECK_ITEM_DETAIL) {
                    EventBus.getDefault().post(new CloseCheckProductEvent(orderExtensionBase));
                }
                // These run after either branch so that lists behind the dialog refresh.
                EventBus.getDefault().post(new OnServedOrderDetail());
                EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(null, TableDialogType.REQUEST_PAYMENT));
                orderDialog.dismiss();
            }
        } else {
            if (activity != null) {
                if (activity.getItemDetailSource() == ItemDetailSource.FROM_ORDER_LIST) {
                    boolean isSuccessRequest;

                    if (MISACommon.dbOptionValues.isPublishCoupon() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        if (inputCouponView.isCouponApplied()) {
                            couponCode = inputCouponView.getCouponCode();
                        }
                        isSuccessRequest = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtensionBase, couponCode);
                    } else {
                        isSuccessRequest = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtensionBase);
                    }

                    if (isSuccessRequest) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                    // The phone activity closes after the request, whether or not it succeeded.
                    activity.finish();
                } else if (activity.getItemDetailSource() == ItemDetailSource.FROM_CHECK_ITEM_DETAIL) {
                    // Returns the extension to the activity's caller, which the check-item screen
                    // consumes.
                    activity.finishWithExtension(orderExtensionBase);
                }
            }
        }

    }

    private void hideBarCodeResult() {
        lnBarCodeResult.setVisibility(View.GONE);
    }

    /**
     * hàm ẩn màn hình quét mã qr
     */
    private void hideScanner() {
        // Pauses before hiding, so the camera stops rather than running behind a hidden view.
        zxingDecoratedBarcodeView.pause();
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
    }

    /**
     * hàm bật màn hình quét mã qr
     */
    private void startScanner() {
        // Set first, so lifecycle pause and resume manage the camera from here on.
        scannerActive = true;
        // The torch callbacks do nothing; a listener is still set on the view.
        zxingDecoratedBarcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
            }

            @Override
            public void onTorchOff() {
            }
        });
        barcodeHandler = new BarcodeResultHandler(zxingDecoratedBarcodeView);
        // An empty status text removes the hint overlay from the decoder view.
        zxingDecoratedBarcodeView.setStatusText("");
        // In continuous mode every decoded result reaches barcodeCallback until the view is
        // paused.
        zxingDecoratedBarcodeView.decodeContinuous(barcodeCallback);
        // Starts the camera and shows the view.
        resumeScanner();
    }

    private void showMembershipInfo(MembershipInfoOutput membershipInfoOutput) {
        try {
            // Reads from the response; the caller has already stored the same object in the field.
            MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
            hideScanner();
            etFullName.setText(membershipInfo.getFullName());
            // Shows the standard form of the phone number, not the raw value.
            etPhone.setText(membershipInfo.getStandardPhoneNumber());
            et5FoodID.setText(membershipInfo.getMembershipCode());
            etEmailName.setText(membershipInfo.getEmail());
            showBarCodeResult();
            showCustomerInfo();
            setCustomerFieldsEditable();
            zxingDecoratedBarcodeView.pause();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shared failure handling for both network calls: close the dialog if one exists, then show
     * the generic message.
     */
    private void dismissWithError(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * The two known error types get their own message, and an unmapped code gets the generic one;
     * a mapped type other than those two shows nothing.
     */
    private void showMembershipError(int errorType) {
        MembershipErrorType membershipErrorType = MembershipErrorType.getMembershipErrorType(errorType);
        if (membershipErrorType != null) {
            if (membershipErrorType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_existed));
                messageDialog2.show();
            } else if (membershipErrorType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_phone_existed));
                messageDialog2.show();
            }
        } else {
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
        }
    }

    /**
     * Copies the card name and membership id from the server into the stored member, converts it
     * to a Customer with the server's level, and saves it locally. Only after a successful save,
     * and with an order id, does it build the extension and call onOrderResult. Any failed step
     * shows the generic message; thrown exceptions reach the caller's catch.
     */
    private void saveMembership(MembershipInfo responseInfo) throws Exception {
        if (membershipInfo != null) {
            membershipInfo.setMembershipCardName(responseInfo.getMembershipCardName());
            membershipInfo.setMembershipId(responseInfo.getMembershipId());
            Customer customer = membershipInfo.convertToCustomer();
            if (customer != null) {
                customer.setMemberLevelID(responseInfo.getMemberLevelID());
                boolean success = SQLiteOrderBL.getInstance().saveCustomer(customer);
                if (success) {
                    if (orderId != null) {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_sent_request_success));
                        messageDialog2.show();
                        onOrderResult(OrderExtensionHelper.loadOrCreateOrderExtension(membershipInfo.getMembershipCode(), orderId));
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
        }
    }

    private void showBarCodeResult() {
        lnBarCodeResult.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes before showing, the reverse of hideScanner.
     */
    private void resumeScanner() {
        zxingDecoratedBarcodeView.resume();
        zxingDecoratedBarcodeView.setVisibility(View.VISIBLE);
    }

    /**
     * Used whenever the camera cannot be used: the message shows and the scanner and result panes
     * are hidden.
     */
    private void showCameraNotGranted() {
        tvCameraNotGranted.setVisibility(View.VISIBLE);
        hideBarCodeResult();
        hideScanner();
    }

    /**
     * A shown customer means the camera worked, so the permission message is hidden.
     */
    private void showCustomerInfo() {
        lnCustomerInfo.setVisibility(View.VISIBLE);
        tvCameraNotGranted.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isTab comes from a resource, so the screen configuration picks the host type.
        isTab = getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            // On a tablet the parent fragment must be the dialog; the cast fails on any other
            // parent.
            orderDialog = (SendRequestDraftBill5FoodDialog) getParentFragment();
            orderId = orderDialog != null ? orderDialog.getOrderId() : null;
        } else {
            activity = (SendRequestDraftBill5FoodActivity) getActivity();
            orderId = activity != null ? activity.getOrderId() : null;
        }
        // Each new view starts with no rationale shown, so a denial is handled afresh.
        cameraRationaleShown = false;
        // Starts in the "camera required" state with the scanner and result hidden, so nothing
        // shows until permission is confirmed.
        tvCameraNotGranted.setText(Html.fromHtml(getString(R.string.common_msg_permission_camera_require)));
        tvCameraNotGranted.setVisibility(View.VISIBLE);
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
        hideBarCodeResult();
        // Clears focus so that no field grabs input before a member is shown.
        et5FoodID.clearFocus();
        etEmailName.clearFocus();
        etFullName.clearFocus();
        etPhone.clearFocus();
        // Runs after the initial hiding, so a granted permission can reveal the scanner right
        // away.
        checkCameraPermission();
        // The coupon view needs the order id and the child fragment manager for its own dialogs.
        inputCouponView.setOrderID(orderId);
        inputCouponView.setFragmentManager(getChildFragmentManager());
        // The coupon row is hidden when AppConfig.secondFlagEnabled is set or coupons are not
        // published.
        if (AppConfig.secondFlagEnabled || !MISACommon.dbOptionValues.isPublishCoupon()) {
            llInputCouponCode.setVisibility(View.GONE);
        } else {
            llInputCouponCode.setVisibility(View.VISIBLE);
        }
    }
}
