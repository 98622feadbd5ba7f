/*
 * Has no fields or methods; its type alone is the whole content.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnLanguageChanged {
}
