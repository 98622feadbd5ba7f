/*
 * Links a combo food picker view to its presenter: the presenter builds groups from a wrapper,
 * toggles accept through IView and re-checks accept when quantities change.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo;

import foodgroup.FoodGroupItem;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;

public interface SelectFoodInComboContract {
    interface IView {
        void displayData(List<FoodGroupItem> groups);

        Context getContext();

        void disableAcceptButton();

        void enableAcceptButton();
    }

    interface IPresenter {
        void createListGroup(InventoryWrapper inventoryWrapper, boolean isPreview);

        void checkEnableAcceptButton(List<FoodGroupItem> groups);
    }
}
