/*
 * Sets the presenter field of HandOverOrderActivity. It does this either through injectMembers,
 * which uses a held Provider, or directly through the static injectPresenter, which the component
 * calls with a presenter from the module.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import dagger.MembersInjector;

@DaggerGenerated
public final class HandOverOrderActivity_MembersInjector implements MembersInjector<HandOverOrderActivity> {
  private final Provider<HandOverOrderPresenter> presenterProvider;

  public HandOverOrderActivity_MembersInjector(Provider<HandOverOrderPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HandOverOrderActivity> create(
      Provider<HandOverOrderPresenter> presenterProvider) {
    return new HandOverOrderActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HandOverOrderActivity instance) {
    // get() is called on the provider once per injection, so each injectMembers call stores
    // whatever the provider returns at that moment.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity.presenter")
  public static void injectPresenter(HandOverOrderActivity instance,
      HandOverOrderPresenter presenter) {
    instance.presenter = presenter;
  }
}
