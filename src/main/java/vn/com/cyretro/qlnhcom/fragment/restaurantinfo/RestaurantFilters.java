/*
 * Static helpers that pick subsets of locations and restaurant types with commons-collections
 * select and find, always into a new list. Location hierarchy is read from ID prefixes, while
 * restaurant-type hierarchy is read from parent IDs. A current selection is flattened into one
 * underscore-joined ID string and then tested with contains. Null inputs give an empty list, or
 * null from the lookup by ID.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;

public class RestaurantFilters {
    /**
     * Keeps every location whose ID starts with the parent's ID, so parent "01" keeps "01" itself
     * and "0105". A null ID on either side drops that location.
     */
    public static ArrayList<Location> getLocationsByParent(List<Location> locations, Location parent) {
        ArrayList<Location> results = new ArrayList<>();
        if (locations != null && parent != null) {
            CollectionUtils.select(locations, new Predicate<Location>() {
                @Override
                public boolean evaluate(Location location) {
                    if (location.getLocationID() == null || parent.getLocationID() == null) return false;
                    return location.getLocationID().startsWith(parent.getLocationID());
                }
            }, results);
        }
        return results;
    }

    /**
     * Needs both a kind match, comparing getKind against kind.getValue with ==, and the same
     * ID-prefix test used for parents.
     */
    public static ArrayList<Location> getLocationsByKind(List<Location> locations, Kind kind, Location parent) {
        ArrayList<Location> results = new ArrayList<>();
        if (locations != null && kind != null && parent != null) {
            CollectionUtils.select(locations, new Predicate<Location>() {
                @Override
                public boolean evaluate(Location location) {
                    return (location.getKind() == kind.getValue() && location.getLocationID().startsWith(parent.getLocationID()));
                }
            }, results);
        }
        return results;
    }

    /**
     * Returns the first type whose ID equals id, or null when nothing matches. TextUtils.equals
     * treats two nulls as equal and one null as unequal.
     */
    public static RestaurantType findRestaurantTypeById(List<RestaurantType> list, String id) {
        if(list == null || id == null) return null;
        return IterableUtils.find(list, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType restaurantType) {
                return TextUtils.equals(id, restaurantType.getRestaurantTypeID());
            }
        });
    }

    /**
     * Keeps direct children of restaurantType, meaning entries whose parent ID equals its ID,
     * minus those already in restaurantTypes.
     */
    public static List<RestaurantType> excludeChildTypes(List<RestaurantType> list, RestaurantType restaurantType, List<RestaurantType> restaurantTypes) {
        ArrayList<RestaurantType> excludeList = new ArrayList<>();

        if(list != null && restaurantType != null) {

            // Selected IDs "A" and "B" become "A_B_". A null selection leaves the string empty, so
            // no child is excluded.
            StringBuilder sb = new StringBuilder();
            if (restaurantTypes != null) {
                for (RestaurantType type : restaurantTypes) {
                    sb.append(type.getRestaurantTypeID());
                    sb.append("_");
                }
            }
            final String ids = sb.toString();

            CollectionUtils.select(list, new Predicate<RestaurantType>() {
                @Override
                public boolean evaluate(RestaurantType restaurant) {
                    // Keeps children of restaurantType that are not selected yet.
                    return TextUtils.equals(restaurant.getParentID(), restaurantType.getRestaurantTypeID()) && !ids.contains(restaurant.getRestaurantTypeID());
                }
            }, excludeList);
        }
        return excludeList;
    }

    /**
     * Compares categories by identity with ==.
     */
    public static List<RestaurantType> filterByCategory(List<RestaurantType> list, RestaurantType.ECategoryType category) {
        ArrayList<RestaurantType> filterList = new ArrayList<>();
        if(list != null && category != null) {

            CollectionUtils.select(list, new Predicate<RestaurantType>() {
                @Override
                public boolean evaluate(RestaurantType restaurant) {
                    return restaurant.getECategoryType() == category;
                }
            }, filterList);
        }
        return filterList;
    }

    /**
     * Keeps only types that have a parent ID. With no selection, every such child is kept;
     * otherwise only children whose parent ID occurs in the joined selection string.
     */
    public static List<RestaurantType> filterByParentInSelection(List<RestaurantType> list, List<RestaurantType> restaurantTypes) {
        ArrayList<RestaurantType> filterList = new ArrayList<>();
        if(list == null) return filterList;


        StringBuilder sb = new StringBuilder();
        if (restaurantTypes != null) {
            for (RestaurantType type : restaurantTypes) {
                sb.append(type.getRestaurantTypeID());
                sb.append("_");
            }
        }
        final String ids = sb.toString();

        CollectionUtils.select(list, new Predicate<RestaurantType>() {
                @Override
                public boolean evaluate(RestaurantType restaurant) {
                    // With selection "A_", a child of "A" is kept and a child of "B" is dropped.
                    // With an empty selection, both are kept.
                    return !TextUtils.isEmpty(restaurant.getParentID()) && ((!TextUtils.isEmpty(ids) && ids.contains(restaurant.getParentID())) || TextUtils.isEmpty(ids));
                }
            }, filterList);

        return filterList;
    }

    /**
     * A root type is one whose parent ID is null or empty.
     */
    public static List<RestaurantType> getRootTypes(List<RestaurantType> list) {
        ArrayList<RestaurantType> filterList = new ArrayList<>();
        if(list == null) return filterList;


        CollectionUtils.select(list, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType restaurantType) {
                return TextUtils.isEmpty(restaurantType.getParentID());
            }
        }, filterList);

        return filterList;
    }
}
