/*
 * Publish states, where TEMPORARY is 1 and PUBLISHED is 0, held in a public field.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PublishStatus {

    TEMPORARY(1),
    PUBLISHED(0);

    public int value;

    PublishStatus(int value) {
        this.value = value;
    }
}
