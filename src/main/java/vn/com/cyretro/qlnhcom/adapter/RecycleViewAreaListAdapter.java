/*
 * Shows a flat list of areas in a RecyclerView, drawing rows with no parent ID as headers and all
 * other rows as indented children. The current selection is held in selectedArea, and each bind
 * draws a highlight background for the row whose area ID matches it. Tapping a row selects it at
 * once, but when MapSettingActivity reports unsaved changes the adapter first asks the
 * save-question listener and selects only on continue. A new selection notifies just the old and
 * new rows so that only they rebind. Each row's more button opens a popup of area actions, and the
 * chosen action goes to the action-menu listener together with that row's area.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import popup.MapActionPopup;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

public class RecycleViewAreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Area> dataList;
    private Context context;
    private List<Area> originalList;
    private Area selectedArea, previousArea;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder: header for top-level areas, child for areas that have a parent.
     */
    private final int viewTypeHeader = 0, viewTypeChild = 1;
    IAreaItem areaItemListener;
    private IAreaActionMenuListener actionMenuListener;
    MapSettingLeftFragment.IAreaSaveQuestionOnLeave saveQuestionListener;

    public RecycleViewAreaListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // An area whose parent ID is null or empty is drawn as a header; any non-empty parent ID
        // makes it a child row, whatever its grade.
        if (MISACommon.isNullOrEmpty(getArea(position).getParentID())) {
            return viewTypeHeader;
        }
        return viewTypeChild;
    }

    /**
     * Reads straight from dataList by adapter position, so setDataList must have been called
     * first; an out-of-range position throws.
     */
    public Area getArea(int position) {
        return dataList.get(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == viewTypeHeader) {
            View view = inflater.inflate(R.layout.view_header_section_area, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == viewTypeChild) {
            View view = inflater.inflate(R.layout.view_child_section_area, parent, false);
            return new ChildViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type, so the cast below always matches the holder class that
        // onCreateViewHolder built for that type.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case viewTypeHeader:
                HeaderViewHolder headerVH = (HeaderViewHolder) holder;
                headerVH.bind(getArea(position));
                break;

            case viewTypeChild:
                ChildViewHolder childVH = (ChildViewHolder) holder;
                childVH.bind(getArea(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView moreButton;
        private View rootView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            nameView = itemView.findViewById(R.id.tvAreaNameHeader);
            moreButton = itemView.findViewById(R.id.ibtMoreAction);
        }

        void bind(final Area area) {
            if (area != null) {
                nameView.setText(area.getDescription());

                // The background is set on every bind, in every branch, because a recycled holder
                // keeps the last drawable it was given; area IDs are compared ignoring case here.
                if (selectedArea != null) {
                    if (selectedArea.getAreaID().equalsIgnoreCase(area.getAreaID()))
                        rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                    else
                        rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                }

                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ViewClickHelper.preventDoubleClick(view);
                            // The popup is anchored to the name text when it exists, otherwise to
                            // the tapped button itself.
                            if (nameView != null) {
                                showActionPopup(nameView, area, getAdapterPosition());
                            } else {
                                showActionPopup(view, area, getAdapterPosition());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isDataChanged is a static flag on MapSettingActivity; when it is set,
                        // selection waits for onContinue from the save-question dialog, and with
                        // no save-question listener the click does nothing.
                        if (MapSettingActivity.isDataChanged) {
                            if (saveQuestionListener != null) {
                                saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                                    @Override
                                    public void onContinue() {
                                        // The selection is updated before the listener is told, so
                                        // the listener runs with the new highlight already
                                        // applied; getAdapterPosition is read at this moment, not
                                        // at bind time.
                                        setSelectedArea(area);
                                        areaItemListener.onAreaParentItemClick(area, getAdapterPosition());
                                    }
                                });
                            }
                        } else {
                            setSelectedArea(area);
                            areaItemListener.onAreaParentItemClick(area, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView moreButton;
        private View rootView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            nameView = itemView.findViewById(R.id.tvAreaNameChild);
            moreButton = itemView.findViewById(R.id.ibtMoreAction);

        }

        void bind(final Area area) {
            if (area != null) {
                if (selectedArea != null) {
                    if (selectedArea.getAreaID().equalsIgnoreCase(area.getAreaID())) {
                        rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                    } else {
                        rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    }
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                }

                // Indent child areas by their grade
                int paddingDp = (area.getGrade() - 1) * 30;
                // Worked through the formula: grade 1 gets no indent, grade 2 gets 30 dp and grade
                // 3 gets 60 dp, converted to pixels before use.
                int paddingPixel = (int) MISACommon.dpToPx(paddingDp);
                // Only left padding is set; top, right and bottom are reset to zero on every bind.
                nameView.setPadding(paddingPixel, 0 , 0, 0);
                nameView.setText(area.getDescription());

                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ViewClickHelper.preventDoubleClick(view);
                            if (nameView != null) {
                                showActionPopup(nameView, area, getAdapterPosition());
                            } else {
                                showActionPopup(view, area, getAdapterPosition());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same unsaved-changes gate as the header rows, but a successful click
                        // reports through onAreaChildItemClick instead.
                        if (MapSettingActivity.isDataChanged) {
                            if (saveQuestionListener != null) {
                                saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                                    @Override
                                    public void onContinue() {
                                        setSelectedArea(area);
                                        areaItemListener.onAreaChildItemClick(area, getAdapterPosition());
                                    }
                                });
                            }
                        } else {
                            setSelectedArea(area);
                            areaItemListener.onAreaChildItemClick(area, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a new list of four actions each time a popup opens: add, duplicate, edit and delete,
     * each pairing a localized label with an icon resource.
     */
    private List<MapAction> buildMapActions() {
        List<MapAction> menu = new ArrayList<>();
        menu.add(new MapAction(context.getString(R.string.map_setting_item_action_area_add), 2131231799));;
        menu.add(new MapAction(context.getString(R.string.map_setting_item_action_area_duplicate), R.drawable.ic_item_copy));;
        menu.add(new MapAction(context.getString(R.string.map_setting_item_action_area_edit), R.drawable.ic_item_edit));;
        menu.add(new MapAction(context.getString(R.string.map_setting_item_action_area_delete), R.drawable.ic_item_delete));;
        return menu;
    }

    /**
     * Implemented by the host to run a chosen menu action on the area whose menu was opened.
     */
    public interface IAreaActionMenuListener {
        void onAreaItemActionClick(MapAction action, Area area);
    }

    private void showActionPopup(View anchor, Area area, int position) {
        // A new popup is created per click; picking an item forwards the action with the captured
        // area, and onDismiss closes the popup.
        MapActionPopup popup = new MapActionPopup(context, buildMapActions());
        popup.setItemClickListener(new PopupMapAdapter.IMapActionItemClick() {
            @Override
            public void onMapActionItemClick(MapAction action) {
                actionMenuListener.onAreaItemActionClick(action, area);
            }

            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
        // Drops below the anchor with no offset, aligned with Gravity.RIGHT.
        popup.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }

    /**
     * The same list reference is stored in both fields and no copy is made, and no notify call is
     * made here. The empty-state callback fires only if areaItemListener is already set, with null
     * counted as empty.
     */
    public void setDataList(List<Area> dataList) {
        this.dataList = dataList;
        this.originalList = dataList;
        if (areaItemListener != null) {
            if (dataList == null || dataList.size() == 0) {
                areaItemListener.onAreaListSize(true);
            } else {
                areaItemListener.onAreaListSize(false);
            }
        }

    }

    public List<Area> getDataList() {
        return dataList;
    }

    /**
     * Host callbacks: row clicks carry the area and its current adapter position, and
     * onAreaListSize receives true when the list is null or empty.
     */
    public interface IAreaItem {
        void onAreaParentItemClick(Area area, int position);
        void onAreaChildItemClick(Area area, int position);

        void onAreaListSize(boolean value);
    }

    public void setAreaItemListener(IAreaItem listener) {
        areaItemListener = listener;
    }

    /**
     * Remembers the old selection, finds both rows by area ID and notifies only those positions;
     * passing null clears the highlight. Moving from the area at position 2 to the one at position
     * 5 calls notifyItemChanged(2) then notifyItemChanged(5); selecting the same area again
     * notifies its row twice.
     */
    public void setSelectedArea(Area selected) {
        previousArea = selectedArea;
        selectedArea = selected;

        int previousPosition = -1;
        if (previousArea != null) {
            previousPosition = findAreaPosition(previousArea.getAreaID());
        }

        int currentPosition = -1;
        if (selectedArea != null) {
            currentPosition = findAreaPosition(selectedArea.getAreaID());
        }

        if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition);
        }
    }

    /**
     * Linear scan returning the first index whose area ID equals areaID via TextUtils.equals,
     * which is case-sensitive and accepts nulls, or -1 when no row matches.
     */
    private int findAreaPosition(String areaID) {
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            Area child = dataList.get(i);
            if (TextUtils.equals(child.getAreaID(), areaID)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Listener asked about unsaved map changes before a row click may change the selection.
     */
    public void setSaveQuestionListener(MapSettingLeftFragment.IAreaSaveQuestionOnLeave listener) {
        saveQuestionListener = listener;
    }
    public void setActionMenuListener(IAreaActionMenuListener listener) {
        this.actionMenuListener = listener;
    }

}
