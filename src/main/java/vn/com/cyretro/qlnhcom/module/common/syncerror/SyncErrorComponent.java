/*
 * Declares the three sync-error types that can receive their presenter through this component's
 * inject methods.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {})
public interface SyncErrorComponent {
    void inject(SyncErrorDialog syncErrorDialog);

    void inject(SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager);

    void inject(OptionShowSyncErrorDialog optionShowSyncErrorDialog);
}
