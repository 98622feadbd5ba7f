/*
 * Gson serializer for PrintRequestParam that builds the default JSON tree with a fresh Gson, then
 * moves the top-level PrintData object to a member named PrintReprintData, leaving everything else
 * as it was.
 */
package vn.com.cyretro.qlnhcom.common.serizlizer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestParam;

public class PrintRequestParamSerializer implements JsonSerializer<PrintRequestParam> {

    @Override
    public JsonElement serialize(PrintRequestParam printRequestParam, Type type, JsonSerializationContext jsonSerializationContext) {
        // A new plain Gson is used instead of the context, so this serializer is not called again
        // for the same object if it is registered for the type; the cast assumes the parameter
        // serializes to a JSON object.
        JsonObject jsonObject = (JsonObject) new GsonBuilder().create().toJsonTree(printRequestParam);
        try {
            //doi tag PrintData thanh PrintReprintData
            JsonElement printDataElement = jsonObject.get("PrintData");
            // getAsJsonObject throws when PrintData is not an object; the catch below logs it and
            // the tree is returned without the rename.
            if (printDataElement != null && printDataElement.getAsJsonObject() != null) {
                jsonObject.remove("PrintData");
                jsonObject.add("PrintReprintData", printDataElement.getAsJsonObject());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return jsonObject;
    }
}
