/*
 * Shows one VAT invoice as a scaled preview image and prints it. initViews reads the ref id and
 * waits 500 ms before asking the presenter to load; the presenter answers through onLoading,
 * displayData or onErrorLoadData. displayData keeps the response in mBaseVATInvoiceServiceResult
 * and has the child PrintInvoiceFragment render it into a bitmap, which is then scaled to a phone
 * or tablet width. Both print buttons call doPrintInvoice. It first runs checkPrintSetting, which
 * may show setting prompts and refreshes mPrintInfo. It then prints either through the PC printer
 * hub or through a PrintInvoiceDialog, and each route offers a retry dialog when printing fails.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class DetailVATInvoiceFragment extends MvpFragmentBase<IDetailVATInvoiceView> implements IDetailVATInvoiceView {
    /**
     * Argument key that newInstance writes the ref id under and initViews reads it back from.
     */
    private final static String REF_ID = "REF_ID";

    private IDetailVATInvoicePresenter mPresenter;
    private PrintInvoiceFragment mPrintInvoiceFragment;
    private LoadingHolderLayout loadingHolderLayout;

    private ImageView ivInvoicePreview;
    private IconButton btnPrintInvoice;
    /**
     * Reassigned by checkPrintSetting on every print attempt and then handed to
     * PrintInvoiceDialog, so the dialog uses the current settings rather than the print info used
     * for the preview.
     */
    private PrintInfo mPrintInfo;
    /**
     * Last non-null response given to displayData; both print routes build their payload from it.
     */
    private SAInvoiceOutput mBaseVATInvoiceServiceResult;
    private String mRefID;
    /**
     * Read once in initViews from the isTab bool resource; it picks the settings checks, the
     * preview sizing and which print-via-PC flag applies.
     */
    private boolean mIsTablet;
    private ImageView btnLeft;
    private LinearLayout btnPrint;
    private TextView tvTitle;

    /**
     * The ref id goes into the arguments Bundle, so it is kept when the system re-creates the
     * fragment; setRefID can replace it later.
     */
    public static DetailVATInvoiceFragment newInstance(String refID) {
        Bundle args = new Bundle();
        args.putString(REF_ID, refID);
        DetailVATInvoiceFragment fragment = new DetailVATInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IDetailVATInvoiceView getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<IDetailVATInvoiceView> getPresenter() {
        // Raw cast: mPresenter is typed by its interface, and the cast holds only because initData
        // assigns a DetailVATInvoicePresenter, which extends BasePresenter.
        return (BasePresenter) mPresenter;
    }

    @Override
    protected void initData() {
        mPresenter = new DetailVATInvoicePresenter();
    }

    @Override
    protected void initViews() {
        try {
            mIsTablet = getResources().getBoolean(R.bool.isTab);
            if (getArguments() != null) {
                mRefID = getArguments().getString(REF_ID);
            }
            // Child fragment declared in the layout; it turns the invoice data into the bitmap
            // shown in ivInvoicePreview.
            mPrintInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            loadingHolderLayout = mRootView.findViewById(R.id.loadingHolderLayout);
            ivInvoicePreview = mRootView.findViewById(R.id.ivInvoicePreview);
            btnPrintInvoice = mRootView.findViewById(R.id.btnPrintInvoice);
            tvTitle = mRootView.findViewById(R.id.title_toolbar);
            btnLeft = mRootView.findViewById(R.id.btnLeft);
            btnPrint = mRootView.findViewById(R.id.btnPrint);
            // Called after every findViewById so that registerEvent's null checks see the views
            // this layout really has.
            registerEvent();

            if (tvTitle != null) {
                tvTitle.setText(R.string.label_title_detail_vat_invoice);
            }

            loadingHolderLayout.setUseAnimation(true);
            // The first load is posted to the current thread's looper 500 ms later instead of
            // running inline; loadData is also the retry action of the error view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The presenter turns on loading, then calls displayData with the response or onErrorLoadData
     * on a request error.
     */
    public void loadData() {
        mPresenter.getVATInvoiceDetail(mRefID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_vat_invoice;
    }

    @Override
    public void onErrorLoadData() {
        // Replaces the loading view with an error message whose click runs the whole load again.
        loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadData();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            loadingHolderLayout.showLoading();
        } else {
            loadingHolderLayout.hide();
        }
    }

    @Override
    public void displayData(SAInvoiceOutput invoiceServiceResult) {
        // A null response is ignored, so the loading view the presenter turned on stays visible.
        if (invoiceServiceResult != null) {
            try {
                // Stored before validation, so an incomplete response still replaces the earlier
                // one that the print buttons read.
                mBaseVATInvoiceServiceResult = invoiceServiceResult;
                SAInvoice saInvoice = mBaseVATInvoiceServiceResult.getSAInvoice();
                SAInvoiceCoupon saInvoiceCoupon = mBaseVATInvoiceServiceResult.getSAInvoiceCoupon();
                List<SAInvoiceDetail> listDetail = mBaseVATInvoiceServiceResult.getSAInvoiceDetails();
                List<SAInvoicePayment> listPayment = mBaseVATInvoiceServiceResult.getSAInvoicePayments();
                // The coupon may be null; the invoice, its details and its payments are required,
                // and a missing one gives the error view.
                if (saInvoice == null || listDetail == null || listPayment == null) {
                    onErrorLoadData();
                    return;
                }

                PrintInfoWrapper mPrintInfoWrapper = new PrintInfoWrapper();
                // The preview always starts from the bill print info; with no printer setting
                // saved, default restaurant info is filled in so the header can still render.
                PrintInfo printInfo = PrintCommon.getBillPrintInfo();
                if (!MISACommon.hasPrinterSetting()) {
                    printInfo.updateRestaurantInfoDefault();
                }
                mPrintInfoWrapper.setPrintInfo(printInfo);
                mPrintInfoWrapper.setInvoice(saInvoice);
                mPrintInfoWrapper.setListDetail(listDetail);
                mPrintInfoWrapper.setListPayment(listPayment);
                mPrintInfoWrapper.setInvoiceCoupon(saInvoiceCoupon);
                mPrintInfoWrapper.setVATInvoice(mBaseVATInvoiceServiceResult.getVATInfo());
                mPrintInfoWrapper.setSendPrintType(ESendType.SEND_VAT_INVOICE_THAI_MARKET);
                // The bitmap is read only in this callback, after the child fragment reports its
                // views are built. The loading view is hidden only once a bitmap exists; a null
                // bitmap or any exception shows the error view.
                mPrintInvoiceFragment.setupPrintViews(mPrintInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                    @Override
                    public void onInitViewPrintSuccess() {
                        try {
                            Bitmap bitmap = mPrintInvoiceFragment.getInvoiceBitmap();
                            if (bitmap != null) {
                                if (mIsTablet) {
                                    displayInvoiceTablet(printInfo);
                                } else {
                                    displayInvoicePhone();
                                }
                                onLoading(false);
                            } else {
                                onErrorLoadData();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                            onErrorLoadData();
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
                onErrorLoadData();
            }
        }
    }

    /**
     * Hiển thị bitmap dạng hình ảnh lên màn hình
     */
    private void displayInvoicePhone() {
        Bitmap mInvoiceBitmap = mPrintInvoiceFragment.getInvoiceBitmap();
        if (mInvoiceBitmap != null) {
            // Target width is the screen width minus a 16dp margin on each side, and the height
            // keeps the bitmap's aspect ratio. Example: 1080 px screen, 48 px margin gives 984; a
            // 576x1500 bitmap gives 984*1500/576 = 2562.5, and the int cast drops the fraction, so
            // the result is 2562.
            int pointPaperSize = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.margin_16dp) * 2;
            int ratio = (int) PreciseNumber.multiply(pointPaperSize, mInvoiceBitmap.getHeight()).divide(mInvoiceBitmap.getWidth()).getValue();
            Bitmap bitmap = Bitmap.createScaledBitmap(mInvoiceBitmap, pointPaperSize, ratio, true);
            ivInvoicePreview.setImageBitmap(bitmap);
        }
    }

    /**
     * Hiển thị bitmap dạng hình ảnh lên màn hình TABLET
     */
    private void displayInvoiceTablet(PrintInfo printInfo) {
        Bitmap mInvoiceBitmap = mPrintInvoiceFragment.getInvoiceBitmap();
        if (mInvoiceBitmap != null) {
            // Width is the smaller of the paper size and the preview dimension for the page type;
            // any type other than K80 uses the K58 dimension. Example: paper 576 and a K80 preview
            // of 400 px give 400, and the height is scaled as on the phone.
            int dpPaperSize = Math.min(printInfo.getPaperSize(), printInfo.getEPageType() == PageType.K80
                    ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) :
                    getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));

            int ratio = (int) PreciseNumber.multiply(dpPaperSize, mInvoiceBitmap.getHeight()).divide(mInvoiceBitmap.getWidth()).getValue();

            Bitmap bitmap = Bitmap.createScaledBitmap(mInvoiceBitmap, dpPaperSize, ratio, true);
            ivInvoicePreview.setImageBitmap(bitmap);
        }
    }

    /**
     * Đăng ký sự kiện
     */
    private void registerEvent() {
        // The two print buttons lead to the same doPrintInvoice. Either one may be absent from the
        // phone or tablet layout, hence the null checks.
        if (btnPrintInvoice != null) {
            btnPrintInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tapped view is passed to MISACommon.disableViewTemporarily before
                        // the print flow starts.
                        MISACommon.disableViewTemporarily(v);
                        doPrintInvoice();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        if (btnPrint != null) {
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        doPrintInvoice();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        }
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        if (getActivity() != null) {
                            // Back navigation is handed to the host activity and is skipped once
                            // the fragment is detached.
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Thực hiện in hóa đơn
     */
    private void doPrintInvoice() {
        try {
            // checkPrintSetting both validates and reassigns mPrintInfo, which the dialog path
            // below relies on. It returns true for a configured PC hub (kind 2) or for a usable
            // Wi-Fi or Bluetooth connection.
            if (checkPrintSetting()) {
                boolean isPrintVIAPC;
                // The via-PC choice comes from the tablet or the phone preference. When it is set,
                // the dialog path is skipped entirely.
                if (mIsTablet) {
                    isPrintVIAPC = MISACommon.isPrintBillViaPc();
                } else {
                    isPrintVIAPC = MISACommon.isPhonePrintBillViaPc();
                }
                if (isPrintVIAPC) {
                    printInvoiceViaPC();
                    return;
                }
                // The wrapper is rebuilt from the stored response with the same send type as the
                // preview, but it uses the freshly checked mPrintInfo.
                PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
                PrintInfoWrapper mPrintInfoWrapper = new PrintInfoWrapper();
                mPrintInfoWrapper.setPrintInfo(mPrintInfo);
                mPrintInfoWrapper.setInvoice(mBaseVATInvoiceServiceResult.getSAInvoice());
                mPrintInfoWrapper.setListDetail(mBaseVATInvoiceServiceResult.getSAInvoiceDetails());
                mPrintInfoWrapper.setListPayment(mBaseVATInvoiceServiceResult.getSAInvoicePayments());
                mPrintInfoWrapper.setInvoiceCoupon(mBaseVATInvoiceServiceResult.getSAInvoiceCoupon());
                mPrintInfoWrapper.setVATInvoice(mBaseVATInvoiceServiceResult.getVATInfo());
                mPrintInfoWrapper.setSendPrintType(ESendType.SEND_VAT_INVOICE_THAI_MARKET);
                printInvoiceDialog.setupPrint(mPrintInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                    @Override
                    public void onClose(PrintInvoiceDialog dialog) {
                        // The success toast is posted to the UI thread because the callback thread
                        // is not guaranteed. It is skipped when the fragment no longer has an
                        // activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastMessageDialog mMessageDialog = new ToastMessageDialog(getContext(), getString(R.string.printer_lan_msg_print_success));
                                    mMessageDialog.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            // Retry reruns doPrintInvoice from the start, so the printer settings
                            // and connection are checked again before the next attempt.
                            new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                                @Override
                                public void onRetryPrint(RetryPrintDialog dialog) {
                                    try {
                                        dialog.dismiss();
                                        doPrintInvoice();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onSkip(RetryPrintDialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                printInvoiceDialog.setShowCloseButton(true);
                printInvoiceDialog.setHideCancelButton(false);
                printInvoiceDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thực hiện in hóa đơn thông qua phần mềm in hóa đơn
     */
    private void printInvoiceViaPC() {
        // A null print model ends the attempt with no message or retry dialog.
        ObjectPrintSAInvoice mPrintModel = mPresenter.buildPrintInvoiceViaPCParam(mBaseVATInvoiceServiceResult);
        if (mPrintModel == null) {
            return;
        }
        // On success a toast is posted to the UI thread. On error the int code is ignored, and
        // retry calls printInvoiceViaPC directly without going through checkPrintSetting again.
        SAInvoicePrintHelper.printInvoice(mIsTablet, mPrintModel, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMessageDialog mMessageDialog = new ToastMessageDialog(getContext(), getString(R.string.printer_lan_msg_print_success));
                            mMessageDialog.show();
                        }
                    });
                }
            }

            @Override
            public void onResponsePrintError(int i) {
                try {
                    RetryPrintDialog dialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                        @Override
                        public void onRetryPrint(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                                printInvoiceViaPC();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onSkip(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    dialog.show();
                } catch (
                        Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Kiểm tra setting máy in
     *
     * @return true : đã setting / false: chưa setting
     */
    private boolean checkPrintSetting() {
        // First stage: with no saved printer setting for this device type, a setting prompt opens
        // and the result is false, so the PC check and the connection check are skipped.
        boolean result = true;
        mPrintInfo = getPrintInfo();
        if (mIsTablet) {
            if (!MISACommon.hasPrinterSetting()) {
                requireSettingPrinter(mPrintInfo);
                result = false;
            }
        } else {
            if (!MISACommon.hasPhonePrinterSetting()) {
                requirePrintSettingPhone();
                result = false;
            }
        }

        if (result) {
            // Example: a tablet with settings saved, kind 0 and a Wi-Fi printer with an empty
            // IP/MAC gets the Wi-Fi prompt and false. A connection type that is neither Wi-Fi nor
            // Bluetooth gives false with no prompt.
            int kindPrint = 0;
            if (mIsTablet) {
                kindPrint = checkPrintViaPCTablet();
            } else {
                kindPrint = checkPrintViaPCPhone();
            }
            if (kindPrint == 2) {
                //in hóa đơn thông qua phần mềm in hóa đơn
                return true;
            } else if (kindPrint == 1) {
                //app đăng nhập chưa setting phần mềm in hóa đơn
                return false;
            } else {
                //Không in thông qua phần mềm in hóa đơn
                if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
                    if (!TextUtils.isEmpty(mPrintInfo.getIpMac()) && getActivity() != null && CommonHelper.isNetworkConnected(getActivity())) {
                        result = true;
                    } else {
                        requireEnableWifi();
                        result = false;
                    }
                } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    if (BluetoothUtils.isBluetoothEnabled(getContext())) {
                        result = true;
                    } else {
                        requireEnableBluetooth();
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Kiểm tra đã setting phần mềm in hóa đơn chưa?
     *
     * @return 0 - Không in qua phần mềm in hóa đơn / 1 - Chưa setting phần mềm in hóa đơn / 2 - Đã setting
     */
    private int checkPrintViaPCTablet() {
        // Returns 0 when the PC-print permission is missing, no cached bill print info exists, or
        // the order method is not via PC. It returns 2 when the hub ID, port and IP are all
        // non-empty. Otherwise it shows the PC settings confirm on the parent fragment manager and
        // returns 1.
        int result = 0;
        PrintInfoList printInformation = MISACommon.getCachedBillPrintInfo();
        if (!PermissionManager.getInstance().canPrintInvoiceDirectViaPc() || printInformation == null) {
            result = 0;
        } else {
            if (printInformation
                    .getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (!MISACommon.isNullOrEmpty(printInformation.getPrinterHubIPIDPC())
                        && !MISACommon.isNullOrEmpty(printInformation.getPrinterHubPortPC())
                        && !MISACommon.isNullOrEmpty(printInformation.getPrinterHubIPPC())) {
                    result = 2;
                } else {
                    // dialog thiết lập máy in
                    SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(getContext(), getFragmentManager());
                    result = 1;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Kiểm tra đã setting phần mềm in hóa đơn chưa?
     *
     * @return 0 - Không in qua phần mềm in hóa đơn / 1 - Chưa setting phần mềm in hóa đơn / 2 - Đã setting
     */
    private int checkPrintViaPCPhone() {
        // Same rules as the tablet check, applied to the LAN print cache. A partial hub setup here
        // opens the phone printer-setting prompt instead.
        int result = 0;
        PrintInforList printInformation = MISACommon.getLanPrintInfoFromCache();
        if (!PermissionManager.getInstance().canPrintInvoiceDirectViaPc() || printInformation == null) {
            result = 0;
        } else {
            if (printInformation
                    .getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (!MISACommon.isNullOrEmpty(printInformation.getPrinterHubIPIDPC())
                        && !MISACommon.isNullOrEmpty(printInformation.getPrinterHubPortPC())
                        && !MISACommon.isNullOrEmpty(printInformation.getPrinterHubIPPC())) {
                    result = 2;
                } else {
                    // thực hiện điều hướng đến trang cài đặt của app thường(Máy lẻ)
                    requirePrintSettingPhone();
                    result = 1;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * hiển thị dialog setting máy in
     *
     * @param printInfo thông tin in
     */
    private void requireSettingPrinter(final PrintInfo printInfo) {
        try {
            // Confirming opens the print settings screen with the current connection type as an
            // extra. Cancel does nothing, and the print is not resumed afterwards.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int flagClick) {
                    try {
                        Intent intent = new Intent(getContext(), vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int flagClick) {
                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitle(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tablet: the bill print info. Phone: the first entry in the cached LAN list marked selected,
     * with default restaurant info filled in. Null when the cache is missing, no entry is
     * selected, or an exception is logged.
     */
    private PrintInfo getPrintInfo() {
        try {
            if (mIsTablet) {
                return PrintCommon.getBillPrintInfo();
            } else {
                PrintInforList printInfoList = MISACommon.getLanPrintInfoFromCache();
                if (printInfoList == null) {
                    return null;
                }
                List<PrintInfo> list = printInfoList.getPrintInfoList();
                if (list != null && !list.isEmpty()) {
                    for (PrintInfo printInfo : list) {
                        if (printInfo.isSelected()) {
                            printInfo.updateRestaurantInfoDefault();
                            return printInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * hiển thị dialog thông báo chưa bật bluetooth
     */
    private void requireEnableBluetooth() {
        // Confirming asks BluetoothUtils to turn Bluetooth on; nothing is printed until the user
        // presses print again.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int flagClick) {
                BluetoothUtils.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int flagClick) {
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * thiết lập máy in ở phiên bản điện thoại
     */
    private void requirePrintSettingPhone() {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int flagClick) {
                    try {
                        Intent mIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int flagClick) {
                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitle(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị dialog thông báo chưa bật wifi
     */
    private void requireEnableWifi() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int flagClick) {
                // Opens the top-level system Settings screen; printing does not resume on return.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int flagClick) {
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Only changes the stored id; the shown invoice changes on the next loadData.
     */
    public void setRefID(String refID) {
        mRefID = refID;
    }
}
