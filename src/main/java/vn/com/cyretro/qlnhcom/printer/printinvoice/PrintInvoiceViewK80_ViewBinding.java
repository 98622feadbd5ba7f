/*
 * Binds the K80 view's date-row fields. The constructor first lets the base binding fill the
 * inherited fields, then looks up the five date views by id in source, failing if one is missing
 * or of the wrong type. unbind nulls these fields and then delegates to the base unbind.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintInvoiceViewK80_ViewBinding extends BasePrintInvoiceView_ViewBinding {
  private PrintInvoiceViewK80 target;

  @UiThread
  public PrintInvoiceViewK80_ViewBinding(PrintInvoiceViewK80 target, View source) {
    super(target, source);

    this.target = target;

    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnReceiptTime = Utils.findRequiredViewAsType(source, R.id.lnReceiptTime, "field 'lnReceiptTime'", LinearLayout.class);
    target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
    target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintInvoiceViewK80 target = this.target;
    // Since target is nulled on the first call, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReceiptDate = null;
    target.lnReceiptDate = null;
    target.lnReceiptTime = null;
    target.lnReceiptDateIn = null;
    target.lnReceiptDateOut = null;

    super.unbind();
  }
}
