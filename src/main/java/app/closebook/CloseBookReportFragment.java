/*
 * Renders a saved close-of-day summary into a fragment whose row layout each subclass supplies.
 * initView binds the widgets and leaves the no-data text showing. showCloseBook then fills the
 * header totals and builds row views for tax rates and for card, other and debit payments from the
 * detail rows, and shows or hides each section from the sums it collects. showPromotions and
 * showRevenueDish fill the discount and dish-revenue sections separately. Debit rows with a card
 * read the card name on an IO thread; those subscriptions sit in a shared CompositeDisposable that
 * the next showCloseBook call and onDestroyView clear.
 */
package app.closebook;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import base.BaseFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.ClosingDetailType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.object.PromotionCloseBook;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Abstract base for the close-book report screens. initView must run before any show method,
 * because each show method uses the bound views directly. The show methods may be called again to
 * redraw, and each clears the rows it builds before adding new ones.
 */
public abstract class CloseBookReportFragment extends BaseFragment {
    private TextView fromDate;
    private TextView firstRefNo;
    private TextView toDate;
    private TextView lastRefNo;
    private TextView totalRevenueBeforeTax;
    private TextView totalTaxAmount;
    private TextView totalRevenueAfterTax;
    private TextView computerName;

    private TextView rawMoneyBeforeTax;
    private TextView rawMoneyTaxAmount;
    private TextView rawMoneyAfterTax;

    private TextView cardBeforeTax;
    private TextView cardTaxAmount;
    private TextView cardAfterTax;

    private TextView otherBeforeTax;
    private TextView otherTaxAmount;
    private TextView otherAfterTax;

    private TextView revenueDish;

    private TextView totalCancel;
    private TextView totalCancelAmount;
    private TextView totalInvoiceCancel;
    private TextView totalInvoiceCancelAmount;
    private TextView totalOrderCancel;
    private TextView totalOrderCancelAmount;
    private TextView totalDishCancel;
    private TextView totalDishCancelAmount;
    private TextView totalDiscount;
    private TextView totalDiscountAmount;

    private LinearLayout taxContainer;

    private TextView discountAmount;
    private TextView serviceAmount;
    private TextView deliveryAmount;

    private TextView totalRoundMoney;

    private TextView totalInvoice;
    private TextView numberOfInvoice;

    private TextView totalDebitAmount;

    private LinearLayout cardContainer;

    private LinearLayout otherContainer;

    private LinearLayout discountContainer;

    private TextView noDataText;

    private LinearLayout contentLayout;

    private LinearLayout rawMoneyContainer;
    private LinearLayout cancelContainer;

    private LinearLayout cardTitleContainer;
    private LinearLayout otherTitleContainer;

    private LinearLayout saInvoiceCancelContainer;
    private LinearLayout orderCancelContainer;
    private LinearLayout dishCancelContainer;

    private LinearLayout discountTitleContainer;

    private LinearLayout debitContainer;

    private LinearLayout taxTotalContainer;

    private LinearLayout debitTitleContainer;
    private LinearLayout revenueDishContainer;
    private LinearLayout revenueDiscountContainer;
    private LinearLayout revenueServiceContainer;
    private LinearLayout revenueDeliveryContainer;
    private LinearLayout roundMoneyContainer;
    /**
     * Holds the CloseBookBase passed to the most recent showCloseBook call; it is assigned nowhere
     * else.
     */
    private CloseBookBase closeBook;


    /**
     * Holds the card-name lookups that showCloseBook starts. Clearing it disposes them, so a
     * lookup that finishes late never adds a row to a container that was rebuilt or destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Report totals kept between calls. Each one is overwritten, not added to: roundMoneyTotal,
     * deliveryTotal, serviceTotal and taxTotal by showCloseBook (only when many VAT rates are
     * off), promotionTotal by showPromotions, and revenueDishAmount by showRevenueDish. If several
     * detail rows of one type arrive, the last row wins.
     */
    private double revenueTotal = 0, revenueDishAmount = 0, promotionTotal = 0, deliveryTotal = 0, serviceTotal = 0, taxTotal = 0, roundMoneyTotal = 0;

