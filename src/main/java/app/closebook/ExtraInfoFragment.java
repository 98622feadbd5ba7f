/*
 * Fills a close-book extra-information panel from a list of close-book detail rows. initView binds
 * every widget by id and starts with the no-data message shown and the content hidden.
 * showCloseBookDetails resets the figures to zero and walks the rows once, branching on each row's
 * detail type: it sets revenue per order type and per material, sums tip and voucher money, and
 * adds one tip row per payment card. Only at its end does it swap the no-data message for the
 * content. showRevenueByOrderType fills the three order-type sales counts separately, and both
 * show methods rely on fields that initView sets, so it must run first.
 */
package app.closebook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import base.BaseFragment;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CardType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;

/**
 * Subclasses give only the layout, so each layout must define every id looked up in initView; a
 * missing id leaves that field null and its first use throws.
 */
public abstract class ExtraInfoFragment extends BaseFragment {

    private TextView atRestaurantSales; //Doanh số tại quầy
    private TextView atRestaurantPreTax; //Doanh thu chưa thuế tại quầy
    private TextView atRestaurantTax;//Thuế tại quầy
    private TextView atRestaurantAfterTax;//Doanh thu sau thuế tại quầy
    private TextView takeAwaySales; //Doanh số mang về
    private TextView takeAwayPreTax;//Doanh thu mang về chưa thuế
    private TextView takeAwayTax;//Thuế mang về
    private TextView takeAwayAfterTax;//Doanh thu mang về sau thuế
    private TextView deliverySales;//Doanh số giao hàng tận nơi
    private TextView deliveryPreTax;//Doanh thu chưa thuế giao hàng tận nơi
    private TextView deliveryTax;//Thuế giao hàng tận nơi
    private TextView deliveryAfterTax;//Doanh thu sau thuế giao hàng tận nơi
    /**
     * Food, drink and other figures are filled only from type-3 rows, chosen by the row's payment
     * type 1, 2 or 3.
     */
    private TextView foodSales;
    private TextView foodPreTax;
    private TextView foodTax;
    private TextView foodAfterTax;
    private TextView drinkSales;
    private TextView drinkPreTax;
    private TextView drinkTax;
    private TextView drinkAfterTax;
    private TextView otherSales;
    private TextView otherPreTax;
    private TextView otherTax;
    private TextView otherAfterTax;
    private TextView totalTipMoney;//Tổng tiền tip
    /**
     * Card and raw-money parts of the tip total; see the deduction after the row loop.
     */
    private TextView cardTipAmount;
    private TextView rawMoneyTipAmount;
    private TextView numberOfCard;
    private TextView noDataView;
    private LinearLayout contentLayout;
    /**
     * Containers rebuilt on each showCloseBookDetails call: per-card tip rows go to the first for
     * the common card type and to the second for any other card type.
     */
    private LinearLayout detailTipCardLayout;
    private LinearLayout detailTipOtherLayout;
    private LinearLayout voucherCardLayout;
    /**
     * Sums of detail types 25 and 24 respectively, displayed with the quantity formatter rather
     * than the amount one.
     */
    private TextView issueMoneyAmount;//Issue money
    private TextView useMoneyAmount;//Use money

