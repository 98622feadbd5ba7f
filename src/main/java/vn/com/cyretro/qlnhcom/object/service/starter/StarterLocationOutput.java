/*
 * Output whose Data is an ArrayList of Location objects; setData stores the given list itself, and
 * Data is null until set.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.ArrayList;

public class StarterLocationOutput extends BaseStarterOutput {
    private ArrayList<Location> Data;

    public ArrayList<Location> getData() {
        return this.Data;
    }

    public void setData(ArrayList<Location> arrayList) {
        this.Data = arrayList;
    }
}
