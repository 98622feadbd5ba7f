/*
 * A category row with a clickable header and a child-category list that can expand and collapse.
 * setData fills the child adapter and shows the expand arrow only when there are children. A
 * header click reports to the listener and, when the arrow is visible, clears the child selection
 * and toggles the list. Picking a child deselects the header label and arrow and forwards the
 * child through onClickChild. Both click paths call the listener directly, so setOnClickCategory
 * should be called before the user can click.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CategoryChildAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

public class ItemCategoryWithChildCategoryView extends LinearLayout {
    @BindView(R.id.tvParentCategoryLabel)
    TextView tvParentCategoryLabel;
    @BindView(R.id.ivParentCategoryLabel)
    ImageView ivParentCategoryLabel;
    @BindView(R.id.rcvCategoryChild)
    RecyclerView rcvCategoryChild;
    @BindView(R.id.llParentCategory)
    LinearLayout llParentCategory;
    @BindView(R.id.llParentCategoryLabel)
    LinearLayout llParentCategoryLabel;

    /**
     * True while the child list is visible. It starts false, and only onViewClicked and setExpand
     * change it.
     */
    private boolean expanded;
    private CategoryChildAdapter adapter;
    private OnClickCategory onClickCategoryListener;
    /**
     * Kept for the adapter and layout manager built in initViews.
     */
    private Context context;

    public ItemCategoryWithChildCategoryView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        try {
            expanded = false;
            // Inflating with attachToRoot true makes the layout's views children of this row, so
            // ButterKnife can find them when it fills the @BindView fields.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_with_child_category, this, true);
            ButterKnife.bind(this, view);
            adapter = new CategoryChildAdapter(context, new ArrayList<>());
            adapter.setListener(new CategoryChildAdapter.OnClickChildCategory() {
                @Override
                public void onClick(OrderMenuCategory itemCategory) {
                    // Clearing the header's selected state leaves only the tapped child marked as
                    // chosen.
                    llParentCategoryLabel.setSelected(false);
                    ivParentCategoryLabel.setSelected(false);
                    // This runs later, outside initViews' try block, so an unset listener here is
                    // not caught.
                    onClickCategoryListener.onClickChild(itemCategory);
                }
            });
            rcvCategoryChild.setAdapter(adapter);
            rcvCategoryChild.setLayoutManager(new LinearLayoutManager(context));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Wired through the binder's debouncing click listener on llParentCategory.
     */
    @OnClick(R.id.llParentCategory)
    public void onViewClicked() {
        try {
            onClickCategoryListener.onClick(this);
            // The arrow is visible only after setData received children, so a header without
            // children notifies the listener but never toggles.
            if (ivParentCategoryLabel.getVisibility() == VISIBLE) {
                // The child selection is cleared on both expanding and collapsing.
                adapter.clearSelection();
                if (expanded) {
                    expanded = false;
                    rcvCategoryChild.setVisibility(GONE);
                    ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_more_selector);
                } else {
                    expanded = true;
                    rcvCategoryChild.setVisibility(VISIBLE);
                    ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_less_selector);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setData(List<OrderMenuCategory> menuCategories) {
        try {
            // A null or empty list installs an empty data source and hides the arrow, which also
            // disables toggling in onViewClicked.
            if (menuCategories != null && menuCategories.size() != 0) {
                adapter.setDataSource(menuCategories);
                adapter.notifyDataSetChanged();
                ivParentCategoryLabel.setVisibility(VISIBLE);
            } else {
                adapter.setDataSource(new ArrayList<>());
                adapter.notifyDataSetChanged();
                ivParentCategoryLabel.setVisibility(GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the state directly, without clearing the selection or calling the listener, and applies
     * even when the arrow is hidden.
     */
    public void setExpand(boolean expand) {
        this.expanded = expand;
        if (expanded) {
            rcvCategoryChild.setVisibility(VISIBLE);
            ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_less_selector);
        } else {
            rcvCategoryChild.setVisibility(GONE);
            ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_more_selector);
        }
    }

    public ItemCategoryWithChildCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ItemCategoryWithChildCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public ImageView getIvParentCategoryLabel() {
        return ivParentCategoryLabel;
    }

    public LinearLayout getLlParentCategoryLabel() {
        return llParentCategoryLabel;
    }

    public TextView getTvParentCategoryLabel() {
        return tvParentCategoryLabel;
    }

    /**
     * onClick receives the whole row view, and onClickChild receives the tapped child category.
     */
    public interface OnClickCategory {
        void onClick(View view);

        void onClickChild(OrderMenuCategory itemCategory);
    }

    public void setOnClickCategory(OnClickCategory onClickCategory) {
        this.onClickCategoryListener = onClickCategory;
    }
}
