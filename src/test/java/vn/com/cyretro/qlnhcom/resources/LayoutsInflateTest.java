/*
 * Inflates each layout file of the app in a themed Robolectric activity, one by one, and collects
 * every failure instead of stopping at the first. Fragments that a layout declares are removed
 * after it, so each layout starts from an empty fragment manager, and the test fails once at the
 * end with the count and the list.
 */
package vn.com.cyretro.qlnhcom.resources;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;

/**
 * Every layout of the app (src/main/res/layout) inflates in an activity with the app's theme, each into a FrameLayout
 * parent (merge roots need one).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so the attributes each layout refers to
        // resolve against it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int count = 0;
        // The generated R.layout also holds the layouts of the libraries; only names with a file
        // in the app's own layout folder are counted.
        for (Field layout : R.layout.class.getFields()) {
            // The path is relative, so it resolves only when the tests run from the module
            // directory.
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) {
                continue; // a library's own layout
            }
            count++;
            try {
                // The layout is attached to a FrameLayout because a merge root cannot inflate
                // without a parent.
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
                // each layout as on a screen of its own: the fragments it declared leave with it
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            } catch (Throwable e) {
                // Walks down to the deepest cause, so the line shows the real error rather than
                // the InflateException that wraps it.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(layout.getName() + ": " + cause);
            }
        }
        System.out.println("inflated " + (count - failures.size()) + " of " + count + " app layouts");
        failures.forEach(System.out::println);
        assertTrue(failures.size() + " layouts failed", failures.isEmpty());
    }
}
