package vn.com.cyretro.qlnhcom.object.event;

/**
 * Declares nothing, so an instance holds no data beyond its type.
 */
public class OnDomainChanged {
}
