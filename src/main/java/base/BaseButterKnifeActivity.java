package base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base activity for screens whose views are bound with ButterKnife: onCreate sets the layout,
 * binds the annotated fields and then calls initViews.
 */
public abstract class BaseButterKnifeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Sets up the screen; the bound fields are ready when it runs.
     */
    public abstract void initViews();
}
