/*
 * Holds the keyword, item type and unit name that make up an image suggestion request, on top of
 * the fields inherited from CommonParamStarter.
 */
package vn.com.cyretro.qlnhcom.object.service;

import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;

public class SuggestImageInput extends CommonParamStarter {

    /**
     * ItemType is a raw int that is stored but not interpreted here, and the strings default to
     * null until set.
     */
    private int ItemType;
    private String KeyWords;
    private String UnitName;

    public int getItemType() {
        return ItemType;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setItemType(int ItemType) {
        this.ItemType = ItemType;
    }

    public void setKeyWords(String KeyWords) {
        this.KeyWords = KeyWords;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

}
