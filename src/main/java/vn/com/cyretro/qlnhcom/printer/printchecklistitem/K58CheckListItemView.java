/*
 * Supplies the two layout resources for the check-list print view that createPrintView builds for
 * every page type other than K80: one layout for the whole page and one for each item row.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class K58CheckListItemView extends PrintCheckListItemView {

    public K58CheckListItemView(Context context, PrintInfo mPrintInfo, Order currentOrder, List<OrderDetailPrintData> itemPrintDataList) {
        super(context, mPrintInfo, currentOrder, itemPrintDataList);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_print_check_list_item_k58;
    }

    @Override
    protected int getLayoutItem() {
        return R.layout.item_print_check_list_item_58;
    }
}
