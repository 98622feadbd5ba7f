/*
 * Builds a close-book preview from the wrapper's close book and promotion details, laid out at the
 * paper width in the bound container, and can snapshot it as a bitmap. initView binds the
 * container. showPreview clears it, adds the new view, and posts the listener so the caller reads
 * getPreviewBitmap afterwards. Any exception while building is logged, and the listener is then
 * not called.
 */
package vn.com.cyretro.qlnhcom.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintCloseBookFragment extends BaseFragment {

    private PreviewCloseBookView previewView;

    @BindView(R.id.lnContainer)
    LinearLayout layoutContainer;

    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }

    /**
     * Only removes child views; previewView keeps its old reference until a new preview replaces
     * it, so getPreviewBitmap can still render the earlier preview after a failed showPreview.
     */
    private void clearContainer() {
        layoutContainer.removeAllViews();
    }

    public static PrintCloseBookFragment newInstance() {
        Bundle args = new Bundle();
        PrintCloseBookFragment fragment = new PrintCloseBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    public View getPreviewView() {
        return previewView;
    }

    public Bitmap getPreviewBitmap() {
        // Null before the first preview has been built.
        Bitmap bitmap = null;
        View view = getPreviewView();
        if (view != null) {
            bitmap = BitmapUtils.getBitmapFromView(view);
        }
        return bitmap;
    }

    public void showPreview(PrintCloseBookWrapper printWrapper, final IPrintListener printListener) {
        try {
            clearContainer();
            previewView = new PreviewCloseBookView(getContext(), printWrapper.getCloseBook(), printWrapper.getListPromotionDetail(), true);
            // The paper size becomes the view's pixel width, and its height wraps the content.
            int paperSize = printWrapper.getPrintInfo().getPaperSize();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paperSize,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            previewView.setLayoutParams(layoutParams);
            layoutContainer.addView(previewView);
            // Posted to the container's queue, so the listener runs after addView rather than
            // inside this call.
            layoutContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printListener != null) {
                            printListener.onInitViewPrintSuccess();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
