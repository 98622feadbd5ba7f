package base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;

/**
 * Activity that shows its screens as fragments in one container: onCreate sets the layout and, on
 * a first start, shows the initial fragment; later screens are put into the same container.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements IPutContentToFragment {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // After a restore the fragment manager brings back the fragments that were shown.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    /**
     * Replaces the content of the container with the fragment, then tells attachFragment.
     */
    @Override
    public void putContentToFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment)
                .commit();
        attachFragment(fragment);
    }

    @LayoutRes
    public abstract int getLayout();

    /**
     * Id of the view in the layout that holds the fragments.
     */
    @IdRes
    public abstract int getContainerId();

    /**
     * Shows the first fragment of the screen.
     */
    public abstract void showInitialFragment();

    /**
     * Called after a fragment was put into the container.
     */
    public abstract void attachFragment(Fragment fragment);
}
