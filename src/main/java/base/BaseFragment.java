package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.com.R;

/**
 * Base fragment of the phone screens. onCreate passes the saved state to initData; onCreateView
 * inflates getLayoutId and runs initView, which finds the toolbar title and back button, then
 * setupView; onViewCreated passes the saved state to onCreate2. A screen removed into the back
 * stack (or inside a removed screen) keeps its view, and gets it back as it was left when it
 * returns, without a second initView and setupView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Title of the toolbar (R.id.title_toolbar), found by initView.
     */
    protected TextView titleView;

    /**
     * Left button of the toolbar (R.id.btnLeft), found by initView.
     */
    protected ImageView backButton;

    /**
     * The screen's toolbar, for subclasses that keep it.
     */
    protected Toolbar toolbar;

    /**
     * The view of a screen waiting in the back stack, given back by the next onCreateView.
     */
    private View keptView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = keptView;
        keptView = null;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        setupView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isRemoving()) {
                keptView = getView();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreate2(savedInstanceState);
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Reads the arguments or the saved state before any view exists.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Finds the toolbar views of the layout; subclasses that find their own views override it.
     */
    public void initView(View view) {
        titleView = view.findViewById(R.id.title_toolbar);
        backButton = view.findViewById(R.id.btnLeft);
    }

    /**
     * Sets up the screen's views after initView.
     */
    public void setupView(View view) {
    }

    /**
     * Runs once the views exist, with the saved state, e.g. to restore view state.
     */
    protected void onCreate2(Bundle savedInstanceState) {
    }
}
