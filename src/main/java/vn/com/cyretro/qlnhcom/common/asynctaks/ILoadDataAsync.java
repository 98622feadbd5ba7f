/*
 * Contract with two void hooks, one for loading data and one for filling it.
 */
package vn.com.cyretro.qlnhcom.common.asynctaks;

public interface ILoadDataAsync {
    void loadData();
    void fillData();
}
