/*
 * Deep-copies objects by writing them to JSON with the shared default Gson from GsonHelper and
 * reading them back. Only fields that Gson handles survive the copy, and dates pass through its
 * adapter. getInstance must be called before any copy method, because it is what sets the static
 * Gson.
 */
package vn.com.cyretro.qlnhcom.common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class   MISAClonator {

    private static MISAClonator instance;
    private static Gson gson;

    public static MISAClonator getInstance()
    {
        if (instance == null)
        {
            gson = GsonHelper.getGson();
            instance = new MISAClonator();
        }
        return instance;
    }

    public <T> T cloneObject(T obj, Class<T> clazz)
    {
        T newObject;
        try
        {
            String json = gson.toJson(obj);
            // The copy is a new object built from JSON, so it shares no references with the
            // original.
            newObject = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            MISACommon.logException(e);
            // Malformed JSON is logged and gives null instead of a copy.
            newObject = null;
        }
        return newObject;
    }

    public <T> List<T> cloneList(List<T> srcList)
    {
        List<T> newList;
        Type type = new TypeToken<List<T>>(){}.getType();
        String json = gson.toJson(srcList);
        newList = gson.fromJson(json, type);
        return newList;
    }

    public <T> List<T> cloneEach(List<T> objList, Class<T> clazz)
    {
        List<T> newList = new ArrayList<>();
        try {
            // An exception, including one from a null list, stops the loop. The copies made so far
            // are returned, and a null list gives an empty list.
            for (T obj : objList) {
                T newObj = cloneObject(obj, clazz);
                newList.add(newObj);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return newList;
    }

}
