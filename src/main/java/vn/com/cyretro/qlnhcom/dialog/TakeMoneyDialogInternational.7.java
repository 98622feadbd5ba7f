package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.RelativePopupWindow;

/**
 * Dialog thanh toán tiền
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private Context context;

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    private SAInvoice invoice;
    PaymentFragment paymentFragment;
    ITakeMoneyDataProvider dataProvider;
    private List<Card> cards;

    private String paymentNote = "";
    private boolean continuousRefNo = false;

    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter adapter;
    private RecycleViewCardAdapter cardAdapter;

    private double amountToPay;

    private CheckBox cbCardPayment;
    private CheckBox cbCashPayment;

    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;

    private LinearLayout containerLayout;
    private LinearLayout cardLayout;
    private TextView amountView;
    private CheckBox cardCheckBox;
    private TextView deliveryPartnerLabel;

    @BindView(vn.com.cyretro.qlnh.com.R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    private PrintInvoiceDialog printInvoiceDialog;

    private void printReturnedItemsViaPc(SAInvoice invoice, final IPrintOrderViaPCListener printOrderViaPCListener) {
        try {
            final ObjectKitchenOrder objectPrint = new ObjectKitchenOrder();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
            final List<OrderDetail> orderDetailRecipesWithStatus = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), orderDetailRecipesWithStatus);
            objectPrint.setOrderMaster(simpleOrder);
            objectPrint.setListOrderDetail(simpleOrderDetails);
            final PrintViaPcProgressDialog printViaPcProgressDialog = new PrintViaPcProgressDialog(getActivity());
            printViaPcProgressDialog.show();
            final List<OrderDetail> invoiceOrderDetailRecipeList = invoice.getOrderDetailRecipesList();
            final boolean isLocalServer = PermissionManager.getInstance().isLocalServer();
            KitchenPrintBusiness.printOrderToCashierPC(objectPrint, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {

                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        for (OrderDetail orderDetail : orderDetailRecipesWithStatus) {
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        boolean isSuccessSaveOrder = SQLiteOrderBL.getInstance().saveOrder(order, orderDetailRecipesWithStatus);
                        if (isSuccessSaveOrder && invoiceOrderDetailRecipeList != null) {
                            List<ReprintHistoryBase> reprintHistoryBaseList = new ArrayList<>();
                            for (OrderDetail invoiceOrderDetailRecipe : invoiceOrderDetailRecipeList) {
                                if (invoiceOrderDetailRecipe.getReprintHistoryBase() != null) {
                                    reprintHistoryBaseList.add(invoiceOrderDetailRecipe.getReprintHistoryBase());
                                }
                            }
                            if (!reprintHistoryBaseList.isEmpty() && !isLocalServer) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList);
                            }
                        }

                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        printViaPcProgressDialog.dismiss();
                        if (printOrderViaPCListener != null) {
                            printOrderViaPCListener.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        printViaPcProgressDialog.dismiss();
                        if (printOrderViaPCListener != null) {
                            printOrderViaPCListener.onPrintFailed();
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void confirmPaymentWithRefNo(final View v) {
        openCashBox();
        if (paymentFragment != null) {
            paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean isSavePayment) {
                    try {
                        if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().isNewInvoiceNoOnEdit()) {
                            //lay ma hoa don hien tai
                            paymentNote = SQLiteOrderBL.getInstance().getInvoiceNo();
                        }
                        continuousRefNo = isSavePayment;
                        saveAndCheckout(v);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        continuousRefNo = true;
                        saveAndCheckout(v);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean b) {

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.handleRefNoConflict();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    v.setEnabled(true);
                }
            });
        }
    }

    private void setDebitLayoutVisible(boolean isVisible) {
        try {
            //neu khong su dung cong no
            if (!isVisible || !MISACommon.dbOptionValues.isUsedPaymentTypeByDebit() || PermissionManager.getInstance().isDebitPaymentRestricted()) {
                //khong cho phep cong no, an tat ca cac paytyp cong no
                containerLayout.setVisibility(View.GONE);
                cbCashPayment.setChecked(false);
            } else {
                //lay ve order
                Order order = dataProvider.getOrder();
                //neu la don giao hang co doi tac giao hang thi an
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    containerLayout.setVisibility(View.GONE);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    final void finishAfterDelay() {
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * xac nhan thanh toan co kem ma hoa don
     */
    private void confirmPaymentAndCheckout(final View v) {
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean isSavePayment) {
                        try {
                            if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().isNewInvoiceNoOnEdit()) {
                                //lay ma hoa don hien tai
                                paymentNote = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                            continuousRefNo = isSavePayment;
                            savePaymentWithRefNo();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            continuousRefNo = true;
                            savePaymentWithRefNo();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean b) {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * an hien card payment
     */
    private void setCardOptionsVisible(boolean isVisible) {
        try {
            if (isVisible) {
                //gan enable true
                cardLayout.setEnabled(true);
                cardLayout.setAlpha(1);

                cardLayout.setClickable(true);
                cardCheckBox.setClickable(true);
                amountView.setClickable(true);
                cardCheckBox.setVisibility(View.VISIBLE);
                amountView.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
            } else {
                cardCheckBox.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                cardCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    final void printInvoiceAndClose(SAInvoice invoice) {
        boolean shouldPrintReturnedItems = invoice.getOrderDetailRecipesList() != null && PermissionManager.getInstance().isPrintReturnedItems() && !paymentFragment.isEditingBill() && !dataProvider.isPaymentParticular();
        if (!shouldPrintReturnedItems) {
            finishAfterDelay();
            return;
        }

        // chon cach in mon tra lai: qua may in hoac qua may tinh thu ngan
        boolean printReturnViaPCOnly = false;
        boolean printReturnViaOutputPrinter = false;
        if (PermissionManager.getInstance().isUseCashierPC()) {
            if (PermissionManager.getInstance().isPrintKitchenViaCashierPC()) {
                if (MISACommon.isPrintKitchenByDevice()) {
                    printReturnViaOutputPrinter = true;
                } else {
                    if (MISACommon.isPrintKitchenByPC()) {
                        printReturnViaPCOnly = true;
                    }
                }
            } else {
                if (MISACommon.hasKitchenPrinter()) {
                    printReturnViaOutputPrinter = true;
                }
            }
        } else {
            if (MISACommon.hasKitchenPrinter()) {
                printReturnViaOutputPrinter = true;
            }
        }

        if (printReturnViaOutputPrinter) {
            final printing.PrintOrderDialog printOrderDialog = printing.PrintOrderDialog.newInstance();
            printOrderDialog.setPrintData(new PrintValueHolder(invoice.getOrderID()));
            printOrderDialog.setListener(new IPrintOrderCompleted() {
                @Override
                public void onPrintCompleted() {
                    try {
                        printOrderDialog.dismiss();
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        printOrderDialog.dismiss();
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
            printOrderDialog.show(getChildFragmentManager());
        } else if (printReturnViaPCOnly) {
            printReturnedItemsViaPc(invoice, new IPrintOrderViaPCListener() {
                @Override
                public void onPrintCompleted() {
                    finishAfterDelay();
                }

                @Override
                public void onPrintFailed() {
                    finishAfterDelay();
                }
            });
        } else {
            finishAfterDelay();
        }
    }

    private void confirmPaymentOnly() {
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean isSavePayment) {
                        try {
                            continuousRefNo = isSavePayment;
                            confirmAndSavePayment();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            continuousRefNo = true;
                            confirmAndSavePayment();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean b) {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void setDeliveryOptionsVisible(boolean isVisible) {
        try {
            //neu co dc doi tac
            if (isVisible) {
                Order order = dataProvider.getOrder();
                //neu don hang la don giao hang
                if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                    //neu co doi tac giao hang => an
                    if (!MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())) {
                        cbCardPayment.setVisibility(View.GONE);
                        deliveryPartnerLabel.setVisibility(View.GONE);
                        cbCardPayment.setChecked(false);
                    } else {
                        cbCardPayment.setVisibility(View.VISIBLE);
                        deliveryPartnerLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    cbCardPayment.setVisibility(View.VISIBLE);
                    deliveryPartnerLabel.setVisibility(View.VISIBLE);
                }
            } else {
                cbCardPayment.setVisibility(View.GONE);
                deliveryPartnerLabel.setVisibility(View.GONE);
                //uncheck o delivery
                cbCardPayment.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * lay du lieu cho the ngan hang
     */
    private void loadBankAccounts() {
        try {
            //lay du lieu tu database
            List<BankAccount> tmpBankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (tmpBankAccounts != null && tmpBankAccounts.size() > 0) {
                if (bankAccounts != null) bankAccounts.clear();
                else
                    bankAccounts = new ArrayList<>();

                bankAccounts.addAll(tmpBankAccounts);
            } else
                bankAccounts = new ArrayList<>();

            bankAccountAdapter.setData(bankAccounts);
        } catch (Exception e) {
            MISACommon.handleException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setData(bankAccounts);
        }
    }

    private void notifyInvoiceCanSave(ILockCouponListener lockCouponListener) {
        if (lockCouponListener != null) {
            lockCouponListener.onSAInvoiceCanSave();
        }
    }


    private void showCurrencyConvertPopup(List<CurrencyConverterModel> datas, double amount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View viewPopup = inflater.inflate(vn.com.cyretro.qlnh.com.R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(viewPopup, (int) getResources().getDimension(vn.com.cyretro.qlnh.com.R.dimen.width_popup_currency_convert), LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView rcvContent = (RecyclerView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = (LinearLayout) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = (LinearLayout) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvConvertCurrencyTitle = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvConvertCurrencyTitle);
            if (!invoice.isReceiveCashWithPromotion()) {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    layoutDeliveryAmount.setVisibility(View.VISIBLE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);

                    tvDeliveryDiscountAmount.setText(MISACommon.formatMoney(invoice.getDeliveryPromotionAmount()));
                    double remainPay = amountToPay - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainCheckout.setText(MISACommon.formatMoney(remainPay >= 0 ? remainPay : 0));

                } else {
                    layoutDeliveryAmount.setVisibility(View.GONE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
                }
            } else {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            }

            if (datas != null && datas.size() > 1) {
                tvConvertCurrencyTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);

                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                CurrencyConverterAdapter adapter = new CurrencyConverterAdapter(getContext(), datas, MISACommon.dbOptionValues.getMainCurrency(), amount);
                rcvContent.setAdapter(adapter);
            } else {
                tvConvertCurrencyTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
