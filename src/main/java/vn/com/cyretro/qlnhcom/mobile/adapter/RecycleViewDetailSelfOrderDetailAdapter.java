/*
 * Lists the lines of a customer's self-service order, each row with item name, quantity and delete
 * icon, and styles every row from the item's status. Stop-sale, nonexistent and unknown items are
 * struck through, grayed and locked, and they show a status banner. Out-of-stock items get a red
 * label after the name. Child rows, those with a parent ID, are indented and locked unless their
 * parent ID matches selectedParentIds. Quantity taps and deletes reach OnClickItemDetailListener
 * with the row's SelfOrderDetail, read from the view tag set in bind.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ItemStatus;
import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;

/**
 * recyclerview cho chi tiết yêu cầu tự phục vụ
 */
public class RecycleViewDetailSelfOrderDetailAdapter
        extends RecyclerView.Adapter<RecycleViewDetailSelfOrderDetailAdapter.SelfOrderDetailBaseVH> {

    /**
     * Holds the caller's list by reference; the adapter never calls notify itself, so the owner
     * must notify after changing the list.
     */
    private List<SelfOrderDetail> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; while null, taps on quantity and delete do nothing.
     */
    private OnClickItemDetailListener clickListener;
    /**
     * Matched with String.contains against a child's trimmed parent ID, so any substring match
     * counts: "A12,B7" contains "A1". Null or empty leaves every child row locked.
     */
    private String selectedParentIds;

    public RecycleViewDetailSelfOrderDetailAdapter(Context context, List<SelfOrderDetail> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SelfOrderDetailBaseVH holder, int position) {
        // Only SelfOrderDetailItemVH is ever created, so this check holds for every row.
        if (holder instanceof SelfOrderDetailItemVH) {
            SelfOrderDetail detail = items.get(position);
            ((SelfOrderDetailItemVH) holder).bind(detail);
        }
    }

    @Override
    public SelfOrderDetailBaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same layout.
        return new SelfOrderDetailItemVH(inflater.inflate(R.layout.view_item_5food_self_order_detail_mobile, parent, false));
    }

    /**
     * set danh sách mã hàng cha mà món con của nó vẫn được sửa số lượng, xóa
     */
    public void setSelectedParentIds(String selectedParentIds) {
        // Affects only rows bound after this call; rows already on screen keep their state until
        // rebound.
        this.selectedParentIds = selectedParentIds;
    }

    public void setClickListener(OnClickItemDetailListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnClickItemDetailListener {
        /**
         * sự kiện nhập số lượng orther
         */
        void onEnterQuantity(SelfOrderDetail orther, int position, Double oldQuantity, Double newQuantity);

        /**
         * sự kiện xóa yêu cầu của khách
         */
        void onDeleted(SelfOrderDetail orther, int position);

        void onClickView(View v, int position);
    }

    /**
     * Lets onBindViewHolder accept any row holder; here only SelfOrderDetailItemVH extends it.
     */
    abstract class SelfOrderDetailBaseVH extends RecyclerView.ViewHolder {
        public SelfOrderDetailBaseVH(View itemView) {
            super(itemView);
        }

    }

    class SelfOrderDetailItemVH extends SelfOrderDetailBaseVH {
        LinearLayout rootView;
        TextView itemName;
        TextView quantity;
        TextView notAvailableBanner;
        ImageView deleteButton;

        public SelfOrderDetailItemVH(View itemView) {
            super(itemView);

            // The casts throw ClassCastException if the layout uses other view classes for these
            // ids.
            rootView = (LinearLayout) itemView.findViewById(R.id.lnRootView);
            itemName = (TextView) itemView.findViewById(R.id.tvItemName);
            quantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            notAvailableBanner = (TextView) itemView.findViewById(R.id.tvNotAvailableBanner);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);

            // cài các sự kiện cho control
            quantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Parses the quantity text currently shown and passes it as newQuantity,
                        // while oldQuantity comes from the model; a parse failure is caught and
                        // logged.
                        Double value = MISACommon.parseTextViewDouble(quantity);
                        // The tag is the SelfOrderDetail set in bind; it stays null if the row was
                        // only bound with a null item.
                        SelfOrderDetail orther = (SelfOrderDetail) v.getTag();
                        if (orther != null && clickListener != null) {
                            // getAdapterPosition can be -1 if the row is being removed, and the
                            // listener receives it unchanged.
                            clickListener.onEnterQuantity(orther, getAdapterPosition(), orther.getQuantity(), value);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        SelfOrderDetail orther = (SelfOrderDetail) v.getTag();
                        if (orther != null) {
                            clickListener.onDeleted(orther, getAdapterPosition());
                        }
                    }
                }
            });

            // bỏ sự kiện nhấn vào dòng
            rootView.setOnClickListener(null);
        }

        /**
         * bind dữ liệu vào từng view
         */
        void bind(SelfOrderDetail selfOrderDetail) {
            if (selfOrderDetail != null) {
                // The tags let both click handlers find the row's data without indexing into items
                // by position.
                quantity.setTag(selfOrderDetail);
                deleteButton.setTag(selfOrderDetail);
                itemName.setText(selfOrderDetail.getItemName());
                quantity.setText(MISACommon.formatQuantity(selfOrderDetail.getQuantity()));

                boolean isCanceled = false;

                ItemStatus status = ItemStatus.getSelfOrderDetailStatusByValue(selfOrderDetail.getItemStatus());

                // Colors only the appended label red by starting the span at the name's length;
                // e.g. name "Tea" plus label "Out" gives "Tea Out", and the span covers characters
                // 3 to 7, " Out".
                if (status == ItemStatus.OUT_STOCK) {
                    SpannableString ss = new SpannableString(selfOrderDetail.getItemName() + " " + context.getResources().getString(R.string.self_order_detail_out_of_stock_label));
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), selfOrderDetail.getItemName().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemName.setText(ss);
                }

                // OUT_STOCK is not counted as canceled, so an out-of-stock row stays editable and
                // deletable.
                if (status == ItemStatus.STOP_SALE || status == ItemStatus.NOT_EXIST || status == ItemStatus.UNKNOWN) {
                    isCanceled = true;
                }

                // UNKNOWN reuses the stop-sale banner text. The banner text is set only for
                // canceled states, and the banner is shown only in the canceled branch below.
                if (status == ItemStatus.STOP_SALE || status == ItemStatus.UNKNOWN) {
                    notAvailableBanner.setText(context.getString(R.string.self_order_detail_stop_sale_label));
                } else if (status == ItemStatus.NOT_EXIST) {
                    notAvailableBanner.setText(context.getString(R.string.self_order_detail_not_sale_label));
                }

                // hiển thị gạch ngang giũa tên item, số lượng
                // hiển thị text màu xám
                // ẩn delete, khóa nhập số lượng
                // hiển thị banner trạng thái, set lại màu quantity
                if (isCanceled) {
                    // gạch nganh text
                    Spannable spannableItemName = new SpannableString(selfOrderDetail.getItemName());
                    // Rebuilds both texts from plain strings with strikethrough, replacing the
                    // text set above.
                    Spannable spannableQuantity = new SpannableString(MISACommon.formatQuantity(selfOrderDetail.getQuantity()));

                    spannableItemName.setSpan(new StrikethroughSpan(), 0, selfOrderDetail.getItemName().length(), 0);
                    spannableQuantity.setSpan(new StrikethroughSpan(), 0, MISACommon.formatQuantity(selfOrderDetail.getQuantity()).length(), 0);

                    itemName.setText(spannableItemName);
                    quantity.setText(spannableQuantity);

                    // hiệu chỉnh lại màu text
                    itemName.setTextColor(context.getResources().getColor(R.color.color_text_item_canceled));
                    quantity.setTextColor(context.getResources().getColor(R.color.color_text_item_canceled));

                    // set lại background cho quantity
                    quantity.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    // A disabled quantity view does not fire its click listener, so no quantity
                    // edit can start for a canceled item.
                    quantity.setEnabled(false);

                    // ẩn delete
                    deleteButton.setVisibility(View.GONE);

                    // hiển thị banner trạng thái
                    notAvailableBanner.setVisibility(View.VISIBLE);
                }
                else {
                    // Resets every property the canceled branch changes, because recycled holders
                    // may have last shown a canceled item.
                    quantity.setTextColor(context.getResources().getColor(R.color.black));
                    itemName.setTextColor(context.getResources().getColor(R.color.black));

                    quantity.setBackgroundResource(R.drawable.bg_quantity_selector);
                    quantity.setEnabled(true);

                    deleteButton.setVisibility(View.VISIBLE);

                    // ẩn banner trạng thái
                    notAvailableBanner.setVisibility(View.GONE);
                }

                // Child rows are indented and locked first, overriding the status branch; the
                // check below may unlock them.
                if (!MISACommon.isNullOrEmpty(selfOrderDetail.getParentID())) {
                    itemName.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.margin_30dp), 0, 0, 0);
                    quantity.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    quantity.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);

                    // Nếu mã hàng cha có được chọn và không phải hàng ngừng bán, không tồn tại
                    // thì vẫn cho edit số lượng và xóa
                    if (!MISACommon.isNullOrEmpty(selectedParentIds) &&
                            selectedParentIds.contains(selfOrderDetail.getParentID().trim()) &&
                            selfOrderDetail.getItemStatus() != ItemStatus.STOP_SALE.getValue() &&
                            selfOrderDetail.getItemStatus() != ItemStatus.NOT_EXIST.getValue() &&
                            !isCanceled
                    ) {
                        quantity.setBackgroundResource(R.drawable.bg_quantity_selector);
                        quantity.setEnabled(true);
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clears the indent a recycled holder may keep from a child row.
                    itemName.setPadding(0, 0, 0, 0);
                    quantity.setBackgroundResource(R.drawable.bg_quantity_selector);
                }
            }
        }
    }
}
