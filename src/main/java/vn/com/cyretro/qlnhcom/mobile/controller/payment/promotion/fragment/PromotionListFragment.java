/*
 * Shows the payment screen's list of promotions, lets the user tick or untick them, and returns to
 * the hosting PaymentActivity. initViews takes the promotion handler and the promotion list from
 * that activity, clones the invoice info, resets the check marks and fills the adapter, or shows
 * the empty view when there is nothing to list. Each tap reaches onSelectPromotion, which checks
 * the promotion's conditions and asks the handler to apply or remove it. The handler answers
 * through callbacks that set the item's checked state, reload payment data and refresh the list.
 * The promotionChanged flag set there decides whether the accept button asks for confirmation
 * before leaving.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import promotionlimit.PromotionLimitError;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.PromotionPresenter;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.mobile.adapter.PromotionAdapter;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.IPromotionPresenter;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.IPromotionView;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.ViewUtils;

public class PromotionListFragment extends MvpFragmentBase<IPromotionView> implements IPromotionView, PromotionAdapter.IOnSelectPromotion {
    @BindView(R.id.rcvPromotion)
    RecyclerView rcvPromotion;
    Unbinder unbinder;
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    /**
     * Comes from the activity in initViews and stays null if no activity was attached then, in
     * which case onSelectPromotion does nothing.
     */
    private IPromotionHandler promotionHandler;
    private PromotionAdapter promotionAdapter;
    private IPromotionPresenter presenter;
    /**
     * Set on every selection and never cleared in this class; only the accept button reads it.
     */
    private boolean promotionChanged = false;

    /**
     * Leaves the screen the same way as the accept button's direct path: notify-on-back is
     * switched off before the back press, unlike the cancel button.
     */
    private static void goBackAfterConfirm(PaymentActivity activity) {
        activity.setNotifyOnBack(false);
        activity.onBackPressed();
    }

    /**
     * Does nothing when the fragment is detached; the order comes from the activity's getOrder4,
     * and the given listener is what runs once the user confirms.
     */
    private void showConfirmDraftBillDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        if (this.getActivity() != null) {
            Order order = ((PaymentActivity) this.getActivity()).getOrder4();
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true, getString(R.string.confirm_edit_order_draff_bill),
                    getString(R.string.confirm_edit_order_login_draff_bill));
            confirmCancelOrderDialog.setConfirmListener(confirmOrderDialog);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Passes the adapter's current list back to the handler to recompute check marks; any
     * exception is printed and swallowed, so a failure leaves the marks unchanged.
     */
    private void resetPromotionCheckBoxes() {
        try {
            List<Promotion> promotionList = promotionAdapter.getPromotions();
            promotionHandler.resetCheckBoxPromotion(promotionList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IPromotionView getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<IPromotionView> getPresenter() {
        // The presenter is created in initData, so this returns null before that runs, and the
        // cast needs PromotionPresenter to also be a BasePresenter.
        return (BasePresenter<IPromotionView>) presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_promotion_list;
    }

    @Override
    public void onSelectPromotion(Promotion data) {
        try {
            // Set before any check, so even a rejected selection later makes the accept button ask
            // for confirmation when the other conditions hold.
            promotionChanged = true;
            if (promotionHandler != null) {
                // The item's checked state chooses the branch: a checked item is to be applied, an
                // unchecked one removed from the handler.
                if (data.isChecked()) {
                    // Both the general apply check and the invoice-detail condition must hold; if
                    // either fails, the else branch unticks the item without calling
                    // applyPromotion.
                    boolean canApplied = promotionHandler.checkPromotionCanApply(data, true);
                    boolean detailConditionMet = promotionHandler.checkSAInvoiceDetailCondition(data, true);

                    if (canApplied && detailConditionMet) {
                        // The callbacks may fire later, after a dialog is answered, so each one
                        // sets the item state and refreshes the list itself; the reload and
                        // refresh after this call also run as soon as it returns.
                        promotionHandler.applyPromotion(data, false, new IPromotionHandler.IApplyPromotionProcess() {
                            @Override
                            public void unCheckPromotionUnUse() {
                                // Recomputes every check mark from the handler rather than
                                // changing just this item.
                                resetPromotionCheckBoxes();
                                if (getActivity() != null) {
                                    ((PaymentActivity) getActivity()).reloadPaymentData();
                                }
                                promotionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void applyDone() {
                                data.setChecked(true);

                                if (getActivity() != null) {
                                    ((PaymentActivity) getActivity()).reloadPaymentData();
                                }
                                promotionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void unCheckPromotion() {
                                data.setChecked(false);
                                promotionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void showMessageError() {
                                // Shows the not-applicable message, then unticks the item so the
                                // list matches the handler.
                                new ToastMessageDialog(PromotionListFragment.this.getActivity(), PromotionListFragment.this.getString(R.string.take_bill_invoice_not_apply_promotion)).show();

                                data.setChecked(false);
                                promotionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void showDialogConfirmReplace(String messageConfirm, OnClickDialogListener onClickDialogListener) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), messageConfirm, onClickDialogListener);
                                // The confirm dialog title is this fixed literal, not a string
                                // resource.
                                confirmDialog.setTitle("CUKCUK");
                                confirmDialog.show(PromotionListFragment.this.getChildFragmentManager());
                            }

                            @Override
                            public void showPaymentDonateItemPickerDialog(List<PromotionDetailByItem> list, PaymentDonateItemPickerDialog.Listener listener) {
                                PaymentDonateItemPickerDialog dialog = new PaymentDonateItemPickerDialog(list);

                                // The picker receives the handler's current invoice detail list
                                // alongside the promotion's item list.
                                dialog.setInvoiceDetails(promotionHandler.getSAInvoiceDetailList());

                                dialog.setListener(listener);

                                dialog.show(getChildFragmentManager());
                            }

                            @Override
                            public void showMessagePromotionLimitInvalid(PromotionLimitError limitError) {
                                // A null error does nothing, so the item stays ticked.
                                if (limitError != null) {
                                    data.setChecked(false);
                                    promotionAdapter.notifyDataSetChanged();

                                    // Each known limit kind shows its own message filled with its
                                    // limit; for example an InvoiceCountMaxError with limit 5
                                    // shows the invoice-count message with "5". Any other kind
                                    // gets the generic error toast.
                                    if (limitError instanceof PromotionLimitError.InvoiceCountMaxError) {
                                        int maximum = ((PromotionLimitError.InvoiceCountMaxError) limitError).limit;
                                        MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                                                getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(maximum)), false)
                                                .show(getChildFragmentManager(), "MessageDialog");
                                    } else if (limitError instanceof PromotionLimitError.UsedCountMaxError) {
                                        int maximum = ((PromotionLimitError.UsedCountMaxError) limitError).limit;
                                        MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                                                getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(maximum)), false)
                                                .show(getChildFragmentManager(), "MessageDialog");
                                    } else if (limitError instanceof PromotionLimitError.CustomerEmptyError) {
                                        MessageDialog.createWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false)
                                                .show(getChildFragmentManager(), "MessageDialog");
                                    } else {
                                        new ToastMessageDialog(PromotionListFragment.this.getActivity(), PromotionListFragment.this.getString(R.string.common_msg_error)).show();
                                    }
                                }
                            }
                        });
                    } else {
                        // A rejected promotion is unticked without touching the handler; the
                        // reload and refresh below still redraw the row.
                        data.setChecked(false);
                    }
                } else {
                    promotionHandler.removePromotion(data);
                }

                // Runs right after either branch; the apply callbacks may reload again later.
                if (this.getActivity() != null) {
                    ((PaymentActivity) this.getActivity()).reloadPaymentData();
                }

                promotionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unticks only the first promotion whose ID matches, compared with TextUtils.equals so a null
     * ID matches a null promotion ID; the handler is not told. The list is refreshed even without
     * a match, but a null or empty list skips everything.
     */
    public void uncheckPromotionById(String promotionId) {
        try {
            List<Promotion> promotionList = promotionAdapter.getPromotions();
            if (promotionList != null && !promotionList.isEmpty()) {
                for (Promotion promotion : promotionList) {
                    if (TextUtils.equals(promotionId, promotion.getPromotionID())) {
                        promotion.setChecked(false);
                        break;
                    }
                }

                promotionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // getPresenter returns this instance, so it must exist before the presenter is used.
        presenter = new PromotionPresenter();
    }

    @Override
    protected void initViews() {
        try {
            // Binding must come first because rcvPromotion and llEmpty are null until it runs; the
            // returned unbinder is released in onDestroyView.
            unbinder = ButterKnife.bind(this, mRootView);

            promotionAdapter = new PromotionAdapter(this);
            rcvPromotion.setAdapter(promotionAdapter);
            rcvPromotion.setLayoutManager(new LinearLayoutManager(getContext()));

            if (getActivity() != null) {
                PaymentActivity paymentActivity = (PaymentActivity) getActivity();
                promotionHandler = paymentActivity.getPromotionHandler();
                // The invoice info is cloned each time the view is built, before any check marks
                // are reset.
                promotionHandler.cloneInvoiceInfo();
                List<Promotion> promotionList = paymentActivity.getPromotions();

                // With a null or empty list the adapter stays empty and check marks are not reset.
                if (promotionList == null || promotionList.isEmpty()) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    // Check marks are reset before the list goes into the adapter, so the first
                    // drawing shows the handler's state.
                    promotionHandler.resetCheckBoxPromotion(promotionList);

                    promotionAdapter.addAll(promotionList);
                    llEmpty.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in initViews; after this the view fields are null.
        unbinder.unbind();
    }

    @OnClick(R.id.dialog_key_btnAccept)
    public void onDialogKeyBtnAcceptClicked() {
        try {
            // Briefly disables the button so a quick double tap cannot leave the screen twice.
            ViewUtils.disableViewTemporary(dialogKeyBtnAccept);
            if (this.getActivity() != null) {
                PaymentActivity paymentActivity = (PaymentActivity) this.getActivity();
                // Ask for confirmation before leaving when promotions were changed on an order in progress
                if (promotionChanged && !MISACommon.isSkipEditOrderConfirm() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()
                        && paymentActivity.isPaymentInProgress()) {
                    // The lambda keeps paymentActivity; the screen is left only if the dialog
                    // calls the listener, otherwise it stays open.
                    showConfirmDraftBillDialog(() -> goBackAfterConfirm(paymentActivity));
                } else {
                    paymentActivity.setNotifyOnBack(false);
                    paymentActivity.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    public void onDialogKeyBtnCancelClicked() {
        try {
            ViewUtils.disableViewTemporary(dialogKeyBtnCancel);
            if (this.getActivity() != null) {
                PaymentActivity paymentActivity = (PaymentActivity) this.getActivity();
                // Unlike accept, cancel sets notify-on-back to true and never asks for
                // confirmation, even when promotions were changed.
                paymentActivity.setNotifyOnBack(true);
                paymentActivity.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
