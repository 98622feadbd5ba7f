/*
 * Receives the list of string results that a search produced.
 */
package vn.com.cyretro.qlnhcom.listener;

import java.util.List;

public interface OnSearchingListener {
    void onGettingResults(List<String> results);
}