    /**
     * Looks up the card name for a detail row with a parameterised query on the current database.
     * It returns the CardName column of the first matching row, or an empty string when no row
     * matches. It is static and touches no views, so showCloseBook can run it on the io scheduler.
     * It is only called for rows whose card ID is not null.
     */
    private static String getCardName(CloseBookDetailBase detailBase) {
        Cursor cursor = MyApplication.getInstance().getDao().getCurrentDatabase().rawQuery("SELECT CardName FROM Card " +
                "WHERE CardID = ?", new String[]{String.valueOf(detailBase.getCardID())});
        // moveToFirst is false when the query returns no rows. The cursor is closed on both paths
        // before returning.
        if (cursor.moveToFirst()) {
            String cardName = cursor.getString(0);
            cursor.close();
            return cardName;
        }
        cursor.close();
        return "";
    }

    /**
     * Runs on the main thread as the subscriber of a card-name lookup. Cash debit rows are added
     * while the loop runs, and card rows only arrive after it, in the order their lookups finish.
     * So card rows follow the other debit rows and their order can vary from one call to the next.
     */
    private void setTextAndAddView(TextView textView, View view, String text) {
        textView.setText(text);
        debitContainer.addView(view);
    }

    @Override
    public void onDestroyView() {
        // The lookups are disposed before the view is torn down, so none can call addView on a
        // destroyed container. clear, unlike dispose, keeps the composite usable for the next view
        // this fragment creates.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Binds every field that the show methods use to its view in the inflated layout. The show
     * methods assume this has run, because each one uses these fields without a null check.
     */
    @Override
    public void initView(View view) {
        fromDate = view.findViewById(R.id.tvFromDate);

        firstRefNo = view.findViewById(R.id.tvFirstRefNo);

        toDate = view.findViewById(R.id.tvToDate);

        lastRefNo = view.findViewById(R.id.tvLastRefNo);

        totalRevenueBeforeTax = view.findViewById(R.id.tvTotalRevenueBeforeTax);

        totalTaxAmount = view.findViewById(R.id.tvTotalTaxAmount);

        totalRevenueAfterTax = view.findViewById(R.id.tvTotalRevenueAfterTax);

        rawMoneyBeforeTax = view.findViewById(R.id.tvRawMoneyBeforeTax);

        rawMoneyTaxAmount = view.findViewById(R.id.tvRawMoneyTaxAmount);

        rawMoneyAfterTax = view.findViewById(R.id.tvRawMoneyAfterTax);

        cardBeforeTax = view.findViewById(R.id.tvCardBeforeTax);

        cardTaxAmount = view.findViewById(R.id.tvCardTaxAmount);

        cardAfterTax = view.findViewById(R.id.tvCardAfterTax);

        otherBeforeTax = view.findViewById(R.id.tvOtherBeforeTax);

        otherTaxAmount = view.findViewById(R.id.tvOtherTaxAmount);

        otherAfterTax = view.findViewById(R.id.tvOtherAfterTax);

        totalCancel = view.findViewById(R.id.tvTotalCancel);

        totalCancelAmount = view.findViewById(R.id.tvTotalCancelAmount);

        totalInvoiceCancel = view.findViewById(R.id.tvTotalInvoiceCancel);

        totalInvoiceCancelAmount = view.findViewById(R.id.tvTotalInvoiceCancelAmout);

        totalOrderCancel = view.findViewById(R.id.tvTotalOrderCancel);

        totalOrderCancelAmount = view.findViewById(R.id.tvTotalOrderCancelAmout);

        totalDishCancel = view.findViewById(R.id.tvTotalDishCancel);

        totalDishCancelAmount = view.findViewById(R.id.tvTotalDishCancelAmout);

        totalDiscount = view.findViewById(R.id.tvTotalDiscount);

        totalDiscountAmount = view.findViewById(R.id.tvTotalDiscountAmount);

        totalInvoice = view.findViewById(R.id.tvTotalInvoice);

        numberOfInvoice = view.findViewById(R.id.tvNumberOfInvoice);

        computerName = view.findViewById(R.id.tvComputerName);

        revenueDish = view.findViewById(R.id.tvRevenueDish);

        discountAmount = view.findViewById(R.id.tvDiscountAmount);

        serviceAmount = view.findViewById(R.id.tvServiceAmount);

        deliveryAmount = view.findViewById(R.id.tvDeliveryAmount);

        totalRoundMoney = view.findViewById(R.id.tvTotalRoundMoney);

        taxContainer = view.findViewById(R.id.llTax);

        cardContainer = view.findViewById(R.id.llCard);

        otherContainer = view.findViewById(R.id.llOther);

        discountContainer = view.findViewById(R.id.llDiscount);

        noDataText = view.findViewById(R.id.tvNoData);

        contentLayout = view.findViewById(R.id.llContent);

        rawMoneyContainer = view.findViewById(R.id.llRawMoney);

        cancelContainer = view.findViewById(R.id.llCancel);

        cardTitleContainer = view.findViewById(R.id.llCardTitle);

        otherTitleContainer = view.findViewById(R.id.llOtherTitle);

        saInvoiceCancelContainer = view.findViewById(R.id.llSAInvoiceCancel);

        orderCancelContainer = view.findViewById(R.id.llOrderCancel);

        dishCancelContainer = view.findViewById(R.id.llDishCancel);

        discountTitleContainer = view.findViewById(R.id.llDiscountTitle);

        totalDebitAmount = view.findViewById(R.id.tvTotalDebitAmount);

        debitContainer = view.findViewById(R.id.llDebit);

        taxTotalContainer = view.findViewById(R.id.llTaxTotal);

        debitTitleContainer = view.findViewById(R.id.llDebitTitle);

        revenueDishContainer = view.findViewById(R.id.llRevenueDish);

        revenueDiscountContainer = view.findViewById(R.id.llRevenueDiscount);

        revenueServiceContainer = view.findViewById(R.id.llRevenueService);

        revenueDeliveryContainer = view.findViewById(R.id.llRevenueDelivery);

        roundMoneyContainer = view.findViewById(R.id.llRoundMoney);

        // The screen starts in the no-data state. Only a showCloseBook call that reaches its end
        // without an exception switches to the content layout.
        noDataText.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the report from a header and its detail rows. Header fields are written first. A
     * single pass over the details then builds rows and adds amounts into local accumulators, and
     * the accumulated sums decide which sections are visible. Everything runs inside one try
     * block, so an exception is logged and the rest of the steps are skipped, which leaves the
     * screen partly filled. The list must not be null; a null list fails at the loop and is logged
     * like any other error.
     */
    public void showCloseBook(CloseBookBase closeBook, List<CloseBookDetailBase> listCloseBookDetail) {
        try {
            // Containers are cleared first so that calling this again does not stack duplicate
            // rows. Card-name lookups still pending from an earlier call are cancelled first.
            disposables.clear();
            // Only the four containers that this method fills are emptied here. discountContainer
            // is emptied by showPromotions.
            taxContainer.removeAllViews();
            cardContainer.removeAllViews();
            otherContainer.removeAllViews();
            debitContainer.removeAllViews();

            this.closeBook = closeBook;

            Date underFromDate = closeBook.getFromDate();
            // Date and time come from two separate formatters and are joined with a space. The
            // to-date below is built the same way.
            fromDate.setText(DateTimeUtils.formatDateWithPattern(underFromDate) + " " + DateTimeUtils.formatWithConfiguredPattern(underFromDate));

            Date underToDate = closeBook.getToDate();
            toDate.setText(DateTimeUtils.formatDateWithPattern(underToDate) + " " + DateTimeUtils.formatWithConfiguredPattern(underToDate));

            firstRefNo.setText(closeBook.getFirstRefNo());

            lastRefNo.setText(closeBook.getLastRefNo());

            numberOfInvoice.setText(MISACommon.formatQuantity(closeBook.getTotalSAInvoice()));

            computerName.setText(closeBook.getComputerName());

            // The pre-tax total is written only when many VAT rates apply. Otherwise the view
            // keeps whatever text it already had.
            if (PermissionManager.getInstance().isManyVATRateApplied())
                totalRevenueBeforeTax.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalRevenuePreTaxAmount()));

            // When many VAT rates are off, a detail row of type 20 later overwrites this header
            // value with that row's tax amount.
            totalTaxAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalTaxAmount()));

