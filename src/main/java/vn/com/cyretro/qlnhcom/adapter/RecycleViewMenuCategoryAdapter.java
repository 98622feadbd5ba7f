/*
 * Shows menu categories that can expand to list child categories, with at most one parent
 * selected. selectedPosition drives bind: the selected row's label and icon are marked selected
 * and its child list is expanded. A click on a different parent updates the selection and redraws
 * all rows. After 200 ms it reports that category to the listener. A click on a child clears the
 * parent selection and reports the child after the same delay. Change animations are turned off on
 * attach, so these full redraws do not animate.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.view.ItemCategoryWithChildCategoryView;

@SuppressLint({})
public class RecycleViewMenuCategoryAdapter extends AbstractListAdapter<OrderMenuCategory, RecycleViewMenuCategoryAdapter.CategoryViewHolder> {

    // Receives both parent and child clicks; when it is null, clicks only change the selection.
    private IOnClickOderMenuCategory categoryClickListener;
    private OnClickItemListener itemClickListener;
    private boolean expanded = false;
    private boolean upperCaseLabels;

    // Index of the selected parent. A child click sets it to -1, which matches no row, so no
    // parent is expanded on the next bind.
    private int selectedPosition = 0;
    private List<OrderMenuCategory> categories = new ArrayList<>();

    public RecycleViewMenuCategoryAdapter(Context context) {
        super(context);
    }

    public int getSelected() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        try {
            int count = mData.size();
            // Positions outside mData are skipped, and the holder keeps whatever it last showed.
            if(position >= 0 && position < count) {
                holder.bind(mData.get(position), position);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
        return new CategoryViewHolder(mInflater.inflate(R.layout.item_menu_category_detail, p, false));
    }

    public void setCategoryClickListener(IOnClickOderMenuCategory listener) {
        categoryClickListener = listener;
    }

    public void setExpanded(boolean exp) {
        expanded = exp;
    }

    // Sets the selection without notifying, so rows keep their old highlight until the list is
    // refreshed.
    public void setSelected2(int position) {
        selectedPosition = position;
    }

    public void setUpperCaseLabels(boolean upper) {
        upperCaseLabels = upper;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ItemCategoryWithChildCategoryView categoryView;
        private OrderMenuCategory category;

        public CategoryViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.categoryView = (ItemCategoryWithChildCategoryView) this.rootView.findViewById(R.id.itemCategoryWithChild);
            this.categoryView.setOnClickCategory(new ItemCategoryWithChildCategoryView.OnClickCategory() {
                private void notifyCategoryClicked(int position) {
                    try {
                        // The position is checked again here because mData is read only after the
                        // 200 ms delay.
                        if (position < 0 || mData.size() <= position)
                            return;
                        categoryClickListener.onClick(mData.get(position));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClick(View categoryView) {
                    try {
                        // The tag holds the position written by bind.
                        final int position = (Integer) categoryView.getTag();
                        // Clicking the parent that is already selected does nothing: it neither
                        // collapses nor notifies again.
                        if (selectedPosition != position) {
                            int oldSelectedPosition = selectedPosition;
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (categoryClickListener != null) {
                                // new Handler() uses the click thread's looper, and the listener
                                // is called 200 ms later. The position is captured now, but the
                                // item is looked up when the delay ends.
                                new Handler().postDelayed(() -> notifyCategoryClicked(position), 200);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void notifyChildClicked(OrderMenuCategory category) {
                    try {
                        categoryClickListener.onClick(category);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickChild(OrderMenuCategory childCategory) {
                    // The list is not redrawn here, so the cleared selection shows only on the
                    // next bind.
                    selectedPosition = -1; // Khong select cha
                    if (categoryClickListener != null && childCategory != null) {
                        new Handler().postDelayed(() -> notifyChildClicked(childCategory), 200);
                    }
                }
            });
        }

        public void bind(OrderMenuCategory item, int position) {
            try {
                category = item;

                // A null name sets an empty label instead of leaving a recycled row's old text.
                if (category.getName() != null) {
                    if (upperCaseLabels) {
                        categoryView.getTvParentCategoryLabel().setText(category.getName().toUpperCase());
                    } else {
                        categoryView.getTvParentCategoryLabel().setText(category.getName());
                    }
                } else {
                    categoryView.getTvParentCategoryLabel().setText("");
                }
                // Selected state on the label and the icon, and the expansion, all follow the same
                // selectedPosition test.
                categoryView.getLlParentCategoryLabel().setSelected(position == selectedPosition);
                categoryView.getIvParentCategoryLabel().setSelected(position == selectedPosition);
                categoryView.setExpand(position == selectedPosition);
                categoryView.setData(item.getMenuCategoryListChild());
                // This is the position the click handler reads back.
                categoryView.setTag(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public Filter getFilter() {
        // Filtering is not supported; null is returned.
        return null;
    }

    // Callback used for both parent and child category clicks.
    public interface IOnClickOderMenuCategory {
        public void onClick(OrderMenuCategory category);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        itemClickListener = listener;
    }

}
