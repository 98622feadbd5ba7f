package vn.com.cyretro.qlnhcom.module.orderonline.main;

/**
 * A page that filters its list by the keyword of the search box above it.
 */
public interface ISearchPage {
    void search(String keyword);
}