    @Override
    public void initView(View view) {
        this.atRestaurantSales = view.findViewById(R.id.tvSAInvoiceAtRestaurant);
        this.atRestaurantPreTax = view.findViewById(R.id.tvSAInvoiceAtRestaurantPreTax);
        this.atRestaurantTax = view.findViewById(R.id.tvSAInvoiceAtRestaurantTaxAmount);
        this.atRestaurantAfterTax = view.findViewById(R.id.tvSAInvoiceAtRestaurantAfterTax);
        this.takeAwaySales = view.findViewById(R.id.tvSAInvoiceTakeAway);
        this.takeAwayPreTax = view.findViewById(R.id.tvSAInvoiceTakeAwayPreTax);
        this.takeAwayTax = view.findViewById(R.id.tvSAInvoiceTakeAwayTaxAmount);
        this.takeAwayAfterTax = view.findViewById(R.id.tvSAInvoiceTakeAwayAfterTax);
        this.deliverySales = view.findViewById(R.id.tvSAInvoiceDelivery);
        this.deliveryPreTax = view.findViewById(R.id.tvSAInvoiceDeliveryPreTax);
        this.deliveryTax = view.findViewById(R.id.tvSAInvoiceDeliveryTaxAmount);
        this.deliveryAfterTax = view.findViewById(R.id.tvSAInvoiceDeliveryAfterTax);
        this.foodSales = view.findViewById(R.id.tvSAInvoiceFood);
        this.foodPreTax = view.findViewById(R.id.tvSAInvoiceFoodPreTax);
        this.foodTax = view.findViewById(R.id.tvSAInvoiceFoodTaxAmount);
        this.foodAfterTax = view.findViewById(R.id.tvSAInvoiceFoodAfterTax);
        this.drinkSales = view.findViewById(R.id.tvSAInvoiceDrink);
        this.drinkPreTax = view.findViewById(R.id.tvSAInvoiceDrinkPreTax);
        this.drinkTax = view.findViewById(R.id.tvSAInvoiceDrinkTaxAmount);
        this.drinkAfterTax = view.findViewById(R.id.tvSAInvoiceDrinkAfterTax);
        this.otherSales = view.findViewById(R.id.tvSAInvoiceOther);
        this.otherPreTax = view.findViewById(R.id.tvSAInvoiceOtherPreTax);
        this.otherTax = view.findViewById(R.id.tvSAInvoiceOtherTaxAmount);
        this.otherAfterTax = view.findViewById(R.id.tvSAInvoiceOtherAfterTax);
        this.totalTipMoney = view.findViewById(R.id.tvTotalTipMoney);
        this.cardTipAmount = view.findViewById(R.id.tvCardTipAmount);
        this.rawMoneyTipAmount = view.findViewById(R.id.tvRawMoneyTipAmount);
        this.numberOfCard = view.findViewById(R.id.tvNumberOfCard);
        this.noDataView = view.findViewById(R.id.tvNoData);
        this.contentLayout = view.findViewById(R.id.llContent);
        this.detailTipCardLayout = view.findViewById(R.id.llDetailTipCard);
        this.detailTipOtherLayout = view.findViewById(R.id.llDetailTipOther);
        this.voucherCardLayout = view.findViewById(R.id.llVoucherCard);
        this.issueMoneyAmount = view.findViewById(R.id.tvIssueMoneyAmount);
        this.useMoneyAmount = view.findViewById(R.id.tvUseMoneyAmount);
        // The panel stays in the no-data state until showCloseBookDetails reaches its last step.
        this.noDataView.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
    }

    /*
     * *************************************** Thông tin thêm *****************************************
     */

