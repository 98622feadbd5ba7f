/*
 * Builds an Android view of a table booking slip so it can be captured as an image and printed.
 * The slip shows the restaurant header, booking time, customer, head count, table, pre-ordered
 * items, total, deposit history, other requests and a footer. Subclasses supply the slip layout
 * and the per-item row layout. The constructor inflates the layout, then runs bindViews, bindData
 * and applyTextSizes in that order: binding needs the views that were found, and text sizing and
 * bolding must reach the item rows that bindData adds. Each step catches and logs its own
 * exceptions, so a failure leaves the slip partly filled instead of throwing.
 */
package vn.com.cyretro.qlnhcom.printer.printbooking;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.HistoryDeposit;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import textsize.TextSizeUtils;

public abstract class BasePrintBookingView extends LinearLayout {
    protected Context context;
    protected PrintInfo printInfo;
    protected LayoutInflater layoutInflater;
    protected LinearLayout rootLayout;
    protected LinearLayout headerLayout;
    protected LinearLayout contentLayout;
    protected LinearLayout titleListLayout;
    protected TextView restaurantName;
    protected TextView restaurantAddress;
    protected TextView date;
    protected TextView customerName;
    protected TextView customerTel;
    protected TextView people;
    protected TextView table;
    protected TextView totalAmount;
    protected TextView depositAmount;
    protected TextView depositSimpleTitle;
    protected TextView depositSimpleAmount;
    protected TextView depositNewTitle;
    protected TextView depositNewAmount;
    protected TextView totalDepositAmount;
    protected TextView otherRequest;
    protected TextView dateFooter;
    protected TextView employeeName;
    protected LinearLayout tableLayout;
    protected LinearLayout preOrderLayout;
    protected View dividerTop;
    protected View dividerBottom;
    protected LinearLayout depositSimpleLayout;
    protected LinearLayout depositNewLayout;
    protected LinearLayout totalDepositLayout;
    protected LinearLayout otherRequestLayout;
    protected LinearLayout totalAmountLayout;
    /**
     * booking and details are read only by bindData. The constructor assigns them after inflation
     * but before bindData runs.
     */
    private Booking booking;
    private List<BookingDetail> details;
    /**
     * The result of inflating with attachToRoot set to true, which is this view itself, so getView
     * returns this.
     */
    private View rootView;

    /**
     * Only calls super and leaves every field null. Nothing is inflated or bound unless the
     * four-argument constructor is used.
     */
    public BasePrintBookingView(Context context) {
        super(context);
    }

