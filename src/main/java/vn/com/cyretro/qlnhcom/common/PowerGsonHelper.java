/*
 * Builds Gson instances from a static map of type adapters plus an expose-only flag. The intended
 * chain is getInstance, which clears the map, then addTypeAdapter calls, then createGson.
 * createGson adds the ISO Date adapter unless a Date adapter is already registered. getGson
 * returns the last built Gson, or builds one if none exists. GsonBuilderConfig.build creates a
 * separate helper and replaces the shared static map with its own.
 */
package vn.com.cyretro.qlnhcom.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

public class PowerGsonHelper
{

	public static class WcfCalendarDeserializer implements JsonDeserializer<java.util.Date>, JsonSerializer<java.util.Date> {
		@Override
		public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
			try {
				String dateStr = json.getAsString();
				if (dateStr != null && dateStr.length() > 0) {
					return ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(dateStr).toDate();
				}
			} catch (Exception ignored) {
			}
			return null;
		}

		@Override
		public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
			// Dates are always written in MISACommon's zoned format. This class has no pattern
			// option.
			return new JsonPrimitive(MISACommon.formatDateTimeWithZone(date));
		}
	}

	public static class GsonBuilderConfig
	{
		/**
		 * build hands this map to setTypeAdapters, which makes it the map used by every helper.
		 */
		private static  HashMap<Type, Object> typeAdapters = new HashMap<>();
		private boolean excludeWithoutExpose = false;

		public PowerGsonHelper build()
		{
			PowerGsonHelper  gsonConfig = new PowerGsonHelper();
			gsonConfig.setExcludeWithoutExpose(excludeWithoutExpose);
			gsonConfig.setTypeAdapters(typeAdapters);
			return gsonConfig;
		}

		public GsonBuilderConfig excludeWithoutExpose(boolean excludeWithoutExpose)
		{
			this.excludeWithoutExpose = excludeWithoutExpose;
			return this;
		}
	}

	private GsonBuilder builder;
	private static PowerGsonHelper instance;
	private static HashMap<Type, Object> typeAdapters = new HashMap<>();
	private boolean excludeWithoutExpose;
	private Gson gson;

	public static PowerGsonHelper getInstance()
	{
		if (instance == null)
		{
			instance = new PowerGsonHelper();
		}
		// Each getInstance call empties the shared map, so adapters must be added after the last
		// getInstance call and before createGson.
		if (typeAdapters != null)
		{
			typeAdapters.clear();
		}
		return instance;
	}

	public PowerGsonHelper addTypeAdapter(Type type, Object object)
	{
		// The first adapter registered for a type wins and later ones are ignored. Because
		// createGson adds its Date adapter last, a caller's own Date adapter takes precedence.
		if (!typeAdapters.containsKey(type)) {
			typeAdapters.put(type, object);
		}
		return this;
	}

	public Gson createGson() {
		builder = new GsonBuilder();
		//Register date converter
		if (typeAdapters !=null) {
			//Register Date Type Adapter
			addTypeAdapter(Date.class, new WcfCalendarDeserializer());
			// Adapters are registered in HashMap iteration order, not in the order they were
			// added.
			for (Map.Entry<Type, Object> entry : typeAdapters.entrySet()) {
				builder.registerTypeAdapter(entry.getKey(), entry.getValue());
			}
		}
		if(excludeWithoutExpose) {
			// Only fields marked with @Expose are written or read.
			gson = builder.excludeFieldsWithoutExposeAnnotation().create();
		}
		else {
			gson = builder.create();
		}
		return gson;
	}

	/**
	 * Gson đã tạo bởi createGson, tạo mới nếu chưa có
	 */
	public Gson getGson() {
		// gson is only set by createGson, so adapters added after the first build have no effect
		// until createGson is called again.
		if (gson == null) {
			createGson();
		}
		return gson;
	}

	public void setExcludeWithoutExpose(boolean excludeWithoutExpose) {
		this.excludeWithoutExpose = excludeWithoutExpose;
	}

	public PowerGsonHelper setTypeAdapters(HashMap<Type, Object> typeAdapters) {
		// This is a static field, so the new map replaces the adapters seen by the singleton and
		// by all other helpers.
		PowerGsonHelper.typeAdapters = typeAdapters;
		return this;
	}

	private PowerGsonHelper() {

	}
}
