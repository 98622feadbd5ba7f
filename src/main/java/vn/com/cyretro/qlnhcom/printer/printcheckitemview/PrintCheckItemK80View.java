/*
 * Builds the printable check-item slip for K80 paper as one Android view tree. getView inflates
 * the slip layout and binds its fields, then applies header and content text sizes and bold
 * settings from printInfo. It fills the waiter name, sorts the details, binds the header, and
 * appends one row view per printed line into the inherited lnContent container. addItemsByType
 * picks a row builder for each detail by inventory type. The normal and combo builders split a
 * quantity into rows of one unit each, with any fractional remainder as the last row. Each stage
 * catches and logs its own exceptions, so a failure leaves a partly filled slip instead of
 * throwing to the caller.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.IOnCreateViewListener;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

import textsize.TextSizeUtils;

public class PrintCheckItemK80View extends BasePrintCheckItemView implements IOnCreateViewListener {
    //liên quan view list
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    public PrintCheckItemK80View(Context context, PrintInfo printInfo, boolean isRePrint) {
        super(context, printInfo, isRePrint);
        // paperSize is later passed as the width of every row's LayoutParams, which Android reads
        // as pixels. It must be set before any row is added.
        paperSize = printInfo.getPaperSize();
    }

    /**
     * đệ quy để đặt các view chuyển trạng thái in đậm khi người dùng thiết lấp trong chức năng
     *
     * @param view view của 1 item
     */
    private void setBoldRecursively(View view) {
        // Each recursive call has its own try, so an exception in one child stops only that
        // child's subtree and the loop over its siblings continues.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childView = viewGroup.getChildAt(i);
                    setBoldRecursively(childView);
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface typeface = textView.getTypeface();
                // Only a plain ITALIC style keeps its italic as BOLD_ITALIC, and every other style
                // becomes BOLD. The typeface family is kept.
                textView.setTypeface(typeface, typeface.getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * create view của từng loại itemType
     *
     * @param details object item cần hiển thị
     */
    private void addItemsByType(List<OrderDetailPrintData> details) {
        // DRINK_BOTTLED and OTHER print as a single row. DISH_BY_MATERIAL and COMBO print a parent
        // row with child rows, and every other type goes to addNormalItem. An exception thrown
        // here rather than inside a builder ends the loop and skips the remaining details; a null
        // getOrderDetail result is one example.
        try {
            for (OrderDetailPrintData detail : details) {
                OrderDetail oddModel = detail.getOrderDetail();
                if (oddModel.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED || oddModel.getEInventoryItemType() == InventoryItemType.OTHER) {
                    addSimpleItem(detail);
                } else if (oddModel.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    addDishByMaterialItems(detail);
                } else if (oddModel.getEInventoryItemType() == InventoryItemType.COMBO) {
                    addComboItems(detail);
                } else { // nhóm quán ăn chưa combo đã tách
                    addNormalItem(detail);
                }
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    private void addComboItems(OrderDetailPrintData detail) {
        try{
            OrderDetail rootDetail = detail.getOrderDetail();
            List<OrderDetail> childDetails = detail.getDetails();
            // rootQty keeps the full combo quantity as the divisor for child shares, while
            // tempRootQty is counted down one row at a time. A quantity of zero or less prints
            // nothing, so there is no division by zero.
            double rootQty = rootDetail.getQuantity();
            double tempRootQty = rootQty;

            while (tempRootQty > 0){
                //cha
                View rootView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                TextSizeUtils.applyTextSize(rootView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket())
                    setBoldRecursively(rootView);
                TextView tvQuantity = rootView.findViewById(R.id.tv_quantity);
                TextView tvItemName = rootView.findViewById(R.id.tv_item_name);
                TextView tvUnit = rootView.findViewById(R.id.tvUnitName);
                TextView tvAdditionAndNote = rootView.findViewById(R.id.tv_addition_and_note);

                // Each parent row shows at most one unit. For rootQty 2.5 the rows read 1, 1 and
                // 0.5.
                double displayQty = tempRootQty >= 1 ? 1 : tempRootQty;
                String displayQtyStr = MISACommon.formatQuantity(displayQty);
                tvQuantity.setText(displayQtyStr);
                tvItemName.setText(rootDetail.getItemName());
                tvUnit.setText(rootDetail.getUnitName());

                // The combo parent row never shows a note.
                tvAdditionAndNote.setVisibility(View.GONE);
                lnContent.addView(rootView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Con
                if (childDetails != null && childDetails.size() > 0) {
                    for (OrderDetail childDetail : childDetails) {
                        double childBaseQty = childDetail.getQuantity();
                        // Each child gets the same share of its quantity as this parent row has of
                        // the combo. For rootQty 2 and a child quantity of 4, the share per row is
                        // 4 * 1 / 2 = 2, so two child rows print. With rootQty 2.5, a child of 5
                        // and the 0.5 row, the share is 5 * 0.5 / 2.5 = 1, so one row prints.
                        double childTotalQty = childBaseQty * displayQty / rootQty;
                        // Child rows never set tv_quantity, so each row stands for one unit of the
                        // child. A fractional share such as 0.5 still prints one row, because the
                        // loop runs while the value is above zero.
                        while (childTotalQty > 0) {
                            View childView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                            TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                            if (printInfo.isBoldContentOneTicket())
                                setBoldRecursively(childView);
                            TextView tvChildItemName = childView.findViewById(R.id.tv_item_name);
                            TextView tvChildAdditionAndNote = childView.findViewById(R.id.tv_addition_and_note);
                            TextView tvChildUnit = childView.findViewById(R.id.tvUnitName);

                            tvChildItemName.setText(String.format("- %s", childDetail.getItemName()));
                            tvChildUnit.setText(childDetail.getUnitName());

                            // The label is taken from the combo detail, not from the child, so
                            // every child row shows the same label.
                            String childPrintedGroup = PrintOrderUtils.formatGroupLabel(detail);
                            if (!MISACommon.isNullOrEmpty(childPrintedGroup)) { //hiển thị nhóm cha trực tiếp đã chọn khi in bếp
                                tvChildAdditionAndNote.setVisibility(View.VISIBLE);
                                tvChildAdditionAndNote.setText(childPrintedGroup);
                            } else {
                                // không có nhóm cha
                                tvChildAdditionAndNote.setVisibility(View.GONE);
                            }
                            childTotalQty--;
                            lnContent.addView(childView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
                tempRootQty--;
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }

    }

    /**
     * The full quantity goes on one row without splitting. For example, a quantity of 3 prints one
     * row reading 3.
     */
    private void addSimpleItem(OrderDetailPrintData detail) {
        try{
            // Xử lý nước chai và các item không tách
            View childView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
            TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket())
                setBoldRecursively(childView);
            TextView tvQuantity = childView.findViewById(R.id.tv_quantity);
            TextView tvItemName = childView.findViewById(R.id.tv_item_name);
            TextView tvUnit = childView.findViewById(R.id.tvUnitName);
            TextView tvAdditionAndNote = childView.findViewById(R.id.tv_addition_and_note);

            OrderDetail oddModel = detail.getOrderDetail();
            String quantityStr = MISACommon.formatQuantity(oddModel.getQuantity());
            tvQuantity.setText(quantityStr);
            tvItemName.setText(oddModel.getItemName());
            tvUnit.setText(oddModel.getUnitName());
            // Hiển thị ghi chú khi có nhóm cha trực tiếp đã chọn khi in bếp
            String printedGroupChild = PrintOrderUtils.formatGroupLabel(detail);
            // The note row is shown only when a group label exists, and it shows that label.
            if (!MISACommon.isNullOrEmpty(printedGroupChild)) {
                tvAdditionAndNote.setVisibility(View.VISIBLE);
                tvAdditionAndNote.setText(printedGroupChild);
            } else {
                tvAdditionAndNote.setVisibility(View.GONE);
            }
            lnContent.addView(childView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * The parent dish prints once with its full quantity. Each ingredient then prints one row per
     * unit of its own quantity, with no quantity text. Ingredient quantities are not scaled by the
     * parent quantity, so an ingredient with quantity 2 gives two rows.
     */
    private void addDishByMaterialItems(OrderDetailPrintData detail) {
        try{
            OrderDetail rootProduct = detail.getOrderDetail();
            // Hiển thị món cha
            View rootView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
            TextSizeUtils.applyTextSize(rootView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket())
                setBoldRecursively(rootView);
            TextView tvQuantity = rootView.findViewById(R.id.tv_quantity);
            TextView tvItemName = rootView.findViewById(R.id.tv_item_name);
            TextView tvUnit = rootView.findViewById(R.id.tvUnitName);
            TextView tvAdditionAndNote = rootView.findViewById(R.id.tv_addition_and_note);

            // món cha không hiển thị nhóm cha trực tiếp
            String quantityStr = MISACommon.formatQuantity(rootProduct.getQuantity());
            tvQuantity.setText(quantityStr);
            tvItemName.setText(rootProduct.getItemName());
            tvUnit.setText(rootProduct.getUnitName());
            tvAdditionAndNote.setVisibility(View.GONE);
            lnContent.addView(rootView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<OrderDetail> childDetails = detail.getDetails();
            if (childDetails != null && childDetails.size() > 0) {
                for (OrderDetail childDetail : childDetails) {
                    double qty = childDetail.getQuantity();
                    while (qty > 0) {
                        View childView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                        TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if (printInfo.isBoldContentOneTicket())
                            setBoldRecursively(childView);
                        TextView tvChildItemName = childView.findViewById(R.id.tv_item_name);
                        // Chữ nghiêng cho nguyên liệu
                        tvChildItemName.setTypeface(null, Typeface.ITALIC);
                        TextView tvChildAdditionAndNote = childView.findViewById(R.id.tv_addition_and_note);
                        TextView tvChildUnit = childView.findViewById(R.id.tvUnitName);

                        tvChildItemName.setText(String.format("- %s", childDetail.getItemName()));
                        tvChildUnit.setText(childDetail.getUnitName());
                        // Ingredient rows show the ingredient's own description as their note, not
                        // the group label used by the other builders.
                        String note = childDetail.getDescription();
                        // nguyên liệu có note riêng
                        if (!MISACommon.isNullOrEmpty(note)) {
                            tvChildAdditionAndNote.setVisibility(View.VISIBLE);
                            tvChildAdditionAndNote.setText(note);
                        } else {
                            tvChildAdditionAndNote.setVisibility(View.GONE);
                        }
                        // The count goes down by one per row, so a quantity of 1.5 prints two
                        // rows.
                        qty--;
                        lnContent.addView(childView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * The quantity is split into one-unit rows, the same way as combo parents. For example, a
     * quantity of 3 prints three rows of 1, and 0.4 prints one row of 0.4. Every row repeats the
     * group label.
     */
    private void addNormalItem(OrderDetailPrintData detail) {
        try{
            // Item đơn giản hoặc item cha không có con
            OrderDetail rootProduct = detail.getOrderDetail();
            double rootQty = rootProduct.getQuantity();
            while (rootQty > 0) {
                View rootView = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                TextSizeUtils.applyTextSize(rootView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket())
                    setBoldRecursively(rootView);
                TextView tvQuantity = rootView.findViewById(R.id.tv_quantity);
                TextView tvItemName = rootView.findViewById(R.id.tv_item_name);
                TextView tvUnit = rootView.findViewById(R.id.tvUnitName);
                TextView tvAdditionAndNote = rootView.findViewById(R.id.tv_addition_and_note);
                double quantity = rootQty >= 1 ? 1 : rootQty;
                String quantityStr = MISACommon.formatQuantity(quantity);
                tvQuantity.setText(quantityStr);
                tvItemName.setText(rootProduct.getItemName());
                tvUnit.setText(rootProduct.getUnitName());

                // Hiển thị nhóm cha trực tiếp đã chọn khi in bếp
                String noteRoot = PrintOrderUtils.formatGroupLabel(detail);
                if (!MISACommon.isNullOrEmpty(noteRoot)) {
                    tvAdditionAndNote.setVisibility(View.VISIBLE);
                    tvAdditionAndNote.setText(noteRoot);
                } else {
                    tvAdditionAndNote.setVisibility(View.GONE);
                }
                rootQty--;
                lnContent.addView(rootView, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * @param order   object hd
     * @param details object item cần hiển thị
     */
    private void bindHeader(Order order, List<OrderDetailPrintData> details) {
        try {
            tvReceipt.setText(context.getString(R.string.print_template_check_item_title));
            // The order number and the guest check turn are filled, in that order, into the format
            // string from resources.
            tvOrderNo.setText(String.format(context.getString(R.string.print_temp_check_item_title_order_no), order.getOrderNo(), order.getGuestCheckTurn()));
            if (isRePrint) {
                tvRePrint.setVisibility(View.VISIBLE);
            } else {
                tvRePrint.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                lnTable.setVisibility(View.VISIBLE);
                tvTable.setText(order.getTableName());
            } else {
                lnTable.setVisibility(View.GONE);
            }

            // The send date comes from the first detail only, and getView sorts the details before
            // this call. When the list is null or empty, lnReceiptDate is left at its layout
            // default visibility.
            if (details != null && !details.isEmpty()) {
                OrderDetailPrintData firstDetail = details.get(0);
                Date sendKitchenBarDate = firstDetail.getOrderDetail().getSendKitchenBarDate();

                if (sendKitchenBarDate != null) {

                    String formattedDateWithPattern = DateTimeUtils.formatDateWithPattern(sendKitchenBarDate);
                    String formattedSysDate = DateTimeUtils.formatWithConfiguredPattern(sendKitchenBarDate);

                    // The date is shown in two formats, as "pattern (configured pattern)".
                    tvReceiptDate.setText(String.format("%s (%s)", formattedDateWithPattern, formattedSysDate));
                    lnReceiptDate.setVisibility(View.VISIBLE);
                } else {
                    lnReceiptDate.setVisibility(View.GONE);
                }
            }

            // employee/waiter
            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(order.getWaiterEmployeeName());
                lnOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> details) {
        View printView = inflater.inflate(R.layout.fragment_print_check_item_k80, null);
        // Binding must come before any use of the bound fields, including the inherited lnRoot,
        // lnContent and tvReceipt. Without it they stay unset, and the try below would only log
        // the failure.
        ButterKnife.bind(this, printView);
        try {
            // sizeType header
            TextSizeUtils.applyTextSize(printView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleTextSize);

            if (printInfo.isBoldHeaderOneTicket()) {
                setBoldRecursively(lnRoot);
            }

            // in đậm content
            if (printInfo.isBoldContentOneTicket()) {
                // Rows are added to lnContent only later, so this pass reaches only what the
                // layout already holds. Each row builder bolds its own rows for the same reason.
                setBoldRecursively(lnContent);
            }
            // set lại size padding content
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            // This overrides the header size that was applied to lnContent above.
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);

            PrintOrderUtils.fillWaiterName(order);
            // Sorting happens before the header is bound and the rows are built. The date in the
            // header and the row order both follow the sorted list.
            PrintOrderUtils.sortPrintItems(details);
            bindHeader(order, details);
            addItemsByType(details);
        }catch (Exception e) {
            MISACommon.logException(e);
        }
        // The view is returned even after a logged exception, and it may then be only partly
        // filled.
        return printView;
    }
}
