package vn.com.cyretro.qlnhcom.module.orderonline.main;

/**
 * A screen with a search box whose child pages read the keyword typed.
 */
public interface ISearchProvider {
    String getKeyword();
}
