/*
 * Activity playing the login view. On creation it builds a new component and injects
 * mProgressHandler, so that field is null until the inject call returns.
 */
package vn.com.cyretro.mvpframework.sample.module;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import javax.inject.Inject;

public class LoginActivity extends Activity implements LoginView {

    @Inject
    ILoginPresenter mProgressHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerLoginComponent.builder().build().inject(this);

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void closeApplication() {

    }
}
