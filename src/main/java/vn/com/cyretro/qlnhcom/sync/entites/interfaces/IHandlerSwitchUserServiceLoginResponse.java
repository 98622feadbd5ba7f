/*
 * Login callback for switching user, which adds a same-branch flag and an access-time check.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

public interface IHandlerSwitchUserServiceLoginResponse extends IHandlerServiceLoginReponse {
    boolean isForceSameBranch();

    boolean checkAccessTime(String accessTime);
}
