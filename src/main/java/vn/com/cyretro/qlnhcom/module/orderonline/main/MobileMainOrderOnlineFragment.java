/*
 * Puts a search box above the online order content and loads OrderOnlineManagementFragment into
 * the content area once. After each edit, the trimmed text goes to every child fragment of this
 * fragment that implements ISearchPage. Pages can also read the current text through getKeyword().
 */
package vn.com.cyretro.qlnhcom.module.orderonline.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.OrderOnlineManagementFragment;

/**
 * The order tab of the phone for restaurants that take online orders only: a search box above
 * the online order lists. The lists read the keyword from here, and each change is passed on to
 * them.
 */
public class MobileMainOrderOnlineFragment extends BaseFragment implements ISearchProvider {

    private EditText edSearch;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mobile_main_order_online;
    }

    @Override
    protected String getTAG() {
        return MobileMainOrderOnlineFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        edSearch = view.findViewById(R.id.edSearchOrderOnline);
        // Only afterTextChanged acts, so each edit sends one search with the final text.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchChildren(s.toString().trim());
            }
        });
        // The content fragment is added only when the container is empty, so a recreated view with
        // restored fragments does not get a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.frmOrderOnlineContent) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frmOrderOnlineContent, OrderOnlineManagementFragment.newInstance())
                    .commit();
        }
    }

    private void searchChildren(String keyword) {
        try {
            // getFragments() lists only this fragment's own children; pages nested deeper get the
            // keyword only if their parent passes it on or they call getKeyword().
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof ISearchPage) {
                    ((ISearchPage) fragment).search(keyword);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getKeyword() {
        // Returns "" before the view is created.
        return edSearch != null ? edSearch.getText().toString().trim() : "";
    }
}
