/*
 * Static entry points that fetch Glide's request manager for a Context, Fragment or
 * FragmentActivity and cast it to CustomRequestManager; each cast succeeds only if Glide was set
 * up to produce that type, otherwise it throws ClassCastException.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideRequestsProvider {

  @NonNull
  public static CustomRequestManager withContext(@NonNull Context context) {
    return (CustomRequestManager) Glide.with(context);
  }

  @NonNull
  public static CustomRequestManager withFragment(@NonNull Fragment fragment) {
    return (CustomRequestManager) Glide.with(fragment);
  }

  @NonNull
  public static CustomRequestManager withFragmentActivity(@NonNull FragmentActivity fragmentActivity) {
    return (CustomRequestManager) Glide.with(fragmentActivity);
  }
}
