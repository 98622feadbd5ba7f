/*
 * Edits the auto-logout setting, which is one on/off switch plus a list of actions. initView reads
 * the switch from the cache, builds one row per AutoLogoutAction paired with a label by index, and
 * ticks the rows whose action was saved. The rows can be edited only while the switch is on, and
 * toggling the switch updates them at once. Nothing is written until Accept, which stores both the
 * switch and the names of the ticked actions; cancel and close discard the changes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SettingAutoLogoutItemAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.object.SettingAutoLogoutItem;

/**
 * Chooses after which actions the user is logged out. Save keeps the switch in
 * CACHE_SETTING_AUTO_LOGOUT and the chosen actions, by name, in CACHE_SETTING_AUTO_LOGOUT_ITEMS,
 * where MISACommon.isAutoLogoutItemSelected reads them.
 */
public class SettingAutoLogoutDialog extends BaseDialogFragment {

    private static final String CACHE_AUTO_LOGOUT = "CACHE_SETTING_AUTO_LOGOUT";
    /**
     * Holds a JSON array of AutoLogoutAction names.
     */
    private static final String CACHE_AUTO_LOGOUT_ITEMS = "CACHE_SETTING_AUTO_LOGOUT_ITEMS";

    private CompoundButton swEnable;
    private SettingAutoLogoutItemAdapter adapter;

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_setting_auto_logout;
    }

    @Override
    public String getTAG() {
        return SettingAutoLogoutDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.setting_auto_logout_title);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        boolean enabled = CukcukCache.getInstance().getBoolean(CACHE_AUTO_LOGOUT);
        swEnable = view.findViewById(R.id.dialog_setting_auto_logout_swEnable);
        swEnable.setChecked(enabled);
        RecyclerView rcvItems = view.findViewById(R.id.dialog_setting_auto_logout_rcvItems);
        rcvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SettingAutoLogoutItemAdapter();
        // Rows start editable only if the saved switch is on.
        adapter.setEditable(enabled);
        adapter.addAllItems(buildItems(), true);
        rcvItems.setAdapter(adapter);
        // Toggling only changes editability; the ticks stay, and they are saved with the switch
        // state on Accept.
        swEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adapter.setEditable(isChecked);
            adapter.notifyDataSetChanged();
        });
    }

    private List<SettingAutoLogoutItem> buildItems() {
        List<String> saved = readSavedItems();
        // Labels pair with AutoLogoutAction.values() by position: the i-th string names the i-th
        // constant. Reordering either one mislabels the rows.
        int[] names = {R.string.setting_auto_logout_add_order, R.string.setting_auto_logout_print_draft_order,
                R.string.setting_auto_logout_change_table, R.string.setting_auto_logout_add_booking,
                R.string.setting_auto_logout_merge_order, R.string.setting_auto_logout_collect_deposit,
                R.string.setting_auto_logout_send_kitchen_bar, R.string.setting_auto_logout_collect_debit,
                R.string.setting_auto_logout_payment_invoice, R.string.setting_auto_logout_other_pay_in,
                R.string.setting_auto_logout_delivery, R.string.setting_auto_logout_split_order,
                R.string.setting_auto_logout_cancel_order};
        List<SettingAutoLogoutItem> items = new ArrayList<>();
        AutoLogoutAction[] types = AutoLogoutAction.values();
        // Stops at the shorter of the two arrays, so a constant with no label is not shown and
        // cannot be selected.
        for (int i = 0; i < types.length && i < names.length; i++) {
            // A saved entry matches either the constant's name or its ordinal as text; for
            // example, the constant at ordinal 2 is ticked by its name or by "2". save writes only
            // names.
            boolean selected = saved.contains(types[i].name()) || saved.contains(String.valueOf(types[i].ordinal()));
            items.add(new SettingAutoLogoutItem(selected, getString(names[i]), types[i]));
        }
        return items;
    }

    private List<String> readSavedItems() {
        try {
            String json = CukcukCache.getInstance().getString(CACHE_AUTO_LOGOUT_ITEMS);
            if (!MISACommon.isNullOrEmpty(json)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // A JSON literal null gives null and is treated as empty; unparsable text throws,
                // is logged, and also yields an empty list.
                List<String> items = GsonHelper.getGson().fromJson(json, type);
                if (items != null) {
                    return items;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // An empty list means no row starts ticked.
        return new ArrayList<>();
    }

    private void save() {
        List<String> selected = new ArrayList<>();
        // Only ticked rows are kept, in enum order, and each is stored by name.
        for (SettingAutoLogoutItem item : adapter.getItems()) {
            if (item.isSelect()) {
                selected.add(item.getType().name());
            }
        }
        // The switch and the list are stored separately, so turning the switch off keeps the
        // ticked actions for later.
        CukcukCache.getInstance().putBoolean(CACHE_AUTO_LOGOUT, swEnable.isChecked());
        CukcukCache.getInstance().putString(CACHE_AUTO_LOGOUT_ITEMS, GsonHelper.getGson().toJson(selected));
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The setting is saved before the dialog closes; if saving throws, the catch logs
                // it and the dialog stays open.
                save();
                dismiss();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
