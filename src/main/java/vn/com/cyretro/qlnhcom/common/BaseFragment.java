package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Xử lý chung cho các Fragment của toàn bộ ứng dụng
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Dùng để kiểm tra trạng thái của fragment, tránh các transaction khi fragment không tương tác được
     */
    public boolean isResumed;

    /**
     * Key của fragment
     */
    public static String fragmentKey = "h";

    /**
     * Đóng toàn bộ các dialog con được khởi tạo trong fragment này
     */
    public void dismissChildDialogs() {
        // Dialogs are dismissed allowing state loss, so this is safe to call after
        // onSaveInstanceState. Only direct children are closed, not grandchildren.
        try {
            //Tìm toàn bộ fragment hiện tại
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragment) {
                        DialogFragment dialogFragment = (DialogFragment) fragment;
                        //Dismiss
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            //Bắt lỗi
            MISACommon.logException(e);
        }
    }

    /**
     * Được gọi khi activity con trả kết quả về
     *
     * @param requestCode Mã gửi lên khi khởi tạo activity con, tương ứng khi trả kết quả thì getIntentData tương ứng
     * @param resultCode  Đối tượng để kiểm tra kết quả của activity con
     * @param data        Dữ liệu trả gồm có data và bundle
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded manually to every live child fragment, so children started from
        // here receive them. A child that is detaching or being removed is skipped.
        super.onActivityResult(requestCode, resultCode, data);

        // Get current fragment to find another child
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            // Loop into list of child fragment
            List<Fragment> currentFragments = fm.getFragments();
            if (currentFragments != null && currentFragments.size() != 0) {
                // Loop into child fragment to find it, if found, have to trigger again into listener child fragment
                for (Fragment f : currentFragments) {
                    // Check if child fragment is valid
                    if (f != null && !f.isDetached() && !f.isRemoving()) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Được gọi khi view được khởi tạo ban đầu
     *
     * @param inflater           đối tượng dùng để mapping layout lên view
     * @param container          view cha
     * @param savedInstanceState dữ liệu view ban đầu
     * @return view gốc
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Map layout vào fragment/dialog
        View view = inflater.inflate(getLayout(), container, false);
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
     * Được gọi khi cấu hình hệ thống thay đổi
     *
     * @param newConfig Config hệ thống
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            Context context = getContext();
            if (context != null) {
                LanguageManager.getInstance().wrapContext(context);
                // Forces the incoming configuration to the app language, so super does not apply
                // the system locale.
                newConfig.setLocale(context.getResources().getConfiguration().locale);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Được gọi khi fragment pause, chú ý gọi super vào hàm này
     */
    @Override
    public void onPause() {
        super.onPause();
        // This is cleared after super.onPause(), and it is set in onResume only after
        // super.onResume(). Callers check it before starting fragment transactions.
        isResumed = false;
    }

    /**
     * Được gọi khi resume Fragment
     */
    @Override
    public void onResume() {
        try {
            // This runs before super.onResume() so that views refreshed during resume read strings
            // in the selected language.
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onResume();
        isResumed = true;
    }
    /**
     * Show toast sử dụng string id
     *
     * @param message Id của string
     */
    public void showToast(int message) {
        try {
            //Custom toast
            showToast(getString(message));
        } catch (Exception e) {
            //Bắt exception
            MISACommon.logException(e);
        }
    }
    /**
     * Show toast sử dụng string
     *
     * @param message Nội dung cần show
     */
    protected void showToast(String message) {
        try {
            //Custom toast
            new ToastMessageDialog(getContext(), message).show();
        } catch (Exception e) {
            //Bắt exception
            MISACommon.logException(e);
        }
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
}
