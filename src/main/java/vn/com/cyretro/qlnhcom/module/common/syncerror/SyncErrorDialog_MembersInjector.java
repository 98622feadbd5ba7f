/*
 * Fills SyncErrorDialog's @Inject presenter field from a Provider. injectMembers takes one
 * presenter from the provider and hands it to injectPresenter, which assigns the package-private
 * field directly, so the injector has to live in the dialog's package.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncErrorDialog_MembersInjector implements MembersInjector<SyncErrorDialog> {
  private final Provider<SyncErrorPresenter> presenterProvider;

  public SyncErrorDialog_MembersInjector(Provider<SyncErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SyncErrorDialog> create(
      Provider<SyncErrorPresenter> presenterProvider) {
    return new SyncErrorDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SyncErrorDialog instance) {
    // The provider is asked again on each injection, so every dialog instance gets whatever the
    // binding yields at that moment.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog.presenter")
  public static void injectPresenter(SyncErrorDialog instance, SyncErrorPresenter presenter) {
    instance.presenter = presenter;
  }
}
