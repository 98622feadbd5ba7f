package vn.com.cyretro.qlnhcom.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;

/**
 * Xử lý chung cho các DialogFragment của toàn bộ ứng dụng
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * TAG dùng để ghi log
     */
    protected String TAG;
    /**
     * Được gọi khi tạo view ban đầu
     *
     * @param inflater           đối tượng dùng để mapping layout lên view
     * @param container          view cha
     * @param savedInstanceState dữ liệu view ban đầu
     * @return view gốc
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Remove default dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Map layout vào fragment/dialog
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        // An initView failure is logged and the inflated view is still returned, so the dialog can
        // show partly initialized.
        try {
            // Thực hiện anh xạ view
            initView(view);
        } catch (Exception e) {
            // Nếu có lỗi thì ghi log
            MISACommon.logException(e);
        }
        return view;
    }
    /**
     * Xử lý chung cho sự kiện thay đổi Config
     *
     * @param newConfig Config hệ thống
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Re-applies the app language before the framework handles the change, so a system
            // locale change does not override the selected language.
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Được gọi khi DialogFragment được khởi tạo ban đầu
     *
     * @param savedInstanceState Dữ liệu đã lưu của FragmentDialog (có thể sử dụng)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getTAG();
    }
    /**
     * Được gọi khi resume Fragment
     */
    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();

        // The window size can only be set once the dialog exists, which is why this runs in
        // onStart after super.
        try {
            //Set kích thước cho Dialog
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // This is applied again on every start, overriding any earlier setCancelable(true).
        setCancelable(false);
    }
    /**
     * Hàm thực hiện hiển thị dialog/fragment tương ứng
     *
     * @param manager Đối tượng thực hiện trong Add fragment
     */
    public void show(FragmentManager manager) {
        // getTAG() is also the fragment tag, so it must be unique per dialog type if callers look
        // dialogs up by tag.
        super.show(manager, getTAG());
    }

    /**
     * Trả về kích thước ngang của dialog
     *
     * @return kích thước ngang của dialog
     */
    protected abstract int getDialogWidth();

    /**
     * A width for getDialogWidth: tabletRatio of the screen's width on a tablet, phoneRatio on a
     * phone.
     */
    protected int getDialogWidth(double tabletRatio, double phoneRatio) {
        double width = getResources().getDisplayMetrics().widthPixels;
        return (int) (getResources().getBoolean(R.bool.isTab) ? width * tabletRatio : width * phoneRatio);
    }
    /**
     * Trả về kích thước dọc của dialog
     *
     * @return kích thước dọc của dialog
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Trả về id của layout tương ứng
     *
     * @return id của layout tương ứng
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * Anh xạ layout hiện thời
     *
     * @param view đối tượng view gốc, dùng findViewById để lấy các control
     */
    protected abstract void initView(View view);

    public abstract String getTAG();
}
