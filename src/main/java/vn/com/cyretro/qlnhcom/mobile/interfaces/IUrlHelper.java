/*
 * Builds a root URL for a module, and a full URL from an endpoint, path and module.
 */
package vn.com.cyretro.qlnhcom.mobile.interfaces;

import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;

public interface IUrlHelper {
  public String getRootURL(int module);

  public String getUrl(ServiceEndpoint service, String pathOfService, int module);
}
