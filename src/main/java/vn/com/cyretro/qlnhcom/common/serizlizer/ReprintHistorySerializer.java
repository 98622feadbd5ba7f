/*
 * Gson serializer for ReprintHistory that returns its default JSON tree without the
 * orderDetailList member, so order details are never sent with it.
 */
package vn.com.cyretro.qlnhcom.common.serizlizer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import vn.com.cyretro.qlnhcom.object.ReprintHistory;

public class ReprintHistorySerializer implements JsonSerializer<ReprintHistory> {

    @Override
    public JsonElement serialize(ReprintHistory reprintHistory, Type type, JsonSerializationContext jsonSerializationContext) {
        // A plain Gson is used rather than the context, which avoids recursing into this
        // serializer when it is registered for ReprintHistory.
        JsonObject jsonObject = (JsonObject) new GsonBuilder().create().toJsonTree(reprintHistory);
        jsonObject.remove("orderDetailList");//bo order detail list khoi json
        return jsonObject;
    }
}
