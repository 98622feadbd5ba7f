/*
 * Dagger-generated injector for the activity. It holds a provider of HandOverOrderPresenter, and
 * each injectMembers call takes one presenter from that provider and writes it into the activity's
 * presenter field.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HandOverOrderMobileActivity_MembersInjector implements MembersInjector<HandOverOrderMobileActivity> {
  private final Provider<HandOverOrderPresenter> presenterProvider;

  public HandOverOrderMobileActivity_MembersInjector(
      Provider<HandOverOrderPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HandOverOrderMobileActivity> create(
      Provider<HandOverOrderPresenter> presenterProvider) {
    return new HandOverOrderMobileActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HandOverOrderMobileActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  // Assigns the field directly. That works because the field has package access and this class is
  // in the same package.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderMobileActivity.presenter")
  public static void injectPresenter(HandOverOrderMobileActivity instance,
      HandOverOrderPresenter presenter) {
    instance.presenter = presenter;
  }
}
