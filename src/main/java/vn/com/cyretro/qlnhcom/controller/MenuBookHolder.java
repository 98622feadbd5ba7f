/*
 * Keeps one process-wide menu book that is published through LiveData and stored as JSON in
 * CukcukCache under KEY_MENU_BOOK. The first getInstance call builds the holder. It loads the
 * stored JSON, or a default book when nothing is stored, and routes it through setMenuBook so that
 * observers and the cache both receive it. Every later setMenuBook call posts the new value and
 * overwrites the stored JSON.
 */
package vn.com.cyretro.qlnhcom.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.object.MenuBook;

public class MenuBookHolder {
    private final MutableLiveData<MenuBook> menuBookLiveData = new MutableLiveData<>();
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a half-built instance.
     */
    private static volatile MenuBookHolder instance;

    private MenuBookHolder() {
        MenuBook initialMenuBook = loadMenuBook();
        setMenuBook(initialMenuBook);
    }

    public static MenuBookHolder getInstance() {
        if (instance == null) {
            synchronized (MenuBookHolder.class) {
                if (instance == null) {
                    instance = new MenuBookHolder();
                }
            }
        }
        return instance;
    }

    private MenuBook loadMenuBook() {
        String json = CukcukCache.getInstance().getString("KEY_MENU_BOOK");
        // Only a null string falls back to the default book; any stored JSON goes to Gson as it
        // is.
        return json == null
                ? createDefaultMenuBook()
                : GsonHelper.getGson().fromJson(json, MenuBook.class);
    }

    private void saveMenuBook(MenuBook menuBook) {
        String json = GsonHelper.getGson().toJson(menuBook);
        CukcukCache.getInstance().putString("KEY_MENU_BOOK", json);
    }

    public MenuBook createDefaultMenuBook() {
        MenuBook menuBook = new MenuBook();
        menuBook.setMenuBookID("00000000-0000-0000-0000-000000000000");
        menuBook.setMenuBookName(MyApplication.getAppContext().getString(R.string.menu_book_all_items));
        return menuBook;
    }

    public LiveData<MenuBook> getMenuBookLiveData() {
        return menuBookLiveData;
    }

    public void setMenuBook(MenuBook menuBook) {
        // postValue delivers on the main thread later, so getValue called right after this may
        // still return the previous book, while the cache is already updated.
        menuBookLiveData.postValue(menuBook);
        saveMenuBook(menuBook);
    }
}
