/*
 * Builds the fixed lists that the order, menu and inventory screens show in spinners, filters,
 * category tabs and table pickers, pairing strings from the Context's resources with enum values
 * and drawable ids. Each call returns a new ArrayList, so callers may change the result freely.
 * The only shared state is two static flags, set through setDrinkFirstMode and setCustomMode and
 * read only by getServiceCategories and getDrinkFoodCategories, so those flags must be set before
 * the tab lists are built. Some builders catch any exception, log it through
 * MISACommon.logException and return what was added so far, while the others let exceptions reach
 * the caller. getTables finds table drawables at runtime from names built out of the chosen
 * template and shape.
 */
package vn.com.cyretro.qlnhcom.controller;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import app.enums.InventoryItemFilterEnum;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.DoorPosition;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.ProductType;
import vn.com.cyretro.qlnhcom.object.Table;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryCategoryFilterSpinner;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemFilterSpinner;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemTypeFilter;

/**
 * Lớp chứa tất cả hàm lấy dữ liệu cho item, danh sách của Category, Spinner,...
 */
public class MenuDataFactory {
    /**
     * Static, so one value is shared by every caller and starts as false until setDrinkFirstMode
     * runs. When it is false, both category builders take their first branch, which lists the
     * drink tab before the food tab.
     */
    private static boolean drinkFirstMode;
    /**
     * Also static and false by default. In getServiceCategories it never changes the branch taken.
     * In getDrinkFoodCategories, setting it to true sends the builder into the restaurant-type
     * switch even while drinkFirstMode is false.
     */
    private static boolean customMode;

    /**
     * Instances carry no state of their own, because every field and method is static; the methods
     * can be called without creating an object.
     */
    public MenuDataFactory() {}

