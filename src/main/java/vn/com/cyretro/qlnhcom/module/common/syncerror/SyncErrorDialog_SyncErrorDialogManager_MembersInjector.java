/*
 * Fills the presenter field of the nested SyncErrorDialogManager from a Provider, just as the
 * dialog's injector does for the dialog. injectMembers obtains one presenter per call and passes
 * it to injectPresenter, which writes the package-private field directly. The manager's
 * constructor goes through its component, so isCanShow and showDialog have a presenter once
 * construction finishes.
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
public final class SyncErrorDialog_SyncErrorDialogManager_MembersInjector implements MembersInjector<SyncErrorDialog.SyncErrorDialogManager> {
  private final Provider<SyncErrorPresenter> presenterProvider;

  public SyncErrorDialog_SyncErrorDialogManager_MembersInjector(
      Provider<SyncErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SyncErrorDialog.SyncErrorDialogManager> create(
      Provider<SyncErrorPresenter> presenterProvider) {
    return new SyncErrorDialog_SyncErrorDialogManager_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SyncErrorDialog.SyncErrorDialogManager instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog.SyncErrorDialogManager.presenter")
  public static void injectPresenter(SyncErrorDialog.SyncErrorDialogManager instance,
      SyncErrorPresenter presenter) {
    // A direct field write; no null check is made here.
    instance.presenter = presenter;
  }
}
