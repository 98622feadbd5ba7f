/*
 * Acts as the callback that PrintPreviewTask gives to PrintInvoiceFragment. Once the invoice views
 * are set up, it takes the highlighted invoice bitmap and scales it to the screen width. It then
 * shows the bitmap in the ImageView for the page type and caches it in the fragment's bitmapCache,
 * reading everything through the task's fields.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.graphics.Bitmap;
import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;

class PrintInitListener implements PrintInvoiceFragment.IPrintListener {
    final PrintPreviewTask task;

    PrintInitListener(PrintPreviewTask task) {
        this.task = task;
    }

    @Override
    public void onInitViewPrintSuccess() {
        try {
            Bitmap bitmap = task.invoiceFragment.getInvoiceBitmapHighlighted();
            if (bitmap != null) {
                // K80 uses the full screen width; any other type scales it by the ratio of the K58
                // to K80 receipt widths. For example, with dimensions of 384 and 576 the ratio is
                // 2/3, so on a 1080-pixel screen arrowWidth is 720 and a 576x1500 bitmap becomes
                // 720x1875.
                double screenLayoutScale = task.pageType == PageType.K80 ? 1 : PreciseNumber
                        .divide(task.fragment.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58),
                                task.fragment.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80))
                        .getValue();
                int arrowWidth = (int) (MISACommon.getScreenWidth(task.fragment.getActivity()) * screenLayoutScale);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, arrowWidth,
                        (int) PreciseNumber.multiply(arrowWidth, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue(), true);
                //Hiển thị trên màn hình
                if (task.printInfo.getEPageType() == PageType.K80) {
                    task.fragment.ivInvoicePreviewK80.setImageBitmap(scaleBitmap);
                    task.fragment.ivInvoicePreviewK58.setVisibility(View.GONE);
                    task.fragment.ivInvoicePreviewK80.setVisibility(View.VISIBLE);
                } else {
                    task.fragment.ivInvoicePreviewK58.setImageBitmap(scaleBitmap);
                    task.fragment.ivInvoicePreviewK58.setVisibility(View.VISIBLE);
                    task.fragment.ivInvoicePreviewK80.setVisibility(View.GONE);
                }
                // K58 is cached under "TYPE_58" and any other page type under "TYPE_80", replacing
                // the previous entry for that key.
                if (task.printInfo.getEPageType() == PageType.K58) {
                    task.fragment.bitmapCache.put("TYPE_58", scaleBitmap);
                } else {
                    task.fragment.bitmapCache.put("TYPE_80", scaleBitmap);
                }
            }
            // Runs whether or not a bitmap came back; INVISIBLE keeps the bar's layout space,
            // unlike the GONE used in the fragment.
            task.fragment.pbLoading.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
}
