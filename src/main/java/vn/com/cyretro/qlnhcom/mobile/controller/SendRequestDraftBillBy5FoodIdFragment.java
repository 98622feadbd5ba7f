/*
 * Looks up a 5Food membership by phone number, then either asks for a draft bill for the current
 * order or texts an invitation to a number with no membership. On tablets the fragment sits inside
 * SendRequestDraftBill5FoodDialog and on phones inside SendRequestDraftBill5FoodActivity.
 * setupView reads the order id and order from whichever host applies, and the closing methods
 * report back to that same host. A search validates the number, keeps it in a four-entry history
 * in CukcukCache, and calls searchMembership; the reply fills the customer panel and sets
 * isMembershipFound from the local customer table. The payment button then uses that member
 * directly, or first saves the edited member on the server and locally, before reaching
 * onDraftBillRequestSent.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.business.OrderExtensionHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.MembershipErrorType;
import vn.com.cyretro.qlnhcom.enums.Introduce5FoodErrorType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình yêu cầu xuất hoá đơn bằng mã 5foodid
 */
public class SendRequestDraftBillBy5FoodIdFragment extends BaseFragment {
    /**
     * The views below are injected by ButterKnife.bind in initView, so none of them may be touched
     * before initView has run.
     */
    @BindView(R.id.et5FoodID)
    TextView et5FoodID;
    @BindView(R.id.etEmailName)
    TextView etEmailName;
    @BindView(R.id.lnCustomerInfo)
    LinearLayout lnCustomerInfo;
    @BindView(R.id.etFullName)
    EditText etFullName;
    @BindView(R.id.etPhone)
    TextView etPhone;
    @BindView(R.id.lnCustomerNotExist)
    LinearLayout lnCustomerNotExist;
    @BindView(R.id.btnSendIntrodu5Food)
    Button btnSendIntrodu5Food;
    @BindView(R.id.btnSendRequestPayment)
    Button btnSendRequestPayment;
    @BindView(R.id.imgCustomerAvatar)
    ImageView imgCustomerAvatar;
    /**
     * Set once in setupView from a resource flag. It decides whether the host is the parent
     * dialog fragment (tablet) or the hosting activity (phone).
     */
    private boolean isTablet;
    @BindView(R.id.mctvPhoneNumber)
    MISAAutoCompleteTextViewSearch mctvPhoneNumber;
    @BindView(R.id.inputCouponView)
    InputCouponCodeView inputCouponView;
    @BindView(R.id.lnCustomerSearch)
    LinearLayout lnCustomerSearch;
    @BindView(R.id.llInputCouponCode)
    LinearLayout llInputCouponCode;
    /**
     * Host dialog on tablets. It stays null on phones, which is why onDraftBillRequestSent and
     * finishDraftBillRequest check it before use.
     */
    private SendRequestDraftBill5FoodDialog orderDiagramDialog;
    /**
     * Id of the order being billed. It is read from the host in setupView and passed to the coupon
     * view and to OrderExtensionHelper.
     */
    private String orderId;
    /**
     * Host activity on phones; it stays null on tablets.
     */
    private SendRequestDraftBill5FoodActivity draftBillActivity;
    private Order order;
    /**
     * khách hàng này tồn tại hay không
     */
    private boolean isMembershipFound;
    /**
     * thông tin member
     */
    private MembershipInfo membershipInfo;
    /**
     * Adapter gợi ý số điện thoại
     */
    private ListViewSuggestIpPrinterAdapter phoneSuggestAdapter;
    /**
     * List số điện thoại lịch sử
     */
    List<String> phoneHistory = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_request_draft_bill_by_fivefoodid;
    }


    /**
     * Bắt sự kiện khi xác nhận gửi lời mời kết nói tài khoản membership
     */
    @OnClick(R.id.btnSendIntrodu5Food)
    void onSendIntroduce5Food() {
        // The invitation needs the server, so with no connection the user only sees a toast and no
        // progress dialog is shown.
        if (!MISACommon.isNetworkConnected(getActivity())) {
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
            return;
        }
        String phoneNumber = mctvPhoneNumber.getAutoCompleteTextView().getText().toString();
        // The non-cancelable progress dialog blocks input until one of the callbacks below
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        CommonService.getInstance().sendSms(phoneNumber, 1, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onErrorService(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            // onFinish dismisses the dialog as well, alongside the error and response callbacks.
            @Override
            public void onFinish() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(JSONObject json) {

                // Any exception while parsing or updating views is only logged, so the user may
                // see no message in that case.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    String result = json.toString();
                    if (!TextUtils.isEmpty(result)) {
                        // The JSON object is turned back into a string and parsed with Gson into
                        // FiveFoodServiceOutput; an empty string or a null parse result falls to
                        // the generic error toast.
                        FiveFoodServiceOutput servieOutput = GsonHelper.getInstance().fromJson(result, FiveFoodServiceOutput.class);
                        if (servieOutput != null) {
                            if (servieOutput.isSuccess()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_send_message_success)).show();
                                // On success the search box is cleared and the screen is closed
                                // through finishDraftBillRequest(true), which on tablets only
                                // dismisses the dialog without posting events.
                                mctvPhoneNumber.getAutoCompleteTextView().setText(null);
                                finishDraftBillRequest(true);
                            } else {
                                // có lỗi xảy ra
                                Introduce5FoodErrorType type = Introduce5FoodErrorType.getIntroduce5FoodErrorType(servieOutput.getErrorType());
                                // getIntroduce5FoodErrorType maps the raw error value. Only the
                                // two types below carry a specific message, and a null mapping
                                // shows the generic one.
                                if (type != null) {
                                    if (type == Introduce5FoodErrorType.MAXIMIUM_SEND_NUMBER) {
                                        // gửi vượt quá số lần mời cho phép
                                        new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_you_sent_number_message_maximum)).show();
                                    } else if (type == Introduce5FoodErrorType.CUSTOMER_INSTALLER_5FOOD_APP) {
                                        // người dùng đã cài 5food app
                                        new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_customer_installed_5food_app)).show();
                                    }
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            }
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }


                    // Both customer panels are hidden after every response that gets this far,
                    // whether it succeeded or failed.
                    hideCustomerNotExist();
                    hideCustomerInfo();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }

            @Override
            public void onStartService() {


            }

            @Override
            public String getTag() {
                return "SendIntroduce5Food";
            }
        });

    }

    /**
     * Bắt sự kiện khi gửi yêu cầu xuất hoá đơn tạm cho khách hàng
     */
    @OnClick(R.id.btnSendRequestPayment)
    void onSendRequestPayment25Food() {
        try {
            // isMembershipFound is true only when handleMembershipFound found the member's code in
            // the local customer table, so this branch makes no server call and uses
            // membershipInfo from the last successful search.
            if (isMembershipFound) {
                // nếu member đã tồn tại
                new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_sent_request_success)).show();
                // loadOrCreateOrderExtension ties the membership code to this order, and the
                // resulting extension drives the rest of the request.
                OrderExtensionBase orderExtension = OrderExtensionHelper.loadOrCreateOrderExtension(membershipInfo.getMembershipCode(), orderId);
                onDraftBillRequestSent(orderExtension);
            } else {
                // Only the save-membership path checks the network; the local-member branch above
                // goes ahead without it.
                if (!MISACommon.isNetworkConnected(getActivity())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                    return;
                }
                // Nếu member chưa tồn tại, lưu thông tin khách hàng
                String phoneNumber = etPhone.getText().toString();
                String fullName = etFullName.getText().toString();
                String emailAddress = etEmailName.getText().toString();

                membershipInfo.setPhoneNumber(phoneNumber);
                membershipInfo.setFullName(fullName);
                membershipInfo.setEmail(emailAddress);

                // lưu thông tin membership
                IRequestListener<MembershipInfoOutput> iRequestListener = new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onError(RequestError error, String message) {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }

                    @Override
                    public void onResponse(MembershipInfoOutput body) {
                        try {
                            // On success the server's card name and membership id are copied onto
                            // the current membershipInfo, which is then converted into a Customer
                            // for the local table.
                            if (body != null && body.isSuccess() && body.getMembershipInfo() != null) {
                                boolean isSuccess = body.isSuccess();
                                MembershipInfo info = body.getMembershipInfo();

                                membershipInfo.setMembershipCardName(info.getMembershipCardName());
                                membershipInfo.setMembershipId(info.getMembershipId());

                                Customer customer = membershipInfo.convertToCustomer();
                                if (customer != null) {
                                    // The member level comes from the server reply, not from the
                                    // searched info.
                                    customer.setMemberLevelID(info.getMemberLevelID());
                                    // The payment request is created only after the customer is
                                    // saved locally. If saving fails, no message is shown and the
                                    // screen stays open.
                                    boolean isSavedCustomer = SQLiteOrderBL.getInstance().saveCustomer(customer);
                                    if (isSavedCustomer) {
                                        // Lưu thành công thì sẽ tạo mới 1 yêu cầu thanh toán và cập nhật lên server
                                        OrderExtensionBase orderExtension = OrderExtensionHelper.loadOrCreateOrderExtension(membershipInfo.getMembershipCode(), orderId);
                                        onDraftBillRequestSent(orderExtension);
                                    }
                                }

                                // Inside this branch isSuccess is always true, so the method
                                // returns here. The error mapping below runs only when body is
                                // null, unsuccessful, or has no membership info.
                                if (isSuccess) return;
                            }
                            // A null body or an unmapped error type shows the generic message;
                            // only the two "already existed" cases get their own text.
                            MembershipErrorType membershipErrorType = body != null ? MembershipErrorType.getMembershipErrorType(body.getErrorType()) : null;
                            if (membershipErrorType != null) {
                                if (membershipErrorType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                                    // số membership đã tồn tại
                                    new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_existed)).show();
                                } else if (membershipErrorType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                                    // số điện thoại đã tồn tại
                                    new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_phone_existed)).show();
                                }
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            }

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                };

                // The call is asynchronous, and the screen stays open until the listener reaches
                // onDraftBillRequestSent.
                CommonService.getInstance().saveMembership(membershipInfo, iRequestListener);
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }


    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Binding must happen before loadPhoneHistory and before setupView touches any bound
        // view.
        ButterKnife.bind(this, rootView);
        // Fills phoneHistory from the cache so the suggestion adapter built in setupView starts
        // with entries.
        loadPhoneHistory();
    }

    /**
     * Load lịch sử số điện thoại
     */
    private void loadPhoneHistory() {
        try {
            // The history is kept as a JSON array of strings under this key, and
            // searchByPhoneNumber rewrites it.
            String listPhone = CukcukCache.getInstance().getString("PREF_KEY_REQUEST_DRAFT_BILL_NUMBER_PHONE_5FOOD_HINT");
            if (!MISACommon.isNullOrEmpty(listPhone)) {
                // A parse failure is caught and logged, leaving phoneHistory as it was.
                List<String> list = GsonHelper.getInstance().fromJson(listPhone, new TypeToken<List<String>>() {
                }.getType());
                // At most four entries are read; a stored list of six numbers yields only its
                // first four. Entries are appended, so searchByPhoneNumber clears phoneHistory
                // before reloading.
                int maxItem = 4;
                phoneHistory.addAll(list.size() > maxItem ? list.subList(0, maxItem) : list);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setupView(View view) {

        // isTab is a resource boolean, so the host type follows the device configuration. The
        // casts below throw ClassCastException if the host is of another type.
        isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            orderDiagramDialog = (SendRequestDraftBill5FoodDialog) getParentFragment();
            orderId = orderDiagramDialog.getOrderId();
            order = orderDiagramDialog.getOrder();
        } else {
            draftBillActivity = (SendRequestDraftBill5FoodActivity) getActivity();
            orderId = draftBillActivity.getOrderId();
            order = draftBillActivity.getOrder();
        }

        // ẩn view "khách hàng không tồn tại"
        hideCustomerNotExist();

        // ẩn view lấy thông tin khách hàng
        hideCustomerInfo();

        // nhập mã voucher
        if (!AppConfig.secondFlagEnabled && MISACommon.dbOptionValues.isPublishCoupon()) {
            // Coupon entry appears only when the database option publishes coupons and
            // AppConfig.secondFlagEnabled is false; onDraftBillRequestSent reads the coupon back
            // from inputCouponView.
            llInputCouponCode.setVisibility(View.VISIBLE);
            inputCouponView.setOrderID(orderId);
            inputCouponView.setFragmentManager(getChildFragmentManager());
        } else {
            llInputCouponCode.setVisibility(View.GONE);
        }

        // search autoCompleteTextView
        mctvPhoneNumber.setActivity(getActivity());
        // Focus changes only swap the border drawable of the surrounding search row.
        mctvPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                try {
                    if (focus) {
                        lnCustomerSearch.setBackgroundResource(R.drawable.shape_border_background_selected);
                    } else {
                        lnCustomerSearch.setBackgroundResource(R.drawable.selector_shape_border_background);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        });

        mctvPhoneNumber.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    mctvPhoneNumber.showDropDown();
                    KeyboardUtils.hideSoftInput(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickClearSearch() {
                // Clearing the search also forgets the found member. After this the payment button
                // has no membershipInfo until a new search succeeds.
                try {
                    hideCustomerInfo();
                    hideCustomerNotExist();
                    membershipInfo = null;
                    isMembershipFound = false;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickSearch() {
                try {
                    mctvPhoneNumber.showDropDown();
                    KeyboardUtils.hideSoftInput(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                    // Opens the history dropdown and runs the same search as the keyboard Done
                    // action.
                    searchByPhoneNumber();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets up a single-line phone keyboard with a Done action, which the editor listener below
        // turns into a search.
        mctvPhoneNumber.getAutoCompleteTextView().setSingleLine(true);
        mctvPhoneNumber.getAutoCompleteTextView().setHint(getString(R.string.send_request_draft_bill_enter_phone_number));
        mctvPhoneNumber.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mctvPhoneNumber.getAutoCompleteTextView().setInputType(InputType.TYPE_CLASS_PHONE);

        // A threshold of 1 shows suggestions from the first typed character.
        mctvPhoneNumber.setThreshold(1);
        mctvPhoneNumber.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        KeyboardUtils.hideSoftInput(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                        searchByPhoneNumber();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
                // Returning false lets the default Done handling continue after the search has
                // started.
                return false;
            }
        });

        // tạo adapter cho auto complete
        setupPhoneSuggestions();

        // Focus vào số điện thoại
        try {
            // Requests focus and shows the soft keyboard 300 ms after setup rather than at once;
            // any failure here is only logged.
            mctvPhoneNumber.getAutoCompleteTextView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
                    KeyboardUtils.showSoftInput(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                }
            }, 300);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Tạo adapter cho auto complete
     */
    private void setupPhoneSuggestions() {
        // The adapter is built over phoneHistory itself. searchByPhoneNumber later edits that list
        // in place and follows with notifyDataSetChanged.
        phoneSuggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), phoneHistory);
        phoneSuggestAdapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {

            @Override
            public void onItemClick(String item, int pos) {
                try {
                    MISACommon.hideKeyboardFromViewAndContext(mctvPhoneNumber.getAutoCompleteTextView(), getContext());
                    // Picking a suggestion only fills the box and moves the cursor to the end; the
                    // search runs only when the user confirms.
                    mctvPhoneNumber.getAutoCompleteTextView().setText(item);
                    mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
                    mctvPhoneNumber.getAutoCompleteTextView().setSelection(mctvPhoneNumber.getAutoCompleteTextView().getText().length());
                    mctvPhoneNumber.getAutoCompleteTextView().dismissDropDown();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        });

        mctvPhoneNumber.setAdapter(phoneSuggestAdapter);
    }


    /**
     * Tìm kiếm theo số điện thoại
     */
    private void searchByPhoneNumber() {
        try {
            String phoneNumber = mctvPhoneNumber.getAutoCompleteTextView().getText().toString();
            // Validation also checks the network, so a failed check leaves the history untouched.
            if (!validatePhoneNumber(phoneNumber)) {
                return;
            }

            // nếu số điện thoại đã có trong lịch sử thì không lưu lại
            boolean isExistedPhoneNumber = false;
            // The history holds at most four entries at this point, because it is always loaded
            // through the four-entry cap.
            for (String num : phoneHistory) {
                if (TextUtils.equals(num, phoneNumber)) {
                    isExistedPhoneNumber = true;
                    break;
                }
            }
            // A known number is searched without changing the history order.
            if (isExistedPhoneNumber) {
                requestMembershipByPhone(phoneNumber);
            } else {
                // New numbers go first, then the list is cut to four and saved. For example,
                // history [A, B, C, D] plus E becomes [E, A, B, C, D] and is saved as [E, A, B,
                // C].
                phoneHistory.add(0, phoneNumber);
                phoneSuggestAdapter.notifyDataSetChanged();
                List<String> list = new ArrayList<>();
                int maxItem = 4;
                if (phoneHistory.size() > maxItem) {
                    list.addAll(phoneHistory.subList(0, maxItem));
                } else {
                    list.addAll(phoneHistory);
                }
                CukcukCache.getInstance().putString("PREF_KEY_REQUEST_DRAFT_BILL_NUMBER_PHONE_5FOOD_HINT", GsonHelper.getInstance().toJson(list));
                // Clearing and reloading makes the in-memory list match what was just saved, so
                // the fifth entry disappears again.
                phoneHistory.clear();
                loadPhoneHistory();
                requestMembershipByPhone(phoneNumber);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * validate số điện thoại
     *
     * @param phoneNumber số điện thoại nhập vào
     * @return số điện thoại hợp lệ hay không
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        // không được để trống
        if (MISACommon.isNullOrEmpty(phoneNumber)) {
            new ToastMessageDialog(getContext(), getString(R.string.introduce_5food_msg_number_phone_must_not_be_empty)).show();
            mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
            return false;
        }
        // không được phép nhỏ hơn 9 và lớn hơn 11
        if (phoneNumber.length() < 9 || phoneNumber.length() > 11) {
            // Lengths 9 to 11 inclusive pass. A 10-character number is accepted, while 8 or 12
            // characters show this toast; only the length is checked here.
            new ToastMessageDialog(getContext(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            // The cursor moves to the end so the user can correct the number.
            mctvPhoneNumber.getAutoCompleteTextView().setSelection(mctvPhoneNumber.getAutoCompleteTextView().length());
            mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
            return false;
        }

        // The network check comes last, so empty or wrong-length input is reported first even when
        // offline.
        if (!MISACommon.isNetworkConnected(getActivity())) {
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
            return false;
        }

        return true;
    }

    /**
     * Lấy về khách hàng membership
     *
     * @param phoneNumber số điện thoại
     */
    private void requestMembershipByPhone(String phoneNumber) {
        // Declared final so the anonymous listener can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        IRequestListener iRequestListener = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onError(RequestError error, String message) {
                // A request error is handled like "not found": the info panel is hidden and the
                // not-exist panel is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // ẩn thông tin khách hàng
                hideCustomerInfo();

                // hiện tại view khách hàng không tồn tại
                showCustomerNotExist();

            }

            @Override
            public void onResponse(MembershipInfoOutput body) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Fields are cleared before each result, so a failed lookup does not leave the
                    // previous customer's data on screen.
                    clearCustomerInfo();
                    if (body != null && body.isSuccess() && body.getMembershipInfo() != null) {

                        // Stored for the payment button; on a failed lookup this field is left as
                        // it was.
                        membershipInfo = body.getMembershipInfo();
                        handleMembershipFound(body.getMembershipInfo());
                    } else {
                        // ẩn thông tin khách hàng
                        hideCustomerInfo();

                        // hiện tại view khách hàng không tồn tại
                        showCustomerNotExist();
                    }

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };

        CommonService.getInstance().searchMembership(phoneNumber, MembershipSearchType.BY_NUMBER_PHONE, iRequestListener);
    }

    /**
     * xử lý khi tìm thấy member
     * Kiểm tra xem khách hàng này sẽ bị khoá không cho sửa đổi
     * <p>
     * Nếu membership này đã tồn tại trong local thì khoá không cho sửa tên khách hàng
     * Nếu chưa tồn tại thì cho phép sửa
     */
    private void handleMembershipFound(MembershipInfo membershipInfo) {
        try {
            hideCustomerNotExist();
            showCustomerInfo();
            fillCustomerInfo(membershipInfo);

            // The local customer table decides the mode. A stored customer with this code lets the
            // member be billed directly; otherwise the name stays editable and the member is saved
            // before billing.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
            if (customer != null) {
                isMembershipFound = true;
                lockFullNameInput();
            } else {
                isMembershipFound = false;
                unlockCustomerInput();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Khoá tên khách hàng
     */
    private void lockFullNameInput() {
        // Only the name input is changed here; phone and email keep whatever enabled state they
        // already had.
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etFullName.setEnabled(false);
    }

    /**
     * Mở khoá khách hàng
     */
    private void unlockCustomerInput() {
        // Only the full name becomes editable; phone and email lose their background and are
        // disabled.
        etPhone.setBackgroundResource(0);
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etEmailName.setBackgroundResource(0);

        etPhone.setEnabled(false);
        etFullName.setEnabled(true);
        etEmailName.setEnabled(false);
    }

    /**
     * Hiển thị thông tin khách hàng
     */
    private void showCustomerInfo() {
        lnCustomerInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Ẩn view thông tin khách hàng
     */
    private void hideCustomerInfo() {
        lnCustomerInfo.setVisibility(View.GONE);
    }

    /**
     * Hiển thị view "khách hàng không tồn tại"
     */
    private void showCustomerNotExist() {
        lnCustomerNotExist.setVisibility(View.VISIBLE);
    }

    /**
     * Ẩn view "khách hàng không tồn tại"
     */
    private void hideCustomerNotExist() {
        lnCustomerNotExist.setVisibility(View.GONE);
    }

    /**
     * Điền đầy đủ thông tin khách hàng
     *
     * @param membershipInfo thông tin khách hàng
     */
    private void fillCustomerInfo(MembershipInfo membershipInfo) {

        try {
            etFullName.setText(membershipInfo.getFullName());
            // Shows the standardised phone number, and the save path later reads this text back
            // through setPhoneNumber.
            etPhone.setText(membershipInfo.getStandardPhoneNumber());
            et5FoodID.setText(membershipInfo.getMembershipCode());
            etEmailName.setText(membershipInfo.getEmail());

            // set ảnh khách hàng
            GlideRequestsProvider.withContext(imgCustomerAvatar.getContext())
                    .load(MISACommon.getFiveFoodImageUrl(membershipInfo.getAvatarId()))
                    .placeholder(R.drawable.ic_request_send_check_to_5food_avatar)
                    .override(300, 150)
                    .dontTransform()
                    .dontAnimate()
                    .into(imgCustomerAvatar);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xoá thông tin khách hàng
     */
    private void clearCustomerInfo() {
        // Called before each new result is shown; the avatar image is not reset here.
        etPhone.setText("");
        etFullName.setText("");
        et5FoodID.setText("");
        etEmailName.setText("");
    }

    /**
     * Ends the request once a member's OrderExtension is ready. For orders opened from the order
     * list it asks OrderExtensionHelper to request payment, passing the voucher when coupons are
     * published and a code is typed, and runs a full sync if that succeeds. For orders opened from
     * the checkout screen it hands the extension back instead.
     */
    private void onDraftBillRequestSent(OrderExtensionBase orderExtension) {
        boolean isSuccess = false;
        if (isTablet) {
            // On tablets the two events and the dismiss below run for every location type,
            // including types that match neither branch.
            if (orderDiagramDialog != null) {
                if (orderDiagramDialog.getLocationType() == ItemDetailSource.FROM_ORDER_LIST) {
                    // đi từ danh sách bàn ăn
                    if (MISACommon.dbOptionValues.isPublishCoupon() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        // lấy về mã khuyến mại
                        String voucherCode = "";
                        // A typed but unapplied coupon still takes the three-argument call, with
                        // voucherCode left unchanged.
                        if (inputCouponView.isCouponApplied())
                            voucherCode = inputCouponView.getCouponCode();

                        isSuccess = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtension, voucherCode);
                    } else {
                        isSuccess = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtension);
                    }
                    // The sync is skipped when requestPaymentBy5Food returns false.
                    if (isSuccess) {
                        // sync order extension to request payment
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                } else if (orderDiagramDialog.getLocationType() == ItemDetailSource.FROM_CHECK_ITEM_DETAIL) {
                    // đi từ màn hình tính tiền
                    EventBus.getDefault().post(new CloseCheckProductEvent(orderExtension));
                }
                // Bắn event để load lại bàn
                EventBus.getDefault().post(new OnServedOrderDetail());

                // Bắn event về màn hình bàn ăn để load lại màn hình bàn bị gộp
                EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(null, TableDialogType.REQUEST_PAYMENT));

                // đóng màn yêu cầu thanh toán
                orderDiagramDialog.dismiss();
            }
        } else {
            if (draftBillActivity != null) {
                // On phones only these two location types close the activity; any other type
                // leaves it open.
                if (draftBillActivity.getLocationType() == ItemDetailSource.FROM_ORDER_LIST) {
                    // đi từ danh sách bàn ăn
                    // Trường hợp có nhập mã khuyến mãi
                    if (MISACommon.dbOptionValues.isPublishCoupon() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        // lấy về mã khuyến mại
                        String voucherCode = "";
                        if (inputCouponView.isCouponApplied())
                            voucherCode = inputCouponView.getCouponCode();

                        isSuccess = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtension, voucherCode);
                    } else {
                        isSuccess = OrderExtensionHelper.requestPaymentBy5Food(orderId, orderExtension);
                    }
                    if (isSuccess) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                    // The activity finishes whether or not the payment request succeeded.
                    draftBillActivity.finish();
                } else if (draftBillActivity.getLocationType() == ItemDetailSource.FROM_CHECK_ITEM_DETAIL) {
                    // đi từ màn hình tính tiền
                    draftBillActivity.finishWithExtension(orderExtension);
                }

            }
        }
    }

    /**
     * Đóng màn hình yêu cầu xuất hoá đơn và phản hồi về màn hình bàn ăn/màn hình tính tiền
     *
     * @param isSuccess có gửi yêu cầu lên 5food thành công hay không
     */
    private void finishDraftBillRequest(boolean isSuccess) {
        try {
            // In this class it is only called with true, so on tablets it just dismisses the
            // dialog; the events are posted only for a false argument.
            if (isTablet) {
                if (orderDiagramDialog != null) {
                    // bắn event khi gửi không thành công
                    if (!isSuccess) {
                        EventBus.getDefault().post(new CloseCheckProductEvent());
                        EventBus.getDefault().post(new OnServedOrderDetail());
                    }

                    orderDiagramDialog.dismiss();
                }
            } else {
                if (draftBillActivity != null) {
                    // On phones the argument is ignored and the activity finishes with its result.
                    draftBillActivity.finishWithResult();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
