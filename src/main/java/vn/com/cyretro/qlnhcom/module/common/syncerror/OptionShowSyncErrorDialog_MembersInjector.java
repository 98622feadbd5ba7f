/*
 * Assigns a presenter to the option dialog's injected field. injectMembers asks the wrapped
 * provider for a presenter on each call. The static injectPresenter does the plain assignment, and
 * the component calls it directly with a presenter it has already obtained.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import dagger.MembersInjector;

@DaggerGenerated
public final class OptionShowSyncErrorDialog_MembersInjector implements MembersInjector<OptionShowSyncErrorDialog> {
    private final Provider<SyncErrorPresenter> presenterProvider;

    public OptionShowSyncErrorDialog_MembersInjector(Provider<SyncErrorPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<OptionShowSyncErrorDialog> create(Provider<SyncErrorPresenter> presenterProvider) {
        return new OptionShowSyncErrorDialog_MembersInjector(presenterProvider);
    }

    public void injectMembers(OptionShowSyncErrorDialog instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.common.syncerror.OptionShowSyncErrorDialog.presenter")
    public static void injectPresenter(OptionShowSyncErrorDialog instance,
            SyncErrorPresenter presenter) {
        // Writes the package-private field directly, so this class must stay in the dialog's
        // package.
        instance.presenter = presenter;
    }
}
