/*
 * Shows the stored promotions' item rows in a selectable list and reports the user's choice
 * against the order's existing lines. onCreate builds the adapter and loads promotions. initView
 * fills the adapter with each promotion's detail rows. onActivityCreated ticks the rows already
 * present in orderDetails and sizes the list. On accept, collectUnmatchedDetails and then
 * excludeOrderedItems compare the selection with orderDetails, and the listener gets the selected
 * rows not yet ordered plus the order lines that no selected row matches; cancel and the title
 * close button report a negative click instead.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.PromotionDetailAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.MyPromotion;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;

public class PromotionDialog extends BaseDialogFragment {
    private TextView titleView;
    private ListView listView;
    private PromotionDetailAdapter adapter;
    /**
     * Promotions read from the local store; each one's detail rows become adapter rows.
     */
    private List<MyPromotion> promotions;
    /**
     * Order lines supplied by the caller. They stay null with the no-argument constructor, which
     * makes excludeOrderedItems return an empty list and the other two helpers do nothing.
     */
    private List<OrderDetail> orderDetails;
    private OnClickDialogListener clickListener;
    private Context context;

    /**
     * Fragments are re-created through a public no-argument constructor; this one leaves
     * orderDetails and context null.
     */
    public PromotionDialog() {}

    /**
     * function : remove all selected items that are already ordered
     *
     * @param data
     */
    private List<PromotionDetailByItem> excludeOrderedItems(List<PromotionDetailByItem> data) {
        ArrayList<PromotionDetailByItem> notOrderedItems = new ArrayList<>();

        // When orderDetails is null the result is empty, not a copy of data; an empty list of
        // order lines instead keeps every row.
        if (null == orderDetails) return notOrderedItems;

        for (PromotionDetailByItem item : data) {
            boolean isOrder = false;

            for (int j = orderDetails.size() - 1; j >= 0; j--) {
                OrderDetail orderDetail = orderDetails.get(j);
                String itemID = orderDetail.getItemID();

                if (TextUtils.isEmpty(itemID)) continue;

                // A row counts as ordered only when both IDs match, so the same item under another
                // promotion is still returned; order lines with an empty item ID are skipped and
                // never match.
                if (item.getInventoryItemID().equals(itemID) &&
                        item.getPromotionID().equals(orderDetail.getPromotionID())) {
                    isOrder = true;

                    break;
                }
            }

            if (!isOrder) {
                notOrderedItems.add(item);
            }
        }

        return notOrderedItems;
    }

    /**
     * function : collect the order details that no longer match a selected item,
     * removing the matched items from the given list
     *
     * @param data
     * @return
     */
    private List<OrderDetail> collectUnmatchedDetails(List<PromotionDetailByItem> data) {
        // This local list shadows the field: this.orderDetails is the source, and the local list
        // collects the result.
        List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
        if (this.orderDetails == null || this.orderDetails.isEmpty()) return orderDetails;

        // Worked example: take selection [A/P1, B/P1] and order lines [A/P1, C/P2]. Walking from
        // the end, C/P2 matches nothing and is returned, and A/P1 removes A, so data ends as [B]
        // and the result is [C/P2].
        for (int i = this.orderDetails.size() - 1; i >= 0; i--) {
            OrderDetail orderDetail = this.orderDetails.get(i);
            String itemID = orderDetail.getItemID();
            if (TextUtils.isEmpty(itemID)) continue;

            boolean isCreated = false;

            for (int j = data.size() - 1; j >= 0; j--) {
                if (data.get(j).getInventoryItemID().equals(itemID) &&
                        data.get(j).getPromotionID().equals(orderDetail.getPromotionID())) {
                    // Each order line consumes at most one selected row, the last match, so data
                    // shrinks as lines are matched and the caller sees the reduced list.
                    data.remove(j);
                    isCreated = true;

                    break;
                }
            }

            // Order lines with an empty item ID are skipped above, so they never appear in the
            // result.
            if (!isCreated) {
                orderDetails.add(orderDetail);
            }
        }

        return orderDetails;
    }

    /**
     * Restores ticks for rows already on the order, then carries each group's flags up to its
     * header row. It needs the adapter already filled.
     */
    private void markSelectedItems() {
        if (orderDetails == null) return;

        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            for (int j = 0; j < adapter.getCount(); j++) {
                PromotionDetailByItem item = (PromotionDetailByItem) adapter.getItem(j);

                if (item.getInventoryItemID().equals(orderDetail.getItemID()) &&
                        orderDetail.getPromotionID().equals(item.getPromotionID())) {
                    item.setSelected(true);

                    // A matched row is also flagged unCheck once its order line has left NOT_SEND,
                    // has any served quantity or has a served child.
                    if ((orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) ||
                            (orderDetail.getServedQuantity() > 0) || orderDetail.isChildServed()) {
                        item.setUnCheck(true);
                    }
                }
            }
        }

        // Second pass: rows after a header belong to it while isSamePromotion holds, and any
        // selected or unCheck row sets the same flag on that header.
        for (int i = 0; i < adapter.getCount(); i++) {
            PromotionDetailByItem promotion = (PromotionDetailByItem) adapter.getItem(i);

            if (!promotion.isHeader()) continue;

            for (int j = i + 1; j < adapter.getCount(); j++) {
                PromotionDetailByItem item = (PromotionDetailByItem) adapter.getItem(j);

                if (!item.isSamePromotion(promotion)) {
                    // Moves the outer index to just before the next group's first row, so the
                    // loop's i++ resumes there. If the group runs to the end, i is unchanged and
                    // the remaining non-header rows are skipped by the continue above.
                    i = j - 1;

                    break;
                }

                if (item.isSelected()) {
                    promotion.setSelected(true);
                }

                if (item.isUnCheck()) {
                    promotion.setUnCheck(true);
                }
            }
        }
    }

    /**
     * function : khoi tao cac du lieu
     * method : initData
     */
    private void initData() {
        try {
            // Seeding an empty list first means a failed query still leaves promotions non-null.
            promotions = new ArrayList<>();

            promotions = SQLitePromotionBL.getInstance().getListMyPromotions();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * function : thuc hien khai bao constructor cua dialog promotion
     * method : PromotionDialog
     *
     * @param orderDetails
     */
    @SuppressLint("ValidFragment")
    public PromotionDialog(Context context, List<OrderDetail> orderDetails) {
        super();

        try {
            // Keeps the caller's list reference, so the helpers read whatever that list holds when
            // accept is pressed.
            this.orderDetails = orderDetails;
            this.context = context;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * function : khai bao su kien click cho dialog
     * method : setClickListener
     *
     * @param clickListener
     */
    public void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getDialogWidth() {
        // 60% of AppConfig.counter, truncated: a counter of 1000 gives 600.
        return (int) (AppConfig.counter * 0.6);
    }

    /**
     * Layout
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_promotion;
    }

    @Override
    public String getTAG() {
        return PromotionDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.dialog_promotion_lvInventoryItem);

        // set click button
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        // The dialog itself handles accept, cancel and, below, the title close button; onClick
        // tells them apart by view id.
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);


        // add promotion data in listview
        if (promotions != null) {
            // Relies on onCreate having created adapter and loaded promotions. Rows are added one
            // promotion at a time, so each promotion's rows sit together, which the grouping pass
            // in markSelectedItems depends on.
            for (MyPromotion promotion : promotions) {
                if (promotion.getListDetailByItems() != null) {
                    adapter.addAll(promotion.getListDetailByItems());
                }
            }
        }

        listView.setAdapter(adapter);

        titleView = view.findViewById(R.id.tv_dialog_title);

        titleView.setText(getString(R.string.promotion_label_apply_sale));

        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Ticking happens here, after initView has filled the adapter, and
            // notifyDataSetChanged redraws the rows with the new flags.
            markSelectedItems();
            adapter.notifyDataSetChanged();
            // set height for listview
            ViewGroup.LayoutParams params;
            // Above num_promotion rows the list gets the fixed height_listview_promotion height,
            // taken as pixels, so it scrolls; at or below that count it wraps its content. Only a
            // missing resource is caught.
            if (adapter.getCount() > getResources().getInteger(R.integer.num_promotion)) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getInteger(R.integer.height_listview_promotion));
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            listView.setLayoutParams(params);
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        List<OrderDetail> createdOrderDetail;

        switch (view.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    List<PromotionDetailByItem> promotionDetailByItems;
                    promotionDetailByItems = adapter.getSelectedItems();

                    // A null selection returns without calling the listener or dismissing, so the
                    // dialog stays open.
                    if (null == promotionDetailByItems) {
                        return;
                    }

                    // Must run before excludeOrderedItems: it removes the matched selected rows
                    // from promotionDetailByItems, and the listener's first argument is then built
                    // from that reduced list.
                    createdOrderDetail = collectUnmatchedDetails(promotionDetailByItems);
                    if (clickListener != null) {
                        clickListener.clickButtonPositive(
                                excludeOrderedItems(promotionDetailByItems),
                                createdOrderDetail
                        );
                    }
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    // Cancel and close both report id 0, and both dismiss even when no listener is
                    // set.
                    if (clickListener != null)
                        clickListener.clickButtonNegative(0);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before the view exists, because initView and onActivityCreated both use
        // it.
        adapter = new PromotionDetailAdapter(getActivity(), this);
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Receives the outcome. On accept it gets the selected rows with no matching order line and
     * the order lines with no selected row; on cancel or close it gets id 0.
     */
    public interface OnClickDialogListener {
        /**
         * function : Click button accept
         * method : clickButtonPositive
         *
         */
        void clickButtonPositive(List<PromotionDetailByItem> promotionDetailByItems, List<OrderDetail> createOrders);

        /**
         * function : click button cancel
         * method : clickButtonNegative
         * @param id
         */
        void clickButtonNegative(int id);
    }
}
