/*
 * Contract for inserting a whole list of items with a boolean result.
 */
package vn.com.cyretro.qlnhcom.mobile.db.strategy;

import java.util.List;

public interface IInsertSyncStrategy<T> {
    boolean insertSync(List<T> list);
}
