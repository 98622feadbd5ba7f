package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the pictures of menu items and floor plans. Upload: /Handler/UploadHandler.ashx
 * (multipart, part "file"; FileType, OldFile, UpdateImageInventoryItemFromFE + InventoryItemID)
 * answers UploadImageResponse {success, data: ImageObject}; ImageService.svc/SyncUploadImage
 * ({"param": compressed SyncUpImageParam}) answers a compressed SyncUploadImageResponse. A picture
 * sent for a menu item becomes the item's picture (FileResourceID, Extension), which the next sync
 * brings to the devices. Download: /Handler/ImageHandler.ashx?FileResource=ID[.ext] and
 * ImageService.svc/SyncDownloadImageMobile?fileResourceName=ID.ext (or inventoryItemID=) give the
 * bytes. The bytes are kept in memory; each picture's FileResource row is in the store.
 */
final class ImageStore {
    private final CompanyStore store;
    private final Map<String, byte[]> bytes = new HashMap<>();

    ImageStore(CompanyStore store) {
        this.store = store;
    }

    /** The FileResource row of a stored picture, or null. */
    synchronized JsonObject file(String fileResourceId) {
        return fileResourceId != null && bytes.containsKey(fileResourceId.toLowerCase(Locale.ROOT))
                ? store.find("FileResource", fileResourceId) : null;
    }

    /** The bytes of a stored picture, or null. */
    synchronized byte[] bytes(String fileResourceId) {
        return fileResourceId == null ? null : bytes.get(fileResourceId.toLowerCase(Locale.ROOT));
    }

    private synchronized JsonObject keep(String fileResourceId, String extension, int fileType, byte[] content, String oldFile) {
        if (oldFile != null && !oldFile.isEmpty()) {
            String oldId = oldFile.contains(".") ? oldFile.substring(0, oldFile.lastIndexOf('.')) : oldFile;
            bytes.remove(oldId.toLowerCase(Locale.ROOT));
            store.delete("FileResource", oldId);
        }
        String ext = extension == null ? "" : extension.startsWith(".") ? extension.substring(1) : extension;
        bytes.put(fileResourceId.toLowerCase(Locale.ROOT), content);
        JsonObject file = new JsonObject();
        file.addProperty("FileResourceID", fileResourceId);
        file.addProperty("FileName", fileResourceId + "." + ext);
        file.addProperty("Extension", ext);
        file.addProperty("FileType", fileType);
        file.addProperty("CreatedDate", Wire.now());
        store.put("FileResource", fileResourceId, file);
        return file;
    }

    /** The menu item takes the picture; the change reaches the devices on their next sync. */
    private void setItemPicture(String inventoryItemId, JsonObject file) {
        JsonObject item = store.find("InventoryItem", inventoryItemId);
        if (item != null) {
            item.addProperty("FileResourceID", Wire.str(file, "FileResourceID"));
            item.addProperty("Extension", Wire.str(file, "Extension"));
            item.addProperty("FileName", Wire.str(file, "FileName"));
            item.addProperty("ModifiedDate", Wire.now());
            store.put("InventoryItem", inventoryItemId, item);
        }
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                query.put(name.toLowerCase(Locale.ROOT), value);
            }
        }
        return query;
    }

    /** The content of the multipart part named "file" and its file name. */
    private static Object[] filePart(byte[] body, String contentType) {
        String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (boundary == null || part < 0) {
            return null;
        }
        String name = text.substring(part).replaceAll("(?s)^.*?filename=\"([^\"]*)\".*$", "$1");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 4 || end < 0) {
            return null;
        }
        byte[] content = new byte[end - start];
        System.arraycopy(body, start, content, 0, content.length);
        return new Object[]{content, name};
    }

    /** POST /Handler/UploadHandler.ashx?FileType=..[&OldFile=..][&UpdateImageInventoryItemFromFE=true&InventoryItemID=..]. */
    Wire.Reply upload(URI uri, byte[] body, String contentType) {
        Map<String, String> query = query(uri);
        Object[] part = filePart(body, contentType);
        if (part == null) {
            return Wire.error(400, "No file part");
        }
        String name = (String) part[1];
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        int fileType = Wire.integer(jsonOf(query), "filetype", 1);
        JsonObject file = keep(UUID.randomUUID().toString(), extension, fileType, (byte[]) part[0], query.get("oldfile"));
        if ("true".equalsIgnoreCase(query.get("updateimageinventoryitemfromfe"))) {
            setItemPicture(query.get("inventoryitemid"), file);
        }
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.add("data", file);
        return Wire.object(output);
    }

    private static JsonObject jsonOf(Map<String, String> query) {
        JsonObject object = new JsonObject();
        query.forEach(object::addProperty);
        return object;
    }

    /**
     * ImageService.svc/SyncUploadImage: {"param": compressed SyncUpImageParam {ServerDeviceID,
     * DeviceID, ImageFiles: [{FileResourceID, InventoryItemID, OldFile, IsUpdateInventoryItem,
     * FileType, FileExtention, FileContent (base64)}]}}; the compressed SyncUploadImageResponse
     * {Success, NewFileResourceID} as plain text.
     */
    Wire.Reply syncUploadImage(JsonObject body) throws Exception {
        JsonObject param = Wire.parseObject(Wire.decompress(Wire.str(body, "param")));
        String newId = null;
        for (JsonElement element : Wire.array(param, "ImageFiles")) {
            JsonObject image = element.getAsJsonObject();
            String id = Wire.str(image, "FileResourceID");
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
            }
            byte[] content = Base64.getMimeDecoder().decode(Wire.str(image, "FileContent"));
            JsonObject file = keep(id, Wire.str(image, "FileExtention"), Wire.integer(image, "FileType", 1), content, Wire.str(image, "OldFile"));
            if (Wire.str(image, "InventoryItemID") != null) {
                setItemPicture(Wire.str(image, "InventoryItemID"), file);
            }
            if (newId == null) {
                newId = id;
            }
        }
        JsonObject output = new JsonObject();
        output.addProperty("Success", newId != null);
        output.addProperty("ErrorType", 0);
        output.addProperty("NewFileResourceID", newId);
        return Wire.text(Wire.compress(output.toString()));
    }

    /**
     * GET /Handler/ImageHandler.ashx?FileResource=ID[.ext] or
     * ImageService.svc/SyncDownloadImageMobile?fileResourceName=ID.ext (or inventoryItemID=ID):
     * the picture's bytes, 404 when there is none.
     */
    Wire.Reply download(URI uri) {
        Map<String, String> query = query(uri);
        String id = query.getOrDefault("fileresource", query.get("fileresourcename"));
        if (id == null && query.get("inventoryitemid") != null) {
            JsonObject item = store.find("InventoryItem", query.get("inventoryitemid"));
            id = item == null ? query.get("inventoryitemid") : Wire.str(item, "FileResourceID");
        }
        if (id != null && id.contains(".") && bytes(id) == null) {
            id = id.substring(0, id.lastIndexOf('.'));
        }
        byte[] content = bytes(id);
        if (content == null) {
            return Wire.error(404, "No picture " + id);
        }
        String extension = Wire.str(file(id), "Extension");
        String type = "png".equalsIgnoreCase(extension) ? "image/png" : "image/jpeg";
        return Wire.binary(content, type);
    }
}
