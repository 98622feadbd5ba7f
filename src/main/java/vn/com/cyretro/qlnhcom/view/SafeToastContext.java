package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Context given to a toast's view on API 25: the window manager it hands out ignores the
 * BadTokenException thrown when the toast window's token is already gone, instead of crashing.
 */
final class SafeToastContext extends ContextWrapper {
    @NonNull
    private final Toast toast;

    SafeToastContext(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    private final class ApplicationContextWrapper extends ContextWrapper {
        private ApplicationContextWrapper(@NonNull Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                return wrapWindowManager((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    /**
     * A proxy rather than a class implementing WindowManager, because the platform interface also
     * has hidden abstract methods: every call goes to the real window manager, and only addView's
     * BadTokenException is caught.
     */
    private WindowManager wrapWindowManager(@NonNull WindowManager base) {
        InvocationHandler handler = (proxy, method, args) -> {
            try {
                return method.invoke(base, args);
            } catch (InvocationTargetException e) {
                if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                    // The toast is simply not shown.
                    Log.i("SafeToastContext", "Toast " + toast + " not shown: " + e.getCause().getMessage());
                    return null;
                }
                throw e.getCause();
            }
        };
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, handler);
    }
}
