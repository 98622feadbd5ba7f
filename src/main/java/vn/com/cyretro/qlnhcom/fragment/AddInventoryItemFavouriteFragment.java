/*
 * Keeps the favourites of the item being edited in memory and lists them. onAttach copies the item
 * and the edit and lock flags from the host screen. The first initView loads the stored favourites
 * from SQLite, and later view rebuilds reuse the lists in memory. Adding appends to additions,
 * editing only redraws, and deleting moves stored entries into deletedAdditions marked Delete.
 * getAdditionsToSave gathers the Add and Edit entries plus the deleted ones.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.AddInventoryItemActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.dialog.AddNewFavoriteDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

/**
 * Tab sở thích (món thêm yêu thích) của màn hình thêm/sửa món: the favourites of the item being
 * edited, added and edited through AddNewFavoriteDialog and removed from the list. Nothing is
 * saved here: the screen saves getAdditionsToSave() with the item.
 */
public class AddInventoryItemFavouriteFragment extends BaseFragment {

    private RecyclerView rcvFavourite;
    private TextView tvNoData;
    private final FavouriteAdapter adapter = new FavouriteAdapter();

    private InventoryItem inventoryItem;
    /**
     * Set from the host; when true, favourites already stored for the item are loaded from the
     * database.
     */
    private boolean isEditMode;
    /**
     * When true, the add button, the delete icons and the row taps are all turned off.
     */
    private boolean isViewOnly;
    /**
     * Sở thích đang hiển thị
     */
    private final List<InventoryItemDetailAddition> additions = new ArrayList<>();
    /**
     * Sở thích đã lưu bị xóa, saved with EditMode Delete
     */
    private final List<InventoryItemDetailAddition> deletedAdditions = new ArrayList<>();
    /**
     * Set on the first initView so the database is read only once; a later view rebuild keeps the
     * unsaved changes instead of reloading them.
     */
    private boolean isLoaded;