    /**
     * Hiển thị thông tin thêm
     *
     * @param closeBook         Bản ghi
     * @param closeBookDetails  Thông tin chi tiết
     */
    public void showCloseBookDetails(CloseBookBase closeBook, List<CloseBookDetailBase> closeBookDetails) {
        // Any exception is logged and swallowed; because the visibility swap is the last step, a
        // failure partway leaves the panel in whatever state it had before, such as the no-data
        // message on a first call.
        try {
            // ClearText
            detailTipCardLayout.removeAllViews();
            detailTipOtherLayout.removeAllViews();
            voucherCardLayout.setVisibility(PermissionManager.getInstance().canIssueVoucherCardForeign() ? View.VISIBLE : View.GONE);

            // 1. Set default values
            String defaultMoney = MISACommon.formatAmountWithMinDigits(0.0);
            atRestaurantPreTax.setText(defaultMoney);
            atRestaurantTax.setText(defaultMoney);
            atRestaurantAfterTax.setText(defaultMoney);
            takeAwayPreTax.setText(defaultMoney);
            takeAwayTax.setText(defaultMoney);
            takeAwayAfterTax.setText(defaultMoney);
            deliveryPreTax.setText(defaultMoney);
            deliveryTax.setText(defaultMoney);
            deliveryAfterTax.setText(defaultMoney);
            String defaultQuantity = MISACommon.formatQuantity(Double.valueOf(0.0));
            for (TextView tv : Arrays.asList(foodSales, drinkSales, otherSales)) {
                tv.setText(defaultQuantity);
            }
            for (TextView tv : Arrays.asList(foodPreTax, foodTax, foodAfterTax, drinkPreTax, drinkTax, drinkAfterTax,
                    otherPreTax, otherTax, otherAfterTax)) {
                tv.setText(defaultMoney);
            }

            // 2. Calculate total by each type of closeBookDetailType
            double totalCreditCardAmount = 0;
            double sumTipRawMoney = 0;
            double sumTipMoney = 0;
            double sumTipCard = 0;
            double issueMoney = 0;
            double useMoney = 0;

            // A null list throws and is logged before anything is shown; an empty list leaves
            // every figure at zero and still reveals the content.
            for (CloseBookDetailBase closeBookDetail : closeBookDetails) {
                int closeBookDetailType = closeBookDetail.getCloseBookDetailType();

                int orderType = closeBookDetail.getOrderType();
                int materialType = closeBookDetail.getPaymentType();// 1: Ăn; 2: Uống; 3: Khác

                // These strings are formatted for every row, though only types 5 and 3 use them.
                String revenuePreTaxAmount = MISACommon.formatAmountWithMinDigits(closeBookDetail.getRevenuePreTaxAmount());
                String sumTaxAmount = MISACommon.formatAmountWithMinDigits(closeBookDetail.getTaxAmount());
                String revenueAfterVATAmount = MISACommon.formatAmountWithMinDigits(closeBookDetail.getRevenueAfterTaxAmount());
                String totalSales = MISACommon.formatQuantity(closeBookDetail.getQuantity());

                // Each matching row replaces the text rather than adding to it, so with two rows
                // for the same order type the later one wins; order types other than these three
                // are ignored.
                if (closeBookDetailType == 5) {// Revenue by order type
                    if (orderType == OrderType.AT_RESTAURANT.getValue()) {
                        atRestaurantPreTax.setText(revenuePreTaxAmount);
                        atRestaurantTax.setText(sumTaxAmount);
                        atRestaurantAfterTax.setText(revenueAfterVATAmount);
                    } else if (orderType == OrderType.BRING_HOME.getValue()) {
                        takeAwayPreTax.setText(revenuePreTaxAmount);
                        takeAwayTax.setText(sumTaxAmount);
                        takeAwayAfterTax.setText(revenueAfterVATAmount);
                    } else if (orderType == OrderType.DELIVERY.getValue()) {
                        deliveryPreTax.setText(revenuePreTaxAmount);
                        deliveryTax.setText(sumTaxAmount);
                        deliveryAfterTax.setText(revenueAfterVATAmount);
                    }
                } else if (closeBookDetailType == 3) {// Revenue by material
                    // Food, drink and other views are reset to zero beforehand, so a missing row
                    // shows zero.
                    if (materialType == 1) {
                        // As with order types, a later row for the same material replaces an
                        // earlier one, and payment types other than 1, 2 and 3 are ignored.
                        foodSales.setText(totalSales);
                        foodPreTax.setText(revenuePreTaxAmount);
                        foodTax.setText(sumTaxAmount);
                        foodAfterTax.setText(revenueAfterVATAmount);
                    } else if (materialType == 2) {
                        drinkSales.setText(totalSales);
                        drinkPreTax.setText(revenuePreTaxAmount);
                        drinkTax.setText(sumTaxAmount);
                        drinkAfterTax.setText(revenueAfterVATAmount);
                    } else if (materialType == 3) {
                        otherSales.setText(totalSales);
                        otherPreTax.setText(revenuePreTaxAmount);
                        otherTax.setText(sumTaxAmount);
                        otherAfterTax.setText(revenueAfterVATAmount);
                    }
                } else if (closeBookDetailType == 16) {//Tổng tiền tip
                    // A type-16 row counts toward both the grand total and the raw-money part,
                    // e.g. rows of 40 and 60 make both 100 before any type-17 rows.
                    sumTipMoney += closeBookDetail.getRevenueAfterTaxAmount();
                    sumTipRawMoney += closeBookDetail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 17) {//Tiền boa thẻ credit card
                    // A type-17 row counts toward the grand total and the card part but never
                    // toward sumTipRawMoney.
                    sumTipMoney += closeBookDetail.getRevenueAfterTaxAmount();
                    sumTipCard += closeBookDetail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 13) {// Amount later deducted from the tip totals
                    // Assigned, not summed, so only the last type-13 row counts.
                    totalCreditCardAmount = closeBookDetail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 23) {// Tip detail per payment card
                    // Only positive amounts get a row; the view is inflated with attachToRoot
                    // false and then added explicitly to exactly one of the two containers.
                    if (closeBookDetail.getRevenueAfterTaxAmount() > 0.0) {
                        LayoutInflater inflater = getLayoutInflater();
                        View tvDetailSales = inflater.inflate(R.layout.item_detail_tip_card, detailTipCardLayout, false);
                        TextView tvCardName = tvDetailSales.findViewById(R.id.tvCardName);
                        TextView tvAmount = tvDetailSales.findViewById(R.id.tvAmount);
                        tvCardName.setText(closeBookDetail.getPaymentName());
                        tvAmount.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(closeBookDetail.getRevenueAfterTaxAmount())));
                        // Rows whose card type equals the common card type go to the card
                        // container; every other card type goes to the other container.
                        if (closeBookDetail.getCardType() == CardType.COMMON_CARD.cardType) {
                            detailTipCardLayout.addView(tvDetailSales);
                        } else {
                            detailTipOtherLayout.addView(tvDetailSales);
                        }
                    }
                } else if (closeBookDetailType == 24) {
                    // Types 24 and 25 are summed over all their rows; any other detail type falls
                    // through and is ignored.
                    useMoney += closeBookDetail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 25) {
                    issueMoney += closeBookDetail.getRevenueAfterTaxAmount();
                }
            }

