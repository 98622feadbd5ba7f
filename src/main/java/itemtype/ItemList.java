package itemtype;

import java.util.ArrayList;

/**
 * The items of an ItemTypeAdapter; they may be of several classes, each registered with its
 * binder.
 */
public class ItemList extends ArrayList<Object> {
}
