/*
 * Common base for the list models; the package-private constructor keeps subclasses inside this
 * package.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model;

import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.IListOrderOnlineContact;

public abstract class ListOrderOnlineModel implements IListOrderOnlineContact.Model {
    ListOrderOnlineModel() {
    }
}
