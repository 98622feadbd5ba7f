/*
 * Empty interface for the login model; it declares no methods yet.
 */
package vn.com.cyretro.qlnhcom.login;

public interface ILoginV2Model {
}
