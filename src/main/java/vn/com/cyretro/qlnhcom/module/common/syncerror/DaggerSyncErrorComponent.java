/*
 * Builds the sync-error injector and fills the presenter field of the sync error dialog, its
 * manager and the option dialog. A Builder takes an optional module, and build falls back to a new
 * default module when none was set. Each inject call asks the module's presenter factory for a
 * presenter at that moment and assigns it through the matching members injector.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerSyncErrorComponent implements SyncErrorComponent {
  /**
   * Fixed at construction, so every injection done by this component draws its presenter from this
   * one module.
   */
  private final SyncErrorModule syncErrorModule;

  private DaggerSyncErrorComponent(SyncErrorModule syncErrorModuleParam) {
    this.syncErrorModule = syncErrorModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for a component with the default module, the same as builder().build().
   */
  public static SyncErrorComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(SyncErrorDialog syncErrorDialogParam) {
    injectSyncErrorDialog(syncErrorDialogParam);
  }

  @Override
  public void inject(SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager) {
    injectSyncErrorDialogManager(syncErrorDialogManager);
  }

  @Override
  public void inject(OptionShowSyncErrorDialog optionShowSyncErrorDialogParam) {
    injectOptionShowSyncErrorDialog(optionShowSyncErrorDialogParam);
  }

  @CanIgnoreReturnValue
  private SyncErrorDialog injectSyncErrorDialog(SyncErrorDialog instance) {
    // The presenter is fetched on each inject call and is not stored in this component.
    SyncErrorDialog_MembersInjector.injectPresenter(instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private SyncErrorDialog.SyncErrorDialogManager injectSyncErrorDialogManager(
      SyncErrorDialog.SyncErrorDialogManager instance) {
    SyncErrorDialog_SyncErrorDialogManager_MembersInjector.injectPresenter(instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private OptionShowSyncErrorDialog injectOptionShowSyncErrorDialog(
      OptionShowSyncErrorDialog instance) {
    OptionShowSyncErrorDialog_MembersInjector.injectPresenter(instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  public static final class Builder {
    private SyncErrorModule syncErrorModule;

    private Builder() {
    }

    public Builder syncErrorModule(SyncErrorModule syncErrorModule) {
      // Rejects null at once. To get the default module, leave this unset instead of passing null.
      this.syncErrorModule = Preconditions.checkNotNull(syncErrorModule);
      return this;
    }

    public SyncErrorComponent build() {
      if (syncErrorModule == null) {
        this.syncErrorModule = new SyncErrorModule();
      }
      return new DaggerSyncErrorComponent(syncErrorModule);
    }
  }
}
