/*
 * Holds a static map from string keys to lists of MapObject, next to a public static current key.
 */
package vn.com.cyretro.qlnhcom.controller;

import java.util.HashMap;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.MapObject;

public class MapObjectCache {
    private static HashMap<String, List<MapObject>> mapObjectCache = new HashMap<>();
    public static String currentKey;
}
