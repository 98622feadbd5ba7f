/*
 * Permission verbs whose string values equal their constant names, so getValue and name() return
 * the same text.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PermissionAction {

    View("View"),
    Add("Add"),
    Edit("Edit"),
    Delete("Delete"),
    Export("Export"),
    Use("Use");

    private String value;

    PermissionAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
