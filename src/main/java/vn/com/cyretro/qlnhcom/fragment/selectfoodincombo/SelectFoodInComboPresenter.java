/*
 * Groups a combo's child items by group name, sets each item's default checked state and quantity,
 * and sends the sorted groups to the view. createListGroup walks the children in order and uses
 * findGroup to reuse a group with the same name or createGroup to start a new one. prepareGroups
 * then sets each group's selected quantity and sorts the groups. checkEnableAcceptButton turns the
 * accept button on or off from the groups' totals. Any exception while building is logged, and in
 * that case displayData is not called.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo;

import foodgroup.FoodGroupItem;
import fooditem.SelectFoodItem;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

public class SelectFoodInComboPresenter implements SelectFoodInComboContract.IPresenter {
    private SelectFoodInComboContract.IView view;

    public SelectFoodInComboPresenter(SelectFoodInComboContract.IView view) {
        this.view = view;
    }

    // tìm xem group đã tồn tại hay chưa
    private FoodGroupItem findGroup(List<FoodGroupItem> groups, String groupName) {
        FoodGroupItem findGroup = null;
        if (groups != null && !groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                FoodGroupItem group = groups.get(i);
                if (TextUtils.equals(group.getGroupName(), groupName)) {
                    findGroup = group;
                    break;
                }
            }
        }
        return findGroup;
    }

    /**
     * khởi tạo group mới
     **/
    @NonNull
    private FoodGroupItem createGroup(InventoryItemMaterial food, boolean isAllowDecimalQuantity) {
        FoodGroupItem group = new FoodGroupItem();
        group.setGroupName(food.getGroupName());
        // id random
        group.setId(UUID.randomUUID().toString());
        // The selected quantity set here is provisional, because prepareGroups overwrites it for
        // every group.
        group.setGroupQuantity(food.getGroupQuantity());
        group.setSelectedQuantity(food.getQuantity());
        SelectFoodItem foodInComboItem = new SelectFoodItem(food.getInventoryItemMaterialID(), food.getInventoryItemName());
        foodInComboItem.setOutOfStock(food.getIsOutOfStock());
        // nếu quantity của solupâtdungmaus > 0 thì default luôn số lượng đó còn không thì mặc định = 0
        if (food.getQuantity() > 0 && isAllowDecimalQuantity) {
            foodInComboItem.setChecked(true);
            foodInComboItem.setQuantity(food.getQuantity());
        } else {
            foodInComboItem.setQuantity(0);
            foodInComboItem.setChecked(false);
        }

        group.getFoods().add(foodInComboItem);
        group.setSortOrder(food.getSortOrder());
        return group;
    }

    // đây là đối tượng sau khi cluster xong các group có list food thì sẽ gọi hàm này để prepare data và dislayData
    private void prepareGroups(List<FoodGroupItem> groups) {
        for (FoodGroupItem group :
                groups) {
            // A group with only one food is filled automatically: that food is checked and given
            // the whole group quantity, whatever default it had.
            if (group.getFoods().size() == 1) {
                group.getFoods().get(0).setChecked(true);
                group.getFoods().get(0).setQuantity(group.getGroupQuantity());
                group.setSelectedQuantity(group.getGroupQuantity());
            } else {
                // A group with several foods selects the sum of its item quantities. For example,
                // items at 1 and 0 in a group of 2 give a selected quantity of 1.
                double value = 0;
                for (SelectFoodItem f : group.getFoods()) {
                    value += f.getQuantity();
                }
                group.setSelectedQuantity(value);
            }
        }
        // Sorts by ascending sort order. Collections.sort is stable, so groups with equal order
        // keep the order in which they first appeared.
        Collections.sort(groups, new Comparator<FoodGroupItem>() {
            @Override
            public int compare(FoodGroupItem o1, FoodGroupItem o2) {
                return o1.getSortOrder() - o2.getSortOrder();
            }
        });
        checkEnableAcceptButton(groups);
    }

    /**
     * check enable of disable acceptButton
     */
    @Override
    public void checkEnableAcceptButton(List<FoodGroupItem> foodGroups) {
        // An empty list always disables the button.
        if (foodGroups.size() > 0) {
            double totalQuantity = 0;
            double totalAvailable = 0;
            for (FoodGroupItem group : foodGroups) {
                totalQuantity += group.getGroupQuantity();
                totalAvailable += group.getSelectedQuantity();
            }
            // Compares the grand totals with exact double equality, not each group on its own.
            // Groups needing 2 and 1 with selections 3 and 0 still give 3 == 3 and enable the
            // button.
            if (totalAvailable == totalQuantity) {
                view.enableAcceptButton();
            } else {
                view.disableAcceptButton();
            }
        } else {
            view.disableAcceptButton();
        }
    }

    /**
     * tao list group
     **/

    @Override
    public void createListGroup(@NonNull InventoryWrapper foodWrapper, boolean isAllowDecimalQuantity) {
        try {
            List<FoodGroupItem> groups = new ArrayList<>();
            List<InventoryItemMaterial> foods = foodWrapper.getListChild();
            // With no children, the method returns before the view is called, so whatever the view
            // showed before stays.
            if (foods == null || foods.isEmpty()) {
                return;
            }

            // nếu group đã tồn tại thì gọi hàm add food vào group nếu chưa tồn tại thì mới createGroup
            for (InventoryItemMaterial f : foods) {
                // Each food joins the group found by name, or it becomes the first food of a new
                // group. The order of groups therefore follows the order in which their names
                // first appear.
                FoodGroupItem group = findGroup(groups, f.getGroupName());
                if (group != null) {
                    SelectFoodItem foodInComboItem
                            = new SelectFoodItem(f.getInventoryItemMaterialID(), f.getInventoryItemName());
                    foodInComboItem.setOutOfStock(f.getIsOutOfStock());
                    // nếu quantity của solupâtdungmaus > 0 thì default luôn số lượng đó còn không thì mặc định = 0
                    if (f.getQuantity() > 0 && isAllowDecimalQuantity) {
                        foodInComboItem.setChecked(true);
                        foodInComboItem.setQuantity(f.getQuantity());
                    } else {
                        foodInComboItem.setQuantity(0);
                        foodInComboItem.setChecked(false);
                    }
                    group.getFoods().add(foodInComboItem);
                } else {
                    groups.add(createGroup(f, isAllowDecimalQuantity));
                }
            }
            // prepareGroups must run before displayData, so that selected quantities are final and
            // the groups are sorted when the view receives them.
            prepareGroups(groups);
            view.displayData(groups);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
