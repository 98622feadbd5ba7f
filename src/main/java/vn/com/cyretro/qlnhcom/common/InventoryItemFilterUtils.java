/*
 * Static helpers that narrow, search, sort and reshape the restaurant app's lists: menu items,
 * categories, kitchens, order lines, invoices, taxes and roles. Most filters take a source list
 * and either fill a caller-supplied target through CollectionUtils.select, return a new list, or
 * remove entries in place with CollectionUtils.filter. Several of the target-filling methods clear
 * the target first, but some append to it as it stands. Three builders turn flat category lists
 * into two-level trees by splitting each category's MISACode on "/", and buildActiveCategoryTree
 * also queries the item database for each child category. Sorting helpers either use
 * Collections.sort with CompareToBuilder or use a Collator for the current language.
 */
package vn.com.cyretro.qlnhcom.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.ProductType;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.Unit;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemFilterSpinner;

/**
 * Holds no state of its own; every method is static and works on its arguments, apart from the
 * item database, language and permission singletons that a few methods call.
 */
public class InventoryItemFilterUtils {

    /**
     * Select items whose ID is contained in the given ID string and that match the status filter
     */
    public static List<InventoryItem> selectItemsByIdsAndFilter(
            final String itemIds,
            List<InventoryItem> source,
            final InventoryItemFilterSpinner filterItem) {
        // A fresh list is returned, so the source is never changed and the caller owns the result.
        List<InventoryItem> result = new ArrayList<>();
        CollectionUtils.select(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                // The ID test is a substring search on one joined string, not a set lookup. With
                // itemIds "A12_B7_", item "A12" matches, but so would "A1" or "12". The status
                // filter runs only when the ID test passes, because && short-circuits. A null
                // itemIds throws as soon as the first item is tested.
                return itemIds.contains(item.getInventoryItemID()) && matchesItemFilter(item, filterItem);
            }
        }, result);
        return result;
    }

    /**
     * Select visible items whose ID is contained in the given ID string
     */
    public static void selectVisibleItemsByIds(
            final String itemIds,
            List<InventoryItem> source,
            List<InventoryItem> target) {
        // The target is emptied first, so afterwards it holds exactly the matches from this source
        // and nothing from earlier calls.
        target.clear();
        CollectionUtils.select(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                // Hidden items are rejected before the substring test runs. As above, any ID that
                // occurs anywhere inside itemIds counts as listed.
                return !item.isHideInMenu() && itemIds.contains(item.getInventoryItemID());
            }
        }, target);
    }

    /**
     * Select visible items whose ID is contained in the given ID string;
     * dishes by material and materials are left out unless includeMaterials is set
     */
    public static void selectVisibleItemsByIdsFilteringMaterials(
            final String itemIds,
            List<InventoryItem> source,
            List<InventoryItem> target,
            final boolean includeMaterials) {
        target.clear();
        CollectionUtils.select(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                // When includeMaterials is true, the type is not looked at at all, so this branch
                // behaves like selectVisibleItemsByIds.
                if (includeMaterials) {
                    return !item.isHideInMenu() && itemIds.contains(item.getInventoryItemID());
                }
                // The type is compared as the raw int from getInventoryItemType() against each
                // enum's getValue(), not through getEInventoryItemType() as elsewhere. For
                // example, a visible listed item whose int type equals MATERIAL.getValue() is
                // dropped.
                return !item.isHideInMenu() && itemIds.contains(item.getInventoryItemID())
                        && item.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()
                        && item.getInventoryItemType() != InventoryItemType.MATERIAL.getValue();
            }
        }, target);
    }

    /**
     * Filter menu items by menu category type (drinks/dishes/combos/features/other)
     */
    public static void selectVisibleItemsByMenuType(
            MenuCategoryType menuCategoryType,
            List<InventoryItem> source,
            List<InventoryItem> target) {
        target.clear();
        // A null menuCategoryType throws here. A value with no case below, such as FAVORITE,
        // leaves the target empty because it was cleared above.
        switch (menuCategoryType) {
            case DRINK:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        // Three item types count as drinks in this menu view: grouped drinks,
                        // bottled drinks and concoctions.
                        return isShow && (eInventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DRINK_BOTTLED || eInventoryItemType == InventoryItemType.CONCOCTION);
                    }
                }, target);
                break;
            case DISH:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        // The dish view includes dishes by material here.
                        // selectMenuItemsByCategoryType leaves them out of its dish view.
                        return isShow
                                && (eInventoryItemType == InventoryItemType.DISH
                                || eInventoryItemType == InventoryItemType.DISH_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DISH_BY_MATERIAL);
                    }
                }, target);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isShow = !item.isHideInMenu();
                        return isShow
                                && item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, target);
                break;
            case SPECIAL:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isShow = !item.isHideInMenu();
                        // SPECIAL is chosen by the feature flag alone, whatever the type, so a
                        // featured dish also appears under DISH.
                        return isShow
                                && item.isIsFeature();
                    }
                }, target);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        // The parentheses tie the visibility test to OTHER only. SET and
                        // OTHER_DIFFERENT items are taken even when hidden in the menu.
                        return (isShow
                                && eInventoryItemType == InventoryItemType.OTHER) || eInventoryItemType == InventoryItemType.SET || eInventoryItemType == InventoryItemType.OTHER_DIFFERENT;
                    }
                }, target);
                break;
        }
    }

    /**
     * Find alternative visible items of a matching type, excluding the given item
     */
    public static void selectAlternativeItems(
            ProductType oldProductType,
            InventoryItemType oldItemType,
            String excludeItemId,
            List<InventoryItem> source,
            List<InventoryItem> target) {
        target.clear();
        // The branch is chosen by the replaced item's type. A null oldItemType throws here. Within
        // each branch, a known product type narrows candidates to that exact type; otherwise a
        // fixed fallback group is used.
        switch (oldItemType) {
            case DISH:
            case DISH_BY_MATERIAL:
            case DISH_BY_GROUP:
                // Fallback for dish-like items when no product type is known: visible DISH or
                // OTHER items. A grouped dish being replaced therefore gets plain dishes and
                // others, not other grouped dishes.
                if (oldProductType == null || oldProductType.getInventoryItemType() == null) {
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && (item.getEInventoryItemType() == InventoryItemType.DISH || item.getEInventoryItemType() == InventoryItemType.OTHER)
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                } else {
                    // With a known product type, only items of exactly that type qualify. If the
                    // product type is DRINK_BOTTLED, a dish being replaced is offered bottled
                    // drinks only.
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && (item.getEInventoryItemType() == oldProductType.getInventoryItemType())
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                }
                break;
            case DRINK_BOTTLED:
            case CONCOCTION:
            case DRINK_BY_GROUP:
                // Fallback for drink-like items: visible bottled drinks, concoctions and OTHER
                // items. Grouped drinks are not in this list even when a grouped drink is the one
                // being replaced.
                if (oldProductType == null || oldProductType.getInventoryItemType() == null) {
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && (item.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                    || item.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                    || item.getEInventoryItemType() == InventoryItemType.OTHER)
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                } else {
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(final InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && (item.getEInventoryItemType() == oldProductType.getInventoryItemType())
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                }
                break;
            // Any other old type, such as COMBO or OTHER, lands here. Without a product type every
            // visible item except the excluded one is offered.
            default:
                if (oldProductType == null || oldProductType.getInventoryItemType() == null) {
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(final InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                } else {
                    CollectionUtils.select(source, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(final InventoryItem item) {
                            boolean isAdd = !item.isHideInMenu()
                                    && (item.getEInventoryItemType() == oldProductType.getInventoryItemType())
                                    && !item.getInventoryItemID().equals(excludeItemId);
                            return isAdd;
                        }
                    }, target);
                }
                break;
        }
    }

    /**
     * Filter sale prices by area
     */
    public static void selectSalePricesByArea(
            String areaId,
            List<InventoryItemSalePriceByArea> source,
            List<InventoryItemSalePriceByArea> target) {
        target.clear();
        CollectionUtils.select(source, new Predicate<InventoryItemSalePriceByArea>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByArea item) {
                // Calling equals on areaId means areaId must not be null. Entries with a null area
                // ID simply do not match.
                return areaId.equals(item.getAreaID());
            }
        }, target);
    }

    /**
     * Filter sale prices by time slot
     */
    public static void selectSalePricesByTimeSlot(
            String timeSlotId,
            List<InventoryItemSalePriceByTimeSlot> source,
            List<InventoryItemSalePriceByTimeSlot> target) {
        target.clear();
        CollectionUtils.select(source, new Predicate<InventoryItemSalePriceByTimeSlot>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByTimeSlot item) {
                // The same rule holds here: timeSlotId must be non-null, and entries without a
                // time slot are skipped.
                return timeSlotId.equals(item.getTimeSlotID());
            }
        }, target);
    }

    /**
     * Filter items by menu category type
     */
    public static void selectItemsByMenuType(
            MenuCategoryType menuCategoryType,
            List<InventoryItem> source,
            List<InventoryItem> target) {
        // The same type groups as selectVisibleItemsByMenuType, but the hidden-in-menu flag is
        // never checked, so hidden items are included. FAVORITE and any other uncovered value
        // leave the target empty.
        target.clear();
        switch (menuCategoryType) {
            case DRINK:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        return eInventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DRINK_BOTTLED
                                || eInventoryItemType == InventoryItemType.CONCOCTION;
                    }
                }, target);
                break;
            case DISH:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        return eInventoryItemType == InventoryItemType.DISH
                                || eInventoryItemType == InventoryItemType.DISH_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DISH_BY_MATERIAL;
                    }
                }, target);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, target);
                break;
            case SPECIAL:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.isIsFeature();
                    }
                }, target);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        // Unlike the visible variant, all three types here are treated alike with
                        // no visibility condition.
                        return (eInventoryItemType == InventoryItemType.OTHER
                                || eInventoryItemType == InventoryItemType.SET
                                || eInventoryItemType == InventoryItemType.OTHER_DIFFERENT);
                    }
                }, target);
                break;
        }
    }

    /**
     * Filter menu items by menu category type; favorites leave out dishes by material
     */
    public static void selectMenuItemsByCategoryType(
            MenuCategoryType menuCategoryType,
            List<InventoryItem> source,
            List<InventoryItem> target) {
        // This variant is the only one of the menu-type filters with a FAVORITE case. The source
        // is presumably already limited to favourites, because the FAVORITE case checks no flag
        // beyond type.
        target.clear();
        switch (menuCategoryType) {
            case FAVORITE:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(final InventoryItem item) {
                        // Favourites keep every type except dish by material, and they ignore the
                        // hidden flag.
                        return item.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL;
                    }
                }, target);
                break;
            case DRINK:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        return isShow && (eInventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DRINK_BOTTLED || eInventoryItemType == InventoryItemType.CONCOCTION);
                    }
                }, target);
                break;
            case DISH:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        // The dish view here leaves out DISH_BY_MATERIAL. For example, a visible
                        // dish by material appears under DISH in selectVisibleItemsByMenuType but
                        // not in this method.
                        return isShow
                                && (eInventoryItemType == InventoryItemType.DISH
                                || eInventoryItemType == InventoryItemType.DISH_BY_GROUP);
                    }
                }, target);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isShow = !item.isHideInMenu();
                        return isShow
                                && item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, target);
                break;
            case SPECIAL:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isShow = !item.isHideInMenu();
                        return isShow
                                && item.isIsFeature();
                    }
                }, target);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        boolean isShow = !item.isHideInMenu();
                        // SET is not part of OTHER in this view. OTHER_DIFFERENT items are taken
                        // even when hidden, because the visibility test binds only to OTHER.
                        return (isShow
                                && eInventoryItemType == InventoryItemType.OTHER) || eInventoryItemType == InventoryItemType.OTHER_DIFFERENT;
                    }
                }, target);
                break;
        }
    }

    /**
     * Filter kitchens by menu category type
     */
    public static List<Kitchen> selectKitchensByMenuType(
            List<Kitchen> source,
            final MenuCategoryType menuCategoryType) {
        List<Kitchen> filtered = new ArrayList<>();
        CollectionUtils.select(source, new Predicate<Kitchen>() {
            @Override
            public boolean evaluate(Kitchen kitchen) {
                // The switch runs once per kitchen inside the predicate. An empty source returns
                // an empty list without ever reading menuCategoryType, while a null
                // menuCategoryType throws on the first kitchen.
                switch (menuCategoryType) {
                    case DISH:
                    case COMBO:
                        // Dishes and combos go to food kitchens, and kitchens typed ALL or NONE
                        // accept every category. A BAR kitchen is therefore excluded for DISH but
                        // included for DRINK.
                        return kitchen.getEKitchenType() == KitchenType.KITCHEN
                                || kitchen.getEKitchenType() == KitchenType.ALL
                                || kitchen.getEKitchenType() == KitchenType.NONE;
                    case DRINK:
                        return kitchen.getEKitchenType() == KitchenType.BAR
                                || kitchen.getEKitchenType() == KitchenType.ALL
                                || kitchen.getEKitchenType() == KitchenType.NONE;
                    case OTHER:
                        // OTHER accepts every kitchen. SPECIAL, FAVORITE and any other value fall
                        // through to false and give an empty list.
                        return true;
                }
                return false;
            }
        }, filtered);
        return filtered;
    }

    /**
     * Filter order details by order detail IDs string
     */
    public static void selectOrderDetailsByIds(
            List<OrderDetail> source,
            final String orderDetailIds,
            List<OrderDetail> target) {
        // The target is not cleared, so matches are appended after whatever it already holds. The
        // IDs are tested as substrings of orderDetailIds, as in the item filters.
        CollectionUtils.select(source, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(final OrderDetail item) {
                return orderDetailIds.contains(item.getOrderDetailID());
            }
        }, target);
    }

    /**
     * Select order details that are neither additions nor root combo / dish-by-material items
     */
    public static void selectStandaloneOrderDetails(List<OrderDetail> source, List<OrderDetail> target) {
        target.clear();
        // selectRejected copies the details for which the predicate is false. The predicate marks
        // what to drop, and the target receives the rest.
        CollectionUtils.selectRejected(source, new Predicate<OrderDetail>() {

            @Override
            public boolean evaluate(final OrderDetail item) {
                // Any detail with an addition ID is treated as an addition and dropped, whatever
                // its type or parent.
                if (item.getInventoryItemAdditionID() != null) {
                    return true;
                }
                if (item.getParentID() == null) {
                    // A top-level combo or dish-by-material row is dropped, but its child rows
                    // have a ParentID and are kept. For a combo with two components, the two
                    // component rows go into the target and the combo row does not.
                    return item.getEInventoryItemType() == InventoryItemType.COMBO
                            || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL;
                }
                return false;
            }
        }, target);
    }

    /**
     * Filter order details by send-kitchen count
     */
    public static void selectOrderDetailsBySendCount(
            final int sendCount,
            List<OrderDetail> source,
            List<OrderDetail> target) {
        // This also appends without clearing. The count is compared exactly, so a sendCount of 0
        // selects rows never counted as sent.
        CollectionUtils.select(source, new Predicate<OrderDetail>() {

            @Override
            public boolean evaluate(final OrderDetail item) {
                return item.getTimesToSendKitchenInOrder() == sendCount;
            }
        }, target);
    }

    /**
     * Filter order details by parent item
     */
    public static void selectOrderDetailsByParent(
            final String parentId,
            List<OrderDetail> source,
            List<OrderDetail> target) {
        CollectionUtils.select(source, new Predicate<OrderDetail>() {

            @Override
            public boolean evaluate(final OrderDetail item) {
                // Rows without a parent are never selected whatever parentId is, since their
                // ParentID must be non-empty before the equality check runs.
                return !MISACommon.isNullOrEmpty(item.getParentID()) && TextUtils.equals(item.getParentID(), parentId);
            }
        }, target);
    }

    /**
     * Filter menu categories by category type
     */
    public static void selectMenuCategoriesByType(
            final InventoryCategoryType categoryType,
            List<OrderMenuCategory> source,
            List<OrderMenuCategory> target) {
        target.clear();
        // A null type leaves the target empty because it was already cleared, rather than throwing
        // in the switch.
        if (categoryType == null) {
            return;
        }
        switch (categoryType) {
            case DISH:
                CollectionUtils.select(source, new Predicate<OrderMenuCategory>() {

                    @Override
                    public boolean evaluate(final OrderMenuCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.DISH;
                    }
                }, target);
                break;
            case DRINK:
                CollectionUtils.select(source, new Predicate<OrderMenuCategory>() {

                    @Override
                    public boolean evaluate(final OrderMenuCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.DRINK;
                    }
                }, target);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<OrderMenuCategory>() {

                    @Override
                    public boolean evaluate(final OrderMenuCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.COMBO;
                    }
                }, target);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<OrderMenuCategory>() {

                    @Override
                    public boolean evaluate(final OrderMenuCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.OTHER;
                    }
                }, target);
                break;
        }
    }

    /**
     * Build a 2-level category tree from a flat list of categories.
     * Inactive root categories and inactive children are left out;
     * each root also gets the IDs of the items in its children.
     */
    @NonNull
    public static List<OrderMenuCategory> buildActiveCategoryTree(List<OrderMenuCategory> categories) {
        // Codes take the form "parent/child". One part means a root, two parts mean a child of the
        // root whose code is the first part, and a null code means a standalone root keyed by its
        // ID. For example, "01", "01/02" and "01/03" give root "01" with children 02 and 03.
        try {
            // 1. Group by parent code
            Map<String, List<OrderMenuCategory>> categoryMap = new HashMap<>();
            // The first pass only groups the categories; nothing is added to the result until
            // every child has been placed under its parent key.
            for (int i = 0; i < categories.size(); i++) {
                OrderMenuCategory category = categories.get(i);
                String misaCode = category.getMISACode();
                if (misaCode != null) {
                    String[] codeParts = misaCode.split("/");
                    if (codeParts.length == 1) {
                        // Root category
                        String key = category.getMISACode();
                        // The root's own entry is created only when absent, so a root listed after
                        // its children does not replace the child list those children already
                        // filled.
                        if (!categoryMap.containsKey(key)) {
                            categoryMap.put(key, new ArrayList<OrderMenuCategory>());
                        }
                    } else {
                        // Codes with three or more parts, such as "01/02/05", are neither roots
                        // nor grouped, so they never reach the tree.
                        if (codeParts.length == 2) {
                            // Child category
                            if (categoryMap.containsKey(codeParts[0])) {
                                List<OrderMenuCategory> list = categoryMap.get(codeParts[0]);
                                list.add(category);
                            } else {
                                List<OrderMenuCategory> list = new ArrayList<>();
                                list.add(category);
                                categoryMap.put(codeParts[0], list);
                            }
                        }
                    }
                } else {
                    // A category with no code is keyed by its ID. The put runs unconditionally and
                    // would replace an existing list under the same key.
                    categoryMap.put(category.getID(), new ArrayList<OrderMenuCategory>());
                }
            }
            List<OrderMenuCategory> result = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                OrderMenuCategory item = categories.get(i);
                String misaCode = item.getMISACode();
                if (misaCode != null) {
                    if (!misaCode.contains("/")) {
                        // Inactive roots and their children are left out entirely. Categories with
                        // a null code, handled below, are kept whether active or not.
                        if (!item.isInactive()) {
                            // Every root code was put in the map during the first pass, so the
                            // lookup is non-null for the helper, which iterates without a null
                            // check.
                            List<OrderMenuCategory> activeChildren = selectActiveChildCategories(categoryMap.get(item.getMISACode()));
                            // The child-ID string comes from all children, inactive ones included,
                            // because it is built from the map entry and not from activeChildren.
                            // A root's own items are not in it. Each child costs one database
                            // query.
                            item.setListChildId(joinItemIdsOfCategories(categoryMap.get(item.getMISACode())).toString());
                            item.setMenuCategoryListChild(activeChildren);
                            result.add(item);
                        }
                    }
                } else {
                    List<OrderMenuCategory> activeChildren = selectActiveChildCategories(categoryMap.get(item.getID()));
                    item.setListChildId(joinItemIdsOfCategories(categoryMap.get(item.getID())).toString());
                    item.setMenuCategoryListChild(activeChildren);
                    result.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Build a 2-level category tree from a flat list of categories
     */
    @NonNull
    public static List<OrderMenuCategory> buildCategoryTree(List<OrderMenuCategory> categories) {
        // Grouping follows buildActiveCategoryTree, but nothing is filtered by inactive flags and
        // no child-ID strings or database queries are involved.
        try {
            // 1. Group by parent code
            Map<String, List<OrderMenuCategory>> categoryMap = new HashMap<>();
            for (int i = 0; i < categories.size(); i++) {
                OrderMenuCategory category = categories.get(i);
                String misaCode = category.getMISACode();
                if (misaCode != null) {
                    String[] codeParts = misaCode.split("/");
                    if (codeParts.length == 1) {
                        // Root category
                        String key = category.getMISACode();
                        if (!categoryMap.containsKey(key)) {
                            categoryMap.put(key, new ArrayList<OrderMenuCategory>());
                        }
                    } else {
                        // Child category
                        if (categoryMap.containsKey(codeParts[0])) {
                            List<OrderMenuCategory> list = categoryMap.get(codeParts[0]);
                            list.add(category);
                        } else {
                            List<OrderMenuCategory> list = new ArrayList<>();
                            list.add(category);
                            categoryMap.put(codeParts[0], list);
                        }
                    }
                } else {
                    categoryMap.put(category.getID(), new ArrayList<OrderMenuCategory>());
                }
            }
            List<OrderMenuCategory> result = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                OrderMenuCategory item = categories.get(i);
                String misaCode = item.getMISACode();
                if (misaCode != null) {
                    if (!misaCode.contains("/")) {
                        // The root receives the map's list itself rather than a copy, so each
                        // root's child list holds the children in their source order.
                        item.setMenuCategoryListChild(categoryMap.get(item.getMISACode()));
                        result.add(item);
                    }
                } else {
                    item.setMenuCategoryListChild(categoryMap.get(item.getID()));
                    result.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Build a 2-level category tree and flatten to a single list (root + children)
     */
    public static List<OrderMenuCategory> flattenCategoryTree(List<OrderMenuCategory> source) {
        // Grouping follows buildCategoryTree, and it also marks each grouped category as a child
        // so the flat list can tell the two levels apart.
        try {
            //gom theo parent code
            Map<String, List<OrderMenuCategory>> hashMap = new HashMap<>();
            for (int i = 0; i < source.size(); i++) {
                OrderMenuCategory item = source.get(i);
                String misaCode = item.getMISACode();
                if (misaCode != null) {
                    String[] thongtins = misaCode.split("/");
                    if (thongtins.length == 1) {
                        String key = item.getMISACode();
                        if (!hashMap.containsKey(key)) {
                            hashMap.put(key, new ArrayList<OrderMenuCategory>());
                        }
                    } else {

                        // The child flag is set on the input objects themselves before grouping,
                        // and it stays set even if the method later fails.
                        item.setChild(true);
                        if (hashMap.containsKey(thongtins[0])) {
                            List<OrderMenuCategory> list = hashMap.get(thongtins[0]);
                            list.add(item);
                        } else {
                            List<OrderMenuCategory> list = new ArrayList<>();
                            list.add(item);
                            hashMap.put(thongtins[0], list);
                        }
                    }
                } else {
                    hashMap.put(item.getID(), new ArrayList<OrderMenuCategory>());
                }
            }
            List<OrderMenuCategory> status = new ArrayList<>();
            for (int i = 0; i < source.size(); i++) {
                OrderMenuCategory item = source.get(i);
                String misaCode = item.getMISACode();
                if (misaCode != null) {
                    if (!misaCode.contains("/")) {
                        item.setMenuCategoryListChild(hashMap.get(item.getMISACode()));
                        status.add(item);
                    }
                } else {
                    item.setMenuCategoryListChild(hashMap.get(item.getID()));
                    status.add(item);
                }
            }
            // Each root is followed immediately by its own children. Source [01/02, 01, 03, 01/04]
            // gives [01, 01/02, 01/04, 03]: roots keep source order and children keep source order
            // within their root.
            List<OrderMenuCategory> listItem = new ArrayList<>();
            for (OrderMenuCategory item : status) {
                listItem.add(item);
                // Each root has a map entry from the first pass, so the child list read here is
                // non-null. Children whose root code is absent never appear in the flat list.
                if (item.getMenuCategoryListChild().size() > 0) {
                    List<OrderMenuCategory> list = item.getMenuCategoryListChild();
                    listItem.addAll(list);
                }
            }
            return listItem;
        } catch (Exception e) {
            MISACommon.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Filter categories by type
     */
    public static List<OrderMenuCategory> filterCategoriesByType(
            List<OrderMenuCategory> source,
            InventoryCategoryType categoryType) {
        // A null or empty source gives a new empty list rather than throwing.
        if (source == null || source.size() == 0) {
            return new ArrayList<>();
        }
        List<OrderMenuCategory> list = new ArrayList<>();
        for (OrderMenuCategory item : source) {
            // The enum is compared by identity, so a null categoryType selects categories whose
            // type is also null.
            if (item.getECategoryType() == categoryType) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Filter promotion details by promotion ID
     */
    public static void selectPromotionDetailsByPromotion(
            final String promotionId,
            List<PromotionDetailByItem> source,
            List<PromotionDetailByItem> target) {
        target.clear();
        CollectionUtils.select(source, new Predicate<PromotionDetailByItem>() {

            @Override
            public boolean evaluate(final PromotionDetailByItem item) {
                // promotionId must be non-null. Entries with a null promotion ID are skipped.
                return promotionId.equals(item.getPromotionID());
            }
        }, target);
    }

    /**
     * Filter out inactive units
     */
    public static List<Unit> selectActiveUnits(List<Unit> source) {
        // The result is a new list containing the active units in source order.
        List<Unit> result = new ArrayList<>();
        CollectionUtils.select(source, new Predicate<Unit>() {

            @Override
            public boolean evaluate(final Unit item) {
                return !item.isInactive();
            }
        }, result);
        return result;
    }

    /**
     * Sort materials by name then price (ascending)
     */
    public static void sortMaterials(List<InventoryItemMaterial> list) {
        if (list == null) return;
        Collections.sort(list, new Comparator<InventoryItemMaterial>() {

            @Override
            public int compare(InventoryItemMaterial lhs, InventoryItemMaterial rhs) {
                // Names are compared after MISACommon.removeAccents and lower-casing, so names
                // differing only in letter case tie, and the tie is broken by ascending price.
                return new CompareToBuilder()
                        .append(MISACommon.removeAccents(lhs.getInventoryItemName()).toLowerCase(), MISACommon.removeAccents(rhs.getInventoryItemName()).toLowerCase())
                        .append(lhs.getPrice(), rhs.getPrice())
                        .toComparison();
            }
        });
    }

    /**
     * Sort materials by sortOrder then name then price
     */
    public static void sortMaterialsBySortOrder(List<InventoryItemMaterial> list) {
        if (list == null) return;
        // Failures in a comparator, such as a null name, are logged instead of thrown, and the
        // list is left in whatever order the sort had reached.
        try {
            Collections.sort(list, new Comparator<InventoryItemMaterial>() {

                @Override
                public int compare(InventoryItemMaterial lhs, InventoryItemMaterial rhs) {
                    // Sort order decides first. The cleaned name is compared only for equal sort
                    // orders, and price only when both of those tie.
                    return new CompareToBuilder()
                            .append(lhs.getSortOrder(), rhs.getSortOrder())
                            .append(MISACommon.removeAccents(lhs.getInventoryItemName()).toLowerCase(), MISACommon.removeAccents(rhs.getInventoryItemName()).toLowerCase())
                            .append(lhs.getPrice(), rhs.getPrice())
                            .toComparison();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sort employees by employee code
     */
    public static void sortEmployeesByCode(List<Employee> list) {
        try {
            // The collator follows the app's current language code, so letter order follows that
            // language's rules rather than raw character codes.
            final Collator fr_Collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(list, new Comparator<Employee>() {
                public int compare(Employee s1, Employee s2) {
                    if (s1.getEmployeeCode() == null || s2.getEmployeeCode() == null) return -1;
                    // Both codes are lower-cased before collation, so case never decides the order
                    // between two codes.
                    return fr_Collator.compare(s1.getEmployeeCode().toLowerCase(), s2.getEmployeeCode().toLowerCase());
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sort integers descending
     */
    public static void sortIntegersDescending(List<Integer> list) {
        Collections.sort(list, new Comparator<Integer>() {

            @Override
            public int compare(Integer i1, Integer i2) {
                // Swapping the arguments reverses the natural order, so [3, 10, 7] becomes [10, 7,
                // 3].
                return new CompareToBuilder()
                        .append(i2, i1)
                        .toComparison();
            }
        });
    }

    /**
     * Sort items by name (ascending, accent-aware)
     */
    public static void sortItemsByName(List<InventoryItem> list) {
        try {
            // The collator is built once per call from the current language, and any exception,
            // including a null list, is logged rather than thrown.
            final Collator fr_Collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(list, new Comparator<InventoryItem>() {
                public int compare(InventoryItem s1, InventoryItem s2) {
                    // Names are lower-cased and then compared with the collator.
                    if (s1.getInventoryItemName() != null && s2.getInventoryItemName() != null)
                        return fr_Collator.compare(s1.getInventoryItemName().toLowerCase(), s2.getInventoryItemName().toLowerCase());
                    else return -1;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Collect all item IDs for a list of categories, each followed by "_"
     */
    private static StringBuilder joinItemIdsOfCategories(List<OrderMenuCategory> categories) {
        // Items are fetched from the database once per category and concatenated. Children C1 with
        // items a and b and C2 with item c give "a_b_c_", with a trailing underscore. Null
        // categories give an empty builder. Any failure is logged and returns null, which the
        // caller's toString then turns into an exception inside its own try block.
        try {
            List<InventoryItem> rootListInventoryItem = new ArrayList<>();
            StringBuilder value = new StringBuilder();
            if (categories != null) {
                for (OrderMenuCategory category : categories) {
                    List<InventoryItem> listItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                    rootListInventoryItem.addAll(listItems);
                }
            }

            for (InventoryItem item : rootListInventoryItem) {
                value.append(item.getInventoryItemID());
                value.append("_");
            }
            return value;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Filter out inactive categories
     */
    private static List<OrderMenuCategory> selectActiveChildCategories(List<OrderMenuCategory> source) {
        // source must be non-null, since the loop has no null check. buildActiveCategoryTree meets
        // this because every root key is created in its first pass.
        List<OrderMenuCategory> result = new ArrayList<>();
        for (OrderMenuCategory category : source) {
            if (!category.isInactive()) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * Find InventoryItem by ID from list
     */
    public static InventoryItem findInventoryItemById(
            final String itemId,
            List<InventoryItem> itemList) {
        // IterableUtils.find returns the first matching item, or null when none matches. Every
        // item visited needs a non-null ID because equals is called on it.
        return IterableUtils.find(itemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem object) {
                return object.getInventoryItemID().equals(itemId);
            }
        });
    }

    /**
     * Sort menu categories by category type, then sort order, then name
     */
    public static void sortCategoriesByTypeAndName(List<OrderMenuCategory> categories) {
        if (categories == null) return;
        Collections.sort(categories, new Comparator<OrderMenuCategory>() {

            @Override
            public int compare(OrderMenuCategory lhs, OrderMenuCategory rhs) {
                // Categories are ordered by type first, then by sort order, and only then by name.
                if (lhs.getCategoryType() == rhs.getCategoryType()) {
                    if (lhs.getSortOrder() == rhs.getSortOrder()) {
                        // Names are compared with plain String.compareTo after accent removal, so
                        // unlike the collator-based sorts, upper case sorts before lower case
                        // here.
                        return MISACommon.removeAccents(lhs.getName()).compareTo(MISACommon.removeAccents(rhs.getName()));
                    }
                    return new CompareToBuilder().append(lhs.getSortOrder(), rhs.getSortOrder()).toComparison();
                }
                // Subtraction puts the smaller type first. Types 1 and 3 give -2, so type 1 sorts
                // ahead of type 3.
                return lhs.getCategoryType() - rhs.getCategoryType();
            }
        });
    }

    /**
     * Filter active (non-inactive) additions
     */
    public static void selectActiveAdditions(List<InventoryItemDetailAddition> source, List<InventoryItemDetailAddition> target) {
        target.clear();
        CollectionUtils.select(source, new Predicate<InventoryItemDetailAddition>() {

            @Override
            public boolean evaluate(final InventoryItemDetailAddition itemDetailAddition) {
                // The target is cleared first and then receives only additions not flagged
                // inactive, in source order.
                return !itemDetailAddition.isInActive();
            }
        }, target);
    }

    /**
     * Find the wrapper whose item has the given ID (returns null if not found)
     */
    public static InventoryWrapper findInventoryWrapperById(
            final String itemId,
            List<InventoryWrapper> itemList) {
        return IterableUtils.find(itemList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                // Each wrapper must hold a non-null item with a non-null ID. The first match is
                // returned, or null when none matches.
                return object.getInventoryItem().getInventoryItemID().equals(itemId);
            }
        });
    }

    /**
     * Sort kitchens by name (ascending, accent-aware)
     */
    public static void sortKitchensByName(List<Kitchen> list) {
        try {
            // Unlike the item and employee sorts, kitchen names go to the collator without
            // lower-casing.
            final Collator fr_Collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(list, new Comparator<Kitchen>() {
                public int compare(Kitchen s1, Kitchen s2) {
                    if (s1.getKitchenName() != null && s2.getKitchenName() != null)
                        return fr_Collator.compare(s1.getKitchenName(), s2.getKitchenName());
                    else return -1;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Filter cancel reasons by type
     */
    public static void filterCancelReasonsByType(final CancelReasonKind cancelReasonType, List<CancelReason> list) {
        // CollectionUtils.filter removes non-matching reasons from the given list itself, so the
        // list must be modifiable. A null type keeps only reasons whose type is also null.
        CollectionUtils.filter(list, new Predicate<CancelReason>() {
            @Override
            public boolean evaluate(CancelReason object) {
                return object.getETypeCancelReason() == cancelReasonType;
            }
        });
    }

    /**
     * Sort order details by sortOrder ascending
     */
    public static void sortOrderDetailsBySortOrder(List<OrderDetail> list) {
        Collections.sort(list, new Comparator<OrderDetail>() {

            @Override
            public int compare(OrderDetail orderDetail, OrderDetail t1) {
                // Collections.sort is stable, so details with equal sort orders keep their current
                // relative order.
                return new CompareToBuilder()
                        .append(orderDetail.getSortOrder(), t1.getSortOrder())
                        .toComparison();
            }
        });
    }

    /**
     * Sort kitchen/bar send history by send date, newest first
     */
    public static void sortKitchenBarHistoryBySendDate(List<OrderHistorySendKitchenBar> list) {
        // The sort is stable, so entries sent at the same instant keep the order they already had.
        Collections.sort(list, new Comparator<OrderHistorySendKitchenBar>() {
            @Override
            public int compare(OrderHistorySendKitchenBar o1, OrderHistorySendKitchenBar o2) {
                // Equal dates compare as 0; a later date sorts first.
                return o2.getSendDate().compareTo(o1.getSendDate());
            }
        });
    }

    /**
     * Keep in place only the materials whose item ID contains the given ID
     */
    public static void filterMaterialsByItemId(final String itemId, List<InventoryItemMaterial> list) {
        CollectionUtils.filter(list, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial material) {
                // Here the material's ID must contain itemId, the reverse of the other ID filters.
                // An itemId of "12" keeps materials with IDs "12" and "A12B".
                return material.getInventoryItemID().contains(itemId);
            }
        });
    }

    /**
     *
     * Keeps categories that have at least one matching item OR have a matching child category.
     * Also mutates each parent's child list to remove absent children.
     */
    public static List<OrderMenuCategory> pruneEmptyCategories(
            List<OrderMenuCategory> categories,
            List<InventoryItem> matchingItems) {
        try {
            // Every listed category starts as having no items. Items then mark their own category,
            // even one outside the list. A key that was never set reads as null, which counts as
            // no items below.
            Map<String, Boolean> hasDirectItem = new HashMap<>();
            for (OrderMenuCategory category : categories) {
                hasDirectItem.put(category.getID(), Boolean.FALSE);
            }
            for (InventoryItem item : matchingItems) {
                hasDirectItem.put(item.getInventoryItemCategoryID(), Boolean.TRUE);
            }

            List<OrderMenuCategory> kept = new ArrayList<>();
            for (OrderMenuCategory category : categories) {
                String categoryId = category.getID();
                // Categories without an ID are dropped outright.
                if (categoryId == null) {
                    continue;
                }

                boolean hasContent = Boolean.TRUE.equals(hasDirectItem.get(categoryId));

                // Children count only through items placed directly in them; grandchildren are not
                // examined. A root with no items of its own is kept when at least one of its
                // children has one.
                List<OrderMenuCategory> children = category.getMenuCategoryListChild();
                if (!MISACommon.isNullOrEmpty(children)) {
                    List<OrderMenuCategory> keptChildren = new ArrayList<>();
                    for (OrderMenuCategory child : children) {
                        String childId = child.getID();
                        if (childId != null && Boolean.TRUE.equals(hasDirectItem.get(childId))) {
                            keptChildren.add(child);
                            hasContent = true;
                        }
                    }
                    // The input category's child list is replaced, possibly with an empty one. For
                    // root R with children C1, which has an item, and C2, which has none, R ends
                    // up with the children [C1].
                    category.setMenuCategoryListChild(keptChildren);
                }

                if (hasContent) {
                    kept.add(category);
                }
            }
            return kept;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // On failure the original list is returned unfiltered, though some child lists may already
        // have been trimmed.
        return categories;
    }

    /**
     * Sort order details by sortInCheckProduct ascending
     */
    public static void sortOrderDetailsByCheckOrder(List<OrderDetail> list) {
        Collections.sort(list, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail thisItem, OrderDetail otherItem) {
                // A plain three-way comparison that returns 0 for equal values, so equal rows keep
                // their order under the stable sort.
                if (thisItem.getSortInCheckProduct() < otherItem.getSortInCheckProduct()) {
                    return -1;
                } else if (thisItem.getSortInCheckProduct() == otherItem.getSortInCheckProduct())
                    return 0;
                else return 1;
            }
        });
    }

    /**
     * Select categories by type, leaving out inactive ones unless includeInactive is set
     */
    public static List<InventoryItemCategory> selectCategoriesByType(
            List<InventoryItemCategory> source,
            final InventoryCategoryType typeFilter,
            final boolean includeInactive) {
        List<InventoryItemCategory> result = new ArrayList<>();
        // A null typeFilter throws here. Any value without a case returns an empty list.
        switch (typeFilter) {
            case DISH:
                CollectionUtils.select(source, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(final InventoryItemCategory item) {
                        // Inactive categories pass only when includeInactive is set; active ones
                        // always pass if the type matches.
                        return item.getECategoryType() == InventoryCategoryType.DISH
                                && (includeInactive || !item.isInactive());
                    }
                }, result);
                break;
            case DRINK:
                CollectionUtils.select(source, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(final InventoryItemCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.DRINK
                                && (includeInactive || !item.isInactive());
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(final InventoryItemCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.COMBO
                                && (includeInactive || !item.isInactive());
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(final InventoryItemCategory item) {
                        return item.getECategoryType() == InventoryCategoryType.OTHER
                                && (includeInactive || !item.isInactive());
                    }
                }, result);
                break;
        }
        return result;
    }

    /**
     * Build a sorted category tree (parent categories first, then children)
     * and mark parents that have children.
     */
    @NonNull
    public static List<InventoryItemCategory> sortCategoriesHierarchically(List<InventoryItemCategory> categories) {
        try {
            // Copying leaves the caller's list unchanged. pendingCategories ends up holding only
            // categories that have a parent.
            List<InventoryItemCategory> pendingCategories = new ArrayList<>(categories);
            List<InventoryItemCategory> orderedCategories = new ArrayList<>();

            // Move root categories (no parent) to front
            for (int i = pendingCategories.size() - 1; i >= 0; i--) {
                // Walking backwards lets remove(i) run without shifting unvisited indices.
                // Inserting at index 0 then keeps the roots in their original order: [A, b, C]
                // with roots A and C yields [A, C].
                InventoryItemCategory category = pendingCategories.get(i);
                if (MISACommon.isNullOrEmpty(category.getParentID())) {
                    orderedCategories.add(0, category);
                    pendingCategories.remove(i);
                }
            }

            // Both groups are ordered by MISACommon.sortItemCategories before the children are
            // merged in.
            MISACommon.sortItemCategories(orderedCategories);
            MISACommon.sortItemCategories(pendingCategories);

            // Insert children after their parent
            for (int i = 0; i < pendingCategories.size(); i++) {
                InventoryItemCategory category = pendingCategories.get(i);
                // The lookup also marks the parent as having children. A child whose parent is not
                // yet in the ordered list is not added at all.
                int parentIndex = indexOfCategoryParent(orderedCategories, category.getParentID());
                if (parentIndex > -1) {
                    // When the parent is last, the child is appended; otherwise it goes right
                    // after the parent. Both paths place the child at parentIndex + 1.
                    if (parentIndex == orderedCategories.size() - 1) {
                        orderedCategories.add(category);
                    } else {
                        orderedCategories.add(parentIndex + 1, category);
                    }
                }
            }

            return orderedCategories;

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Find the index of the category with the given id in the list.
     * Sets the parent's haveChild flag when found.
     */
    private static int indexOfCategoryParent(
            List<InventoryItemCategory> categories,
            String parentId) {
        // A linear scan that stops at the first category with that ID. TextUtils.equals lets a
        // null parentId match a category whose ID is null.
        for (int i = 0; i < categories.size(); i++) {

            if (TextUtils.equals(categories.get(i).getInventoryItemCategoryID(), parentId)) {
                // This side effect is how sortCategoriesHierarchically flags parents. Only a
                // lookup that succeeds sets the flag.
                categories.get(i).setHaveChild(true);
                return i;
            }
        }
        return -1;
    }

    /**
     * Filter root categories (top-level only, no '/' in MISACode): either active ones only,
     * or all except the one with the given ID
     */
    public static List<OrderMenuCategory> selectRootCategoriesExcluding(
            List<OrderMenuCategory> source,
            String excludeId,
            boolean activeOnly) {
        if (source == null || source.size() == 0) {
            return new ArrayList<>();
        }
        List<OrderMenuCategory> result = new ArrayList<>();
        for (OrderMenuCategory category : source) {
            String misaCode = category.getMISACode();
            // Categories with a null or empty code are skipped here, unlike in the tree builders,
            // which treat null-code categories as roots.
            if (TextUtils.isEmpty(misaCode) || misaCode.contains("/")) {
                continue;
            }
            // With activeOnly, excludeId is ignored and only inactive roots are dropped. Otherwise
            // every root except the one with excludeId is kept, inactive ones included.
            if (activeOnly) {
                if (!category.isInactive()) {
                    result.add(category);
                }
            } else {
                if (!TextUtils.equals(category.getID(), excludeId)) {
                    result.add(category);
                }
            }
        }
        return result;
    }

    /**
     * Search items by unaccented name, name or code
     */
    public static List<InventoryItem> searchInventoryItems(List<InventoryItem> source, String query) {
        List<InventoryItem> result = new ArrayList<>();
        // A null query throws. " Pho " becomes "pho" before accent removal, so the search ignores
        // case and outer spaces.
        final String normalizedQuery = MISACommon.removeAccents(query.toLowerCase().trim());
        CollectionUtils.select(source, new Predicate<InventoryItem>() {
            // The stored non-unicode name is lower-cased but not passed through removeAccents. The
            // display name and the code are both lower-cased and accent-stripped before matching.
            @Override
            public boolean evaluate(final InventoryItem inventoryItem) {
                // A null element is kept in the result. The names and the code may each be null
                // and are skipped when they are.
                return inventoryItem == null || (inventoryItem.getInventoryItemNameNonUnicode() != null && inventoryItem.getInventoryItemNameNonUnicode().toLowerCase().contains(normalizedQuery)) ||
                        (inventoryItem.getInventoryItemName() != null && MISACommon.removeAccents(inventoryItem.getInventoryItemName().toLowerCase()).contains(normalizedQuery)) ||
                        (inventoryItem.getInventoryItemCode() != null && MISACommon.removeAccents(inventoryItem.getInventoryItemCode().toLowerCase()).contains(normalizedQuery));
            }
        }, result);
        return result;
    }

    /**
     * Filter items by menu category type and status filter
     */
    public static List<InventoryItem> selectItemsByMenuTypeAndFilter(
            MenuCategoryType menuCategoryType,
            List<InventoryItem> source,
            final InventoryItemFilterSpinner filterItem) {
        List<InventoryItem> result = new ArrayList<>();
        // The type groups match selectItemsByMenuType, and each item must also pass the status
        // filter. FAVORITE and other values without a case return an empty list.
        switch (menuCategoryType) {
            case DRINK:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        // The type test runs first, so matchesItemFilter is evaluated only for
                        // items already in the group.
                        return (eInventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DRINK_BOTTLED
                                || eInventoryItemType == InventoryItemType.CONCOCTION) && matchesItemFilter(item, filterItem);
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        return (eInventoryItemType == InventoryItemType.DISH
                                || eInventoryItemType == InventoryItemType.DISH_BY_GROUP
                                || eInventoryItemType == InventoryItemType.DISH_BY_MATERIAL) && matchesItemFilter(item, filterItem);
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.getEInventoryItemType() == InventoryItemType.COMBO && matchesItemFilter(item, filterItem);
                    }
                }, result);
                break;
            case SPECIAL:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.isIsFeature() && matchesItemFilter(item, filterItem);
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(source, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType eInventoryItemType = item.getEInventoryItemType();
                        return (eInventoryItemType == InventoryItemType.OTHER
                                || eInventoryItemType == InventoryItemType.SET
                                || eInventoryItemType == InventoryItemType.OTHER_DIFFERENT) && matchesItemFilter(item, filterItem);
                    }
                }, result);
                break;
        }
        return result;
    }

    /**
     * Check whether an item matches the status filter spinner
     */
    private static boolean matchesItemFilter(InventoryItem item, InventoryItemFilterSpinner filterItem) {
        try {
            // Each filter value maps to one item flag and returns that flag directly. Any
            // exception, such as a null filterItem, is logged and yields false, which leaves the
            // item out.
            switch (filterItem.getEInventoryItemFilter()) {
                case ALL:
                    // ALL accepts every item, so the type test alone decides.
                    return true;
                case CHANGE_BY_TIME_SLOT:
                    return item.isIsSeftPrice();
                case OUT_OF_STOCK:
                    return item.getIsOutOfStock();
                case IS_SHOW_IN_MENU:
                    return item.isHideInMenu();
                case IS_IN_ACTIVE:
                    return item.isInactive();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Check whether the list has any combo item
     */
    public static boolean hasComboItem(List<InventoryItem> source) {
        // matchesAny stops at the first combo and returns false for an empty list.
        return IterableUtils.matchesAny(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(final InventoryItem inventoryItem) {
                return inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO;
            }
        });
    }

    /**
     * Check whether the list has any feature item
     */
    public static boolean hasFeatureItem(List<InventoryItem> source) {
        return IterableUtils.matchesAny(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(final InventoryItem inventoryItem) {
                return inventoryItem.isIsFeature();
            }
        });
    }

    /**
     * Check whether the list has any item of type OTHER or SET
     */
    public static boolean hasOtherItem(List<InventoryItem> source) {
        return IterableUtils.matchesAny(source, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(final InventoryItem inventoryItem) {
                // Only OTHER and SET count here; OTHER_DIFFERENT does not.
                return inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER
                        || inventoryItem.getEInventoryItemType() == InventoryItemType.SET;
            }
        });
    }

    /**
     * Find InventoryItemSalePriceByTimeSlot for a specific item and current time slot
     */
    public static InventoryItemSalePriceByTimeSlot findSalePriceByItemAndTimeSlot(
            final String itemId,
            List<InventoryItemSalePriceByTimeSlot> priceList,
            TimeSlot currentTimeSlot
    ) {
        return IterableUtils.find(priceList, new Predicate<InventoryItemSalePriceByTimeSlot>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByTimeSlot object) {
                // Both IDs on each entry must be non-null, and currentTimeSlot must be non-null
                // once the list has any entry. The first entry matching both IDs is returned, or
                // null.
                return object.getInventoryItemID().equals(itemId)
                        && object.getTimeSlotID().equals(currentTimeSlot.getTimeSlotID());
            }
        });
    }

    /**
     * Sort items by use count (descending) when the spinner id is 1, otherwise by name
     */
    public static void sortInventoryItemsBySpinner(final ItemSpinner itemSpinnerDefault, List<InventoryItem> list) {
        // Spinner ID 1 orders by use count. Any other ID orders by name with the language
        // collator.
        if (itemSpinnerDefault.getId() == 1) {
            Collections.sort(list, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem o1, InventoryItem o2) {
                    // Higher use counts come first, so counts [2, 9, 5] sort to [9, 5, 2]; equal
                    // counts keep their order.
                    return o1.getUsedCount() > o2.getUsedCount() ? -1 : (o1.getUsedCount() == o2.getUsedCount() ? 0 : 1);
                }
            });
        } else {
            final Collator fr_Collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(list, new Comparator<InventoryItem>() {
                public int compare(InventoryItem s1, InventoryItem s2) {
                    if (s1.getInventoryItemName() != null && s2.getInventoryItemName() != null)
                        return fr_Collator.compare(s1.getInventoryItemName().toLowerCase(), s2.getInventoryItemName().toLowerCase());
                    else return -1;
                }
            });
        }
    }

    /**
     * Filter invoices by status sub-type (cancelled, debit, paid, unpaid, all)
     */
    public static void selectInvoicesByStatus(
            InvoiceStatusFilter invoiceStatus,
            List<SAInvoice> source,
            List<SAInvoice> target) {
        // The national type is read once and decides the rule for cancelled, unpaid and all
        // invoices. The target is not cleared, and a status without a branch leaves it unchanged.
        NationalLanguage2 nationalLanguage = PermissionManager.getNationalType();
        if (invoiceStatus == InvoiceStatusFilter.CANCELLED) {
            // Under the German rules, only negative-amount invoices count as cancelled. Elsewhere,
            // invoices with a cancelled payment status are also included.
            if (nationalLanguage == NationalLanguage2.GERMANY) {
                CollectionUtils.select(source, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.isNegativeInvoiceAmount();
                    }
                }, target);
            } else {
                CollectionUtils.select(source, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue();
                    }
                }, target);
            }
        } else if (invoiceStatus == InvoiceStatusFilter.DEBIT) {
            CollectionUtils.select(source, new Predicate<SAInvoice>() {
                @Override
                public boolean evaluate(SAInvoice invoice) {
                    // Debit and paid views exclude negative-amount invoices even when their status
                    // matches.
                    return invoice.getPaymentStatus() == InvoicePaymentStatus.DEBIT.getValue()
                            && !invoice.isNegativeInvoiceAmount();
                }
            }, target);
        } else if (invoiceStatus == InvoiceStatusFilter.PAID) {
            CollectionUtils.select(source, new Predicate<SAInvoice>() {
                @Override
                public boolean evaluate(SAInvoice invoice) {
                    return invoice.getPaymentStatus() == InvoicePaymentStatus.PAID.getValue()
                            && !invoice.isNegativeInvoiceAmount();
                }
            }, target);
        } else if (invoiceStatus == InvoiceStatusFilter.NOT_PAY) {
            if (nationalLanguage == NationalLanguage2.GERMANY) {
                CollectionUtils.select(source, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() == InvoicePaymentStatus.NOT_PAY.getValue() && !invoice.isNegativeInvoiceAmount()
                                && invoice.getPaymentStatus() != InvoicePaymentStatus.CANCELLED.getValue();
                    }
                }, target);
            } else {
                CollectionUtils.select(source, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() == InvoicePaymentStatus.NOT_PAY.getValue()
                                && !invoice.isNegativeInvoiceAmount();
                    }
                }, target);
            }
        } else if (invoiceStatus == InvoiceStatusFilter.All) {
            // Under the German rules, "all" still excludes invoices whose payment status is
            // cancelled. Elsewhere every source invoice is appended unchanged.
            if (nationalLanguage == NationalLanguage2.GERMANY) {
                CollectionUtils.select(source, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() != InvoicePaymentStatus.CANCELLED.getValue();
                    }
                }, target);
            } else {
                target.addAll(source);
            }
        }
    }

    /**
     * Sort user-role list descending by RoleID (highest role first)
     */
    public static void sortUserRolesByRoleId(List<MSC_UserJoinRoleBase> source) {
        Collections.sort(source, new Comparator<MSC_UserJoinRoleBase>() {
            @Override
            public int compare(MSC_UserJoinRoleBase userJoinRoleBase, MSC_UserJoinRoleBase t1) {
                // Swapping the arguments sorts by RoleID descending, so role IDs 1, 3 and 2 come
                // out as 3, 2, 1.
                return new CompareToBuilder()
                        .append(t1.getRoleID(), userJoinRoleBase.getRoleID())
                        .toComparison();
            }
        });
    }

    /**
     * Filter orders by employee ID
     */
    public static void selectOrdersByEmployee(
            final String employeeId,
            List<Order> source,
            List<Order> target) {
        target.clear();
        CollectionUtils.select(source, new Predicate<Order>() {
            @Override
            public boolean evaluate(Order order) {
                // TextUtils.equals treats two nulls as equal, so a null employeeId selects the
                // orders that have no employee ID.
                return TextUtils.equals(order.getEmployeeID(), employeeId);
            }
        }, target);
    }

    /**
     * Sort tax wrappers: PLT taxes first, then by descending tax rate
     */
    public static void sortTaxWrappers(List<TaxWrapper> source) {
        if (source == null) {
            return;
        }
        Collections.sort(source, new Comparator<TaxWrapper>() {

            @Override
            public int compare(TaxWrapper lhs, TaxWrapper rhs) {
                // This block decides only when exactly one side is a PLT tax, and that side goes
                // first. When both or neither are PLT, the tax rate decides.
                if (!rhs.isPLTTax() || !lhs.isPLTTax()) {
                    if (rhs.isPLTTax()) {
                        return 1;
                    } else if (lhs.isPLTTax()) {
                        return -1;
                    }
                }
                // An entry with no tax or no rate sorts after the entry it is compared with.
                if (rhs.getTax() == null || rhs.getTax().getTaxRate() == null) {
                    return -1;
                } else if (lhs.getTax() == null || lhs.getTax().getTaxRate() == null) {
                    return 1;
                }
                // Swapped arguments give descending rate: rates 5 and 10 with neither PLT put 10
                // first.
                return new CompareToBuilder()
                        .append(rhs.getTax().getTaxRate(), lhs.getTax().getTaxRate())
                        .toComparison();
            }
        });
    }

    /**
     *
     * Remove cancelled order details from list in-place
     * // remove các food item đã bị trả
     */
    public static void removeCanceledOrderDetails(List<OrderDetail> list) {
        // Non-cancelled details stay and the rest are removed from this list itself, so it must be
        // modifiable.
        CollectionUtils.filter(list, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(final OrderDetail orderDetail) {
                return orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED;
            }
        });
    }

    /**
     * Filter kitchen bar history by employee
     */
    public static void selectKitchenBarHistoryByEmployee(
            List<OrderHistorySendKitchenBar> source,
            List<OrderHistorySendKitchenBar> target,
            final String employeeId) {
        target.clear();
        CollectionUtils.select(source, new Predicate<OrderHistorySendKitchenBar>() {
            @Override
            public boolean evaluate(OrderHistorySendKitchenBar orderHistorySendKitchenBar) {
                // As with orders, a null employeeId selects entries that have no employee ID. The
                // target is cleared first.
                return TextUtils.equals(orderHistorySendKitchenBar.getEmployeeID(), employeeId);
            }
        }, target);
    }
}
