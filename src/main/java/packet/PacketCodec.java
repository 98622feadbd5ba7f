/*
 * Splits raw byte arrays out of a packet's JSON payload for separate transmission and puts them
 * back on receipt. encode walks the data tree, swaps each byte[] for a placeholder object that
 * carries its index, and returns the packet together with the collected buffers in that index
 * order. decode takes a packet and the same ordered buffers and replaces each placeholder with the
 * buffer at its index. The two calls share no state; they agree only through the placeholder's
 * "num" index.
 */
package packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketCodec {
    private static final Logger logger = Logger.getLogger(PacketCodec.class.getName());

    // Replaces every byte[] with a placeholder object and collects the raw buffers in order.
    private static Object extractBinaries(Object data, List<byte[]> buffers) {
        // A null subtree stays null, so a packet without data encodes to no buffers.
        if (data == null) return null;

        if (data instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // The index is read before the buffer is appended, so it equals the buffer's final
                // position: the first byte[] gets 0 and the second gets 1.
                placeholder.put("num", buffers.size());
            } catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }
            buffers.add((byte[])data);
            return placeholder;
        }
        else if (data instanceof JSONArray) {
            // Arrays and objects are copied rather than edited, so the caller's original JSON
            // keeps its byte arrays; a JSONException discards the whole copy and returns null.
            JSONArray _data = new JSONArray();
            JSONArray array = (JSONArray)data;
            for (int i = 0, l = array.length(); i < l; i++) {
                try {
                    _data.put(i, PacketCodec.extractBinaries(array.get(i), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return _data;
        }
        else if (data instanceof JSONObject) {
            JSONObject _data = new JSONObject();
            JSONObject object = (JSONObject)data;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    _data.put(key, PacketCodec.extractBinaries(object.get(key), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return _data;
        }
        // Strings, numbers, booleans and other leaf values pass through unchanged.
        return data;
    }

    // Swaps placeholder objects back for their buffers, modifying the structure in place.
    private static Object restoreBinaries(Object data, byte[][] buffers) {
        // Unlike extraction, containers are modified in place and the same instance is returned,
        // so the caller's tree is changed.
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray)data;
            for (int i = 0, l = array.length(); i < l; i++) {
                try {
                    array.put(i, PacketCodec.restoreBinaries(array.get(i), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
        }
        else if (data instanceof JSONObject) {
            JSONObject object = (JSONObject)data;
            // Any object whose "_placeholder" is true is treated as a slot and its other keys are
            // ignored.
            if (object.optBoolean("_placeholder")) {
                int num = object.optInt("num", -1);
                // A missing or out-of-range index yields null instead of an exception; for
                // example, num 2 with two buffers gives null.
                return (num >= 0 && num < buffers.length) ? buffers[num] : null;
            }
            else {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        object.put(key, PacketCodec.restoreBinaries(object.get(key), buffers));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                        return null;
                    }
                }
                return object;
            }
        }
        return data;
    }


    public static class EncodedPacket {
        public Packet packet;
        public byte[][] binaries;
    }

    public static EncodedPacket encode(Packet obj) {
        List<byte[]> buffers = new ArrayList<>();
        // Packet's own data is overwritten with the placeholder tree, so the packet passed in is
        // changed as well as returned. For example, {"a": bytes, "b": [bytes, 1]} becomes {"a":
        // {"_placeholder": true, "num": 0}, "b": [{"_placeholder": true, "num": 1}, 1]} with count
        // 2.
        obj.data = extractBinaries(obj.data, buffers);
        obj.count = buffers.size();

        EncodedPacket packet = new EncodedPacket();
        packet.packet = obj;
        // The array is sized to the list first, so toArray fills it in place, keeping placeholder
        // order.
        packet.binaries = new byte[buffers.size()][];
        buffers.toArray(packet.binaries);
        return packet;
    }

    public static Packet decode(Packet obj, byte[][] buffers) {
        obj.data = restoreBinaries(obj.data, buffers);
        // After restoring, count is set to -1, so it no longer holds the number of buffers that
        // encode recorded.
        obj.count = -1;
        return obj;
    }
}
