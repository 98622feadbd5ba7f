/*
 * Wraps a MapObject with a checked flag, an int type and an original flag, all assigned only
 * through setters. Nothing constrains type here: any int is accepted, and it reads 0 until set.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import vn.com.cyretro.qlnhcom.object.MapObject;

public class MapObjectWrapper {
    private MapObject mapObject;
    private boolean check;
    private int type;
    private boolean isOriginal;

    public MapObject getMapObject() {
        return mapObject;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setMapObject(MapObject mapObject) {
        this.mapObject = mapObject;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setType(int type) {
        this.type = type;
    }
}
