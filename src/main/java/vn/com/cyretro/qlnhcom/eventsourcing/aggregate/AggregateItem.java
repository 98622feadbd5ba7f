/*
 * Pairs an entity name with JSON text. Both start null and are set only through setters, and
 * nothing here parses or checks them.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.aggregate;

/**
 * Dữ liệu trong event sync
 */
public class AggregateItem {
    private String EntityName;

    public String getEntityName() {
        return EntityName;
    }

    public String getJsonValue() {
        return JsonValue;
    }

    private String JsonValue;

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public void setJsonValue(String jsonValue) {
        JsonValue = jsonValue;
    }
}
