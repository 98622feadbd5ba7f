/*
 * Kinds of row an order list shows: header, parent item and child item.
 */
package app.orderview;

public enum ItemViewType {
    VIEW_HEADER,
    VIEW_PARENT_ITEMS,
    VIEW_CHILD_ITEMS
}
