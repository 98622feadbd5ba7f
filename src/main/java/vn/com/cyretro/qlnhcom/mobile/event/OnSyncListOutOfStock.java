/*
 * Event holding a list of ID strings that is deep-copied at construction through a Gson round
 * trip.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnSyncListOutOfStock {
    private List<String> listID;

    public OnSyncListOutOfStock(List<String> listID) {
        Type mListType = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        // Serializing to JSON and parsing back into a new ArrayList gives a list detached from the
        // caller's.
        this.listID = gson.fromJson(gson.toJson(listID), mListType);
    }

    public List<String> getListID() {
        return listID;
    }

    /**
     * Unlike the constructor, stores the given list without copying it.
     */
    public void setListID(List<String> listID) {
        this.listID = listID;
    }
}