            totalRevenueAfterTax.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalRevenueAfterTaxAmount()));

            // These accumulators are local to each call, so totals never carry over between calls.
            // After the loop they decide whether the cash, card, other and debit sections are
            // shown.
            double rawMoneyAfterTaxAmount = 0;

            double rawMoneyBeforeTaxAmount = 0;

            double rawMoneyTaxAmountValue = 0;

            double cardAfterTaxAmount = 0;

            double cardBeforeTaxAmount = 0;

            double cardTaxAmountValue = 0;

            double otherBeforeTaxAmount = 0;

            double otherTaxAmountValue = 0;

            double otherAfterTaxAmount = 0;

            double debitAfterTaxAmount = 0;


            // Only CLOSE_DETAIL_DAY rows feed the payment groups and the tax-rate rows. Every row,
            // whatever its type, is also checked by the many-VAT-off block at the bottom of the
            // loop.
            for (CloseBookDetailBase item : listCloseBookDetail) {
                if (item.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue()) {
                    InvoicePaymentType paymentType = null;
                    // Only codes 1 to 6 map to a payment type. Any other code, including 0 (used
                    // by tax-rate rows) and -2 (used by debit rows), leaves paymentType null. A
                    // null paymentType matches none of the cash, card or other branches, so those
                    // rows are never counted twice.
                    switch (item.getPaymentType()) {
                        case 1:
                            paymentType = InvoicePaymentType.CASH;
                            break;
                        case 2:
                            paymentType = InvoicePaymentType.CARD;
                            break;
                        case 3:
                            paymentType = InvoicePaymentType.DEBIT;
                            break;
                        case 4:
                            paymentType = InvoicePaymentType.VOUCHER;
                            break;
                        case 5:
                            paymentType = InvoicePaymentType.PREPAY;
                            break;
                        case 6:
                            paymentType = InvoicePaymentType.MEMBERSHIP;
                            break;
                    }

                    double beforeTax = item.getRevenuePreTaxAmount();

                    double taxAmountValue = item.getTaxAmount();
                    double afterTax = item.getRevenueAfterTaxAmount();

                    if (PermissionManager.getInstance().isManyVATRateApplied()) {
                        // A tax-rate row is drawn only for rows with sort order 1 and payment type
                        // 0. Its amounts are not added to any payment group.
                        if (item.getSortOrder() == 1 && item.getPaymentType() == 0) {
                            // Inflating with the container as parent but attachToRoot set to false
                            // gives the row the container's layout params without adding it yet.
                            // addView adds it once the text is set.
                            View view = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), taxContainer, false);
                            TextView tvName = view.findViewById(R.id.tvName);
                            TextView tvPreTax = view.findViewById(R.id.tvPreTax);
                            TextView tvTax = view.findViewById(R.id.tvTax);
                            TextView tvAfterTax = view.findViewById(R.id.tvAfterTax);

                            if (item.getTaxRate() == null) {
                                tvName.setText(getString(R.string.close_book_day_no_tax));
                            } else {
                                // The label is the tax rate formatted as a quantity followed by "
                                // %". A row with a null rate uses the no-tax string instead.
                                tvName.setText(MISACommon.formatQuantity(item.getTaxRate()) + " %");
                            }

                            tvPreTax.setText(MISACommon.formatAmountWithMinDigits(beforeTax));
                            tvTax.setText(MISACommon.formatAmountWithMinDigits(taxAmountValue));
                            tvAfterTax.setText(MISACommon.formatAmountWithMinDigits(afterTax));

                            taxContainer.addView(view);
                        }
                    }

                    // Cash rows only add to the sums; they get no row view of their own. The
                    // single cash line is filled after the loop.
                    if (paymentType == InvoicePaymentType.CASH) {
                        rawMoneyBeforeTaxAmount += beforeTax;
                        rawMoneyTaxAmountValue += taxAmountValue;
                        rawMoneyAfterTaxAmount += afterTax;
                    }

                    // Each card row gets its own view and also adds to the card totals. For
                    // example, card rows of 100 and 50 after tax give two rows in cardContainer
                    // and a card total of 150.
                    if (paymentType == InvoicePaymentType.CARD) {
                        cardBeforeTaxAmount += beforeTax;
                        cardTaxAmountValue += taxAmountValue;
                        cardAfterTaxAmount += afterTax;

                        item.getQuantity();

                        View view = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), cardContainer, false);

                        TextView tvName = view.findViewById(R.id.tvName);
                        TextView tvPreTax = view.findViewById(R.id.tvPreTax);
                        TextView tvTax = view.findViewById(R.id.tvTax);
                        TextView tvAfterTax = view.findViewById(R.id.tvAfterTax);

                        tvName.setText(item.getPaymentName());
                        if (PermissionManager.getInstance().isManyVATRateApplied())
                            tvPreTax.setText(MISACommon.formatAmountWithMinDigits(beforeTax));
                        tvTax.setText(MISACommon.formatAmountWithMinDigits(taxAmountValue));
                        tvAfterTax.setText(MISACommon.formatAmountWithMinDigits(afterTax));

                        cardContainer.addView(view);
                    }

                    // Debit, voucher, prepay and membership rows all add to one "other" total.
                    // Each one still gets its own row, labelled by the inner switch.
                    if (paymentType == InvoicePaymentType.DEBIT || paymentType == InvoicePaymentType.VOUCHER || paymentType == InvoicePaymentType.PREPAY || paymentType == InvoicePaymentType.MEMBERSHIP) {
                        otherBeforeTaxAmount += beforeTax;
                        otherTaxAmountValue += taxAmountValue;
                        otherAfterTaxAmount += afterTax;

                        item.getQuantity();

                        View view = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), otherContainer, false);

                        TextView tvName = view.findViewById(R.id.tvName);
                        TextView tvPreTax = view.findViewById(R.id.tvPreTax);
                        TextView tvTax = view.findViewById(R.id.tvTax);
                        TextView tvAfterTax = view.findViewById(R.id.tvAfterTax);

                        if (PermissionManager.getInstance().isManyVATRateApplied())
                            tvPreTax.setText(MISACommon.formatAmountWithMinDigits(beforeTax));
                        tvTax.setText(MISACommon.formatAmountWithMinDigits(taxAmountValue));
                        tvAfterTax.setText(MISACommon.formatAmountWithMinDigits(afterTax));

                        int messageId;
                        switch (paymentType) {
                            case DEBIT:
                                messageId = R.string.close_book_day_debit;
                                break;

                            case VOUCHER:
                                messageId = R.string.close_book_day_voucher;
                                break;

                            case PREPAY:
                                messageId = R.string.close_book_day_prepay;
                                break;

                            case MEMBERSHIP:
                                messageId = R.string.close_book_day_membership;
                                break;

                            default:
                                messageId = R.string.close_book_day_other;
                                break;
                        }

                        tvName.setText(getString(messageId));
                        otherContainer.addView(view);
                    }

                    // Rows with payment type -2 add only their after-tax amount to the debit
                    // total. Their rows show only that column. The pre-tax and tax columns are
                    // left as the row layout provides them.
                    if (item.getPaymentType() == -2) {
                        debitAfterTaxAmount += afterTax;

                        View view = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), debitContainer, false);

                        TextView tvName = view.findViewById(R.id.tvName);
                        TextView tvPreTax = view.findViewById(R.id.tvPreTax);
                        TextView tvTax = view.findViewById(R.id.tvTax);
                        TextView tvAfterTax = view.findViewById(R.id.tvAfterTax);

                        tvAfterTax.setText(MISACommon.formatAmountWithMinDigits(afterTax));

                        // Rows without a card ID get the raw-money label and are added straight
                        // away. Rows with a card ID are added later, once their name lookup
                        // returns.
                        if (item.getCardID() == null) {
                            tvName.setText(getString(R.string.close_book_day_raw_money));

                            debitContainer.addView(view);
                        } else {
                            // Card name is read from the database off the main thread, then the row is added
                            Disposable disposable = Single.fromCallable(() -> getCardName(item))
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                            text -> setTextAndAddView(tvName, view, text)
                                    );

                            // Registering the lookup lets a later showCloseBook call or
                            // onDestroyView cancel it before it adds its row.
                            disposables.add(disposable);
                        }
                    }
                }

                // When many VAT rates are off, single-value lines are taken from rows of the
                // rounding type, the service-delivery type, and types 21 and 20. Each one sets its
                // label and field, and hides its line when the value is zero. If no row of a type
                // is present, that line keeps the visibility it had before.
                if (!PermissionManager.getInstance().isManyVATRateApplied()) {
                    if (item.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_ROUNDING.getValue()) {
                        totalRoundMoney.setText(MISACommon.formatAmountWithMinDigits(item.getRevenueAfterTaxAmount()));
                        roundMoneyTotal = item.getRevenueAfterTaxAmount();


                        // The test is != 0, so a negative value still shows its line. For example,
                        // a rounding row of -200 is shown, whereas the payment sections below test
                        // > 0 and hide negative totals.
                        if (item.getRevenueAfterTaxAmount() != 0) {
                            roundMoneyContainer.setVisibility(View.VISIBLE);
                        } else {
                            roundMoneyContainer.setVisibility(View.GONE);
                        }
                    } else if (item.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_SERVICE_DELIVERY.getValue()) {
                        deliveryAmount.setText(MISACommon.formatAmountWithMinDigits(item.getRevenueAfterTaxAmount()));
                        deliveryTotal = item.getRevenueAfterTaxAmount();

                        if (item.getRevenueAfterTaxAmount() != 0) {
                            revenueDeliveryContainer.setVisibility(View.VISIBLE);
                        } else {
                            revenueDeliveryContainer.setVisibility(View.GONE);
                        }
                    } else if (item.getCloseBookDetailType() == 21) {
                        serviceAmount.setText(MISACommon.formatAmountWithMinDigits(item.getRevenueAfterTaxAmount()));
                        serviceTotal = item.getRevenueAfterTaxAmount();

                        if (item.getRevenueAfterTaxAmount() != 0) {
                            revenueServiceContainer.setVisibility(View.VISIBLE);
                        } else {
                            revenueServiceContainer.setVisibility(View.GONE);
                        }
                    } else if (item.getCloseBookDetailType() == 20) {
                        // This replaces the header tax total written before the loop and fills the
                        // tax-total line.
                        totalTaxAmount.setText(MISACommon.formatAmountWithMinDigits(item.getTaxAmount()));
                        taxTotal = item.getTaxAmount();

                        if (item.getTaxAmount() != 0) {
                            taxTotalContainer.setVisibility(View.VISIBLE);
                        } else {
                            taxTotalContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A section is shown only when its after-tax sum is positive, so a zero or
            // net-negative sum hides it. The pre-tax columns are filled only when many VAT rates
            // apply.
            if (rawMoneyAfterTaxAmount > 0) {
                rawMoneyContainer.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isManyVATRateApplied())
                    rawMoneyBeforeTax.setText(MISACommon.formatAmountWithMinDigits(rawMoneyBeforeTaxAmount));
                rawMoneyTaxAmount.setText(MISACommon.formatAmountWithMinDigits(rawMoneyTaxAmountValue));
                rawMoneyAfterTax.setText(MISACommon.formatAmountWithMinDigits(rawMoneyAfterTaxAmount));
            } else {
                rawMoneyContainer.setVisibility(View.GONE);
            }

            if (cardAfterTaxAmount > 0) {
                cardTitleContainer.setVisibility(View.VISIBLE);
                cardContainer.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isManyVATRateApplied())
                    cardBeforeTax.setText(MISACommon.formatAmountWithMinDigits(cardBeforeTaxAmount));
                cardTaxAmount.setText(MISACommon.formatAmountWithMinDigits(cardTaxAmountValue));
                cardAfterTax.setText(MISACommon.formatAmountWithMinDigits(cardAfterTaxAmount));
            } else {
                cardTitleContainer.setVisibility(View.GONE);
                cardContainer.setVisibility(View.GONE);
            }

            if (otherAfterTaxAmount > 0) {
                otherTitleContainer.setVisibility(View.VISIBLE);
                otherContainer.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isManyVATRateApplied())
                    otherBeforeTax.setText(MISACommon.formatAmountWithMinDigits(otherBeforeTaxAmount));
                otherTaxAmount.setText(MISACommon.formatAmountWithMinDigits(otherTaxAmountValue));
                otherAfterTax.setText(MISACommon.formatAmountWithMinDigits(otherAfterTaxAmount));
            } else {
                otherTitleContainer.setVisibility(View.GONE);
                otherContainer.setVisibility(View.GONE);
            }

            // The debit section shows only the after-tax total. Card rows that arrive later are
            // added into this container, which is already visible or hidden by then.
            if (debitAfterTaxAmount > 0) {
                debitContainer.setVisibility(View.VISIBLE);
                debitTitleContainer.setVisibility(View.VISIBLE);
                totalDebitAmount.setText(MISACommon.formatAmountWithMinDigits(debitAfterTaxAmount));
            } else {
                debitContainer.setVisibility(View.GONE);
                debitTitleContainer.setVisibility(View.GONE);
            }

            // The cancel blocks read the header counts only. Each block is shown when its count is
            // positive, whatever its amount is.
            if (closeBook.getTotalCancelQuantity() > 0) {
                cancelContainer.setVisibility(View.VISIBLE);
                totalCancel.setText(MISACommon.formatQuantity(closeBook.getTotalCancelQuantity()));
                totalCancelAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalCancelAmount()));
            } else {
                cancelContainer.setVisibility(View.GONE);
            }

            if (closeBook.getTotalSAInvoiceCancel() > 0) {
                saInvoiceCancelContainer.setVisibility(View.VISIBLE);
                totalInvoiceCancel.setText(MISACommon.formatQuantity(closeBook.getTotalSAInvoiceCancel()));
                totalInvoiceCancelAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalSAInvoiceCancelAmount()));
            } else {
                saInvoiceCancelContainer.setVisibility(View.GONE);
            }

            if (closeBook.getTotalOrderCancel() > 0) {
                orderCancelContainer.setVisibility(View.VISIBLE);
                totalOrderCancel.setText(MISACommon.formatQuantity(closeBook.getTotalOrderCancel()));
                totalOrderCancelAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalOrderCancelAmount()));
            } else {
                orderCancelContainer.setVisibility(View.GONE);
            }

            if (closeBook.getTotalBookingCancel() > 0) {
                dishCancelContainer.setVisibility(View.VISIBLE);
                totalDishCancel.setText(MISACommon.formatQuantity(closeBook.getTotalBookingCancel()));
                // This amount is formatted like the other cancel amounts.
                totalDishCancelAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalBookingCancelAmount()));
            } else {
                dishCancelContainer.setVisibility(View.GONE);
            }

            // The invoice count is shown in two places, here and in numberOfInvoice near the top.
            totalInvoice.setText(MISACommon.formatQuantity(closeBook.getTotalSAInvoice()));

            // This is reached only when nothing above threw, so a failed call leaves the earlier
            // visibility unchanged.
            noDataText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the discount rows, one per promotion. The tvPreTax column holds the use count, and
     * the tax column is left as the layout provides it. Counts are added into an int and amounts
     * into a double. The section is shown when the total count is positive, whatever the amounts
     * are. For example, counts 2 and 3 with amounts 50000 and 20000 show "5" and 70000.
     * requireContext throws when the fragment is detached, and that is logged like a null list.
     */
    public void showPromotions(List<PromotionCloseBook> listPromotions) {
        try {

            discountContainer.removeAllViews();
            int totalDiscountAmountValue = 0;
            double totalAmountValue = 0;
            for (PromotionCloseBook promotionCloseBook : listPromotions) {
                View view = LayoutInflater.from(requireContext()).inflate(getItemLayoutId(), discountContainer, false);

                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvPreTax = view.findViewById(R.id.tvPreTax);
                TextView tvTax = view.findViewById(R.id.tvTax);
                TextView tvAfterTax = view.findViewById(R.id.tvAfterTax);

                tvName.setText(promotionCloseBook.getPromotionName());

                tvPreTax.setText(String.valueOf(promotionCloseBook.getPromotionCount()));

                tvAfterTax.setText(MISACommon.formatAmountWithMinDigits(promotionCloseBook.getPromotionAmount()));

                discountContainer.addView(view);
                totalAmountValue += promotionCloseBook.getPromotionAmount();
                totalDiscountAmountValue += promotionCloseBook.getPromotionCount();
            }
            // A total count of zero hides the section and resets promotionTotal, even if some
            // amounts are not zero.
            if (totalDiscountAmountValue > 0) {
                discountTitleContainer.setVisibility(View.VISIBLE);
                discountContainer.setVisibility(View.VISIBLE);

                // The revenue-discount line exists only when many VAT rates are off. When they
                // apply, its visibility is left untouched in both branches.
                if (!PermissionManager.getInstance().isManyVATRateApplied()) {
                    revenueDiscountContainer.setVisibility(View.VISIBLE);

                    discountAmount.setText(MISACommon.formatAmountWithMinDigits(totalAmountValue));
                }

                totalDiscount.setText(String.valueOf(totalDiscountAmountValue));

                totalDiscountAmount.setText(MISACommon.formatAmountWithMinDigits(totalAmountValue));
                promotionTotal = totalAmountValue;
            } else {
                promotionTotal = 0;
                discountTitleContainer.setVisibility(View.GONE);
                discountContainer.setVisibility(View.GONE);

                if (!PermissionManager.getInstance().isManyVATRateApplied()) {
                    revenueDiscountContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing when many VAT rates apply. Otherwise it reads the "DishAmount" entry. A missing
     * entry or zero hides the dish line and resets revenueDishAmount, and any other value,
     * including a negative one, shows it.
     */
    public void showRevenueDish(Map<String, Double> mapRevenueDish) {
        try {
            if (!PermissionManager.getInstance().isManyVATRateApplied()) {
                Double dishAmountTotal = mapRevenueDish.get("DishAmount");

                // The null check comes first, so the comparison with 0 never unboxes a null
                // Double.
                if (dishAmountTotal != null && dishAmountTotal != 0) {
                    revenueDishContainer.setVisibility(View.VISIBLE);
                    revenueDish.setText(MISACommon.formatAmountWithMinDigits(dishAmountTotal));
                    revenueDishAmount = dishAmountTotal;
                } else {
                    revenueDishContainer.setVisibility(View.GONE);
                    revenueDishAmount = 0;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Layout inflated for each report row
    abstract int getItemLayoutId();
}
