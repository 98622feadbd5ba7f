/*
 * Builds an Android view of a kitchen check-list ticket for one order, sized to the printer's
 * paper width so it can be shown or printed. The constructor inflates a layout supplied by a
 * subclass, looks up the header and content containers, fills the header and item rows, applies
 * the configured text sizes and bold flags, and then measures itself. Item rows come from a list
 * of print-data entries. Running totals per item category are inserted where the category changes
 * between adjacent rows. Each step catches and logs its own exceptions, so a failure leaves a
 * partly filled ticket rather than aborting construction.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.util.List;

import javax.annotation.Nonnull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import textsize.TextSizeUtils;

/**
 * View dùng chung cho hiển thị và in phiếu kiểm món
 * PrintCheckListItemView.java
 */
public abstract class PrintCheckListItemView extends LinearLayout {

    /**
     * Shared state filled once by the constructor; subclasses read these fields after construction
     * or override the protected hooks.
     */
    protected Context context;
    protected PrintInfo printInfo;
    protected Order order;
    /**
     * Entries to print, each wrapping a main order detail plus an optional list of child or add-on
     * details; the helper call in bindData sorts them before rows are built.
     */
    protected List<OrderDetailPrintData> items;
    protected LayoutInflater inflater;
    protected LinearLayout headerLayout;
    protected LinearLayout contentLayout;
    protected LinearLayout rootLayout;
    protected LinearLayout titleLayout;

    protected TextView orderNoText;
    protected LinearLayout tableLayout;
    protected TextView tableText;
    protected LinearLayout orderEmployeeLayout;
    protected TextView orderEmployeeText;
    protected LinearLayout receiptDateLayout;
    protected TextView receiptDateText;
    /**
     * Paper size copied from printInfo at construction; this class only stores it for subclasses.
     */
    protected int paperSize;
    /**
     * Result of inflating with attachToRoot true, which per LayoutInflater is this view itself, so
     * findViewById on it searches the inflated subclass layout.
     */
    @Nonnull
    private final View rootView;

    /**
     * Hàm khởi tạo 1 biên lai
     *
     * @param context           context
     * @param printInfo         printInfo
     * @param order             order
     * @param orderDetailPrintDataList orderDetailPrintDataList
     */
    public PrintCheckListItemView(Context context, PrintInfo printInfo, Order order, List<OrderDetailPrintData> orderDetailPrintDataList) {
        super(context);
        this.context = context;
        this.printInfo = printInfo;
        this.order = order;
        this.items = orderDetailPrintDataList;
        this.inflater = LayoutInflater.from(context);
        // printInfo must be non-null here, since its paper size and page type are read before any
        // try/catch.
        this.paperSize = printInfo.getPaperSize();
        // Inflation must come first because bindViews looks up the view IDs that the subclass
        // layout has to provide.
        rootView = inflater.inflate(getLayout(), this, true);

        // bindViews must run before bindData, because fillHeader and fillItems write into the
        // fields it assigns. applyTextSizes runs last so its bold pass reaches the rows that
        // fillItems added.
        bindViews();
        bindData();
        applyTextSizes();
        // Uses an exact width taken from CommonHelper for the configured page type, so text wraps
        // as it will on paper.
        measure(MeasureSpec.makeMeasureSpec(CommonHelper.getPaperWidthDots(203, printInfo.getEPageType()), MeasureSpec.EXACTLY), getSuggestedMinimumHeight());
    }

    /**
     * Subclass layout for the whole ticket; it must contain the IDs looked up in bindViews.
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * Subclass layout for one item row; it must contain tv_ordinal_number, tv_food_name, tv_unit
     * and tv_quantity_called, which fillItems looks up.
     */
    @LayoutRes
    protected abstract int getLayoutItem();

    protected View getView() {
        return rootView;
    }

