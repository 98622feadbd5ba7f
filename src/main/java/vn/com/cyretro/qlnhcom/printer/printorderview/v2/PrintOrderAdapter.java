/*
 * Builds the rows of a printed kitchen or bar process ticket from a list of OrderItem entries,
 * using K80 row layouts. getItemViewType maps each item's view type to a code (1 header, 2 dish, 3
 * child dish), onCreateViewHolder inflates a layout picked from that code, the print template and
 * the times-sent-to-kitchen flag, and onBindViewHolder hands the item to the matching holder's
 * bind method. The header holder reads the Order, the PrintInfo settings, the PrintData kitchen
 * name and the OrderPrintWrapper. The dish and child holders read each item's OrderDetail. All
 * inputs are given once to the constructor and shared by the inner holders, and the code here does
 * not reassign them.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview.v2;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import app.orderview.ItemViewType;
import app.orderview.OrderItem;
import app.printing.PrintFormatUtils;
import textsize.TextSizeUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;

/**
 * RecyclerView adapter whose rows are laid out and later rendered as a print ticket. Row type,
 * layout and bind branch all depend on the constructor's template and times-send-kitchen flag, so
 * one adapter instance serves one fixed ticket format.
 */
public class PrintOrderAdapter extends RecyclerView.Adapter<PrintTextViewHolder> {
    private Context context;
    private List<OrderItem> items;
    private Order order;
    /**
     * Carries the per-ticket kitchen data: whether items are grouped by times sent to kitchen, the
     * kitchen print type, the count of sends, the send date and the sender names.
     */
    private OrderPrintWrapper orderPrintWrapper;
    /**
     * Print settings that decide which header rows are visible, how dish names are displayed, and
     * the size and bold options for header and content.
     */
    private PrintInfo printInfo;
    /**
     * Selects the dish and child layouts that carry the "N<times>" column and the separator
     * between send batches.
     */
    private boolean isTimesSendKitchen;
    /**
     * Only its kitchen name is read, by bindKitchenName.
     */
    private PrintData printData;
    /**
     * Used by bindPrintCount only when isReprint is true; 0 hides the count label.
     */
    private int printCount;
    /**
     * Also gates the re-sender row in the header.
     */
    private boolean isReprint;
    private LayoutInflater inflater;
    /**
     * PRINT_TEMPLATE_1 selects the first layout set and bind branch; any other value, including
     * null, selects the template 2/3 layouts and the else branches.
     */
    private PrintTemplate printTemplate;

    /**
     * Only stores its arguments and caches a LayoutInflater for the context, so every value must
     * already be ready for printing when the adapter is built.
     */
    PrintOrderAdapter(Context context, boolean isTimesSendKitchen, boolean isReprint, int printCount, Order order, List<OrderItem> items, PrintInfo printInfo, PrintData printData, PrintTemplate printTemplate, OrderPrintWrapper orderPrintWrapper) {
        this.context = context;
        this.order = order;
        this.printInfo = printInfo;
        this.printData = printData;
        this.orderPrintWrapper = orderPrintWrapper;
        this.items = items;
        this.isTimesSendKitchen = isTimesSendKitchen;
        this.isReprint = isReprint;
        this.printCount = printCount;
        this.printTemplate = printTemplate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty ticket instead of a crash.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null list with a non-zero count cannot happen, since getItemCount returns 0 for null,
        // so items is non-null whenever this runs.
        OrderItem item = items.get(position);

        if (item != null) {
            if (item.getViewType() == ItemViewType.VIEW_HEADER) {
                return 1;
            } else if (item.getViewType() == ItemViewType.VIEW_PARENT_ITEMS) {
                return 2;
            } else if (item.getViewType() == ItemViewType.VIEW_CHILD_ITEMS) {
                return 3;
            }
        }
        // A null item, or any view type other than the three handled, falls back to the dish row
        // code 2, so such a row gets a ProcessItemViewHolder whose bind skips the data part.
        return 2;
    }

