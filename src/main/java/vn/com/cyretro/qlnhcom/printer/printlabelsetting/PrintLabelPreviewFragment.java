/*
 * Shows a preview image of a label, scaled to the width of the image view. onViewCreated waits for
 * the first layout pass and then asks the settings provider to preview. loadPreview cancels any
 * earlier task and starts PreviewBitmapTask. That task reads the view width and shows the spinner
 * on the UI thread, renders the label's first bitmap in the background and scales it to that width
 * keeping the aspect ratio, then hides the spinner and shows the image. The task holds the
 * fragment only through a weak reference.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.List;

import printlabel.PrintLabelOrderData;
import printlabel.PrintLabelView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;

/**
 * Hiển thị ảnh xem trước tem in.
 */
public class PrintLabelPreviewFragment extends BaseFragment {
    @BindView(R.id.ivPreview) ImageView ivPreview;
    @BindView(R.id.pbLoading) View pbLoading;

    private Unbinder unbinder;
    /**
     * Set only by newInstance and not kept in the arguments bundle; onViewCreated checks it for
     * null before use.
     */
    private IPrintLabelSettingProvider settingProvider;

    public static PrintLabelPreviewFragment newInstance(IPrintLabelSettingProvider settingProvider) {
        final Bundle args = new Bundle();
        final PrintLabelPreviewFragment fragment = new PrintLabelPreviewFragment();

        // The provider is assigned directly; the arguments bundle stays empty.
        fragment.settingProvider = settingProvider;
        fragment.setArguments(args);
        return fragment;
    }

    private void showBitmap(Bitmap bitmap) {
        try {
            // The try block catches a null view field, such as after unbind has cleared the
            // bindings; the error is logged.
            ivPreview.setImageBitmap(bitmap);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void hideLoading() {
        try {
            pbLoading.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showLoading() {
        try {
            pbLoading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    
    /**
     * Load bitmap cho phần preview.
     */
    void loadPreview(PrintLabelOrderData printLabelData) {
        try {
            
            // Cancelling the previous task stops its onPostExecute from running, so only the
            // latest request's bitmap is shown, even if an older one finishes later.
            if (previewTask != null) {
                previewTask.cancel(true);
                previewTask = null;
            }
            previewTask = new PreviewBitmapTask(this);
            previewTask.execute(printLabelData);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private PreviewBitmapTask previewTask;
    
    
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_label_previews;
    }

    @Override
    protected String getTAG() {
        return "PrintLabelPreviewFragment";
    }

    @Override
    public void onDestroy() {
        // The pending task is cancelled after unbinding, so it never reaches the cleared view
        // fields.
        unbinder.unbind();
        if (previewTask != null) {
            previewTask.cancel(true);
            previewTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Chờ view layout xong mới load preview
            ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(settingProvider != null){
                        settingProvider.preview();
                    }
                    ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    /**
     * Static and holding the fragment only weakly, so a running task does not keep a destroyed
     * fragment alive.
     */
    private static class PreviewBitmapTask extends AsyncTask<PrintLabelOrderData, Void, Bitmap> {
        private final WeakReference<PrintLabelPreviewFragment> fragmentRef;
        /**
         * Width and context are captured on the UI thread in onPreExecute and read in
         * doInBackground. If the fragment is already gone, they stay 0 and null.
         */
        private int width;
        private Context context;

        public PreviewBitmapTask(PrintLabelPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final PrintLabelPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                width = fragment.ivPreview.getWidth();
                context = fragment.getContext();
                fragment.showLoading();
            }
        }

        @Override
        protected Bitmap doInBackground(PrintLabelOrderData... datas) {
            final PrintLabelPreviewFragment fragment = fragmentRef.get();
            // A collected fragment or no arguments returns null; onPostExecute then passes null to
            // showBitmap, which clears the image.
            if (fragment == null || datas.length <= 0) {
                return null;
            }
            final PrintLabelView printLabelView = new PrintLabelView(context, datas[0]);
            final List<Bitmap> listBitmap = printLabelView.getListBitmap();
            if (listBitmap != null && !listBitmap.isEmpty()) {
                final Bitmap bitmap = listBitmap.get(0);
                final int width = this.width;
                // Height is scaled to match the new width: newHeight = width × bitmapHeight /
                // bitmapWidth. For example, a 400 px view and an 800×600 label give 400×300, and
                // the cast drops any fraction.
                final PreciseNumber newHeight = PreciseNumber.multiply(width, bitmap.getHeight()).dividedBy(bitmap.getWidth());
                return Bitmap.createScaledBitmap(bitmap, width, (int) newHeight.getValue(), true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            final PrintLabelPreviewFragment fragment = fragmentRef.get();
            // If the fragment was collected, the result is discarded.
            if (fragment == null) {
                return;
            }
            fragment.hideLoading();
            fragment.showBitmap(bitmap);
        }
    }

}