    /**
     * bind data cho view
     */
    protected void bindData() {
        try {
            // The helpers run on the order and the list before the header and rows are built, so
            // both fill steps see their output.
            PrintCheckListItemHelper.fillOrderNames(order);
            PrintCheckListItemHelper.sortCheckListItems(items);
            fillHeader();
            fillItems();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật thông tin đầu biên lai
     */
    private void fillHeader() {
        try {
            // The order number is formatted into the localized order_number string resource.
            orderNoText.setText(context.getString(R.string.order_number, order.getOrderNo()));

            // Rows with no table name or waiter name are hidden with GONE, so they take no space
            // on the ticket.
            if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                tableLayout.setVisibility(View.VISIBLE);
                tableText.setText(order.getTableName());
            } else {
                tableLayout.setVisibility(View.GONE);
            }

            // Two formatted renderings of the order date are joined with a single space.
            receiptDateText.setText(String.format("%s %s", DateTimeUtils.formatDateWithPattern(order.getOrderDate()), DateTimeUtils.formatWithConfiguredPattern(order.getOrderDate())));

            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                orderEmployeeText.setText(order.getWaiterEmployeeName());
                orderEmployeeLayout.setVisibility(View.VISIBLE);
            } else {
                orderEmployeeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật thông tin phần thân biên lai
     */
    @SuppressLint("SetTextI18n")
    private void fillItems() {
        try {
            // Drink total adds four categories: DRINK, DRINK_BOTTLED, CONCOCTION and
            // DRINK_BY_GROUP. These totals are computed once, before any row is added, and are
            // reused by every group-total row.
            final double drinkQuantity = sumQuantityByType(this.items, InventoryItemType.DRINK) + sumQuantityByType(this.items, InventoryItemType.DRINK_BOTTLED) + sumQuantityByType(this.items, InventoryItemType.CONCOCTION) + sumQuantityByType(this.items, InventoryItemType.DRINK_BY_GROUP);
            final double otherQuantity = sumQuantityByType(this.items, InventoryItemType.OTHER);
            final double comboQuantity = sumQuantityByType(this.items, InventoryItemType.COMBO);
            final double orderOtherQuantity = sumQuantityByType(this.items, InventoryItemType.OTHER_DIFFERENT);
            // Meal quantity is what remains after the named categories are removed from the grand
            // total. Example: drink 2, dish 3, and a combo whose children have quantities 1 and 1
            // give sum 7, drink 2 and combo 2, so meal is 3.
            final double mealQuantity = sumQuantity(this.items) - drinkQuantity - otherQuantity - comboQuantity - orderOtherQuantity;

            // The index is incremented at the bottom of the body. It gives the printed ordinal i +
            // 1 and is also used to look ahead to the next entry.
            for (int i = 0; i < this.items.size();) {
                OrderDetailPrintData orderDetailPrintData = this.items.get(i);
                OrderDetail item = orderDetailPrintData.getOrderDetail();
                InventoryItemType inventoryItemType;
                // A detail whose type value equals 9 is classed as OTHER_DIFFERENT. Any other
                // detail is classed from its origin type value, and the same rule is repeated for
                // the next entry.
                if (item.getInventoryItemType() == 9) {
                    inventoryItemType = InventoryItemType.OTHER_DIFFERENT;
                } else {
                    inventoryItemType = InventoryItemType.getInventoryItemType(item.getInventoryItemTypeOrigin());
                }
                // Inflated without a parent, so the row is attached to contentLayout afterwards
                // and only main rows get an ordinal number.
                final View itemView = inflater.inflate(getLayoutItem(), null);
                final TextView ordinalNumberText = itemView.findViewById(R.id.tv_ordinal_number);
                final TextView foodNameText = itemView.findViewById(R.id.tv_food_name);
                final TextView unitNameText = itemView.findViewById(R.id.tv_unit);
                final TextView quantityText = itemView.findViewById(R.id.tv_quantity_called);

                ordinalNumberText.setText(String.valueOf(i + 1));

                String inventoryItemName = item.getItemName();
                // Suffixes are appended in a fixed order: the take-away label first, then the
                // promotion label when a promotion ID is present.
                if (item.isTakeAwayItem()) {
                    inventoryItemName += " (" + context.getString(R.string.common_take_away) + ")";
                }
                if (item.getPromotionID() != null) {
                    inventoryItemName += " " + context.getString(R.string.order_detail_label_item_promotion);
                }
                foodNameText.setText(inventoryItemName);
                unitNameText.setText(item.getUnitName());
                // For DISH_BY_MATERIAL the requested quantity is shown unless it is exactly 0.0,
                // in which case the ordered quantity is used. Every other type shows the ordered
                // quantity.
                if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                    if (Double.compare(item.getQuantityRequest(), 0.0d) == 0) {
                        quantityText.setText(MISACommon.formatQuantity(item.getQuantity()));
                    } else {
                        quantityText.setText(MISACommon.formatQuantity(item.getQuantityRequest()));
                    }
                } else {
                    quantityText.setText(MISACommon.formatQuantity(item.getQuantity()));
                }

                contentLayout.addView(itemView);

                /*set món kèm cho thành phẩm*/
                List<OrderDetail> orderDetailList = orderDetailPrintData.getDetails();
                // Add-on rows are printed only when the first child detail is flagged as an
                // addition. All children are then printed as italic "+ name" rows under the
                // parent, without an ordinal.
                if (orderDetailList != null && orderDetailList.size() > 0 && orderDetailList.get(0).isInventoryItemAddition()) {
                    for (OrderDetail orderDetailAdd : orderDetailList) {
                        final View orderDetailAddView = inflater.inflate(getLayoutItem(), null);
                        final TextView foodNameTextAdd = orderDetailAddView.findViewById(R.id.tv_food_name);
                        foodNameTextAdd.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                        final TextView unitNameTextAdd = orderDetailAddView.findViewById(R.id.tv_unit);
                        final TextView quantityTextAdd = orderDetailAddView.findViewById(R.id.tv_quantity_called);

                        foodNameTextAdd.setText("+ " + orderDetailAdd.getItemName());
                        unitNameTextAdd.setText(orderDetailAdd.getUnitName());
                        quantityTextAdd.setText(MISACommon.formatQuantity(item.getQuantity()));

                        contentLayout.addView(orderDetailAddView);
                    }
                }

                // OTHER_DIFFERENT entries get neither a child summary nor a group-total row.
                if (inventoryItemType != InventoryItemType.OTHER_DIFFERENT) {

                    // COMBO and DISH_BY_MATERIAL entries get one extra line listing their
                    // children.
                    if (inventoryItemType == InventoryItemType.COMBO || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                        View comboItemDetailView = inflater.inflate(R.layout.item_print_check_list_item_detail_combo, null);
                        TextView tvFoodList = comboItemDetailView.findViewById(R.id.tv_child_food_list);
                        List<OrderDetail> childItems = orderDetailPrintData.getDetails();
                        StringBuilder sbFoodList = new StringBuilder();
                        sbFoodList.append("(");
                        // This builds text such as "(A: 1 unit, B: 2 unit)". Child quantities are
                        // formatted like the other quantities. If the child list is empty or null,
                        // only "(" is written.
                        for (int j = 0; childItems != null && j < childItems.size(); j++) {
                            OrderDetail detailItem = childItems.get(j);
                            sbFoodList.append(detailItem.getItemName());
                            sbFoodList.append(": ");
                            sbFoodList.append(MISACommon.formatQuantity(detailItem.getQuantity()));
                            sbFoodList.append(" ");
                            sbFoodList.append(detailItem.getUnitName());
                            if (j == childItems.size() - 1) {
                                sbFoodList.append(")");
                            } else {
                                sbFoodList.append(", ");
                            }
                        }
                        tvFoodList.setText(sbFoodList.toString());
                        contentLayout.addView(comboItemDetailView);
                    }

                    // A total row is inflated for every entry, but it is only attached when a
                    // title was set.
                    final View totalView = inflater.inflate(R.layout.item_print_check_list_item_total_quantity, null);
                    final TextView totalTitleText = totalView.findViewById(R.id.tv_total_title);
                    final TextView totalQuantityText = totalView.findViewById(R.id.tv_total_quantity);

                    // The look-ahead branch emits a category total only at a boundary where the
                    // next entry's type differs from the current one. In that case the total row
                    // is added just after the last row of a run.
                    if (i + 1 < this.items.size()) {
                        /*Nếu chưa phải là phần tử cuối cùng*/
                        /*Lấy ra item tiếp theo*/
                        InventoryItemType nextInventoryItemType;
                        OrderDetail nextItem = this.items.get(i + 1).getOrderDetail();
                        if (nextItem.getInventoryItemType() == 9) {
                            nextInventoryItemType = InventoryItemType.OTHER_DIFFERENT;
                        } else {
                            nextInventoryItemType = InventoryItemType.getInventoryItemType(nextItem.getInventoryItemTypeOrigin());
                        }
                        if (inventoryItemType != nextInventoryItemType) {
                            /*Nếu item hiện tại khác item tiếp theo*/
                            if ((inventoryItemType == InventoryItemType.DRINK || inventoryItemType == InventoryItemType.DRINK_BOTTLED || inventoryItemType == InventoryItemType.DRINK_BY_GROUP || inventoryItemType == InventoryItemType.CONCOCTION) && (nextInventoryItemType == InventoryItemType.OTHER || nextInventoryItemType == InventoryItemType.DISH || nextInventoryItemType == InventoryItemType.DISH_BY_MATERIAL || nextInventoryItemType == InventoryItemType.DRINK_BY_GROUP || nextInventoryItemType == InventoryItemType.MATERIAL || nextInventoryItemType == InventoryItemType.SET || nextInventoryItemType == InventoryItemType.COMBO || nextInventoryItemType == InventoryItemType.OTHER_DIFFERENT)) {
                                if (otherQuantity != 0 || mealQuantity != 0 || comboQuantity != 0 || orderOtherQuantity != 0) {
                                    totalTitleText.setText(R.string.total_drink_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(drinkQuantity));
                                }
                            } else if (inventoryItemType == InventoryItemType.OTHER && (mealQuantity != 0 || comboQuantity != 0 || orderOtherQuantity != 0)) {
                                /*Nếu item hiện tại là hàng hóa mà không phải là hàng hóa tiếp theo*/
                                totalTitleText.setText(R.string.total_other_quantity);
                                totalQuantityText.setText(MISACommon.formatQuantity(otherQuantity));
                            } else if ((inventoryItemType == InventoryItemType.DISH || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.DRINK_BY_GROUP || inventoryItemType == InventoryItemType.MATERIAL || inventoryItemType == InventoryItemType.SET) && (nextInventoryItemType == InventoryItemType.COMBO || nextInventoryItemType == InventoryItemType.OTHER_DIFFERENT)) {
                                if (comboQuantity != 0 || orderOtherQuantity != 0) {
                                    totalTitleText.setText(R.string.total_dish_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(mealQuantity));
                                }
                            } else if (inventoryItemType == InventoryItemType.COMBO) {
                                if (orderOtherQuantity != 0) {
                                    totalTitleText.setText(R.string.total_combo_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(comboQuantity));
                                }
                            }
                            // A total row is attached only when one of the branches above set its
                            // title, so boundaries that match no rule add nothing.
                            if (!totalTitleText.getText().toString().isEmpty()) {
                                this.contentLayout.addView(totalView);
                            }
                        }
                    } else {
                        /*Nếu là phần tử cuối cùng*/
                        if (i == this.items.size() - 1) {
                            switch (inventoryItemType) {
                                case OTHER:
                                    totalTitleText.setText(R.string.total_other_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(otherQuantity));
                                    break;
                                case DRINK:
                                case DRINK_BOTTLED:
                                case DRINK_BY_GROUP:
                                case CONCOCTION:
                                    totalTitleText.setText(R.string.total_drink_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(drinkQuantity));
                                    break;
                                case COMBO:
                                    totalTitleText.setText(R.string.total_combo_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(comboQuantity));
                                    break;
                                default:
                                    totalTitleText.setText(R.string.total_dish_quantity);
                                    totalQuantityText.setText(MISACommon.formatQuantity(mealQuantity));
                                    break;
                            }
                            this.contentLayout.addView(totalView);
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính tổng số lượng hàng hóa và nhóm theo loại hàng hóa
     *
     * @param items items
     * @param inventoryItemType inventoryItemType
     * @return tổng số lượng hàng hóa và nhóm theo loại
     */
    private double sumQuantityByType(List<OrderDetailPrintData> items, InventoryItemType inventoryItemType) {
        // The test matches entries by origin type, or for OTHER_DIFFERENT also by the raw type
        // value. Child details replace the parent's quantity only when they are not additions.
        // Example: a combo whose children have quantities 2 and 1 counts as 3. A dish with add-ons
        // counts its own quantity.
        double quantity = 0.0;

        for (OrderDetailPrintData orderDetailPrintData : items) {
            if (InventoryItemType.getInventoryItemType(orderDetailPrintData.getOrderDetail().getInventoryItemTypeOrigin()) == inventoryItemType || inventoryItemType == InventoryItemType.OTHER_DIFFERENT && orderDetailPrintData.getOrderDetail().getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()) {
                List<OrderDetail> listAdd = orderDetailPrintData.getDetails();
                if (listAdd == null || listAdd.isEmpty()) {//không có món kèm
                    quantity += orderDetailPrintData.getOrderDetail().getQuantity();
                } else {//có món kèm
                    if (!listAdd.get(0).isInventoryItemAddition()) {
                        //nếu không phải món kèm
                        for (OrderDetail orderDetailAdd : listAdd) {
                            quantity += orderDetailAdd.getQuantity();
                        }
                    } else {
                        quantity += orderDetailPrintData.getOrderDetail().getQuantity();
                    }
                }
            }
        }
        return quantity;
    }

    /**
     * Tính tổng tất cả số lượng hàng hóa
     *
     * @param items items
     * @return tổng số lượng hàng hóa
     */
    private double sumQuantity(List<OrderDetailPrintData> items) {
        // Uses the same counting rule as sumQuantityByType but over every entry regardless of
        // type. The meal figure in fillItems depends on the two methods staying consistent.
        double quantity = 0.0;

        for (OrderDetailPrintData orderDetailPrintData : items) {
            List<OrderDetail> listAdd = orderDetailPrintData.getDetails();
            if (listAdd == null || listAdd.isEmpty()) {//không có món kèm
                quantity += orderDetailPrintData.getOrderDetail().getQuantity();
            } else {//có món kèm
                if (!listAdd.get(0).isInventoryItemAddition()) {
                    //nếu không phải món kèm
                    for (OrderDetail orderDetailAdd : listAdd) {
                        quantity += orderDetailAdd.getQuantity();
                    }
                } else {
                    quantity += orderDetailPrintData.getOrderDetail().getQuantity();
                }
            }
        }

        return quantity;
    }

    /*
    Bind view element to code
     */
    private void bindViews() {
        try {
            // All lookups search the subclass layout. If an ID is missing, the field stays null
            // and the later fill step fails inside its own try/catch.
            rootLayout = rootView.findViewById(R.id.lnRoot);
            headerLayout = rootView.findViewById(R.id.ln_header);
            orderNoText = rootView.findViewById(R.id.tvOrderNo);
            contentLayout = rootView.findViewById(R.id.lnContent);
            tableLayout = rootView.findViewById(R.id.lnTable);
            tableText = rootView.findViewById(R.id.tvTable);
            receiptDateText = rootView.findViewById(R.id.tvReceiptDate);
            orderEmployeeText = rootView.findViewById(R.id.tvOrderEmployee);
            orderEmployeeLayout = rootView.findViewById(R.id.lnOrderEmployee);
            receiptDateLayout = rootView.findViewById(R.id.lnReceiptDate);
            titleLayout = rootView.findViewById(R.id.ln_title_listview);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * chỉnh kích thước text
     */
    protected void applyTextSizes() {
        try {
            // The header size type sets content and header text first. Bold is applied next, and
            // then the content size type is applied to the title and content containers. Because
            // that last call runs after the first one, it decides the content text size.
            TextSizeUtils.applyTextSize(contentLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).contentTextSize);
            TextSizeUtils.applyTextSize(headerLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).headerTextSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                applyBold(headerLayout);
            }
            if (printInfo.isBoldContentOneTicket()) {
                applyBold(contentLayout);
            }
            TextSizeUtils.applyTextSize(titleLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentTextSize);
            TextSizeUtils.applyTextSize(contentLayout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentTextSize);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * bold text
     *
     * @param v : view cần bold
     */
    private void applyBold(View v) {
        // Walks the view tree recursively and changes only TextViews. An italic typeface becomes
        // bold italic, so the italic add-on names keep their slant.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyBold(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                TextView tv = ((TextView) v);
                // When the current typeface is null, the style falls through to plain BOLD.
                tv.setTypeface(tv.getTypeface(),
                    tv.getTypeface() != null && tv.getTypeface().getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
