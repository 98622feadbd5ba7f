/*
 * Marker interface with no members; EventOrderBuilder implements it.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

public interface EventBuilder {
}