    /**
     * Fills the found views from printInfo and booking and adds one inflated row per detail to
     * contentLayout. If booking or details is null, the first use throws, and the catch at the end
     * skips all remaining binding.
     */
    private void bindData() {
        try {
            // header
            restaurantName.setText(printInfo.getResName());
            restaurantAddress.setText(printInfo.getResAddress());

            // The same fromTime value is formatted twice: the date pattern outside and the
            // configured time pattern inside the parentheses.
            String strDate = DateTimeUtils.formatDateWithPattern(booking.getFromTime());
            String strTime = DateTimeUtils.formatWithConfiguredPattern(booking.getFromTime());
            date.setText(String.format("%s (%s)", strDate, strTime));

            // content
            customerName.setText(booking.getCustomerName());
            customerTel.setText(booking.getCustomerTel());

            people.setText(String.valueOf(booking.getNumberOfPeople()));

            // The table row is hidden when the table name is null or empty.
            if (!MISACommon.isNullOrEmpty(booking.getTableName())) {
                tableLayout.setVisibility(View.VISIBLE);
                table.setText(booking.getTableName());
            } else {
                tableLayout.setVisibility(View.GONE);
            }

            // detail
            boolean visible = MISACommon.isNullOrEmpty(details);
            setDetailLayoutsVisible(visible);

            for (BookingDetail dt : details) {
                // With a null parent, the row root's own layout_ attributes are not applied;
                // addView below gives the row default LinearLayout parameters.
                View vItem = layoutInflater.inflate(getLayoutItem(), null);
                TextView tvItemName = vItem.findViewById(R.id.tvItemName);
                TextView tvUnit = vItem.findViewById(R.id.tvUnit);
                TextView tvQuantity = vItem.findViewById(R.id.tvQuantity);
                TextView tvAmount = vItem.findViewById(R.id.tvAmount);

                // Rows that have a parent ID are indented by margin_large on both sides and set in
                // italics, which marks them as child items. applyBoldStyle later keeps that
                // italic.
                if (dt.getParentID() != null) {
                    int paddingLeft = rootView.getResources().getDimensionPixelOffset(R.dimen.margin_large);
                    tvItemName.setPadding(paddingLeft,
                            tvItemName.getPaddingTop(),
                            paddingLeft,
                            tvItemName.getPaddingBottom());
                    tvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                tvItemName.setText(dt.getItemName());
                tvUnit.setText(dt.getUnitName());
                tvQuantity.setText(MISACommon.formatQuantity(dt.getQuantity()));
                tvAmount.setText(MISACommon.formatAmount(dt.getAmount()));

                contentLayout.addView(vItem);
            }

            // tổng
            totalAmountLayout.setVisibility(Double.compare(booking.getTotalAmount(), 0d) > 0 ? VISIBLE : GONE);
            totalAmount.setText(MISACommon.formatAmount(booking.getTotalAmount()));

            // tiền cọc
            List<HistoryDeposit> arrHistoryDeposit = GsonHelper.getGson().fromJson(
                    booking.getHistoryDeposit(),
                    new TypeToken<List<HistoryDeposit>>() {
                    }.getType()
            );
            // hasDeposit is false only when the history is empty and depositAmount is zero or
            // less. For example, no history with an amount of 200000 still counts as a deposit.
            // setDepositLayoutsVisible(!hasDeposit) uses its inverted flag to hide all three
            // deposit rows when there is none.
            boolean hasDeposit = !(MISACommon.isNullOrEmpty(arrHistoryDeposit) && booking.getDepositAmount() <= 0d);
            setDepositLayoutsVisible(!hasDeposit);

            //Nếu không phải dữ liệu cũ thì hiển thị giao dịch cuối cùng
            if (hasDeposit) {
                // Picks the payment method label from depositRefType: bank card, then bank
                // transfer, and any other value falls back to cash.
                int titleResId = booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
                        ? R.string.detail_income_card
                        : booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()
                        ? R.string.shift_report_label_transfer
                        : R.string.print_common_cash;
                String depositRefTypeName = context.getString(titleResId);
                // && binds tighter than ||, so this reads as (no history and amount > 0) or
                // exactly one history entry. The short-circuit also keeps size() from being called
                // on an empty or missing history in the first case.
                boolean isOldData = MISACommon.isNullOrEmpty(arrHistoryDeposit) && booking.getDepositAmount() > 0d || arrHistoryDeposit.size() == 1;
                depositSimpleLayout.setVisibility(isOldData ? VISIBLE : GONE);
                depositNewLayout.setVisibility(isOldData ? GONE : VISIBLE);
                totalDepositLayout.setVisibility(isOldData ? GONE : VISIBLE);
                // A single deposit shows the simple row with the booking's depositAmount. Two or
                // more show the count, the last entry's amount and the total: with 3 entries the
                // title gets "3", the amount is entry [2] and the total is depositAmount.
                if (isOldData) {
                    //dữ liệu cũ
                    depositSimpleTitle.setText(context.getString(R.string.print_booking_deposit_old_amount, depositRefTypeName));
                    depositSimpleAmount.setText(MISACommon.formatAmount(booking.getDepositAmount()));
                } else {
                    // dữ liệu mới
                    depositNewTitle.setText(context.getString(
                            R.string.print_booking_deposit_amount_count,
                            String.valueOf(arrHistoryDeposit.size()),
                            depositRefTypeName));
                    depositNewAmount.setText(MISACommon.formatAmount(arrHistoryDeposit.get(arrHistoryDeposit.size() - 1).getAmount()));
                    totalDepositAmount.setText(MISACommon.formatAmount(booking.getDepositAmount()));
                }
            }

            // Yêu cầu khác
            otherRequestLayout.setVisibility(MISACommon.isNullOrEmpty(booking.getRequestOther()) ? GONE : VISIBLE);
            otherRequest.setText(booking.getRequestOther());

            // footer
            String label = context.getString(R.string.common_label_day);
            // The localized day label is concatenated in front of " %s", and the footer date comes
            // from bookingDate, not fromTime.
            dateFooter.setText(String.format(label + " %s", DateTimeUtils.formatDateWithPattern(booking.getBookingDate())));

            // When no employee is cached, the employee field keeps whatever text the layout
            // defines.
            EmployeeBase cachedEmployee = MISACommon.getCachedEmployee();
            if (cachedEmployee != null) {
                employeeName.setText(cachedEmployee.getFullName());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //ẩn hiện thông tin đặt cọc
    private void setDepositLayoutsVisible(boolean visibility) {
        int visible = visibility ? GONE : VISIBLE;
        depositSimpleLayout.setVisibility(visible);
        depositNewLayout.setVisibility(visible);
        totalDepositLayout.setVisibility(visible);
    }

    //ẩn hiện danh sách món ăn
    private void setDetailLayoutsVisible(boolean visibility) {
        int visible = visibility ? GONE : VISIBLE;
        preOrderLayout.setVisibility(visible);
        dividerTop.setVisibility(visible);
        dividerBottom.setVisibility(visible);
        contentLayout.setVisibility(visible);
        titleListLayout.setVisibility(visible);
    }

    /**
     * Walks the view tree recursively and bolds every TextView it reaches. Text whose typeface
     * style is exactly ITALIC becomes BOLD_ITALIC, so indented child items stay italic. Views that
     * are neither ViewGroup nor TextView are left alone.
     */
    private void applyBoldStyle(View view) {
        try {
            // Nếu view là ViewGroup (ví dụ: LinearLayout, RelativeLayout,...)
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyBoldStyle(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                int style = textView.getTypeface() != null && textView.getTypeface().getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                textView.setTypeface(textView.getTypeface(), style);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Looks up every view by ID in the inflated layout. An ID missing from a subclass layout
     * leaves its field null, and the first use of that field in bindData ends binding inside its
     * catch.
     */
    private void bindViews() {
        try {
            rootLayout = rootView.findViewById(R.id.lnRoot);
            headerLayout = rootView.findViewById(R.id.lnHeader);
            contentLayout = rootView.findViewById(R.id.lnContent);
            titleListLayout = rootView.findViewById(R.id.ln_title_listview);

            restaurantName = rootView.findViewById(R.id.tvRestaurantName);
            restaurantAddress = rootView.findViewById(R.id.tvRestaurantAddress);
            date = rootView.findViewById(R.id.tvDate);
            customerName = rootView.findViewById(R.id.tvCustomerName);
            customerTel = rootView.findViewById(R.id.tvCustomerTel);
            table = rootView.findViewById(R.id.tvTable);
            totalAmount = rootView.findViewById(R.id.tvTotalAmount);
            depositAmount = rootView.findViewById(R.id.tvDepositAmount);
            depositSimpleTitle = rootView.findViewById(R.id.tvDepositSimpleTitle);
            depositSimpleAmount = rootView.findViewById(R.id.tvDepositSimpleAmount);
            depositNewTitle = rootView.findViewById(R.id.tvDepositNewTitle);
            depositNewAmount = rootView.findViewById(R.id.tvDepositNewAmount);
            totalDepositAmount = rootView.findViewById(R.id.tvTotalDepositAmount);
            otherRequest = rootView.findViewById(R.id.tvOtherRequest);
            dateFooter = rootView.findViewById(R.id.tvDateFooter);
            employeeName = rootView.findViewById(R.id.tvEmployeeName);
            tableLayout = rootView.findViewById(R.id.lnTable);
            preOrderLayout = rootView.findViewById(R.id.lnPreOrder);
            dividerBottom = rootView.findViewById(R.id.vDividerListBottom);
            dividerTop = rootView.findViewById(R.id.vDividerListTop);
            depositSimpleLayout = rootView.findViewById(R.id.lnDepositSimple);
            people = rootView.findViewById(R.id.tvPeople);
            depositNewLayout = rootView.findViewById(R.id.lnDepositNew);
            totalDepositLayout = rootView.findViewById(R.id.lnTotalDeposit);
            otherRequestLayout = rootView.findViewById(R.id.lnOtherRequest);
            totalAmountLayout = rootView.findViewById(R.id.lnTotalAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after bindData so the sizing and bolding reach the item rows. contentLayout is sized
     * twice, first from the header size type and last from the content size type, and the bold
     * flags are applied between those calls.
     */
    protected void applyTextSizes() {
        try {
            TextSizeUtils.applyTextSize(contentLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).contentSize);
            // Áp dụng kích thước chữ cho header
            TextSizeUtils.applyTextSize(headerLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).headerSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                applyBoldStyle(headerLayout);
            }
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(contentLayout);
            }
            // Áp dụng kích thước chữ cho nội dung
            TextSizeUtils.applyTextSize(titleListLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
            TextSizeUtils.applyTextSize(contentLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called from the base constructor before any subclass field initialisers run, so it must not
     * depend on subclass instance state. The layout must contain every ID that bindViews looks up.
     */
    protected abstract @LayoutRes int getLayout();

    /**
     * The row layout must provide tvItemName, tvUnit, tvQuantity and tvAmount; a missing one makes
     * bindData stop at the first row.
     */
    protected abstract @LayoutRes int getLayoutItem();

    public BasePrintBookingView(Context context, PrintInfo printInfo, Booking booking, List<BookingDetail> details) {
        super(context);
        this.context = context;
        this.printInfo = printInfo;
        layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(getLayout(), this, true);
        this.booking = booking;
        this.details = details;

        // Khởi -> set data -> chỉnh tỉ lệ font chữ
        bindViews();
        bindData();
        applyTextSizes();

        // Tính toán kích thước tối thiểu của view dựa trên kích thước của nội dung bên trong View
        int desiredWidth = CommonHelper.getPaperWidthDots(203, printInfo.getEPageType());
        // A MeasureSpec value of 0 means UNSPECIFIED mode with size 0, so the height grows to fit
        // the bound content.
        int desiredHeight = 0; // sẽ làm cao theo nội dung gán trên
        // Set kích thước đã tính toán cho View
        measure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY), desiredHeight);
    }

    /**
     * Returns this view itself, already measured, which the print helper captures as a bitmap.
     */
    protected View getView() {
        return rootView;
    }
}
