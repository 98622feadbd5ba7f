package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the CustomDataService.svc methods of the menu and floor-plan screens (menu items, units,
 * categories, additions, suggested pictures, areas and tables), in the request forms CommonService
 * builds. What is saved goes into the store's tables of the same names, so the next sync download
 * (GetSyncData) brings it to every device; a row sent with EditMode 3 is deleted.
 */
final class MenuService {
    private static final int AREA_DUPLICATE = 5;

    private final CompanyStore store;
    private final ImageStore images;

    MenuService(CompanyStore store, ImageStore images) {
        this.store = store;
        this.images = images;
    }

    /** The object a request carries under "Data", given as an object or as JSON text. */
    static JsonElement data(JsonObject body) {
        JsonElement data = body.get("Data");
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return JsonParser.parseString(data.getAsString());
        }
        return data;
    }

    static JsonObject dataObject(JsonObject body) {
        JsonElement data = data(body);
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    static JsonObject output(boolean success, int errorType, String message) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", success);
        output.addProperty("ErrorType", errorType);
        if (message != null) {
            output.addProperty("Message", message);
            output.addProperty("ErrorMessage", message);
        }
        return output;
    }

    /** Stores the row, or deletes it when it is sent with EditMode 3. */
    private void save(String table, JsonObject row) {
        String id = Wire.str(row, store.keyOf(table));
        if (Wire.integer(row, "EditMode", 0) == 3) {
            store.delete(table, id);
        } else {
            row.addProperty("ModifiedDate", Wire.now());
            store.put(table, id, row);
        }
    }

    private String branchOf(JsonObject body, JsonObject row) {
        String branchId = Wire.str(body, "BranchID");
        if (branchId == null) {
            branchId = Wire.str(row, "BranchID");
        }
        if (branchId == null && !store.branches().isEmpty()) {
            branchId = Wire.str(store.branches().get(0), "BranchID");
        }
        return branchId;
    }

    private static boolean sameText(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    // region menu items

    /**
     * SaveInventoryItem: {Data: "<SaveInventoryItemParam {Data: InventoryItem, DetailData:
     * [{EntityName, Data: [rows]}]}>"}. The item is stored with its detail rows and applied to
     * the branch (InventoryItemBranchApply); a code another item has is refused. Answer
     * StarterServiceOutput {Success, Data: the item's id}.
     */
    Wire.Reply saveInventoryItem(JsonObject body) {
        JsonObject param = dataObject(body);
        JsonObject item = param.getAsJsonObject("Data");
        String itemId = Wire.str(item, "InventoryItemID");
        if (item == null || itemId == null) {
            return Wire.wrapped(output(false, 0, "InventoryItem without InventoryItemID"));
        }
        item.remove("EEditMode");
        boolean delete = Wire.integer(item, "EditMode", 0) == 3;
        String code = Wire.str(item, "InventoryItemCode");
        if (!delete && !store.where("InventoryItem", row -> sameText(Wire.str(row, "InventoryItemCode"), code)
                && !CompanyStore.sameId(Wire.str(row, "InventoryItemID"), itemId)).isEmpty()) {
            return Wire.wrapped(output(false, 1, "Code " + code + " is used"));
        }
        save("InventoryItem", item);
        String branchId = branchOf(param, item);
        List<JsonObject> applied = store.where("InventoryItemBranchApply", row -> CompanyStore.sameId(Wire.str(row, "InventoryItemID"), itemId));
        if (delete) {
            applied.forEach(row -> store.delete("InventoryItemBranchApply", Wire.str(row, "ItemApplyID")));
        } else if (applied.isEmpty() && branchId != null) {
            JsonObject apply = new JsonObject();
            apply.addProperty("ItemApplyID", UUID.randomUUID().toString());
            apply.addProperty("BranchID", branchId);
            apply.addProperty("InventoryItemID", itemId);
            store.put("InventoryItemBranchApply", null, apply);
        }
        keepKitchens(item, itemId, branchId, delete);
        for (JsonElement detail : Wire.array(param, "DetailData")) {
            String table = Wire.str(detail.getAsJsonObject(), "EntityName");
            for (JsonElement row : Wire.array(detail.getAsJsonObject(), "Data")) {
                JsonObject detailRow = row.getAsJsonObject();
                detailRow.remove("EEditMode");
                if (delete) {
                    detailRow.addProperty("EditMode", 3);
                }
                save(table, detailRow);
            }
        }
        JsonObject output = output(true, 0, null);
        output.addProperty("Data", itemId);
        return Wire.wrapped(output);
    }

    /**
     * The kitchen picked for the item (KitchenID; its ListKitchenID when that holds it, as a dish of several kitchens
     * is sent) becomes its InventoryItemForKitchen rows, from which the sync gives the devices the dish's kitchen;
     * the rows it had before go. An item sent without a kitchen keeps none of its own (its category's then).
     */
    private void keepKitchens(JsonObject item, String itemId, String branchId, boolean delete) {
        store.where("InventoryItemForKitchen", row -> CompanyStore.sameId(Wire.str(row, "InventoryItemID"), itemId))
                .forEach(row -> store.delete("InventoryItemForKitchen", Wire.str(row, "InventoryItemForKitchenID")));
        String kitchenId = Wire.str(item, "KitchenID");
        String kitchens = Wire.str(item, "ListKitchenID");
        if (delete || kitchenId == null) {
            return;
        }
        for (String id : (kitchens != null && kitchens.contains(kitchenId) ? kitchens : kitchenId).split(",")) {
            JsonObject row = new JsonObject();
            row.addProperty("InventoryItemForKitchenID", UUID.randomUUID().toString());
            row.addProperty("BranchID", branchId);
            row.addProperty("InventoryItemID", itemId);
            row.addProperty("KitchenID", id.trim());
            store.put("InventoryItemForKitchen", null, row);
        }
    }

    /**
     * GetNewInventoryItemCode: the next free code of the company's rule (Company
     * InventoryItemCodePrefix, default "MA", then a number one above the highest one in use, at
     * least 3 digits). Answer StarterServiceOutput {Success, Data: code}.
     */
    Wire.Reply getNewInventoryItemCode(JsonObject body) {
        String prefix = store.companyValue("InventoryItemCodePrefix", "MA");
        Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "(\\d+)", Pattern.CASE_INSENSITIVE);
        long highest = 0;
        for (JsonObject item : store.rows("InventoryItem")) {
            String code = Wire.str(item, "InventoryItemCode");
            Matcher matcher = pattern.matcher(code == null ? "" : code);
            if (matcher.matches()) {
                highest = Math.max(highest, Long.parseLong(matcher.group(1)));
            }
        }
        JsonObject output = output(true, 0, null);
        output.addProperty("Data", prefix + String.format(Locale.ROOT, "%03d", highest + 1));
        return Wire.wrapped(output);
    }

    /**
     * CheckUnitInUsed: {Data: "<CheckUnitInUsed {InventoryItemID, UnitID}>"}; CheckUnitOutput
     * {Success, Data: true when an order or invoice line of the item has that unit}.
     */
    Wire.Reply checkUnitInUsed(JsonObject body) {
        JsonObject param = dataObject(body);
        String itemId = Wire.str(param, "InventoryItemID");
        String unitId = Wire.str(param, "UnitID");
        boolean used = false;
        for (String table : new String[]{"OrderDetail", "SAInvoiceDetail"}) {
            used |= !store.where(table, row -> CompanyStore.sameId(Wire.str(row, "ItemID"), itemId)
                    && CompanyStore.sameId(Wire.str(row, "UnitID"), unitId)).isEmpty();
        }
        JsonObject output = output(true, 0, null);
        output.addProperty("Data", used);
        return Wire.wrapped(output);
    }

    /** SaveUnit: {Data: "<SaveUnitParam {Data: Unit}>"}; a name another unit has is refused. StarterServiceOutput. */
    Wire.Reply saveUnit(JsonObject body) {
        JsonObject unit = dataObject(body).getAsJsonObject("Data");
        String unitId = Wire.str(unit, "UnitID");
        if (unit == null || unitId == null) {
            return Wire.wrapped(output(false, 0, "Unit without UnitID"));
        }
        String name = Wire.str(unit, "UnitName");
        if (Wire.integer(unit, "EditMode", 0) != 3 && !store.where("Unit", row -> sameText(Wire.str(row, "UnitName"), name)
                && !CompanyStore.sameId(Wire.str(row, "UnitID"), unitId)).isEmpty()) {
            return Wire.wrapped(output(false, 1, "Unit " + name + " exists"));
        }
        save("Unit", unit);
        JsonObject output = output(true, 0, null);
        output.addProperty("Data", unitId);
        return Wire.wrapped(output);
    }

    /** SaveInventoryItemCategory: SaveInventoryItemCategoryParam {Data: InventoryItemCategory}; a code another category has is refused. StarterOutput. */
    Wire.Reply saveInventoryItemCategory(JsonObject body) {
        JsonObject category = dataObject(body);
        String categoryId = Wire.str(category, "InventoryItemCategoryID");
        if (categoryId == null) {
            return Wire.wrapped(output(false, 0, "InventoryItemCategory without InventoryItemCategoryID"));
        }
        // the category screen sends IsLeaf as a number; the company's table keeps it as a bit, as the sync download reads it
        if (category.has("IsLeaf") && category.get("IsLeaf").isJsonPrimitive() && category.getAsJsonPrimitive("IsLeaf").isNumber()) {
            category.addProperty("IsLeaf", category.get("IsLeaf").getAsInt() != 0);
        }
        String code = Wire.str(category, "ItemCategoryCode");
        if (Wire.integer(category, "EditMode", 0) != 3 && code != null && !store.where("InventoryItemCategory",
                row -> sameText(Wire.str(row, "ItemCategoryCode"), code) && !CompanyStore.sameId(Wire.str(row, "InventoryItemCategoryID"), categoryId)).isEmpty()) {
            return Wire.wrapped(output(false, 1, "Code " + code + " is used"));
        }
        save("InventoryItemCategory", category);
        JsonObject output = output(true, 0, null);
        output.addProperty("Data", categoryId);
        return Wire.wrapped(output);
    }

    /** DeleteInventoryItemCategory: {Data: [ids]}; a category that a menu item still has is not deleted (Success false). */
    Wire.Reply deleteInventoryItemCategory(JsonObject body) {
        JsonElement data = data(body);
        JsonArray ids = data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        for (JsonElement id : ids) {
            if (!store.where("InventoryItem", row -> CompanyStore.sameId(Wire.str(row, "InventoryItemCategoryID"), id.getAsString())).isEmpty()) {
                return Wire.wrapped(output(false, 1, "Category " + id.getAsString() + " has menu items"));
            }
        }
        for (JsonElement id : ids) {
            store.delete("InventoryItemCategory", id.getAsString());
        }
        return Wire.wrapped(output(true, 0, null));
    }

    /** SaveInventoryItemAddition: common + Data: "<InventoryItemAddition>"; Base5FoodServiceResult {Success}. */
    Wire.Reply saveInventoryItemAddition(JsonObject body) {
        JsonObject addition = dataObject(body);
        if (Wire.str(addition, "InventoryItemAdditionID") == null) {
            return Wire.wrapped(output(false, 0, "InventoryItemAddition without InventoryItemAdditionID"));
        }
        if (Wire.str(addition, "BranchID") == null) {
            addition.addProperty("BranchID", Wire.str(body, "BranchID"));
        }
        save("InventoryItemAddition", addition);
        return Wire.wrapped(output(true, 0, null));
    }

    /**
     * GetSuggestImage: {Data: "<SuggestImageInput {KeyWords, UnitName, ItemType}>"}; the picture
     * uploaded for the menu item whose name is the key words (SuggestImage {FileResourceID,
     * Extension}), or an empty answer when there is none.
     */
    Wire.Reply getSuggestImage(JsonObject body) {
        String keyWords = Wire.str(dataObject(body), "KeyWords");
        JsonObject suggestion = new JsonObject();
        for (JsonObject item : store.where("InventoryItem", row -> sameText(Wire.str(row, "InventoryItemName"), keyWords)
                && Wire.str(row, "FileResourceID") != null)) {
            String id = Wire.str(item, "FileResourceID");
            JsonObject file = images.file(id);
            if (file != null) {
                suggestion.addProperty("FileResourceID", id);
                suggestion.addProperty("Extension", Wire.str(file, "Extension"));
                break;
            }
        }
        return Wire.wrapped(suggestion);
    }

    // endregion

    // region areas and tables

    private boolean areaNameTaken(String name, String areaId) {
        return name != null && !store.where("Area", row -> sameText(Wire.str(row, "AreaName"), name)
                && !CompanyStore.sameId(Wire.str(row, "AreaID"), areaId)).isEmpty();
    }

    /**
     * The area's MISACode, as the server keeps it: the stored one, or for a new area the next free
     * two-digit code under its parent's code (the floor plan counts a table in every area whose
     * code begins its own).
     */
    private String misaCode(String areaId, String parentId) {
        JsonObject stored = store.find("Area", areaId);
        if (stored != null && Wire.str(stored, "MISACode") != null) {
            return Wire.str(stored, "MISACode");
        }
        JsonObject parent = parentId == null || parentId.isEmpty() ? null : store.find("Area", parentId);
        String prefix = parent == null || Wire.str(parent, "MISACode") == null ? "" : Wire.str(parent, "MISACode");
        int highest = 0;
        for (JsonObject row : store.rows("Area")) {
            String code = Wire.str(row, "MISACode");
            if (code != null && code.length() == prefix.length() + 2 && code.startsWith(prefix) && code.substring(prefix.length()).matches("\\d\\d")) {
                highest = Math.max(highest, Integer.parseInt(code.substring(prefix.length())));
            }
        }
        return prefix + String.format(Locale.ROOT, "%02d", highest + 1);
    }

    /** SaveArea: SaveAreaParam {Data: Area} + EditMode; a name another area has is refused with ErrorType 5 (AREA_DUPLICATE); a new area gets the next MISACode. MapObjectOutput. */
    Wire.Reply saveArea(JsonObject body) {
        JsonObject area = dataObject(body);
        String areaId = Wire.str(area, "AreaID");
        if (areaId == null) {
            return Wire.wrapped(output(false, 0, "Area without AreaID"));
        }
        area.addProperty("EditMode", Wire.integer(body, "EditMode", Wire.integer(area, "EditMode", 0)));
        if (Wire.integer(area, "EditMode", 0) == 3) {
            store.where("MapObject", row -> CompanyStore.sameId(Wire.str(row, "AreaID"), areaId))
                    .forEach(row -> store.delete("MapObject", Wire.str(row, "MapObjectID")));
        } else if (areaNameTaken(Wire.str(area, "AreaName"), areaId)) {
            return Wire.wrapped(output(false, AREA_DUPLICATE, "Area name exists"));
        }
        if (Wire.str(area, "BranchID") == null) {
            area.addProperty("BranchID", branchOf(body, area));
        }
        if (Wire.str(area, "MISACode") == null) {
            area.addProperty("MISACode", misaCode(areaId, Wire.str(area, "ParentID")));
        }
        save("Area", area);
        return Wire.wrapped(output(true, 0, null));
    }

    /** SaveMapObject: {Master: Area, Detail: [MapObject]}; the area and its tables (EditMode 3 deletes one; a table without a size gets the app's 60 x 60). MISAServiceOutput. */
    Wire.Reply saveMapObject(JsonObject body) {
        JsonObject area = body.getAsJsonObject("Master");
        if (area != null && Wire.str(area, "AreaID") != null) {
            if (Wire.integer(area, "EditMode", 0) == 3) {
                area.addProperty("EditMode", 2);
            }
            save("Area", area);
        }
        for (JsonElement element : Wire.array(body, "Detail")) {
            JsonObject mapObject = element.getAsJsonObject();
            if (area != null && Wire.str(mapObject, "AreaID") == null) {
                mapObject.addProperty("AreaID", Wire.str(area, "AreaID"));
            }
            if (Wire.integer(mapObject, "MapObjectType", 0) == 1 && Wire.integer(mapObject, "Width", 0) == 0) {
                // a table placed on the map comes without a size: the app places them 60 apart (MapObjectFactory)
                mapObject.addProperty("Width", 60);
                mapObject.addProperty("Height", 60);
            }
            save("MapObject", mapObject);
        }
        return Wire.wrapped(output(true, 0, null));
    }

    /**
     * SaveQuickSettingMap: {FormListParam {ParameterValue}, AreaQuickSetting: [{id, AreaName,
     * Description, TableNumber, StartNumber, TemplateID, EditMode}]}: each area is stored with
     * TableNumber tables numbered from StartNumber. MapObjectOutput.
     */
    Wire.Reply saveQuickSettingMap(JsonObject body) {
        String branchId = branchOf(body, null);
        for (JsonElement element : Wire.array(body, "AreaQuickSetting")) {
            JsonObject setting = element.getAsJsonObject();
            String areaId = Wire.str(setting, "id");
            if (areaId == null) {
                areaId = UUID.randomUUID().toString();
            }
            if (areaNameTaken(Wire.str(setting, "AreaName"), areaId)) {
                return Wire.wrapped(output(false, AREA_DUPLICATE, "Area name exists"));
            }
            JsonObject area = store.find("Area", areaId);
            if (area == null) {
                area = new JsonObject();
                area.addProperty("AreaID", areaId);
                area.addProperty("BranchID", branchId);
                area.addProperty("Grade", 1);
                area.addProperty("IsLeaf", true);
                area.addProperty("HasMap", true);
                area.addProperty("MISACode", misaCode(areaId, null));
            }
            area.addProperty("AreaName", Wire.str(setting, "AreaName"));
            area.addProperty("Description", Wire.str(setting, "Description"));
            save("Area", area);
            int start = Wire.integer(setting, "StartNumber", 1);
            for (int i = 0; i < Wire.integer(setting, "TableNumber", 0); i++) {
                JsonObject table = new JsonObject();
                table.addProperty("MapObjectID", UUID.randomUUID().toString());
                table.addProperty("AreaID", areaId);
                table.addProperty("TemplateID", Wire.integer(setting, "TemplateID", 1));
                table.addProperty("MapObjectName", String.valueOf(start + i));
                table.addProperty("MapObjectType", 1);
                table.addProperty("TableType", 1);
                table.addProperty("Capacity", 4);
                table.addProperty("LeftPosition", 40 + (i % 6) * 160);
                table.addProperty("TopPosition", 40 + (i / 6) * 160);
                table.addProperty("Width", 120);
                table.addProperty("Height", 120);
                save("MapObject", table);
            }
        }
        return Wire.wrapped(output(true, 0, null));
    }

    /** CheckAreaIsUsed: {AreaId}; AreaOutput {Success, enabled: the area has tables}. */
    Wire.Reply checkAreaIsUsed(JsonObject body) {
        String areaId = Wire.str(body, "AreaId");
        JsonObject output = output(true, 0, null);
        output.addProperty("enabled", !store.where("MapObject", row -> CompanyStore.sameId(Wire.str(row, "AreaID"), areaId)).isEmpty());
        return Wire.wrapped(output);
    }

    /** CheckExitsAreaName: {Areas: [Area]}; Success false with ErrorType 5 when another area has one of the names. */
    Wire.Reply checkExitsAreaName(JsonObject body) {
        for (JsonElement element : Wire.array(body, "Areas")) {
            JsonObject area = element.getAsJsonObject();
            if (areaNameTaken(Wire.str(area, "AreaName"), Wire.str(area, "AreaID"))) {
                return Wire.wrapped(output(false, AREA_DUPLICATE, Wire.str(area, "AreaName")));
            }
        }
        return Wire.wrapped(output(true, 0, null));
    }

    // endregion
}
