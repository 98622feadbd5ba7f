/*
 * Collects customer details for a tax invoice tied to an existing receipt reference, saves it
 * through a presenter, and can print it. The arguments from newInstance prefill the reference and
 * the customer fields, and the search dialog can replace both. Save-and-print first checks the
 * printer settings (a PC print hub, a Wi-Fi printer or a Bluetooth printer), keeps the chosen
 * PrintInfo and the built invoice in fields, and then asks the presenter to save. doPrintInvoice,
 * called through the view interface, reuses those fields to print directly or through a PC. A
 * finished PC print, a closed print dialog or a skipped retry each end in closeScreen, which posts
 * reload events and goes back.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnhcom.object.Country;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddVATInvoiceFragment extends MvpFragmentBase<IAddVATInvoiceView> implements IAddVATInvoiceView {
    /**
     * Bundle key for the receipt reference number that newInstance stores and initViews reads
     * back.
     */
    public static final String REF_NO = "REF_NO";
    /**
     * Bundle key for the JSON of an SAInvoiceOutput, which initViews parses with Gson.
     */
    public static final String INVOICE_INFO = "INVOICE_INFO";
    /**
     * Presenter của màn hình
     */
    private IAddVATInvoicePresenter mPresenter;

    /**
     * Danh sách quốc gia
     */
    private List<Country> mCountryList;
    /**
     * Dialog loading
     */
    private MessageLoadingDialog mLoadingDialog;
    /**
     * Mã tham chiếu
     */
    private String mRefNo;
    /**
     * Thông tin của SAInvoice
     */
    private SAInvoiceOutput mBaseVATInvoiceServiceResult;

    /**
     * Kiểm tra xem là tablet hay điện thoại
     */
    private boolean mIsTablet;
    /**
     * Printer chosen by checkPrintSetting. doPrintInvoice hands it to the direct-print dialog, so
     * a save-and-print click has to set it before printing.
     */
    private PrintInfo mPrintInfo;
    /**
     * Invoice built for the last save-and-print request. Only that click assigns it, so after a
     * plain save doPrintInvoice builds a new one with a fresh VATID.
     */
    private VATSAInvoice mSavedVATInvoice;

    /**
     * The view fields below are bound by ButterKnife in initViews and are null before that call.
     */
    @BindView(R.id.title_toolbar)
    TextView titleToolbar;
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvRefNo)
    TextView tvRefNo;
    @BindView(R.id.btnSearchRefNo)
    IconButton btnSearchRefNo;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;
    @BindView(R.id.edtCustomerName)
    EditText edtCustomerName;
    @BindView(R.id.edtCustomerPhone)
    EditText edtCustomerPhone;
    @BindView(R.id.edtAddress1)
    EditText edtAddress1;
    @BindView(R.id.edtAddress2)
    EditText edtAddress2;
    @BindView(R.id.edtProvince)
    EditText edtProvince;
    @BindView(R.id.edtCity)
    EditText edtCity;
    @BindView(R.id.edtZipCode)
    EditText edtZipCode;
    @BindView(R.id.edtNote)
    EditText edtNote;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnSaveAndPrint)
    Button btnSaveAndPrint;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.spnNational)
    Spinner spnNational;

    public AddVATInvoiceFragment() {
        // Required empty public constructor
    }

    /**
     * Hàm khởi tạo của AddVATInvoiceFragment
     *
     * @param refNo       Mã
     * @param invoiceJson Thông tin hóa đơn
     * @return AddVATInvoiceFragment
     */
    public static AddVATInvoiceFragment newInstance(String refNo, String invoiceJson) {
        // Both values travel in the arguments bundle, so they survive fragment recreation, which
        // goes through the empty constructor.
        Bundle args = new Bundle();
        args.putString(REF_NO, refNo);
        args.putString(INVOICE_INFO, invoiceJson);
        AddVATInvoiceFragment fragment = new AddVATInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IAddVATInvoiceView getMvpView() {
        return this;
    }


    @Override
    protected BasePresenter<IAddVATInvoiceView> getPresenter() {
        // mPresenter is assigned only here. The click handlers and print methods that call it
        // therefore rely on getPresenter having run first.
        if (mPresenter == null) {
            mPresenter = new AddVATInvoicePresenter();
        }
        // The raw cast lets the presenter, held by its interface type, be returned as the base
        // presenter type.
        return (BasePresenter) mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_vat_invoice;
    }

    @Override
    protected void initViews() {
        // The isTab resource selects the tablet or phone branch for printer settings, PC printing
        // and the settings screen.
        mIsTablet = getResources().getBoolean(R.bool.isTab);
        // Binding has to happen before any view field is touched below.
        ButterKnife.bind(this, mRootView);
        // The country list comes from a bundled asset and is parsed before initSpinner, which
        // returns early when the list is null or empty.
        String countryJson = MISACommon.readAssetFile(MyApplication.getAppContext(), "data/location.json");
        Type listOfLocationObject = new TypeToken<ArrayList<Country>>() {
        }.getType();
        if (!TextUtils.isEmpty(countryJson)) {
            mCountryList = GsonHelper.getGson().fromJson(countryJson, listOfLocationObject);
        }
        try {
            titleToolbar.setText(R.string.label_btn_add_vat_invoice);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A null bundle leaves mRefNo and the base invoice null; the search dialog can
                // fill them later.
                mRefNo = bundle.getString(REF_NO);
                tvRefNo.setText(mRefNo);
                String invoiceJson = bundle.getString(INVOICE_INFO);
                // Gson returns null for a null JSON string, and displayCustomerInfo then does
                // nothing.
                mBaseVATInvoiceServiceResult = GsonHelper.getGson().fromJson(invoiceJson, SAInvoiceOutput.class);
                displayCustomerInfo(mBaseVATInvoiceServiceResult);
            }
            initSpinner();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        // The back arrow leaves the screen without posting the reload events that closeScreen
        // sends.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Hiển thị thông tin khách hàng
     * lên giao diện
     *
     * @param outputSaInvoice Thông tin của invoice
     */
    private void displayCustomerInfo(SAInvoiceOutput outputSaInvoice) {
        // Only the name, phone and first address line are prefilled. The tax code, second address,
        // province, city, zip code and note keep whatever the user typed.
        if (outputSaInvoice == null) return;
        SAInvoice saInvoice = outputSaInvoice.getSAInvoice();
        if (saInvoice != null) {
            edtCustomerName.setText(saInvoice.getCustomerName());
            edtCustomerPhone.setText(saInvoice.getCustomerTel());
            edtAddress1.setText(saInvoice.getShippingAddress());
        }
    }

    /**
     * Khi click search để search REF no
     */
    @OnClick(R.id.btnSearchRefNo)
    public void onViewSearchRefNoClicked() {
        try {
            SearchRefNoDialog dialog = new SearchRefNoDialog();
            dialog.setCallBack(new ISearchRefNoCallBack() {
                @Override
                public void onSearchRefNoValid(String refNo, SAInvoiceOutput outputSaInvoice) {
                    // The search result replaces both the reference and the base invoice, so the
                    // next save links to the new invoice's RefID and prints its details.
                    mRefNo = refNo;
                    mBaseVATInvoiceServiceResult = outputSaInvoice;
                    tvRefNo.setText(mRefNo);
                    displayCustomerInfo(outputSaInvoice);
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khi click lưu và in
     */
    @OnClick(R.id.btnSaveAndPrint)
    public void onBtnSaveAndPrintClicked() {
        try {
            // The printer checks run before saving. When they fail, a prompt is shown and nothing
            // is saved.
            boolean isPrintOk = checkPrintSetting();
            if (isPrintOk) {
                VATSAInvoice vatsaInvoice = buildDataInput();
                // Kept so that doPrintInvoice prints the same object that was saved, with the same
                // VATID.
                mSavedVATInvoice = vatsaInvoice;
                // The true flag goes with the print path. The plain save button passes false and
                // never runs the printer checks.
                mPresenter.saveVATInvoice(vatsaInvoice, true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khi click vào nút lưu
     */
    @OnClick(R.id.btnSave)
    public void onBtnSaveClicked() {
        try {
            VATSAInvoice vatsaInvoice = buildDataInput();
            // Plain save skips checkPrintSetting and leaves mSavedVATInvoice and mPrintInfo as
            // they were.
            mPresenter.saveVATInvoice(vatsaInvoice, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khi click huy
     */
    @OnClick(R.id.btnCancel)
    public void onBtnCancelClicked() {
        try {
            // Cancel goes back like the toolbar arrow and posts no reload events.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                // The dialog is created once and then reused. hide keeps it for the next show
                // instead of dismissing it.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new MessageLoadingDialog(getContext());
                    mLoadingDialog.setMessage(getString(R.string.message_common_process_loading));
                }
                mLoadingDialog.show();
            } else if (mLoadingDialog != null) {
                mLoadingDialog.hide();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onError(EErrorAddVATInvoice errorAddVATInvoiceResult) {
        // Each error is mapped to a toast. The two empty-field cases also move focus to the field
        // to fix, and EMPTY_POS_TAX_RD opens a prompt that leads to settings instead of a toast.
        switch (errorAddVATInvoiceResult) {
            case EXCEPTION:
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                break;
            case NETWORK_ERROR:
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_no_internet)).show();
                break;
            case EMPTY_CUSTOMER_NAME:
                new ToastMessageDialog(getContext(), getString(R.string.delivery_msg_guest_name_must_not_be_null)).show();
                edtCustomerName.requestFocus();
                break;
            case INVALID_REF_NO:
                new ToastMessageDialog(getContext(), getString(R.string.message_error_empty_ref_no)).show();
                break;
            case EMPTY_POS_TAX_RD:
                showConfirmInputPosTaxRD();
                break;
            case EMPTY_TAX_CODE:
                new ToastMessageDialog(getContext(), getString(R.string.message_error_empty_tax_code)).show();
                edtTaxCode.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Hiển thị confirm dialog nhập pos tax rd
     */
    private void showConfirmInputPosTaxRD() {
        // Tablets open SettingsActivity and phones open MobileSettingActivity, where the cached
        // POS tax value read by buildDataInput can be set.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_error_empty_pos_tax_rd), false, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    if (mIsTablet) {
                        Intent printSetting = new Intent(getContext(), SettingsActivity.class);
                        startActivity(printSetting);
                    } else {
                        startActivity(new Intent(getContext(), MobileSettingActivity.class));
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        });
        confirmDialog.setAcceptText(getString(R.string.sliding_menu_item_settings));
        // Only the accept and close buttons are shown, and the negative handler does nothing.
        confirmDialog.setHideCancelButton(true);
        confirmDialog.setShowCloseButton(true);
        confirmDialog.show(getChildFragmentManager());
    }

    @Override
    public void onSaveSuccess() {
        // Only a toast is shown here; the screen stays open.
        new ToastMessageDialog(getContext(), getString(R.string.message_save_vat_invoice_success)).show();
    }

    /**
     * Hiển thị spinner quốc gia
     */
    private void initSpinner() {
        try {
            // Without countries the spinner stays empty, yet buildDataInput still reads the
            // country from mCountryList by spinner position.
            if (mCountryList == null || mCountryList.isEmpty()) return;
            // Stays -1 unless some country has the location ID "TH". If several entries match, the
            // last index wins.
            int indexThaiFlg = -1;
            List<ItemSpinner> itemSpinnerList = new ArrayList<>();
            for (int i = 0; i < mCountryList.size(); i++) {
                Country object = mCountryList.get(i);
                ItemSpinner itemSpinner = new ItemSpinner();
                itemSpinner.setName(object.getLocationName());
                itemSpinnerList.add(itemSpinner);
                if (TextUtils.equals(object.getLocationID(), "TH")) {
                    indexThaiFlg = i;
                }
            }
            // Items are added in the same order as mCountryList, so a spinner position is also an
            // index into that list.
            UnitSpinnerAdapter3 adapterCBPaymentForm = new UnitSpinnerAdapter3(getContext(), itemSpinnerList);
            spnNational.setAdapter(adapterCBPaymentForm);
            spnNational.setSelection(indexThaiFlg);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tạo ra object hóa đơn thuế và gán dữ liệu
     *
     * @return VATSAInvoice
     */
    private VATSAInvoice buildDataInput() {
        // Each call creates a new object with a new VATID, so two calls for the same screen never
        // produce matching invoices.
        VATSAInvoice vatsaInvoice = new VATSAInvoice(false);
        vatsaInvoice.setRefNo(mRefNo);
        vatsaInvoice.setVATID(MISACommon.generateUuid());
        vatsaInvoice.setTaxCode(edtTaxCode.getText().toString());
        vatsaInvoice.setCustomerName(edtCustomerName.getText().toString());
        vatsaInvoice.setTel(edtCustomerPhone.getText().toString());
        vatsaInvoice.setCompanyAddress(edtAddress1.getText().toString());
        vatsaInvoice.setCompanyAddress2(edtAddress2.getText().toString());
        // For example, if the third spinner row is selected, position 2 picks mCountryList.get(2),
        // and that entry's location ID is stored.
        vatsaInvoice.setCountry(mCountryList.get(spnNational.getSelectedItemPosition()).getLocationID());
        vatsaInvoice.setProvince(edtProvince.getText().toString());
        vatsaInvoice.setCity(edtCity.getText().toString());
        vatsaInvoice.setZipCode(edtZipCode.getText().toString());
        vatsaInvoice.setDescription(edtNote.getText().toString());
        vatsaInvoice.setBranchID(MISACommon.getCachedBranchId());
        vatsaInvoice.setEditMode(EditMode.ADD.getValue());
        // RefID links the tax invoice to the receipt. It stays unset when no base invoice, or no
        // SAInvoice inside it, was loaded.
        if (mBaseVATInvoiceServiceResult != null && mBaseVATInvoiceServiceResult.getSAInvoice() != null) {
            vatsaInvoice.setRefID(mBaseVATInvoiceServiceResult.getSAInvoice().getRefID());
        }
        vatsaInvoice.setRefType(OrderRefType.VAT_INVOICE.getValue());
        // The value is read from the cache on every build, so a value entered in settings after a
        // failed attempt is picked up on the next click.
        vatsaInvoice.setPosTaxRD(CukcukCache.getInstance().getString("CACHE_POS_TAX_RD"));
        return vatsaInvoice;
    }

    /**
     * In hóa đơn
     */
    @Override
    public void doPrintInvoice(String newFullReceiptNo) {
        /**
         * Tạo ra hóa đơn thuế và gán dữ liệu
         */
        VATSAInvoice vatsaInvoice = mSavedVATInvoice != null ? mSavedVATInvoice : buildDataInput();
        // The receipt number comes from the save step. The invoice built for the save is reused,
        // so retries keep its VATID and always reuse this same number.
        vatsaInvoice.setFullReceiptNo(newFullReceiptNo);
        // Attaching the tax info to the base result lets both printing paths see it;
        // printInvoiceViaPC builds its request from this result.
        mBaseVATInvoiceServiceResult.setVATInfo(vatsaInvoice);
        // Tablets and phones keep separate bill-via-PC settings, matching the split in
        // checkPrintSetting.
        boolean isPrintViaPC = mIsTablet ? MISACommon.isPrintBillViaPc() : MISACommon.isPhonePrintBillViaPc();

        if (isPrintViaPC) {
            printInvoiceViaPC();
            return;
        }
        // Direct printing takes the printer from mPrintInfo and the invoice, details, payments and
        // coupon from the base result.
        PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
        /**
         * In với máy in trực tiếp
         */
        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setPrintInfo(mPrintInfo);
        printInfoWrapper.setInvoice(mBaseVATInvoiceServiceResult.getSAInvoice());
        printInfoWrapper.setListDetail(mBaseVATInvoiceServiceResult.getSAInvoiceDetails());
        printInfoWrapper.setListPayment(mBaseVATInvoiceServiceResult.getSAInvoicePayments());
        printInfoWrapper.setInvoiceCoupon(mBaseVATInvoiceServiceResult.getSAInvoiceCoupon());
        printInfoWrapper.setVATInvoice(vatsaInvoice);
        printInfoWrapper.setSendPrintType(ESendType.SEND_VAT_INVOICE_THAI_MARKET);
        // Closing the dialog finishes the screen. A print error offers a retry with the same
        // receipt number.
        printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
            @Override
            public void onClose(PrintInvoiceDialog dialog) {
                closeScreen();
            }

            @Override
            public void onPrintError() {
                showRetryPrintDialog(newFullReceiptNo);
            }
        });
        // With no preview and auto print turned on, printing starts as soon as the dialog is
        // shown.
        printInvoiceDialog.setShowPreview(false);
        printInvoiceDialog.setAutoPrint(true);
        printInvoiceDialog.show(getChildFragmentManager());
    }

    /**
     * Đóng màn hình thêm hóa đơn thuế
     */
    @Override
    public void closeScreen() {
        // Both events are posted before going back, so the invoice list screens reload and show
        // the new tax invoice.
        EventBus.getDefault().post(new ReloadVATInvoiceEvent());
        EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Kiểm tra cấu hình in hóa đơn thuế
     *
     * @return true; nếu cấu hình in đã được chọn
     * false; nếu cấu hình in in bị lỗi
     */
    private boolean checkPrintSetting() {
        try {
            // Fetched before the enabled check so that requireSettingPrinter can pass the
            // printer's connect type to the settings screen.
            mPrintInfo = getPrintInfo();
            // Tablets and phones read different enabled flags. When the flag is off, the matching
            // settings prompt is shown and false is returned.
            boolean isPrintInvoiceState = mIsTablet ? MISACommon.isPrinterSettingEnabled() : MISACommon.isPrintInvoiceState();
            if (!isPrintInvoiceState) {
                if (mIsTablet) {
                    requireSettingPrinter(mPrintInfo);
                } else {
                    requirePrintSettingPhone();
                }
                return false;
            } else {
                // kiểm tra xem có in lệnh đến máy tính k?
                int checkPrintViaPc = mIsTablet ? checkPrintViaPCTablet() : checkPrintViaPCPhone();
                if (checkPrintViaPc == 2) {
                    return true;
                } else if (checkPrintViaPc == 1) {
                    return false;
                }
                // With no printer info the phone print-setting prompt is shown, on a tablet as
                // well as on a phone.
                if (mPrintInfo == null) {
                    requirePrintSettingPhone();
                    return false;
                }
                // A Wi-Fi printer needs a non-empty IP/MAC and a connected network. Otherwise the
                // user is asked to enable Wi-Fi and false is returned at the end.
                if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
                    if (!TextUtils.isEmpty(mPrintInfo.getIpMac()) && CommonHelper.isNetworkConnected(getActivity())) {
                        return true;
                    } else {
                        requireEnableWifi();
                    }
                } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    // For Bluetooth only the adapter state is checked. Any other connect type
                    // falls through to false with no prompt.
                    if (BluetoothUtils.isBluetoothEnabled(getContext())) {
                        return true;
                    } else {
                        requireEnableBluetooth();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached by every failing branch and after any exception.
        return false;
    }

    /**
     * In đến máy tính với tablet
     */
    private int checkPrintViaPCTablet() {
        try {
            PrintInfoList printInfo;
            printInfo = MISACommon.getCachedBillPrintInfo();
            // PC printing applies only with the permission, a cached setting and
            // PRINT_ORDER_VIA_PC as the order type; otherwise 0 is returned.
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfo != null && printInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                // For example, with the hub ID and port set but the hub IP empty, the settings
                // confirm is shown and 1 is returned, which blocks the save.
                if (MISACommon.isNullOrEmpty(printInfo.getPrinterHubIPIDPC())
                        || MISACommon.isNullOrEmpty(printInfo.getPrinterHubPortPC())
                        || MISACommon.isNullOrEmpty(printInfo.getPrinterHubIPPC())) {
                    SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(getContext(), getChildFragmentManager());
                    return 1;//Lỗi máy in
                } else {
                    return 2;//In trực tiếp đến máy tính
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;//In bình thường
    }

    /**
     * Keeps the same 0/1/2 contract as checkPrintViaPCTablet, but reads the LAN print cache and
     * uses the phone print-setting prompt when the hub settings are incomplete.
     */
    private int checkPrintViaPCPhone() {
        try {
            PrintInforList printInfo;
            printInfo = MISACommon.getLanPrintInfoFromCache();
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfo != null && printInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (MISACommon.isNullOrEmpty(printInfo.getPrinterHubIPIDPC())
                        || MISACommon.isNullOrEmpty(printInfo.getPrinterHubPortPC())
                        || MISACommon.isNullOrEmpty(printInfo.getPrinterHubIPPC())) {
                    requirePrintSettingPhone();
                    return 1;//Lỗi máy in
                } else {
                    return 2;//In trực tiếp đến máy tính
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;//In bình thường
    }

    /**
     * In đến máy tính
     */
    private void printInvoiceViaPC() {
        // The presenter builds the PC request from the base result, which already carries the VAT
        // info. On null nothing is sent and the screen stays open.
        ObjectPrintSAInvoice objectPrintSAInvoice = mPresenter.buildPrintInvoiceViaPCParam(mBaseVATInvoiceServiceResult);
        if (objectPrintSAInvoice == null) return;
        SAInvoicePrintHelper.printInvoice(mIsTablet, objectPrintSAInvoice, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                Activity activity = getActivity();
                if (activity == null) return;
                // The completion callback is moved onto the UI thread before closeScreen runs,
                // because closeScreen touches the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                    }
                });
            }

            @Override
            public void onResponsePrintError(int code) {
                try {
                    RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                        @Override
                        public void onRetryPrint(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                                // A retry rebuilds the request from the current base result and
                                // sends it again, while skip closes the screen without printing.
                                printInvoiceViaPC();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onSkip(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                                closeScreen();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    retryPrintDialog.show();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Hiển thị dialog confirm cài đặt máy in
     */
    private void requireSettingPrinter(PrintInfo printInfo) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        Intent printSetting = new Intent(getActivity(), vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity.class);
                        printSetting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The printer's connect type goes along as an extra, and any exception
                        // while starting the activity is logged.
                        printSetting.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(printSetting);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị confirm yêu cầu bật wi-fi
     */
    private void requireEnableWifi() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                // Opens the general system settings screen. Since checkPrintSetting already
                // returned false, the user has to press save and print again afterwards.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiển thị confirm yêu cầu bật bluetooth
     */
    private void requireEnableBluetooth() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                // Turns Bluetooth on directly instead of opening settings. Printing still needs
                // another save-and-print click.
                BluetoothUtils.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiển thị confirm cài đặt máy in trên điện thoại
     */
    private void requirePrintSettingPhone() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        // Opens the printer settings activity with no extras, unlike the tablet
                        // prompt.
                        Intent printSetting = new Intent(getContext(), PrintSettingActivity.class);
                        startActivity(printSetting);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy thông tin máy in
     *
     * @return PrintInfo
     */
    private PrintInfo getPrintInfo() {
        try {
            if (mIsTablet) {
                // Tablets use the bill printer, and phones take the first selected entry in the
                // cached LAN printer list.
                return PrintCommon.getBillPrintInfo();
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                if (printInforList != null) {
                    List<PrintInfo> printInfoList = printInforList.getPrintInfoList();
                    if (printInfoList != null && !printInfoList.isEmpty()) {
                        for (PrintInfo printInfo : printInfoList) {
                            if (printInfo.isSelected()) {
                                // The selected entry gets restaurant defaults before it is
                                // returned. When no entry is selected, the method ends with null.
                                printInfo.updateRestaurantInfoDefault();
                                return printInfo;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog so it does not stay on screen after the fragment is gone.
        onLoading(false);
    }

    /**
     * Dialog retry
     *
     * @param newFullReceiptNo số hóa đơn mới đc sinh ra tại màn hình thêm hóa đơn thuế
     */
    private void showRetryPrintDialog(String newFullReceiptNo) {
        try {
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Retry reruns doPrintInvoice with the same receipt number, so it again
                        // chooses PC or direct printing from the current settings.
                        doPrintInvoice(newFullReceiptNo);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Skipping still closes the screen and posts the reload events.
                        closeScreen();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            retryPrintDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