            // The type-13 amount is subtracted from the raw-money and grand tip totals, not the
            // card total, and only when it is nonzero and no larger than sumTipRawMoney. Example:
            // type-16 rows of 100, type-17 rows of 50 and a type-13 value of 30 give
            // sumTipRawMoney 70, sumTipMoney 120 and sumTipCard 50; a type-13 value of 120 exceeds
            // 100, so nothing is subtracted and the figures stay 100, 150 and 50.
            if (totalCreditCardAmount != 0 && sumTipRawMoney >= totalCreditCardAmount) {
                sumTipRawMoney = sumTipRawMoney - totalCreditCardAmount;
                sumTipMoney = sumTipMoney - totalCreditCardAmount;
            }

            // 4. Set value to TextView
            rawMoneyTipAmount.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(sumTipRawMoney)));
            totalTipMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(sumTipMoney)));
            cardTipAmount.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(sumTipCard)));
            // The card count comes from the close-book header, not from the rows; a null header
            // throws here, after the tip figures are written but before the content is revealed.
            numberOfCard.setText(MISACommon.formatQuantity(Double.valueOf(closeBook.getTotalQuantityCard())));
            issueMoneyAmount.setText(MISACommon.formatQuantity(Double.valueOf(issueMoney)));
            useMoneyAmount.setText(MISACommon.formatQuantity(Double.valueOf(useMoney)));

            // Fill empty amount views with zero
            ArrayList<TextView> listTextViews = new ArrayList<>(Arrays.asList(atRestaurantPreTax, atRestaurantTax, atRestaurantAfterTax,
                    takeAwayPreTax, takeAwayTax, takeAwayAfterTax,
                    deliveryPreTax, deliveryTax, deliveryAfterTax,
                    this.foodPreTax, foodTax, foodAfterTax,
                    drinkPreTax, drinkTax, drinkAfterTax,
                    otherPreTax, otherTax, otherAfterTax,
                    totalTipMoney, cardTipAmount, rawMoneyTipAmount,
                    issueMoneyAmount, useMoneyAmount));
            for (TextView tv : listTextViews) {
                if (tv.getText() == null || tv.getText().toString().isEmpty()) {
                    tv.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(0.0)));
                }
            }
            // Fill empty quantity views with zero
            ArrayList<TextView> listTextViewsQuantities = new ArrayList<>(Arrays.asList(atRestaurantSales, takeAwaySales,
                    deliverySales, foodSales, drinkSales, otherSales, numberOfCard));
            // The three order-type sales counts are not set earlier in this method, so if
            // showRevenueByOrderType has not run yet they get zero here; if it has, their text is
            // non-empty and is kept.
            for (TextView tv : listTextViewsQuantities ) {
                if (tv.getText() == null || tv.getText().toString().isEmpty()) {
                    tv.setText(MISACommon.formatQuantity(Double.valueOf(0.0)));
                }
            }

            // The content is revealed only after every view has been filled, so a failure above
            // never shows half-filled content on a first call.
            noDataView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị doanh số theo loại order
     */
    public void showRevenueByOrderType(Map<OrderType, Double> saleAmount) {
        // Sets the order-type sales counts from a map keyed by order type, showing zero for a
        // missing key. It does not change visibility and can run before or after
        // showCloseBookDetails; a null map throws, and the exception is logged.
        try {
            Double atRestaurantSaleAmount = saleAmount.get(OrderType.AT_RESTAURANT);
            Double takeAwaySaleAmount = saleAmount.get(OrderType.BRING_HOME);
            Double deliverySaleAmount = saleAmount.get(OrderType.DELIVERY);
            atRestaurantSales.setText(MISACommon.formatQuantity(Double.valueOf(atRestaurantSaleAmount == null ? 0.0 : atRestaurantSaleAmount.doubleValue())));
            takeAwaySales.setText(MISACommon.formatQuantity(Double.valueOf(takeAwaySaleAmount == null ? 0.0 : takeAwaySaleAmount.doubleValue())));
            deliverySales.setText(MISACommon.formatQuantity(Double.valueOf(deliverySaleAmount == null ? 0.0 : deliverySaleAmount.doubleValue())));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
