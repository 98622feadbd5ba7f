/*
 * Callback pair for a store operation: success, or failure with a list of files.
 */
package vn.com.cyretro.qlnhcom.firebase;

import java.io.File;
import java.util.List;

public interface IFirebaseStore {
  void onSuccess();
  void onFail(List<File> listFile);
}
