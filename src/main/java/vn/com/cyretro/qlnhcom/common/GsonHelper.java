/*
 * Holds shared Gson instances, each using a custom Date adapter. The adapter reads ISO-8601
 * strings in the device's default time zone and gives null for empty or unparsable values. It
 * writes either a given pattern or MISACommon's zoned format. The variants are a default instance,
 * one that skips fields carrying INotSyncAnnotation, one that writes dates in a fixed pattern, and
 * a lazily built one that serializes nulls. parseList reads a JSON array into a typed list using
 * the default instance.
 */
package vn.com.cyretro.qlnhcom.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import libraries.sqlite.INotSyncAnnotation;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import vn.com.cyretro.qlnhcom.object.ListOfJson;

public class GsonHelper {

    /**
     * The same adapter handles both directions for java.util.Date.
     */
    public static class WcfCalendarDeserializer implements JsonDeserializer<java.util.Date>, JsonSerializer<java.util.Date> {
        /**
         * Null when the no-argument constructor is used, which makes serialize fall back to the
         * zoned date-time format.
         */
        private String format;

        public WcfCalendarDeserializer() {
        }

        public WcfCalendarDeserializer(String format) {
            this.format = format;
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
            try {
                String dateStr = json.getAsString();
                // Empty strings and any parse error give null, so one bad date field becomes null
                // instead of failing the whole document.
                if (dateStr != null && dateStr.length() > 0) {
                    // Strings that carry an offset keep it, while strings without one are read as
                    // local time in the device's default zone.
                    return ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(dateStr).toDate();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // An empty pattern is treated the same as none.
            if (!MISACommon.isNullOrEmpty(format)) {
                return new JsonPrimitive(MISACommon.formatDate(date, format));
            }
            return new JsonPrimitive(MISACommon.formatDateTimeWithZone(date));
        }
    }

    public static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * The three instances below are built when the class loads, and gsonWithNulls is built on
     * first request.
     */
    private static Gson gson = createDefaultGson();

    private static Gson excludeSyncGson = createExcludeSyncGson();

    private static Gson dateFormatGson = createDateFormatGson();

    private static Gson gsonWithNulls;


    private static Gson createDefaultGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer());
        Gson gson = builder.create();
        return gson;
    }

    private static Gson createDateFormatGson() {
        GsonBuilder builder = new GsonBuilder();
        // With this instance, dates are written with a 12-hour clock and an AM/PM marker, but they
        // are still read only in ISO form.
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer("dd/MM/yyyy hh:mm a"));
        return builder.create();
    }

    private static Gson createExcludeSyncGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer());
        // Gson applies exclusion strategies set this way to both writing and reading, so annotated
        // fields are neither emitted nor filled.
        builder.setExclusionStrategies(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(INotSyncAnnotation.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

        });
        Gson gson = builder.create();
        return gson;
    }

    public static Gson getGson() {
        if (gson == null)
            gson = createDefaultGson();
        return gson;
    }

    public static Gson getInstance() {
        // Same instance as getGson.
        return getGson();
    }

    /**
     * Gson ghi cả field null (dùng khi so sánh chuỗi JSON của hai đối tượng)
     */
    public static Gson getGsonWithNulls() {
        if (gsonWithNulls == null)
            gsonWithNulls = new GsonBuilder().registerTypeAdapter(Date.class, new WcfCalendarDeserializer()).serializeNulls().create();
        return gsonWithNulls;
    }

    public static Gson getDateFormatGson() {
        if (dateFormatGson == null)
            dateFormatGson = createDateFormatGson();
        return dateFormatGson;
    }

    public static Gson getExcludeSyncGson() {
        if (excludeSyncGson == null)
            excludeSyncGson = createExcludeSyncGson();
        return excludeSyncGson;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> items = null;
        Gson gson = getGson();
        try {
            // ListOfJson supplies the List-of-T type to Gson. Malformed JSON prints a stack trace
            // and returns null, so callers must handle null.
            items = gson.fromJson(json, new ListOfJson<T>(clazz));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return items;
    }
}
