/*
 * Joins one id per list item into a single string, placing the separator (underscore unless given)
 * only between items. Subclasses supply each item's id through getItemId.
 */
package vn.com.cyretro.qlnhcom.common;

import java.util.List;

public abstract class IdListHelper<T> {
    private List<T> mList;
    private char separate = '_';

    public IdListHelper(List<T> list) {
        this.mList = list;
    }

    public IdListHelper(List<T> list, char separate) {
        this.mList = list;
        this.separate = separate;
    }

    public abstract String getItemId(int position);

    /**
     * Ids a, b and c give a_b_c. A null or empty list gives an empty string, and getItemId is
     * never called.
     */
    public String getIdListAsString() {
        StringBuilder result = new StringBuilder();
        if (mList == null || mList.isEmpty()) {
            return result.toString();
        }
        for (int i = 0; i < mList.size(); i++) {
            result.append(getItemId(i));
            if (i < mList.size() - 1) {
                result.append(separate);
            }
        }
        return result.toString();
    }

    public List<T> getList() {
        return mList;
    }
}
