/*
 * Feeds a two-level expandable list in which each Category is a group with an icon, a name and an
 * expand indicator, and its child list supplies OrderMenuCategory rows. Group and child ids are
 * their positions. Child counts treat a missing child list as empty, which getChild relies on.
 */
package app.pos.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * One field is shared by all group rows and overwritten on each getGroupView call, so it only
     * holds the most recently bound icon view.
     */
    private ImageView groupIcon;
    private Context context;
    private List<Category> categories;

    public CategoryExpandableAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public OrderMenuCategory getChild(int groupPosition, int childPosititon) {
        // Requires a non-null child list for the group; getChildrenCount reports 0 children otherwise.
        return categories.get(groupPosition).getListChild().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used. The nested layout is
        // chosen when the child reports isChild, and the plain child layout otherwise. Because the
        // row is fresh, a null name leaves the layout's default text rather than text from another
        // child.
        OrderMenuCategory category = getChild(groupPosition, childPosition);

        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        if (category.isChild()) {
            rowView = layoutInflater.inflate(R.layout.item_list_inventory_category_child_of_child, parent, false);
        } else {
            rowView = layoutInflater.inflate(R.layout.item_list_inventory_category_child, parent, false);

        }
        TextView txtListChild = rowView.findViewById(R.id.tvInventoryCategoryChildName);
        if (category.getName() != null) {
            txtListChild.setText(category.getName());
        }
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children. For example, a group whose getListChild() is
        // null reports 0, so getChild is never called for it.
        if (categories.get(groupPosition).getListChild() == null) {
            return 0;
        }
        return categories.get(groupPosition).getListChild().size();
    }

    @Override
    public Object getGroup(int groupPosititon) {
        return categories.get(groupPosititon);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category = (Category) getGroup(groupPosition);
        // Group rows are reused: only a missing convertView is inflated. Every call then rebinds
        // the icon, indicator and name, so no value from a previous group is left behind.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_list_inventory_category_groups, parent, false);
        }
        groupIcon = convertView.findViewById(R.id.ivIcon);

        groupIcon.setImageResource(category.getDrawableID());
        View groupIndicator = convertView.findViewById(R.id.ivIndicator);
        // The indicator gets a transparent background for a null or empty child list. Otherwise it
        // shows the collapse icon when the group is expanded and the expand icon when it is
        // collapsed.
        if ((category.getListChild() == null || category.getListChild().size() == 0)) {
            groupIndicator.setBackgroundResource(R.color.transparent);
        } else {
            if (isExpanded) {
                groupIndicator.setBackgroundResource(R.drawable.ic_collapse_gray);
            } else {
                groupIndicator.setBackgroundResource(R.drawable.ic_expand_gray);
            }
        }
        TextView textViewGroup = convertView.findViewById(R.id.tvInventoryCategoryGroupName);
        textViewGroup.setText(category.getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