    public static AddInventoryItemFavouriteFragment newInstance() {
        return new AddInventoryItemFavouriteFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host is the add/edit item screen; it holds the item and the screen's mode.
            if (context instanceof AddInventoryItemActivity) {
                AddInventoryItemActivity activity = (AddInventoryItemActivity) context;
                // If the host is another activity, these stay null and false, so the list starts
                // empty and editable.
                inventoryItem = activity.getInventoryItem();
                isEditMode = activity.isEditMode();
                isViewOnly = activity.isEditLocked();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_inventory_item_favourite;
    }

    @Override
    protected void initView(View view) {
        rcvFavourite = view.findViewById(R.id.rcvFavourite);
        tvNoData = view.findViewById(R.id.tvFavouriteNoData);
        rcvFavourite.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvFavourite.setAdapter(adapter);
        View addButton = view.findViewById(R.id.btnAddFavourite);
        addButton.setVisibility(isViewOnly ? View.GONE : View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavouriteDialog(null);
            }
        });
        if (isLoaded) {
            refreshList();
        } else {
            isLoaded = true;
            loadAdditions();
        }
    }

    private void loadAdditions() {
        try {
            // Both lists are cleared first so a reload cannot duplicate entries or keep stale
            // deletions.
            additions.clear();
            deletedAdditions.clear();
            // A new item has no stored favourites, and a null id gives nothing to query, so only
            // edit mode with an id reads SQLite.
            if (isEditMode && inventoryItem != null && inventoryItem.getInventoryItemID() != null) {
                List<InventoryItemDetailAddition> stored = SQLiteInventoryItemDetailAdditionBL.getInstance()
                        .getInventoryItemDetailAdditionByInventoryItemID(inventoryItem.getInventoryItemID());
                if (stored != null) {
                    additions.addAll(stored);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Runs even after an exception, so the no-data label matches what was loaded.
        refreshList();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Guards against a call before initView has found the label.
        if (tvNoData != null) {
            tvNoData.setVisibility(additions.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Thêm (item null) hoặc sửa một sở thích
     */
    private void showFavouriteDialog(InventoryItemDetailAddition item) {
        try {
            String sourceName = inventoryItem != null ? inventoryItem.getInventoryItemName() : "";
            // The one-argument constructor is used for a new favourite, and the two-argument one
            // for editing the given item.
            AddNewFavoriteDialog dialog = item == null ? new AddNewFavoriteDialog(sourceName) : new AddNewFavoriteDialog(item, sourceName);
            dialog.setListener(new AddNewFavoriteDialog.IListener() {
                @Override
                public void onAdded(InventoryItemDetailAddition addition) {
                    // Ties the new favourite to the item; if the item has no id yet, the
                    // favourite's id stays null and is filled again in getAdditionsToSave.
                    if (inventoryItem != null) {
                        addition.setInventoryItemID(inventoryItem.getInventoryItemID());
                    }
                    additions.add(addition);
                    refreshList();
                }

                @Override
                public void onEditted(InventoryItemDetailAddition addition) {
                    // Only redraws and replaces no list entry, so the edited values show only if
                    // they were written into the same object passed to the dialog.
                    refreshList();
                }
            });
            // Shown as a child so the dialog can check the name against getAdditions().
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void deleteAddition(InventoryItemDetailAddition item) {
        additions.remove(item);
        // A favourite added in this session was never stored, so it is simply dropped.
        if (item.getEditMode() != CommonEnum.EditMode.Add.getValue()) {
            item.setEditMode(CommonEnum.EditMode.Delete.getValue());
            deletedAdditions.add(item);
        }
        refreshList();
    }

    /**
     * Các sở thích đang có của món
     */
    public List<InventoryItemDetailAddition> getAdditions() {
        // Returns the live list, not a copy, so a caller's changes show in this tab.
        return additions;
    }

    /**
     * Các sở thích cần lưu: the added, edited and deleted ones
     */
    public List<InventoryItemDetailAddition> getAdditionsToSave() {
        List<InventoryItemDetailAddition> result = new ArrayList<>();
        for (InventoryItemDetailAddition item : additions) {
            // Unchanged stored entries, whose mode is neither Add nor Edit, are left out. For
            // example, two stored favourites, one edited and one deleted, plus one new favourite
            // give three entries: the edited one, the new one and the deleted one.
            if (item.getEditMode() == CommonEnum.EditMode.Add.getValue() || item.getEditMode() == CommonEnum.EditMode.Edit.getValue()) {
                if (inventoryItem != null && item.getInventoryItemID() == null) {
                    item.setInventoryItemID(inventoryItem.getInventoryItemID());
                }
                result.add(item);
            }
        }
        // Deleted entries come last; they are no longer in additions, so none is counted twice.
        result.addAll(deletedAdditions);
        return result;
    }

    private class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {

        @NonNull
        @Override
        public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FavouriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_item_favourite, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position) {
            // The item is captured for each bind, so the click handlers act on this row's
            // favourite even after positions shift.
            final InventoryItemDetailAddition item = additions.get(position);
            holder.tvName.setText(item.getDescription());
            // A null price is shown as 0.
            holder.tvPrice.setText(MISACommon.formatAmount(item.getPrice() != null ? item.getPrice() : 0));
            holder.imgDelete.setVisibility(isViewOnly ? View.GONE : View.VISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddition(item);
                }
            });
            // Passing null in view-only mode also clears a listener left on a recycled holder by
            // an earlier bind.
            holder.itemView.setOnClickListener(isViewOnly ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavouriteDialog(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return additions.size();
        }

        class FavouriteViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvPrice;
            final View imgDelete;

            FavouriteViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvFavouriteName);
                tvPrice = itemView.findViewById(R.id.tvFavouritePrice);
                imgDelete = itemView.findViewById(R.id.imgFavouriteDelete);
            }
        }
    }
}
