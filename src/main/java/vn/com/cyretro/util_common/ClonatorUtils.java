package vn.com.cyretro.util_common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;

public class ClonatorUtils {
    private static ClonatorUtils INSTANCE;
    private static Gson gson;

    /**
     * Lazy singleton without synchronization; the shared Gson is set only on the first call.
     */
    public static ClonatorUtils getInstance() {
        if (INSTANCE == null) {
            gson = GsonHelper.getInstance();
            INSTANCE = new ClonatorUtils();
        }
        return INSTANCE;
    }

    /**
     * Conver object
     *
     * @param object     object gốc
     * @param dataObject class của object trả về
     * @param <T>        cấu trúc generic
     * @return object trả về
     */
    public <T> T clone(T object, Class<T> dataObject) {
        try {
            String jsonObject = gson.toJson(object);
            T result = gson.fromJson(jsonObject, dataObject);

            return result;
        } catch (JsonSyntaxException e) {
            ExceptionUtils.handleException(e);
            return null;
        }
    }

    /**
     * T is erased at runtime, so each element is cloned using its own runtime class.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> clone(List<T> listObject) {
        Type listType = new TypeToken<List<T>>() {
        }.getType();
        if (listObject == null || listObject.isEmpty()) {
            return gson.fromJson(gson.toJson(listObject), listType);
        }
        List<T> result = new ArrayList<T>(listObject.size());
        for (T item : listObject) {
            result.add(item == null ? null : (T) gson.fromJson(gson.toJson(item), item.getClass()));
        }
        return result;
    }
}
