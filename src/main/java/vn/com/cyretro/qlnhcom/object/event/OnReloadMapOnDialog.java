package vn.com.cyretro.qlnhcom.object.event;

/**
 * An empty class; an instance says nothing beyond its own type.
 */
public class OnReloadMapOnDialog {
}
