/*
 * Callback fired once the table adapter finishes filtering.
 */
package vn.com.cyretro.qlnhcom.object;

public interface IRecycleViewAllTableAdapterFilterFinish {
    void onFilterFinish();
}
