/*
 * Lets the user choose a menu book for the cached branch from a spinner and, on accept, makes it
 * the current menu book in MenuBookHolder. onViewCreated wires the buttons first, then bindData
 * loads the active menu books on an IO thread, puts a default entry in front and fills the spinner
 * on the main thread. The spinner callback and the preselection step both write the menuBook
 * field, which the accept button reads. Users without the manager role get a gray accept button
 * and a spinner that do not react to taps.
 */
package vn.com.cyretro.qlnhcom.module.selectmenubook;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MenuBookHolder;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteMenuBookBL;
import vn.com.cyretro.qlnhcom.object.MenuBook;
import vn.com.cyretro.qlnhcom.view.MISASpinner;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SelectMenuBookDialog extends BaseDialogFragment {
    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    private MISASpinner<MenuBook> spMenuBook;
    private Button btnCancel;
    private Button btnAccept;
    /**
     * Holds the load subscription so onDestroy can dispose it and the result callback does not run
     * against a destroyed dialog.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The pick that accept commits; it stays null until the spinner reports a selection or
     * preselection runs, and while null, accept closes without changing the holder.
     */
    private MenuBook menuBook;

    public SelectMenuBookDialog() {
    }

    private void bindData() {
        Disposable disposable = Single.fromCallable(() -> {
            // Wrapped in a new ArrayList so that inserting the default entry at index 0 works on a
            // list this method owns.
            List<MenuBook> menuBookList = new ArrayList<>(SQLiteMenuBookBL.getInstance().getAllMenuBookActive(MISACommon.getCachedBranchId()));
            // The default entry always sits at index 0, which is also the fallback position below.
            menuBookList.add(0, MenuBookHolder.getInstance().createDefaultMenuBook());
            return menuBookList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            try {
                spMenuBook.setData(data, new MISASpinner.IMISASpinner<MenuBook>() {
                    @Override
                    public String onBindTitle(MenuBook item) {
                        return item.getMenuBookName();
                    }

                    @Override
                    public void onItemSelected(MenuBook item, int position) {
                        menuBook = item;
                    }
                });
                // If no menu book is current yet, the spinner keeps its initial state and menuBook
                // stays null until the user picks one.
                MenuBook menuBookSelected = MenuBookHolder.getInstance().getMenuBookLiveData().getValue();
                if (menuBookSelected == null) {
                    return;
                }
                // Falls back to 0: if the current book's ID is not among the active books (for
                // example, it was deactivated), the default entry is shown and becomes the pick.
                int position = 0;
                for (int i = 0; i < data.size(); i++) {
                    MenuBook mb = data.get(i);
                    // A null ID on a list entry makes equals throw; the catch below only logs it,
                    // so preselection is skipped.
                    if (mb.getMenuBookID().equals(menuBookSelected.getMenuBookID())) {
                        position = i;
                        break;
                    }
                }
                spMenuBook.setText(data.get(position).getMenuBookName());
                spMenuBook.setPositionSelected(position);
                // Set directly so that accepting without touching the spinner recommits the book
                // that is shown.
                menuBook = data.get(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }, ex -> MISACommon.logException(new Exception(ex)));
        compositeDisposable.add(disposable);
    }

    private void setupView() {
        tvTitle.setText(getString(R.string.menu_book_title_setting));
        btnCloseDialog.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());
        btnAccept.setOnClickListener(v -> {
            if (menuBook != null) {
                MenuBookHolder.getInstance().setMenuBook(menuBook);
            }
            dismiss();
        });
        // Only disables taps; the listener set above is still attached.
        if(!PermissionManager.hasManagerRole()){
            btnAccept.setBackgroundResource(R.drawable.selector_btn_gray_border_color);
            btnAccept.setClickable(false);
            spMenuBook.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getTAG() {
        return "SelectMenuBookDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_menu_book;
    }

    @Override
    protected int getDialogWidth() {
        // The width is half of AppConfig.counter on tablets and all of it otherwise, and the cast
        // truncates, so a counter of 1001 gives 500 on a tablet.
        return (int) (MISACommon.isTablet() ? AppConfig.counter * 0.5 : AppConfig.counter);
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        spMenuBook = view.findViewById(R.id.spMenuBook);
    }

    @Override
    public void onDestroy() {
        // Disposes the pending load before the fragment is torn down.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
        bindData();
    }
}
