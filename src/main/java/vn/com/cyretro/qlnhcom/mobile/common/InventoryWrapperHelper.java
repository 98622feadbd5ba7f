package vn.com.cyretro.qlnhcom.mobile.common;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

/**
 * Lọc danh sách món (InventoryWrapper) và nhóm thực đơn cho màn hình chọn món trên điện thoại.
 * Dùng các bộ lọc món của InventoryItemFilterUtils, giữ thứ tự của danh sách nguồn.
 */
public class InventoryWrapperHelper {

    /**
     * Danh sách có món đồ uống
     */
    public boolean isAllowDrink(List<InventoryWrapper> wrappers) {
        return hasItems(MenuCategoryType.DRINK, wrappers);
    }

    /**
     * Danh sách có món ăn
     */
    public boolean isAllowDish(List<InventoryWrapper> wrappers) {
        return hasItems(MenuCategoryType.DISH, wrappers);
    }

    /**
     * Danh sách có mặt hàng khác
     */
    public boolean isAllowOther(List<InventoryWrapper> wrappers) {
        return hasItems(MenuCategoryType.OTHER, wrappers);
    }

    /**
     * target = các món của source thuộc loại thực đơn menuCategoryType (ALL: tất cả)
     */
    public void fillItemsByCategoryType(MenuCategoryType menuCategoryType, List<InventoryWrapper> source,
                                        List<InventoryWrapper> target) {
        if (menuCategoryType == MenuCategoryType.ALL) {
            target.clear();
            if (source != null) {
                target.addAll(source);
            }
            return;
        }
        List<InventoryItem> selected = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuItemsByCategoryType(menuCategoryType, toItems(source), selected);
        fillWrappers(source, selected, target);
    }

    /**
     * target = các món đang hiển thị của source có ID nằm trong chuỗi itemIds (các ID nối bằng "_")
     */
    public void fillItemsByIds(String itemIds, List<InventoryWrapper> source, List<InventoryWrapper> target) {
        List<InventoryItem> selected = new ArrayList<>();
        InventoryItemFilterUtils.selectVisibleItemsByIds(itemIds, toItems(source), selected);
        fillWrappers(source, selected, target);
    }

    /**
     * Đánh lại thứ tự hiển thị: start, start + 1, ... theo vị trí trong danh sách
     */
    public void updateSortOrder(int start, List<InventoryWrapper> wrappers) {
        for (int i = 0; i < wrappers.size(); i++) {
            wrappers.get(i).setSort(start + i);
        }
    }

    /**
     * target = các nhóm thực đơn của source thuộc loại categoryType
     */
    public void fillCategoriesByType(InventoryCategoryType categoryType, List<OrderMenuCategory> source,
                                     List<OrderMenuCategory> target) {
        InventoryItemFilterUtils.selectMenuCategoriesByType(categoryType, source, target);
    }

    /**
     * Món có ID itemId trong danh sách, không có trả về null
     */
    public InventoryWrapper findByItemID(String itemId, List<InventoryWrapper> wrappers) {
        return InventoryItemFilterUtils.findInventoryWrapperById(itemId, wrappers);
    }

    /**
     * Cây nhóm thực đơn 2 cấp (nhóm cha kèm danh sách nhóm con)
     */
    public static List<OrderMenuCategory> getCategoryItems(List<OrderMenuCategory> categories) {
        return InventoryItemFilterUtils.buildCategoryTree(categories);
    }

    private boolean hasItems(MenuCategoryType menuCategoryType, List<InventoryWrapper> wrappers) {
        List<InventoryItem> selected = new ArrayList<>();
        InventoryItemFilterUtils.selectItemsByMenuType(menuCategoryType, toItems(wrappers), selected);
        return !selected.isEmpty();
    }

    private static List<InventoryItem> toItems(List<InventoryWrapper> wrappers) {
        List<InventoryItem> items = new ArrayList<>();
        if (wrappers != null) {
            for (InventoryWrapper wrapper : wrappers) {
                if (wrapper.getInventoryItem() != null) {
                    items.add(wrapper.getInventoryItem());
                }
            }
        }
        return items;
    }

    private static void fillWrappers(List<InventoryWrapper> source, List<InventoryItem> selected,
                                     List<InventoryWrapper> target) {
        target.clear();
        Map<InventoryItem, Boolean> selectedItems = new IdentityHashMap<>();
        for (InventoryItem item : selected) {
            selectedItems.put(item, Boolean.TRUE);
        }
        if (source == null) {
            return;
        }
        for (InventoryWrapper wrapper : source) {
            if (wrapper.getInventoryItem() != null && selectedItems.containsKey(wrapper.getInventoryItem())) {
                target.add(wrapper);
            }
        }
    }
}
