package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the wire formats the app's own code builds and parses. A *.svc answer is either
 * "wrapped" (the body is a JSON string whose text is the object, as VolleyRequestSender and the
 * sync parsers unwrap it) or the object itself; large sync payloads are GZIP + Base64 text
 * (MISACommon.compressToBase64 / decompress); dates are ISO 8601 with the zone offset
 * (MISACommon.formatDateTimeWithZone, GsonHelper.WcfCalendarDeserializer).
 */
final class Wire {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private Wire() {
    }

    /** An answer: HTTP status and body text. */
    static final class Reply {
        final int status;
        final String body;
        /** A binary answer (a picture) and its content type; null for text. */
        final byte[] bytes;
        final String contentType;

        Reply(int status, String body) {
            this(status, body, null, null);
        }

        Reply(int status, String body, byte[] bytes, String contentType) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Body is the given bytes. */
    static Reply binary(byte[] bytes, String contentType) {
        return new Reply(200, "", bytes, contentType);
    }

    /** Body is the given text as it is. */
    static Reply text(String text) {
        return new Reply(200, text);
    }

    /** Body is the object itself. */
    static Reply object(JsonElement value) {
        return new Reply(200, value.toString());
    }

    /** Body is a JSON string whose text is the given JSON (WCF style). */
    static Reply wrapped(JsonElement value) {
        return new Reply(200, new JsonPrimitive(value.toString()).toString());
    }

    /** Body is a JSON string holding the given text. */
    static Reply wrappedText(String text) {
        return new Reply(200, new JsonPrimitive(text).toString());
    }

    static Reply error(int status, String message) {
        return new Reply(status, message);
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        // A body may itself be a JSON string holding the object.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            element = JsonParser.parseString(element.getAsString());
        }
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * The sync calls post {"param": "<object as JSON text>"}; the object itself.
     */
    static JsonObject param(JsonObject body) {
        JsonElement param = body.get("param");
        if (param == null || param.isJsonNull()) {
            return body;
        }
        if (param.isJsonObject()) {
            return param.getAsJsonObject();
        }
        return parseObject(param.getAsString());
    }

    static String str(JsonObject object, String name) {
        if (object == null) {
            return null;
        }
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int integer(JsonObject object, String name, int fallback) {
        String value = str(object, name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double number(JsonObject object, String name) {
        String value = str(object, name);
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject object, String name) {
        String value = str(object, name);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) {
            return new JsonArray();
        }
        if (value.isJsonArray()) {
            return value.getAsJsonArray();
        }
        if (value.isJsonPrimitive()) {
            JsonElement parsed = JsonParser.parseString(value.getAsString());
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        }
        return new JsonArray();
    }

    /** The rows as one JSON array. */
    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** Whether one of the row's fields holds the (lower-case) text, as a search box matches. */
    static boolean contains(JsonObject row, String text, String... fields) {
        for (String field : fields) {
            String value = str(row, field);
            if (value != null && value.toLowerCase().contains(text)) {
                return true;
            }
        }
        return false;
    }

    static JsonElement orNull(JsonElement value) {
        return value == null ? JsonNull.INSTANCE : value;
    }

    static String compress(String text) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(output)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(output.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decompress(String base64) throws IOException {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String formatDate(long epochMillis) {
        return ISO.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
    }

    static String now() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * Epoch millis of an ISO date the app sent ("2024-05-01T10:00:00.000+07:00", with or without
     * offset or time, or "yyyy-MM-dd HH:mm:ss"); null when there is none or it can't be read.
     */
    static Long parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (Exception ignored) {
        }
        try {
            return LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (Exception ignored) {
        }
        try {
            return LocalDate.parse(value.length() > 10 ? value.substring(0, 10) : value)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (Exception ignored) {
        }
        return null;
    }
}