    @Override
    public void onBindViewHolder(PrintTextViewHolder holder, int position) {
        // The header holder ignores the item; the dish and child holders null-check it themselves.
        if (holder != null) {
            OrderItem item = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader();
            } else if (holder instanceof ProcessItemViewHolder) {
                ((ProcessItemViewHolder) holder).bindItem(item);
            } else if (holder instanceof ChildItemViewHolder) {
                ((ChildItemViewHolder) holder).bindChildItem(item);
            }
        }
    }

    @Override
    public PrintTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only codes 1, 2 and 3 create a holder; getItemViewType returns nothing else, so the null
        // return is not reached through it.
        PrintTextViewHolder viewHolder = null;

        // The header layout depends on the template alone; the times-send-kitchen flag does not
        // change it.
        if (viewType == 1) {
            View v = null;
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                v = inflater.inflate(R.layout.item_print_order_header_k80, parent, false);
            } else {
                v = inflater.inflate(R.layout.item_print_order_header_template_2_k80, parent, false);
            }
            viewHolder = new HeaderViewHolder(v);
        } else if (viewType == 2) {
            View v = null;
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                if (isTimesSendKitchen) {
                    v = inflater.inflate(R.layout.item_print_process_times_send_kitchen_k80, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_print_process_k80, parent, false);
                }
            } else {
                if (isTimesSendKitchen) {
                    v = inflater.inflate(R.layout.item_print_process_times_send_kitchen_temp_3_k80, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_print_process_temp_3_k80, parent, false);
                }
            }
            viewHolder = new ProcessItemViewHolder(v);
        } else if (viewType == 3) {
            View v = null;
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                if (isTimesSendKitchen) {
                    v = inflater.inflate(R.layout.item_print_process_times_send_kitchen_k80_child, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_print_process_k80_child, parent, false);
                }
            } else {
                if (isTimesSendKitchen) {
                    v = inflater.inflate(R.layout.item_print_process_times_send_kitchen_temp_3_k80_child, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_print_process_temp_3_k80_child, parent, false);
                }
            }
            viewHolder = new ChildItemViewHolder(v);
        }

        return viewHolder;

    }

    /**
     * ViewHolder chứa thông tin dòng thông tin header
     */
    class HeaderViewHolder extends HeaderPrintDataViewAbstract {
        /**
         * Kept so that size and bold settings can be applied to the whole header tree.
         */
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Resolves the annotated view fields inherited from HeaderPrintDataViewAbstract
            // against this row; bindHeader reads them, so binding must happen here before any bind
            // call.
            ButterKnife.bind(this, itemView);
            headerView = itemView;
        }

        /**
         * Fills every header line from the order and settings. Each optional row is set to VISIBLE
         * or GONE on every call, so a recycled header never keeps a row from an earlier bind.
         */
        void bindHeader() {
            // The list title switches to the times-send-kitchen columns only when the wrapper has
            // times data and the kitchen type is not SPLIT_ITEMS_TIMES_SEND_KITCHEN; in split mode
            // the send count appears in the kitchen name line instead.
            updateTitleVisibility();
            tvReceipt.setText(context.getString(R.string.print_common_title_process));
            if(orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN)
            {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            }
            else
            {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }

            bindPrintCount();

            bindKitchenName();

            // Order types not listed here leave the delivery label's visibility and text as they
            // were.
            switch (order.getEOrderType()) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    builder.append("(").append(context.getString(R.string.common_delivery));
                    // The partner suffix has three sources in order: the partner name on the
                    // order, then the label for the delivery form code "AHM", then the
                    // restaurant's own delivery label. E.g. an empty partner name with another
                    // form gives "(<delivery> - <restaurant delivery>)".
                    if (printInfo.isShowDeliveryPartnerName()) {
                        if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                            builder.append(" - ").append(order.getDeliveryPartnerName());
                        } else {
                            if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                                builder.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                            } else {
                                builder.append(" - ").append(context.getString(R.string.delivery_restaurant));
                            }
                        }
                    }
                    builder.append(")");

                    tvDeliveryReceipt.setText(builder.toString());
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                case BOOKING:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                    break;
            }
            // An empty table name hides the whole table row, label included.
            if (!TextUtils.isEmpty(order.getTableName())) {
                lnTable.setVisibility(View.VISIBLE);
                tvTable.setText(order.getTableName());
            } else {
                lnTable.setVisibility(View.GONE);
            }
            // When true, the waiting number is printed large. The flag is cleared once that is
            // done, so the order number below is not printed large as well.
            boolean isDisplayWaitingNumberLarge = printInfo.isUseOrderWaitingNoToServe();
            // The waiting number row is hidden unless the app config flag or the permission allows
            // it, whatever the print setting says.
            if (!AppConfig.secondFlagEnabled && !PermissionManager.getInstance().isWaitingNoTsForOther()) {
                lnWaitingNumber.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                    lnWaitingNumber.setVisibility(View.VISIBLE);
                    tvWaitingNumber.setText(order.getWaitingNumber());
                    // Example: setting on, waiting number "12", order no "A01" gives a large,
                    // bottom-centred "12" and "A01" in the normal row. With an empty waiting
                    // number the flag stays true and "A01" moves to the large centred row.
                    if (isDisplayWaitingNumberLarge) {
                        lnWaitingNumber.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                        isDisplayWaitingNumberLarge = false;
                    } else {
                        // The normal size follows the paper width: the K58 receipt dimension for
                        // K58 pages, the K80 one for every other page type.
                        lnWaitingNumber.setGravity(Gravity.START | Gravity.CENTER_HORIZONTAL);
                        tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ?
                                R.dimen.font_content_invoice_receipt_k58 :
                                R.dimen.font_content_invoice_receipt_k80));
                    }
                } else {
                    lnWaitingNumber.setVisibility(View.GONE);
                }
            }
            // Exactly one of the two order number rows is shown when a number exists; neither is
            // shown when it is empty.
            if (!TextUtils.isEmpty(order.getOrderNo())) {
                if (isDisplayWaitingNumberLarge) {
                    lnOrderNo.setVisibility(View.GONE);
                    llOrderNoCenter.setVisibility(View.VISIBLE);
                    tvOrderNoCenter.setText(order.getOrderNo());
                } else {
                    llOrderNoCenter.setVisibility(View.GONE);
                    lnOrderNo.setVisibility(View.VISIBLE);
                    tvOrderNo.setText(order.getOrderNo());
                }
            } else {
                llOrderNoCenter.setVisibility(View.GONE);
                lnOrderNo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(order.getWaiterEmployeeName());
                // The name is always written but the row is shown only if the print setting
                // enables it; the number of guests and the order date below follow the same
                // pattern.
                lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }
            // Zero guests hides the row; any other count, negative included, is printed as a plain
            // integer in the default locale.
            if (order.getNumberOfPeople() != 0) {
                tvNumberCustomer.setText(String.format(Locale.getDefault(),
                        "%d",
                        order.getNumberOfPeople()));
                lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnNumberCustomer.setVisibility(View.GONE);
            }
            // The printed date is when the order was sent to the kitchen or bar, taken from the
            // wrapper, not a date on the order.
            Date orderDate = orderPrintWrapper.getSendBarKitchenDate();
            if (orderDate != null) {
                // Each date is written as formatDateWithPattern's text followed by
                // formatWithConfiguredPattern's text in brackets; the booking time and shipping
                // due date below use the same format.
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(orderDate), DateTimeUtils.formatWithConfiguredPattern(orderDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                tvCustomerReceipt.setText(order.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                lnCustomerReceipt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getCustomerTel())) {
                tvTelephoneReceipt.setText(order.getCustomerTel());
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }
            if (order.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(order.getRequestDescription())) {
                tvNoteReceipt.setText(order.getRequestDescription());
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }
            // Both sender rows depend on the sender display setting. When it is off both are
            // hidden even if names exist.
            if (printInfo.isDisplaySenderOneTicket()) {
                String reSenderName = orderPrintWrapper.getReSenderName();
                String senderName = orderPrintWrapper.getSenderName();
                if (!TextUtils.isEmpty(senderName)) {
                    tvSender.setText(senderName);
                    lnSender.setVisibility(View.VISIBLE);
                } else {
                    lnSender.setVisibility(View.GONE);
                }

                // The re-sender is printed only on a reprint and only when a name exists.
                if (!TextUtils.isEmpty(reSenderName) && isReprint) {
                    tvReSender.setText(reSenderName);
                    lnReSender.setVisibility(View.VISIBLE);
                } else {
                    lnReSender.setVisibility(View.GONE);
                }
            } else {
                lnSender.setVisibility(View.GONE);
                lnReSender.setVisibility(View.GONE);
            }

            // Set size & bold content header
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // Applied after the title size so that the header-wide content size and the title size
            // come from the same header size type.
            TextSizeUtils.applyTextSize(headerView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // Set after the header-wide size call so the centred order number ends with the large
            // dimension whatever that call gave it.
            tvOrderNoCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
            // The column title row uses the content size type, not the header one, so it matches
            // the dish rows below it.
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);

            // toggleTextStyleRecursive is called on the whole header only when the bold header
            // setting is on.
            if (printInfo.isBoldHeaderOneTicket()) {
                toggleTextStyleRecursive(headerView);
            }

            // The partner order code needs both the setting and a non-empty code.
            if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(order.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the kitchen line. In split-by-send mode it names the send count, otherwise it
         * prints the kitchen name in brackets. The line is hidden when no text results.
         */
        private void bindKitchenName() {
            String kitchenName = null;
            // With the display setting off, kitchenName stays null. The non-split path then hides
            // the line, and the split path falls back to the strings that print only the send
            // count.
            if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
                kitchenName = printData.getKitchenName();
            }
            String strFormat = null;
            // Split mode needs times data, a send count above 0 and the SPLIT kind. A count of 0
            // or less, or another kind, takes the bracketed name path.
            if(orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0 && orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN)
            {
                // Counts 1 to 3 each have their own string resource taking only the kitchen name.
                if(!MISACommon.isNullOrEmpty(kitchenName))
                {
                    if(orderPrintWrapper.getNumberTimesSendKitchen() == 1)
                    {
                        strFormat = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() == 2)
                    {
                        strFormat = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() == 3)
                    {
                        strFormat = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);

                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() >= 4)
                    {
                        // From the 4th send on, one format takes the name and the number, e.g.
                        // name "Grill" with count 5 gives that string filled with "Grill" and 5.
                        strFormat = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                    }
                }
                else
                {
                    // Without a kitchen name, counts 1 to 3 use fixed strings with no format
                    // arguments.
                    if(orderPrintWrapper.getNumberTimesSendKitchen() == 1)
                    {
                        strFormat = context.getString(R.string.print_order_process_kitchen_only_times_1);
                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() == 2)
                    {
                        strFormat = context.getString(R.string.print_order_process_kitchen_only_times_2);
                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() == 3)
                    {
                        strFormat = context.getString(R.string.print_order_process_kitchen_only_times_3);

                    }
                    else if(orderPrintWrapper.getNumberTimesSendKitchen() >= 4)
                    {
                        // Counts of 4 or more fill the count into the general "times only" format.
                        strFormat = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                    }
                }
            }
            else
            {
                // Example: kitchen "Grill" outside split mode prints "(Grill)"; an empty or null
                // name leaves strFormat null and hides the line.
                if (!MISACommon.isNullOrEmpty(kitchenName)) {
                    strFormat = String.format(Locale.getDefault(), "(%s)", kitchenName);
                }
            }

            if (!MISACommon.isNullOrEmpty(strFormat)) {
                tvKitchenName.setVisibility(View.VISIBLE);
                tvKitchenName.setText(strFormat);
            } else {
                tvKitchenName.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the reprint ordinal: dedicated strings for 1, 2 and 3 and a numbered format for
         * anything else.
         */
        public void bindPrintCount() {
            // A reprint with printCount 0 hides the label, as does any print that is not a
            // reprint.
            if (isReprint && printCount != 0) {
                tvPrintCount.setVisibility(View.VISIBLE);

                switch (printCount) {
                    case 1:
                        tvPrintCount.setText(context.getString(R.string.print_common_1st));
                        break;
                    case 2:
                        tvPrintCount.setText(context.getString(R.string.print_common_2nd));
                        break;
                    case 3:
                        tvPrintCount.setText(context.getString(R.string.print_common_3rd));
                        break;
                    default:
                        // E.g. printCount 7 fills 7 into the print_common_th format; negative
                        // counts also land here.
                        tvPrintCount.setText(String.format(context.getString(R.string.print_common_th), printCount));
                }
            } else {
                tvPrintCount.setVisibility(View.GONE);
            }
        }

        /**
         * Same rule as bindHeader's title switch: times columns appear only for times data outside
         * SPLIT_ITEMS_TIMES_SEND_KITCHEN mode.
         */
        private void updateTitleVisibility() {
            if(orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN)
            {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            }
            else
            {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ViewHolder chứa thông tin dòng thông tin chi tiết 1 món ăn
     */
    class ProcessItemViewHolder extends PrintTextViewHolder {
        /**
         * View references are looked up by id in the constructor. The ones a layout lacks are
         * null.
         */
        TextView itemName;
        TextView quantity;
        TextView timesSendKitchen;
        TextView additionName;
        /**
         * Only template 1 binds the unit name, and only after a null check, since the inflated
         * layout may not contain it.
         */
        @Nullable
        TextView unitName;
        TextView description;
        TextView descriptionMaterial;
        View itemView;
        View bottomLine;
        LinearLayout additionLayout;
        LinearLayout rootLayout;
        LinearLayout separateTimesLayout;

        /**
         * findViewById returns null for ids missing from the inflated layout, which is why
         * unitName, timesSendKitchen and separateTimesLayout are null-checked before use.
         */
        public ProcessItemViewHolder(View itemView) {
            super(itemView);
            this.itemName = itemView.findViewById(R.id.tvItemName);
            this.quantity = itemView.findViewById(R.id.tvQuantity);
            this.additionName = itemView.findViewById(R.id.tvAdditionName);
            this.additionLayout = itemView.findViewById(R.id.lnAddition);
            this.separateTimesLayout = itemView.findViewById(R.id.lnSeparateTimes);
            this.unitName = itemView.findViewById(R.id.tvUnitName);
            this.timesSendKitchen = itemView.findViewById(R.id.tvTimesSendKitchen);
            this.description = itemView.findViewById(R.id.tvDescription);
            this.descriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
            this.bottomLine = itemView.findViewById(R.id.iBottomLine);
            this.rootLayout = itemView.findViewById(R.id.layout_root);
            this.itemView = itemView;
        }

        /**
         * Binds one dish row. Both template branches fill name, remaining quantity, send number,
         * kitchen strike-through, description, material description, addition name and the bottom
         * border from the same data.
         */
        void bindItem(OrderItem item) {
            if (item != null) {
                // A non-null item is expected to carry a detail, which is read without a null
                // check.
                OrderDetail detail = item.getDetail();

                // Template 1 also writes the unit name; the else branch covers every other
                // template.
                if(printTemplate == PrintTemplate.PRINT_TEMPLATE_1)
                {
                    itemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                    // The printed quantity is what is still to serve: 5 ordered with 2 served
                    // prints 3, formatted by formatQuantity.
                    quantity.setText(MISACommon.formatQuantity(detail.getQuantity() - detail.getServedQuantity()));
                    if (unitName != null) {
                        unitName.setText(detail.getUnitName());
                    }
                    // The send number gets an "N" prefix, e.g. the 2nd send prints "N2"; it is
                    // written only in times layouts that contain the view.
                    if (timesSendKitchen != null && isTimesSendKitchen) {
                        timesSendKitchen.setText("N" + detail.getTimesToSendKitchenInOrder());
                    }
                    // A dish that does not print at this kitchen or bar is still listed but struck
                    // through, with its own kitchen appended. Its quantity becomes INVISIBLE,
                    // which keeps the column space so the rows stay aligned.
                    if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                    {
                        // Reads back the display name written just above, so that assignment must
                        // come first. "Pho" at kitchen "Bar 2" becomes "Pho (Bar 2)"; with no
                        // kitchen name it stays "Pho".
                        String strFormat = String.format("%s (%s)", itemName.getText(), detail.getKitchenName());
                        if(MISACommon.isNullOrEmpty(detail.getKitchenName()))
                        {
                            strFormat = String.format("%s", itemName.getText());
                        }
                        itemName.setText(strFormat);
                        // This call replaces all paint flags with the strike flag alone, and
                        // anti-aliasing is then switched back on through the paint.
                        itemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        itemName.getPaint().setAntiAlias(true);
                        quantity.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        // A recycled row clears only the strike bit and keeps the other paint
                        // flags.
                        itemName.setPaintFlags(itemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        quantity.setVisibility(View.VISIBLE);
                    }

                    // The send-batch separator is shown per detail, and only in times layouts that
                    // contain it.
                    if (isTimesSendKitchen) {
                        if (separateTimesLayout != null) {
                            if (detail.isVisibleBottomSeparateTimes()) {
                                separateTimesLayout.setVisibility(View.VISIBLE);
                            } else {
                                separateTimesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The "+ " description line appears only when the item has no name of its own.
                    // When it has one, the name goes to the addition row and the description is
                    // hidden.
                    if (!TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(item.getName())) {
                        description.setText(String.format("+ %s", detail.getDescription()));
                        description.setVisibility(View.VISIBLE);
                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            description.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            description.getPaint().setAntiAlias(true);
                        }
                    } else {
                        description.setVisibility(View.GONE);
                    }
                    // The material description prints only for dishes made from materials that
                    // have text for it.
                    if(detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(detail.getDescriptionPrintMaterial()))
                    {
                        descriptionMaterial.setText(detail.getDescriptionPrintMaterial());
                        descriptionMaterial.setVisibility(View.VISIBLE);

                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            descriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionMaterial.getPaint().setAntiAlias(true);
                        }
                    }
                    else
                    {
                        descriptionMaterial.setVisibility(View.GONE);
                    }
                    // An empty item name hides the addition row; otherwise the name is shown there
                    // and struck through under the same kitchen rule as the dish.
                    if (TextUtils.isEmpty(item.getName())) {
                        additionLayout.setVisibility(View.GONE);
                    } else {
                        additionLayout.setVisibility(View.VISIBLE);
                        additionName.setText(item.getName());

                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            additionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            additionName.getPaint().setAntiAlias(true);
                        }
                    }
                    // An expanded dish shows its bottom line view. A collapsed one hides it and
                    // takes the background that draws the left, right and bottom lines.
                    if (item.isExpanded()) {
                        bottomLine.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                }
                else
                {
                    // Same name and remaining-quantity rules as template 1; this branch writes no
                    // unit name.
                    itemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                    quantity.setText(MISACommon.formatQuantity(detail.getQuantity() - detail.getServedQuantity()));

                    if (timesSendKitchen != null && isTimesSendKitchen) {
                        timesSendKitchen.setText("N" + detail.getTimesToSendKitchenInOrder());
                    }


                    // Same strike-through rule as template 1: the name gets the kitchen suffix and
                    // the quantity turns INVISIBLE.
                    if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                    {
                        String strFormat = String.format("%s (%s)", itemName.getText(), detail.getKitchenName());
                        if(MISACommon.isNullOrEmpty(detail.getKitchenName()))
                        {
                            strFormat = String.format("%s", itemName.getText());
                        }
                        itemName.setText(strFormat);
                        itemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        itemName.getPaint().setAntiAlias(true);
                        quantity.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        // Clears only the strike bit, as in template 1.
                        itemName.setPaintFlags(itemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        quantity.setVisibility(View.VISIBLE);
                    }
                    if (isTimesSendKitchen) {
                        if (separateTimesLayout != null) {
                            if (detail.isVisibleBottomSeparateTimes()) {
                                separateTimesLayout.setVisibility(View.VISIBLE);
                            } else {
                                separateTimesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The description appears only for rows without an item name, as in template
                    // 1.
                    if (!TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(item.getName())) {
                        description.setText(String.format("+ %s", detail.getDescription()));
                        description.setVisibility(View.VISIBLE);
                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            description.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            description.getPaint().setAntiAlias(true);
                        }
                    } else {
                        description.setVisibility(View.GONE);
                    }
                    if(detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(detail.getDescriptionPrintMaterial()))
                    {
                        descriptionMaterial.setText(detail.getDescriptionPrintMaterial());
                        descriptionMaterial.setVisibility(View.VISIBLE);

                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            descriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionMaterial.getPaint().setAntiAlias(true);
                        }
                    }
                    else
                    {
                        descriptionMaterial.setVisibility(View.GONE);
                    }
                    // The border choice follows the expanded flag as in template 1; here it is
                    // made before the addition row, which does not change the result.
                    if (item.isExpanded()) {
                        bottomLine.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Addition row rules match template 1.
                    if (TextUtils.isEmpty(item.getName())) {
                        additionLayout.setVisibility(View.GONE);
                    } else {
                        additionLayout.setVisibility(View.VISIBLE);
                        additionName.setText(item.getName());

                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            additionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            additionName.getPaint().setAntiAlias(true);
                        }
                    }
                }
            }

            // Set bold content item
            if (printInfo.isBoldContentOneTicket()) {
                // Applied after all text is set, to the whole row, when the bold content setting
                // is on; it also runs when the item is null.
                toggleTextStyleRecursive(itemView);
            }

            // Set size content item
            TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
        }
    }

    /**
     * ViewHolder chứa thông tin dòng dữ liệu thông tin các món thêm
     */
    class ChildItemViewHolder extends PrintTextViewHolder {
        /**
         * References for a child dish row, resolved by id in the constructor; only
         * separateTimesLayout is null-checked later.
         */
        TextView childItemName;
        TextView childQuantity;
        TextView childUnitName;
        TextView noteText;
        View itemView;
        View bottomLine;
        LinearLayout noteLayout;
        LinearLayout rootLayout;
        LinearLayout separateTimesLayout;

        /**
         * separateTimesLayout may be absent from the non-times child layouts, in which case
         * findViewById leaves it null.
         */
        public ChildItemViewHolder(View itemView) {
            super(itemView);
            this.childItemName = itemView.findViewById(R.id.tvChildItemName);
            this.childQuantity = itemView.findViewById(R.id.tvChildQuantity);
            this.childUnitName = itemView.findViewById(R.id.tvChildUnitName);
            this.separateTimesLayout = itemView.findViewById(R.id.lnSeparateTimes);
            this.noteLayout = itemView.findViewById(R.id.lnNote);
            this.noteText = itemView.findViewById(R.id.tvNote);
            this.bottomLine = itemView.findViewById(R.id.iBottomLineChild);
            this.rootLayout = itemView.findViewById(R.id.lnRootChild);
            this.itemView = itemView;
        }

        /**
         * Binds a child dish shown under its parent dish, with its own remaining quantity, unit,
         * note, kitchen strike-through and bottom border.
         */
        void bindChildItem(OrderItem item) {
            if (item != null) {
                OrderDetail detail = item.getDetail();

                if(printTemplate == PrintTemplate.PRINT_TEMPLATE_1)
                {
                    // Remaining quantity as for dish rows: 3 ordered with 1 served prints 2.
                    childQuantity.setText(MISACommon.formatQuantity(detail.getQuantity() - detail.getServedQuantity()));
                    childItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                    // Only the template 1 branch writes the child's unit name.
                    childUnitName.setText(detail.getUnitName());
                    if (isTimesSendKitchen) {
                        if (separateTimesLayout != null) {
                            if (detail.isVisibleBottomSeparateTimes()) {
                                separateTimesLayout.setVisibility(View.VISIBLE);
                            } else {
                                separateTimesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // A child that is not printed at this kitchen or bar is struck through with
                    // its kitchen appended, e.g. "Egg (Bar 2)".
                    if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                    {
                        String strFormat = String.format("%s (%s)", childItemName.getText(), detail.getKitchenName());
                        if(MISACommon.isNullOrEmpty(detail.getKitchenName()))
                        {
                            strFormat = String.format("%s", childItemName.getText());
                        }
                        childItemName.setText(strFormat);
                        childItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        childItemName.getPaint().setAntiAlias(true);
                        // In template 1 both quantity and unit become INVISIBLE, keeping their
                        // space so the columns stay aligned.
                        childQuantity.setVisibility(View.INVISIBLE);
                        childUnitName.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        childItemName.setPaintFlags(childItemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        childQuantity.setVisibility(View.VISIBLE);
                        childUnitName.setVisibility(View.VISIBLE);
                    }
                    // A non-empty description prints in brackets on the note row, e.g. "no onion"
                    // becomes "(no onion)".
                    if (TextUtils.isEmpty(detail.getDescription())) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteLayout.setVisibility(View.VISIBLE);
                        noteText.setText(String.format("(%s)", detail.getDescription()));
                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            noteText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            noteText.getPaint().setAntiAlias(true);

                        }
                    }
                    // The child's border follows its selected flag: selected rows show the bottom
                    // line view with the first background, others hide it and use the second.
                    if (item.isSelected()) {
                        bottomLine.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                }
                else
                {
                    // The template 2/3 child branch writes quantity and name; the unit name is not
                    // set here.
                    childQuantity.setText(MISACommon.formatQuantity(detail.getQuantity() - detail.getServedQuantity()));
                    childItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                    if (isTimesSendKitchen) {
                        if (separateTimesLayout != null) {
                            if (detail.isVisibleBottomSeparateTimes()) {
                                separateTimesLayout.setVisibility(View.VISIBLE);
                            } else {
                                separateTimesLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Same strike-through rule as template 1, but only the quantity is made
                    // INVISIBLE here.
                    if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                    {
                        String strFormat = String.format("%s (%s)", childItemName.getText(), detail.getKitchenName());
                        if(MISACommon.isNullOrEmpty(detail.getKitchenName()))
                        {
                            strFormat = String.format("%s", childItemName.getText());
                        }
                        childItemName.setText(strFormat);
                        childItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        childItemName.getPaint().setAntiAlias(true);
                        childQuantity.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        childItemName.setPaintFlags(childItemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        childQuantity.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(detail.getDescription())) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteLayout.setVisibility(View.VISIBLE);
                        noteText.setText(String.format("(%s)", detail.getDescription()));
                        if(orderPrintWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar())
                        {
                            noteText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            noteText.getPaint().setAntiAlias(true);
                        }
                    }
                    // Border rule as in template 1, driven by the selected flag.
                    if (item.isSelected()) {
                        bottomLine.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                }

            }

            // Set bold content item
            if (printInfo.isBoldContentOneTicket()) {
                // As for dish rows, bold and size are applied to the whole child row after its
                // text is set.
                toggleTextStyleRecursive(itemView);
            }

            // Set size content item
            TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
        }
    }

}
