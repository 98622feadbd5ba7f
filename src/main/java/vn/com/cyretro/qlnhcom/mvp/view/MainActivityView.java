/*
 * View contract with one accessor that returns the socket object the main view holds.
 */
package vn.com.cyretro.qlnhcom.mvp.view;

import vn.com.cyretro.qlnhcom.sync.MISASocket;

public interface MainActivityView {
    MISASocket getSocket();
}