    /**
     * Hàm cho phép lấy danh sách loại sản phẩm theo loại mặt hàng
     * @return list ProductType
     */
    public static List<ProductType> getProductTypes(Context context, InventoryItemType productType) {
        // Created before the try block, so whatever was added before a failure is still returned.
        List<ProductType> productTypeList = new ArrayList<>();
        try {
            // A null productType throws NullPointerException when the enum is switched on. The
            // catch below logs it and the method returns an empty list.
            switch (productType) {
                // Every food-related type gives the same two entries, dish and other. Each
                // ProductType receives its label, its enum constant and that constant's
                // getValue().
                case DISH:
                case DISH_BY_MATERIAL:
                case DISH_BY_GROUP:
                    productTypeList.add(new ProductType(context.getString(R.string.common_label_food),
                            InventoryItemType.DISH, InventoryItemType.DISH.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_other), InventoryItemType.OTHER,
                            InventoryItemType.OTHER.getValue()));
                    break;
                // Every drink-related type gives three entries in this order: bottled drink,
                // concoction, then other.
                case DRINK_BOTTLED:
                case CONCOCTION:
                case DRINK_BY_GROUP:
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_drink_bottled),
                            InventoryItemType.DRINK_BOTTLED, InventoryItemType.DRINK_BOTTLED.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_drink_concoction),
                            InventoryItemType.CONCOCTION, InventoryItemType.CONCOCTION.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_other),
                            InventoryItemType.OTHER, InventoryItemType.OTHER.getValue()));
                    break;
                // Any type not listed above, such as DRINK or COMBO, gives all four entries.
                // Example: COMBO yields dish, bottled drink, concoction, other.
                default:
                    productTypeList.add(new ProductType(context.getString(R.string.common_label_food),
                            InventoryItemType.DISH, InventoryItemType.DISH.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_drink_bottled),
                            InventoryItemType.DRINK_BOTTLED, InventoryItemType.DRINK_BOTTLED.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_drink_concoction),
                            InventoryItemType.CONCOCTION, InventoryItemType.CONCOCTION.getValue()));
                    productTypeList.add(new ProductType(context.getString(R.string.create_order_btn_other),
                            InventoryItemType.OTHER, InventoryItemType.OTHER.getValue()));
                    break;
            }
        } catch (Exception e){
            // If getString fails partway, for example on a missing resource, the entries already
            // added stay in the list and are returned without the rest.
            MISACommon.logException(e);
        }
        return productTypeList;
    }

    /**
     * Returns the same two scopes as getOrderScopeItems, MINE first and ALL second, and also sets
     * an icon on each. Nothing here is caught, so a resource failure reaches the caller.
     */
    public static List<ItemSpinner> getOrderScopeItemsWithIcons(Context context) {
        List<ItemSpinner> orderScopeItemList = new ArrayList<>();
        // The same localized string is passed as both the second and the third constructor
        // argument.
        ItemSpinner itemMyOrder = new ItemSpinner(ViewScope.MINE.getValue(),
                context.getResources().getString(R.string.order_list_spn_my_order),
                context.getResources().getString(R.string.order_list_spn_my_order));
        itemMyOrder.setDrawableID(R.drawable.ic_personal_dark);
        orderScopeItemList.add(itemMyOrder);

        ItemSpinner itemAllOrder = new ItemSpinner(ViewScope.ALL.getValue(),
                context.getResources().getString(R.string.order_list_spn_all_order),
                context.getResources().getString(R.string.order_list_spn_all_order));
        itemAllOrder.setDrawableID(R.drawable.ic_global_dark);
        orderScopeItemList.add(itemAllOrder);

        return orderScopeItemList;
    }

    /**
     * Four entries in a fixed order: top, bottom, left, right. The third argument is an empty
     * string for each one.
     */
    public static List<ItemSpinner> getDoorPositionItems(Context context) {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        try {
            // Each entry's id comes from DoorPosition.getValue(), so the spinner position and the
            // stored value are separate things. Callers should match on the id rather than on the
            // index.
            itemSpinnerList.add(new ItemSpinner(DoorPosition.TOP.getValue(), context.getString(R.string.common_door_top), ""));
            itemSpinnerList.add(new ItemSpinner(DoorPosition.BOTTOM.getValue(), context.getString(R.string.common_door_bottom), ""));
            itemSpinnerList.add(new ItemSpinner(DoorPosition.LEFT.getValue(), context.getString(R.string.common_door_left), ""));
            itemSpinnerList.add(new ItemSpinner(DoorPosition.RIGHT.getValue(), context.getString(R.string.common_door_right), ""));
        } catch (Exception e){
            MISACommon.logException(e);
        }
        return itemSpinnerList;
    }

    /**
     * Hàm cho phép lấy dữ liệu dùng chung để filter các loại mặt hàng
     *
     * @param context context
     * @return dữ liệu danh sách của mặt hàng theo loại
     */
    public static List<InventoryItemTypeFilter> getInventoryItemTypeFilters(Context context) {
        // Seven filter entries in a fixed order: dish, drink, drink by group, dish by group, dish
        // by material, other, combo. There is no catch, so any exception from getString reaches
        // the caller.
        List<InventoryItemTypeFilter> inventoryItemTypeSpinnerList = new ArrayList<>();
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_food)
                , InventoryItemType.DISH));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_drink),
                InventoryItemType.DRINK));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_drink_by_group),
                InventoryItemType.DRINK_BY_GROUP));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_food_by_group),
                InventoryItemType.DISH_BY_GROUP));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_food_by_material),
                InventoryItemType.DISH_BY_MATERIAL));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_other),
                InventoryItemType.OTHER));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_combo),
                InventoryItemType.COMBO));
        return inventoryItemTypeSpinnerList;
    }

    /**
     * A three-entry subset of getInventoryItemTypeFilters that keeps only dish, drink and other,
     * in the same relative order.
     */
    public static List<InventoryItemTypeFilter> getInventoryBasicTypeFilters(Context context) {
        List<InventoryItemTypeFilter> inventoryItemTypeSpinnerList = new ArrayList<>();
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_food)
                , InventoryItemType.DISH));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_drink),
                InventoryItemType.DRINK));
        inventoryItemTypeSpinnerList.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_other),
                InventoryItemType.OTHER));
        return inventoryItemTypeSpinnerList;
    }

    /**
     * Two entries, template one then template two, each keyed by TableTemplate.getValue(). The
     * result feeds the template argument that getTables later expects.
     */
    public static List<ItemSpinner> getTableTemplateItems(Context context) {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        try {
            itemSpinnerList.add(new ItemSpinner(TableTemplate.TEMPLATE_ONE.getValue(), context.getString(R.string.common_table_template_one), ""));
            itemSpinnerList.add(new ItemSpinner(TableTemplate.TEMPLATE_TWO.getValue(), context.getString(R.string.common_table_template_two), ""));
        } catch (Exception e){
            MISACommon.logException(e);
        }
        return itemSpinnerList;
    }

    /**
     * Two entries, circle then square, each keyed by TableShape.getValue(). Any exception is
     * logged, and the list built so far is returned.
     */
    public static List<ItemSpinner> getTableShapeItems(Context context) {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        try {
            itemSpinnerList.add(new ItemSpinner(TableShape.CIRCLE.getValue(), context.getString(R.string.add_table_round_table), ""));
            itemSpinnerList.add(new ItemSpinner(TableShape.SQUARE.getValue(), context.getString(R.string.add_table_square_table), ""));
        } catch (Exception e){
            MISACommon.logException(e);
        }
        return itemSpinnerList;
    }

    /**
     * Returns one Table for each id that tableShape.getTableTemplateFollowType() yields, in that
     * order. Each Table gets three drawable ids, looked up by name, for the free, serving and
     * booking icons. A null template or shape, or any failure, is logged and the tables built so
     * far are returned.
     */
    public static List<Table> getTables(Context context, TableTemplate tableTemplate, TableShape tableShape) {
        List<Table> tableList = new ArrayList<>();
        try {
            // The template and type placeholders are filled in once, outside the loop, and %s is
            // left for String.format to insert each table id. Example: a template value of 2 and
            // table id 5 give "ic_2_" + type name + "_free_5".
            String freeNameTemplate = "ic_<TEMPLATE>_<TYPE>_free_%s";
            freeNameTemplate = freeNameTemplate.replace("<TEMPLATE>", String.valueOf(tableTemplate.getValue()))
                    .replace("<TYPE>", TableShape.getTableTypeName(tableShape));

            // Same pattern as the free name, with "serving" in place of "free".
            String servingNameTemplate = "ic_<TEMPLATE>_<TYPE>_serving_%s";
            servingNameTemplate = servingNameTemplate.replace("<TEMPLATE>", String.valueOf(tableTemplate.getValue()))
                    .replace("<TYPE>", TableShape.getTableTypeName(tableShape));

            // Same pattern again, with "booking"; the three names differ only in that word.
            String bookingNameTemplate = "ic_<TEMPLATE>_<TYPE>_booking_%s";
            bookingNameTemplate = bookingNameTemplate.replace("<TEMPLATE>", String.valueOf(tableTemplate.getValue()))
                    .replace("<TYPE>", TableShape.getTableTypeName(tableShape));

            Resources resources = context.getResources();
            // The tables come from a fixed id sequence belonging to the shape, not from stored
            // data. A shape that yields no ids gives an empty list.
            for (int tableId : tableShape.getTableTemplateFollowType()) {
                Table table = new Table();
                table.setTableId(tableId);
                // The displayed name is just the id as text, so table 5 is named "5".
                table.setTableName(String.valueOf(tableId));

                String tableFreeIconName = String.format(freeNameTemplate, String.valueOf(tableId));
                // Resources.getIdentifier returns 0 when no drawable of that name exists in the
                // app's package. A missing icon is therefore stored as 0 rather than raising an
                // error, and callers should check for 0 before using it.
                int tableResourceId = resources.getIdentifier(tableFreeIconName, "drawable", context.getPackageName());
                table.setTableFreeResourceId(tableResourceId);

                String tableServingIconName = String.format(servingNameTemplate, String.valueOf(tableId));
                // tableResourceId is reused for each lookup. Each value is stored on the table
                // before the next lookup overwrites it.
                tableResourceId = resources.getIdentifier(tableServingIconName, "drawable", context.getPackageName());
                table.setTableServingResourceId(tableResourceId);

                String tableBookingIconName = String.format(bookingNameTemplate, String.valueOf(tableId));
                // The booking icon is resolved last. Only after all three lookups is the table
                // added to the list.
                tableResourceId = resources.getIdentifier(tableBookingIconName, "drawable", context.getPackageName());
                table.setTableBookingResourceId(tableResourceId);
                tableList.add(table);
            }
        } catch (Exception e){
            // A failure stops the loop; tables added before it stay in the returned list.
            MISACommon.logException(e);
        }
        return tableList;
    }

    /**
     * Hàm cho phép lấy dữ liệu cho các category và truyền vào adapter
     *
     * @param context
     * @param restaurantType   kiểu nhà hàng
     * @param isShowSpecial    có hiện tab món đặc biệt hay không
     * @param isShowCombo      có hiện tab combo hay không
     * @param isShowOtherCombo co hiện tab other hay không
     * @return dữ liệu danh sách của Category
     */
    public static List<Category> getServiceCategories(Context context, RestaurantTypeOption restaurantType, boolean isShowSpecial, boolean isShowCombo, boolean isShowOtherCombo) {
        // Nothing is caught here. A resource failure, or a null restaurantType when the switch
        // below is reached, goes to the caller.
        List<Category> categoryList = new ArrayList<>();
        // The favorite tab is always first, whatever the flags are. It is built with a null
        // inventory category type and a false trailing flag.
        categoryList.add(new Category(context.getString(R.string.create_order_btn_upsell), MenuCategoryType.FAVORITE, null,
                R.drawable.ic_vector_favorite_v2, R.drawable.ic_vector_favorite_selected_v2, R.drawable.ic_favorite_selector, false));

        // The special tab, when isShowSpecial is true, always comes second, ahead of every other
        // tab in either branch.
        if (isShowSpecial) {
            categoryList.add(new Category(context.getString(R.string.create_order_btn_special), MenuCategoryType.SPECIAL, null,
                    R.drawable.ic_vector_star_v2, R.drawable.ic_vector_star_selected_v2, R.drawable.ic_star_selector, false));
        }
        // When drinkFirstMode is false, the part in brackets is always true, so this condition
        // reduces to !drinkFirstMode and customMode makes no difference. Example: false/true takes
        // this branch; true/false goes to the switch.
        if (!drinkFirstMode && (!drinkFirstMode || !customMode)) {
            // In this branch drink comes before food, and drink is the only tab built with a true
            // trailing flag; restaurantType is not read at all.
            categoryList.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                    R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, true));
            categoryList.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                    R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
            if (isShowCombo) {
                categoryList.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                        R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
            }
            if (isShowOtherCombo) {
                categoryList.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                        R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
            }
        } else {
            // Only four restaurant types are listed and there is no default, so any other value
            // leaves only the favorite tab and the optional special tab. A null restaurantType
            // throws NullPointerException here.
            switch (restaurantType) {
                case TABLE_SERVICE:
                case SERVING_TABLE:
                    // For table-service types, food comes first with the true trailing flag,
                    // followed by drink, then the optional combo and other tabs.
                    categoryList.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, true));
                    categoryList.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    if (isShowCombo) {
                        categoryList.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
                    }
                    if (isShowOtherCombo) {
                        categoryList.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                // For fast food and buffet, combo (when shown) comes first and holds the true
                // flag, followed by food, drink and the optional other tab.
                case FASTFOOD:
                case BUFFET:
                    // When isShowCombo is false, no tab in this case gets a true trailing flag,
                    // because food and drink are both built with false.
                    if (isShowCombo) {
                        categoryList.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, true));
                    }
                    categoryList.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
                    categoryList.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    if (isShowOtherCombo) {
                        categoryList.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
            }
        }
        return categoryList;
    }

    /**
     * Hàm cho phép lấy dữ liệu cho các category và truyền vào adapter
     *
     * @param context
     * @param restaurantType   kiểu nhà hàng
     * @param isShowCombo      có hiện tab combo hay không
     * @param isShowOtherCombo co hiện tab other hay không
     * @return dữ liệu danh sách của Category
     */
    public static List<Category> getDrinkFoodCategories(Context context, RestaurantTypeOption restaurantType, boolean isShowCombo, boolean isShowOtherCombo) {
        // Works like getServiceCategories but uses the common_label strings and has no favorite or
        // special tab, so an unlisted restaurantType returns an empty list.
        List<Category> categoryList = new ArrayList<>();
        // When drinkFirstMode is false this reduces to !customMode, so the drink-first branch is
        // used only when both flags are false. Example: drinkFirstMode false with customMode true
        // goes to the switch.
        if (!drinkFirstMode && (drinkFirstMode || !customMode)) {
            // Drink comes first here and is the only tab built with a true trailing flag; food,
            // then optional combo and other, follow.
            categoryList.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                    R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, true));
            categoryList.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                    R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
            if (isShowCombo) {
                categoryList.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                        R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
            }
            if (isShowOtherCombo) {
                categoryList.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                        R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
            }
        } else {
            // Same ordering rules as the switch in getServiceCategories. A null restaurantType
            // throws NullPointerException here and is not caught.
            switch (restaurantType) {
                case TABLE_SERVICE:
                case SERVING_TABLE:
                    categoryList.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, true));
                    categoryList.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    if (isShowCombo) {
                        categoryList.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
                    }
                    if (isShowOtherCombo) {
                        categoryList.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                case FASTFOOD:
                case BUFFET:
                    // As in the service builder, when combo is hidden for fast food or buffet, no
                    // tab carries a true trailing flag.
                    if (isShowCombo) {
                        categoryList.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, InventoryCategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, true));
                    }
                    categoryList.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, InventoryCategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
                    categoryList.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, InventoryCategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    if (isShowOtherCombo) {
                        categoryList.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, InventoryCategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
            }
        }
        return categoryList;
    }

    /**
     * Hàm cho phép lấy dữ liệu danh sách của Spinner cho phạm vi xem order
     *
     * @return list ItemSpinner
     */
    public static List<ItemSpinner> getOrderScopeItems(Context context) {
        // Two scopes, MINE then ALL, with no icons; getOrderScopeItemsWithIcons builds the same
        // list and adds drawables. Any exception reaches the caller.
        List<ItemSpinner> orderScopeItemList = new ArrayList<>();
        orderScopeItemList.add(new ItemSpinner(ViewScope.MINE.getValue(),
                context.getResources().getString(R.string.order_list_spn_my_order),
                context.getResources().getString(R.string.order_list_spn_my_order)));
        orderScopeItemList.add(new ItemSpinner(ViewScope.ALL.getValue(),
                context.getResources().getString(R.string.order_list_spn_all_order),
                context.getResources().getString(R.string.order_list_spn_all_order)));
        return orderScopeItemList;
    }

    public static List<InventoryCategoryFilterSpinner> getInventoryCategoryFilters(Context context) {
        // Five filter entries, with ALL first so that position 0 means no category filter,
        // followed by dish, drink, combo and other.
        List<InventoryCategoryFilterSpinner> inventoryCategoryFilterList = new ArrayList<>();
        inventoryCategoryFilterList.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_all),
                InventoryCategoryType.ALL));
        inventoryCategoryFilterList.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_food),
                InventoryCategoryType.DISH));
        inventoryCategoryFilterList.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_drink),
                InventoryCategoryType.DRINK));
        inventoryCategoryFilterList.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_combo),
                InventoryCategoryType.COMBO));
        inventoryCategoryFilterList.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_other),
                InventoryCategoryType.OTHER));
        return inventoryCategoryFilterList;
    }

    public static List<InventoryItemFilterSpinner> getInventoryItemFilters(Context context) {
        // Five entries using InventoryItemFilterEnum, with ALL first. The label for each entry
        // comes from its own string resource, given next to its enum value.
        List<InventoryItemFilterSpinner> inventoryItemFilterList = new ArrayList<>();
        inventoryItemFilterList.add(new InventoryItemFilterSpinner(context.getString(R.string.common_label_all),
                InventoryItemFilterEnum.ALL));
        inventoryItemFilterList.add(new InventoryItemFilterSpinner(context.getString(R.string.add_inventory_item_label_change_by_time),
                InventoryItemFilterEnum.CHANGE_BY_TIME_SLOT));
        inventoryItemFilterList.add(new InventoryItemFilterSpinner(context.getString(R.string.inventory_item_label_item_out_of_stock),
                InventoryItemFilterEnum.OUT_OF_STOCK));
        inventoryItemFilterList.add(new InventoryItemFilterSpinner(context.getString(R.string.inventory_item_label_hide_in_menu),
                InventoryItemFilterEnum.IS_SHOW_IN_MENU));
        inventoryItemFilterList.add(new InventoryItemFilterSpinner(context.getString(R.string.add_inventory_item_label_stop_sale),
                InventoryItemFilterEnum.IS_IN_ACTIVE));
        return inventoryItemFilterList;
    }

    /**
     * Writes the shared static flag. Until this is called the flag is false, and later calls from
     * any screen see the new value.
     */
    public static void setCustomMode(boolean isCustomMode) {
        customMode = isCustomMode;
    }

    /**
     * Writes the flag that decides the drink-first branch in both category builders. Call it
     * before building the tab lists, because those methods read it on every call.
     */
    public static void setDrinkFirstMode(boolean isDrinkFirstMode) {
        drinkFirstMode = isDrinkFirstMode;
    }
}
