/*
 * Output whose Data is an ArrayList of RestaurantType entries rather than branch details; the list
 * is stored as given and is null until set.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.ArrayList;

public class StarterSaveBranchOutput extends BaseStarterOutput {
    private ArrayList<RestaurantType> Data;

    public ArrayList<RestaurantType> getData() {
        return this.Data;
    }

    public void setData(ArrayList<RestaurantType> arrayList) {
        this.Data = arrayList;
    }
}
