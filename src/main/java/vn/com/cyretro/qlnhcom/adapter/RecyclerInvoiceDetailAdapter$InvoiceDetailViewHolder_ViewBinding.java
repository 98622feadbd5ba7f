/*
 * Binds the invoice detail row holder to a row view in the Butter Knife style, starting by looking
 * up the required view with id root in the source view. Butter Knife's findRequiredView fails when
 * that view is absent.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder_ViewBinding(
      RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder target, View source) {

    Utils.findRequiredView(source, R.id.root, "field 'root'");
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
