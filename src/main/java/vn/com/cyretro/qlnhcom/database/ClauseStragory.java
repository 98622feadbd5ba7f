/*
 * Single-method contract that turns a value of type T into a clause string.
 */
package vn.com.cyretro.qlnhcom.database;

public interface ClauseStragory<T> {
    String getClause(T value);
}
